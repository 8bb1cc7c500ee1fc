/*
 * Drives the push-message service under Robolectric by building RemoteMessages with "message" and
 * "extra" data fields and passing them straight to onMessageReceived. startService runs before
 * each test, so every test gets a fresh service and the NotificationManager whose shadow records
 * posted notifications. Tests that first set up a MainActivity expect the push to start a
 * ModalActivity, which nextModal finds by draining the application's queue of started activities.
 * Tests without a MainActivity expect a notification filed under an id, whose content intent is
 * read back through its shadow. The last test follows a new push token into the JSON sent with
 * orders.
 */
package me.nortato.library.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceivingServiceTest extends ServerTest {

    private MessageReceivingService service;
    private NotificationManager notifications;

    @Before
    public void startService() {
        // setupService creates the service and runs its onCreate, so onMessageReceived can be
        // called directly without a real Firebase delivery.
        service = Robolectric.setupService(MessageReceivingService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void inTheForegroundAPushOpensTheModalWhoseButtonShowsTheOrder() {
        // Setting up MainActivity makes this the foreground case: the push is expected to start
        // ModalActivity, and no notification is expected to be posted.
        Robolectric.buildActivity(MainActivity.class).setup();
        push("Your flat white is ready", "{\"push_type\":\"ORDER_READY\",\"order_id\":42,\"venue_id\":5}");

        // Robolectric only records started intents and never launches them, so the modal is built
        // from the recorded intent to check how it renders and what its button does.
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, startedModal()).setup().get();
        assertEquals("Order ready", text(modal, R.id.modal_title));
        assertEquals("Your flat white is ready", text(modal, R.id.modal_message));
        // MaterialRippleLayout hands its click listener to its child, which a tap reaches.
        ((ViewGroup) modal.findViewById(R.id.button_view_layout)).getChildAt(0).performClick();
        // The modal's own shadow holds the intents the modal started, so this picks up the
        // StatusActivity launch that the tap triggers.
        Intent status = shadowOf(modal).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        // The order_id 42 travels from the push's extra JSON, through the modal's intent, into the
        // StatusActivity intent.
        assertEquals(42, status.getIntExtra("order_id", 0));
        assertTrue(modal.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void inTheBackgroundAPushPostsANotificationThatOpensTheVenuesOrTheOrder() {
        // With no order_id in the extra, the notification is expected under the venue_id 5 and
        // opens MainActivity with fromPush and that venue.
        push("Your order is on its way", "{\"push_type\":\"ORDER_DISPATCHED\",\"venue_id\":5}");
        Notification venues = shadowOf(notifications).getNotification(5);
        assertEquals("nortato", venues.getChannelId());
        // A channel with this id has to exist for a notification to be shown on Android 8 and
        // later, so the test checks that it was created as well as used.
        assertTrue(notifications.getNotificationChannel("nortato") != null);
        // The extra has no "title" here, so the notification title is expected to be "Nortato".
        assertEquals("Nortato", venues.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent main = shadowOf(venues.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromPush", false));
        assertEquals(5, main.getIntExtra("venue_id", 0));

        // The second push is sent logged in and carries order_id 42, so it is expected under id
        // 42, titled from the extra's "title", and opening StatusActivity.
        logIn("push@example.com");
        push("Come and collect it", "{\"push_type\":\"ORDER_READY\",\"order_id\":42,\"venue_id\":5,\"title\":\"Ready!\"}");
        Notification order = shadowOf(notifications).getNotification(42);
        assertEquals("Ready!", order.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent status = shadowOf(order.contentIntent).getSavedIntent();
        assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(42, status.getIntExtra("order_id", 0));
    }

    @Test
    public void eachPushTypeGetsItsTitleAndIconAndUnreadablePushesAreDropped() {
        // In the foreground every push becomes a modal intent, so the title, image and button
        // extras can be read off the intent without building the activity.
        Robolectric.buildActivity(MainActivity.class).setup();

        // An unknown push_type still gives a modal, with a fallback title, the question image and
        // an "On my way" button.
        push("Where are you?", "{\"push_type\":\"NOT_A_TYPE\",\"venue_id\":5}");
        Intent unknown = startedModal();
        assertEquals("Come and say hello!", unknown.getStringExtra("title"));
        assertEquals(R.drawable.modal_question, unknown.getIntExtra("image", 0));
        assertEquals("On my way", unknown.getStringExtra("button"));

        push("Refunded in full", "{\"push_type\":\"ORDER_REFUNDED\",\"order_id\":7}");
        Intent refunded = startedModal();
        assertEquals(R.drawable.modal_refund, refunded.getIntExtra("image", 0));
        assertTrue(refunded.getBooleanExtra("errorEvent", false));
        // getIntExtra returns 0 here and not the -1 default, so the extra is present but holds 0
        // rather than the 7 sent in the push.
        assertEquals(0, refunded.getIntExtra("order_id", -1));

        // CUSTOM_INFO takes its title, button and icon from the extra: icon_name "reward" gives
        // modal_reward, and an unknown name gives modal_warning.
        push("Double points", "{\"push_type\":\"CUSTOM_INFO\",\"title\":\"Today\",\"button_title\":\"Nice\",\"icon_name\":\"reward\"}");
        Intent custom = startedModal();
        assertEquals("Today", custom.getStringExtra("title"));
        assertEquals("Nice", custom.getStringExtra("button"));
        assertEquals(R.drawable.modal_reward, custom.getIntExtra("image", 0));
        push("Hm", "{\"push_type\":\"CUSTOM_INFO\",\"icon_name\":\"no_such_icon\"}");
        assertEquals(R.drawable.modal_warning, startedModal().getIntExtra("image", 0));

        // Neither the malformed JSON nor the push that has an extra but no "message" may start a
        // modal, and since nextModal drains the whole queue one null covers both.
        push("Broken", "{not json");
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("extra", "{\"push_type\":\"REWARD\"}").build());
        assertNull(nextModal());
    }

    @Test
    public void aPushWithNoExtraStillShowsItsMessage() {
        // With no extra at all and no activity running, the push is expected as notification 0,
        // showing the message and opening MainActivity.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "See you soon").build());
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("See you soon", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class).setup();
        // An empty extra string in the foreground still gives a modal whose "desc" is the message.
        push("Come to the bar", "");
        assertEquals("Come to the bar", startedModal().getStringExtra("desc"));
    }

    @Test
    public void aNewTokenIsStoredAndSentWithOrders() {
        // The token passed to onNewToken has to reach customer.push_token when a fresh Order is
        // serialised through OrderJson, so it is kept somewhere OrderJson reads.
        service.onNewToken("token-1");
        JsonObject sent = new Gson().toJsonTree(new OrderJson(new Order())).getAsJsonObject();
        assertEquals("token-1", sent.getAsJsonObject("customer").get("push_token").getAsString());
    }

    private void push(String message, String extra) {
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", message).addData("extra", extra).build());
    }

    private static Intent startedModal() {
        Intent modal = nextModal();
        assertTrue("no ModalActivity started", modal != null);
        return modal;
    }

    /** The next ModalActivity started since the last call, skipping the screens the app opened itself. */
    private static Intent nextModal() {
        Intent next;
        // Each call removes the intents it reads from the queue, so a later call sees only
        // activities started after it, and the non-modal screens it passes are dropped.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (ModalActivity.class.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    private static String text(ModalActivity modal, int id) {
        return ((TextView) modal.findViewById(id)).getText().toString();
    }
}
