/*
 * Contract for orders: reading and deleting the unsent order stored locally for a venue, fetching
 * an order by id, and validating, posting and getting availability times for an order on the
 * server. Some methods report through callbacks and others return RxJava Observables.
 */
package me.nortato.library.respositories;

import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;

import rx.Observable;

public interface OrderRepository {

    void getUnsentOrderAndVenue(int venueId, Callback2<Order, Venue> callback, Callback<Void> errorCallback);

    Observable<Order> validateOrder(Order order);

    Observable<Order> getUnsentOrderForVenueAndValidate(int id);

    void getUnsentOrderForVenue(Venue venue, boolean createNewOrder, Callback<Order> callback);

    void deleteOrderForVenue(int venueId, Callback<Void> callback);

    void getOrderById(int id, Callback<Order> callback);

    Observable<Order> postOrder(Order order, String timezoneId);

    Observable<AvailabilityTime[]> getAvailabilityTimes(Order order);
}
