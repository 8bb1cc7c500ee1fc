/*
 * Lets the user pick a collection or delivery time from two snapping wheels, a date list and a
 * time list, each shown three rows tall. The selected row is always the second visible one.
 * onCreate builds the dates from the min and max schedule days, seeds the time list from the
 * "availability_times" extra and positions both lists. When the date list comes to rest,
 * snapToPosition fetches that date's times from VenueRepository and refills the time adapter.
 * Confirm returns the middle time row in the "selection" extra.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.ScheduleDateListAdapter;
import me.nortato.library.other.ui.ScheduleTimeListAdapter;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;

/**
 * One scroll listener serves both lists; snapToPosition tells them apart by identity.
 */
public class ScheduleModalActivity extends FragmentActivity implements AbsListView.OnScrollListener {
    private ScheduleDateListAdapter dateListAdapter;
    private ScheduleTimeListAdapter timeListAdapter;
    private VenueRepository venueRepository;

    /**
     * Row height in pixels, used to make the content area exactly three rows tall.
     */
    int itemHeight;
    int venueId;
    String orderUuid;

    @BindView(R.id.sched_dialog_title)
    AutoResizeTextView scheduleTitle;
    @BindView(R.id.sched_content)
    RelativeLayout scheduleContent;
    @BindView(R.id.schedule_date_listview)
    ListView scheduleDateListView;
    @BindView(R.id.schedule_time_listview)
    ListView scheduleTimeListView;

