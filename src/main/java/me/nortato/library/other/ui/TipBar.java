/*
 * A vertical bar of four tip options, each with a text and an image, plus a quip text, all bound
 * with ButterKnife from tip_bar_view. A tap reads the level from the tapped layout's tag, and both
 * a tap and setTipLevel go through one path. That path clamps the level, ignores a repeat,
 * highlights the chosen option, picks a quip and notifies the listener. Levels 0 to 2 take their
 * quip by index from quips, while level 3 draws one at random from level4Quips.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import me.nortato.library.R;

public class TipBar extends LinearLayout {
    @BindViews({R.id.tipimage1, R.id.tipimage2, R.id.tipimage3, R.id.tipimage4})
    List<ImageView> tipImages;

    @BindViews({R.id.tiptext1, R.id.tiptext2, R.id.tiptext3, R.id.tiptext4})
    List<AutoResizeTextView> tipTexts;

    @BindView(R.id.gratuity_text)
    AutoResizeTextView quip;

    @BindColor(R.color.app_primary)
    int activeColor;
    @BindColor(R.color.grey_secondary)
    int inactiveColor;

    private String[] quips;
    private String[] level4Quips;
    private OnTipClickListener listener;

    /**
     * Starting at -1 means the first setTipLevel call, even with 0, always applies.
     */
    private int currentTipLevel = -1;

    public static interface OnTipClickListener {
        public void onTipClick(int tipLevel);
    }

    public TipBar(Context context) {
        super(context);
        initLayout();
    }

    public TipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TipBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void setQuips(String[] quips) {
        this.quips = quips;
    }

    public void setLevel4Quips(String[] level4Quips) {
        this.level4Quips = level4Quips;
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentTipLevel() {
        return currentTipLevel;
    }

    public void setTipLevel(int tipLevel) {
        // Any level outside 0 to 3 becomes 0, so 7 acts as 0 and is then dropped if 0 is already
        // current.
        if (tipLevel < 0 || tipLevel > 3) {
            tipLevel = 0;
        }
        if (tipLevel == currentTipLevel) {
            return;
        }
        currentTipLevel = tipLevel;
        setActiveTip(tipLevel);
        setQuip(tipLevel);
        // The listener is called with no null check, so it must be set before the first level
        // change.
        listener.onTipClick(tipLevel);
    }

    private void initLayout() {
        View view = inflate(getContext(), R.layout.tip_bar_view, this);

        ButterKnife.bind(this, view);

        setOrientation(VERTICAL);
    }

    @OnClick({R.id.tiplayout1, R.id.tiplayout2, R.id.tiplayout3, R.id.tiplayout4})
    void onTipClick(View clickedTip) {
        // Tags must parse as integers; values outside 0 to 3 are turned into 0 by setTipLevel.
        int level = Integer.parseInt((String)clickedTip.getTag());
        setTipLevel(level);
    }

    private void setActiveTip(int tipLevel) {
        // tipTexts and tipImages must hold four entries each, in matching order.
        for (int i=0; i<4; i++) {
            AutoResizeTextView tipText = tipTexts.get(i);
            ImageView tipImage = tipImages.get(i);
            if (tipLevel == i) {
                tipText.setTextColor(activeColor);
                tipText.setTypeface(Typeface.DEFAULT_BOLD);
                tipImage.setVisibility(VISIBLE);
                tipImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce_down));
            } else {
                tipText.setTextColor(inactiveColor);
                tipText.setTypeface(Typeface.DEFAULT);
                tipImage.setVisibility(INVISIBLE);
            }
        }
    }

    private void setQuip(int tipLevel) {
        // With no quips array or a null entry, the previous quip text stays.
        if (tipLevel < 3 && quips!=null && quips[tipLevel] != null) {
            quip.setText(quips[tipLevel]);
        }

        if (tipLevel == 3 && level4Quips!=null) {
            double random = Math.random();
            // Math.random is below 1, so the index runs from 0 to length minus 1; with three quips
            // a draw of 0.7 gives 2.
            int index = (int) (random * level4Quips.length);
            quip.setText(level4Quips[index]);
        }
    }
}
