/*
 * Holds placed orders only in an in-memory list, so they last as long as this Orders instance.
 * validate and place share price, which checks the venue, the order type, each line through
 * priceItem, any voucher through discount and the time through scheduledTime; place also checks
 * the address, table, minimum and card. place returns the stored order again when the same
 * customer repeats a uuid, numbers new orders from 1001 in placement order, and adjusts loyalty
 * points. Status moves through a flow from data.json's status_flows, one step per get call.
 * Schedule slots count orders already placed for the same millisecond to work out what is left.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Accounts.Customer;
import stubs.server.StubServer.ApiException;

/** Prices, checks and keeps orders, moves their status on, and works out the times to order for. */
class Orders {

    private static final List<Integer> CLOSED = Arrays.asList(4, 8, 10);
    private static final List<String> TYPE_IDS = Arrays.asList(
            "COLLECT", "COLLECT_SCHEDULE", "DELIVER_TABLE", "DELIVER_ADDRESS", "DELIVER_ADDRESS_SCHEDULE");
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** A placed order: its priced JSON plus where it stands in its status flow. */
    private static class Order {
        int orderid;
        int customerId;
        Data.Venue venue;
        String uuid;
        long scheduled;
        JsonObject json;
        List<Integer> flow = new ArrayList<>();
        int step;

        int statusId() {
            return flow.get(step);
        }
    }

    /** The outcome of pricing a basket. */
    private static class Priced {
        JsonObject json;
        Data.Venue venue;
        long scheduled;
        JsonObject reward;
    }

    private final Data data;
    private final List<Order> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    Orders(Data data) {
        this.data = data;
    }

    /** POST orders/validate: the priced order, or a refusal. */
    JsonObject validate(Customer c, JsonObject body) {
        return price(c, body, false).json;
    }

    /** POST orders: prices and checks the order as validate does, then also what paying needs, and keeps it. */
    JsonObject place(Customer c, JsonObject body) {
        String uuid = Json.str(body, "uuid");
        for (Order o : orders) {
            if (uuid != null && uuid.equals(o.uuid) && o.customerId == c.id) return orderJson(o);
        }
        Priced priced = price(c, body, true);
        Order o = new Order();
        o.orderid = 1001 + orders.size();
        o.customerId = c.id;
        o.venue = priced.venue;
        o.uuid = uuid;
        o.scheduled = priced.scheduled;
        o.json = priced.json;
        o.json.addProperty("orderid", o.orderid);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        o.json.addProperty("collection_code", code.toString());
        o.json.addProperty("ordered_time", System.currentTimeMillis());
        String flow = Json.str(o.json, "order_type").replace("_SCHEDULE", "");
        for (JsonElement e : Json.arr(Json.obj(data.root, "status_flows"), flow)) o.flow.add(e.getAsInt());
        orders.add(o);

        if (priced.reward != null) c.points -= Json.integer(priced.reward, "points", 0);
        if (Json.bool(o.venue.settings, "loyalty", false)) {
            BigDecimal perPound = Json.money(Json.obj(data.root, "loyalty"), "points_per_pound");
            c.points += Json.money(o.json, "payment_amount").multiply(perPound).intValue();
        }
        return orderJson(o);
    }

    /** GET orders: the customer's orders that are not completed yet. */
    JsonArray open(Customer c) {
        JsonArray result = new JsonArray();
        for (Order o : orders) {
            if (o.customerId == c.id && !CLOSED.contains(o.statusId())) result.add(orderJson(o));
        }
        return result;
    }

    /** GET orders/{id}: each look moves the order one status on, until it is completed. */
    JsonObject get(Customer c, int orderid) {
        for (Order o : orders) {
            if (o.orderid == orderid && o.customerId == c.id) {
                if (o.step < o.flow.size() - 1) o.step++;
                return orderJson(o);
            }
        }
        throw new ApiException(404, 1003, "This order could not be found");
    }

