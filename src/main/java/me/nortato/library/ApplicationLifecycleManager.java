package me.nortato.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, so the push service can tell whether the app is on screen.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static int startedActivities = 0;

    /**
     * Made once per application start, when no activity has started yet.
     */
    public ApplicationLifecycleManager() {
        startedActivities = 0;
    }

    /**
     * True while at least one activity is started (visible).
     */
    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
