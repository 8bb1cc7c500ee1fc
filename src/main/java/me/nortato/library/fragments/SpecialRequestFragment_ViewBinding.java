/*
 * Binds SpecialRequestFragment's note, confirm and cancel fields and its two click methods to
 * views under the given source view, and undoes this in unbind. Each lookup goes through
 * ButterKnife's Utils, which fails with a message naming the field when a view is missing or of
 * the wrong type. The confirm and cancel views are kept so unbind can detach their listeners, and
 * unbind may run only once.
 */
package me.nortato.library.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class SpecialRequestFragment_ViewBinding implements Unbinder {
  private SpecialRequestFragment target;

  /**
   * Holds the confirm view so unbind can remove its click listener.
   */
  private View view7f0902de;

  /**
   * Holds the cancel view for the same reason.
   */
  private View view7f0902dd;

  public SpecialRequestFragment_ViewBinding(final SpecialRequestFragment target, View source) {
    this.target = target;

    View view;
    target.noteEdit = Utils.findRequiredViewAsType(source, R.id.special_request_note, "field 'noteEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.special_request_confirm, "field 'confirm' and method 'onConfirmClick'");
    target.confirm = Utils.castView(view, R.id.special_request_confirm, "field 'confirm'", AutoResizeTextView.class);
    view7f0902de = view;
    // ButterKnife's debouncing listener drops repeat clicks in quick succession before calling the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.special_request_cancel, "field 'cancel' and method 'onClearClick'");
    target.cancel = Utils.castView(view, R.id.special_request_cancel, "field 'cancel'", AutoResizeTextView.class);
    view7f0902dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
  }

  @Override
  public void unbind() {
    SpecialRequestFragment target = this.target;
    // target is null after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteEdit = null;
    target.confirm = null;
    target.cancel = null;

    // Removing the listeners stops later clicks from calling into the unbound fragment.
    view7f0902de.setOnClickListener(null);
    view7f0902de = null;
    view7f0902dd.setOnClickListener(null);
    view7f0902dd = null;
  }
}
