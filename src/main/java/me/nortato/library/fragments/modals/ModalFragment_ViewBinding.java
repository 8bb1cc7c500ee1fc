/*
 * Connects a ModalFragment to the views of its inflated layout: it fills the image, title, message
 * and button fields and sets one click listener on each of three views that calls onCloseClick.
 * ButterKnife.bind in ModalFragment.onCreateView creates it; unbind reverses every step and may
 * run only once, since it nulls the target. The three view fields keep references so unbind can
 * clear their listeners.
 */
package me.nortato.library.fragments.modals;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ModalFragment_ViewBinding implements Unbinder {
  private ModalFragment target;

  /**
   * Holds the modal button, kept so unbind can remove its listener.
   */
  private View view7f0901bb;

  /**
   * Holds the close view.
   */
  private View view7f0901bc;

  /**
   * Holds the outside view, so a tap beside the modal also closes it.
   */
  private View view7f0901bf;

  public ModalFragment_ViewBinding(final ModalFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the layout lacks the id or the
    // view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.modal_image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.modal_title, "field 'title'", AutoResizeTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.modal_message, "field 'message'", AutoResizeTextView.class);
    // The button is looked up once and serves both as the bound field and as a click source.
    view = Utils.findRequiredView(source, R.id.modal_button, "field 'button' and method 'onCloseClick'");
    target.button = Utils.castView(view, R.id.modal_button, "field 'button'", AutoResizeTextView.class);
    view7f0901bb = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap runs
    // onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modal_close, "method 'onCloseClick'");
    view7f0901bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modal_outside_view, "method 'onCloseClick'");
    view7f0901bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModalFragment target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy.
    target.image = null;
    target.title = null;
    target.message = null;
    target.button = null;

    // Removing the listeners also drops the anonymous classes' hold on the target.
    view7f0901bb.setOnClickListener(null);
    view7f0901bb = null;
    view7f0901bc.setOnClickListener(null);
    view7f0901bc = null;
    view7f0901bf.setOnClickListener(null);
    view7f0901bf = null;
  }
}
