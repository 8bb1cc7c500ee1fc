/*
 * The constructor looks up ModalActivity's image, title and message views as plain fields and
 * wires four clickable views. The background card and the close button both go to
 * onCloseButtonClick, the OK text goes to onButtonOkClick and the view layout goes to
 * onButtonViewClick. A missing id or a wrong view type throws while binding, naming the field or
 * method. unbind clears the six activity fields and detaches the four click listeners before
 * dropping the kept views.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.balysv.materialripple.MaterialRippleLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

/**
 * Fills ModalActivity's view fields and attaches its click methods. unbind() reverses this and
 * may run only once.
 */
public class ModalActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second call is detected.
   */
  private ModalActivity target;

  /**
   * Kept only so unbind can detach its click listener; the same holds for the three views below.
   */
  private View viewModalBackgroundView;

  private View viewButtonOk;

  private View viewButtonViewLayout;

  private View viewModalCloseButton;

  public ModalActivity_ViewBinding(ModalActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ModalActivity_ViewBinding(final ModalActivity target, View source) {
    this.target = target;

    View view;
    // A plain lookup; it throws if modal_image is missing or is not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.modal_image, "field 'image'", ImageView.class);
    // The background card closes the modal, the same as the close button below.
    view = Utils.findRequiredView(source, R.id.modal_background_view, "field 'backgroundView' and method 'onCloseButtonClick'");
    target.backgroundView = Utils.castView(view, R.id.modal_background_view, "field 'backgroundView'", CardView.class);
    viewModalBackgroundView = view;
    // Debounced like every click here: a second click before the main thread's next posted task is
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.modal_title, "field 'title'", AutoResizeTextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.modal_message, "field 'desc'", AutoResizeTextView.class);
    // The OK text is both a field and a click target, so its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onButtonOkClick'");
    target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", AutoResizeTextView.class);
    viewButtonOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonOkClick();
      }
    });
    // buttonView is a ripple layout whose clicks go to onButtonViewClick.
    view = Utils.findRequiredView(source, R.id.button_view_layout, "field 'buttonView' and method 'onButtonViewClick'");
    target.buttonView = Utils.castView(view, R.id.button_view_layout, "field 'buttonView'", MaterialRippleLayout.class);
    viewButtonViewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonViewClick();
      }
    });
    // modal_close_button has only a click method and no field.
    view = Utils.findRequiredView(source, R.id.modal_close_button, "method 'onCloseButtonClick'");
    // Kept so unbind can remove this listener, because no activity field refers to the close
    // button.
    viewModalCloseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModalActivity target = this.target;
    // A second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only six fields are cleared; the close button never had one.
    target.image = null;
    target.backgroundView = null;
    target.title = null;
    target.desc = null;
    target.buttonOk = null;
    target.buttonView = null;

    // Each listener holds the activity, so it is detached before the view reference is dropped.
    viewModalBackgroundView.setOnClickListener(null);
    viewModalBackgroundView = null;
    viewButtonOk.setOnClickListener(null);
    viewButtonOk = null;
    viewButtonViewLayout.setOnClickListener(null);
    viewButtonViewLayout = null;
    viewModalCloseButton.setOnClickListener(null);
    viewModalCloseButton = null;
  }
}
