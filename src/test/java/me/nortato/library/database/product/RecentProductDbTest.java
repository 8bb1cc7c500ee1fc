package me.nortato.library.database.product;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import me.nortato.library.ServerTest;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.database.order.OrderItemDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.helpers.PaymentCardHolder;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepositoryImpl;
import me.nortato.library.respositories.PaymentCardRepositoryImpl;
import me.nortato.library.respositories.VenueRepositoryImpl;

import bolts.Task;

import static org.junit.Assert.assertEquals;

public class RecentProductDbTest extends ServerTest {

    /** After an order, the menu's Recent tab lists what the customer ordered most first, and each fetch replaces it. */
    @Test
    public void recentTabListsTheCustomersMostOrderedFirst() throws Exception {
        logIn("recent@example.com");
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.COLLECT);
        Venue venue = new VenueRepositoryImpl().getVenueById(5).toBlocking().single();
        new MenuRepositoryImpl().fetchMenu(5).toBlocking().subscribe();
        Order order = await(OrderDb.getUnsentOrderForVenue(venue, true));
        OrderItem chips = new OrderItem(await(ProductDb.getByIdWithActiveProductModifiersOnly(107)));
        chips.setQuantity(3);
        await(OrderItemDb.addItemToOrder(order, chips));
        Product burger = await(ProductDb.getByIdWithActiveProductModifiersOnly(103));
        OrderItem burgerItem = new OrderItem(burger);
        burgerItem.addAllModifiers(burger.getProductModifiers().stream().filter(m -> m.getModifierId() == 521).collect(Collectors.toList()));
        await(OrderItemDb.addItemToOrder(order, burgerItem));
        order = await(OrderDb.getUnsentOrderForVenue(venue, false));
        order.setPaymentCard(addCard());
        new OrderRepositoryImpl().postOrder(order, "Europe/London").toBlocking().single();

        new MenuRepositoryImpl().fetchMenu(5).toBlocking().subscribe();
        ProductCategory recent = ProductCategoryDb.getRecentProductCategoryForVenue(venue).toBlocking().single().get(0);
        assertEquals(Arrays.asList("Chips", "Classic Cheeseburger"), names(ProductDb.getProductsForSubCategory(5, recent)));

        RecentProductDb.saveRecentProductsToDb(5, new Product[] {burger}).toBlocking().single();
        assertEquals(Collections.singletonList("Classic Cheeseburger"), names(ProductDb.getProductsForSubCategory(5, recent)));
    }

    private static PaymentCard addCard() {
        PaymentCardHolder holder = new PaymentCardHolder();
        holder.setCardNumber("4242 4242 4242 4242");
        holder.setCvv("123");
        holder.setExpiry("12/2030");
        holder.setName("Ann Lee");
        holder.setPostCode("WC2E 8QH");
        PaymentCardRepositoryImpl cards = new PaymentCardRepositoryImpl();
        AtomicReference<Object> added = new AtomicReference<>();
        cards.getEncryptionKey(key -> cards.addPaymentCard(holder.getSecurePaymentMethod(key), added::set, added::set), added::set);
        waitFor("the card", () -> added.get() != null);
        return (PaymentCard) added.get();
    }

    private static <T> T await(Task<T> task) throws InterruptedException {
        task.waitForCompletion();
        if (task.isFaulted()) throw new AssertionError(task.getError());
        return task.getResult();
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) names.add(product.getName());
        return names;
    }
}
