// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator): the library is
// served only as an apklib built on android.support's ViewPager, and the app drives an androidx
// ViewPager. Draws one ring per page and a filled dot that follows the pager, with only the
// members the app calls (setViewPager, setOnPageChangeListener).
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float radius;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The attribute set is only passed to View: the radius is a fixed 3dp, the ring colour is
     * fixed and the dot takes the accent colour, whereas the library reads these from its own
     * styled attributes.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFF9E9E9E);
        // The selected dot takes the theme's accent colour.
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        fillPaint.setColor(a.getColor(0, 0xFF616161));
        a.recycle();
    }

    /**
     * The library throws IllegalStateException for a pager without an adapter; this stub accepts
     * it, and getCount then gives 0, so nothing is drawn.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager != view) {
            if (viewPager != null) viewPager.removeOnPageChangeListener(this);
            viewPager = view;
            viewPager.addOnPageChangeListener(this);
        }
        currentPage = view.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * The pager's page changes are passed on to this listener after the indicator has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) return 0;
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + strokePaint.getStrokeWidth() + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        float spacing = 3 * radius;
        float inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float startX = getPaddingLeft() + (inner - (count - 1) * spacing) / 2;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, strokePaint);
        }
        canvas.drawCircle(startX + (currentPage + pageOffset) * spacing, y, radius, fillPaint);
    }
}