    /** GET orders/history: the customer's orders, newest first, as OrderHistory. */
    JsonArray history(Customer c) {
        JsonArray result = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.customerId != c.id) continue;
            JsonObject h = new JsonObject();
            for (String key : new String[] {"orderid", "collection_code", "ordered_time", "currency_code", "payment_amount"}) {
                h.add(key, o.json.get(key));
            }
            h.addProperty("venue_name", o.venue.name());
            h.addProperty("order_type_id", TYPE_IDS.indexOf(Json.str(o.json, "order_type")) + 1);
            h.addProperty("statusid", o.statusId());
            result.add(h);
        }
        return result;
    }

    private JsonObject orderJson(Order o) {
        JsonObject json = o.json.deepCopy();
        json.add("status", status(o.statusId(), 0, "Order"));
        JsonArray groups = new JsonArray();
        Set<Integer> groupIds = new LinkedHashSet<>();
        for (JsonElement item : Json.arr(o.json, "order_items")) {
            JsonObject product = o.venue.products.get(Json.integer(item.getAsJsonObject(), "venueproductid", 0));
            if (product != null) groupIds.add(data.groupOf(o.venue, product));
        }
        for (JsonElement g : Json.arr(data.root, "product_groups")) {
            int id = Json.integer(g.getAsJsonObject(), "id", 0);
            if ((id == 1 || id == 2) && groupIds.contains(id)) groups.add(status(o.statusId(), id, Json.str(g.getAsJsonObject(), "desc")));
        }
        json.add("product_group_status", groups);
        JsonObject orderStatus = new JsonObject();
        orderStatus.addProperty("id", o.statusId());
        json.add("orderStatus", orderStatus);
        return json;
    }

    private JsonObject status(int statusId, int groupId, String groupDesc) {
        JsonObject status = new JsonObject();
        status.addProperty("statusid", statusId);
        status.addProperty("groupid", groupId);
        status.addProperty("group_desc", groupDesc);
        status.addProperty("update_reason", Json.str(Json.obj(data.root, "order_statuses"), String.valueOf(statusId)));
        return status;
    }

    private Priced price(Customer c, JsonObject body, boolean placing) {
        Priced priced = new Priced();
        Data.Venue venue = data.venue(Json.integer(body, "venueid", 0));
        priced.venue = venue;
        if (!"ONLINE".equals(Json.str(venue.json, "status"))) {
            throw new ApiException(409, 1005, venue.name() + " isn't taking orders at the moment");
        }
        String type = Json.str(body, "order_type");
        if (Json.isBlank(type) || type.equals("NONE")) type = null;
        if (type == null && placing) throw new ApiException(400, 1006, "Please choose how you'd like to get your order");
        if (type != null && !venue.offers(type)) throw new ApiException(400, 1006, venue.name() + " doesn't take this kind of order");
        boolean delivery = type != null && type.startsWith("DELIVER_ADDRESS");

        JsonArray items = Json.arr(body, "order_items");
        if (items.size() == 0) throw new ApiException(400, 1007, "Your order is empty");
        JsonArray pricedItems = new JsonArray();
        BigDecimal subtotal = BigDecimal.ZERO;
        BigDecimal taxTotal = BigDecimal.ZERO;
        for (JsonElement e : items) {
            JsonObject line = priceItem(venue, e.getAsJsonObject(), type);
            pricedItems.add(line);
            subtotal = subtotal.add(Json.money(line, "item_total"));
            taxTotal = taxTotal.add(Json.money(line, "item_tax"));
        }

        String code = Json.str(body, "voucher_code");
        BigDecimal discount = Json.isBlank(code) ? BigDecimal.ZERO : discount(priced, c, code, subtotal);

        JsonArray fees = new JsonArray();
        BigDecimal feeTotal = BigDecimal.ZERO;
        for (JsonElement e : Json.arr(venue.json, "fees")) {
            JsonObject fee = e.getAsJsonObject();
            JsonArray only = Json.arr(fee, "order_types");
            if (only.size() > 0 && (type == null || !only.contains(new JsonPrimitive(type)))) continue;
            JsonObject f = new JsonObject();
            f.addProperty("amount", Json.money(fee, "amount"));
            f.addProperty("description", Json.str(fee, "description"));
            fees.add(f);
            feeTotal = feeTotal.add(Json.money(fee, "amount"));
        }
        BigDecimal tip = Json.bool(venue.settings, "tips_allowed", false) ? Json.money(body, "tip_amount") : BigDecimal.ZERO;
        if (tip.signum() < 0) throw new ApiException(400, 1000, "The tip can't be negative");

        String uuid = Json.str(body, "uuid");
        if (type != null) priced.scheduled = scheduledTime(venue, type, Json.str(body, "schedule_time"), uuid, placing);

        if (placing) {
            JsonObject address = Json.obj(body, "delivery_address");
            if (delivery && (address == null || Json.isBlank(Json.str(address, "street1")))) {
                throw new ApiException(400, 1006, "Please add a delivery address");
            }
            if (type.equals("DELIVER_TABLE") && Json.isBlank(Json.str(body, "table"))) {
                throw new ApiException(400, 1006, "Please enter your table number");
            }
            BigDecimal minimum = Json.money(venue.settings, delivery ? "delivery_min_order_total" : "collect_min_order_total");
            if (subtotal.compareTo(minimum) < 0) throw new ApiException(400, 1011, "The minimum order is " + pounds(minimum));
            int card = Json.integer(Json.obj(Json.obj(body, "customer"), "payment_method"), "id", 0);
            if (!c.cards.containsKey(card)) throw new ApiException(400, 1012, "Please choose one of your payment cards");
        }

        JsonObject json = new JsonObject();
        json.addProperty("venueid", venue.id);
        json.addProperty("uuid", uuid);
        json.addProperty("order_type", type);
        json.addProperty("currency_code", Json.str(venue.json, "currency_code"));
        json.addProperty("voucher_code", Json.isBlank(code) ? null : code.trim());
        json.addProperty("notes", Json.str(body, "notes"));
        json.addProperty("table", Json.str(body, "table"));
        json.add("delivery_address", delivery ? Json.obj(body, "delivery_address") : null);
        json.addProperty("scheduled_collection_time", priced.scheduled);
        json.add("order_items", pricedItems);
        json.addProperty("order_total", subtotal);
        json.addProperty("discount_amount", discount);
        json.add("fees", fees);
        json.addProperty("fee_total", feeTotal);
        json.addProperty("tax_total", taxTotal);
        json.addProperty("tip_amount", tip);
        json.addProperty("payment_amount", subtotal.subtract(discount).add(feeTotal).add(tip));
        priced.json = json;
        return priced;
    }

    /** A code of data.json off the basket; a loyalty reward's voucher also takes the customer's points. */
    private BigDecimal discount(Priced priced, Customer c, String code, BigDecimal subtotal) {
        JsonObject voucher = data.discountCode(code);
        priced.reward = reward(priced.venue, code);
        if (voucher == null || priced.reward == null && isRewardVoucher(code)) {
            throw new ApiException(400, 1009, "The voucher code is not valid");
        }
        if (priced.reward != null) {
            int points = Json.integer(priced.reward, "points", 0);
            if (c == null) throw new ApiException(401, 1001, "Please log in to use your rewards");
            if (c.points < points) throw new ApiException(400, 1009, "You need " + points + " points for this reward");
        }
        BigDecimal minimum = Json.money(voucher, "min_order_total");
        if (subtotal.compareTo(minimum) < 0) {
            throw new ApiException(400, 1009, "This code needs an order of at least " + pounds(minimum));
        }
        BigDecimal discount = voucher.has("percent")
                ? subtotal.multiply(Json.money(voucher, "percent")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : Json.money(voucher, "amount");
        return discount.min(subtotal);
    }

    /**
     * A scheduled order needs a free time of the venue; an order for now needs the venue open for
     * its kind and not limited to chosen times. Returns the scheduled time in ms, 0 for now.
     */
    private long scheduledTime(Data.Venue venue, String type, String scheduleTime, String uuid, boolean placing) {
        if (!type.endsWith("_SCHEDULE")) {
            if (Json.integer(venue.settings, "schedule_interval_max_orders", 0) > 0) {
                throw new ApiException(400, 1010, venue.name() + " only takes orders for a chosen time");
            }
            if (!openNow(venue, type)) throw new ApiException(409, 1005, venue.name() + " is closed for this kind of order right now");
            return 0;
        }
        if (scheduleTime == null) {
            if (placing) throw new ApiException(400, 1010, "Please choose a time for your order");
            return 0;
        }
        Instant when = parseTime(scheduleTime);
        if (!slotFree(venue, type, when, uuid)) {
            throw new ApiException(400, 1010, "That time is no longer available, please choose another");
        }
        return when.toEpochMilli();
    }

    /** One basket line priced from the menu: an override-price choice replaces the product price. */
    private JsonObject priceItem(Data.Venue venue, JsonObject item, String type) {
        JsonObject product = venue.products.get(Json.integer(item, "venueproductid", 0));
        if (product == null) throw new ApiException(400, 1007, "An item in your order is no longer on the menu");
        String name = Json.str(product, "product_name");
        if (!Json.bool(product, "in_stock", true) || !Json.bool(product, "orders_accepted", true)) {
            throw new ApiException(400, 1007, name + " is sold out");
        }
        if (type != null && !data.available(venue, product, type)) {
            throw new ApiException(400, 1007, name + " isn't available for this kind of order");
        }
        int quantity = Json.integer(item, "quantity", 0);
        if (quantity < 1) throw new ApiException(400, 1007, "Please choose how many " + name + " you'd like");

        Map<Integer, Integer> chosen = new HashMap<>();
        BigDecimal override = null;
        BigDecimal extras = BigDecimal.ZERO;
        JsonArray itemModifiers = new JsonArray();
        for (JsonElement e : Json.arr(item, "item_modifiers")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject pm = null;
            for (JsonElement candidate : Json.arr(product, "product_modifiers")) {
                JsonObject cm = candidate.getAsJsonObject();
                if (Json.integer(cm, "modifier_id", 0) == Json.integer(m, "modifierid", -1)
                        && Json.integer(cm, "modifier_category_id", 0) == Json.integer(m, "categoryid", -1)) pm = cm;
            }
            if (pm == null || !Json.bool(pm, "active", true) || !Json.bool(pm, "in_stock", true)) {
                throw new ApiException(400, 1008, "A choice for " + name + " is no longer available");
            }
            int category = Json.integer(pm, "modifier_category_id", 0);
            chosen.merge(category, 1, Integer::sum);
            BigDecimal price = Json.money(pm, "price");
            if (data.overridesPrice(venue, category)) {
                override = override == null ? price : override.add(price);
            } else {
                extras = extras.add(price);
            }
            JsonObject out = new JsonObject();
            out.addProperty("modifier_desc", Json.str(pm, "modifier_desc"));
            out.addProperty("modifier_price", price);
            itemModifiers.add(out);
        }
        Set<Integer> categories = new LinkedHashSet<>();
        for (JsonElement e : Json.arr(product, "product_modifiers")) {
            categories.add(Json.integer(e.getAsJsonObject(), "modifier_category_id", 0));
        }
        for (int category : categories) {
            JsonObject mc = data.modifierCategory(venue, category);
            int count = chosen.getOrDefault(category, 0);
            String choice = Json.str(mc, "category_desc") + " for " + name;
            int min = Json.integer(mc, "min_selection", 0);
            int max = Json.integer(mc, "max_selection", 0);
            if (count < min) throw new ApiException(400, 1008, "Please choose " + min + " or more: " + choice);
            if (max > 0 && count > max) throw new ApiException(400, 1008, "Please choose no more than " + max + ": " + choice);
        }

        BigDecimal unit = (override != null ? override : Json.money(product, "price")).add(extras);
        BigDecimal tax = Json.money(product, "tax_amount").multiply(BigDecimal.valueOf(quantity));
        BigDecimal total = unit.multiply(BigDecimal.valueOf(quantity));
        if (!Json.bool(product, "tax_included", true)) total = total.add(tax);
        JsonObject priced = new JsonObject();
        priced.addProperty("venueproductid", Json.integer(product, "id", 0));
        priced.addProperty("product_name", name);
        priced.addProperty("quantity", quantity);
        priced.addProperty("item_price", unit);
        priced.addProperty("item_total", total);
        priced.addProperty("item_tax", tax);
        priced.addProperty("notes", Json.str(item, "notes"));
        priced.add("item_modifiers", itemModifiers);
        return priced;
    }

    private static JsonObject reward(Data.Venue venue, String code) {
        for (JsonElement e : Json.arr(venue.json, "rewards")) {
            if (code.trim().equalsIgnoreCase(Json.str(Json.obj(e.getAsJsonObject(), "discount"), "voucher_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean isRewardVoucher(String code) {
        for (Data.Venue venue : data.venues.values()) {
            if (reward(venue, code) != null) return true;
        }
        return false;
    }

    private static String pounds(BigDecimal amount) {
        return "\u00a3" + amount.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The menu items this customer ordered most at the venue (product group 4), each with its
     * count as popularity, which the app sorts its Recent tab by.
     */
    JsonArray recentProducts(Customer c, Data.Venue venue, String orderType, boolean detail) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (Order o : orders) {
            if (c == null || o.customerId != c.id || o.venue != venue) continue;
            for (JsonElement e : Json.arr(o.json, "order_items")) {
                JsonObject item = e.getAsJsonObject();
                counts.merge(Json.integer(item, "venueproductid", 0), Json.integer(item, "quantity", 0), Integer::sum);
            }
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        JsonArray result = new JsonArray();
        for (int id : ids) {
            JsonObject product = venue.products.get(id);
            if (product == null || !data.available(venue, product, orderType)) continue;
            JsonObject json = Data.productJson(product, detail);
            json.addProperty("popularity", counts.get(id));
            result.add(json);
        }
        return result;
    }

    // Opening hours and schedule times

    /** GET api/venues/{id}/availability_times: the times on the day of schedule_time (default today). */
    JsonArray venueAvailabilityTimes(Data.Venue venue, String scheduleTime, String uuid) {
        LocalDate day = scheduleTime == null ? LocalDate.now(venue.zone) : parseTime(scheduleTime).atZone(venue.zone).toLocalDate();
        return availability(venue, day, uuid);
    }

    /** POST orders/availability_times: the order's scheduled day, or the first day it may be scheduled for. */
    JsonArray availabilityTimes(JsonObject body) {
        Data.Venue venue = data.venue(Json.integer(body, "venueid", 0));
        String scheduleTime = Json.str(body, "schedule_time");
        if (scheduleTime != null) return venueAvailabilityTimes(venue, scheduleTime, Json.str(body, "uuid"));
        String type = Json.str(body, "order_type");
        boolean delivery = type != null && type.startsWith("DELIVER_ADDRESS");
        int minDays = Json.integer(venue.settings, delivery ? "delivery_min_schedule_days" : "collect_min_schedule_days", 0);
        return availability(venue, LocalDate.now(venue.zone).plusDays(minDays), Json.str(body, "uuid"));
    }

    private JsonArray availability(Data.Venue venue, LocalDate day, String uuid) {
        JsonArray result = new JsonArray();
        for (Data.Window w : data.windows(venue, day)) {
            JsonArray times = new JsonArray();
            boolean any = false;
            for (JsonObject slot : slots(venue, w, uuid)) {
                times.add(slot);
                any |= slot.get("available").getAsBoolean();
            }
            JsonObject at = new JsonObject();
            at.addProperty("available", any);
            at.addProperty("order_types", w.orderTypes);
            at.addProperty("open_time", Data.TIME.format(w.open));
            at.addProperty("close_time", Data.TIME.format(w.close));
            at.addProperty("wait_time", waitMinutes(venue, w.isDelivery()));
            at.addProperty("delivery_location_allowed", Json.bool(venue.settings, "delivery_location_allowed", false));
            at.add("schedule_times", times);
            result.add(at);
        }
        return result;
    }

    private static int waitMinutes(Data.Venue venue, boolean delivery) {
        return Json.integer(venue.settings, "default_wait_time", 0)
                + (delivery ? Json.integer(venue.settings, "delivery_wait_time", 0) : 0);
    }

    /** The window's times from now plus the wait, within the venue's schedule days, with what is left of each. */
    private List<JsonObject> slots(Data.Venue venue, Data.Window w, String uuid) {
        List<JsonObject> slots = new ArrayList<>();
        String kind = w.isDelivery() ? "delivery" : "collect";
        long days = ChronoUnit.DAYS.between(LocalDate.now(venue.zone), w.open.toLocalDate());
        if (days < Json.integer(venue.settings, kind + "_min_schedule_days", 0)
                || days > Json.integer(venue.settings, kind + "_max_schedule_days", 0)) return slots;
        ZonedDateTime earliest = ZonedDateTime.now(venue.zone).plusMinutes(waitMinutes(venue, w.isDelivery()));
        int limit = Json.integer(venue.settings, "schedule_interval_max_orders", 0);
        int step = Json.integer(venue.json, "slot_minutes", 15);
        for (ZonedDateTime t = w.open; t.isBefore(w.close); t = t.plusMinutes(step)) {
            if (t.isBefore(earliest)) continue;
            Integer remaining = null;
            if (limit > 0) {
                remaining = limit;
                for (Order o : orders) {
                    if (o.venue == venue && o.scheduled == t.toInstant().toEpochMilli()
                            && (uuid == null || !uuid.equals(o.uuid)) && !Arrays.asList(8, 10).contains(o.statusId())) remaining--;
                }
            }
            JsonObject slot = new JsonObject();
            slot.addProperty("time", Data.TIME.format(t));
            slot.addProperty("remaining", remaining);
            slot.addProperty("available", remaining == null || remaining > 0);
            slots.add(slot);
        }
        return slots;
    }

    private boolean slotFree(Data.Venue venue, String type, Instant when, String uuid) {
        for (Data.Window w : data.windows(venue, when.atZone(venue.zone).toLocalDate())) {
            if (!w.serves(type)) continue;
            for (JsonObject slot : slots(venue, w, uuid)) {
                if (parseTime(Json.str(slot, "time")).equals(when) && slot.get("available").getAsBoolean()) return true;
            }
        }
        return false;
    }

    private boolean openNow(Data.Venue venue, String type) {
        ZonedDateTime now = ZonedDateTime.now(venue.zone);
        for (LocalDate day : new LocalDate[] {now.toLocalDate().minusDays(1), now.toLocalDate()}) {
            for (Data.Window w : data.windows(venue, day)) {
                if (w.serves(type) && !now.isBefore(w.open) && now.isBefore(w.close)) return true;
            }
        }
        return false;
    }

    /** Reads "yyyy-MM-dd'T'HH:mmZ" (as the app sends it) or the same with seconds. */
    private static Instant parseTime(String text) {
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            try {
                return OffsetDateTime.parse(text.trim(), DateTimeFormatter.ofPattern(pattern)).toInstant();
            } catch (DateTimeParseException e) {
                // tries the next pattern
            }
        }
        throw new ApiException(400, 1010, "The time could not be read");
    }
}
