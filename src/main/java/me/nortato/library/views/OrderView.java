/*
 * Declares the calls that drive an order screen: loading, content, error and empty states, the
 * total and minimum-order display, review mode, and moving on to login selection, payment, a
 * network error modal or finishing the activity.
 */
package me.nortato.library.views;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.NetworkError;

public interface OrderView {

	void showLoadingUi();

	void showOrderTotalUi(String total);

	void showErrorUi(Order order, Venue venue);

	void showContentUi(Order order, Venue venue);

	void showOrderButtons();

	void showEmptyUi();

	void setReviewMode();

	void showMinimumOrderUi(boolean show, String remainingPrice);

	void clearAdapter();

	void startLoginSelectionActivity();

	void startPaymentActivity();

	void startNetworkErrorModal(NetworkError networkError);

	void finishActivity(boolean resetActivity);
}
