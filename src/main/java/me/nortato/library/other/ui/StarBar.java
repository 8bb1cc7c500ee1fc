/*
 * A vertical bar of five StarViews and a quip text, inflated from star_bar_view and bound with
 * ButterKnife. A tap on a star reads a rating from its tag and plays a pulse-and-colour animation
 * on each star up to that rating. It then greys the remaining stars, shows the matching quip and
 * passes the rating to the listener. Running animations are kept in a list so the next tap can
 * cancel them first.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;

/**
 * Stars widget
 */

public class StarBar extends LinearLayout {
    @BindViews({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    List<StarView> stars;

    @BindView(R.id.stars_text)
    AutoResizeTextView quip;

    @BindColor(R.color.yellow)
    int yellow;
    @BindColor(R.color.yellow_light)
    int lightYellow;
    @BindColor(R.color.grey_primary)
    int grey;

    private String[] quips;
    private OnStarClickListener listener;
    private final List<AnimatorSet> animations = new ArrayList<>();

    public static interface OnStarClickListener {
        public void onStarClick(int starRating);
    }

    public StarBar(Context context) {
        super(context);
        initLayout();
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public void setQuips(String[] quips) {
        this.quips = quips;
    }

    public void setListener(OnStarClickListener listener) {
        this.listener = listener;
    }

    private void initLayout() {
        View view = inflate(getContext(), R.layout.star_bar_view, this);

        ButterKnife.bind(this, view);

        // Stars grow to 1.3 times their size while animating, and with clipping off they can draw
        // past their own bounds.
        setClipChildren(false);
        setOrientation(VERTICAL);
    }

    @OnClick({R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
    void onStarClick(StarView clickedStar) {

        // Star tags must be numeric strings from 1 to 5, since the rating also indexes quips as
        // starCount-1.
        int starCount = Integer.parseInt((String)clickedStar.getTag());

        // The animations of an earlier tap stop, so none lights a star above this rating.
        for (AnimatorSet animation : animations) animation.cancel();
        animations.clear();

        for (int i=0; i<stars.size(); i++) {
            StarView star = stars.get(i);
            if (i<starCount) {
                AnimatorSet animation = getAnimationSet(star);
                // Each star starts 50 ms after the one before it, so the star at index 4 begins at
                // 200 ms.
                animation.setStartDelay(i*50);
                animation.start();
                animations.add(animation);
            } else {
                star.setColour(grey);
            }
        }
        // quips must hold at least as many entries as the tapped rating; a null entry leaves the
        // previous text in place.
        if (quips != null && quips[starCount-1] != null) {
            quip.setText(quips[starCount-1]);
        }

        if (listener != null) {
            listener.onStarClick(starCount);
        }
    }

    /**
     * The colour animator drives StarView.setColour through the "colour" property name, blending
     * yellow to light yellow and back with ArgbEvaluator, while both scales go 0.8 to 1.3 to 1
     * over 300 ms.
     */
    private AnimatorSet getAnimationSet(StarView tappedStar) {

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(tappedStar, "scaleX", 0.8f, 1.3f, 1f);
        ObjectAnimator yAnim  = ObjectAnimator.ofFloat(tappedStar, "scaleY", 0.8f, 1.3f, 1f);
        ObjectAnimator cAnim = ObjectAnimator.ofObject(tappedStar, "colour", new ArgbEvaluator(), yellow, lightYellow, yellow);


        AnimatorSet animSet = new AnimatorSet();
        animSet.play(xAnim).with(yAnim).with(cAnim);
        animSet.setDuration(300L);

        return animSet;
    }

}
