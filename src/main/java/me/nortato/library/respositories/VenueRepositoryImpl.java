/*
 * Loads venues and venue details in two ways: callback methods that delegate to VenueHttp, and
 * Observable methods that call Retrofit interfaces built in the constructor from the application's
 * shared Retrofit instance. The callback list load adds each venue's distance from the user and
 * sorts the list before handing it over. The Observable list load turns the load parameters into
 * query maps instead. checkVenueStatus and the Observable getVenueById both store the loaded venue
 * with Venue.setCurrentVenue, which is shared static state. getVenues and getAvailabilityTimes do
 * their network work on the IO scheduler and deliver results on the Android main thread.
 */
package me.nortato.library.respositories;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.AvailabilityTime;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.Callback;
import me.nortato.library.http.MenuAPI;
import me.nortato.library.http.NetworkError;
import me.nortato.library.http.ServerSaidNoException;
import me.nortato.library.http.VenueAPI;
import me.nortato.library.http.venue.VenueHttp;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.Utils;

import retrofit2.HttpException;
import retrofit2.Retrofit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VenueRepositoryImpl implements VenueRepository {

    /**
     * Built once in the constructor and used only by the Observable methods; the callback methods
     * go through VenueHttp instead.
     */
    VenueAPI venueAPI;
    MenuAPI menuAPI;

    public VenueRepositoryImpl(){
        Retrofit retrofit = NortatoApplication.getRetrofit();
        venueAPI = retrofit.create(VenueAPI.class);
        menuAPI = retrofit.create(MenuAPI.class);
    }

    @Override
    public void getVenues(VenueLoadParams params,
                          Callback<ArrayList<Venue>> successCallback,
                          Callback<VolleyError> errorCallback) {

        // A locked brand is applied only once brand selection is no longer pending. This writes
        // into the caller's params object, so the brand id stays on it for later loads.
        if(!AppSettings.isBrandSelectionPending() && AppSettings.isBrandLocked()) {
            Log.d("MapStuff", "MainActivity.refreshVenues: brandId: " + AppSettings.getLockedBrandId());
            params.setWhiteLabelBrandId(AppSettings.getLockedBrandId());
        }

        final LatLng userLocation = params.getUserLocation();
        VenueHttp.getVenues(
                params,
                successData -> {
                    // Store the distance from the user on each venue.
                    ArrayList<Venue> list = new ArrayList<>(Arrays.asList(successData));
                    for (Venue venue : list) {
                        // Distance is set only when both the user location and the venue's
                        // position are known.
                        if (venue.getLatLng() != null && userLocation != null) {
                            venue.setEstimatedDistanceInMeters(Utils.distance(userLocation, venue.getLatLng()));
                        }
                    }
                    // The list is a mutable copy of the received array, so it can be sorted in
                    // place before the callback sees it.
                    if (AppSettings.isWhiteLabelApp()) {
                        // different sort order for white-label apps
                        Collections.sort(list, Venue.Comparators.FavouritesThenDistance);
                    } else {
                        Collections.sort(list, Venue.Comparators.FavouritesAcceptingOrdersThenDistance);
                    }
                    // Notify.
                    successCallback.next(list);
                },
                volleyError -> {
                    // Notify.
                    errorCallback.next(volleyError);
                });
    }

    @Override
    public void checkVenueStatus(int venueId, Callback<Boolean> successCallback) {
        // Each outcome ends in one call to successCallback. It passes true only when the venue
        // loads and accepts orders. It passes false when the venue loads but does not accept
        // orders, or when the lookup reports an error.
        getVenueById(venueId,
                (venue) -> {
                    Venue.setCurrentVenue(venue);
                    if(venue.isAcceptingOrders()) {
                        successCallback.next(true);
                        return;
                    }
                    successCallback.next(false);
                },
                (v) -> {
                    successCallback.next(false);
                }
        );
    }

    @Override
    public void getVenueById(int venueId,
                             Callback<Venue> successCallback,
                                  Callback<Void> errorCallback) {
        // VenueHttp hands back a single venue that may be null. A null venue is reported through
        // errorCallback with a null argument, so callers get no error detail.
        VenueHttp.getVenueById(venueId, venue -> {
            if (venue != null) {
                successCallback.next(venue);
            } else {
                errorCallback.next(null);
            }
        });
    }

    @Override
    public Observable<Venue> getVenues(VenueLoadParams params) {
        Map<String, String> locationParams = new HashMap<>();
        // Sized for the four map-bound keys added below.
        Map<String, String> mapParams = new HashMap<>(4);
        Map<String, String> venueParams = new HashMap<>();

        LatLngBounds mapBounds = params.getMapBounds();
        // Bounds are sent only when they exist and do not contain the point at latitude 0,
        // longitude 0. The northeast corner becomes the right corner and the southwest corner the
        // left.
        if (mapBounds != null && !mapBounds.contains(new LatLng(0, 0))) {
            mapParams.put("map-right-lat", Double.toString(mapBounds.northeast.latitude));
            mapParams.put("map-right-lon", Double.toString(mapBounds.northeast.longitude));
            mapParams.put("map-left-lat", Double.toString(mapBounds.southwest.latitude));
            mapParams.put("map-left-lon", Double.toString(mapBounds.southwest.longitude));
        }

        LatLng userLocation = params.getUserLocation();
        if (userLocation != null) {
            locationParams.put("user-lat", Double.toString(userLocation.latitude));
            locationParams.put("user-lon", Double.toString(userLocation.longitude));
        }

        // Each of the three maps stays empty when its input is missing.
        if (params.getOrderType() != null){
            venueParams.put("order_type", params.getOrderType());
        }

        // The maps are passed in map, venue, location order. flatMapIterable emits each venue of
        // the returned list as its own item, so an empty list completes without emitting anything.
        return venueAPI.getVenues(mapParams, venueParams, locationParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapIterable(venues-> venues);
    }

    @Override
    public Observable<Venue> getVenueById(int venueId) {
        // zip emits only after both the venue and its product groups arrive. An error in either
        // request, or an HTTP error status for the venue, fails the whole result. The venue also
        // becomes the current venue.
        return Observable.zip(
                venueAPI.getVenueById(venueId),
                menuAPI.getProductGroupsForVenue(venueId),
                (venueResponse, productGroups) -> {
                    // Throwing here turns a non-successful venue response into an error of the
                    // zipped Observable. Product groups are attached before the venue is published
                    // as current.
                    if (!venueResponse.isSuccessful()) throw new HttpException(venueResponse);
                    Venue venue = venueResponse.body();
                    venue.setProductGroups(productGroups);
                    Venue.setCurrentVenue(venue);
                    return venue;
                }
        );
    }

    @Override
    public Observable<AvailabilityTime[]> getAvailabilityTimes(int venueId, String orderUuid, Date scheduledTime) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uuid", orderUuid);

        // Format the scheduled date and time
        final SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
        // The pattern formats in the device's default time zone, and Z appends a numeric offset
        // such as +0100.
        paramMap.put("schedule_time", dfm.format(scheduledTime));

        return venueAPI.getAvailabilityTimes(venueId, paramMap)
                .flatMap(response -> {
                    // A response with a success status yields its body. One with an error status
                    // becomes a ServerSaidNoException carrying the parsed NetworkError. When no
                    // response exists, the result's own error is passed on.
                    if(response.response() != null && response.response().isSuccessful()){
                        return Observable.just(response.response().body());
                    } else if(response.response() != null){
                        NetworkError error = NetworkError.fromRetrofitResponse(
                                response.response());

                        ServerSaidNoException exception = new ServerSaidNoException();
                        exception.networkError = error;
                        return Observable.error(exception);
                    }
                    return Observable.error(response.error());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