    @BindColor(R.color.app_primary)
    int appPrimary;
    @BindString(R.string.pay_collect_time_title)
    String collectTimeString;
    @BindString(R.string.pay_delivery_time_title)
    String deliveryTimeString;
    @BindString(R.string.pay_not_available)
    String unavailableString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_dialog_activity);
        ButterKnife.bind(this);

        venueRepository = new VenueRepositoryImpl();

        // The title word follows the current delivery mode and is lower-cased before being put
        // into the title string.
        String scheduleType = OrderOptions.isDeliveryModeActive() ? deliveryTimeString : collectTimeString;
        scheduleTitle.setText(getString(R.string.sched_dialog_title, scheduleType.toLowerCase()));

        final AvailabilityTime[] availabilityTimes = (AvailabilityTime[])
                getIntent().getSerializableExtra("availability_times");
        // With nothing to offer, returnChoice(null) still reports RESULT_OK, just without a
        // "selection" extra.
        if (availabilityTimes == null || availabilityTimes.length == 0) {
            returnChoice(null);
            return;
        }

        itemHeight = getResources().getDimensionPixelSize(R.dimen.schedule_list_item_height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scheduleContent.getLayoutParams();
        // Three rows keep the selected row, held second from the top, in the middle of the wheel.
        params.height = 3 * itemHeight;
        scheduleContent.setLayoutParams(params);

        venueId = getIntent().getIntExtra("venue_id", 0);
        orderUuid = getIntent().getStringExtra("order_uuid");
        String timeZone = getIntent().getStringExtra("time_zone");
        long scheduledCollectionTime = getIntent().getLongExtra("scheduled_collection_time", 0);
        int minScheduleDays = getIntent().getIntExtra("min_schedule_days", 0);
        int maxScheduleDays = getIntent().getIntExtra("max_schedule_days", 0);

        Date minScheduledDate = Utils.addDays(new Date(System.currentTimeMillis()), minScheduleDays);
        List<Date> scheduleDateList = new ArrayList<>();
        // The loop is inclusive: min 1 and max 3 give three dates, offset 1, 2 and 3 days from
        // now.
        for (int i = 0; i <= (maxScheduleDays - minScheduleDays); i++) {
            scheduleDateList.add(Utils.addDays(minScheduledDate, i));
        }
        dateListAdapter = new ScheduleDateListAdapter(getApplicationContext(), scheduleDateList, timeZone,
                scheduledCollectionTime);
        scheduleDateListView.setAdapter(dateListAdapter);
        scheduleDateListView.setOnItemClickListener((parent, view, position, id) -> {
            // Scrolling to position - 1 puts the tapped row second from the top, where
            // getSelectedPosition reads it; tapping position 5 shows row 4 first and selects 5.
            scheduleDateListView.setSelection(position - 1);
            getAvailabilityTimes(dateListAdapter.getItem(position));
        });
        // Subtracting one puts the default row in the middle slot, as with clicks.
        scheduleDateListView.setSelection(dateListAdapter.getDefaultPosition() - 1);
        scheduleDateListView.setOnScrollListener(this);

        timeListAdapter = new ScheduleTimeListAdapter(getApplicationContext(), availabilityTimes, timeZone, scheduledCollectionTime);
        scheduleTimeListView.setAdapter(timeListAdapter);
        scheduleTimeListView.setOnItemClickListener((parent, view, position, id) -> scheduleTimeListView.setSelection(position - 1));
        scheduleTimeListView.setSelection(timeListAdapter.getDefaultPosition() - 1);
        scheduleTimeListView.setOnScrollListener(this);

        // When the date adapter reports no available selection, times are fetched for the first
        // listed date to replace the ones passed in.
        if (!dateListAdapter.isSelectionAvailable()) {
            getAvailabilityTimes(scheduleDateList.get(0));
        }
    }

    @OnClick(R.id.s_outside)
    protected void onOutsideClick() {
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        onOutsideClick();
    }

    @OnClick(R.id.s_inside)
    protected void onInsideClick() {
        // Consumes clicks inside the dialog so they don't count as outside clicks
    }

    @OnClick(R.id.sched_btn_confirm)
    protected void onConfirmClick() {
        // The choice is read from scroll position, the middle visible row, not from any click
        // state.
        int position = getSelectedPosition(scheduleTimeListView);
        returnChoice(timeListAdapter.getItem(position));
    }

    /**
     * Unlike a cancel, this always reports RESULT_OK, so callers distinguish "no choice" by the
     * absent "selection" extra.
     */
    private void returnChoice(AvailabilityTime.ScheduleTime scheduleTime) {
        Intent intent = new Intent();
        if (scheduleTime != null) {
            intent.putExtra("selection", scheduleTime);
        }
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    /**
     * Each successful result replaces the time adapter's content for that date and moves the time
     * list back to its default middle row.
     */
    private void getAvailabilityTimes(Date date) {
        venueRepository.getAvailabilityTimes(venueId, orderUuid, date)
                // The previous date's times no longer stand, so a failed fetch shows none.
                .onErrorReturn(throwable -> {
                    throwable.printStackTrace();
                    return new AvailabilityTime[0];
                })
                .subscribe((availabilityTimes) -> {
                    timeListAdapter.setupScheduleTimes(date, availabilityTimes);
                    timeListAdapter.notifyDataSetChanged();
                    scheduleTimeListView.setSelection(timeListAdapter.getDefaultPosition() - 1);
                }, (throwable) -> throwable.printStackTrace());
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Stub to ignore scroll events
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On idle, the partly hidden top row decides the snap: if less of it is hidden than shown,
        // scroll back by its hidden part, otherwise forward by its visible part. With 60 px rows,
        // top -20 and bottom 40 give -20; top -45 and bottom 15 give 15.
        if (scrollState == SCROLL_STATE_IDLE) {
            View child = view.getChildAt(0);
            int top = Math.abs(child.getTop());
            int bottom = Math.abs(child.getBottom());
            snapToPosition(top < bottom ? -top : bottom, (ListView) view);
        }
    }

    private void snapToPosition(int offset, ListView listView) {
        // Posting to the main looper runs the scroll after this scroll-state callback returns.
        Handler handler = new Handler(Looper.getMainLooper());
        if (offset != 0) {
            handler.post(() -> listView.smoothScrollBy(offset, 50));
        }

        // Only the date list triggers a fetch, even when no snap was needed. The 200 ms delay lets
        // the 50 ms snap finish first, so the middle row is read once settled.
        if (listView == scheduleDateListView) {
            handler.postDelayed(() -> getAvailabilityTimes(dateListAdapter.getItem(getSelectedPosition(listView))), 200);
        }
    }

    private int getSelectedPosition(ListView listView) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        View firstView = listView.getChildAt(0);
        // A first child pushed above the top counts as scrolled past, so the next row is treated
        // as first; first visible 7 with top -10 becomes 8, and the method returns 9.
        if (firstView.getTop() < 0) {
            firstVisibleItem++;
        }
        return firstVisibleItem + 1;
    }
}
