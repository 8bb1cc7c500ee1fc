/*
 * Retrofit interface for venues and their availability times. getVenueById emits the whole
 * Response, so callers can read the status code and headers as well as the body.
 */
package me.nortato.library.http;

import java.util.List;
import java.util.Map;

import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.venue.Venue;

import retrofit2.Response;
import retrofit2.adapter.rxjava.Result;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface VenueAPI {
    @GET("api/venues/{id}/availability_times")
    Observable<Result<AvailabilityTime[]>> getAvailabilityTimes(@Path("id") long venueId, @QueryMap Map<String, String> availabilityOptions);

    @GET("api/venues/{id}")
    Observable<Response<Venue>> getVenueById(@Path("id") long venueId);

    /**
     * All three maps are added to the query string. A key that appears in two maps is sent twice.
     */
    @GET("api/venues")
    Observable<List<Venue>> getVenues(@QueryMap Map<String, String> mapParams, @QueryMap Map<String, String> venueParams, @QueryMap Map<String, String> locationParams);
}
