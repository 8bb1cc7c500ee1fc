/*
 * Finds six views of a StatusBar inside the source view and stores them on its fields: two plain
 * views, an icon image and three auto-resizing texts. unbind clears them again.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class StatusBar_ViewBinding implements Unbinder {
  private StatusBar target;

  public StatusBar_ViewBinding(StatusBar target) {
    // The status bar acts as its own source, so its layout must already be inside it when this
    // runs.
    this(target, target);
  }

  public StatusBar_ViewBinding(StatusBar target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id fails construction with the quoted field name.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBarBackground = Utils.findRequiredView(source, R.id.status_bar_background, "field 'statusBarBackground'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'icon'", ImageView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.status_text1, "field 'text1'", AutoResizeTextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.status_text2, "field 'text2'", AutoResizeTextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.status_text3, "field 'text3'", AutoResizeTextView.class);
  }

  @Override
  public void unbind() {
    StatusBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw at the check above.
    this.target = null;

    target.statusBar = null;
    target.statusBarBackground = null;
    target.icon = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
  }
}
