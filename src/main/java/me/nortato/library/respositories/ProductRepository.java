package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;

import rx.Observable;

/**
 * Refreshes a venue's products from the server into the database, and reads them back as rows for
 * the category lists.
 */
public interface ProductRepository {

    Observable<?> updateProductsForVenueAndCategory(Venue venue, ProductCategory category);

    Observable<?> updateProductModifiersForGroup(Venue venue, int productGroupId);

    Observable<List<CategoryAdapter.LineItem>> getProductsAndSubCategoriesForCategory(Venue venue, ProductCategory category);
}
