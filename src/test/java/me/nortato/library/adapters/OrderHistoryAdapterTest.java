/*
 * Turns JSON shaped like the server's order history rows into OrderHistory objects with Gson,
 * hands them to OrderHistoryAdapter and inflates each row with getView against a throwaway
 * ListView parent. The rows share one ordered time and one amount, so only the status id and the
 * currency decide the differences checked in the status text, its colour and the price symbol.
 */
package me.nortato.library.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

import me.nortato.library.R;
import me.nortato.library.ServerTest;
import me.nortato.library.entities.order.OrderHistory;

import static org.junit.Assert.assertEquals;

public class OrderHistoryAdapterTest extends ServerTest {

    @Test
    public void pastOrdersShowVenueCodeTimePriceAndStatusInItsColour() {
        Calendar ordered = Calendar.getInstance();
        // A fixed local time keeps the formatted order time predictable. It goes into the JSON as
        // epoch milliseconds.
        ordered.set(2024, Calendar.MARCH, 5, 15, 45);
        // The server's orders/history rows: refunded, collected and still being prepared.
        OrderHistory[] history = new Gson().fromJson("["
                + row(31, "R7", 10, "\"GBP\"", ordered) + "," + row(30, "K2", 4, "\"EUR\"", ordered) + ","
                + row(29, "A1", 2, "null", ordered) + "]", OrderHistory[].class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(activity, Arrays.asList(history));

        // A null convertView makes the adapter inflate a new row for each position instead of
        // recycling one.
        View refunded = adapter.getView(0, null, list);
        assertEquals("#31 - R7", text(refunded, R.id.his_venue_code));
        assertEquals("The Night Owl", text(refunded, R.id.his_venue_name));
        assertEquals("Tue, 05 Mar at 3:45pm", text(refunded, R.id.his_order_time));
        // Status 10 is shown as refunded in the error colour; "GBP" gives the pound sign.
        assertEquals("£12.50", text(refunded, R.id.his_order_price));
        assertEquals("Order refunded", text(refunded, R.id.his_order_status));
        assertEquals(activity.getColor(R.color.error_stroke), color(refunded));

        View collected = adapter.getView(1, null, list);
        // Status 4 is shown as "Collected" in grey.
        assertEquals("Collected", text(collected, R.id.his_order_status));
        assertEquals(activity.getColor(R.color.grey_primary), color(collected));
        assertEquals("€12.50", text(collected, R.id.his_order_price));

        View preparing = adapter.getView(2, null, list);
        // Status 2 takes the app's primary colour, and its null currency still gives the pound
        // sign, the same as "GBP".
        assertEquals(activity.getColor(R.color.app_primary), color(preparing));
        assertEquals("£12.50", text(preparing, R.id.his_order_price));
    }

    private static String row(int id, String code, int status, String currency, Calendar ordered) {
        // The currency argument is inserted unquoted, which is why callers pass it with its
        // quotes; passing "null" puts a JSON null into the row instead of the string.
        return "{\"orderid\":" + id + ",\"collection_code\":\"" + code + "\",\"venue_name\":\"The Night Owl\","
                + "\"ordered_time\":" + ordered.getTimeInMillis() + ",\"order_type_id\":1,\"statusid\":" + status
                + ",\"currency_code\":" + currency + ",\"payment_amount\":12.50}";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row) {
        // Only the status text's colour is compared, since that is the view the adapter colours by
        // status.
        return ((TextView) row.findViewById(R.id.his_order_status)).getCurrentTextColor();
    }
}
