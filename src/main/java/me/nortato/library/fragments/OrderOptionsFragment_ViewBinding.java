/*
 * Binds the views of an order-options layout to fields of an OrderOptionsFragment and sends clicks
 * on nine of those views to the fragment's handler methods. The constructor looks up every view by
 * id in the given root, casts each to its field's declared type, and also resolves two colors from
 * the root's Context. Views that get click listeners are also kept in this binder's own fields so
 * that unbind can detach the listeners later. Call unbind only once per binding: it nulls the
 * fragment's view fields, removes the nine listeners and drops the target reference.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.nortato.library.R;
import me.nortato.library.other.ui.OrderOptionCheckbox;

public class OrderOptionsFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the binding as released, so a second unbind call
     * throws.
     */
    private OrderOptionsFragment target;

    /**
     * Views that carry click listeners, held here as well as on the fragment because unbind nulls
     * the fragment's fields first and still needs these to remove the listeners.
     */
    private View collectionCheckboxView;
    private View tableCheckboxView;
    private View deliveryCheckboxView;
    private View discountLayoutView;
    private View rewardsLayoutView;
    private View discountClearView;
    private View specialRequestLayoutView;
    private View asapCheckboxView;
    private View scheduleCheckboxView;

    /**
     * source is the root searched for every id; findRequiredView throws if any id is absent, so
     * the inflated layout must contain all of them.
     */
    public OrderOptionsFragment_ViewBinding(final OrderOptionsFragment target, View source) {
        this.target = target;

        final OrderOptionsFragment fragment = target;
        View view;

        // Each clickable view follows the same steps: look it up once, cast it into the fragment
        // field, remember it for unbind, then attach a DebouncingOnClickListener. That listener
        // ignores a click while an earlier debounced click is still pending, so a quick double tap
        // calls the handler only once.
        view = Utils.findRequiredView(source, R.id.collection_checkbox, "field 'collectionCheckbox' and method 'onCollectionClick'");
        // castView throws if the found view is not an OrderOptionCheckbox; the description string
        // is used only in that error message.
        fragment.collectionCheckbox = Utils.castView(view, R.id.collection_checkbox, "field 'collectionCheckbox'", OrderOptionCheckbox.class);
        collectionCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onCollectionClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.table_checkbox, "field 'tableCheckbox' and method 'onTableClick'");
        fragment.tableCheckbox = Utils.castView(view, R.id.table_checkbox, "field 'tableCheckbox'", OrderOptionCheckbox.class);
        tableCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onTableClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.delivery_checkbox, "field 'deliveryCheckbox' and method 'onDeliveryAddressClick'");
        fragment.deliveryCheckbox = Utils.castView(view, R.id.delivery_checkbox, "field 'deliveryCheckbox'", OrderOptionCheckbox.class);
        deliveryCheckboxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onDeliveryAddressClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.rewards_view, "field 'rewardsLayout' and method 'onRewardsClick'");
        fragment.rewardsLayout = Utils.castView(view, R.id.rewards_view, "field 'rewardsLayout'", RelativeLayout.class);
        rewardsLayoutView = view;
        // The listener is set through the saved binder field, which refers to the same view object
        // as the local variable.
        rewardsLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onRewardsClick();
            }
        });

        // Views with no click handler use findRequiredViewAsType, which does the lookup and cast
        // in one call and keeps no copy in this binder, because unbind has no listener to remove
        // from them.
        fragment.rewardsTitleText = Utils.findRequiredViewAsType(source, R.id.rewards_title_text, "field 'rewardsTitleText'", TextView.class);
        fragment.rewardsText = Utils.findRequiredViewAsType(source, R.id.rewards_text, "field 'rewardsText'", TextView.class);

        view = Utils.findRequiredView(source, R.id.discount_code_view, "field 'discountLayout' and method 'onDiscountClick'");
        fragment.discountLayout = Utils.castView(view, R.id.discount_code_view, "field 'discountLayout'", RelativeLayout.class);
        discountLayoutView = view;
        discountLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onDiscountClick();
            }
        });

        fragment.discountTitleText = Utils.findRequiredViewAsType(source, R.id.discount_code_title_text, "field 'discountTitleText'", TextView.class);
        fragment.discountText = Utils.findRequiredViewAsType(source, R.id.discount_code_text, "field 'discountText'", TextView.class);

        // The clear icon has its own listener, so its clicks go to onDiscountClear rather than to
        // onDiscountClick on the discount row.
        view = Utils.findRequiredView(source, R.id.discount_code_clear, "field 'discountClear' and method 'onDiscountClear'");
        fragment.discountClear = Utils.castView(view, R.id.discount_code_clear, "field 'discountClear'", ImageView.class);
        discountClearView = view;
        discountClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onDiscountClear();
            }
        });

        view = Utils.findRequiredView(source, R.id.special_request_view, "field 'specialRequestLayout' and method 'onSpecialRequestClick'");
        fragment.specialRequestLayout = Utils.castView(view, R.id.special_request_view, "field 'specialRequestLayout'", RelativeLayout.class);
        specialRequestLayoutView = view;
        specialRequestLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onSpecialRequestClick();
            }
        });

        fragment.specialRequestTitleText = Utils.findRequiredViewAsType(source, R.id.special_request_title_text, "field 'specialRequestTitleText'", TextView.class);
        fragment.specialRequestText = Utils.findRequiredViewAsType(source, R.id.special_request_text, "field 'specialRequestText'", TextView.class);

        // These display-only views receive the fragment's fee and payment output and have no click
        // handling here.
        fragment.feesView = Utils.findRequiredViewAsType(source, R.id.fees_view, "field 'feesView'", LinearLayout.class);
        fragment.paymentAmountText = Utils.findRequiredViewAsType(source, R.id.payment_amount_text, "field 'paymentAmountText'", TextView.class);

        fragment.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.schedule_layout, "field 'scheduleLayout'", LinearLayout.class);
        fragment.scheduleTitle = Utils.findRequiredViewAsType(source, R.id.schedule_title, "field 'scheduleTitle'", TextView.class);
        // The ASAP and schedule checkboxes get separate handlers, onASAPClick and onScheduleClick.
        view = Utils.findRequiredView(source, R.id.asap_checkbox, "field 'asapCheckbox' and method 'onASAPClick'");
        fragment.asapCheckbox = Utils.castView(view, R.id.asap_checkbox, "field 'asapCheckbox'", OrderOptionCheckbox.class);
        asapCheckboxView = view;
        asapCheckboxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onASAPClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.schedule_checkbox, "field 'scheduleCheckbox' and method 'onScheduleClick'");
        fragment.scheduleCheckbox = Utils.castView(view, R.id.schedule_checkbox, "field 'scheduleCheckbox'", OrderOptionCheckbox.class);
        scheduleCheckboxView = view;
        scheduleCheckboxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onScheduleClick();
            }
        });

        // Both colors are read once, from the root view's Context at bind time, and stored as
        // plain ints on the fragment, so later theme changes do not reach them without a new
        // binding.
        Context context = source.getContext();
        fragment.appPrimary = ContextCompat.getColor(context, R.color.app_primary);
        fragment.greyPrimary = ContextCompat.getColor(context, R.color.grey_primary);
    }

    @Override
    public void unbind() {
        // Copying target into a local first lets the fields still be cleared through it after
        // target itself is nulled.
        OrderOptionsFragment fragment = target;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before anything else is what makes any later unbind call fail with the
        // IllegalStateException above.
        target = null;

        // Nulling every bound field lets the fragment outlive its view hierarchy without holding
        // on to the detached views.
        fragment.collectionCheckbox = null;
        fragment.tableCheckbox = null;
        fragment.deliveryCheckbox = null;

        fragment.rewardsLayout = null;
        fragment.rewardsTitleText = null;
        fragment.rewardsText = null;

        fragment.discountLayout = null;
        fragment.discountTitleText = null;
        fragment.discountText = null;
        fragment.discountClear = null;

        fragment.specialRequestLayout = null;
        fragment.specialRequestTitleText = null;
        fragment.specialRequestText = null;

        fragment.feesView = null;
        fragment.paymentAmountText = null;

        fragment.scheduleLayout = null;
        fragment.scheduleTitle = null;
        fragment.asapCheckbox = null;
        fragment.scheduleCheckbox = null;

        // Listeners are removed through the binder's own references because the fragment's fields
        // were nulled above. Removing them also drops each anonymous listener's reference to the
        // fragment.
        collectionCheckboxView.setOnClickListener(null);
        collectionCheckboxView = null;

        tableCheckboxView.setOnClickListener(null);
        tableCheckboxView = null;

        deliveryCheckboxView.setOnClickListener(null);
        deliveryCheckboxView = null;

        rewardsLayoutView.setOnClickListener(null);
        rewardsLayoutView = null;

        discountLayoutView.setOnClickListener(null);
        discountLayoutView = null;

        discountClearView.setOnClickListener(null);
        discountClearView = null;

        specialRequestLayoutView.setOnClickListener(null);
        specialRequestLayoutView = null;

        asapCheckboxView.setOnClickListener(null);
        asapCheckboxView = null;

        scheduleCheckboxView.setOnClickListener(null);
        // After this line the binder holds no views and no fragment, so it keeps nothing alive.
        scheduleCheckboxView = null;
    }
}
