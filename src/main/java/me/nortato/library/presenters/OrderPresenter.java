package me.nortato.library.presenters;

import java.math.BigDecimal;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Utils;
import me.nortato.library.respositories.OrderRepository;
import me.nortato.library.respositories.VenueRepository;
import me.nortato.library.respositories.VenueRepositoryImpl;
import me.nortato.library.views.OrderView;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the order screen. With an order id it shows that sent order read-only; otherwise
 * it shows the venue's unsent basket, has the server validate it, and checks minimum spend and
 * login before payment.
 */
public class OrderPresenter extends Presenter<OrderView> {

    OrderRepository orderRepository;
    VenueRepository venueRepository;

    /**
     * Backend id of a sent order to review; 0 for the basket.
     */
    int orderId;
    int venueId;

    Order order;
    Venue venue;

    /**
     * Total from the last successful validation; null until then.
     */
    BigDecimal orderTotal;

    /**
     * The basket is drawn once per load. Later validations only update the total, because the
     * list's adapter already follows quantity changes.
     */
    boolean contentShown;

    /**
     * Validations still running; dropped when the view is unbound.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    public OrderPresenter(OrderRepository orderRepository, int orderId) {
        this.orderRepository = orderRepository;
        this.venueRepository = new VenueRepositoryImpl();
        this.orderId = orderId;
    }

    @Override
    public void unbindView(OrderView view) {
        subscriptions.clear();
        super.unbindView(view);
    }

    public void init() {
        contentShown = false;
        orderTotal = null;
        view().showLoadingUi();
    }

    public void getData(int venueId) {
        this.venueId = venueId;

        if (orderId > 0) {
            getSentOrder();
            return;
        }

        // The error callback also fires when the venue has no unsent order.
        orderRepository.getUnsentOrderAndVenue(venueId, (order, venue) -> {
            this.order = order;
            this.venue = venue;

            if (order.getBasketItems().isEmpty()) {
                view().showEmptyUi();
                return;
            }

            validateOrder(true);
        }, aVoid -> view().showEmptyUi());
    }

    private void getSentOrder() {
        orderRepository.getOrderById(orderId, order -> {
            this.order = order;
            venueRepository.getVenueById(order.getVenueId(), venue -> {
                this.venue = venue;
                view().showContentUi(order, venue);
                view().setReviewMode();
                view().showOrderTotalUi(Utils.formatPrice(order.getOrderTotal(), order.getCurrencyCode()));
            }, aVoid -> view().finishActivity(false));
        });
    }

    /**
     * The basket is read again from the database, so quantity changes made in the list are
     * included. showNetworkError is true when the user asked for the validation; a refusal is then
     * shown in the network error modal. Otherwise only the error icon shows.
     */
    public void validateOrder(boolean showNetworkError) {
        view().showLoadingUi();

        subscriptions.add(orderRepository.getUnsentOrderForVenueAndValidate(venueId)
                .subscribe(response -> {
                    // null means the basket is now empty or gone.
                    if (response == null) {
                        view().showEmptyUi();
                        return;
                    }

                    if (!contentShown) {
                        view().showContentUi(order, venue);
                        contentShown = true;
                    }

                    orderTotal = response.getOrderTotal();
                    view().showOrderTotalUi(Utils.formatPrice(orderTotal, venue.getCurrencyCode()));
                    view().showOrderButtons();
                }, throwable -> {
                    if (throwable instanceof ServerSaidNoException && showNetworkError) {
                        view().startNetworkErrorModal(((ServerSaidNoException) throwable).networkError);
                    } else {
                        throwable.printStackTrace();
                    }

                    // showErrorUi draws the basket again, so it is read again first: items removed
                    // in the list are gone from the database but not from the loaded order.
                    orderRepository.getUnsentOrderForVenue(venue, false, order -> {
                        if (view() == null) return;

                        if (order == null || order.getBasketItems().isEmpty()) {
                            view().showEmptyUi();
                            return;
                        }

                        this.order = order;
                        orderTotal = null;
                        view().showErrorUi(order, venue);
                        contentShown = true;
                    });
                }));
    }

    public Callback<Void> confirmClearBasket() {
        return aVoid -> orderRepository.deleteOrderForVenue(venueId, v -> {
            view().clearAdapter();
            view().showEmptyUi();
        });
    }

    public void goBack() {
        view().finishActivity(false);
    }

    /**
     * Below the venue's minimum spend for the selected dispatch type the remaining amount is shown
     * instead; a logged-out user is sent to log in first. Without a validated total (the error
     * state) the minimum is not checked here; the payment screen validates again.
     */
    public void startPaymentActivity() {
        BigDecimal minimumSpend = getMinimumSpend();
        if (minimumSpend != null && orderTotal != null && orderTotal.compareTo(minimumSpend) < 0) {
            view().showMinimumOrderUi(true, Utils.formatPrice(minimumSpend.subtract(orderTotal), venue.getCurrencyCode()));
            return;
        }

        if (NortatoSession.getCurrentCustomer() == null) {
            view().startLoginSelectionActivity();
            return;
        }

        view().startPaymentActivity();
    }

    private BigDecimal getMinimumSpend() {
        OrderOptions.DispatchType dispatchType = OrderOptions.getSelectedDispatchType();
        if (dispatchType.isDelivery()) {
            return venue.getSettings().getDeliveryMinSpend();
        } else if (dispatchType.isPickup()) {
            return venue.getSettings().getPickupMinSpend();
        }
        return null;
    }
}
