/*
 * Connects ConfirmationModalFragment's view fields and click handlers to its inflated layout and
 * releases them. The constructor resolves each required id and assigns message, title, both
 * buttons and the image to the fragment. It sets debounced click listeners so the No button and
 * the outside view call onCancelClick and the Yes button calls onConfirmClick. unbind clears the
 * fragment's fields and all three listeners once, throwing if called again.
 */
package me.nortato.library.fragments.confirmations;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ConfirmationModalFragment_ViewBinding implements Unbinder {
    private ConfirmationModalFragment target;

    /**
     * These hold the three clickable views so unbind can remove their listeners after the
     * fragment's own fields are nulled.
     */
    private View view7f0900cd;
    private View view7f0900d0;
    private View view7f09011c;

    public ConfirmationModalFragment_ViewBinding(final ConfirmationModalFragment target, View source) {
        this.target = target;

        View view;
        // @formatter:off
        target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", AutoResizeTextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", AutoResizeTextView.class);
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.btn_no, "field 'cancelButton' and method 'onCancelClick'");
        target.cancelButton = Utils.castView(view, R.id.btn_no, "field 'cancelButton'", AutoResizeTextView.class);
        view7f0900cd = view;
        // The debouncing listener lets only the first of a burst of rapid clicks through, so a
        // double tap does not dismiss and notify twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.btn_yes, "field 'confirmButton' and method 'onConfirmClick'");
        target.confirmButton = Utils.castView(view, R.id.btn_yes, "field 'confirmButton'", AutoResizeTextView.class);
        view7f0900d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmClick();
            }
        });
        target.image = Utils.findRequiredViewAsType(source, R.id.dialog_image, "field 'image'", ImageView.class);
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.dialog_outside_view, "method 'onCancelClick'");
        view7f09011c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
        // @formatter:on
    }

    @Override
    public void unbind() {
        ConfirmationModalFragment target = this.target;
        // target is nulled below, so any later unbind throws IllegalStateException here instead of
        // repeating the cleanup.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.message = null;
        target.title = null;
        target.cancelButton = null;
        target.confirmButton = null;
        target.image = null;

        view7f0900cd.setOnClickListener(null);
        view7f0900cd = null;
        view7f0900d0.setOnClickListener(null);
        view7f0900d0 = null;
        view7f09011c.setOnClickListener(null);
        view7f09011c = null;
    }
}
