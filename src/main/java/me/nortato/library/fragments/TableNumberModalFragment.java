/*
 * Shows a modal fragment where the user types a table number and hands it back through a
 * TableNumberListener. The caller sets an optional starting value and a listener, then calls show,
 * which swaps the fragment into R.id.container and adds it to the back stack. onCreateView fills
 * the input, raises the keyboard and switches the window to resize around it. Text edits toggle
 * between a cancel and a confirm button, and confirm validates the text before reporting it. Both
 * exits go through dismissFragment, which undoes the status bar, soft input and keyboard changes
 * before removing the fragment.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class TableNumberModalFragment extends Fragment {

    /**
     * Receives the result; if it stays null, confirm and cancel only dismiss the modal.
     */
    private TableNumberListener listener;
    /**
     * Prefill value, read only in onCreateView, so it must be set before the view is created to
     * have any effect.
     */
    private String tableNumber;
    @BindBool(R.bool.table_number_alpha)
    boolean allowAlphaInTable;

    @BindView(R.id.table_edit)
    EditText inputField;
    @BindView(R.id.table_confirm_button)
    MaterialRippleLayout confirmButton;
    @BindView(R.id.table_cancel_button)
    MaterialRippleLayout cancelButton;
    @BindView(R.id.table_confirm_button_text)
    AutoResizeTextView confirmButtonText;

    public TableNumberModalFragment() {
    }

    public interface TableNumberListener {
        void onTableNumberConfirmed(String tableNumber);

        void onTableNumberCancelled();
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setListener(TableNumberListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.table_number_modal_fragment, container, false);
        ButterKnife.bind(this, view);

        Utils.showSoftKeyboard(getActivity());

        // Starts in the same state afterTextChanged uses for empty text; if tableNumber is
        // prefilled below, setText fires the watcher attached during binding and the buttons
        // switch to confirm at once.
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);

        inputField.requestFocus();

        if (tableNumber != null) {
            inputField.setText(tableNumber);
            // Puts the cursor after the prefilled text, e.g. "12" leaves it at index 2, so typing
            // appends rather than inserts.
            inputField.setSelection(inputField.getText().length());
        }

        Utils.setModalStatusBarColour(getActivity());

        // Lets the layout shrink above the keyboard; dismissFragment sets the mode back to
        // SOFT_INPUT_ADJUST_NOTHING.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @SuppressWarnings("UnusedDeclaration")
    void afterTextChanged(Editable inputString) {
        if (inputString == null || inputString.length() == 0) {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.table_confirm_button)
    void onConfirmClick() {
        // Invalid input shows a toast and keeps the modal open with the text intact.
        if (!checkIfValidAndShowAnyErrors()) {
            return;
        }

        if (listener != null) {
            listener.onTableNumberConfirmed(inputField.getText().toString());
        }
        dismissFragment();
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick({R.id.table_cancel_button, R.id.table_outside_view})
    void onCancelClick() {
        // Dismisses before notifying, the reverse of confirm's order; reached both from the cancel
        // button and from taps on the area outside the dialog.
        dismissFragment();
        if (listener != null) {
            listener.onTableNumberCancelled();
        }
    }

    /**
     * True only for non-empty text made solely of ASCII letters, digits and dots: "12B" or "4.5"
     * leave nothing after the replace and pass, while "12 B" leaves a space and fails, as does
     * empty text.
     */
    private boolean checkIfValidAndShowAnyErrors() {
        String inputString = inputField.getText().toString();

        // remove all valid characters, if any characters remain the input was invalid.
        String remaining = inputString.replaceAll("[A-Za-z0-9\\.]", ""); // letters, digits and dots are valid
        if (inputString.length() == 0 || remaining.length() > 0) {

            Utils.showErrorToast(R.string.valid_table_num);

            return false;
        }
        return true;
    }


    /**
     * Undoes what onCreateView set up; it calls getActivity and getFragmentManager, so it must run
     * while the fragment is still attached.
     */
    public void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Utils.hideKeyboard(getActivity());
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Replace swaps out whatever is in R.id.container, the tag lets the fragment be found by name,
     * and the back stack entry lets Back reverse the replace.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.container, this, "TableNumberModalFragment");
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
