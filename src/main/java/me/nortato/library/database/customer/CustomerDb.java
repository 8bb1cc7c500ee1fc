package me.nortato.library.database.customer;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.payment.PaymentCard;

/**
 * The database holds one customer, the signed-in one. Saving a customer takes over the stored
 * row, so its local id (and the orders pointing at it) stay the same.
 */
public class CustomerDb {

    public static Dao<Customer, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(Customer.class);
    }

    private static Dao<PaymentCard, Integer> getCardDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(PaymentCard.class);
    }

    /**
     * Null when no customer is stored.
     */
    public static Task<Customer> getCustomer() {
        return Task.callInBackground(() -> {
            return getDAO().queryBuilder().queryForFirst();
        });
    }

    /**
     * Saves the customer and replaces the stored cards with the customer's cards.
     */
    public static Task<Void> saveCustomerToDb(final Customer customer) {
        return Task.callInBackground(() -> {
            getDAO().callBatchTasks(() -> {
                saveCustomerBlocking(customer);

                // Copied first: for a customer read from the database, getCards() reads the
                // table that is cleared next.
                List<PaymentCard> cards = customer.getCards() == null ? null : new ArrayList<>(customer.getCards());
                DeleteBuilder<PaymentCard, Integer> cardDelete = getCardDAO().deleteBuilder();
                cardDelete.where().eq("customer_id", customer.getId());
                cardDelete.delete();
                if (cards != null) {
                    for (PaymentCard card : cards) {
                        card.setCustomer(customer);
                        getCardDAO().createOrUpdate(card);
                    }
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Saves the customer only; stored cards are left as they are.
     */
    public static Task<Void> saveCustomerToDbWithoutCards(final Customer customer) {
        return Task.callInBackground(() -> {
            saveCustomerBlocking(customer);
            return null;
        });
    }

    private static void saveCustomerBlocking(Customer customer) throws SQLException {
        // The server never sends the local id, so the stored row's id is reused.
        Customer stored = getDAO().queryBuilder().queryForFirst();
        if (stored != null) {
            customer.setId(stored.getId());
        }
        getDAO().createOrUpdate(customer);
    }
}
