package me.nortato.library.other.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until it fits the space it is given. The size set through
 * setTextSize (or the layout) is the largest it uses. setWidthLimit and setHeightLimit replace the
 * measured space when they are above 0.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private int widthLimit = 0;
    private int heightLimit = 0;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    public void setWidthLimit(int widthLimit) {
        this.widthLimit = widthLimit;
        requestLayout();
    }

    public void setHeightLimit(int heightLimit) {
        this.heightLimit = heightLimit;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthLimit > 0 ? widthLimit : availableSpace(widthMeasureSpec,
                getCompoundPaddingLeft() + getCompoundPaddingRight());
        int height = heightLimit > 0 ? heightLimit : availableSpace(heightMeasureSpec,
                getCompoundPaddingTop() + getCompoundPaddingBottom());
        resizeText(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Space inside the padding, or Integer.MAX_VALUE when the parent sets no bound.
     */
    private int availableSpace(int measureSpec, int padding) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            return Integer.MAX_VALUE;
        }
        return MeasureSpec.getSize(measureSpec) - padding;
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || maxTextSize <= 0) {
            return;
        }
        float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = maxTextSize;
        while (size - 1 >= minTextSize && !fits(text, size, width, height)) {
            size -= 1;
        }
        // Bypasses the override so the largest size stays as it was set.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        int layoutWidth = width == Integer.MAX_VALUE ? (int) Math.ceil(Layout.getDesiredWidth(text, paint)) : width;
        StaticLayout layout = new StaticLayout(text, paint, Math.max(layoutWidth, 1),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // getMaxLines() is -1 when the height is capped in pixels rather than lines.
        int maxLines = getMaxLines();
        return (maxLines < 0 || layout.getLineCount() <= maxLines) && layout.getHeight() <= height;
    }
}
