package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Group of product modifiers with the number of choices a customer must and may make. When
 * overridePrice is set, a chosen modifier's price replaces the product's price instead of adding
 * to it.
 */
@DatabaseTable(tableName = "modifiercategories")
public class ModifierCategory implements Serializable {

    @DatabaseField(id = true)
    private int id;
    @SerializedName("category_desc")
    @DatabaseField
    private String desc;
    @SerializedName("min_selection")
    @DatabaseField
    private int minSelection;
    @SerializedName("max_selection")
    @DatabaseField
    private int maxSelection;
    @SerializedName("override_price")
    @DatabaseField
    private boolean overridePrice;

    public String getDesc() {
        return desc;
    }

    public int getMinSelection() {
        return minSelection;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public boolean isOverridePrice() {
        return overridePrice;
    }

    public void setId(int id) {
        this.id = id;
    }
}
