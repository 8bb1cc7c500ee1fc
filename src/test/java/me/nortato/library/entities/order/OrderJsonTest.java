/*
 * Serialises an OrderJson, built from an Order held only in memory, with Gson and inspects the
 * first element of its order_items array.
 */
package me.nortato.library.entities.order;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import me.nortato.library.ServerTest;
import me.nortato.library.entities.product.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class OrderJsonTest extends ServerTest {

    @Test
    public void aBasketItemNeverLoadedFromTheDatabaseIsSentWithoutModifiers() {
        Product product = new Product();
        product.setId(31);
        Order order = new Order();
        // The product has only an id set and was never loaded from the database, so it carries no
        // modifiers.
        order.getBasketItems().add(new OrderItem(product));

        JsonObject item = new Gson().toJsonTree(new OrderJson(order)).getAsJsonObject()
                .getAsJsonArray("order_items").get(0).getAsJsonObject();
        assertEquals(31, item.get("venueproductid").getAsInt());
        // The item_modifiers key is missing entirely rather than present as an empty array.
        assertFalse(item.has("item_modifiers"));
    }
}
