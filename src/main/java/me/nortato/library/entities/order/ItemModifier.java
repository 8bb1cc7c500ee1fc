package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

import me.nortato.library.entities.product.ProductModifier;

/**
 * A modifier chosen for one order item. A basket line copies the description and price of its
 * product modifier; a sent order's lines get them from "modifier_desc" and "modifier_price".
 */
@DatabaseTable(tableName = "itemmodifiers")
public class ItemModifier {

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Rows go with their order item, as items go with their order.
     */
    @DatabaseField(foreign = true, columnDefinition = "integer references orderitems(id) on delete cascade", index = true)
    private OrderItem orderItem;
    /**
     * Loaded with its category, which the price calculation needs.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ProductModifier productModifier;
    @SerializedName("modifier_desc")
    @DatabaseField
    private String modiferDesc;
    @SerializedName("modifier_price")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal price;

    public ItemModifier() {

    }

    public ItemModifier(OrderItem orderItem, ProductModifier productModifier) {
        this.orderItem = orderItem;
        this.productModifier = productModifier;
        this.modiferDesc = productModifier.getModifierDescription();
        this.price = productModifier.getPrice();
    }

    public String getModiferDesc() {
        return modiferDesc;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public ProductModifier getProductModifier() {
        return productModifier;
    }
}
