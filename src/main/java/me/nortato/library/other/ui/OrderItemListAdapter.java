/*
 * Shows the basket items of an order as list rows and, while the order is unsent, lets the user
 * change each item's quantity from its row. A change is written to the OrderItem and to its
 * database row through the ORMLite DAO. A null event is then pushed on quantityObservable so
 * subscribers can refresh totals. Decreasing from 1 deletes the item instead. Orders with a
 * positive order id count as sent: they show the stored name and total, and the quantity buttons
 * are hidden.
 */
package me.nortato.library.other.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;

import me.nortato.library.R;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.other.Utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class OrderItemListAdapter extends BaseAdapter {

    /**
     * A PublishSubject only delivers events emitted after subscription. The events carry null and
     * act purely as a signal that a quantity or the item list changed.
     */
    private final Subject<Object, Object> quantityObservable = PublishSubject.create();

    private AppCompatActivity context;
    private ArrayList<OrderItem> items;
    private String currencyCode;

    private boolean isSent;

    public OrderItemListAdapter(AppCompatActivity context, Order order) {
        super();

        this.context = context;

        currencyCode = order.getCurrencyCode();
        // Captured once at construction; the adapter does not follow later changes to the order
        // id.
        isSent = order.getOrderid() > 0;

        // A new ArrayList holding the same OrderItem objects. Removing rows here leaves the
        // order's own list alone, but quantity changes reach the shared items.
        items = new ArrayList<>(order.getBasketItems());
    }

    public Observable<Object> getQuantityObservable() {
        return quantityObservable;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<OrderItem> getItems() {
        return items;
    }

    /**
     * Clears only the adapter's list, not the database, and does not call notifyDataSetChanged.
     */
    public void emptyItems(){
        items.clear();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public OrderItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows are recycled, so every text and click listener below is set again for the current
        // position.
        final OrderItem item = items.get(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.order_item_list_item, viewGroup, false);
        }

        TextView productName = (TextView) view.findViewById(R.id.order_itm_product_name);
        final TextView price = (TextView) view.findViewById(R.id.order_itm_price);
        final TextView quantity = (TextView) view.findViewById(R.id.order_itm_quantity);
        final View increase = view.findViewById(R.id.order_itm_inc_quantity);

        View decrease = view.findViewById(R.id.order_itm_dec_quant);

        quantity.setText(Integer.toString(item.getQuantity()));

        if (isSent) {
            productName.setText(item.getItemName());
            price.setText(Utils.formatPrice(item.getItemTotal(), currencyCode));

            increase.setVisibility(View.GONE);
            decrease.setVisibility(View.GONE);
        } else {
            productName.setText(item.getProduct().getName());
            // Unsent items are priced live as price including modifiers times quantity; for
            // example, 2.50 at quantity 3 shows 7.50 in the order's currency.
            price.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(new BigDecimal(item.getQuantity())), currencyCode));
        }

            // Order Modifiers
        TextView productMods = (TextView) view.findViewById(R.id.order_itm_product_mods);

        // Empty when the item has no modifiers, which hides the modifier line.
        String mods = getMods(item);
        if (!TextUtils.isEmpty(mods)) {
            productMods.setVisibility(View.VISIBLE);
            productMods.setText(mods);
        } else {
            productMods.setVisibility(View.GONE);
        }

            // Order Notes
        TextView notesView = (TextView) view.findViewById(R.id.order_itm_notes);
        if (!TextUtils.isEmpty(item.getNotes())) {
            notesView.setVisibility(View.VISIBLE);
            notesView.setText(context.getString(R.string.product_note_prefix, item.getNotes()));
        } else {
            notesView.setVisibility(View.GONE);
        }

                // Increase quantity buttons
                increase.setOnClickListener((v) -> {
                    // The quantity is parsed from the row's own TextView, not the item, and capped
                    // at OrderItem.MAX_PRODUCT_COUNT; at the cap the click does nothing.
                    if(Integer.parseInt(quantity.getText().toString()) < OrderItem.MAX_PRODUCT_COUNT){
                        final int newQuantity = Integer.parseInt(quantity.getText().toString()) + 1;
                        updateQuantity(newQuantity, item);
                        price.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(
                                new BigDecimal(newQuantity)),
                                currencyCode));
                        quantity.setText(Integer.toString(newQuantity));

                        Animation bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);
                        quantity.startAnimation(bounce);
                    }
                });




            // Decrease quantity buttons
        decrease.setOnClickListener((v) -> {
            // Above 1 the quantity drops by one; at 1 the tap removes the item from the basket and
            // from the list.
            if(Integer.parseInt(quantity.getText().toString()) > 1){
                int newQuantity = Integer.parseInt(quantity.getText().toString()) - 1;
                updateQuantity(newQuantity, item);
                quantity.setText(Integer.toString(newQuantity));
                price.setText(Utils.formatPrice(item.getPriceIncludingModifiers().multiply(
                        new BigDecimal(newQuantity)),
                        currencyCode));

                Animation bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);
                quantity.startAnimation(bounce);
            } else {
               // position is the value captured when this row was bound; removeItem ignores it if
               // it no longer falls inside the list.
               removeItem(position, item);
            }
        });



        return view;
    }

    /**
     * Joins the modifier descriptions one per line with no trailing newline, turning line breaks
     * inside each description into spaces. For example, "Large" and "No\nice" give "Large\nNo
     * ice".
     */
    private String getMods(OrderItem item) {
        int count = 1;
        StringBuilder sb = new StringBuilder();
        int modifierCount = item.getItemModifiers().size();
        for (ItemModifier modifier : item.getItemModifiers()) {
            sb.append(modifier.getModiferDesc().replaceAll("\n", " "));
            if(count < modifierCount) {
                sb.append("\n");
                count++;
            }
        }
        return sb.toString();
    }

    protected void removeItem(int position, OrderItem item) {
        // Stops a position captured before the list shrank from reaching items.remove.
        if (getCount() == 0 || position >= getCount()) {
            return;
        }
        try {
            // remove the item from the cart
            Dao<OrderItem, Integer> dao = OrderItemDb.getDAO();
            DeleteBuilder<OrderItem, Integer> builder = dao.deleteBuilder();
            // Deletes by the item's id column, so only that stored row is removed.
            builder.where().eq("id", item.getId());
            builder.delete();
            // and from the adapter's list right now
            items.remove(position);
            notifyDataSetChanged();
            quantityObservable.onNext(null);
        } catch (Exception e) {
        }
    }

    /**
     * The in-memory quantity is set before the database update. If the update throws, the item
     * keeps the new quantity but no event is emitted.
     */
    private void updateQuantity(int newQuantity, OrderItem item) {
        try {
            // change quantity in the OrderItem
            item.setQuantity(newQuantity);
            // and save to db
            Dao<OrderItem, Integer> dao = OrderItemDb.getDAO();
            UpdateBuilder<OrderItem, Integer> builder = dao.updateBuilder();
            // Writes only the quantity column of the row whose id matches.
            builder.updateColumnValue("quantity", newQuantity);
            builder.where().eq("id", item.getId());
            builder.update();

            quantityObservable.onNext(null);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


}
