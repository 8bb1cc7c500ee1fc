/*
 * One past order, which Gson fills from the server's JSON and ORMLite stores in "orderhistories".
 * It has getters but no setters, so a row changes only when it is parsed and saved again.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * One line of the customer's past orders. type is the dispatch type id and status the status id
 * that OrderStatus describes; time is epoch milliseconds.
 */
@DatabaseTable(tableName = "orderhistories")
public class OrderHistory {

    /**
     * The server's order id is the primary key itself (id = true, not generated). Because of this,
     * a second row with the same order id cannot sit beside the first and has to replace it.
     */
    @SerializedName("orderid")
    @DatabaseField(id = true)
    private int id;
    @SerializedName("collection_code")
    @DatabaseField
    private String code;
    @SerializedName("venue_name")
    @DatabaseField
    private String venue;
    /**
     * Stored as a plain long column, and an absent key leaves it at 0.
     */
    @SerializedName("ordered_time")
    @DatabaseField
    private long time;
    @SerializedName("order_type_id")
    @DatabaseField
    private int type;
    @SerializedName("statusid")
    @DatabaseField
    private int status;
    @SerializedName("currency_code")
    @DatabaseField
    private String currency;
    /**
     * BIG_DECIMAL_NUMERIC stores the amount as a NUMERIC column, so its decimal digits survive
     * without passing through a float. The currency column beside it says which currency the
     * amount is in.
     */
    @SerializedName("payment_amount")
    @DatabaseField(dataType = DataType.BIG_DECIMAL_NUMERIC)
    private BigDecimal payment;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getVenue() {
        return venue;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getPayment() {
        return payment;
    }
}
