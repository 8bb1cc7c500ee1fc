/*
 * Retrofit interface for a venue's menu. Each call puts venue_id into the path and returns an
 * RxJava Observable of the array parsed from the reply.
 */
package me.nortato.library.http;

import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductGroup;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MenuAPI {
        /**
         * A null orderType leaves order_type out of the URL, since Retrofit skips null query
         * values.
         */
        @GET("api/venues/{venue_id}/menu/categories")
        Observable<ProductCategory[]> getProductCategoriesForVenue(@Path("venue_id") int venueId, @Query("order_type") String orderType);

        @GET("api/venues/{venue_id}/modifiers/categories")
        Observable<ModifierCategory[]> getModifierCategoriesForVenue(@Path("venue_id") int venueId);

        @GET("api/venues/{venue_id}/menu/groups")
        Observable<ProductGroup[]> getProductGroupsForVenue(@Path("venue_id") int venueId);
}
