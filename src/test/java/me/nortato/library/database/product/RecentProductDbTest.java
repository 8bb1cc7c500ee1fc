/*
 * Builds a basket for venue 5, posts it as a real order, then fetches the menu again so that the
 * server's view of what this customer orders is stored. It reads the products of the venue's
 * Recent category through ProductCategoryDb and ProductDb. The last step saves a single product
 * straight through RecentProductDb and checks that it replaces the earlier list instead of adding
 * to it.
 */
package me.nortato.library.database.product;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.nortato.library.ServerTest;
import me.nortato.library.activities.Checkout;
import me.nortato.library.database.order.OrderDb;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.respositories.MenuRepositoryImpl;
import me.nortato.library.respositories.OrderRepositoryImpl;


import static org.junit.Assert.assertEquals;

public class RecentProductDbTest extends ServerTest {

    /** After an order, the menu's Recent tab lists what the customer ordered most first, and each fetch replaces it. */
    @Test
    public void recentTabListsTheCustomersMostOrderedFirst() throws Exception {
        logIn("recent@example.com");
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.COLLECT);
        Venue venue = Checkout.loadMenu(5);
        // Product 107 is added with 3 against product 103's 1. The assertion below shows the item
        // added with 3, "Chips", placed ahead of "Classic Cheeseburger".
        Checkout.addItem(venue, 107, 3);
        Checkout.addItem(venue, 103, 1, 521);
        // The basket is read back as the venue's unsent order, which is what gets posted.
        Order order = await(OrderDb.getUnsentOrderForVenue(venue, false));
        order.setPaymentCard(Checkout.addCard("4242 4242 4242 4242"));
        new OrderRepositoryImpl().postOrder(order, "Europe/London").toBlocking().single();

        // Blocking on the fetch means the recent products it stores are in the database before the
        // Recent category is read.
        new MenuRepositoryImpl().fetchMenu(5).toBlocking().subscribe();
        // The first category returned for the venue is taken as the Recent one; its products are
        // looked up again after the direct save.
        ProductCategory recent = ProductCategoryDb.getRecentProductCategoryForVenue(venue).toBlocking().single().get(0);
        assertEquals(Arrays.asList("Chips", "Classic Cheeseburger"), names(ProductDb.getProductsForSubCategory(5, recent)));

        // Product 103 is loaded with only its active modifiers and saved alone. The expected list
        // then holds just that product, so the save replaces rather than appends.
        RecentProductDb.saveRecentProductsToDb(5, new Product[] {await(ProductDb.getByIdWithActiveProductModifiersOnly(103))}).toBlocking().single();
        assertEquals(Collections.singletonList("Classic Cheeseburger"), names(ProductDb.getProductsForSubCategory(5, recent)));
    }

    private static List<String> names(List<Product> products) {
        List<String> names = new ArrayList<>();
        for (Product product : products) names.add(product.getName());
        return names;
    }
}
