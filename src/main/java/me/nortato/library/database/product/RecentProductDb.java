package me.nortato.library.database.product;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.RecentProduct;

import rx.Observable;

public class RecentProductDb {

    public static Dao<RecentProduct, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(RecentProduct.class);
    }

    /**
     * Replaces the venue's recent products with these. Only the links are stored; the products
     * themselves are the rows the menu's products call saved. Runs on subscription and emits a
     * single null on success.
     */
    public static Observable<Void> saveRecentProductsToDb(final int venueId, final Product[] products) {
        return Observable.defer(() -> {
            try {
                getDAO().callBatchTasks(() -> {
                    DeleteBuilder<RecentProduct, Integer> delete = getDAO().deleteBuilder();
                    delete.where().eq("venueId", venueId);
                    delete.delete();
                    for (Product product : products) {
                        getDAO().create(new RecentProduct(venueId, product));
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
