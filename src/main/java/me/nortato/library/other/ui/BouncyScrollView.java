/*
 * A ScrollView that limits vertical overscroll to a distance scaled by screen density and hides
 * the overscroll glow. Each constructor stores the context and then runs the shared setup, which
 * works out the limit. On older API levels the setup tints the platform glow drawables
 * transparent; on newer ones it reaches into ScrollView's private edge effect fields by
 * reflection. overScrollBy then uses the computed limit in place of the vertical maximum it is
 * given, and the vertical fading edge is always reported as off.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import java.lang.reflect.Field;

public class BouncyScrollView extends ScrollView {

    /**
     * Distance in dp. It is multiplied by the screen density in the setup, so density 2.0 gives 40
     * px.
     */
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 20;
    private Context mContext;
    private int mMaxYOverscrollDistance;

    public BouncyScrollView(Context context) {
        super(context);
        mContext = context;
        initBounceScrollView();
    }

    public BouncyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceScrollView();
    }

    public BouncyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceScrollView();
    }

    private void initBounceScrollView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you get similar behaviors no matter what the screen size

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;
        // The cast truncates, so density 1.5 gives exactly 30 px and density 1.33 gives 26 px
        // rather than 26.6.
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);

        // At KitKat and below, the platform glow drawables are looked up by name and given a fully
        // transparent SRC_IN filter. Any lookup failure is printed and ignored, leaving the glow
        // as it was.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                int glowId = mContext.getResources().getIdentifier("overscroll_glow", "drawable", "android");
                Drawable glow = mContext.getResources().getDrawable(glowId);
                glow.setColorFilter(0x00000000, PorterDuff.Mode.SRC_IN);

                int edgeId = mContext.getResources().getIdentifier("overscroll_edge", "drawable", "android");
                Drawable edge = mContext.getResources().getDrawable(edgeId);
                edge.setColorFilter(0x00000000, PorterDuff.Mode.SRC_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            disableLollipopScrollingEdges();

    }

    private void disableLollipopScrollingEdges() {
        //reflectively make the edge glow effects transparent
        Field topField = null;
        Field bottomField = null;
        // Only fields declared on ScrollView itself are searched, not those on this subclass. If
        // either name is absent, its Field stays null, and the get call below throws into the
        // catch, which prints and continues.
        Field[] fields = ScrollView.class.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            if (name.equals("mEdgeGlowTop")) {
                field.setAccessible(true);
                topField = field;
            } else if (name.equals("mEdgeGlowBottom")) {
                field.setAccessible(true);
                bottomField = field;
            }
        }
        try {
            android.widget.EdgeEffect mEdgeGlowBottom = (EdgeEffect) bottomField.get(this);
            mEdgeGlowBottom.setColor(Color.TRANSPARENT);
            android.widget.EdgeEffect mEdgeGlowTop = (EdgeEffect) topField.get(this);
            mEdgeGlowTop.setColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical maximum is replaced. The horizontal arguments and the maxOverScrollY
        // value that ScrollView passes in are otherwise used or ignored as given.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
    }


    @Override
    public boolean isVerticalFadingEdgeEnabled() {
        // Always false, so no fading shadow is drawn at the top or bottom, whatever the XML
        // attributes say.
        return false;
    }
}
