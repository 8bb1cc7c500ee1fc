/*
 * Shows a reusable yes/no modal whose title, message, button labels, image and listener are set
 * through setters before it is shown. onCreateView copies those values into the views, so setters
 * called after the view exists do not change what is on screen. show replaces the contents of
 * R.id.container with the dialog and adds it to the back stack. Either button, or a tap outside,
 * removes the dialog and then tells the listener.
 */
package me.nortato.library.fragments.confirmations;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ConfirmationModalFragment extends Fragment {

    @BindView(R.id.dialog_message)
    AutoResizeTextView message;

    @BindView(R.id.dialog_title)
    AutoResizeTextView title;

    @BindView(R.id.btn_no)
    AutoResizeTextView cancelButton;

    @BindView(R.id.btn_yes)
    AutoResizeTextView confirmButton;

    @BindView(R.id.dialog_image)
    ImageView image;

    /**
     * Drawn only when no title is set; stays the warning image unless setImage replaces it.
     */
    private int imageRes = R.drawable.modal_warning; // default.

    /**
     * Any of these may be null; they are passed to setText unchanged.
     */
    private String titleText, messageText, cancelText, confirmText;
    private ConfirmationDialogListener listener;

    public ConfirmationModalFragment() {

    }

    public interface ConfirmationDialogListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    public void setMessage(String message) {
        this.messageText = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setImage(int image) {
        this.imageRes = image;
    }

    public void setListener(ConfirmationDialogListener listener) {
        this.listener = listener;
    }


    @SuppressWarnings("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.confirmation_modal_fragment, container, false);
        ButterKnife.bind(this, view);
        title.setText(titleText);
        message.setText(messageText);
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);

        // If there is no title, show the image, else hide it
        if (TextUtils.isEmpty(titleText)) {
            image.setImageResource(imageRes);
        } else {
            image.setVisibility(View.GONE);
        }

        // dismissFragment restores the activity colour set here.
        Utils.setModalStatusBarColour(getActivity());

        return view;
    }


    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.container, this, "ConfirmationModalFragment");
        transaction.addToBackStack(null);
        // Allows showing even after the activity has saved its state, with the risk that the
        // transaction is lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.btn_yes)
    void onConfirmClick() {
        dismissFragment();
        listener.onConfirmClick();
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick({R.id.btn_no, R.id.dialog_outside_view})
    void onCancelClick() {
        // Shared by the No button and the outside area; the listener is optional on this path.
        dismissFragment();
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    /**
     * Removes the fragment with its own transaction rather than popping the back stack entry that
     * show added.
     */
    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
