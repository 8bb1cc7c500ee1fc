/*
 * Keeps a venue's products in the local database up to date from the server, and builds the
 * category screen's list rows from stored data. Updates fetch with the selected order type, then
 * pass the results through database steps in turn. Line items pair each subcategory header with
 * its products and carry a running count.
 */
package me.nortato.library.respositories;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.nortato.library.NortatoApplication;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.database.product.ProductModifierDb;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.ProductAPI;
import me.nortato.library.other.NortatoLog;

import retrofit2.Retrofit;

import rx.Observable;

public class ProductRepositoryImpl implements ProductRepository {

    ProductAPI productAPI;

    public ProductRepositoryImpl() {
        Retrofit retrofit = NortatoApplication.getRetrofit();
        this.productAPI = retrofit.create(ProductAPI.class);
    }

    /**
     * Log times cover the fetch and both database steps, because the log runs on completion or
     * error.
     */
    @Override
    public Observable<?> updateProductsForVenueAndCategory(Venue venue, ProductCategory category) {

        long start = System.currentTimeMillis();

        Observable<?> products = productAPI
                .getProductsForVenueAndCategory(venue.getId(), category.getId(), OrderOptions.getSelectedOrderType(), true)
                .flatMap(p -> ProductDb.setActiveToFalseForProductsAtVenueInCategory(venue, category, p))
                .flatMap(p -> ProductDb.addProductsToDbBlocking(p, true));

        // Kept in locals so the log lambda does not need the venue and category objects.
        int venueId = venue.getId();
        long categoryId = category.getId();

        // Logged once the fetch and save have ended, so the time covers them.
        return products.doOnTerminate(() -> {
            // Whole seconds by integer division; for example, 2500 ms logs as "2s".
            long elapsed = (System.currentTimeMillis() - start) / 1000;
            NortatoLog.w(ProductRepositoryImpl.class, "updateProductsForVenueAndCategory: venue[" + venueId + "] category[" + categoryId + "] time[" + elapsed + "s]");
        });
    }

    @Override
    public Observable<?> updateProductModifiersForGroup(Venue venue, int productGroupId) {
        // Splits the fetched array into single products and takes each one's modifier list,
        // skipping null lists. Each list is saved as an array, so one database write is emitted
        // per product that has modifiers.
        return productAPI
                .getProductsForVenueAndGroup(venue.getId(), productGroupId, OrderOptions.getSelectedOrderType(), true)
                .flatMapIterable(products -> Arrays.asList(products))
                .flatMap(p -> Observable.just(p.getProductModifiers()))
                .filter(pm -> pm != null)
                .flatMap(p -> ProductModifierDb.addProductModifiersToDb(p.toArray(new ProductModifier[p.size()])));
    }

    @Override
    public Observable<List<CategoryAdapter.LineItem>> getProductsAndSubCategoriesForCategory(Venue venue, ProductCategory category) {
        return ProductDb.getProductsInSubCategoriesForCategory(venue, category)
                .flatMap(p -> createLineItemsFromMap(p));
    }

    /**
     * A header takes the current count, which then goes up by one; its products all share the
     * value after it, then the count skips past them. For example, A with 2 products and B with 1
     * gives A=0, its products 1 and 1, B=3, B's product 4. Order follows the map's iteration
     * order.
     */
    private Observable<List<CategoryAdapter.LineItem>> createLineItemsFromMap(Map<ProductCategory, List<Product>> map) {

        List<CategoryAdapter.LineItem> lineItems = new ArrayList<>();

        int lineItemCount = 0;

        for (Map.Entry<ProductCategory, List<Product>> categoryListEntry : map.entrySet()) {

            ProductCategory category = categoryListEntry.getKey();
            lineItems.add(new CategoryAdapter.LineItem(category, lineItemCount++));

            for (Product product : categoryListEntry.getValue())
                lineItems.add(new CategoryAdapter.LineItem(product, lineItemCount));

            lineItemCount = lineItemCount + categoryListEntry.getValue().size();
        }

        return Observable.just(lineItems);
    }
}
