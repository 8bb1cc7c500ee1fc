package me.nortato.library.entities.product;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A menu tab of a venue: 1 food, 2 drink, 3 deals, 4 recent.
 */
@DatabaseTable(tableName = "productgroups")
public class ProductGroup {

    @DatabaseField(id = true)
    private int id;

    public int getId() {
        return id;
    }
}
