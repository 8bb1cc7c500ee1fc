/*
 * Stores and queries a venue's product category tree: top-level categories per group,
 * sub-categories linked through parentCategory_id, and product counts per category. A sync marks
 * all of a venue's categories inactive and then saves the supplied ones, so the read queries that
 * filter on active see only what the last sync re-saved. Most reads return deferred RxJava
 * Observables, while the blocking sub-category lookup is called from ProductDb. Group 4 is not
 * read from the table but answered with a single in-memory "recent" category.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.venue.Venue;

import rx.Observable;

public class ProductCategoryDb {
    private ProductCategoryDb() {
    }

    public static Dao<ProductCategory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(ProductCategory.class);
    }

    public static Observable<Void> addProductCategoriesForVenueToDb(final int venueId, final ProductCategory[] categories) {
        return Observable.defer(() -> {
            try {
                getDAO().callBatchTasks(() -> {
                    // Every category of the venue is set inactive before the array is saved as
                    // supplied. A category left out of this sync stays in the table with active
                    // false and drops out of the reads below.
                    UpdateBuilder<ProductCategory, Integer> updBuilder = getDAO().updateBuilder();
                    updBuilder.where().eq("venueId", venueId);
                    updBuilder.updateColumnValue("active", false);
                    updBuilder.update();
                    for (ProductCategory category : categories) {
                        category.setVenueId(venueId);
                        getDAO().createOrUpdate(category);
                        // Only one level of nesting is walked: sub-categories get the venue id and
                        // their parent reference, but their own sub-categories are not saved here.
                        for (ProductCategory subCategory : category.getSubCategories()) {
                            subCategory.setVenueId(venueId);
                            subCategory.setParentCategory(category);
                            getDAO().createOrUpdate(subCategory);
                        }
                    }
                    return null;
                });
                // Emits a single null on success; any exception from the batch goes to onError.
                return Observable.just(null);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    public static Observable<List<ProductCategory>> getProductCategoriesForVenueAndGroup(final Venue currentVenue, final int groupId) {

        // Group 4 skips the database and returns the single category built by
        // getRecentProductCategoryForVenue.
        if (groupId == 4) {
            return getRecentProductCategoryForVenue(currentVenue);
        } else {
            return Observable.defer(() -> {
                try {
                    // Returns top-level, active categories of the group at the venue, in ascending
                    // sortOrder.
                    return Observable.just(getDAO().queryBuilder()
                            .orderBy("sortOrder", true)
                            .where()
                            .eq("groupId", groupId)
                            .and()
                            .eq("venueId", currentVenue.getId())
                            .and()
                            .isNull("parentCategory_id")
                            .and()
                            .eq("active", true)
                            .query());
                } catch (SQLException e) {
                    return Observable.error(e);
                }
            });
        }
    }

    public static Observable<List<ProductCategory>> getRecentProductCategoryForVenue(final Venue currentVenue) {
        // Built in memory and never saved: id -1, the localized "recent" label as its description,
        // and group 4. ProductDb.getProductsForSubCategory recognizes it by that description.
        ProductCategory category = new ProductCategory(); //fake
        category.setDesc(NortatoApplication.getContext().getString(R.string.recent));
        category.setId(-1L);
        category.setVenueId(currentVenue.getId());
        category.setActive(true);
        category.setGroupId(4);
        return Observable.just(Collections.singletonList(category));
    }

    public static List<ProductCategory> getSubCategoriesForProductCategoryBlocking(final Venue currentVenue, final ProductCategory productCategory) throws SQLException {
        // Direct active children of the category at this venue, in sortOrder.
        List<ProductCategory> currentLevelCategories = ProductCategoryDb.getDAO().queryBuilder()
                .orderBy("sortOrder", true)
                .where()
                .eq("parentCategory_id", productCategory.getId())
                .and()
                .eq("venueId", currentVenue.getId())
                .and()
                .eq("active", true)
                .query();

        // A category whose description equals the localized popular or recent label is appended to
        // its own child list, so its own products are listed after its children.
        if (productCategory.getDesc().equals(NortatoApplication.getContext().getString(R.string.popular))) {
            currentLevelCategories.add(productCategory);
        }
        if (productCategory.getDesc().equals(NortatoApplication.getContext().getString(R.string.recent))) {
            currentLevelCategories.add(productCategory);
        }
        // A category that holds products directly is put first. With withSubcategories false only
        // its own productCategoryId is counted, so products of children do not count. Example: a
        // category with 3 own products and 2 children yields [itself, child1, child2].
        if (ProductCategoryDb.countOfProductsInCategoryAtVenue(productCategory, currentVenue.getId(), false) > 0) {
            currentLevelCategories.add(0, productCategory);
        }
        return currentLevelCategories;
    }


    private static long countOfProductsInCategoryAtVenue(ProductCategory category, int venueId, boolean withSubcategories) throws SQLException {

        // With subcategories, this counts active products at the venue whose category is this one
        // or a direct child and shares its groupId, by joining Product to that category subquery.
        // Without subcategories, it counts products by venue and productCategoryId only, active or
        // not.
        if (withSubcategories) {
            QueryBuilder<ProductCategory, Integer> subCatQ = getDAO().queryBuilder();
            subCatQ.selectColumns("id").where().eq("parentCategory_id", category.getId()).or().eq("id", category.getId());

            QueryBuilder<ProductCategory, Integer> selCatQ = getDAO().queryBuilder();
            selCatQ.where().eq("groupId", category.getGroupId()).and().in("id", subCatQ);

            QueryBuilder<Product, Integer> prodQ = ProductDb.getDAO().queryBuilder();
            prodQ.join(selCatQ).where().eq("venueId", venueId).and().eq("active", true);

            return prodQ.countOf();
        } else {
            return ProductDb
                    .getDAO()
                    .queryBuilder()
                    .where()
                    .eq("venueId", venueId)
                    .and()
                    .eq("productCategoryId", category.getId())
                    .countOf();
        }
    }

    public static Observable<Long> getCountForVenue(final int venueId) {
        return Observable.defer(() -> {
            try {
                // Counts every category row stored for the venue, including inactive ones and
                // sub-categories.
                return Observable.just(ProductCategoryDb
                        .getDAO()
                        .queryBuilder()
                        .where()
                        .eq("venueId", venueId)
                        .countOf());

            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }


}
