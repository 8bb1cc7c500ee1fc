/*
 * Loads a venue's menu by starting five server fetches together: product groups, product
 * categories, modifier categories, products and a fixed product group. Each fetch except the
 * groups one is saved into its local database table and then turned into a null marker. The groups
 * are put on the current venue. The caller receives one null item once every part has finished.
 */
package me.nortato.library.respositories;

import me.nortato.library.NortatoApplication;
import me.nortato.library.database.product.ModifierCategoryDb;
import me.nortato.library.database.product.ProductCategoryDb;
import me.nortato.library.database.product.ProductDb;
import me.nortato.library.database.product.RecentProductDb;
import me.nortato.library.entities.order.OrderOptions;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.http.MenuAPI;
import me.nortato.library.http.ProductAPI;
import me.nortato.library.http.VenueAPI;

import retrofit2.Retrofit;

import rx.Observable;

public class MenuRepositoryImpl implements MenuRepository {

    VenueAPI venueAPI;
    ProductAPI productAPI;
    MenuAPI menuAPI;

    /**
     * All three API services come from the application's shared Retrofit instance.
     */
    public MenuRepositoryImpl() {
        Retrofit retrofit = NortatoApplication.getRetrofit();
        this.venueAPI = retrofit.create(VenueAPI.class);
        this.productAPI = retrofit.create(ProductAPI.class);
        this.menuAPI = retrofit.create(MenuAPI.class);
    }

    @Override
    public Observable<Void> fetchMenu(int venueId) {

        // Zip waits for one item from each of the five sources before calling the combiner, and
        // any source's error fails the whole menu load. Only the product groups carry data; the
        // other four items only show that their save steps ran. The selected order type is read
        // separately for the category and product fetches.
        Observable<Venue> venueObs = Observable
                .zip(menuAPI.getProductGroupsForVenue(venueId),
                        getProductCategories(venueId, OrderOptions.getSelectedOrderType()),
                        getModifierCategories(venueId),
                        getProducts(venueId, OrderOptions.getSelectedOrderType()),
                        getRecentProducts(venueId),
                        (productGroups, productCategoryVoid, modifierCategoryVoid, productVoid, recentProductVoid) -> {
                            // Stores the groups on the shared current venue rather than on a copy,
                            // so other readers of that venue see them.
                            Venue venue = Venue.getCurrentVenue();
                            venue.setProductGroups(productGroups);
                            return venue;
                        });

        // Replaces the venue with a single null item, since callers only need to know the load
        // finished.
        return venueObs.flatMap(venue -> Observable.just(null));
    }

    private Observable<Void> getProducts(int venueId, String orderType) {
        // The fetched array passes through the venue-wide deactivation step, then the blocking
        // insert with the true flag, and ends as a null marker.
        return productAPI
                .getProductsForVenue(venueId, orderType, true)
                .flatMap(products -> ProductDb.setActiveToFalseForAllProductsAtVenue(venueId, products))
                .flatMap(products -> ProductDb.addProductsToDbBlocking(products, true))
                .flatMap(o -> Observable.just(null));
    }

    private Observable<Void> getRecentProducts(int venueId) {
        // Fixed group id used for recent products.
        int recentProductGroupId = 4;
        return productAPI
                .getProductsForVenueAndGroup(venueId, recentProductGroupId, OrderOptions.getSelectedOrderType(), true)
                .flatMap(products -> RecentProductDb.saveRecentProductsToDb(venueId, products))
                .flatMap(v -> Observable.just(null));
    }

    private Observable<Void> getModifierCategories(int venueId) {
        // Modifier categories are not filtered by order type, unlike the product category and
        // product fetches.
        return menuAPI
                .getModifierCategoriesForVenue(venueId)
                .flatMap(ModifierCategoryDb::addModifierCategoriesToDb)
                .flatMap(v -> Observable.just(null));
    }

    private Observable<Void> getProductCategories(int venueId, String orderType) {
        return menuAPI
                .getProductCategoriesForVenue(venueId, orderType)
                .flatMap(categories -> ProductCategoryDb.addProductCategoriesForVenueToDb(venueId, categories))
                .flatMap(o -> Observable.just(null));
    }
}
