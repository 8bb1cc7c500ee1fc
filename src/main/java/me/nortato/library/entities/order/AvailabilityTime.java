/*
 * Holds availability data read from JSON through Gson's @SerializedName keys: an availability
 * flag, order types, opening and closing times, a wait time and a list of schedule slots. Time
 * strings are kept raw and turned into Date by Utils.parseDate, which runs again on every getter
 * call.
 */
package me.nortato.library.entities.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import me.nortato.library.other.Utils;

public class AvailabilityTime implements Serializable {
    /**
     * Starts true, so a body without "available" leaves it true. If the key is an explicit null,
     * isAvailable throws NullPointerException when it unboxes the value, while getAvailable
     * returns the null as is.
     */
    @SerializedName("available")
    private Boolean available = true;
    @SerializedName("order_types")
    private String orderTypes;
    @SerializedName("open_time")
    private String openTime;
    @SerializedName("close_time")
    private String closeTime;
    @SerializedName("schedule_times")
    private List<ScheduleTime> scheduleTimes;
    /**
     * Primitive, so it reads 0 when the JSON omits it.
     */
    @SerializedName("wait_time")
    private int waitTime;
    /**
     * Boxed, so isDeliveryLocationAllowed returns null when the key is absent.
     */
    @SerializedName("delivery_location_allowed")
    private Boolean deliveryLocationAllowed;

    public String getOrderTypes() {
        return orderTypes;
    }

    public Date getOpenTime() {
        return Utils.parseDate(openTime);
    }

    public Date getCloseTime() {
        return Utils.parseDate(closeTime);
    }

    public boolean isAvailable() {
        return available;
    }

    public List<ScheduleTime> getScheduleTimes() {
        return scheduleTimes;
    }

    public Boolean getAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public int getWaitTime() {
        return waitTime;
    }

    public Boolean isDeliveryLocationAllowed() {
        return deliveryLocationAllowed;
    }

    public static class ScheduleTime implements Serializable {
        @SerializedName("time") private String scheduleTime;
        @SerializedName("remaining") private Integer remaining;
        @SerializedName("available") private boolean available;
        private boolean newTimeGroup = false;

        public ScheduleTime(){

        }

        /**
         * Builds a slot that carries only the availability flag. Its time string stays null, and
         * getScheduleTime passes that null to Utils.parseDate.
         */
        public ScheduleTime(boolean available){
            this.available = available;
        }

        public Date getScheduleTime() {
            return Utils.parseDate(scheduleTime);
        }

        public boolean isAvailable() {
            return available;
        }

        public Integer getRemaining() {
            return remaining;
        }

        public boolean isNewTimeGroup() {
            return newTimeGroup;
        }

        public void setNewTimeGroup(boolean newTimeGroup) {
            this.newTimeGroup = newTimeGroup;
        }
    }
}
