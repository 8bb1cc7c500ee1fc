/*
 * Launches the app from its splash screen against the server started for the class and prints each
 * screen's visible text as an indented tree. It is a tool for reading the screens, not an
 * assertion: start() follows the splash's next started activity and prints again once the venues
 * have had time to load.
 */
package me.nortato.library;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.nortato.library.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app from SplashActivity against the replacement server
 * and prints what each screen shows. Left out of the test run; `mvn -q test -Dtest=StartApp` runs it.
 */
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server: " + apiUrl);
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        print(splash);
        // The splash starts the next screen itself; Robolectric only records the intent, so it is
        // read back and built by hand.
        waitFor("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // waitFor keeps running the main looper, so a clock-based condition gives the loaded
        // venues three seconds to reach the screen, inside waitFor's ten-second limit.
        long settle = System.currentTimeMillis() + 3000;
        waitFor("the venues", () -> System.currentTimeMillis() > settle);
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("\n== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree, so only what a user would see
        // is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of nesting adds one space, so the output's indentation follows the view
            // hierarchy.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }
}
