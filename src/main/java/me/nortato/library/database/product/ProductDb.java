/*
 * Saves and reads a venue's products through ORMLite, joining to categories, modifiers and
 * recent-product rows as needed. A sync first deactivates: the setActiveToFalse methods clear the
 * active flag and pass the incoming array through, then addProductsToDbBlocking writes it. For
 * display, getProductsInSubCategoriesForCategory asks ProductCategoryDb for a category's ordered
 * sub-categories, then uses getProductsForSubCategory to pick each one's products. Popular
 * categories get the top products by popularity, the recent category gets recent products, and any
 * other category gets its sorted active products. Methods return Observables or Bolts tasks and
 * pass SQL errors on as failures.
 */
package me.nortato.library.database.product;

import bolts.Task;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.AppSettings;
import me.nortato.library.other.NortatoLog;

import rx.Observable;

public class ProductDb {

    public static Dao<Product, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(Product.class);
    }


    /**
     * The update runs at once when this method is called, not on subscription; the Observable only
     * re-emits the given array. Products are matched by venue and by a category_id equal to the
     * category's own id or to the id of any direct child.
     */
    public static Observable<Product[]> setActiveToFalseForProductsAtVenueInCategory(final Venue venue, final ProductCategory productCategory, final Product[] products) {
        try {
            QueryBuilder<ProductCategory, Integer> prodCatSub = ProductCategoryDb.getDAO().queryBuilder();
            prodCatSub.selectColumns("id");
            prodCatSub.where().eq("id", productCategory.getId()).or().eq("parentCategory_id", productCategory.getId());

            UpdateBuilder<Product, Integer> prodUpd = ProductDb.getDAO().updateBuilder();
            prodUpd.updateColumnValue("active", false);
            prodUpd.where().eq("venueId", venue.getId()).and().in("category_id", prodCatSub);
            prodUpd.update();

            return Observable.just(products);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    /**
     * Same pattern for the whole venue: every stored product there is set inactive, and the
     * incoming array is passed on unchanged.
     */
    public static Observable<Product[]> setActiveToFalseForAllProductsAtVenue(final int venueId, final Product[] products) {
        try {
            UpdateBuilder<Product, Integer> prodUpd = ProductDb.getDAO().updateBuilder();
            prodUpd.updateColumnValue("active", false);
            prodUpd.where().eq("venueId", venueId);
            prodUpd.update();

            return Observable.just(products);
        } catch (SQLException e) {
            return Observable.error(e);
        }
    }

    public static Observable<Void> addProductsToDbBlocking(final Product[] products, final boolean withModifiers) {
        try {
            // The writes run on the calling thread, not on subscription, and all of them happen
            // inside one batch call.
            final long start = System.currentTimeMillis();
            ProductDb.getDAO().callBatchTasks(() -> {
                for (Product product : products) {
                    // A bare ProductCategory carrying only the id is enough for ORMLite to store
                    // the foreign key.
                    ProductCategory productCategory = new ProductCategory();
                    productCategory.setId(product.getProductCategoryId());
                    product.setCategory(productCategory);
                    if (withModifiers) {
                        // Deprecate current product modifiers
                        UpdateBuilder<ProductModifier, Integer> modUpdate = ProductModifierDb.getDAO().updateBuilder();
                        modUpdate.where().eq("venueProductId", product.getId());
                        modUpdate.updateColumnValue("active", false);
                        modUpdate.update();
                        // Save modifiers for product
                        if (product.getProductModifiers() != null) {
                            for (ProductModifier productModifier : product.getProductModifiers()) {
                                productModifier.setProduct(product);
                                // Same bare-reference approach for the modifier category.
                                ModifierCategory modCategory = new ModifierCategory();
                                modCategory.setId(productModifier.getModifierCategoryId());
                                productModifier.setModifierCategory(modCategory);
                                ProductModifierDb.getDAO().createOrUpdate(productModifier);
                            }
                        }
                    }
                    ProductDb.getDAO().createOrUpdate(product);
                }
                return null;
            });
            int size = products.length;
            // Integer division truncates to whole seconds: 2500 ms logs as "time[2s]", and
            // anything under a second logs as 0.
            long time = (System.currentTimeMillis() - start) / 1000;
            NortatoLog.w(ProductDb.class, "addProductsToDbBlocking: products[" + size + "] withDetails[" + withModifiers + "] time[" + time + "s]");
            return Observable.just(null);
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static List<Product> getProductsForSubCategory(int venueId, ProductCategory category) throws SQLException {
        List<Product> products;
        // Matched against the literal "Popular". Code FAKE marks a popular section placed under
        // another category, and that category's parent is used as the real one.
        if (category.getDesc().equals("Popular")) {
            if ("FAKE".equals(category.getCode())) {
                // Fake sub-category for "Popular"
                long popularCount = AppSettings.getPopularSubCategoryCount(); // get count from settings
                ProductCategory realSubCategory = category.getParentCategory();
                QueryBuilder<ProductCategory, Integer> subCatQ = ProductCategoryDb.getDAO().queryBuilder();
                // Takes products in the parent or its direct children that share its group, active
                // at the venue, most popular first, capped by the configured count.
                subCatQ.selectColumns("id").where().eq("parentCategory_id", realSubCategory.getId()).or().eq("id", realSubCategory.getId());

                QueryBuilder<ProductCategory, Integer> selCatQ = ProductCategoryDb.getDAO().queryBuilder();
                selCatQ.where().eq("groupId", realSubCategory.getGroupId()).and().in("id", subCatQ);

                QueryBuilder<Product, Integer> prodQ = getDAO().queryBuilder();
                prodQ.join(selCatQ).orderBy("popularity", false).limit(popularCount).where().eq("venueId", venueId).and().eq("active", true);

                products = prodQ.query();
            } else {
                // Main popular category
                long popularCount = AppSettings.getPopularCategoryCount(); // get count from settings
                // Main popular category: every category in the group qualifies, so this returns
                // the top products by popularity across the whole group, up to the configured
                // count.
                QueryBuilder<ProductCategory, Integer> subCatQ = ProductCategoryDb.getDAO().queryBuilder();
                subCatQ.where().eq("groupId", category.getGroupId());

                QueryBuilder<Product, Integer> prodQ = getDAO().queryBuilder();
                prodQ.join(subCatQ).orderBy("popularity", false).limit(popularCount).where().eq("venueId", venueId).and().eq("active", true);
                products = prodQ.query();
            }
        } else if (category.getDesc().equals(NortatoApplication.getContext().getString(R.string.recent))) {
            // Recent rows are filtered by the venue id stored on the category; the venueId
            // parameter is not used in this branch. Only products with a recent entry appear,
            // ordered by that entry's popularity, with no active filter.
            QueryBuilder<RecentProduct, Integer> recentQ = RecentProductDb.getDAO().queryBuilder();
            recentQ.where().eq("venueId", category.getVenueId());

            QueryBuilder<Product, Integer> prodQ = ProductDb.getDAO().queryBuilder();

            prodQ
                .join(recentQ)
                // Order by a column of the joined recent_products table
                .orderByRaw("`recent_products`.`popularity` DESC");

            products = prodQ.query();
        }
        else {
            // Ordinary category: active products at the venue whose productCategoryId is this
            // category, sorted by sortOrder then name. Products of child categories are not
            // included.
            products = getDAO()
                    .queryBuilder()
                    .orderBy("sortOrder", true)
                    .orderBy("name", true)
                    .where()
                    .eq("productCategoryId", category.getId())
                    .and()
                    .eq("venueId", venueId)
                    .and()
                    .eq("active", true)
                    .query();
        }
        return products;
    }

    public static Observable<LinkedHashMap<ProductCategory, List<Product>>> getProductsInSubCategoriesForCategory(final Venue currentVenue, final ProductCategory productCategory) {
        return Observable.defer(() -> {
            try {
                // Get all direct sub-categories for the current category then for each one find products from those categories
                List<ProductCategory> categories = ProductCategoryDb.getSubCategoriesForProductCategoryBlocking(currentVenue, productCategory);
                LinkedHashMap<ProductCategory, List<Product>> groupedSubCategories = new LinkedHashMap<>();
                for (ProductCategory cat : categories) {
                    List<Product> products = getProductsForSubCategory(currentVenue.getId(), cat);
                    // Sub-categories with no products are left out. The LinkedHashMap keeps the
                    // order of the sub-category list, so a category with its own products comes
                    // first.
                    if (!products.isEmpty()) {
                        groupedSubCategories.put(cat, products);
                    }
                }
                return Observable.just(groupedSubCategories);
            } catch (SQLException e) {
                return Observable.error(e);
            }
        });
    }

    public static Task<Product> getByIdWithActiveProductModifiersOnly(final int id) {
        return Task.callInBackground(() -> {
            // Loads the product by primary key, replaces its modifier list with the active
            // modifiers only, and attaches the full category row in place of the bare reference.
            Product product = getDAO().queryForId(id);
            List<ProductModifier> productModifiers = ProductModifierDb.getDAO()
                    .queryBuilder()
                    .where()
                    .eq("venueProductId", product.getId())
                    .and()
                    .eq("active", true)
                    .query();
            product.setProductModifiers(productModifiers);
            // The category id is narrowed to int to match the DAO's Integer key.
            ProductCategory productCategory = ProductCategoryDb.getDAO().queryForId((int)product.getProductCategoryId());
            product.setCategory(productCategory);
            return product;
        });
    }
}
