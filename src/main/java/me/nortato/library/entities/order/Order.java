/*
 * Serves both as a Gson model of an order and as an ORMLite row in the "orders" table. Fields with
 * @DatabaseField become columns; fields without it (status, product group statuses, delivery
 * address, fees) are never stored. Status arrives as objects and updateOrderStatusIds flattens it
 * into integer columns, which isCompleted then reads. That method therefore has to run after the
 * status objects are set and before those ids are saved or checked. Basket items are separate rows
 * in OrderItem's table that point back here and load eagerly with the order.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.entities.payment.PaymentCard;

@DatabaseTable(tableName = "orders")
public class Order {

    /**
     * ORMLite assigns this when the row is created. It is the local key and is separate from
     * orderid, which comes from the JSON "orderid" key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Indexed column filled from the JSON "venueid" key.
     */
    @DatabaseField(index = true)
    @SerializedName("venueid")
    private int venueId;
    @Expose
    @SerializedName("voucher_code")
    @DatabaseField()
    private String voucherCode;
    /**
     * Eager foreign collection: when the order is queried, ORMLite loads every OrderItem whose
     * order column references this id. The initial empty list lets a new order collect items
     * before it is stored.
     */
    @Expose
    @ForeignCollectionField(eager = true)
    @SerializedName("order_items")
    private Collection<OrderItem> basketItems = new ArrayList<>();
    @SerializedName("collection_code")
    @DatabaseField
    private String collectionCode;
    @SerializedName("currency_code")
    @DatabaseField
    private String currencyCode;
    @Expose
    @SerializedName("discount_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal discountAmount;
    @SerializedName("ordered_time")
    @DatabaseField
    private long orderedTime;
    @Expose
    @SerializedName("order_total")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal orderTotal;
    @Expose
    @SerializedName("payment_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal paymentAmount;
    @SerializedName("notes")
    @DatabaseField
    private String notes;
    @Expose
    @SerializedName("scheduled_collection_time")
    @DatabaseField
    private long scheduledCollectionTime;
    /**
     * Defaults to zero rather than null. getTipAmount also maps a later null, from JSON or the
     * setter, to zero.
     */
    @Expose
    @SerializedName("tip_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal tipAmount = BigDecimal.ZERO;
    @Expose
    @SerializedName("table")
    @DatabaseField
    private String table;
    /**
     * sortOrder and active are columns with no JSON key, so they hold only local state set through
     * their setters.
     */
    @DatabaseField
    private int sortOrder;
    @DatabaseField
    private boolean active;
    @SerializedName("orderid")
    @DatabaseField
    private int orderid;
    /**
     * Stores only the customer's id. foreignAutoRefresh makes ORMLite query and fill the full
     * Customer when the order is loaded; paymentCard and orderStatus work the same way.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private Customer customer;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private PaymentCard paymentCard;
    /**
     * Not a column. This per-group status list comes from JSON and is read only by
     * updateOrderStatusIds.
     */
    @SerializedName("product_group_status")
    private ArrayList<Status> productGroupStatuses;
    /**
     * These three ints are the stored, flattened form of status and productGroupStatuses. They
     * stay 0 until updateOrderStatusIds or their setters fill them.
     */
    @DatabaseField
    private int orderStatusId;
    @DatabaseField
    private int foodStatusId;
    @DatabaseField
    private int drinkStatusId;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, index = true)
    private OrderStatus orderStatus;
    @DatabaseField
    @Expose
    @SerializedName("payment_type")
    private String paymentType;
    @DatabaseField
    private String statusUpdateReason;
    /**
     * Has no annotations, so ORMLite ignores it. It must be set, from JSON or through setStatus,
     * before updateOrderStatusIds runs.
     */
    private Status status;
    @SerializedName("delivery_address")
    private OrderAddress deliveryOrderAddress;
    @SerializedName("order_type")
    @DatabaseField
    private String dispatchType;
    @SerializedName("tax_total")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal taxTotal;
    /**
     * Individual fees are not stored; only feesTotal has a column, so an order read back from the
     * database has null fees.
     */
    @SerializedName("fees")
    private ArrayList<Fee> fees;
    @Expose
    @SerializedName("fee_total")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal feesTotal;
    @DatabaseField
    private int redeemPoints;
    @SerializedName("uuid")
    @DatabaseField
    private String uuid;

    public int getId() {
        return id;
    }

    public int getVenueId() {
        return venueId;
    }

    public String getCollectionCode() {
        return collectionCode;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public long getOrderedTime() {
        return orderedTime;
    }

    public BigDecimal getPaymentAmount() {
        // Returns zero instead of null, so callers can do arithmetic on the result directly.
        // getOrderTotal and getDiscountAmount, by contrast, may return null.
        return paymentAmount ==null ?BigDecimal.ZERO:paymentAmount;
    }

    public BigDecimal getOrderTotal() {
        return orderTotal;
    }

    public long getScheduledCollectionTime() {
        return scheduledCollectionTime;
    }

    public String getTable() {
        return table;
    }

    public BigDecimal getTipAmount() {
        return tipAmount ==null ?BigDecimal.ZERO:tipAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public Collection<OrderItem> getBasketItems() {
        return basketItems;
    }

    public Customer getCustomer() {
        return customer;
    }

    public PaymentCard getPaymentCard() {
        return paymentCard;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<Status> getProductGroupStatuses() {
        return productGroupStatuses;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public int getOrderStatusId() {
        return orderStatusId;
    }

    public int getFoodStatusId() {
        return foodStatusId;
    }

    public int getDrinkStatusId() {
        return drinkStatusId;
    }

    public int getOrderid() {
        return orderid;
    }

    public Status getStatus() {
        return status;
    }

    public OrderAddress getDeliveryOrderAddress() {
        return deliveryOrderAddress;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public boolean isActive() {
        return active;
    }

    public BigDecimal getTaxTotal() {
        return taxTotal;
    }

    public ArrayList<Fee> getFees() {
        return fees;
    }

    public void setFees(ArrayList<Fee> fees) {
        this.fees = fees;
    }

    public BigDecimal getFeesTotal() {
        return feesTotal;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setCollectionCode(String collectionCode) {
        this.collectionCode = collectionCode;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setOrderedTime(long orderedTime) {
        this.orderedTime = orderedTime;
    }

    public void setOrderTotal(BigDecimal orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setScheduledCollectionTime(long scheduledCollectionTime) {
        this.scheduledCollectionTime = scheduledCollectionTime;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        this.paymentCard = paymentCard;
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

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setVenueId(int venueId) {
        this.venueId = venueId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setOrderStatusId(int orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public void setFoodStatusId(int foodStatusId) {
        this.foodStatusId = foodStatusId;
    }

    public void setDrinkStatusId(int drinkStatusId) {
        this.drinkStatusId = drinkStatusId;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public void setTaxTotal(BigDecimal taxTotal) {
        this.taxTotal = taxTotal;
    }

    public void setTipAmount(BigDecimal tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setFeesTotal(BigDecimal feesTotal) {
        this.feesTotal = feesTotal;
    }

    public String getStatusUpdateReason() {
        return statusUpdateReason;
    }

    public void setStatusUpdateReason(String statusUpdateReason) {
        this.statusUpdateReason = statusUpdateReason;
    }

    public int getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public boolean isUnPaid(){
        // Because | binds tighter than &&, this reads as "paymentType is not null and (it equals
        // "CASH" or it equals "CARD")". The null check runs first, and then both equals calls run.
        // Any other payment type, or a null one, gives false.
        return paymentType !=null && paymentType.equals("CASH") | paymentType.equals("CARD");
    }

    public boolean isCompleted(){
        // True only when orderStatusId is 4, 8 or 10. It reads nothing from the status object, so
        // it reflects the last updateOrderStatusIds or setOrderStatusId call.
        return orderStatusId ==4 || orderStatusId ==8 || orderStatusId ==10;
    }

    public void updateOrderStatusIds(){
        // getStatus() must be non-null here, or this line throws NullPointerException. The update
        // reason is copied along with the id.
        setOrderStatusId(getStatus().getStatusid());
        setStatusUpdateReason(getStatus().getUpdate_reason());
        // When the group list is null or empty, the food and drink ids keep whatever values they
        // already had.
        if (getProductGroupStatuses() != null && getProductGroupStatuses().size() > 0){
            for(Status status : getProductGroupStatuses()){
                // Group id 1 feeds foodStatusId and group 2 feeds drinkStatusId; other group ids
                // are ignored. If a group appears twice, the later entry wins: entries (group 1,
                // status 3), (group 2, status 5), (group 1, status 4) leave food 4 and drink 5.
                if (status.getGroupid() == 1){
                    setFoodStatusId(status.getStatusid());
                }
                if (status.getGroupid() == 2){
                    setDrinkStatusId(status.getStatusid());
                }
            }
        }
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing Order. It holds one status
     * entry with its group id, a group description and a reason text.
     */
    public class Status {
        private int statusid;
        private int groupid;
        private String group_desc;
        private String update_reason;

        public int getStatusid() {
            return statusid;
        }

        public void setStatusid(int statusid) {
            this.statusid = statusid;
        }

        public int getGroupid() {
            return groupid;
        }

        public void setGroupid(int groupid) {
            this.groupid = groupid;
        }

        public String getGroup_desc() {
            return group_desc;
        }

        public void setGroup_desc(String group_desc) {
            this.group_desc = group_desc;
        }

        public String getUpdate_reason() {
            return update_reason;
        }

        public void setUpdate_reason(String update_reason) {
            this.update_reason = update_reason;
        }
    }

    /**
     * Static pair of a description and an amount. The no-argument constructor lets
     * reflection-based builders create an empty instance.
     */
    public static class Fee {
        private BigDecimal amount;
        private String description;

        public Fee(){}

        public Fee(String description, BigDecimal amount){
            this.description = description;
            this.amount = amount;
        }

        public String getDescription() {
            return description;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
