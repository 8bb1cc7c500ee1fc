/*
 * Runs checkout for one venue's unsent order: it loads the order and venue, lets the customer pick
 * a saved card from a pager whose first page is "add card", validates the order with the server to
 * show the total, and posts it before opening the status screen. onStart drives getData, whose
 * callback fills order and venue and then runs payment view setup, customer assignment, options
 * fragment setup and validation in that order. Cards load separately in setupCardPager, started
 * from onCreate, and whichever of cards or order arrives second triggers setupPaymentViews. The
 * options fragment reports changes through the listener, and bus events open the card screen or
 * signal modal visibility. Most UI helpers read the shared order, so they assume getData has
 * already filled it.
 */
package me.nortato.library.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.CirclePageIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.OrderOptionsFragmentVisibleEvent;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.fragments.DeliveryAddressFragment;
import me.nortato.library.fragments.DiscountCodeModalFragment;
import me.nortato.library.fragments.OrderOptionsFragment;
import me.nortato.library.fragments.SpecialRequestFragment;
import me.nortato.library.fragments.TableNumberModalFragment;
import me.nortato.library.fragments.confirmations.AlcoholAgeRestrictionConfirmationModal;
import me.nortato.library.fragments.modals.ConnectionErrorModalFragment;
import me.nortato.library.fragments.modals.NetworkErrorModalFragment;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;
import me.nortato.library.other.helpers.PaymentCardDefault;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.NortatoProgressDialog;
import me.nortato.library.other.ui.LockableViewPager;
import me.nortato.library.other.ui.MaterialMenuDrawable;
import me.nortato.library.other.ui.MaterialMenuView;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepository;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.SharedPreferencesRepository;
import me.nortato.library.respositories.SharedPreferencesRepositoryImpl;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PaymentActivity extends AppCompatActivity implements OrderOptionsFragment.OrderOptionsListener {

    /**
     * Request code for the card screen, matched in onActivityResult to tell its result apart from
     * others.
     */
    private static final int CARD_ADD_OR_EDIT = 42;

    /**
     * Sent with the order in postNewOrder.
     */
    private String cvv = null;
    /**
     * Saved cards, in pager order after the add-card page, so pager position p holds cards.get(p -
     * 1); for example page 2 is cards[1].
     */
    private List<PaymentCard> cards = new ArrayList<>();
    private Venue venue;
    private Order order;
    private PaymentCardPagerAdapter adapter;
    /**
     * Tag of the options modal on top, taken from OrderOptionsFragmentVisibleEvent; null means
     * back leaves the activity.
     */
    private String visibleFragmentName = null;
    /**
     * Collects the post and validate subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions;
    @BindView(R.id.receipt_content) RelativeLayout receiptContent;
    @BindView(R.id.order_loading) LottieAnimationView loadingSpinner;
    @BindView(R.id.order_total_txt) AutoResizeTextView orderTotal;
    @BindView(R.id.venue_name_txt) AutoResizeTextView title;
    @BindView(R.id.order_total_error) ImageView orderTotalError;
    @BindView(R.id.card_layout) LinearLayout cardLayout;
    @BindView(R.id.indicator)  CirclePageIndicator selectedCardIndicator;
    @BindView(R.id.payment_btn) AutoResizeTextView postOrderButton;
    @BindView(R.id.payment_button_layout) RelativeLayout paymentButtonLayout;
    @BindView(R.id.payment_bck_btn) MaterialMenuView backButton;
    @BindView(R.id.card_pager) LockableViewPager cardViewPager;
    OrderRepository orderRepository;
    VenueRepository venueRepository;
    PaymentCardRepository paymentCardRepository;
    @Inject Bus bus;
    NortatoProgressDialog dialog;
    SharedPreferencesRepository prefsRepository;
    private OrderOptionsFragment orderOptionsFragment;
    /**
     * Lets onStart skip registering again when onCreate or an earlier onStart has already
     * registered.
     */
    private boolean isRegisteredWithOtto;
    /**
     * Set to false only when the card screen is opened, so the next onStart skips one getData run
     * and sets it back to true.
     */
    private boolean reloadData = true;
    /**
     * Stops a second card screen from opening while one is pending; onActivityResult clears it.
     */
    boolean cardClickDisabled = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so inflated views pass through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before bus.register below, because bus is the injected field.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);
        setContentView(R.layout.payment_activity);

        ButterKnife.bind(this);

        // Hidden until getData's callback slides it in through animateInView.
        receiptContent.setVisibility(View.GONE);

        backButton.setState(MaterialMenuDrawable.IconState.ARROW);

        // Registering here delivers events before the first onStart, and the flag keeps onStart
        // from registering a second time.
        this.bus.register(this);
        this.isRegisteredWithOtto = true;

        this.orderRepository = new OrderRepositoryImpl();
        this.venueRepository = new VenueRepositoryImpl();
        this.paymentCardRepository = new PaymentCardRepositoryImpl();
        this.prefsRepository = new SharedPreferencesRepositoryImpl(this);
        this.subscriptions = new CompositeSubscription();

        this.orderOptionsFragment = new OrderOptionsFragment();
        // The fragment gets its venue and order later in setupOrderOptionsFragment, once getData
        // has loaded them.
        getSupportFragmentManager().beginTransaction().replace(R.id.payment_options_container, orderOptionsFragment, "OrderOptionsFragment").commit();

        // Card loading runs alongside the order loading that onStart starts.
        setupCardPager();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
        // venue stays null until getData's callback runs, so the id is only written after a load.
        if (venue != null) {
            bundle.putInt("venue_id", venue.getId());
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Shows the spinner and fetches the unsent order and venue for the intent's venue_id (0 when
     * absent), then runs the setup chain; a failed fetch shows the error icon. The first call
     * after returning from the card screen does nothing but reset reloadData.
     */
    public void getData(){

        if(!reloadData) {
            reloadData = true;
            return;
        }

        showLoadingUi();
        orderRepository.getUnsentOrderAndVenue(getIntent().getIntExtra("venue_id", 0), (order, venue) -> {
            this.order = order;
            this.venue = venue;

            this.title.setText(AppSettings.removeAppNameFromVenueName(venue.getName()));

            // The payment type is overwritten on every load.
            this.order.setPaymentType("NORTATO");

            // A locked table replaces whatever table the stored order carried.
            if(AppSettings.isTableLocked()){
                this.order.setTable(AppSettings.getLockedTableNumber());
            }

            // setupPaymentViews may send a customer with no cards to the add-card screen, and
            // assignCustomerToOrder leaves when there is no session customer.
            setupPaymentViews();
            assignCustomerToOrder();
            setupOrderOptionsFragment();
            validateOrder();
            animateInView(false);
        }, v -> showErrorUi());
    }

    private void setupOrderOptionsFragment() {
        // Removing the listener while the venue and order are set, then reattaching it, keeps
        // onOrderOptionsUpdated from running between the two setters.
        orderOptionsFragment.setListener(null);
        orderOptionsFragment.setCurrentVenue(venue);
        orderOptionsFragment.setCurrentOrder(order);
        orderOptionsFragment.setListener(this);
    }

    @Override
    public void onOrderOptionsUpdated(OrderOptions orderOptions) {
        // Dispatch type and table come from OrderOptions' static selection, while the other fields
        // come from the instance passed in.
        order.setDispatchType(OrderOptions.getSelectedDispatchType().getCodeValue());
        order.setTable(OrderOptions.getSelectedTableNumber());
        // A scheduled time is kept only for a scheduled dispatch type; otherwise it is reset to 0.
        order.setScheduledCollectionTime(OrderOptions.getSelectedDispatchType().isScheduled()
                ? orderOptions.getScheduledCollectionTime() : 0L);
        order.setNotes(orderOptions.getNotes());
        order.setVoucherCode(orderOptions.getCode());
        order.setRedeemPoints(orderOptions.getRedeemPoints());

        // Revalidates so the total reflects the new options, such as a voucher or redeemed points.
        validateOrder();
    }

    @Override
    public void onOrderOptionsShowModal(boolean showLoading) {
        // While a modal is open, the pay button is hidden and the total area shows either the
        // spinner or the total.
        hidePaymentUi();

        if (showLoading) {
            showLoadingUi();
        } else {
            showOrderTotalUi();
        }
    }

    @Override
    public void onOrderOptionsHideModal() {
        showPaymentUi(true);
    }

    /**
     * Exits when no modal is tracked; otherwise it closes the tracked modal by its tag, then
     * restores the arrow icon and the payment button. onBackPressed also routes here.
     */
    @OnClick(R.id.payment_bck_btn)
    void onBackClick(){

        if (visibleFragmentName == null) {
            exitActivity();
            return;
        }

        switch (visibleFragmentName) {
            case "DiscountCodeModalFragment":
                ((DiscountCodeModalFragment)getSupportFragmentManager().findFragmentByTag(this.visibleFragmentName)).dismissFragment();
                break;
            case "TableNumberModalFragment":
                ((TableNumberModalFragment)getSupportFragmentManager().findFragmentByTag(this.visibleFragmentName)).dismissFragment();
                break;
            case "DeliveryAddressFragment":
                ((DeliveryAddressFragment)getSupportFragmentManager().findFragmentByTag(this.visibleFragmentName)).animateOut();
                break;
            case "SpecialRequestFragment":
                ((SpecialRequestFragment)getSupportFragmentManager().findFragmentByTag(this.visibleFragmentName)).animateOut();
                break;
        }

        backButton.animateState(MaterialMenuDrawable.IconState.ARROW);
        showPaymentUi(true);
        this.visibleFragmentName = null;
    }

    @OnClick(R.id.order_total_error)
    void errorClick(){
        validateOrder();
    }

    @OnClick(R.id.payment_btn)
    void onPayClick(){

        // The confirmation is stored statically in OrderOptions, so after one confirmation later
        // taps go straight to sendOrder.
        if(Venue.getCurrentVenue().getSettings().isAlcoholRestrictAgeCheckout() &&
                !OrderOptions.isAgeConfirmedCheckout()) {
            AlcoholAgeRestrictionConfirmationModal.placeOrderConfirmation(v -> {
                OrderOptions.setAgeConfirmedCheckout(true);
                sendOrder();
            }).show(getSupportFragmentManager());
        } else {
            sendOrder();
        }
    }

    private void sendOrder() {
        // Reads the card from the visible page, so the order holds the shown card even if no
        // page-change callback fired.
        updateOrderPaymentCardFromViewPagerPosition(cardViewPager.getCurrentItem());

        // Paging and the pay button stay locked until the error handler in postNewOrder re-enables
        // them or the status screen opens.
        setPayButtonEnabled(false);
        setCardSelectionEnabled(false);
        postNewOrder();
    }

    @Subscribe
    public void onEditCardClick(PaymentCardEditClickEvent event) {
        // Fetches the card and then opens the card screen with its id.
        paymentCardRepository.getAndSavePaymentCard(event.getCardId(), this::startCreditCardActivity);
    }

    @Subscribe
    public void onAddCardClick(PaymentCardAddClickEvent event) {
        // A payment id of 0 opens the card screen for a new card.
        startCreditCardActivity(0);
    }

    private void startCreditCardActivity(final Integer paymentId) {
        if(cardClickDisabled) return;

        cardClickDisabled = true;
        // Makes the onStart that follows the return from the card screen skip reloading the order.
        reloadData = false;

        Intent intent = new Intent(this, CreditCardActivity.class);
        intent.putExtra("payment_id", paymentId);
        intent.putExtra("from_profile", false);
        startActivityForResult(intent, CARD_ADD_OR_EDIT);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
    }

    private void animateInPaymentButton() {
        // The early return keeps the fade from restarting when the button is already shown.
        if (paymentButtonLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        paymentButtonLayout.setVisibility(View.VISIBLE);
        paymentButtonLayout.animate().alpha(1f).setDuration(150);
    }

    private void setCardSelectionEnabled(boolean enabled) {
        // cardViewPager may still be null, so the call is guarded.
        if (cardViewPager != null) {
            cardViewPager.setPagingEnabled(enabled);
        }
    }

    /**
     * Page 0 is the add-card page, so selecting it disables paying and clears the order's card.
     * Selecting any other page makes that card the default. The card list is refetched on every
     * call, including after a card is added or edited.
     */
    private void setupCardPager() {
        selectedCardIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                final boolean isPositionAddCard = position == 0;

                setPayButtonEnabled(!isPositionAddCard);
                updateOrderPaymentCardFromViewPagerPosition(position);

                if (position > 0) {
                    PaymentCardDefault.setDefaultPaymentCardId(cards.get(position - 1).getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        paymentCardRepository.getPaymentCards(cards -> {
            // Only true on the first load, because later calls replace the adapter rather than
            // clear it.
            boolean firstCards = adapter == null;
            this.cards = cards;
            adapter = new PaymentCardPagerAdapter(this, this.cards);
            cardViewPager.setAdapter(adapter);
            selectedCardIndicator.setViewPager(cardViewPager);
            selectDefaultCard();
            // The order may have arrived first, before the cards were known.
            if (firstCards && order != null) setupPaymentViews();
        });
    }

    private void updateOrderPaymentCardFromViewPagerPosition(int position) {
        // Page 0 clears the card. Otherwise, for example, position 3 picks cards[2].
        if (position == 0) {
            order.setPaymentCard(null);
        } else {
            order.setPaymentCard(cards.get(position - 1));
        }

        // The selection is saved to the database straight away.
        OrderDb.saveOrderInDb(order);
    }

    protected void setupPaymentViews(){
        cardLayout.setVisibility(View.VISIBLE);

        // With no saved cards, the customer is sent straight to the add-card screen. The adapter
        // is only there once the cards have come.
        if (adapter != null && cards.isEmpty()) {
            startCreditCardActivity(0);
        }
    }

    private void selectDefaultCard() {
        // The pay button is asked to enable, but setPayButtonEnabled still blocks it on the
        // add-card page.
        final int position = PaymentCardDefault.getDefaultPaymentCardPosition(adapter);
        cardViewPager.setCurrentItem(position, true);
        setPayButtonEnabled(true);
    }

    private void setPayButtonEnabled(boolean enabled){

        // Enabling goes through only when every condition holds, while disabling always applies;
        // for example, enabled=true on page 0 still leaves the button disabled.
        if (enabled) {
            enabled = (cardViewPager != null)
                    && cardViewPager.getCurrentItem() != 0
                    && orderTotalError.getVisibility() != View.VISIBLE
                    && OrderOptions.getSelectedDispatchType() != OrderOptions.DispatchType.NONE;
        }

        postOrderButton.setActivated(enabled);
        postOrderButton.setEnabled(enabled);
    }

    private void assignCustomerToOrder(){

        // With no session customer the activity leaves, because an order can't be placed without
        // one.
        Customer customer = NortatoSession.getCurrentCustomer();

        if(customer == null){
            exitActivity();
            return;
        }

        this.order.setCustomer(customer);
        // Paying is allowed only if the customer has cards, and still subject to the checks in
        // setPayButtonEnabled.
        setPayButtonEnabled(customer.hasCards());
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void exitActivity(){
        animateOutView(false);

        // The 500 ms delay matches the slide-out duration, so finish runs once the animation has
        // ended.
        new Handler().postDelayed(() -> {
            finish();
            overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The click lock is released on any result, including cancel.
        if(requestCode == CARD_ADD_OR_EDIT) {
            cardClickDisabled = false;

            // Only on success does the returned card become the default and the pager reload, so
            // selectDefaultCard lands on it.
            if(resultCode == RESULT_OK){
                PaymentCardDefault.setDefaultPaymentCardId(data.getIntExtra("payment_id", 0));
                setupCardPager();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void postNewOrder(){

        // A non-cancellable dialog blocks input while the order is posted.
        dialog = new NortatoProgressDialog(this);
        dialog.setCancelable(false);
        dialog.show();

        // The request runs on the io scheduler, and its results come back on the main thread.
        Subscription subscription = orderRepository.postOrder(order, cvv)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // On success, the stored draft for the venue is deleted before the status
                    // screen opens.
                    OrderDb.deleteOrderForVenue(result.getVenueId());
                    startStatusActivity(result.getOrderid(), result.getCollectionCode());

                }, throwable -> {

                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    setPayButtonEnabled(true);
                    setCardSelectionEnabled(true);

                    if (throwable instanceof ServerSaidNoException) {
                        // After a server rejection, the order gets a new UUID and is saved, so the
                        // next attempt carries a different identifier.
                        order.setUuid(UUID.randomUUID().toString());
                        OrderDb.saveOrderInDb(order);
                        startNetworkErrorModal(((ServerSaidNoException) throwable).networkError);
                    } else {
                        // Other failures, such as a timeout, show the connection modal.
                        throwable.printStackTrace();
                        new ConnectionErrorModalFragment().show(getSupportFragmentManager());
                    }
                });

        subscriptions.add(subscription);
    }

    private void startNetworkErrorModal(NetworkError networkError) {
        NetworkErrorModalFragment fragment = new NetworkErrorModalFragment();
        fragment.setNetworkError(networkError);
        fragment.show(getSupportFragmentManager());
    }

    public void startStatusActivity(int orderId, String collectionCode){
        // Slides the receipt up, then after 500 ms opens the status screen with the order id and
        // collection code and finishes.
        animateOutView(true);

        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, StatusActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("collection_code", collectionCode);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
            finish();
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, except for the one skip that reloadData allows.
        getData();

        if(!this.isRegisteredWithOtto){
            this.bus.register(this);
            this.isRegisteredWithOtto = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart registers again, guided by the flag.
        this.bus.unregister(this);
        this.isRegisteredWithOtto = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending post and validate calls so their callbacks can't reach this activity
        // after it is destroyed.
        this.subscriptions.unsubscribe();
    }

    @Subscribe
    public void onOrderOptionsFragmentVisibilityChanged(OrderOptionsFragmentVisibleEvent event){
        // While a modal is shown, the X icon appears, its tag is kept for onBackClick, and the pay
        // button is hidden.
        backButton.animateState(event.visible ? MaterialMenuDrawable.IconState.X : MaterialMenuDrawable.IconState.ARROW);
        this.visibleFragmentName = event.visible ? event.tag : null;
        if(event.visible) {
            hidePaymentUi();
        } else {
            showPaymentUi(true);
        }
    }
    
    private void animateInView(boolean fromTop){
        receiptContent.setVisibility(View.VISIBLE);

        // Start one screen height above or below and slide into place
        Point size = new Point();
        // For example, on a screen 1920 px high, entering from below places the view at y=1920,
        // and the animation brings translationY back to 0 at its layout position.
        getWindowManager().getDefaultDisplay().getSize(size);

        if(fromTop){
            receiptContent.setY(-size.y);
        } else {
            receiptContent.setY(size.y);
        }

        receiptContent.animate()
                .translationY(0)
                .setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator(1f));
    }

    private void animateOutView(boolean fromTop){
        // Slide the receipt off screen, up or down, by the screen height
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        // Going down on a 1920 px screen, height is 1920 and the target translation is 1920 + 640
        // = 2560; going up, the target is -2560.
        int height = fromTop ? -size.y : size.y;

        receiptContent.animate()
                .translationY(height + (height / 3))
                .setDuration(500)
                .setInterpolator(new AnticipateOvershootInterpolator(1f));

        // The pay button fades out at the same time as the slide.
        paymentButtonLayout.animate().alpha(0f).setDuration(150);
    }

    private void showLoadingUi() {
        // The spinner replaces the total and the error icon, and paying is disabled.
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        showPaymentUi(false);
    }

    private void showErrorUi() {
        // Only the error icon shows; tapping it calls errorClick.
        orderTotal.setVisibility(View.INVISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.VISIBLE);
        showPaymentUi(false);
    }

    private void showOrderTotalUi() {
        orderTotal.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        orderTotalError.setVisibility(View.INVISIBLE);
        showPaymentUi(true);
    }

    private void showPaymentUi(boolean enable) {
        // The pay button stays hidden until an order is loaded.
        if (this.order == null) {
            return;
        }

        setPayButtonEnabled(enable);
        animateInPaymentButton();
    }

    private void hidePaymentUi() {
        paymentButtonLayout.setVisibility(View.GONE);
    }

    private void validateOrder(){
        // On a response, the totals are copied into the order, saved, passed to the fragment and
        // shown in the venue's currency. A null response or a failure shows the error icon, and a
        // server rejection also opens its modal.
        showLoadingUi();
        subscriptions.add(orderRepository.validateOrder(order)
                .subscribe(response -> {

                    if (response == null) {
                        showErrorUi();
                        return;
                    }

                    order.setOrderTotal(response.getOrderTotal());
                    order.setDiscountAmount(response.getDiscountAmount());
                    order.setPaymentAmount(response.getPaymentAmount());
                    order.setFees(response.getFees());
                    order.setFeesTotal(response.getFeesTotal());

                    OrderDb.saveOrderInDb(order);
                    orderOptionsFragment.setCurrentOrder(order);

                    String formattedTotal = Utils.formatPrice(order.getOrderTotal(), this.venue.getCurrencyCode());
                    orderTotal.setText(formattedTotal);

                    showOrderTotalUi();

                }, throwable -> {

                    if (throwable instanceof ServerSaidNoException) {
                        startNetworkErrorModal(((ServerSaidNoException) throwable).networkError);
                    } else {
                        throwable.printStackTrace();
                    }

                    // The fragment still receives the order when validation fails.
                    orderOptionsFragment.setCurrentOrder(order);
                    showErrorUi();
                }));
    }

}
