/*
 * Loads orders from the API over Volley. Each method appends a path to the API address, builds a
 * GsonRequest that parses the JSON reply, and adds the request to the application's queue under
 * its own tag.
 */
package me.nortato.library.http.order;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.Order;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class OrderHttp extends HttpBase {

    /**
     * The signed-in customer's open orders.
     */
    public static void getOpenOrders(Response.Listener<Order[]> callback, Response.ErrorListener errorListener) {
        String url = getApiAddress() + "orders";
        GsonRequest<Order[]> request = new GsonRequest<>(url, Order[].class, callback, errorListener);
        NortatoApplication.getInstance().addToRequestQueue(request, "getOpenOrders");
    }

    /**
     * orderId is the backend order id. Failures are only logged.
     */
    public static void getOrderById(int orderId, Response.Listener<Order> callback) {
        String url = getApiAddress() + "orders/" + orderId;
        // The HttpBase listener only logs the error, so on failure callback is never called.
        GsonRequest<Order> request = new GsonRequest<>(url, Order.class, callback,
            getErrorListener("Error Loading Order by Id")
        );
        NortatoApplication.getInstance().addToRequestQueue(request, "getOrderById");
    }

}
