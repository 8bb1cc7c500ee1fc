/*
 * Wraps one MaterialMenuDrawable and drives it. setState jumps to a state, while animateState runs
 * a 0-to-1 ValueAnimator that feeds the drawable's setTransition and then pins the target state.
 * The drawable's callback is this view, so its invalidateSelf calls redraw the view.
 */
package me.nortato.library.other.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import me.nortato.library.R;

/**
 * Navigation button that shows a MaterialMenuDrawable: burger, back arrow or X. The colour comes
 * from the mm_color attribute (white when unset), the first icon from mm_state (burger when unset).
 * The icon is drawn 24dp wide at most, centred in the padded area.
 */
public class MaterialMenuView extends View {
    private static final int TRANSFORM_DURATION = 300;
    private static final int ICON_SIZE_DP = 24;
    private static final int STROKE_WIDTH_DP = 2;
    private static final int DEFAULT_SIZE_DP = 48;

    private MaterialMenuDrawable drawable;
    private ValueAnimator animator;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int colour;
        int state;
        // The TypedArray must be recycled after use, which the finally block does even if reading
        // fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialMenuView, 0, 0);
        try {
            colour = a.getColor(R.styleable.MaterialMenuView_mm_color, Color.WHITE);
            // The attribute's enum values follow the IconState order.
            state = a.getInt(R.styleable.MaterialMenuView_mm_state, 0);
        } finally {
            a.recycle();
        }

        drawable = new MaterialMenuDrawable(colour, dpToPx(STROKE_WIDTH_DP));
        // The int indexes IconState.values(), so 0 is BURGER, 1 ARROW and 2 X. Any other value
        // throws ArrayIndexOutOfBoundsException.
        drawable.setIconState(MaterialMenuDrawable.IconState.values()[state]);
        // Without this callback, and verifyDrawable accepting the drawable, the drawable's
        // invalidateSelf would not reach this view and frames would not redraw.
        drawable.setCallback(this);
    }

    /**
     * Shows state at once, stopping any running change.
     */
    public void setState(MaterialMenuDrawable.IconState state) {
        if (animator != null) {
            animator.cancel();
        }
        drawable.setIconState(state);
    }

    /**
     * Changes from the shown state to state over TRANSFORM_DURATION ms.
     */
    public void animateState(final MaterialMenuDrawable.IconState state) {
        // Read before cancel, because cancelling fires the old onAnimationEnd, which jumps to the
        // old target. For example, BURGER to ARROW at transition 0.3 still reports BURGER here.
        MaterialMenuDrawable.IconState current = drawable.getIconState();
        if (animator != null) {
            animator.cancel();
        }
        // Same state: snaps to transition 0, dropping any half-finished blend.
        if (current == state) {
            drawable.setIconState(state);
            return;
        }
        drawable.setTransitionStates(current, state);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(animation -> drawable.setTransition((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs on cancel. It resets transition to 0 so getIconState reports the
                // target.
                drawable.setIconState(state);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 48dp unless the spec is exact, or at-most and smaller.
        int defaultSize = (int) dpToPx(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example with a 100 by 60 px padded area at density 2: 24dp is 48 px, so size is 48, left
        // is paddingLeft + 26 and top is paddingTop + 6.
        int size = (int) Math.min(Math.min(width, height), dpToPx(ICON_SIZE_DP));
        int left = getPaddingLeft() + (width - size) / 2;
        int top = getPaddingTop() + (height - size) / 2;
        // Bounds are reset on every draw, so changes in size or padding apply at once.
        drawable.setBounds(left, top, left + size, top + size);
        drawable.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
