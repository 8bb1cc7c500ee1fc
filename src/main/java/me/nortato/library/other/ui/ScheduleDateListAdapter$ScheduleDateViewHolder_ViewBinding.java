/*
 * Binds the date and header TextViews of a schedule date row holder by id, and nulls both on
 * unbind. A missing or mistyped view makes binding throw, and a second unbind throws
 * IllegalStateException.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class ScheduleDateListAdapter$ScheduleDateViewHolder_ViewBinding implements Unbinder {
  private ScheduleDateListAdapter.ScheduleDateViewHolder target;

  public ScheduleDateListAdapter$ScheduleDateViewHolder_ViewBinding(
      ScheduleDateListAdapter.ScheduleDateViewHolder target, View source) {
    this.target = target;

    target.scheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'scheduleDate'", TextView.class);
    target.scheduleDateHeader = Utils.findRequiredViewAsType(source, R.id.schedule_date_header, "field 'scheduleDateHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleDateListAdapter.ScheduleDateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scheduleDate = null;
    target.scheduleDateHeader = null;
  }
}
