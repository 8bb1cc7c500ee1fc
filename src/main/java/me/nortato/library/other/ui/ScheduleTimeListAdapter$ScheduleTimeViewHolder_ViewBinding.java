/*
 * Finds the four row views of a schedule-time item inside the given source view and stores them on
 * the holder's fields, then on unbind clears those fields so the holder no longer refers to the
 * views.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class ScheduleTimeListAdapter$ScheduleTimeViewHolder_ViewBinding implements Unbinder {
  private ScheduleTimeListAdapter.ScheduleTimeViewHolder target;

  /**
   * Each lookup is required, so a row layout without one of these ids makes construction fail,
   * with the quoted field name in the error.
   */
  public ScheduleTimeListAdapter$ScheduleTimeViewHolder_ViewBinding(ScheduleTimeListAdapter.ScheduleTimeViewHolder target,
      View source) {
    this.target = target;

    target.scheduleTime = Utils.findRequiredViewAsType(source, R.id.schedule_time, "field 'scheduleTime'", TextView.class);
    target.scheduleUnavailable = Utils.findRequiredViewAsType(source, R.id.schedule_unavailable, "field 'scheduleUnavailable'", TextView.class);
    target.scheduleTimeSelected = Utils.findRequiredViewAsType(source, R.id.schedule_selected, "field 'scheduleTimeSelected'", ImageView.class);
    target.groupSeparator = Utils.findRequiredView(source, R.id.schedule_time_separator, "field 'groupSeparator'");
  }

  @Override
  public void unbind() {
    ScheduleTimeListAdapter.ScheduleTimeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind hit the check above and throw.
    this.target = null;

    target.scheduleTime = null;
    target.scheduleUnavailable = null;
    target.scheduleTimeSelected = null;
    target.groupSeparator = null;
  }
}
