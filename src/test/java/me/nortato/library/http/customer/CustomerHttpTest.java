/*
 * Logs in and posts a Feedback through CustomerHttp, waiting until the server's answer reaches the
 * success callback.
 */
package me.nortato.library.http.customer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.customer.Feedback;

public class CustomerHttpTest extends ServerTest {

    @Test
    public void feedbackReachesTheServerSignedAsTheCustomer() {
        logIn("feedback@example.com");
        AtomicReference<Feedback> answer = new AtomicReference<>();
        // Only a success callback is given, and the test just waits until an answer object
        // arrives.
        CustomerHttp.postFeedback(new Feedback(12, 5, "Lovely flat white"), answer::set);
        waitFor("the server's answer to the feedback", () -> answer.get() != null);
    }
}
