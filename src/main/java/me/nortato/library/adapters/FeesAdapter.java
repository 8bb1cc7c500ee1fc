/*
 * Adapts a list of order fees to ListView rows. It reuses a recycled row when one is given and
 * fills in the fee's description and formatted amount. The list is used exactly as passed in, and
 * this adapter never calls notifyDataSetChanged itself, so the owner must trigger a redraw after
 * changing it.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

/**
 * One row per order fee: its description and its amount in the current venue's currency.
 */
public class FeesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Order.Fee> fees;

    public FeesAdapter(Context context, ArrayList<Order.Fee> fees) {
        this.context = context;
        this.fees = fees;
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Order.Fee getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes if the fee list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.fee_list_item, parent, false);
        }

        // The currency code is read from Venue.getCurrentVenue() each time a row is drawn, not
        // from the fee. This assumes a current venue is set, and every row uses whichever venue is
        // current at draw time.
        Order.Fee fee = getItem(position);
        ((TextView) rowView.findViewById(R.id.fee_description)).setText(fee.getDescription());
        ((TextView) rowView.findViewById(R.id.fee_amount)).setText(
                Utils.formatPrice(fee.getAmount(), Venue.getCurrentVenue().getCurrencyCode()));

        return rowView;
    }
}
