/*
 * Wires three views in the photo activity's layout to its click handlers and undoes that wiring on
 * unbind. The one-argument constructor searches from the window's decor view. The two-argument
 * form looks up each view by id and keeps a reference to it. It attaches a debouncing listener
 * that forwards to onCameraClick, onGalleryClick or onExitClick. unbind clears the target and
 * every listener and may run only once.
 */
package me.nortato.library.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class AddPhotoActivity_ViewBinding implements Unbinder {
  private AddPhotoActivity target;

  private View view7f0902d1;

  private View view7f0902d2;

  private View view7f0902cc;

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPhotoActivity_ViewBinding(AddPhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source instead of returning null, so
    // setOnClickListener below can dereference view directly.
    view = Utils.findRequiredView(source, R.id.signup_photo_camera, "method 'onCameraClick'");
    view7f0902d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_photo_library, "method 'onGalleryClick'");
    view7f0902d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGalleryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_exit, "method 'onExitClick'");
    view7f0902cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0902d1.setOnClickListener(null);
    view7f0902d1 = null;
    view7f0902d2.setOnClickListener(null);
    view7f0902d2 = null;
    view7f0902cc.setOnClickListener(null);
    view7f0902cc = null;
  }
}
