/*
 * Exposes the ORMLite DAO for ItemModifier rows through the application's database helper;
 * OrderItemDb uses it to write one row per chosen modifier.
 */
package me.nortato.library.database.order;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.order.ItemModifier;

public class ItemModifierDb {

    public static Dao<ItemModifier, Integer> getDAO() throws SQLException {
        return NortatoApplication.getInstance().getDatabaseHelper()
                .getDao(ItemModifier.class);
    }
}
