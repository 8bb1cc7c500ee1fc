/*
 * Reads and writes Order rows, with their items, modifiers and status references, through ORMLite
 * DAOs taken from the application's DatabaseHelper. Public methods wrap blocking queries in Bolts
 * background tasks or deferred RxJava Observables, so the SQL runs off the caller's thread when
 * the task starts or on subscription. An order whose orderStatusId is 0 is treated as the venue's
 * unsent order, and one whose orderid is greater than 0 as sent; both lookups delete a completed
 * order they find. addOrdersToDb stores whole orders, while updateOrderStatusesInDbBlocking
 * rewrites only their status columns.
 */
package me.nortato.library.database.order;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.UUID;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.customer.NortatoSession;

import rx.Observable;

public class OrderDb {

    /**
     * Fetched from the helper on each call; every method in this class goes through it.
     */
    public static Dao<Order, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(Order.class);
    }

    public static Task<Order> getUnsentOrderForVenue(final Venue venue, final boolean createIfNotExists) {
        return Task.callInBackground(() -> {
            return getUnsentOrderForVenueBlocking(venue, createIfNotExists);
        });
    }

    private static Order getUnsentOrderForVenueBlocking(Venue venue, boolean createIfNotExists) throws SQLException {
        // Only the first matching row is used, so if a venue has several unsent orders the rest
        // are ignored.
        Order order = getDAO().queryBuilder().where()
                .eq("venueId", venue.getId())
                .and()
                .eq("orderStatusId", 0) // unsent
                .queryForFirst();
        if (order != null) {
            // A completed order still at status 0 is deleted and treated as missing, so a caller
            // that asked for creation gets a fresh order instead.
            if (order.isCompleted()) {
                getDAO().delete(order);
                order = null;
            }
        }
        // With createIfNotExists false the result can be null. A new order gets a random UUID, the
        // venue's id and currency, and the dispatch type currently selected in OrderOptions. It is
        // inserted before being returned, so it already has a primary key.
        if (order == null && createIfNotExists) {
            order = new Order();
            order.setUuid(UUID.randomUUID().toString());
            order.setVenueId(venue.getId());
            order.setCurrencyCode(venue.getCurrencyCode());
            order.setDispatchType(OrderOptions.getSelectedDispatchType().getCodeValue());
            getDAO().create(order);
        }
        return order;
    }

    public static Task<Order> getOrderById(final int orderId) {
        return Task.callInBackground(() -> {
            return getOrderByIdBlocking(orderId);
        });
    }

    private static Order getOrderByIdBlocking(int orderId) throws SQLException {
        // Matches the orderid column, not the local primary key, and returns null when no row
        // matches.
        return getDAO()
                .queryBuilder().where()
                .eq("orderid", orderId)
                .queryForFirst();
    }

    public static Observable<Order> getUnsentOrderForVenueRx(int venueId) {
        // Deferred, so the query runs on subscription. It emits null when nothing matches and,
        // unlike getUnsentOrderForVenue, neither deletes completed orders nor creates one. SQL
        // errors go to onError.
        return Observable.defer(() -> {
            try {
                return Observable.just(OrderDb.getDAO().queryBuilder().where()
                        .eq("venueId", venueId)
                        .and()
                        .eq("orderStatusId", 0) // unsent
                        .queryForFirst());
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }


    public static Task deleteOrderForVenue(int venueId) {
        return Task.callInBackground(() -> {
            deleteOrderForVenueBlocking(venueId);
            return null;
        });
    }

    private static void deleteOrderForVenueBlocking(int venueId) throws SQLException {
        // Removes every order row for the venue, whatever its status.
        DeleteBuilder<Order, Integer> orderDelete = OrderDb.getDAO().deleteBuilder();
        orderDelete.where().eq("venueId", venueId);
        orderDelete.delete();
    }

    public static Task<Void> deleteOrder(final Order order) {
        return Task.callInBackground(() -> {
            getDAO().delete(order);
            return null;
        });
    }

    public static Task<Void> deleteSentOrders() {
        return Task.callInBackground(() -> {
           DeleteBuilder<Order, Integer> orderDelete = OrderDb.getDAO().deleteBuilder();
           // Deletes every row whose orderid is not 0, across all venues.
           orderDelete.where().not().eq("orderid", 0);
           orderDelete.delete();
           return null;
        });
    }

    public static Task<Order> getSentOrderForVenue(int venueId) {
        return Task.callInBackground(() -> {
            return getSentOrderForVenueBlocking(venueId);
        });
    }


    private static Order getSentOrderForVenueBlocking(int venueId) throws SQLException {
        QueryBuilder<Order, Integer> orderQ = OrderDb.getDAO().queryBuilder();
        // Returns null in three cases: no row, a completed order (which is deleted first), or a
        // row still at status 0. Only an order with a non-zero status that is not completed is
        // returned.
        orderQ.where().gt("orderId", 0).and().eq("venueId", venueId);
        Order order = orderQ.queryForFirst();
        if (order == null) {
            return null;
        } else if (order.isCompleted()) {
            // Order exists but we've moved on so purge
            OrderDb.getDAO().delete(order);
            return null;
        } else if (order.getOrderStatusId() == 0) {
            return null;
        } else {
            return order;
        }
    }


    /*
     * ADD ORDER DB ENTRY
     */
    public static Task<Void> addOrdersToDb(final Order[] orders) {
        return Task.callInBackground(() -> {
            // The whole array is written inside one ORMLite batch call, and each order is matched
            // against stored rows by its orderid.
            OrderDb.getDAO().callBatchTasks(() -> {
                for (Order order : orders) {
                    Order ormOrder = OrderDb.getDAO().queryBuilder().where()
                            .eq("orderid", order.getOrderid()).queryForFirst();
                    if (ormOrder == null) {
                        // New order: the customer comes from the current session, and the status
                        // id and reason are copied out of the nested status object into the
                        // order's own columns.
                        order.setCustomer(NortatoSession.getCurrentCustomer());
                        order.setOrderStatusId(order.getStatus().getStatusid());
                        order.setStatusUpdateReason(order.getStatus().getUpdate_reason());

                        // An OrderStatus carrying only the id is enough for the foreign reference;
                        // none of its other fields are set here.
                        OrderStatus status = new OrderStatus();
                        status.setId(order.getStatus().getStatusid());
                        order.setOrderStatus(status);

                        // The order is created before its items so that each item can reference
                        // the stored order row.
                        OrderDb.getDAO().create(order);

                        for (OrderItem orderItem : order.getBasketItems()) {
                            orderItem.setOrder(order);
                            // Each item is linked to the stored product with its venue product id.
                            // If no such product exists, a bare Product holding only that id is
                            // used.
                            Product product = ProductDb.getDAO().queryBuilder().where().eq("id", orderItem.getVenueProductId()).queryForFirst();
                            if (product == null) {
                                // Placeholder for a product that isn't in the database
                                product = new Product();
                                product.setId(orderItem.getVenueProductId());
                            }
                            orderItem.setProduct(product);
                            // Items and their modifiers are written with createOrUpdate, keyed on
                            // their own ids.
                            OrderItemDb.getDAO().createOrUpdate(orderItem);
                            for (ItemModifier modifier : orderItem.getItemModifiers()) {
                                ItemModifierDb.getDAO().createOrUpdate(modifier);
                            }
                        }
                    } else {
                        // Known order: copying the local primary key makes createOrUpdate update
                        // that row instead of inserting a second one. Basket items and modifiers
                        // are not rewritten on this path.
                        order.setId(ormOrder.getId()); // reuse the local primary key
                        order.setCustomer(NortatoSession.getCurrentCustomer());
                        order.setOrderStatusId(order.getStatus().getStatusid());
                        order.setStatusUpdateReason(order.getStatus().getUpdate_reason());

                        OrderStatus status = new OrderStatus();
                        status.setId(order.getStatus().getStatusid());
                        order.setOrderStatus(status);

                        OrderDb.getDAO().createOrUpdate(order);
                    }
                }
                return null;
            });
            return null;
        });
    }


    /**
     * UPDATE ORDER DB ENTRY
     */

    public static Task<Void> updateOrderStatusesInDb(final Order order) {
        return Task.callInBackground(() -> {
            updateOrderStatusesInDbBlocking(order);
            return null;
        });
    }

    public static void updateOrderStatusesInDbBlocking(final Order order) throws SQLException {
        UpdateBuilder<Order, Integer> orderUpdate = OrderDb.getDAO().updateBuilder();
        // Recomputes the food, drink and overall status ids on the order before they are read
        // below.
        order.updateOrderStatusIds();

        orderUpdate.updateColumnValue("foodStatusId", order.getFoodStatusId());
        orderUpdate.updateColumnValue("drinkStatusId", order.getDrinkStatusId());
        orderUpdate.updateColumnValue("orderStatusId", order.getOrderStatusId());
        orderUpdate.updateColumnValue("statusUpdateReason", order.getStatusUpdateReason());
        // Only these four columns change, on every row with the same orderid; all other rows and
        // columns are left as they are.
        orderUpdate.where().eq("orderid", order.getOrderid());
        orderUpdate.update();

    }

    public static Task<Void> saveOrderInDb(final Order order) {
        return Task.callInBackground(() -> {
            // The full row is written by primary key first, then the status columns are refreshed
            // through the orderid match.
            getDAO().createOrUpdate(order);
            updateOrderStatusesInDbBlocking(order);
            return null;
        });
    }

}
