/*
 * Modifier row for the ORMLite table "productmodifiers", also filled by Gson. Each row links to a
 * Product through a foreign column that is not auto-refreshed, and to a ModifierCategory that is
 * refreshed one level deep. Product's glass/bottle detection reads a modifier's category, active,
 * in-stock and description values, and hasActiveProductModifiers reads only the active flag.
 * mostPopular is not stored and is set only through its setter.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

@DatabaseTable(tableName = "productmodifiers")
public class ProductModifier {

    /**
     * Primary key; modifierId and venueProductId are other ids read from JSON.
     */
    @DatabaseField(id = true)
    private long id;

    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal price;

    /**
     * The raw category id from JSON, kept alongside the modifierCategory object.
     */
    @SerializedName("modifier_category_id")
    @DatabaseField
    private int modifierCategoryId;

    @DatabaseField
    private float popularity;

    @SerializedName("venue_product_id")
    @DatabaseField
    private int venueProductId;

    @SerializedName("modifier_desc")
    @DatabaseField
    private String modifierDescription;

    @SerializedName("active")
    @DatabaseField
    private boolean active;

    @SerializedName("modifier_id")
    @DatabaseField
    private int modifierId;

    /**
     * Auto-refreshed when read, so Product.hasGlass and hasBottle can call getModifierCategory on
     * modifiers loaded from the database.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private ModifierCategory modifierCategory;

    @SerializedName("sort_order")
    @DatabaseField
    private int sortOrder;

    @SerializedName("default_selected")
    @DatabaseField
    private boolean selectedByDefault;

    @SerializedName("in_stock")
    @DatabaseField
    private boolean inStock;

    private boolean mostPopular = false;

    /**
     * Not auto-refreshed, so a modifier read from the table holds only the product's id until it
     * is refreshed. This column is what fills Product.productModifiers.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = false)
    private Product product;

    public float getPopularity() {
        return popularity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public long getId() {
        return id;
    }

    public int getModifierId() {
        return modifierId;
    }

    public int getModifierCategoryId() {
        return modifierCategoryId;
    }

    public String getModifierDescription() {
        return modifierDescription;
    }

    public boolean isActive() {
        return active;
    }

    public Product getProduct() {
        return product;
    }

    public int getVenueProductId() {
        return venueProductId;
    }

    public ModifierCategory getModifierCategory() {
        return modifierCategory;
    }

    public boolean isMostPopular() {
        return mostPopular;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isSelectedByDefault() {
        return selectedByDefault;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setModifierCategory(ModifierCategory modifierCategory) {
        this.modifierCategory = modifierCategory;
    }

    public void setMostPopular(boolean mostPopular) {
        this.mostPopular = mostPopular;
    }

    public boolean isInStock() {
        return inStock;
    }
}
