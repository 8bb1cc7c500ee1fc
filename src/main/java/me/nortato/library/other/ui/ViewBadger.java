package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * A small rounded badge (a count, say) drawn over a target view. The target is moved into a new
 * FrameLayout that takes its place and layout params in the parent, and the badge sits in that
 * frame on top of it. The badge starts hidden; show(boolean) makes it visible.
 */
public class ViewBadger extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_BADGE_COLOUR = Color.RED;
    private static final int CORNER_RADIUS_DP = 8;
    private static final int MARGIN_DP = 5;
    private static final int FADE_DURATION = 200;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeColour = DEFAULT_BADGE_COLOUR;

    /**
     * target must already have a parent.
     */
    public ViewBadger(Context context, View target) {
        super(context);

        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = dipToPixels(5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dipToPixels(CORNER_RADIUS_DP * 2));
        setBackground(createBackground());
        setVisibility(View.GONE);

        applyTo(target);
    }

    public void setBadgeBackgroundColor(int colour) {
        badgeColour = colour;
        setBackground(createBackground());
    }

    /**
     * POSITION_CENTER, or POSITION_TOP_RIGHT for any other value.
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    /**
     * Makes the badge visible. With animate it fades in, but only when it was hidden.
     */
    public void show(boolean animate) {
        if (animate && getVisibility() != View.VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(FADE_DURATION);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    private void applyTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();

        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // The frame has the target's size and margins now, so the target just fills it.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = dipToPixels(MARGIN_DP);
        if (badgePosition == POSITION_CENTER) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.END | Gravity.TOP;
            params.setMargins(0, margin, margin, 0);
        }
        setLayoutParams(params);
    }

    private ShapeDrawable createBackground() {
        float[] radii = new float[8];
        Arrays.fill(radii, dipToPixels(CORNER_RADIUS_DP));
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(badgeColour);
        return drawable;
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
