/*
 * A selectable option row made of a tick icon, a label, and optional texts on the left and right.
 * It is built by inflating a layout into itself and binding views, colours and a string through
 * ButterKnife. Checking swaps the icon and its tint, and unchecking also clears both side texts.
 * Disabling greys the label and right text, unchecks the row and shows the not-available string on
 * the right. XML attributes for the checked state and label are applied only by the constructors
 * that receive an AttributeSet.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class OrderOptionCheckbox extends RelativeLayout {


    @BindView(R.id.checkbox_box)
    ImageView checkbox;
    @BindView(R.id.checkbox_label)
    TextView label;
    @BindView(R.id.checkbox_text_left)
    TextView textLeft;
    @BindView(R.id.checkbox_text_right)
    TextView textRight;
    @BindColor(R.color.black)
    int blackPrimary;
    @BindColor(R.color.app_primary)
    int appPrimary;
    @BindColor(R.color.grey_primary)
    int greyPrimary;
    @BindString(R.string.pay_not_available)
    String notAvailableString;

    /**
     * Also resets the label colour to black, undoing the grey set by setDisabled(true).
     */
    public void setLabel(String label) {
        this.label.setTextColor(blackPrimary);
        this.label.setText(label);
    }


    public void setTextLeftPrimary(String textLeftPrimary) {
        this.textLeft.setTextColor(appPrimary);
        setTextLeft(textLeftPrimary);
    }

    public void setTextLeftGrey(String textLeftGrey) {
        this.textLeft.setTextColor(greyPrimary);
        setTextLeft(textLeftGrey);
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space; the text colour is left
     * untouched.
     */
    public void setTextLeft(String textLeft) {
        this.textLeft.setVisibility(textLeft != null && textLeft.length() > 0 ? View.VISIBLE : View.GONE);
        this.textLeft.setText(textLeft);
    }

    public void setTextRight(String textRight) {
        this.textRight.setVisibility(textRight != null && textRight.length() > 0 ? View.VISIBLE : View.GONE);
        this.textRight.setText(textRight);
    }

    /**
     * Unchecking clears both side texts, so callers that want them shown must set them after
     * setChecked.
     */
    public void setChecked(boolean isChecked) {
        checkbox.setImageResource(isChecked ? R.drawable.ic_circle_tick : R.drawable.ic_circle_empty);
        Utils.setImageViewTint(checkbox, isChecked ? appPrimary : greyPrimary);
        if (!isChecked) {
            setTextLeft(null);
            setTextRight(null);
        }
    }

    /**
     * Passing false restores clickability and colours, but it neither re-checks the row nor
     * removes the right text.
     */
    public void setDisabled(final boolean disabled) {
        setClickable(!disabled);

        // Set appropriate text colors depending on state
        label.setTextColor(disabled ? greyPrimary : blackPrimary);
        textRight.setTextColor(disabled ? greyPrimary : appPrimary);

        if (disabled) {
            setChecked(false);
            // Must come after setChecked(false), which would otherwise clear this text again.
            setTextRight(notAvailableString);
        }
    }

    /**
     * With no attributes, nothing sets the check state or label, so the row shows whatever the
     * inflated layout contains.
     */
    public OrderOptionCheckbox(Context context) {
        super(context);
        initView();
    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttributes(attrs);
    }

    public OrderOptionCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAttributes(attrs);
    }

    /**
     * Must run before initAttributes, because setChecked and setLabel use the fields bound here.
     * The 5dp padding is converted to pixels and applied at the top and bottom.
     */
    private void initView() {
        View v = inflate(getContext(), R.layout.order_options_checkbox_view, this);
        ButterKnife.bind(this, v);
        int verticalPadding = Utils.dipToPx(5);
        setPadding(0, verticalPadding, 0, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initAttributes(AttributeSet attrs) {
        // Obtained through the theme so styled values resolve. Recycling in finally releases the
        // TypedArray even if applying a value throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.OrderOptionCheckbox, 0, 0);
        try {
            setChecked(a.getBoolean(R.styleable.OrderOptionCheckbox_isChecked, false));
            setLabel(a.getString(R.styleable.OrderOptionCheckbox_label));
        } finally {
            a.recycle();
        }
    }


}
