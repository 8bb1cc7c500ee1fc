/*
 * Lists the dates offered for a scheduled collection, with a null entry added at the start and at
 * the end. The constructor looks for the date whose difference from the scheduled collection time
 * is 0 and records its list position, which getDefaultPosition and isSelectionAvailable expose.
 * Date rows are labelled Today, Tomorrow or Yesterday relative to the current time. If a positive
 * scheduled time has no matching date, the leading null row shows the not-available header with
 * that time's date.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.other.Utils;

public class ScheduleDateListAdapter extends BaseAdapter {

    private Context context;
    private List<Date> scheduleDates;
    /**
     * Null when no date matches. It is an Integer so that case stays distinct from position 0.
     */
    private Integer selectedPosition;
    private String timeZone;
    private long scheduledCollectionTime;

    public ScheduleDateListAdapter(Context context, List<Date> scheduleDates, String timeZone, long scheduledCollectionTime) {
        super();

        this.context = context;
        this.timeZone = timeZone;
        this.scheduledCollectionTime = scheduledCollectionTime;

        this.scheduleDates = new ArrayList<>();
        this.scheduleDates.add(null); // hack to add header space

        // Starts at 1 because index 0 holds the leading null. Example: dates [d1, d2, d3] with the
        // scheduled time on d2 give [null, d1, d2, d3, null] and selectedPosition 2. If several
        // dates match, the last one wins.
        int position = 1;
        for (Date date : scheduleDates) {
            this.scheduleDates.add(date);
            if (Utils.getDateDiff(new Date(scheduledCollectionTime), date) == 0) {
                selectedPosition = position;
            }
            position++;
        }

        this.scheduleDates.add(null); // hack to add padding
    }

    public List<Date> getScheduleDates() {
        return scheduleDates;
    }

    @Override
    public int getCount() {
        // Always two more than the number of dates passed to the constructor.
        return scheduleDates == null ? 0 : scheduleDates.size();
    }

    @Override
    public Date getItem(int i) {
        return scheduleDates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Date scheduleDate = scheduleDates.get(i);
        ScheduleDateViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.schedule_date_list_item, viewGroup, false);
            holder = new ScheduleDateViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ScheduleDateViewHolder) view.getTag();
        }

        // Both null rows land here. The plain branch resets the text and hides the header so a
        // recycled view shows nothing stale.
        if (scheduleDate == null) {
            if (i == 0 && scheduledCollectionTime > 0 && selectedPosition == null) {
                holder.scheduleDateHeader.setVisibility(View.VISIBLE);
                holder.scheduleDateHeader.setText(R.string.pay_not_available);
                holder.scheduleDate.setText(Utils.formatDateAsDisplayDateString(new Date(scheduledCollectionTime), timeZone));
            } else {
                holder.scheduleDate.setText(null);
                holder.scheduleDateHeader.setVisibility(View.GONE);
            }
        } else {
            holder.scheduleDate.setText(Utils.formatDateAsDisplayDateString(scheduleDate, timeZone));
            holder.scheduleDateHeader.setText(null);
            holder.scheduleDateHeader.setVisibility(View.GONE);

            // Computed against the current time on every bind. A null result, or any difference
            // other than -1, 0 or 1, leaves the header hidden.
            Integer dayDiff = Utils.getDateDiff(new Date(), scheduleDate);
            if (dayDiff != null) {
                switch (dayDiff) {
                    case 0:
                        holder.scheduleDateHeader.setText("Today");
                        holder.scheduleDateHeader.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        holder.scheduleDateHeader.setText("Tomorrow");
                        holder.scheduleDateHeader.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        holder.scheduleDateHeader.setText("Yesterday");
                        holder.scheduleDateHeader.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        return view;
    }

    /**
     * Falls back to 0, the leading null row, when no date matched.
     */
    public int getDefaultPosition() {
        return selectedPosition != null ? selectedPosition : 0;
    }

    public boolean isSelectionAvailable() {
        return selectedPosition != null;
    }

    static class ScheduleDateViewHolder {
        @BindView(R.id.schedule_date)
        TextView scheduleDate;
        @BindView(R.id.schedule_date_header)
        TextView scheduleDateHeader;

        public ScheduleDateViewHolder(View view) {
            super();
            ButterKnife.bind(this, view);
        }
    }

}
