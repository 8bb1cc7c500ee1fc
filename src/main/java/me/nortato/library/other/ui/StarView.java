/*
 * Draws a filled star whose colour, tip count and inner-radius ratio come from StarView XML
 * attributes, defaulting to black, 5 and 0.55. The star path is rebuilt on every draw, sized to
 * the smaller padded dimension and anchored at the top-left of the padded area. setColour swaps
 * the paint colour and redraws, which lets an animator drive the colour by property name.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import me.nortato.library.R;

public class StarView extends View {
    private Paint paint;
    private int colour;
    private int points;          // number of outer points of the star
    private float innerRadius;   // Between 0 and 1;  0.5 means half the radius of the outer points.

    /**
     * Attributes must be read before the paint is set up, because the paint takes the colour read
     * there.
     */
    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
        setupPaint();
    }

    public void setColour(int colour) {
        this.colour = colour;
        paint.setColor(colour);
        invalidate();
        requestLayout();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.StarView,
                0,0
        );

        try {
            colour = a.getColor(R.styleable.StarView_starColor, Color.BLACK);
            points = a.getInt(R.styleable.StarView_points, 5);
            innerRadius = a.getFloat(R.styleable.StarView_innerRadius, 0.55f);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
    }

    private void setupPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colour);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path star = getStarPath();
        canvas.drawPath(star, paint);
    }

    private int getSmallestDimension() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return height < width ? height : width;
    }

    private Path getStarPath() {
        Path star = new Path();
        // Integer division: a padded area of 49 by 60 gives a radius of 24.
        int radius = getSmallestDimension()/2;
        double inner = radius*innerRadius; // scale down the radius to the inner radius size
        for(int i = 0; i < points; i++) {
            // Tips are 360/points degrees apart, 72 for five; the first sits at minus 90 degrees,
            // straight up since y grows downward, and each inner corner lies halfway between two
            // tips.
            double tipAngle = (Math.PI*2/points);
            double angle = tipAngle * i - Math.PI/2;
            double innerAngle = angle + tipAngle/2;
            // Adding radius and padding centres the star in a square of side twice the radius at
            // the padded top-left; in a 100 by 60 view without padding it spans x from 0 to 60.
            Double xOuter = Math.cos(angle)*radius + radius + getPaddingLeft();
            Double yOuter = Math.sin(angle)*radius + radius + getPaddingTop();
            Double xInner = Math.cos(innerAngle)*inner + radius + getPaddingLeft();
            Double yInner = Math.sin(innerAngle)*inner + radius + getPaddingTop();

            Point outerPoint = new Point(xOuter.intValue(), yOuter.intValue());
            Point innerPoint = new Point(xInner.intValue(), yInner.intValue());

            // The path is never closed explicitly; the fill style closes it when drawn, and a
            // points value of zero or less yields an empty path.
            if(i == 0) {
                star.moveTo(outerPoint.x, outerPoint.y);
                star.lineTo(innerPoint.x, innerPoint.y);
            } else {
                star.lineTo(outerPoint.x, outerPoint.y);
                star.lineTo(innerPoint.x, innerPoint.y);
            }
        }
        return star;
    }

}
