/*
 * Builds the JSON request body for placing an order from an Order plus the process-wide checkout
 * selections held in OrderOptions. The constructor copies venue, device and customer details, the
 * payment card, the dispatch type, the schedule time and every basket item into Gson-annotated
 * fields, and toJSON serialises the object under the @SerializedName keys. The private nested
 * classes mirror the nested customer, payment method, item and modifier objects of the payload.
 * Because the delivery address and table number are read from OrderOptions' static state during
 * construction, those selections must be in place before an instance is built.
 */
package me.nortato.library.entities.order;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.notifications.MessageReceivingService;
import me.nortato.library.other.SecureUtils;

public class OrderJson {
    @SerializedName("venueid")
    private int venueId;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("table")
    private String table;
    @SerializedName("schedule_time")
    private String scheduleTime;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("order_total")
    private BigDecimal orderTotal;
    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("tax_total")
    private BigDecimal taxTotal;
    @SerializedName("voucher_code")
    private String voucherCode;
    @SerializedName("payment_amount")
    private BigDecimal paymentAmount;
    @SerializedName("discount_amount")
    private BigDecimal discountAmount = BigDecimal.ZERO;
    @SerializedName("tip_amount")
    private BigDecimal tipAmount;
    @SerializedName("tab_account_id")
    private Integer tabAccountId;
    @SerializedName("notes")
    private String notes;

    @SerializedName("customer")
    private Customer customer;
    @SerializedName("delivery_address")
    private OrderAddress deliveryOrderAddress;
    @SerializedName("order_items")
    private ArrayList<OrderItemJSON> orderItems = new ArrayList<>();

    /**
     * Customer must be created before setPaymentMethod runs, because that method writes into
     * this.customer and would throw on a null reference.
     */
    public OrderJson(Order order) {
        this.venueId = order.getVenueId();

        customer = new Customer();
        customer.setPushToken(MessageReceivingService.getToken());
        customer.setAppVersion(NortatoApplication.getAppVersion());
        customer.setDeviceId(SecureUtils.getUniqueDeviceId());
        if (order.getCustomer() != null) {
            customer.setPublicKey(order.getCustomer().getPublicKey());
        }
        if (order.getPaymentCard() != null) {
            setPaymentMethod(order.getPaymentCard().getId());
        }

        // Set up order type and table/address details
        OrderOptions.DispatchType dispatchType = OrderOptions.DispatchType.parse(order.getDispatchType());
        // The order's dispatch string is parsed by code value; an unknown or null string parses to
        // NONE, so orderType becomes "NONE" and no switch case below matches.
        orderType = dispatchType.getCodeValue();
        // The schedule time, not the stored dispatch string, decides the scheduled variant: an
        // order saved as "COLLECT" with a time above 0 is sent as COLLECT_SCHEDULE, and a
        // "COLLECT_SCHEDULE" order with time 0 is sent as COLLECT.
        boolean scheduledOrder = order.getScheduledCollectionTime() > 0;
        switch (dispatchType) {
            case COLLECT:
            case COLLECT_SCHEDULE:
                dispatchType = scheduledOrder ? OrderOptions.DispatchType.COLLECT_SCHEDULE : OrderOptions.DispatchType.COLLECT;
                orderType = dispatchType.getCodeValue();
                break;

            case DELIVER:
            case DELIVER_SCHEDULE:
                // The address comes from the static OrderOptions selection, not from the Order, so
                // it reflects whatever was selected most recently.
                setDeliveryOrderAddress(OrderOptions.getSelectedAddress());
                dispatchType = scheduledOrder ? OrderOptions.DispatchType.DELIVER_SCHEDULE : OrderOptions.DispatchType.DELIVER;
                orderType = dispatchType.getCodeValue();
                break;

            case TABLE:
                // Table orders keep their parsed type unchanged; the table number is likewise
                // taken from the static selection.
                table = OrderOptions.getSelectedTableNumber();
                break;
        }

        // The long is boxed and passed to DateFormat.format(Object), which treats a Number as
        // epoch milliseconds; the pattern keeps minute precision, drops seconds and appends the
        // device time zone's numeric offset such as +0000. With no schedule the field stays null
        // and is left out.
        if (order.getScheduledCollectionTime() > 0)
            scheduleTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ")
                    .format(order.getScheduledCollectionTime());
        this.uuid = order.getUuid();
        this.currencyCode = order.getCurrencyCode();
        this.voucherCode = order.getVoucherCode();
        this.tipAmount = order.getTipAmount();
        this.notes = order.getNotes();

        // Add order items
        for (OrderItem item : order.getBasketItems()) {
            addOrderItem(item);
        }
    }

