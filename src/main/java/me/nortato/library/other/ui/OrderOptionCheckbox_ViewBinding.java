/*
 * Fills the view, colour and string fields of an OrderOptionCheckbox from a source view and its
 * resources, and clears the view fields again on unbind. Views are looked up by id with
 * findRequiredViewAsType, which throws when a view is missing or of the wrong type. Colours are
 * resolved through ContextCompat.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class OrderOptionCheckbox_ViewBinding implements Unbinder {
  private OrderOptionCheckbox target;

  public OrderOptionCheckbox_ViewBinding(OrderOptionCheckbox target) {
    // The checkbox is its own source view, since its initView inflates the layout into it.
    this(target, target);
  }

  public OrderOptionCheckbox_ViewBinding(OrderOptionCheckbox target, View source) {
    this.target = target;

    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox_box, "field 'checkbox'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.checkbox_label, "field 'label'", TextView.class);
    target.textLeft = Utils.findRequiredViewAsType(source, R.id.checkbox_text_left, "field 'textLeft'", TextView.class);
    target.textRight = Utils.findRequiredViewAsType(source, R.id.checkbox_text_right, "field 'textRight'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.blackPrimary = ContextCompat.getColor(context, R.color.black);
    target.appPrimary = ContextCompat.getColor(context, R.color.app_primary);
    target.greyPrimary = ContextCompat.getColor(context, R.color.grey_primary);
    target.notAvailableString = res.getString(R.string.pay_not_available);
  }

  /**
   * target is nulled here, so a second call throws. Only the view fields are cleared; the colours
   * and the string stay set.
   */
  @Override
  public void unbind() {
    OrderOptionCheckbox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.label = null;
    target.textLeft = null;
    target.textRight = null;
  }
}
