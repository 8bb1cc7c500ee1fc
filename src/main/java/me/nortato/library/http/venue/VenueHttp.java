/*
 * Builds venue lookup requests and queues them on the application's request queue. One call
 * fetches a single venue by id. The other builds a filtered venue search from the load parameters,
 * the demo preference and the user's position.
 */
package me.nortato.library.http.venue;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.entities.venue.VenueLoadParams;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;
import me.nortato.library.other.AppSettings;

public class VenueHttp extends HttpBase {

    public static void getVenueById(int venueId, Response.Listener<Venue> callback) {
        String url = HttpBase.getApiAddress() + "api/venues/" + venueId;
        // A default error listener is attached, so failures are handled there and never reach the
        // callback.
        GsonRequest<Venue> request = new GsonRequest<>(url, Venue.class, callback,
            getErrorListener("ErrorLoading Venue by Id")
        );
        NortatoApplication.getInstance().addToRequestQueue(request, "getVenueById");
    }

    public static void getVenues(VenueLoadParams params, Response.Listener<Venue[]> callback,
                                 Response.ErrorListener errorListener) {
        // Pending "getVenues" requests are cancelled before the new one is queued, so a cancelled
        // older search does not deliver results after a newer one. The same tag is used when
        // queuing below.
        NortatoApplication.getInstance().cancelPendingRequests("getVenues");

        String url = HttpBase.getApiAddress() + "api/venues";
        // A null error listener is replaced by the shared default one.
        if (errorListener == null) errorListener = HttpBase.getErrorListener("Error Loading Venues");

        GsonRequest<Venue[]> request = new GsonRequest<>(url, Venue[].class, callback, errorListener);
        // A brand id of 0 means no brand filter, so no brand_id parameter is added.
        if (params.getWhiteLabelBrandId() != 0)
            request.addParam("brand_id", Integer.toString(params.getWhiteLabelBrandId()));

        if (AppSettings.isDemoMode()) {
            request.addParam("demo", "true");
        }


        // A non-empty venue name replaces the map area as the filter, so name searches ignore map
        // bounds. The user position and order type are added in either case.
        if (params.getVenueName() == null || params.getVenueName().length() <= 0) {
            LatLngBounds mapBounds = params.getMapBounds();
            // Bounds that contain latitude 0, longitude 0 are not sent. Northeast maps to the
            // "right" parameters and southwest to the "left" ones.
            if (mapBounds != null && !mapBounds.contains(new LatLng(0, 0))) {
                request.addParam("map-right-lat", Double.toString(mapBounds.northeast.latitude));
                request.addParam("map-right-lon", Double.toString(mapBounds.northeast.longitude));
                request.addParam("map-left-lat", Double.toString(mapBounds.southwest.latitude));
                request.addParam("map-left-lon", Double.toString(mapBounds.southwest.longitude));
            }
        } else {
            request.addParam("venue_name", params.getVenueName());
        }

        LatLng userLoc = params.getUserLocation();
        if (userLoc != null) {
            request.addParam("user-lat", Double.toString(userLoc.latitude));
            request.addParam("user-lon", Double.toString(userLoc.longitude));
        }
        if (params.getOrderType() != null) {
            request.addParam("order_type", params.getOrderType());
        }
        NortatoApplication.getInstance().addToRequestQueue(request, "getVenues");
    }

}
