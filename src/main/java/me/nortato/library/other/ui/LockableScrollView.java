package me.nortato.library.other.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can scroll to a position over a set duration and report when it gets there.
 */
public class LockableScrollView extends ScrollView {

    public interface SmoothScrollFinishedListener {
        void onScrollFinished();
    }

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Animates scrollY to y over duration ms. The listener runs once the animation ends, also when
     * it is cancelled.
     */
    public void smoothScroll(int y, int duration, final SmoothScrollFinishedListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", y);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onScrollFinished();
            }
        });
        animator.start();
    }
}
