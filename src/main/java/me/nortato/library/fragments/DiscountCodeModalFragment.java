/*
 * Provides a full-screen modal to enter, edit or clear an order's discount code. The caller sets
 * the order before show, because onCreateView reads it to prefill any existing code, and it sets a
 * listener to receive the outcome. Confirm passes the typed text, a background tap cancels, and
 * clear passes null. Each outcome notifies the listener and then calls dismissFragment, which
 * restores the status bar colour and soft-input mode, hides the keyboard and removes the fragment.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class DiscountCodeModalFragment extends Fragment {
    private static final int SCAN_DISCOUNT = 583;

    @BindView(R.id.discount_title)
    AutoResizeTextView title;
    @BindView(R.id.discount_edit)
    EditText inputField;
    @BindView(R.id.discount_confirm_button_text)
    AutoResizeTextView confirmButtonText;
    @BindView(R.id.discount_confirm_button)
    MaterialRippleLayout confirmButton;
    @BindView(R.id.discount_cancel_button)
    MaterialRippleLayout cancelButton;

    @BindInt(R.integer.discount_code_length)
    int discountCodeMaxLength;

    /**
     * Must be set before the view is created; it is read only to prefill the existing voucher
     * code.
     */
    private Order order;
    private int venueId;

    private DiscountCodeListener listener;

    public interface DiscountCodeListener {
        void onDiscountCodeConfirmed(String discountCode);
        void onDiscountCodeCancelled();
    }

    public DiscountCodeModalFragment() {
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setListener(DiscountCodeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discount_code_modal_fragment, container, false);
        ButterKnife.bind(this, view);

        Utils.showSoftKeyboard(getActivity());
        inputField.requestFocus();

        //If the order already has a voucher code, pre-fill it for editing
        if (order.getVoucherCode() != null) {
            // Appending and then moving the selection to the text length puts the cursor after the
            // prefilled code.
            inputField.append(order.getVoucherCode());
            inputField.setSelection(inputField.getText().length());
        }

        Utils.setModalStatusBarColour(getActivity());

        //Resize the window content when the keyboard shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    /**
     * Swaps the two buttons: empty or null text shows cancel and hides confirm, and any text shows
     * confirm and hides cancel.
     */
    void afterTextChanged(Editable discountCodeEditable) {
        if (discountCodeEditable == null || discountCodeEditable.length() == 0) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.discount_confirm_button)
    void onConfirmClick() {
        //Disable this button while we process the code
        confirmButton.setAlpha(.5f);
        // Disabling stops a second tap from confirming again before the removal transaction
        // commits.
        confirmButton.setEnabled(false);

        // The text is passed untrimmed, so an empty string can reach the listener.
        String discountCode = inputField.getText().toString();
        if (listener != null) {
            listener.onDiscountCodeConfirmed(discountCode);
        }
        dismissFragment();
    }

    @OnClick(R.id.discount_background)
    void onBackgroundClick() {
        // A tap outside the dialog counts as cancelling and leaves the code unchanged.
        if (listener != null) {
            listener.onDiscountCodeCancelled();
        }
        dismissFragment();
    }

    @OnClick(R.id.discount_clear_code)
    void onClearCodeClick() {
        if (listener != null) {
            // Null tells the listener to remove the code from the order.
            listener.onDiscountCodeConfirmed(null);
        }
        dismissFragment();
    }

    public void dismissFragment() {
        //Restore the activity's status bar colour
        Utils.setActivityStatusBarColour(getActivity());

        // Undoes the ADJUST_RESIZE that onCreateView set on the activity window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Utils.hideKeyboard(getActivity());
        getFragmentManager().beginTransaction().remove(DiscountCodeModalFragment.this).commit();
    }

    /**
     * Replaces the fragment in R.id.container with fade animations and adds a back-stack entry,
     * under the tag "DiscountCodeModalFragment".
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        fragmentTransaction.replace(R.id.container, DiscountCodeModalFragment.this, "DiscountCodeModalFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
