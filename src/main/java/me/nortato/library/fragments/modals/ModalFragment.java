/*
 * Shows a full-screen modal with an image, title, message and one button, configured through
 * setters before show is called. show replaces the content of the container with this fragment and
 * pushes it on the back stack; any close tap runs the optional callback, then pops that entry. The
 * texts and image id live in plain fields that onViewCreated reads once and that the saved-state
 * bundle carries across recreation. An empty title switches the view to its error style.
 */
package me.nortato.library.fragments.modals;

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

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalFragment extends Fragment {
    /**
     * Used as the fragment tag in show; subclasses and wrappers overwrite it through setTAG.
     */
    protected String TAG = "ModalFragment";

    @BindView(R.id.modal_image)
    ImageView image;
    @BindView(R.id.modal_title)
    AutoResizeTextView title;
    @BindView(R.id.modal_message)
    AutoResizeTextView message;
    @BindView(R.id.modal_button)
    AutoResizeTextView button;

    /**
     * These four values are read only in onViewCreated, so setters called after the view exists
     * have no visible effect until it is rebuilt.
     */
    String titleString;
    String messageString;
    String buttonString;
    /**
     * Zero until setImageDrawable is called; onViewCreated passes it to setImageResource as is.
     */
    int imageResource;
    /**
     * Not written to the saved-state bundle, so a modal recreated by the system has no callback
     * and a close only dismisses it.
     */
    private Callback<Void> callback;

    /**
     * Resolves the text at once with the application context, so the fields always hold plain
     * strings that can be saved in a bundle.
     */
    private String getStringFromRes(int resId) {
        return NortatoApplication.getContext().getString(resId);
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setTitleString(String titleString) {
        this.titleString = titleString;
    }

    /**
     * The int overloads take string resource ids and store the resolved text, not the id.
     */
    public void setTitleString(int titleString) {
        this.titleString = getStringFromRes(titleString);
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public void setMessageString(int messageString) {
        this.messageString = getStringFromRes(messageString);
    }

    public void setButtonString(String buttonString) {
        this.buttonString = buttonString;
    }

    public void setButtonString(int buttonString) {
        this.buttonString = getStringFromRes(buttonString);
    }

    public void setImageDrawable(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setCallback(Callback<Void> callback) {
        this.callback = callback;
    }

    /**
     * A modal rebuilt with its empty constructor, after the activity is recreated, gets back the
     * texts and image that its setters gave it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, where the setter values already in the fields must
        // be kept.
        if (savedInstanceState != null) {
            titleString = savedInstanceState.getString("title");
            messageString = savedInstanceState.getString("message");
            buttonString = savedInstanceState.getString("button");
            // getInt returns 0 when the key is absent.
            imageResource = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must match the ones read back in onCreate.
        outState.putString("title", titleString);
        outState.putString("message", messageString);
        outState.putString("button", buttonString);
        outState.putInt("image", imageResource);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is filled from the fields here, after ButterKnife has bound the views in
        // onCreateView.
        this.image.setImageResource(imageResource);
        this.title.setText(titleString);
        this.message.setText(messageString);
        this.button.setText(buttonString);
        // error modal style set here
        int colour = TextUtils.isEmpty(titleString) ? getResources().getColor(R.color.error_stroke) : getResources().getColor(R.color.black_primary);
        Utils.setDrawableTint(image.getDrawable(), colour);
        title.setTextColor(colour);
        // errors have no title
        boolean isError = TextUtils.isEmpty(titleString);
        title.setVisibility(isError ? View.GONE : View.VISIBLE);
        image.setVisibility(isError ? View.VISIBLE : View.GONE);
        // error modal buttons are BLACK
        button.setTextColor(getResources().getColor(!isError ? R.color.app_primary : R.color.black_primary));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modal_fragment, container, false);
        // Binds the annotated fields and the three close handlers through
        // ModalFragment_ViewBinding.
        ButterKnife.bind(this, view);
        // The status bar is switched to the modal colour here and back to the activity colour in
        // dismissFragment.
        Utils.setModalStatusBarColour(getActivity());
        return view;
    }

    @OnClick({R.id.modal_button, R.id.modal_close, R.id.modal_outside_view})
    void onCloseClick() {
        // Disabling the button keeps it from starting a second close while this one is in
        // progress.
        button.setEnabled(false);
        if (callback != null) {
            // The callback runs before the back stack is popped, while the modal is still
            // attached.
            callback.next(null);
        }
        dismissFragment();
    }

    private void dismissFragment() {
        Utils.setActivityStatusBarColour(getActivity());
        try {
            // Pops the entry that show added, which undoes the replace and brings back the
            // previous fragment in the container.
            getFragmentManager().popBackStackImmediate();
        } catch (IllegalStateException e) {
            // we don't want to crash just because we can't dismiss the modal
        }
    }

    /**
     * Must be called after the setters; the same instance is the one committed, so its fields
     * reach onViewCreated.
     */
    public void show(FragmentManager fragmentManager) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // replace removes whatever fragment is in the container, so only one modal or screen
            // sits there at a time.
            fragmentTransaction.replace(R.id.container, this, TAG);
            // Without this back-stack entry, dismissFragment's pop would have nothing of this
            // modal's to undo.
            fragmentTransaction.addToBackStack(null);
            // commit throws IllegalStateException when the activity state is already saved, which
            // the catch below absorbs so the modal is simply not shown.
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            // we don't want to crash just because we can't show the modal
        }
    }
}
