/*
 * A vertical layout that shows one modifier category: its title, a hint giving how many choices
 * are allowed, a running count and a ModifierGridView. setCategory stores the category's minimum
 * and maximum and builds the hint from them. It also sets the grid's limits and choice mode and
 * attaches listeners that update the count or draw attention to the hint. isMinimumSelected and
 * isMaximumExceeded compare the grid's checked count with the stored limits, and highlightMinMax
 * can also be called from outside. Items reach the grid through setAdapter.
 */
package me.nortato.library.other.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductModifier;

public class ModifierCategoryLayout extends LinearLayout {

    AutoResizeTextView title;

    TextView allowedSelections;
    TextView selectedCount;
    TextView slash;

    ModifierGridView grid;

    /**
     * Copied from the last setCategory call and 0 before it. With 0 for both, isMinimumSelected is
     * true, and isMaximumExceeded is true as soon as one item is checked.
     */
    int minSelected;
    int maxSelected;

    public ModifierCategoryLayout(Context context) {
        super(context);
        initLayout();
    }

    public ModifierCategoryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public ModifierCategoryLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.modifier_category_view, this);

        setOrientation(LinearLayout.VERTICAL);

        title = findViewById(R.id.modifier_category_title);
        allowedSelections = findViewById(R.id.modifier_max);
        selectedCount = findViewById(R.id.modifier_count);
        slash = findViewById(R.id.modifier_slash);

        grid = findViewById(R.id.modifier_grid_view);
        grid.setExpanded(true);
    }

    public ModifierGridView getGrid() {
        return grid;
    }

    public void setCategory(ModifierCategory category, ArrayList<ProductModifier> modifiers) {

        minSelected = category.getMinSelection();
        maxSelected = category.getMaxSelection();

        String allowedText = null;

        // Examples of the hint: min 1 and max 1 gives "Select one". Min 0 and max 2 with five
        // modifiers gives "Select up to 2". Min 2 and max 3 with five modifiers gives "Select at
        // least 2 (up to 3)". Min 0 and max 5 with five modifiers gives no hint.
        if (category.getMinSelection() == 1 && category.getMaxSelection() == 1) {
            allowedText = "one";
        } else {

            // A maximum is passed to the grid only when it is below the number of modifiers.
            // Otherwise every modifier may be picked anyway.
            if (category.getMaxSelection() < modifiers.size()) {
                grid.setMaxSelectedModifiers(category.getMaxSelection());
                allowedText = "up to " + category.getMaxSelection();
            }

            if (category.getMinSelection() > 0 && category.getMaxSelection() == 1) {
                grid.setMinSelectedModifiers(1);
            }

            if (category.getMinSelection() > 0) {
                allowedText = "at least " + category.getMinSelection() + ((allowedText != null) ? " (" + allowedText + ")" : "");
            }
        }

        // The hint is only ever made visible here. When there is no text, its visibility is left
        // as the layout resource sets it.
        if (allowedText != null) {
            allowedSelections.setText("Select " + allowedText);
            allowedSelections.setVisibility(VISIBLE);
        }

        // A maximum above 1 allows several checks; 0 or 1 gives single choice.
        grid.setChoiceMode((category.getMaxSelection() > 1) ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);

        grid.setModifierClickListener((numSelected, numMax) -> {
            // For example, two selections show "2 of".
            selectedCount.setText(numSelected + " of");
        });

        grid.setMaxListener(new ModifierGridView.ModifierMaxListener() {
            @Override
            public void onOverMax() {
                highlightMinMax(allowedSelections);
            }

            @Override
            public void onUnderMin() {
                highlightMinMax(allowedSelections);
            }
        });

        title.setText(category.getDesc());
    }

    public boolean isMinimumSelected() {
        // Uses the ListView checked count, so it reflects the grid's current checks at the time of
        // the call.
        return grid.getCheckedItemCount() >= minSelected;
    }

    public boolean isMaximumExceeded() {
        return grid.getCheckedItemCount() > maxSelected;
    }

    public void highlightMinMax() {

        highlightMinMax(allowedSelections);
    }

    /**
     * play(grey).after(shake).after(red) makes grey wait for both of the others. So the red fade
     * (200 ms) and the shake (700 ms) start together, and grey runs for 100 ms after the shake
     * ends, about 800 ms in all.
     */
    private void highlightMinMax(View v) {

        int defaultColor = getResources().getColor(R.color.grey_primary);
        int errorColor = getResources().getColor(R.color.error_stroke);

        ObjectAnimator redAnimator = ObjectAnimator.ofObject(v, "textColor", new ArgbEvaluator(), defaultColor, errorColor);
        ObjectAnimator greyAnimator = ObjectAnimator.ofObject(v, "textColor", new ArgbEvaluator(), errorColor, defaultColor);
        // Offsets are in pixels, swinging by less on each pass from 25 down to rest at 0.
        ObjectAnimator shakeAnimator = ObjectAnimator.ofFloat(v, "TranslationX", -25f, 25f, -20f, 20f, -15f, 15f, -10f, 10f, 0f);

        redAnimator.setDuration(200);
        greyAnimator.setDuration(100);
        shakeAnimator.setDuration(700);

        shakeAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(greyAnimator).after(shakeAnimator).after(redAnimator);

        animatorSet.start();
    }

    public void setAdapter(ListAdapter adapter) {
        grid.setAdapter(adapter);
    }
}
