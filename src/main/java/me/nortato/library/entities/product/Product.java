/*
 * Product row for the ORMLite table "products", also filled by Gson through the @SerializedName
 * keys. It holds a single price and an optional min/max range, tax flags, modifiers as a foreign
 * collection and a category that is auto-refreshed one level deep. Besides plain accessors, it
 * picks a wine-serving drawable by searching the name and modifiers for "GLASS" and "BOTTLE". It
 * also formats either the single price or a min–max range in a venue's currency. venue is not
 * persisted and getMaxMinFormattedPrice takes its venue as a parameter.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.other.Utils;

@DatabaseTable(tableName = "products")
public class Product {

    /**
     * id is the table's primary key; productId and venueId are separate indexed columns read from
     * "product_id" and "venue_id".
     */
    @DatabaseField(id = true)
    private int id;
    @SerializedName("product_id")
    @DatabaseField(index = true)
    private int productId;
    @SerializedName("venue_id")
    @DatabaseField(index = true)
    private int venueId;
    @SerializedName("product_name")
    @DatabaseField(canBeNull = false)
    private String name;
    @Expose
    @DatabaseField(canBeNull = false, dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal price;
    @SerializedName("in_stock")
    @DatabaseField
    private boolean inStock;
    @SerializedName("image_thumb_url")
    @DatabaseField
    private String imageUrl;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private float popularity;
    @DatabaseField
    private BigDecimal price_max;
    @DatabaseField
    private BigDecimal price_min;
    @SerializedName("product_desc")
    @DatabaseField
    private String desc;
    @SerializedName("product_category_id")
    @DatabaseField(index = true)
    private long productCategoryId;
    @SerializedName("orders_accepted")
    @DatabaseField
    private boolean ordersAccepted;
    @SerializedName("tax_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal taxAmount;
    @SerializedName("tax_included")
    @DatabaseField
    private boolean taxIncluded;
    /**
     * ORMLite fills this from productmodifiers rows whose product column points here. A Product
     * built any other way may hold null.
     */
    @SerializedName("product_modifiers")
    @ForeignCollectionField
    private Collection<ProductModifier> productModifiers;
    @DatabaseField
    private int preparation_time;
    @SerializedName("sort_order")
    @DatabaseField
    private int sortOrder;
    @DatabaseField
    private boolean isFree;
    /**
     * When a product is queried, the category's columns are loaded too, but auto-refresh stops at
     * this one level.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, index = true)
    private ProductCategory category;
    private Venue venue;
    private static final String PRICE_SEPERATOR = " - ";


    public int getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getVenueId() {
        return venueId;
    }

    public int getProductId() {
        return productId;
    }

    public long getProductCategoryId() {
        return productCategoryId;
    }

    public int getPreparationTime() {
        return preparation_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public float getPopularity() {
        return popularity;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public Venue getVenue() {
        return venue;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getMinPrice() {
        return price_min;
    }

    public BigDecimal getMaxPrice() {
        return price_max;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public Collection<ProductModifier> getProductModifiers() {
        return productModifiers;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public boolean isOrdersAccepted() {
        return ordersAccepted;
    }

    public boolean isActive() {
        return active;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setInStock(boolean inStock) {
        this.inStock = inStock;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrdersAccepted(boolean ordersAccepted) {
        this.ordersAccepted = ordersAccepted;
    }

    public void setPopularity(float popularity) {
        this.popularity = popularity;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setProductModifiers(Collection<ProductModifier> productModifiers) {
        this.productModifiers = productModifiers;
    }

    public void setMinPrice(BigDecimal price_min) {
        this.price_min = price_min;
    }

    public void setMaxPrice(BigDecimal price_max) {
        this.price_max = price_max;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPreparationTime(int preparation_time) {
        this.preparation_time = preparation_time;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public void setProductCategoryId(long productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    /**
     * Returns true at the first active modifier; a null or empty collection gives false.
     */
    public boolean hasActiveProductModifiers() {

        if (productModifiers != null && !productModifiers.isEmpty()) {
            for (ProductModifier productModifier : productModifiers) {
                if (productModifier.isActive())
                    return true;
            }
        }
        return false;
    }


    /**
     * Case-insensitive substring test on the category description, so "Red Wines" matches. Both
     * category and its description must be non-null.
     */
    public boolean isWine() {

        if (category.getDesc().toUpperCase().contains("WINE")) {
            return true;
        }
        return false;
    }

    /**
     * The name is checked first. Otherwise a modifier counts only if its category overrides the
     * price, it is active and in stock, and its description contains "GLASS". The name must be
     * non-null, and every modifier reached needs a category.
     */
    private boolean hasGlass() {

        if (getName().toUpperCase().contains("GLASS")) {
            return true;
        }

        if (productModifiers != null && !productModifiers.isEmpty()) {
            for (ProductModifier productModifier : productModifiers) {
                if (productModifier.getModifierCategory().isOverridePrice()) {
                    if (productModifier.isActive() && productModifier.isInStock()) {
                        if (productModifier.getModifierDescription().toUpperCase().contains("GLASS")) {
                            return true;
                        }
                    }
                }
            }
        }


        return false;
    }

    /**
     * Same rules as hasGlass, searching for "BOTTLE".
     */
    private boolean hasBottle() {

        if (getName().toUpperCase().contains("BOTTLE")) {
            return true;
        }


        if (productModifiers != null && !productModifiers.isEmpty()) {
            for (ProductModifier productModifier : productModifiers) {
                if (productModifier.getModifierCategory().isOverridePrice()) {
                    if (productModifier.isActive() && productModifier.isInStock()) {
                        if (productModifier.getModifierDescription().toUpperCase().contains("BOTTLE")) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * For example, "House Red Glass" with an active, in-stock, price-overriding modifier "Bottle"
     * gives wineboth. -1 means no icon applies and is not a drawable id, so callers must check for
     * it before using it.
     */
    public int imageResourceForTypeOfServing() {

        if (hasGlass()) {
            if (hasBottle()) {
                return R.drawable.wineboth;
            } else {
                return R.drawable.wineglass;
            }
        } else {
            if (hasBottle()) {
                return R.drawable.winebottle;
            } else {
                return -1;
            }
        }
    }


    /**
     * The range path formats min through Utils.formatPrice with the venue currency. Max goes
     * through DecimalFormat alone: with pattern "0.00", 12.5 prints as "12.50". venue must be
     * non-null on both paths.
     */
    public String getMaxMinFormattedPrice(final Venue venue) {

        if (shouldDisplayMaxMin()) {

            // The pattern depends only on price_max, because price_min is formatted separately.
            DecimalFormat decimalFormat = new DecimalFormat((Utils.isWholeDenomination(price_max)) ? "0" : "0.00");

            return Utils.formatPrice(price_min, venue.getCurrencyCode()) + PRICE_SEPERATOR + decimalFormat.format(price_max.floatValue());

        } else {
            return Utils.formatPrice(price, venue.getCurrencyCode());
        }
    }

    /**
     * Both bounds must be non-null and above zero, and they must differ under compareTo, which
     * ignores scale. So min 4.0 and max 4.00 give false and the single price is shown.
     */
    private boolean shouldDisplayMaxMin() {
        return price_max != null && price_min != null && !(price_max.floatValue() <= 0) && !(price_min.floatValue() <= 0)
                &&
                price_min.compareTo(price_max) != 0;
    }

    @Override
    public String toString() {
        // Multi-line debug text of key fields; modifiers, category and tax are left out.
        return "name: " + name + "\n" + "id: " + id + "\n" + "price: " + price + "\n" + "desc: " + desc + "\n" + "category_id: " + productCategoryId + "\n" + "orders_accepted: " + ordersAccepted + "\n";
    }
}
