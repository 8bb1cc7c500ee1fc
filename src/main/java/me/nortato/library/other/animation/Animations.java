package me.nortato.library.other.animation;

import android.view.View;

/**
 * Short fades for showing and hiding views.
 */
public class Animations {
    private static final int FADE_DURATION = 250;

    /**
     * Makes view visible and fades it in from transparent.
     */
    public static void fadeIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    /**
     * Fades view out and then sets it GONE. Its alpha is restored to 1 for the next time it shows.
     */
    public static void fadeOut(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        });
    }
}