    public void setDeliveryOrderAddress(OrderAddress deliveryOrderAddress) {
        this.deliveryOrderAddress = deliveryOrderAddress;
    }

    /**
     * Only the id is filled in; cvv and forward_encryption_key_id stay null and so are left out of
     * the JSON.
     */
    public void setPaymentMethod(int customerPaymentMethodId) {
        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setId(customerPaymentMethodId);

        customer.setPaymentMethod(paymentMethod);
    }

    /**
     * Copies one basket item into the payload shape; item.getProduct() must be non-null, since its
     * id becomes venueproductid.
     */
    public void addOrderItem(OrderItem item) {
        OrderItemJSON jsonItem = new OrderItemJSON();
        jsonItem.setVenueProductId(item.getProduct().getId());
        jsonItem.setQuantity(item.getQuantity());
        jsonItem.setItemPrice(item.getItemPrice());
        jsonItem.setItemTotal(item.getItemTotal());
        jsonItem.setItemTax(item.getItemTax());
        jsonItem.setNotes(item.getNotes());
        // With no modifiers the list stays null, so "item_modifiers" is left out rather than sent
        // as []. An item never loaded from the database has no modifier collection at all.
        if (item.getItemModifiers() != null) for (ItemModifier itemModifier : item.getItemModifiers()) {
            Modifier modifier = new Modifier();
            // Each modifier's id, category and price are taken from its product modifier, which
            // therefore must be present.
            modifier.setModifierId(itemModifier.getProductModifier().getModifierId());
            modifier.setCategoryId(itemModifier.getProductModifier().getModifierCategoryId());
            modifier.setModifierPrice(itemModifier.getProductModifier().getPrice());
            jsonItem.addItemModifier(modifier);
        }
        orderItems.add(jsonItem);
    }

    /**
     * A Gson with default settings is built on every call, so null fields are omitted and
     * BigDecimal amounts are written as JSON numbers.
     */
    public String toJSON() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * Serialised as the nested "customer" object, carrying the device push token, app version and
     * device id alongside the optional key and payment method.
     */
    private static class Customer {
        @SerializedName("public_key")
        private String publicKey;
        @SerializedName("payment_method")
        private PaymentMethod paymentMethod;
        @SerializedName("push_token")
        private String pushToken;
        @SerializedName("app_version")
        private String appVersion;
        @SerializedName("device_id")
        private String deviceId;

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setPushToken(String pushToken) {
            this.pushToken = pushToken;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            this.paymentMethod = paymentMethod;
        }
    }

    private static class PaymentMethod {
        private Integer id;
        @SerializedName("forward_encryption_key_id")
        private Integer forwardEncryptionKeyId;
        private String cvv;

        public void setId(Integer id) {
            this.id = id;
        }

        public void setCvv(String cvv) {
            this.cvv = cvv;
        }

        public void setForwardEncryptionKeyId(Integer forwardEncryptionKeyId) {
            this.forwardEncryptionKeyId = forwardEncryptionKeyId;
        }
    }

    /**
     * One entry of order_items; the modifier list is created lazily so an item with no modifiers
     * omits the key.
     */
    private static class OrderItemJSON {
        @SerializedName("venueproductid")
        private long venueProductId;
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("item_price")
        private BigDecimal itemPrice;
        @SerializedName("item_total")
        private BigDecimal itemTotal;
        @SerializedName("item_tax")
        private BigDecimal itemTax;
        @SerializedName("item_modifiers")
        private ArrayList<Modifier> itemModifiers;
        @SerializedName("notes")
        private String notes;

        public void setVenueProductId(long venueProductId) {
            this.venueProductId = venueProductId;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setItemPrice(BigDecimal itemPrice) {
            this.itemPrice = itemPrice;
        }

        public void setItemTotal(BigDecimal itemTotal) {
            this.itemTotal = itemTotal;
        }

        public void setItemTax(BigDecimal itemTax) {
            this.itemTax = itemTax;
        }

        public void addItemModifier(Modifier modifier) {
            // Allocating on the first add keeps itemModifiers null, and therefore absent from the
            // JSON, until a modifier actually exists.
            if (itemModifiers == null) {
                itemModifiers = new ArrayList<Modifier>();
            }
            itemModifiers.add(modifier);
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }
    }

    /**
     * One entry of item_modifiers, identified by modifier id and category id with its unit price.
     */
    private static class Modifier {
        @SerializedName("categoryid")
        private int categoryId;
        @SerializedName("modifierid")
        private int modifierId;
        @SerializedName("modifier_price")
        private BigDecimal modifierPrice;

        public void setModifierId(int modifierId) {
            this.modifierId = modifierId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setModifierPrice(BigDecimal modifierPrice) {
            this.modifierPrice = modifierPrice;
        }
    }

}
