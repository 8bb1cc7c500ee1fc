/*
 * Connects TableNumberModalFragment's fields and handlers to views in its inflated layout and
 * releases them again. The constructor looks up each required view, stores it in the fragment's
 * package-private fields, and attaches a TextWatcher to the input and debounced click listeners to
 * the confirm, cancel and outside views. It also copies the table_number_alpha boolean resource
 * into the fragment. The binding keeps its own references to the views it listens on, so unbind
 * can detach each listener after clearing the fragment's fields; unbind may run once only.
 */
package me.nortato.library.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class TableNumberModalFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private TableNumberModalFragment target;

    private View view7f090312;
    private TextWatcher view7f090312TextWatcher;
    private View view7f090310;
    private View view7f09030e;
    private View view7f090313;

    public TableNumberModalFragment_ViewBinding(final TableNumberModalFragment target, View source) {
        this.target = target;

        View view;
        // @formatter:off
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.table_edit, "field 'inputField' and method 'afterTextChanged'");
        target.inputField = Utils.castView(view, R.id.table_edit, "field 'inputField'", EditText.class);
        // Kept, along with the watcher instance, so unbind can remove exactly this watcher.
        view7f090312 = view;
        view7f090312TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                target.afterTextChanged(editable);
            }
        };
        ((TextView) view).addTextChangedListener(view7f090312TextWatcher);
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.table_confirm_button, "field 'confirmButton' and method 'onConfirmClick'");
        target.confirmButton = Utils.castView(view, R.id.table_confirm_button, "field 'confirmButton'", MaterialRippleLayout.class);
        view7f090310 = view;
        // The debouncing listener lets only the first of a burst of rapid clicks through, so a
        // double tap does not validate and report twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmClick();
            }
        });
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.table_cancel_button, "field 'cancelButton' and method 'onCancelClick'");
        target.cancelButton = Utils.castView(view, R.id.table_cancel_button, "field 'cancelButton'", MaterialRippleLayout.class);
        view7f09030e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
        target.confirmButtonText = Utils.findRequiredViewAsType(source, R.id.table_confirm_button_text, "field 'confirmButtonText'", AutoResizeTextView.class);
        // If it has supporting method.
        view = Utils.findRequiredView(source, R.id.table_outside_view, "method 'onCancelClick'");
        view7f090313 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick();
            }
        });
        // @formatter:on

        target.allowAlphaInTable = source.getContext().getResources().getBoolean(R.bool.table_number_alpha);
    }

    @Override
    public void unbind() {
        TableNumberModalFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.inputField = null;
        target.confirmButton = null;
        target.cancelButton = null;
        // This view has no listener, so clearing the field is all it needs.
        target.confirmButtonText = null;

        ((TextView) view7f090312).removeTextChangedListener(view7f090312TextWatcher);
        view7f090312TextWatcher = null;
        view7f090312 = null;
        view7f090310.setOnClickListener(null);
        view7f090310 = null;
        view7f09030e.setOnClickListener(null);
        view7f09030e = null;
        view7f090313.setOnClickListener(null);
        view7f090313 = null;
    }
}
