/*
 * Contract for looking up venues by id or by load parameters, checking whether a venue is open for
 * ordering, and getting availability times. Lookups come in two forms, one that returns RxJava
 * Observables and one that reports through callbacks. The callback form of the venue list reports
 * failures as a Volley error.
 */
package me.nortato.library.respositories;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;

import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.Callback;

import rx.Observable;

public interface VenueRepository {

    Observable<Venue> getVenueById(int id);

    void getVenueById(int venueId, Callback<Venue> callback, Callback<Void> errorCallback);

    void checkVenueStatus(int venueId, Callback<Boolean> callback);

    Observable<Venue> getVenues(VenueLoadParams loadParams);

    void getVenues(VenueLoadParams loadParams, Callback<ArrayList<Venue>> callback, Callback<VolleyError> volleyErrorCallback);

    /**
     * Availability for a venue at a given date and time, for the order with the given uuid.
     */
    Observable<AvailabilityTime[]> getAvailabilityTimes(int venueId, String orderUuid, Date date);

}
