/*
 * Category row for the ORMLite table "productcategories", also filled by Gson through
 * @SerializedName keys. Categories form a tree: parentCategory is a foreign column loaded by
 * auto-refresh, and subCategories is the matching foreign collection of child rows. The class
 * holds only fields and accessors, and Product reaches it through its own foreign category field.
 */
package me.nortato.library.entities.product;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = "productcategories")
public class ProductCategory {

    @DatabaseField
    @SerializedName("category_code")
    private String code;
    @DatabaseField
    @SerializedName("category_desc")
    private String desc;
    /**
     * Read from "product_group_id" and indexed for lookups by group.
     */
    @DatabaseField(index = true)
    @SerializedName("product_group_id")
    private int groupId;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private ProductCategory parentCategory;
    /**
     * From the database, ORMLite fills this with rows whose parentCategory points here. From JSON,
     * it comes from "sub_categories".
     */
    @ForeignCollectionField
    @SerializedName("sub_categories")
    private Collection<ProductCategory> subCategories;
    /**
     * A long primary key, matching the long Product.productCategoryId.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    @SerializedName("sort_order")
    private int sortOrder;
    @DatabaseField
    private boolean active;
    @DatabaseField(index = true)
    private int venueId;


    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public ProductCategory getParentCategory() {
        return parentCategory;
    }


    public Collection<ProductCategory> getSubCategories() {
        return subCategories;
    }

    public long getId() {
        return id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getVenueId() {
        return venueId;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isActive() {
        return active;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setParentCategory(ProductCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setSubCategories(Collection<ProductCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
