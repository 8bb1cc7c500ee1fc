/*
 * Retrofit interface for orders, with paths resolved against the Retrofit base URL. The reads emit
 * the parsed body itself. The three POSTs wrap it in Result, so HTTP errors and network failures
 * arrive as items instead of through onError.
 */
package me.nortato.library.http;

import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderJson;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface OrderAPI {
    @GET("orders")
    Observable<Order[]> getOpenOrders();

    @GET("orders/{id}")
    Observable<Order> getById(@Path("id") int id);

    @POST("orders/validate")
    Observable<Result<Order>> validate(@Body OrderJson orderJson);

    @POST("orders")
    Observable<Result<Order>> postNewOrder(@Body OrderJson orderJson);

    @POST("orders/availability_times")
    Observable<Result<AvailabilityTime[]>> getAvailabilityTimes(@Body OrderJson orderJson);
}
