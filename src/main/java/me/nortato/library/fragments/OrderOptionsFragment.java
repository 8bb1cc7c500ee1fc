/*
 * Lets the customer choose how a venue order is fulfilled (table, collection or delivery, as soon
 * as possible or scheduled) and add a discount code, loyalty reward or order notes. The host hands
 * in the venue and order through setters. assignLayoutFromVenue decides which rows exist, and
 * updateOrderOptionsUi redraws the selection from the order. A user action either changes the
 * selection directly or opens a modal fragment or activity. Each result is written into the
 * OrderOptions instance or into OrderOptions' static selection state (dispatch type, table number,
 * address) and then reported to the OrderOptionsListener. Modal fragments call back through the
 * implemented listener interfaces, activities return through onActivityResult, and modal fragment
 * visibility is announced on the Otto bus.
 */
package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Bus;

import java.util.Date;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.RewardsModalActivity;
import me.nortato.library.activities.ScheduleModalActivity;
import me.nortato.library.adapters.FeesAdapter;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.Loyalty;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderOptions.DispatchType;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.OrderOptionsFragmentVisibleEvent;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.http.order.LoyaltyHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.OrderOptionCheckbox;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;

/**
 * Acts as the callback target for the discount, table number, address and notes modals it opens,
 * so each modal's confirm or cancel lands back in this fragment.
 */
