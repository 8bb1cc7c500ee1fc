package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A customer's loyalty standing at a venue: the points held and the rewards on offer. Serializable
 * so it and its rewards can travel in intents.
 */
public class Loyalty implements Serializable {
    @SerializedName("points_balance") private int pointsBalance;
    @SerializedName("rewards") private List<Reward> rewards;

    public int getPointsBalance() {
        return pointsBalance;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public static class Reward implements Serializable {
        @SerializedName("description") private String description;
        @SerializedName("points") private int points;
        /**
         * Null for a reward that cannot be redeemed as an order discount.
         */
        @SerializedName("discount") private Discount discount;

        public String getDescription() {
            return description;
        }

        public int getPoints() {
            return points;
        }

        public Discount getDiscount() {
            return discount;
        }
    }

    public static class Discount implements Serializable {
        @SerializedName("voucher_code") private String voucherCode;

        public String getVoucherCode() {
            return voucherCode;
        }
    }
}
