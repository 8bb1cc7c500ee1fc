/*
 * Plain data holder for one product click: the product, its list position and the click's X and Y
 * coordinates.
 */
package me.nortato.library.events;

import me.nortato.library.entities.product.Product;

public class ProductClickEvent {
    public Product product;
    public int position;
    public float clickX;
    public float clickY;

    public ProductClickEvent() {

    }
}
