/*
 * Shows an editor for a special-request note. show() places it in R.id.container with a slide-in
 * and adds it to the back stack. setCurrentNote must run before the view is created, because
 * onCreateView fills the box from it, and setListener before either button is tapped. Confirm
 * passes the typed text and cancel passes an empty string. Both then slide the view out, and the
 * end of that animation restores the input mode, hides the keyboard and removes the fragment.
 */
package me.nortato.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SpecialRequestFragment extends Fragment {

  /**
   * Receives the final note; an empty string means the note was cleared.
   */
  public interface NoteConfirmListener {
    void onSpecialRequestConfirmed(String note);
  }

  /**
   * These three fields are filled by ButterKnife.bind in onCreateView.
   */
  @BindView(R.id.special_request_note) EditText noteEdit;
  @BindView(R.id.special_request_confirm) AutoResizeTextView confirm;
  @BindView(R.id.special_request_cancel) AutoResizeTextView cancel;

  private NoteConfirmListener listener;
  private String note;

  public void setListener(NoteConfirmListener listener) {
    this.listener = listener;
  }

  public void setCurrentNote(String note) {
    this.note = note;
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.special_request_fragment, container, false);
    ButterKnife.bind(this, v);
    noteEdit.setText(note);
    noteEdit.requestFocus();
    Utils.showSoftKeyboard(getActivity());
    // Resize mode while the editor is open keeps the keyboard from covering it; dismissFragment
    // sets ADJUST_NOTHING again.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    return v;
  }

  @OnClick(R.id.special_request_confirm) void onConfirmClick() {
    String note = noteEdit.getText().toString();
    listener.onSpecialRequestConfirmed(note);
    animateOut();
  }

  /**
   * Cancel reports an empty note rather than leaving the old one.
   */
  @OnClick(R.id.special_request_cancel) void onClearClick() {
    listener.onSpecialRequestConfirmed("");
    animateOut();
  }

  private void dismissFragment() {
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    Utils.hideKeyboard(getActivity());
    getFragmentManager().beginTransaction()
        .remove(this)
        .commit();
  }

  public void animateOut() {
    Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_slide_out);
    out.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        dismissFragment();
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });
    // Without a view the animation never starts, so dismissFragment never runs.
    if (getView() != null) getView().startAnimation(out);
  }

  public void show(FragmentManager fragmentManager) {
    // Tagged "SpecialRequestFragment" and added to the back stack, so Back pops it.
    FragmentTransaction ft = fragmentManager.beginTransaction()
        .setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
        .replace(R.id.container, this, "SpecialRequestFragment")
        .addToBackStack(null);
    ft.commit();
  }
}
