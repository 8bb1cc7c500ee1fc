/*
 * Opens the app's SQLite database through ORMLite, creating one table per entity class on first
 * install and rebuilding selected tables on a schema upgrade. onCreate and onUpgrade both end in
 * createTables, which creates only the tables that are missing, so an upgrade keeps every table
 * that dropTables leaves alone, along with its rows. onOpen turns on foreign key enforcement each
 * time a writable connection opens.
 */
package me.nortato.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.order.ItemModifier;
import me.nortato.library.entities.order.Order;
import me.nortato.library.entities.order.OrderHistory;
import me.nortato.library.entities.order.OrderItem;
import me.nortato.library.entities.order.OrderStatus;
import me.nortato.library.entities.payment.EncryptionKey;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.product.ModifierCategory;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.entities.product.ProductGroup;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.entities.product.RecentProduct;
import me.nortato.library.entities.venue.VenueLoad;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper. Raising it makes the platform call onUpgrade with
     * the stored old version, and dropTables compares against that old version.
     */
    public static final int DATABASE_VERSION = 98;
    private static final String BASE_DATABASE_NAME = "nortato.db";

    public DatabaseHelper(Context context) {
        // The file name comes from Utils per environment, so each environment gets its own
        // database file.
        super(context, Utils.getDatabaseNameForEnvironment(BASE_DATABASE_NAME), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTables(connectionSource);
        } catch (SQLException e) {
            NortatoLog.e(DatabaseHelper.class, e.getMessage());
            // A failed create is logged and then rethrown unchecked because this override cannot
            // throw SQLException, so the open that triggered it fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    private void createTables(ConnectionSource connectionSource) throws SQLException {
        // createTableIfNotExists leaves existing tables untouched. onUpgrade relies on this when
        // it calls onCreate again to restore only the tables it dropped.
        TableUtils.createTableIfNotExists(connectionSource, Customer.class);
        TableUtils.createTableIfNotExists(connectionSource, PaymentCard.class);

        TableUtils.createTableIfNotExists(connectionSource, ItemModifier.class);
        TableUtils.createTableIfNotExists(connectionSource, Order.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderItem.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderStatus.class);

        TableUtils.createTableIfNotExists(connectionSource, ModifierCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, Product.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductCategory.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductGroup.class);
        TableUtils.createTableIfNotExists(connectionSource, ProductModifier.class);

        TableUtils.createTableIfNotExists(connectionSource, OrderHistory.class);

        TableUtils.createTableIfNotExists(connectionSource, EncryptionKey.class);

        TableUtils.createTableIfNotExists(connectionSource, VenueLoad.class);
        TableUtils.createTableIfNotExists(connectionSource, RecentProduct.class);
    }

    private void dropTables(ConnectionSource connectionSource, int oldVersion) throws SQLException {
        // On upgrade need to drop tables - refactor this to remove/ add columns to automatically create data on upgrade

        if (oldVersion < 98) {
            // The true argument makes ORMLite ignore errors, so a table that does not exist does
            // not abort the upgrade. Example: an install at version 97 loses its product modifier,
            // order item and order tables here and gets them back empty from onCreate, while an
            // install already at 98 drops nothing.
            TableUtils.dropTable(connectionSource, ProductModifier.class, true);
            TableUtils.dropTable(connectionSource, OrderItem.class, true);
            TableUtils.dropTable(connectionSource, Order.class, true);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            dropTables(connectionSource, oldVersion);
            // Recreates the tables just dropped; tables that still exist are left as they are.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            String msg = e.getMessage();
            NortatoLog.e(DatabaseHelper.class, "Can't drop databases\n" + msg);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        // Only delegates to the ORMLite helper's close.
        super.close();
    }
}
