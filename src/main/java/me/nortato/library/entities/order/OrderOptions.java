/*
 * Holds checkout choices for an order. Static fields keep process-wide selections shared by every
 * caller: dispatch type, table number, delivery address and the address and age confirmations.
 * OrderJson reads the address and table from these when building a request. Instance fields hold
 * per-order voucher code, notes, schedule time and points to redeem. DispatchType maps each
 * dispatch mode to the code string used in the order payload and parses such strings back.
 */
package me.nortato.library.entities.order;

import java.util.Date;

import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.other.Utils;

public class OrderOptions {
    /**
     * Defaults to NONE; the setter accepts null, so readers go through getSelectedDispatchType,
     * which maps null back to NONE.
     */
    private static DispatchType selectedDispatchType = DispatchType.NONE;
    private static String selectedTableNumber;
    private static OrderAddress selectedAddress;
    private static boolean addressConfirmed = false;
    private static boolean ageConfirmed = false;
    private String code;
    private String notes;
    private Date scheduleTime;
    private int redeemPoints;

    public String getCode() {
        return code;
    }

    public String getNotes() {
        return notes;
    }

    public Date getScheduleTime() {
        return scheduleTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setScheduleTime(Date scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns epoch milliseconds, with 0 meaning not scheduled. Table service always reports 0
     * even if a time was stored, and because the check reads the static dispatch type, the result
     * depends on the global selection, not only on this instance.
     */
    public long getScheduledCollectionTime() {
        return (getSelectedDispatchType() == DispatchType.TABLE) ? 0 :
                ((scheduleTime != null) ? scheduleTime.getTime() : 0);
    }

    /**
     * Returns null when there is no schedule. Otherwise it joins a day label and a time with a
     * space: a date difference of 1 gives "Tomorrow," plus the time, while any difference outside
     * -1..1, or a null difference, keeps the full formatted date.
     */
    public String getScheduledCollectionTimeFormatted(String pattern) {
        long ms = getScheduledCollectionTime();
        if (ms > 0) {
            Date date = new Date(ms);
            String dateString = Utils.formatDateAsDisplayDateString(date, pattern);
            Date todayDate = new Date();
            Integer dateDiff = Utils.getDateDiff(todayDate, date);
            if (dateDiff != null) {
                switch (dateDiff) {
                    case -1:
                        dateString = "Yesterday,";
                        break;
                    case 0:
                        dateString = "Today,";
                        break;
                    case 1:
                        dateString = "Tomorrow,";
                        break;
                }
            }
            return dateString + " " + Utils.formatDateAsTimeString(new Date(ms), pattern);
        } else return null;
    }

    public int getRedeemPoints() {
        return redeemPoints;
    }

    public void setRedeemPoints(int redeemPoints) {
        this.redeemPoints = redeemPoints;
    }

    public static boolean isDeliveryModeActive() {
        return getSelectedDispatchType().isDelivery();
    }

    public static DispatchType getSelectedDispatchType() {
        return selectedDispatchType == null ? DispatchType.NONE : selectedDispatchType;
    }

    public static void setSelectedDispatchType(DispatchType selectedDispatchType) {
        OrderOptions.selectedDispatchType = selectedDispatchType;
    }

    public static OrderAddress getSelectedAddress() {
        return selectedAddress;
    }

    public static void setSelectedAddress(OrderAddress selectedAddress) {
        OrderOptions.selectedAddress = selectedAddress;
    }

    public static boolean isAddressConfirmed() {
        return addressConfirmed;
    }

    public static void setAddressConfirmed(boolean addressConfirmed) {
        OrderOptions.addressConfirmed = addressConfirmed;
    }

    public static String getSelectedTableNumber() {
        return selectedTableNumber;
    }

    public static void setSelectedTableNumber(String selectedTableNumber) {
        OrderOptions.selectedTableNumber = selectedTableNumber;
    }

    public static String getSelectedOrderType() {
        // Unlike getCodeValue, NONE and null both yield null here instead of the string "NONE".
        return (selectedDispatchType == null || selectedDispatchType == DispatchType.NONE) ? null : selectedDispatchType.getCodeValue();
    }

    public static void setAgeConfirmedCheckout(boolean ageConfirmed) {
        OrderOptions.ageConfirmed = ageConfirmed;
    }

    public static boolean isAgeConfirmedCheckout() {
        return ageConfirmed;
    }

    /**
     * The code strings differ from the constant names for TABLE, DELIVER and DELIVER_SCHEDULE, and
     * those code strings are what the order payload carries and what parse matches.
     */
    public enum DispatchType {
        NONE(-1, "NONE"),
        COLLECT(1, "COLLECT"),
        COLLECT_SCHEDULE(2, "COLLECT_SCHEDULE"),
        TABLE(3, "DELIVER_TABLE"),
        DELIVER(4, "DELIVER_ADDRESS"),
        DELIVER_SCHEDULE(5, "DELIVER_ADDRESS_SCHEDULE");

        private final int id;
        private final String stringValue;

        DispatchType(int id, String stringValue) {
            this.id = id;
            this.stringValue = stringValue;
        }

        public int getId() {
            return id;
        }

        public String getCodeValue() {
            return stringValue;
        }

        /**
         * Matches code values case-insensitively, not constant names: "deliver_address" gives
         * DELIVER, while "DELIVER" or "TABLE" match no code value and give NONE, as does null.
         */
        public static DispatchType parse(String codeValue) {
            if (codeValue != null)
                for (DispatchType type : DispatchType.values()) {
                    if (codeValue.equalsIgnoreCase(type.getCodeValue())) {
                        return type;
                    }
                }
            return NONE;
        }

        public boolean isPickup() {
            return (this == COLLECT | this == COLLECT_SCHEDULE);
        }

        public boolean isDelivery() {
            return (this == DELIVER | this == DELIVER_SCHEDULE);
        }

        public boolean isTableService() {
            return (this == TABLE);
        }

        /**
         * Only the two *_SCHEDULE constants count as scheduled; TABLE is never treated as
         * scheduled.
         */
        public boolean isScheduled() {
            return (this == COLLECT_SCHEDULE | this == DELIVER_SCHEDULE);
        }
    }
}
