/*
 * ListView adapter that shows one row per past order, with id and code, venue, formatted date and
 * time, coloured status text and formatted price. Rows are inflated from history_list_item or
 * reused from convertView, and then every field is rewritten on each call. setOrderCollection
 * replaces the list without notifying the view. A null list counts as zero rows.
 */
package me.nortato.library.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class OrderHistoryAdapter extends BaseAdapter {
    private Activity context;
    private List<OrderHistory> orderCollection;

    /**
     * Both formatters are created once with the default locale and reused for every row that
     * getView formats.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mma");

    public OrderHistoryAdapter(Activity context, List<OrderHistory> orderCollection) {
        this.context = context;
        this.orderCollection = orderCollection;
    }

    public void setOrderCollection(List<OrderHistory> orderCollection) {
        this.orderCollection = orderCollection;
    }

    @Override
    public int getCount() {
        return orderCollection == null ? 0 : orderCollection.size();
    }

    @Override
    public OrderHistory getItem(int position) {
        return orderCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.history_list_item, null);
        }

        OrderHistory order = getItem(position);

        AutoResizeTextView v_venue_name = (AutoResizeTextView) rowView.findViewById(R.id.his_venue_name);
        TextView v_venue_code = (TextView) rowView.findViewById(R.id.his_venue_code);
        TextView v_order_dt = (TextView) rowView.findViewById(R.id.his_order_time);
        TextView v_order_amt = (TextView) rowView.findViewById(R.id.his_order_price);
        TextView v_status = (TextView) rowView.findViewById(R.id.his_order_status);

        // For example, an order with id 42 and code AB shows "#42 - AB".
        v_venue_code.setText(String.format("#%s - %s", order.getId(), order.getCode()));
        v_venue_name.setText(order.getVenue());
        v_order_dt.setText(dateFromTimestamp(order.getTime()));
        v_status.setText(OrderStatus.getDisplayString(order.getType(), order.getStatus()));

        // Refunded is checked before closed, so an order status that satisfies both checks is
        // shown in the error colour.
        if (OrderStatus.isRefunded(order.getStatus())) {
            v_status.setTextColor(context.getResources().getColor(R.color.error_stroke));
        } else if (OrderStatus.isClosed(order.getStatus())) {
            v_status.setTextColor(context.getResources().getColor(R.color.grey_primary));
        } else {
            v_status.setTextColor(context.getResources().getColor(R.color.app_primary));
        }

        // A missing currency falls back to GBP before the payment is formatted.
        String currencyCode = (order.getCurrency() == null) ? "GBP" : order.getCurrency();
        v_order_amt.setText(Utils.formatPrice(order.getPayment(), currencyCode));

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The argument is milliseconds since the epoch. The result joins the day format and the
     * 12-hour time with " at ", and the time is lowercased, so a time part of "3:07PM" appears as
     * "3:07pm".
     */
    private String dateFromTimestamp(long milliseconds) {
        Timestamp stamp = new Timestamp(milliseconds);
        Date date = new Date(stamp.getTime());

        return String.format("%s at %s", dateFormat.format(date), timeFormat.format(date).toLowerCase());
    }
}
