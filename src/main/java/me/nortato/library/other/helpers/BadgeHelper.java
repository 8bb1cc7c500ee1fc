/*
 * Tracks the total item quantity in an order's basket for a badge, and flags whether that total
 * grew since the previous order passed in, so the badge can animate.
 */
package me.nortato.library.other.helpers;

import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderItem;

public class BadgeHelper {
    private int basketSize;
    private boolean shouldAnimate;

    public void setOrder(Order order) {
        if(order == null) {
            basketSize = 0;
            shouldAnimate = false;
            return;
        }

        int total = 0;
        for (OrderItem basketItem : order.getBasketItems()) {
            total += basketItem.getQuantity();
        }
        // Only growth animates: going from 2 to 5 items sets the flag, while going from 5 to 3
        // clears it.
        shouldAnimate = (basketSize < total);
        basketSize = total;
    }

    public boolean animate() {
        return shouldAnimate;
    }

    public boolean isEmpty() {
        return basketSize == 0;
    }

    public String getBasketSize() {
        return String.valueOf(basketSize);
    }
}
