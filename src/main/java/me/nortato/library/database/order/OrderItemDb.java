package me.nortato.library.database.order;

import bolts.Task;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;

public class OrderItemDb {

    public static Dao<OrderItem, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(OrderItem.class);
    }

    /**
     * Stores the item as a new line of the order, with one ItemModifier row for each modifier
     * chosen for it. All rows are written in one batch.
     */
    public static Task<Void> addItemToOrder(final Order order, final OrderItem item) {
        return Task.callInBackground(() -> {
            getDAO().callBatchTasks(() -> {
                item.setOrder(order);
                getDAO().create(item);
                for (ProductModifier productModifier : item.getModifiers()) {
                    ItemModifierDb.getDAO().create(new ItemModifier(item, productModifier));
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Emits the number of items stored for the order with this local id.
     */
    public static Observable<Long> getCountOfItemsForOrderRx(final int orderId) {
        return Observable.defer(() -> {
            try {
                return Observable.just(getDAO().queryBuilder().where()
                        .eq("order_id", orderId)
                        .countOf());
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }
}
