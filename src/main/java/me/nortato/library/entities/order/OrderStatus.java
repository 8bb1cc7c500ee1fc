package me.nortato.library.entities.order;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

/**
 * An order status, keyed by the server's status id. The statics describe a status id: 1 new,
 * 2 started, 3 ready, 5 dispatched, and the closed ones 4 completed, 8 rejected and 10 refunded
 * (the same three Order.isCompleted checks).
 */
@DatabaseTable(tableName = "orderstatuses")
public class OrderStatus {

    @DatabaseField(id = true)
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * type is the order's dispatch type id (OrderOptions.DispatchType), which names how a
     * completed order left the venue.
     */
    public static String getDisplayString(int type, int status) {
        boolean table = type == OrderOptions.DispatchType.TABLE.getId();
        boolean delivery = type == OrderOptions.DispatchType.DELIVER.getId() || type == OrderOptions.DispatchType.DELIVER_SCHEDULE.getId();
        switch (status) {
            case 1:
                return "Order received";
            case 2:
                return "Being prepared";
            case 3:
                return table ? "On its way" : "Ready";
            case 4:
                return table ? "Served" : delivery ? "Delivered" : "Collected";
            case 5:
                return "Out for delivery";
            case 8:
                return NortatoApplication.getContext().getString(R.string.status_order_rejected);
            case 10:
                return NortatoApplication.getContext().getString(R.string.status_order_refunded);
            default:
                return "";
        }
    }

    /**
     * Rejected orders count too: both end with the money returned.
     */
    public static boolean isRefunded(int status) {
        return status == 8 || status == 10;
    }

    public static boolean isClosed(int status) {
        return status == 4 || status == 8 || status == 10;
    }
}
