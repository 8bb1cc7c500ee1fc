/*
 * Turns an array of AvailabilityTime entries into list rows, keeping only entries whose order
 * types include the dispatch type currently chosen in OrderOptions. setupScheduleTimes rebuilds
 * the rows and records the position matching the preselected time and the first available
 * position, which getDefaultPosition chooses between. The list always begins and ends with an
 * empty ScheduleTime. getView draws an empty row as the preselected time marked unavailable, as
 * the closed message, or blank. selectedDate is fixed by the constructor, while searchDate changes
 * with every rebuild.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.AvailabilityTime.ScheduleTime;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.other.Utils;

public class ScheduleTimeListAdapter extends BaseAdapter {

    private Context context;
    private List<AvailabilityTime.ScheduleTime> scheduleTimes;
    private String timeZone;
    private Date selectedDate;
    private Date searchDate;
    private Integer selectedPosition;
    private Integer firstAvailablePosition;

    public ScheduleTimeListAdapter(Context context, AvailabilityTime[] availabilityTime, String timeZone, long time) {
        this.context = context;
        this.timeZone = timeZone;
        // A time of zero or less means nothing is preselected, so no row is ticked and position 0
        // never shows a time.
        this.selectedDate = time > 0L ? new Date(time) : null;
        // The selected date also serves as the first search date, so right after construction the
        // two are equal whenever a time was given.
        setupScheduleTimes(selectedDate, availabilityTime);
    }

    public void setupScheduleTimes(Date searchDate, AvailabilityTime[] availabilityTime) {
        // A null search date falls back to the current moment; getView compares searchDate with
        // selectedDate to decide what position 0 shows.
        this.searchDate = searchDate == null ? new Date() : searchDate;
        scheduleTimes = new ArrayList<>();
        selectedPosition = null;
        firstAvailablePosition = null;
        // Keeps pace with i so that only the first time of each shown entry after the first gets
        // the new-group flag; with matching entries 0 and 1, only entry 1's first time is flagged,
        // and skipped entries bump the count in the else branch.
        int separatorCount = 0;
        int position = 1; // skip position 0, because it's the "unavailable" entry
        // Any dispatch type that is not delivery is treated as collection.
        DispatchType dispatchType = OrderOptions.getSelectedDispatchType().isDelivery() ? DispatchType.DELIVER : DispatchType.COLLECT;
        scheduleTimes.add(( new ScheduleTime(false)));
        for (int i=0; i<availabilityTime.length; i++) {
            AvailabilityTime at = availabilityTime[i];
            // ensure availability time is for desired dispatch type
            if (at.getOrderTypes().contains(dispatchType.getCodeValue()) && at.getScheduleTimes()!=null) {
                for (ScheduleTime sTime : at.getScheduleTimes()) {
                    if (i != separatorCount) {
                        sTime.setNewTimeGroup(true);
                        separatorCount++;
                    }
                    scheduleTimes.add(sTime);
                    // compareTo returns 0 only for the same millisecond, so a selected time off by
                    // any amount matches no row and selectedPosition stays null.
                    if (selectedDate != null && sTime.getScheduleTime().compareTo(selectedDate) == 0) {
                        selectedPosition = position;
                    }
                    if (firstAvailablePosition == null && sTime.isAvailable()) {
                        firstAvailablePosition = position;
                    }
                    position++;
                }
            } else {
                separatorCount++;
            }
        }
        // A size of one means no times were added, so a second empty row goes to position 1, which
        // getView draws as the closed message.
        if (scheduleTimes.size() == 1) {
            scheduleTimes.add(new ScheduleTime(false));
        }
        // This trailing empty row always lands at position 2 or later, so getView draws it blank.
        scheduleTimes.add(( new ScheduleTime(false)));
    }

    public List<ScheduleTime> getScheduleTimes() {
        return scheduleTimes;
    }

    @Override
    public int getCount() {
        return scheduleTimes == null
                ? 0
                : scheduleTimes.size();
    }

    @Override
    public ScheduleTime getItem(int position) {
        return scheduleTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScheduleTime scheduleTime = scheduleTimes.get(position);
        ScheduleTimeViewHolder viewHolder;

        // Rows are recycled with their holder kept in the tag, so both branches below set the
        // unavailable label, tick and separator visibility again for each row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.schedule_time_list_item, parent, false);
            viewHolder = new ScheduleTimeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ScheduleTimeViewHolder) convertView.getTag();
        }

        if (scheduleTime.getScheduleTime() == null) {
            // Position 0 shows the preselected time, labelled unavailable, only when that time
            // matched no row and the list was built for exactly the selected instant.
            if (position == 0 && selectedPosition == null && selectedDate != null && searchDate.compareTo(selectedDate)==0) {
                viewHolder.scheduleTime.setText(Utils.formatDateAsTimeString(selectedDate, timeZone));
                viewHolder.scheduleUnavailable.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                viewHolder.scheduleTime.setText(R.string.pay_closed);
                viewHolder.scheduleUnavailable.setVisibility(View.VISIBLE);
            } else {
                viewHolder.scheduleTime.setText(null);
                viewHolder.scheduleUnavailable.setVisibility(View.GONE);
            }
            viewHolder.scheduleTimeSelected.setVisibility(View.GONE);
            viewHolder.groupSeparator.setVisibility(View.GONE);
        } else {
            viewHolder.scheduleTime.setText(Utils.formatDateAsTimeString(scheduleTime.getScheduleTime(), timeZone));
            if (selectedDate != null && scheduleTime.getScheduleTime().compareTo(selectedDate) == 0) {
                viewHolder.scheduleTimeSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.scheduleTimeSelected.setVisibility(View.GONE);
            }
            if (scheduleTime.isAvailable()) {
                viewHolder.scheduleTime.setTextColor(context.getColor(R.color.black));
                viewHolder.scheduleUnavailable.setVisibility(View.GONE);
            } else {
                viewHolder.scheduleTime.setTextColor(context.getColor(R.color.grey_primary));
                viewHolder.scheduleUnavailable.setVisibility(View.VISIBLE);
                // An unavailable time never shows the tick, even when it equals the selected date.
                viewHolder.scheduleTimeSelected.setVisibility(View.GONE);
            }
            viewHolder.groupSeparator.setVisibility(scheduleTime.isNewTimeGroup() ? View.VISIBLE : View.GONE);
        }

        return convertView;
    }

    /**
     * Prefers the matched selected row, then the first available row, then the leading empty row;
     * with no match and the first available time at position 3 it returns 3.
     */
    public int getDefaultPosition() {
        return selectedPosition != null
                ? selectedPosition
                : firstAvailablePosition != null
                    ? firstAvailablePosition
                    : 0;

    }

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields from the inflated row.
     */
    static class ScheduleTimeViewHolder {
        @BindView(R.id.schedule_time)
        TextView scheduleTime;

        @BindView(R.id.schedule_unavailable)
        TextView scheduleUnavailable;

        @BindView(R.id.schedule_selected)
        ImageView scheduleTimeSelected;

        @BindView(R.id.schedule_time_separator)
        View groupSeparator;

        public ScheduleTimeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