public class OrderOptionsFragment extends Fragment
        implements DiscountCodeModalFragment.DiscountCodeListener,
        TableNumberModalFragment.TableNumberListener,
        DeliveryAddressFragment.AddressConfirmListener,
        SpecialRequestFragment.NoteConfirmListener {

    @BindView(R.id.table_checkbox) OrderOptionCheckbox tableCheckbox;
    @BindView(R.id.collection_checkbox) OrderOptionCheckbox collectionCheckbox;
    @BindView(R.id.delivery_checkbox) OrderOptionCheckbox deliveryCheckbox;
    @BindView(R.id.asap_checkbox) OrderOptionCheckbox asapCheckbox;
    @BindView(R.id.schedule_checkbox) OrderOptionCheckbox scheduleCheckbox;
    @BindView(R.id.schedule_layout) LinearLayout scheduleLayout;
    @BindView(R.id.schedule_title) TextView scheduleTitle;
    @BindView(R.id.discount_code_view) RelativeLayout discountLayout;
    @BindView(R.id.discount_code_title_text) TextView discountTitleText;
    @BindView(R.id.discount_code_text) TextView discountText;
    @BindView(R.id.discount_code_clear) ImageView discountClear;
    @BindView(R.id.rewards_title_text) TextView rewardsTitleText;
    @BindView(R.id.rewards_text) TextView rewardsText;
    @BindView(R.id.rewards_view) RelativeLayout rewardsLayout;
    @BindView(R.id.special_request_title_text) TextView specialRequestTitleText;
    @BindView(R.id.special_request_text) TextView specialRequestText;
    @BindView(R.id.special_request_view) RelativeLayout specialRequestLayout;
    /**
     * Container filled by hand with one row per order fee on every redraw.
     */
    @BindView(R.id.fees_view) LinearLayout feesView;

    @BindView(R.id.payment_amount_text) TextView paymentAmountText;

    /**
     * greyPrimary marks rows that already hold a value, and appPrimary marks rows still prompting
     * for one; updateOrderOptionsUi switches between them.
     */
    @BindColor(R.color.grey_primary) int greyPrimary;
    @BindColor(R.color.app_primary) int appPrimary;

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
     * returning schedule picker from a returning rewards picker.
     */
    private static final int SCHEDULE_TIME_MODAL = 18;
    private static final int REWARDS_MODAL = 36;

    /**
     * Injected in onCreate; used only to post OrderOptionsFragmentVisibleEvent with a modal's
     * name, true when it opens and false when it is confirmed or cancelled.
     */
    @Inject Bus bus;

    /**
     * Created in onCreate; supplies the availability times fetched before the schedule picker
     * opens.
     */
    OrderRepository orderRepository;

    private Order currentOrder;
    private Venue currentVenue;
    /**
     * Holds schedule time, notes, voucher code and redeemed points. Dispatch type, table number
     * and address live in OrderOptions' static state instead, so they are shared rather than per
     * fragment. This same instance is passed on every onOrderOptionsUpdated call.
     */
    private OrderOptions options;
    /**
     * Optional; every call is null-checked, so without a listener choices are still recorded but
     * nobody is told.
     */
    private OrderOptionsListener listener;

    private FeesAdapter feesAdapter;

    public void setListener(OrderOptionsListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the order and redraws from it at once. This needs onCreate to have created options
     * and the views to be bound, since assignLayoutFromOrder writes to both.
     */
    public void setCurrentOrder(Order currentOrder) {
        this.currentOrder = currentOrder;
        assignLayoutFromOrder();
    }

    /**
     * Stores the venue and reapplies row visibility. A null venue does nothing, but a non-null one
     * touches bound views, so the view must already exist.
     */
    public void setCurrentVenue(Venue currentVenue) {
        this.currentVenue = currentVenue;
        assignLayoutFromVenue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection fills bus before any click handler can post to it.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        // Fresh options per fragment instance; assignLayoutFromOrder later copies the order's
        // values into it.
        options = new OrderOptions();

        orderRepository = new OrderRepositoryImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_options_fragment, container, false);

        ButterKnife.bind(this, view);

        // Reapplies both passes to the new view. Venue visibility goes first; the order pass,
        // which also reads currentVenue, then sets checked states, texts and totals.
        assignLayoutFromVenue();

        assignLayoutFromOrder();

        return view;
    }

    /**
     * Host-side callbacks. Updated receives the whole options object after any change, and
     * show/hide bracket modal work. True is passed to show only while rewards or availability are
     * being fetched, and false otherwise.
     */
    public interface OrderOptionsListener {
        void onOrderOptionsUpdated(OrderOptions options);

        void onOrderOptionsShowModal(boolean grey);

        void onOrderOptionsHideModal();
    }

    /**
     * Decides which rows exist from venue capabilities. With the app locked to a table, only table
     * service (if the venue allows it) and notes remain. Otherwise each dispatch row follows its
     * venue flag, the discount row is always shown, and rewards appear only when loyalty is
     * enabled.
     */
    private void assignLayoutFromVenue() {

        if (currentVenue == null) return;

        specialRequestLayout.setVisibility(View.VISIBLE);

        if (AppSettings.isTableLocked()) {
            collectionCheckbox.setVisibility(View.GONE);
            tableCheckbox.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            deliveryCheckbox.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            rewardsLayout.setVisibility(View.GONE);
        } else {
            collectionCheckbox.setVisibility(currentVenue.isCollectionAllowed() ? View.VISIBLE : View.GONE);
            tableCheckbox.setVisibility(currentVenue.isTableServiceAllowed() ? View.VISIBLE : View.GONE);
            deliveryCheckbox.setVisibility(currentVenue.isDeliveryAllowed() ? View.VISIBLE : View.GONE);

            discountLayout.setVisibility(View.VISIBLE);
            rewardsLayout.setVisibility(currentVenue.getSettings().isLoyaltyEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    private void assignLayoutFromOrder() {
        if (currentOrder == null) return; // no order, no layout

        // Copies the order's dispatch type into the shared static selection before anything below
        // reads it, because both updateOrderOptionsUi and the delivery check depend on it.
        OrderOptions.setSelectedDispatchType(DispatchType.parse(currentOrder.getDispatchType()));

        // A zero or negative time means no schedule; a positive value is taken as milliseconds by
        // the Date constructor. When it is not positive, the schedule time already held in options
        // is left as is.
        if (currentOrder.getScheduledCollectionTime() > 0) {
            options.setScheduleTime(new Date(currentOrder.getScheduledCollectionTime()));
        }

        options.setNotes(currentOrder.getNotes());
        options.setCode(currentOrder.getVoucherCode());
        options.setRedeemPoints(currentOrder.getRedeemPoints());

        // The only call site of updateOrderOptionsUi, so any change reported to the listener shows
        // on screen once setCurrentOrder is called again.
        updateOrderOptionsUi();

        // Delivery selected without a confirmed address forces the address modal open straight
        // away.
        if (OrderOptions.isDeliveryModeActive() && !OrderOptions.isAddressConfirmed()) {
            showDeliveryAddressFragment();
        }
    }

    @OnClick(R.id.collection_checkbox)
    void onCollectionClick() {
        // Collection itself needs no modal. Example: the venue allows collect scheduling and
        // options hold a positive schedule time, so the type becomes COLLECT_SCHEDULE. With no
        // held time, or with scheduling not allowed, it is COLLECT.
        if (!currentVenue.isCollectSchedulingAllowed()) {
            // clicked collection option, no scheduling
            OrderOptions.setSelectedDispatchType(DispatchType.COLLECT);
        } else {
            // clicked collection option, keep the schedule if one is set
            OrderOptions.setSelectedDispatchType(options.getScheduledCollectionTime() > 0 ? DispatchType.COLLECT_SCHEDULE : DispatchType.COLLECT);
        }

        // The listener is told even when the type did not change, so a repeated tap still reports.
        if (listener != null) listener.onOrderOptionsUpdated(options);
    }

    @OnClick(R.id.table_checkbox)
    void onTableClick() {
        // In table-locked mode the table number cannot be changed from here.
        if (AppSettings.isTableLocked()) return;

        if (listener != null) listener.onOrderOptionsShowModal(false);

        TableNumberModalFragment fragment = new TableNumberModalFragment();
        // Prefills the modal with the number already chosen, if any.
        fragment.setTableNumber(OrderOptions.getSelectedTableNumber());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", true));
    }

    /**
     * Confirming a table number is what switches dispatch to TABLE; opening the modal alone
     * changes no selection.
     */
    @Override public void onTableNumberConfirmed(String tableNumber) {
        OrderOptions.setSelectedDispatchType(DispatchType.TABLE);
        OrderOptions.setSelectedTableNumber(tableNumber);

        if (listener != null) listener.onOrderOptionsUpdated(options);
        bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", false));
    }

    /**
     * Cancelling leaves the previous dispatch type and table number untouched.
     */
    @Override public void onTableNumberCancelled() {
        if (listener != null) listener.onOrderOptionsHideModal();
        bus.post(new OrderOptionsFragmentVisibleEvent("TableNumberModalFragment", false));
    }

    @OnClick(R.id.rewards_view)
    void onRewardsClick() {
        // Blocks repeat taps while loyalty data loads and the rewards activity is open;
        // onActivityResult restores clickability for REWARDS_MODAL.
        rewardsLayout.setClickable(false);

        if (listener != null) listener.onOrderOptionsShowModal(true);

        // The rewards activity starts only inside the callback that receives loyalty for this
        // venue, and that object travels as the loyalty extra.
        LoyaltyHttp.getLoyaltyForVenue(currentVenue.getId(), loyalty -> {
            Intent intent = new Intent(getContext(), RewardsModalActivity.class);
            intent.putExtra("loyalty", loyalty);
            startActivityForResult(intent, REWARDS_MODAL);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            if (listener != null) listener.onOrderOptionsShowModal(false);
        });
    }

    /**
     * Passes the order and venue id to the discount modal; the result comes back via
     * onDiscountCodeConfirmed or onDiscountCodeCancelled.
     */
    @OnClick(R.id.discount_code_view)
    void onDiscountClick() {

        if (listener != null) listener.onOrderOptionsShowModal(false);

        DiscountCodeModalFragment fragment = new DiscountCodeModalFragment();
        fragment.setOrder(currentOrder);
        fragment.setVenueId(currentVenue.getId());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", true));
    }

    @OnClick(R.id.discount_code_clear)
    public void onDiscountClear() {
        // Clearing reuses the confirmation path with a null code, which also resets redeemed
        // points to 0 and so drops any reward-based discount.
        onDiscountCodeConfirmed(null);
    }

    @Override public void onDiscountCodeConfirmed(String code) {
        options.setCode(code);
        // A code entered or cleared here is not tied to a reward, so redeemed points reset.
        // updateOrderOptionsUi uses non-zero points to tell a reward discount from a typed code.
        options.setRedeemPoints(0);

        if (listener != null) listener.onOrderOptionsUpdated(options);
        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", false));
    }

    @Override public void onDiscountCodeCancelled() {
        if (listener != null) listener.onOrderOptionsHideModal();
        bus.post(new OrderOptionsFragmentVisibleEvent("DiscountCodeModalFragment", false));
    }

    @OnClick(R.id.delivery_checkbox)
    void onDeliveryAddressClick() {
        if (!OrderOptions.isDeliveryModeActive() && OrderOptions.isAddressConfirmed()) {
            // no need to show delivery address modal
            // first time delivery option has been selected
            // and order address has already been confirmed
            onAddressConfirmed(OrderOptions.getSelectedAddress());
            return;
        }

        // Reached when delivery is already active (to change the address) or when no address has
        // been confirmed yet.
        showDeliveryAddressFragment();
    }

    /**
     * Public so it can also be opened from outside; prefills the modal with the currently selected
     * address.
     */
    public void showDeliveryAddressFragment() {
        DeliveryAddressFragment fragment = new DeliveryAddressFragment();
        fragment.setCurrentOrderAddress(OrderOptions.getSelectedAddress());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("DeliveryAddressFragment", true));
    }

    @Override public void onAddressConfirmed(OrderAddress address) {
        // clicked delivery option
        if (!currentVenue.isDeliverySchedulingAllowed()) {
            // no scheduling allowed for delivery
            OrderOptions.setSelectedDispatchType(DispatchType.DELIVER);
        } else {
            // scheduling allowed, keep the schedule if one is set
            OrderOptions.setSelectedDispatchType(options.getScheduledCollectionTime() > 0 ? DispatchType.DELIVER_SCHEDULE : DispatchType.DELIVER);
        }
        // Marking the address confirmed lets a later delivery tap skip the modal through the
        // shortcut in onDeliveryAddressClick.
        OrderOptions.setAddressConfirmed(true);
        OrderOptions.setSelectedAddress(address);

        bus.post(new OrderOptionsFragmentVisibleEvent("DeliveryAddressFragment", false));

        if (listener != null) listener.onOrderOptionsUpdated(options);
    }

    @OnClick(R.id.asap_checkbox)
    void onASAPClick() {
        // ASAP keeps the current dispatch family and drops any schedule: scheduled variants fall
        // back to their plain type and the held time is cleared. Example: DELIVER_SCHEDULE becomes
        // DELIVER with no schedule time.
        switch (OrderOptions.getSelectedDispatchType()) {
            case COLLECT:
            case COLLECT_SCHEDULE:
                // clicked asap, from collect options
                OrderOptions.setSelectedDispatchType(DispatchType.COLLECT);
                options.setScheduleTime(null);
                break;
            case DELIVER:
            case DELIVER_SCHEDULE:
                // clicked asap, from delivery options
                OrderOptions.setSelectedDispatchType(DispatchType.DELIVER);
                options.setScheduleTime(null);
                break;
            case TABLE:
                OrderOptions.setSelectedDispatchType(DispatchType.TABLE);
                options.setScheduleTime(null);
                break;
        }

        if (listener != null) listener.onOrderOptionsUpdated(options);
    }

    @OnClick(R.id.schedule_checkbox)
    void onScheduleClick() {
        // block further clicks until the schedule modal returns
        scheduleCheckbox.setClickable(false);

        // True here because availability times are fetched before the picker can open.
        if (listener != null) listener.onOrderOptionsShowModal(true);

        getAvailabilityTimes();
    }

    @OnClick(R.id.special_request_view)
    void onSpecialRequestClick() {

        // Prefills the notes modal with the notes already held.
        SpecialRequestFragment fragment = new SpecialRequestFragment();
        fragment.setCurrentNote(options.getNotes());
        fragment.setListener(this);
        fragment.show(getFragmentManager());
        bus.post(new OrderOptionsFragmentVisibleEvent("SpecialRequestFragment", true));
    }

    /**
     * Notes are stored as given. An empty string later shows the prompt again, since
     * updateOrderOptionsUi fills the row only for non-empty notes.
     */
    @Override public void onSpecialRequestConfirmed(String notes) {
        options.setNotes(notes);
        bus.post(new OrderOptionsFragmentVisibleEvent("SpecialRequestFragment", false));

        if (listener != null) listener.onOrderOptionsUpdated(options);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCHEDULE_TIME_MODAL:
                // Re-enables the schedule row and hides the modal whatever the result, undoing
                // what onScheduleClick set before opening the picker.
                scheduleCheckbox.setClickable(true);

                if (listener != null) listener.onOrderOptionsHideModal();

                // No selection extra means the picker closed without a choice. Options stay as
                // they were, but the listener is still notified below.
                if (data != null && data.hasExtra("selection")) {

                    AvailabilityTime.ScheduleTime scheduledTime = (AvailabilityTime.ScheduleTime) data.getSerializableExtra("selection");

                    // Scheduling keeps the current family and moves it to its scheduled variant.
                    // COLLECT or COLLECT_SCHEDULE becomes COLLECT_SCHEDULE with the picked time,
                    // and delivery works the same way.
                    switch (OrderOptions.getSelectedDispatchType()) {
                        case COLLECT:
                        case COLLECT_SCHEDULE:
                            // clicked schedule, from collect options
                            OrderOptions.setSelectedDispatchType(DispatchType.COLLECT_SCHEDULE);
                            options.setScheduleTime(scheduledTime.getScheduleTime());
                            break;
                        case DELIVER:
                        case DELIVER_SCHEDULE:
                            // clicked schedule, from delivery options
                            OrderOptions.setSelectedDispatchType(DispatchType.DELIVER_SCHEDULE);
                            options.setScheduleTime(scheduledTime.getScheduleTime());
                            break;
                        case TABLE:
                            // should not happen
                            OrderOptions.setSelectedDispatchType(DispatchType.TABLE);
                            options.setScheduleTime(null);
                            break;
                    }
                }

                if (listener != null) listener.onOrderOptionsUpdated(options);
                break;
            case REWARDS_MODAL:

                // Clickability comes back whether or not a reward was chosen, undoing the block
                // set in onRewardsClick.
                if (listener != null) listener.onOrderOptionsHideModal();
                rewardsLayout.setClickable(true);

                // Only a confirmed selection applies. The reward's points go to redeemPoints and
                // its discount's voucher code becomes the code, so updateOrderOptionsUi later
                // shows a redeemed reward and locks the discount row.
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("selection")) {
                    Loyalty.Reward reward = (Loyalty.Reward) data.getSerializableExtra("selection");

                    options.setRedeemPoints(reward.getPoints());
                    options.setCode(reward.getDiscount().getVoucherCode());

                    if (listener != null) listener.onOrderOptionsUpdated(options);
                }
                break;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override public void onResume() {
        super.onResume();
    }

    /**
     * Redraws every row from the shared dispatch type and options. It first resets all rows to
     * their empty, clickable prompt state, then applies the selected type, schedule, fees,
     * discount, notes and payment total on top, so nothing from an earlier draw lingers. It
     * assumes currentVenue and currentOrder are set and the views are bound.
     */
    private void updateOrderOptionsUi() {
        collectionCheckbox.setChecked(false);
        tableCheckbox.setChecked(false);
        deliveryCheckbox.setChecked(false);

        scheduleLayout.setVisibility(View.VISIBLE);
        asapCheckbox.setChecked(true);
        asapCheckbox.setClickable(true);
        scheduleCheckbox.setChecked(false);
        scheduleCheckbox.setClickable(true);
        scheduleCheckbox.setTextRight(null);

        feesView.setVisibility(View.GONE);
        // Old fee rows are removed before a redraw so they don't pile up, since the rows are added
        // again below.
        feesView.removeAllViews();

        rewardsTitleText.setText(R.string.pay_add_reward);
        rewardsTitleText.setTextColor(appPrimary);
        rewardsText.setText(null);
        rewardsLayout.setClickable(true);

        discountTitleText.setText(R.string.pay_add_promo_code);
        discountTitleText.setTextColor(appPrimary);
        discountText.setText(null);
        discountLayout.setClickable(true);
        discountClear.setVisibility(View.GONE);

        specialRequestTitleText.setText(R.string.pay_add_order_notes);
        specialRequestTitleText.setTextColor(appPrimary);
        specialRequestText.setText(null);
        specialRequestText.setVisibility(View.GONE);

        Venue.AvailabilityTime availabilityDefault = currentVenue.getAvailabilityForOrderType(
                OrderOptions.getSelectedDispatchType());

        int minScheduleDays = 0, maxScheduleDays = 0;

        // A venue with no availability for this type gets a placeholder marked unavailable, so the
        // isPast and isCurrent checks below still have an object to ask.
        if (availabilityDefault == null) {
            availabilityDefault = new Venue.AvailabilityTime();
            availabilityDefault.setAvailable(false);
        }

        switch (OrderOptions.getSelectedDispatchType()) {
            case TABLE:
                tableCheckbox.setChecked(true);
                tableCheckbox.setTextLeftPrimary(TextUtils.isEmpty(OrderOptions.getSelectedTableNumber()) ?
                        getString(R.string.pay_add_table_number) :
                        getString(R.string.pay_table_number, OrderOptions.getSelectedTableNumber()));
                // Table orders offer no ASAP or schedule choice, so the whole schedule block is
                // hidden.
                scheduleLayout.setVisibility(View.GONE);
                break;
            case DELIVER:
                // No break: DELIVER sets the ASAP minutes and then falls through to the shared
                // delivery setup. Example: a default wait of 15 plus a delivery wait of 20 shows
                // 35 minutes. DELIVER_SCHEDULE skips this label.
                asapCheckbox.setTextRight(getString(R.string.pay_asap_mins,
                        currentVenue.getSettings().getDefaultWaitTime() +
                                currentVenue.getSettings().getDeliveryWaitTime()));
            case DELIVER_SCHEDULE:
                deliveryCheckbox.setChecked(true);
                if (OrderOptions.getSelectedAddress() != null) {
                    deliveryCheckbox.setTextLeftPrimary(OrderOptions.getSelectedAddress().getDisplayAddressForCheckout());
                }
                maxScheduleDays = currentVenue.getSettings().getDeliveryMaxScheduleDays();
                minScheduleDays = currentVenue.getSettings().getDeliveryMinScheduleDays();

                // The && operator binds looser than |, so this reads as scheduling allowed and
                // (max days above 0 or availability not past). Example: scheduling allowed, max
                // days 0 and availability past gives false, and the schedule row is disabled and
                // hidden.
                boolean showDeliverDefault = currentVenue.isDeliverySchedulingAllowed() &&
                        maxScheduleDays > 0 | !availabilityDefault.isPast();

                scheduleCheckbox.setDisabled(!showDeliverDefault);
                scheduleCheckbox.setVisibility(showDeliverDefault ?
                        View.VISIBLE :
                        View.GONE);
                scheduleTitle.setText(R.string.pay_delivery_time_title);
                break;
            case COLLECT:
                // Falls through like the delivery case; collection ASAP shows the default wait
                // alone.
                asapCheckbox.setTextRight(getString(R.string.pay_asap_mins,
                        currentVenue.getSettings().getDefaultWaitTime()));
            case COLLECT_SCHEDULE:
                collectionCheckbox.setChecked(true);
                collectionCheckbox.setTextLeftGrey(currentVenue.getAddressString());
                maxScheduleDays = currentVenue.getSettings().getPickupMaxScheduleDays();
                minScheduleDays = currentVenue.getSettings().getPickupMinScheduleDays();

                boolean showCollectionDefault = currentVenue.isCollectSchedulingAllowed() &&
                        maxScheduleDays > 0 | !availabilityDefault.isPast();

                scheduleCheckbox.setDisabled(!showCollectionDefault);
                scheduleCheckbox.setVisibility(showCollectionDefault ?
                        View.VISIBLE :
                        View.GONE);
                scheduleTitle.setText(R.string.pay_collect_time_title);
                break;
        }

        // A held schedule time flips the selection from ASAP to scheduled and prints the time in
        // the venue's time zone, but only while the schedule row is still clickable after the
        // switch.
        if (scheduleCheckbox.isClickable() && options.getScheduledCollectionTime() > 0) {
            asapCheckbox.setChecked(false);
            scheduleCheckbox.setChecked(true);
            scheduleCheckbox.setTextRight(options.getScheduledCollectionTimeFormatted(currentVenue.getTimeZone()));
        }

        // asap needs current availability and no minimum scheduling days
        boolean showAsapDefault = (currentVenue.isAsapAllowed() &&
                availabilityDefault.isCurrent()) && minScheduleDays == 0;

        // ASAP stays visible whenever the venue allows it but is disabled otherwise. Example:
        // delivery min schedule days of 1 leaves it shown yet disabled.
        asapCheckbox.setDisabled(!showAsapDefault);
        asapCheckbox.setVisibility(currentVenue.isAsapAllowed() ?
                View.VISIBLE :
                View.GONE);

        // One row per fee, built through FeesAdapter.getView with no recycled view or parent.
        if (currentOrder.getFees() != null && !currentOrder.getFees().isEmpty()) {
            feesView.setVisibility(View.VISIBLE);
            feesAdapter = new FeesAdapter(getContext(), currentOrder.getFees());
            for (int i=0; i<currentOrder.getFees().size(); i++) {
                feesView.addView(feesAdapter.getView(i, null, null));
            }
        }

        // Any code means a discount applies: the amount is shown, a clear button appears and
        // rewards lock, so a typed code and a reward cannot both be added.
        if (options.getCode() != null) {
            discountTitleText.setText(R.string.pay_discount);
            discountText.setText(
                    Utils.formatPrice(
                            currentOrder.getDiscountAmount(),
                            currentOrder.getCurrencyCode()));
            discountTitleText.setTextColor(greyPrimary);
            discountClear.setVisibility(View.VISIBLE);
            rewardsLayout.setClickable(false);
            rewardsTitleText.setTextColor(greyPrimary);

            // Non-zero points mean the code came from a reward, so the discount row locks too and
            // the reward row shows the cost. The points are negated for display, so a stored -150
            // is shown as 150.
            if (options.getRedeemPoints() != 0) {
                discountLayout.setClickable(false);
                rewardsTitleText.setText(R.string.pay_redeem_reward);
                rewardsText.setText(getString(R.string.reward_cost_points, (options.getRedeemPoints() * -1)));
            }
        }

        if (options.getNotes() != null && options.getNotes().length() > 0) {
            specialRequestTitleText.setTextColor(greyPrimary);
            specialRequestTitleText.setText(R.string.pay_order_notes);
            specialRequestText.setText(options.getNotes());
            specialRequestText.setVisibility(View.VISIBLE);
        }

        // The total comes from the order, not from options, so it reflects only what the order
        // held when it was passed in.
        paymentAmountText.setText(Utils.formatPrice(
                currentOrder.getPaymentAmount(),
                currentOrder.getCurrencyCode()));
    }

    /**
     * Fetches availability for the current order, then opens the schedule picker with the venue
     * id, order uuid, fetched times, time zone and scheduled time. The min and max days come from
     * the delivery or pickup settings, depending on the active mode.
     */
    private void getAvailabilityTimes() {

        orderRepository.getAvailabilityTimes(currentOrder)
                .subscribe(availabilityTimes -> {
                            Intent intent = new Intent(getContext(), ScheduleModalActivity.class);
                            intent.putExtra("venue_id", currentVenue.getId());
                            intent.putExtra("order_uuid", currentOrder.getUuid());
                            intent.putExtra("availability_times", availabilityTimes);
                            intent.putExtra("time_zone", currentVenue.getTimeZone());
                            if (OrderOptions.isDeliveryModeActive()) {
                                intent.putExtra("min_schedule_days", currentVenue.getSettings().getDeliveryMinScheduleDays());
                                intent.putExtra("max_schedule_days", currentVenue.getSettings().getDeliveryMaxScheduleDays());
                            } else {
                                intent.putExtra("min_schedule_days", currentVenue.getSettings().getPickupMinScheduleDays());
                                intent.putExtra("max_schedule_days", currentVenue.getSettings().getPickupMaxScheduleDays());
                            }
                            intent.putExtra("scheduled_collection_time", currentOrder.getScheduledCollectionTime());
                            // The schedule row stays unclickable until onActivityResult handles
                            // SCHEDULE_TIME_MODAL.
                            startActivityForResult(intent, SCHEDULE_TIME_MODAL);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            if (listener != null) listener.onOrderOptionsShowModal(false);
                },
                (e) -> {
                    // On failure the picker never opens, so the loading state is lifted here and
                    // an error modal reports the connection problem.
                    e.printStackTrace();
                    if (listener != null) listener.onOrderOptionsShowModal(false);
                    // The schedule option can be tapped again once the connection is back.
                    scheduleCheckbox.setClickable(true);
                    new ConnectionErrorModalFragment().show(getFragmentManager());
                });
    }
}
