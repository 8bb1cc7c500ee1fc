/*
 * Retrofit interface for a venue's products: all of them, only one category, or only one product
 * group. Each call sends order_type and detail as query parameters.
 */
package me.nortato.library.http;

import me.nortato.library.entities.product.Product;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ProductAPI {
        /**
         * detail is always present, as "true" or "false", because a primitive boolean is never
         * null. A null orderType drops order_type from the URL.
         */
        @GET("api/venues/{venue_id}/menu/products")
        Observable<Product[]> getProductsForVenue(
                @Path("venue_id") long venueId,
                @Query("order_type") String orderType,
                @Query("detail") boolean includeDetail);

        @GET("api/venues/{venue_id}/menu/categories/{category_id}/products")
        Observable<Product[]> getProductsForVenueAndCategory(
                @Path("venue_id") long venueId,
                @Path("category_id") long categoryId,
                @Query("order_type") String orderType,
                @Query("detail") boolean includeDetail);

        @GET("api/venues/{venue_id}/menu/groups/{group_id}/products")
        Observable<Product[]> getProductsForVenueAndGroup(
                @Path("venue_id") long venueId,
                @Path("group_id") int productGroupId,
                @Query("order_type") String orderType,
                @Query("detail") boolean includeDetail);
}
