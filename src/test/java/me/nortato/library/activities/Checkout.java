package me.nortato.library.activities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.nortato.library.ServerTest;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

import static me.nortato.library.ServerTest.await;
import static me.nortato.library.ServerTest.waitFor;

/**
 * What checkout needs, made the way the app makes it: a customer signed up and logged in, a card
 * sent with its number RSA-encrypted, and a basket stored as AddProductActivity stores it.
 */
public final class Checkout {

    private static int customers;

    /** Signs up and logs in a new customer, with the phone number the delivery form needs. */
    static void logIn() {
        ServerTest.logIn("checkout" + (++customers) + "-" + System.nanoTime() + "@example.com");
    }

    /** Adds a card as CreditCardPresenter does: the server's key encrypts number and CVV. */
    public static PaymentCard addCard(String number) {
        PaymentCardHolder holder = new PaymentCardHolder();
        holder.setCardNumber(number);
        holder.setCvv("123");
        holder.setExpiry("12/2030");
        holder.setName("Ann Lee");
        holder.setPostCode("WC2E 8QH");
        PaymentCardRepositoryImpl cards = new PaymentCardRepositoryImpl();
        AtomicReference<Object> done = new AtomicReference<>();
        cards.getEncryptionKey(key -> cards.addPaymentCard(holder.getSecurePaymentMethod(key),
                done::set, error -> done.set("" + error)), error -> done.set("" + error));
        waitFor("card", () -> done.get() != null);
        return (PaymentCard) done.get();
    }

    /** Loads the venue and menu as ProductActivity does, then adds the product as AddProductActivity does. */
    static void fillBasket(int venueId, int productId, int quantity) {
        addItem(loadMenu(venueId), productId, quantity);
    }

    /** As MainActivity.loadVenueThenMenu: the venue (now the current one) and its menu in the tables. */
    public static Venue loadMenu(int venueId) {
        Venue venue = new VenueRepositoryImpl().getVenueById(venueId).toBlocking().single();
        new MenuRepositoryImpl().fetchMenu(venueId).toBlocking().subscribe();
        return venue;
    }

    /** As AddProductActivity.addItem: the product from the menu tables with the chosen modifiers. */
    public static void addItem(Venue venue, int productId, int quantity, int... modifierIds) {
        Product product = await(ProductDb.getByIdWithActiveProductModifiersOnly(productId));
        OrderItem item = new OrderItem(product);
        item.setQuantity(quantity);
        List<ProductModifier> chosen = new ArrayList<>();
        for (int modifierId : modifierIds) {
            for (ProductModifier m : product.getProductModifiers()) {
                if (m.getModifierId() == modifierId) chosen.add(m);
            }
        }
        item.addAllModifiers(chosen);
        await(OrderItemDb.addItemToOrder(await(OrderDb.getUnsentOrderForVenue(venue, true)), item));
    }

    /** The checkout choices are process-wide: back to those of a fresh start. */
    static void resetOptions() {
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.NONE);
        OrderOptions.setSelectedTableNumber(null);
        OrderOptions.setSelectedAddress(null);
        OrderOptions.setAddressConfirmed(false);
        OrderOptions.setAgeConfirmedCheckout(false);
    }

    /** The venue's unsent order as stored, or null. */
    static Order storedOrder(int venueId) {
        return OrderDb.getUnsentOrderForVenueRx(venueId).toBlocking().single();
    }
}
