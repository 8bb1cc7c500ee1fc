/*
 * Fetches the loyalty record for one venue with a GET request and delivers the parsed result to
 * the caller's listener.
 */
package me.nortato.library.http.order;

import com.android.volley.Request;
import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.Loyalty;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class LoyaltyHttp extends HttpBase {

    public static void getLoyaltyForVenue(long venueID, Response.Listener<Loyalty> callback){
        String url = getApiAddress() + "api/venues/" + venueID + "/loyalty";
        // No error listener is passed, so a failed request never reaches the caller's callback.
        // The tag lets queued loyalty requests be found by name.
        GsonRequest<Loyalty> request = new GsonRequest<>(Request.Method.GET, url, Loyalty.class,  null, callback, null);
        NortatoApplication.getInstance().addToRequestQueue(request, "getLoyalty");
    }

}
