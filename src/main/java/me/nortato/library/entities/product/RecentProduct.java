package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product the customer ordered recently at a venue. ProductDb joins products to this table and
 * orders them by its popularity.
 */
@DatabaseTable(tableName = "recent_products")
public class RecentProduct {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(index = true)
    private int venueId;
    @DatabaseField
    private float popularity;
    @DatabaseField(foreign = true, index = true)
    private Product product;

    public RecentProduct() {

    }

    public RecentProduct(int venueId, Product product) {
        this.venueId = venueId;
        this.product = product;
        this.popularity = product.getPopularity();
    }
}
