/*
 * Represents one basket line, mapped both from JSON and to the ORMLite "orderitems" table, and
 * linked to its Order by a foreign column. getPriceIncludingModifiers works out the price from the
 * product's price plus either the stored item modifiers or an in-memory set of product modifiers.
 * subQuantity never takes the quantity below zero.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductModifier;

@DatabaseTable(tableName = "orderitems")
public class OrderItem {

    public static final int MAX_PRODUCT_COUNT = 99;

    @DatabaseField(generatedId = true)
    private int id;
    @SerializedName("venueproductid")
    private int venueProductId;
    @Expose
    @DatabaseField
    private int quantity;
    /**
     * The column is declared as a reference to orders(id) with on delete cascade, so the schema
     * ties item rows to their order row. Only the order id is stored, and it is not refreshed
     * automatically.
     */
    @DatabaseField(foreign = true, columnDefinition = "integer references orders(id) on delete cascade", index = true)
    private Order order;
    @Expose
    @SerializedName("item_tax")
    @DatabaseField
    private BigDecimal itemTax;
    @SerializedName("item_price")
    private BigDecimal itemPrice;
    @SerializedName("item_total")
    private BigDecimal itemTotal;
    @DatabaseField
    private int sortOrder;
    @SerializedName("product_name")
    private String itemName;
    @DatabaseField
    private boolean active;
    /**
     * Not persisted. Because it is a HashSet, modifiers that are equal by equals are held once,
     * and their iteration order is unspecified.
     */
    private Set<ProductModifier> productModifiers = new HashSet<>();
    /**
     * Eager foreign collection loaded one level deep. It stays null on items built in memory, and
     * that null sends pricing to productModifiers instead.
     */
    @Expose
    @SerializedName("item_modifiers")
    @ForeignCollectionField(eager = true, maxEagerLevel = 1)
    private Collection<ItemModifier> itemModifiers;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    @Expose
    private Product product;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private OrderStatus status;
    @DatabaseField
    @Expose
    private String notes;

    public OrderItem() {

    }

    /**
     * Starts a new line with quantity 1 and zero tax; itemModifiers stays null.
     */
    public OrderItem(Product product){
        this.product = product;
        this.quantity = 1;
        itemTax = BigDecimal.ZERO;
    }

    public int getId() {
        return id;
    }

    public int getVenueProductId() {
        return venueProductId;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * getItemPrice, getItemTax and getItemTotal return zero for null, so sums over items need no
     * null checks.
     */
    public BigDecimal getItemPrice() {
        return itemPrice == null ? BigDecimal.ZERO : itemPrice;
    }

    public BigDecimal getItemTax() {
        return itemTax == null ? BigDecimal.ZERO : itemTax;
    }

    public BigDecimal getItemTotal() {
        return itemTotal == null ? BigDecimal.ZERO : itemTotal;
    }

    public Order getOrder() {
        return order;
    }

    public String getItemName() {
        return itemName;
    }

    public Product getProduct() {
        return product;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public Collection<ItemModifier> getItemModifiers() {
        return itemModifiers;
    }

    public Set<ProductModifier> getModifiers() {
        return productModifiers;
    }

    public boolean isActive() {
        return active;
    }

    public String getNotes() {
        return notes;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void addQuantity() {
        quantity++;
    }

    public void subQuantity() {
        // Stops at zero, so calling it on a zero quantity leaves the quantity at zero.
        if (quantity > 0) quantity--;
    }

    public void addAllModifiers(List<ProductModifier> productModifiers) {
        this.productModifiers.addAll(productModifiers);
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Requires a non-null product. If itemModifiers is non-null, even when empty, only those
     * modifiers are used and productModifiers is ignored. A modifier whose category overrides the
     * price replaces the base price, with the last such modifier iterated winning, and every other
     * modifier adds its price. Example: a product at 5.00 with an override modifier at 7.00 and an
     * add-on at 0.50 gives 7.00 + 0.50 = 7.50.
     */
    public BigDecimal getPriceIncludingModifiers(){
        BigDecimal basePrice = getProduct().getPrice();
        BigDecimal modifierPrice = BigDecimal.ZERO;

        if( getItemModifiers() != null ) {
            for (ItemModifier itemMod : getItemModifiers()) {
                if (itemMod.getProductModifier().getModifierCategory().isOverridePrice()) {
                    basePrice = itemMod.getPrice();
                } else {
                    modifierPrice = modifierPrice.add(itemMod.getPrice());
                }
            }
            return basePrice.add(modifierPrice);
        }
        // Reached only when itemModifiers is null. The same override-or-add rule runs over the
        // HashSet, and its iteration order decides which override wins when there are several.
        for (ProductModifier pMod : getModifiers()){
            if( pMod.getModifierCategory().isOverridePrice()){
                basePrice = pMod.getPrice();
            } else {
                modifierPrice = modifierPrice.add(pMod.getPrice());
            }

        }

        return basePrice.add(modifierPrice);
    }
}
