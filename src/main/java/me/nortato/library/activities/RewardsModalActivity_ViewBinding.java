/*
 * Connects RewardsModalActivity's three view fields and three click handlers to the views under a
 * root view, and undoes this on unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Every lookup is required, so a missing or mistyped view fails while
 * binding rather than later. unbind may run only once.
 */
package me.nortato.library.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.AutoResizeTextView;

public class RewardsModalActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private RewardsModalActivity target;

    /**
     * The clicked views are kept only so unbind can detach their listeners.
     */
    private View outsideView;
    private View insideView;
    private View cancelView;

    public RewardsModalActivity_ViewBinding(RewardsModalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RewardsModalActivity_ViewBinding(final RewardsModalActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised when the view is missing or
        // of another type.
        target.rewardDialogTitle = Utils.findRequiredViewAsType(source, R.id.reward_dialog_title, "field 'rewardDialogTitle'", AutoResizeTextView.class);
        target.rewardListView = Utils.findRequiredViewAsType(source, R.id.reward_listview, "field 'rewardListView'", ListView.class);
        target.rewardsContent = Utils.findRequiredViewAsType(source, R.id.rewards_content, "field 'rewardsContent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.s_outside, "method 'onOutsideClick'");
        outsideView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap cannot call the
        // handler twice in a row.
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
        view = Utils.findRequiredView(source, R.id.rewards_btn_cancel, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        RewardsModalActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views held by the activity.
        target.rewardDialogTitle = null;
        target.rewardListView = null;
        target.rewardsContent = null;

        outsideView.setOnClickListener(null);
        outsideView = null;
        insideView.setOnClickListener(null);
        insideView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
