package me.nortato.library.other.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the navigation icon as three strokes: a burger, a back arrow or an X. setTransition
 * blends the strokes from one state to another, 0 being the first and 1 the second.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X
    }

    /**
     * Strokes on a 24 by 24 grid, as {x1, y1, x2, y2} for the top, middle and bottom stroke.
     * The X has no middle stroke: it shrinks to the centre point.
     */
    private static final float[][] BURGER_LINES = {{3, 6, 21, 6}, {3, 12, 21, 12}, {3, 18, 21, 18}};
    private static final float[][] ARROW_LINES = {{3, 12, 10, 5}, {3, 12, 21, 12}, {3, 12, 10, 19}};
    private static final float[][] X_LINES = {{5, 5, 19, 19}, {12, 12, 12, 12}, {5, 19, 19, 5}};
    private static final float GRID = 24f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState fromState = IconState.BURGER;
    private IconState toState = IconState.BURGER;
    private float transition = 0f;

    public MaterialMenuDrawable(int colour, float strokeWidth) {
        paint.setColor(colour);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(strokeWidth);
    }

    public IconState getIconState() {
        return transition < 0.5f ? fromState : toState;
    }

    /**
     * Shows state at once.
     */
    public void setIconState(IconState state) {
        fromState = state;
        toState = state;
        transition = 0f;
        invalidateSelf();
    }

    /**
     * Starts a blend from one state to another at 0; setTransition then moves it along.
     */
    public void setTransitionStates(IconState from, IconState to) {
        fromState = from;
        toState = to;
        transition = 0f;
        invalidateSelf();
    }

    public void setTransition(float transition) {
        this.transition = transition;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float scale = size / GRID;
        float left = bounds.left + (bounds.width() - size) / 2f;
        float top = bounds.top + (bounds.height() - size) / 2f;

        float[][] from = linesFor(fromState);
        float[][] to = linesFor(toState);
        for (int i = 0; i < 3; i++) {
            float[] line = new float[4];
            for (int j = 0; j < 4; j++) {
                line[j] = from[i][j] + (to[i][j] - from[i][j]) * transition;
            }
            // A stroke that has shrunk to a point is not drawn, or the square cap would show a dot.
            if (line[0] == line[2] && line[1] == line[3]) {
                continue;
            }
            canvas.drawLine(left + line[0] * scale, top + line[1] * scale,
                    left + line[2] * scale, top + line[3] * scale, paint);
        }
    }

    private static float[][] linesFor(IconState state) {
        switch (state) {
            case ARROW:
                return ARROW_LINES;
            case X:
                return X_LINES;
            default:
                return BURGER_LINES;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
