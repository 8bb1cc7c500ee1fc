/*
 * Connects ScheduleModalActivity's four view fields, three click handlers, one color and three
 * strings to a root view and its resources, and undoes the view part on unbind. The one-argument
 * constructor uses the activity window's decor view as the root. View lookups are required, so a
 * missing or mistyped view fails during binding. The color and strings are read once here from the
 * root view's context.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class ScheduleModalActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind to mark the bindings as released.
     */
    private ScheduleModalActivity target;

    /**
     * Held only so unbind can remove the click listeners again.
     */
    private View outsideView;
    private View insideView;
    private View confirmView;

    public ScheduleModalActivity_ViewBinding(ScheduleModalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ScheduleModalActivity_ViewBinding(final ScheduleModalActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised if the view is absent or of
        // the wrong type.
        target.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.sched_dialog_title, "field 'scheduleTitle'", AutoResizeTextView.class);
        target.scheduleContent = Utils.findRequiredViewAsType(source, R.id.sched_content, "field 'scheduleContent'", RelativeLayout.class);
        target.scheduleDateListView = Utils.findRequiredViewAsType(source, R.id.schedule_date_listview, "field 'scheduleDateListView'", ListView.class);
        target.scheduleTimeListView = Utils.findRequiredViewAsType(source, R.id.schedule_time_listview, "field 'scheduleTimeListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.s_outside, "method 'onOutsideClick'");
        outsideView = view;
        // Debouncing drops rapid repeat clicks, so a double tap on confirm cannot return twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOutsideClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.s_inside, "method 'onInsideClick'");
        insideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInsideClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.sched_btn_confirm, "method 'onConfirmClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        // Resources come from the root view's context, which is the activity itself when the
        // decor-view constructor is used.
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat resolves the color the same way across platform versions, applying the
        // context's theme where supported.
        target.appPrimary = ContextCompat.getColor(context, R.color.app_primary);
        target.collectTimeString = res.getString(R.string.pay_collect_time_title);
        target.deliveryTimeString = res.getString(R.string.pay_delivery_time_title);
        target.unavailableString = res.getString(R.string.pay_not_available);
    }

    @Override
    public void unbind() {
        ScheduleModalActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are nulled; the color and string fields keep their values after unbind.
        target.scheduleTitle = null;
        target.scheduleContent = null;
        target.scheduleDateListView = null;
        target.scheduleTimeListView = null;

        outsideView.setOnClickListener(null);
        outsideView = null;
        insideView.setOnClickListener(null);
        insideView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
