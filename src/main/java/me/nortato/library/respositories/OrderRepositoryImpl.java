/*
 * Implements order storage with three back ends: OrderDb through Bolts tasks, the Retrofit
 * OrderAPI through RxJava, and OrderHttp through callbacks. It uses a venue repository for
 * lookups. validateOrder, postOrder and getAvailabilityTimes map responses the same way. A
 * successful response emits its body, an HTTP error response becomes a ServerSaidNoException
 * carrying the parsed NetworkError, and a call with no response fails with the transport error.
 * Bolts continuations run on the UI thread executor, so callbacks reach the main thread.
 */
package me.nortato.library.respositories;

import bolts.Task;

import me.nortato.library.NortatoApplication;
import me.nortato.library.activities.OrderActivity;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.Callback;
import me.nortato.library.http.Callback2;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.OrderAPI;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.order.OrderHttp;
import me.nortato.library.other.NortatoLog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderRepositoryImpl implements OrderRepository {

    private OrderAPI orderAPI;
    private VenueRepository venueRepository;

    /**
     * Each instance builds its own venue repository.
     */
    public OrderRepositoryImpl() {
        orderAPI = NortatoApplication.getRetrofit().create(OrderAPI.class);
        venueRepository = new VenueRepositoryImpl();
    }

    @Override
    public void getUnsentOrderAndVenue(int venueId, Callback2<Order, Venue> callback, Callback<Void> errorCallback) {

        // The error callback can fire in three cases: the venue lookup fails, the local read
        // faults, or no unsent order exists. Passing false means a missing order gives a null
        // result instead of a new order.
        venueRepository.getVenueById(venueId, venue ->
                OrderDb.getUnsentOrderForVenue(venue, false)
                        .continueWith(task -> {

                            if (task.isFaulted()) {
                                NortatoLog.e(OrderActivity.class, "Error Loading Unsent Order And Venue");
                                task.getError().printStackTrace();
                                errorCallback.next(null);
                                return null;
                            }

                            // A venue with no unsent order is reported as an error, not as a null
                            // order.
                            if (task.getResult() == null) {
                                errorCallback.next(null);
                                return null;
                            }

                            callback.next(task.getResult(), venue);
                            return null;
                        }, Task.UI_THREAD_EXECUTOR)
                        .continueWith(task -> {
                            if (task.isFaulted())
                                task.getError().printStackTrace();
                            return null;
                        }, Task.UI_THREAD_EXECUTOR), aVoid -> {
            errorCallback.next(null);
        });
    }

    @Override
    public Observable<Order> validateOrder(Order order) {

        // Runs on the IO scheduler and delivers on the Android main thread. See the class comment
        // for how results and errors are mapped.
        return orderAPI.validate(new OrderJson(order))
                .flatMap(result -> {
                    if (result.response() != null && result.response().isSuccessful()) {
                        return Observable.just(result.response().body());
                    } else if (result.response() != null) {
                        NetworkError networkError = NetworkError.fromRetrofitResponse(result.response());
                        ServerSaidNoException serverNo = new ServerSaidNoException();
                        serverNo.networkError = networkError;
                        return Observable.error(serverNo);
                    } else {
                        return Observable.error(result.error());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Order> getUnsentOrderForVenueAndValidate(int venueId) {
        return OrderDb.getUnsentOrderForVenueRx(venueId).flatMap(order -> {
            // With no stored order or an empty basket, null is emitted and the server is not
            // called.
            if (order == null || order.getBasketItems().isEmpty())
                return Observable.just(null);
            else
                return validateOrder(order);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getUnsentOrderForVenue(Venue venue, boolean createNewOrder, Callback<Order> callback) {
        // If the read faults, this only logs; the callback is not called.
        OrderDb.getUnsentOrderForVenue(venue, createNewOrder).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(OrderRepositoryImpl.class, "Error Loading Unsent Order for Venue");
                task.getError().printStackTrace();
                return null;
            }

            callback.next(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void getOrderById(int id, Callback<Order> callback) {
        // Cancels earlier requests tagged "getOrderById" before the id check, so even a call with
        // id 0 cancels them.
        NortatoApplication.getInstance().cancelPendingRequests("getOrderById");

        // Id 0 returns without calling back.
        if (id == 0)
            return;

        OrderHttp.getOrderById(id, order -> {
            // Status ids are refreshed and written to the database before the caller sees the
            // order.
            order.updateOrderStatusIds();
            OrderDb.updateOrderStatusesInDb(order);
            callback.next(order);
        });
    }

    @Override
    public void deleteOrderForVenue(int venueId, Callback<Void> callback) {
        OrderDb.deleteOrderForVenue(venueId).continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(OrderActivity.class, "Error deleting Order for Venue");
                task.getError().printStackTrace();
                return null;
            }
            callback.next(null);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public Observable<Order> postOrder(Order order, String timezoneId) {
        return OrderItemDb.getCountOfItemsForOrderRx(order.getId()).flatMap(count -> {
            // The order passed in, not the item count, is what gets serialised and posted.
            OrderJson orderJson = new OrderJson(order);
            return orderAPI.postNewOrder(orderJson);
        }).flatMap(result -> {
            // Copies the server-assigned fields onto the local order and saves it before emitting.
            // Note that the server's order object is emitted, not the updated local one.
            if (result.response() != null && result.response().isSuccessful()) {
                Order responseOrder = result.response().body();
                order.setOrderid(responseOrder.getOrderid());
                order.setCollectionCode(responseOrder.getCollectionCode());
                order.setOrderedTime(responseOrder.getOrderedTime());
                order.setOrderStatus(responseOrder.getOrderStatus());
                order.setDispatchType(responseOrder.getDispatchType());
                order.setOrderTotal(responseOrder.getOrderTotal());
                OrderDb.saveOrderInDb(order);
                return Observable.just(responseOrder);
            } else if (result.response() != null) {
                NetworkError networkError = NetworkError.fromRetrofitResponse(result.response());
                ServerSaidNoException serverNo = new ServerSaidNoException();
                serverNo.networkError = networkError;
                return Observable.error(serverNo);
            } else {
                return Observable.error(result.error());
            }
        });
    }

    @Override
    public Observable<AvailabilityTime[]> getAvailabilityTimes(Order order) {
        // Same response mapping and threading as validateOrder.
        return orderAPI.getAvailabilityTimes(new OrderJson(order))
                .flatMap(result -> {
                    if (result.response() != null && result.response().isSuccessful()) {
                        return Observable.just(result.response().body());
                    } else if (result.response() != null) {
                        NetworkError networkError = NetworkError.fromRetrofitResponse(result.response());
                        ServerSaidNoException serverNo = new ServerSaidNoException();
                        serverNo.networkError = networkError;
                        return Observable.error(serverNo);
                    } else {
                        return Observable.error(result.error());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
