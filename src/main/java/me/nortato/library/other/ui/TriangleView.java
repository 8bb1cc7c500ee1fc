/*
 * Fills an isosceles triangle with its base along the bottom padding edge and its apex at the top
 * centre. It uses a paint coloured once in the constructor and a path rebuilt on every draw.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import me.nortato.library.R;

/**
 * Draws a filled triangle pointing up inside the padded area, in the triangleColor attribute
 * (app_primary when unset). A downward one is the same view with android:rotation="180".
 */
public class TriangleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TriangleView, 0, 0);
        try {
            paint.setColor(a.getColor(R.styleable.TriangleView_triangleColor,
                    ContextCompat.getColor(context, R.color.app_primary)));
        } finally {
            // Recycling in finally returns the TypedArray even if reading the colour throws.
            a.recycle();
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Example: a 100 by 50 view with padding 10 on each side gives base corners (10,40) and
        // (90,40) and apex (50,10).
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();

        // The same Path is reused across draws, so without the reset each draw would append
        // another triangle.
        path.reset();
        path.moveTo(left, bottom);
        path.lineTo((left + right) / 2f, top);
        path.lineTo(right, bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
