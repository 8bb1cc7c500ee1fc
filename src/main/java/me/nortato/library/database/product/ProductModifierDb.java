/*
 * Stores product modifiers with ORMLite and exposes their DAO, which ModifierCategoryDb queries by
 * product. Writes happen in one batch, and only when the returned Observable is subscribed.
 */
package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

import rx.Observable;

public class ProductModifierDb {

    public static Dao<ProductModifier, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(ProductModifier.class);
    }

    /**
     * Runs on subscription and emits a single null on success. As in ProductDb, the product and
     * category are set as id-only references.
     */
    public static Observable<Void> addProductModifiersToDb(final ProductModifier[] productModifiers) {
        return Observable.defer(() -> {
            try {
                getDAO().callBatchTasks(() -> {
                    for (ProductModifier productModifier : productModifiers) {
                        // The stubs are built from getVenueProductId and getModifierCategoryId, so
                        // the stored foreign columns carry the same ids as those fields.
                        Product product = new Product();
                        product.setId(productModifier.getVenueProductId());
                        productModifier.setProduct(product);
                        ModifierCategory modCategory = new ModifierCategory();
                        modCategory.setId(productModifier.getModifierCategoryId());
                        productModifier.setModifierCategory(modCategory);
                        // Upserts by id, so a modifier already stored is overwritten. An exception
                        // anywhere in the batch reaches the subscriber as onError.
                        getDAO().createOrUpdate(productModifier);
                    }
                    return null;
                });
                return Observable.just(null);
            } catch (Exception e) {
                return Observable.error(e);
            }
        });
    }
}
