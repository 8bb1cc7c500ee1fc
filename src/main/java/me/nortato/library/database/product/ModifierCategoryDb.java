/*
 * Stores modifier categories and reads a product's modifiers grouped by category.
 * addModifierCategoriesToDb writes its batch only when subscribed. The product query reads
 * ProductModifier rows through ProductModifierDb's DAO and groups them in a single pass, keeping
 * the query's order.
 */
package me.nortato.library.database.product;

import bolts.Task;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;

public class ModifierCategoryDb {

    public static Dao<ModifierCategory, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(ModifierCategory.class);
    }

    /**
     * Runs on subscription and emits a single null on success.
     */
    public static Observable<Void> addModifierCategoriesToDb(final ModifierCategory[] categories) {
        return Observable.defer(() -> {
            // Failures from the batch, including SQLException, reach the subscriber as onError
            // instead of being thrown.
            try {
                getDAO().callBatchTasks(() -> {
                    for (ModifierCategory category : categories) {
                        // createOrUpdate matches on id, so a stored category is overwritten and a
                        // new one is inserted. If the array repeats an id, the last entry wins.
                        getDAO().createOrUpdate(category);
                    }
                    return null;
                });
                return Observable.just(null);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }

    /**
     * The product's active modifiers in sortOrder, grouped under their categories. Categories come
     * in the order their first modifier does; the map keys are the modifiers' own category
     * objects, one per category.
     */
    public static Task<LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>>> getModifierCategoriesWithProductModifiersForProduct(final Product product) {
        return Task.callInBackground(() -> {
            List<ProductModifier> productModifiers = ProductModifierDb.getDAO()
                    .queryBuilder()
                    .orderBy("sortOrder", true)
                    .where()
                    .eq("venueProductId", product.getId())
                    .and()
                    .eq("active", true)
                    .query();

            // Grouping is keyed by category id rather than by the category object, so modifiers of
            // one category share one key object whatever equals the category objects use.
            LinkedHashMap<Integer, ModifierCategory> categoriesById = new LinkedHashMap<>();
            LinkedHashMap<ModifierCategory, ArrayList<ProductModifier>> map = new LinkedHashMap<>();
            for (ProductModifier productModifier : productModifiers) {
                ModifierCategory category = categoriesById.get(productModifier.getModifierCategoryId());
                if (category == null) {
                    // The first modifier's category object becomes the key, and later modifiers of
                    // that category are filed under it. For example, modifiers in sortOrder with
                    // category ids 5, 3, 5 give keys for 5 then 3, with 5 holding two modifiers.
                    category = productModifier.getModifierCategory();
                    categoriesById.put(productModifier.getModifierCategoryId(), category);
                    map.put(category, new ArrayList<>());
                }
                // map.get finds the list because this same key object was put into map when the
                // category was first seen.
                map.get(category).add(productModifier);
            }
            return map;
        });
    }
}
