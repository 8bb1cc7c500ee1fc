package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;

/** The brands, venues and menus of data.json, and the public JSON views of them. */
class Data {

    static final int RECENT_GROUP = 4;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /** Keys of a venue in data.json that only the server reads. */
    private static final List<String> PRIVATE_VENUE_KEYS =
            Arrays.asList("brand_id", "demo", "hours", "slot_minutes", "fees", "rewards", "menu");

    final JsonObject root;
    final Map<Integer, Venue> venues = new LinkedHashMap<>();

    /** A venue with its menu indexed. Products are complete Product JSON, modifiers included. */
    static class Venue {
        final int id;
        final JsonObject json;
        final JsonObject settings;
        final JsonObject menu;
        final ZoneId zone;
        final Map<Integer, JsonObject> products = new LinkedHashMap<>();
        final Map<Long, JsonObject> categories = new HashMap<>();
        final Map<Long, Long> parents = new HashMap<>();

        Venue(JsonObject json) {
            this.json = json;
            id = json.get("id").getAsInt();
            settings = Json.obj(json, "settings");
            menu = Json.obj(json, "menu");
            zone = ZoneId.of(Json.str(json, "time_zone"));
        }

        String name() {
            return Json.str(json, "name");
        }

        boolean offers(String orderType) {
            return Json.arr(json, "order_types").contains(new JsonPrimitive(orderType));
        }
    }

    /** An opening window on one day for the order types it lists. */
    static class Window {
        final String orderTypes;
        final ZonedDateTime open;
        final ZonedDateTime close;

        Window(String orderTypes, ZonedDateTime open, ZonedDateTime close) {
            this.orderTypes = orderTypes;
            this.open = open;
            this.close = close;
        }

        boolean serves(String orderType) {
            return Arrays.asList(orderTypes.split(",")).contains(orderType);
        }

        boolean isDelivery() {
            return orderTypes.contains("DELIVER_ADDRESS");
        }
    }

    private Data(JsonObject root) {
        this.root = root;
        for (JsonElement e : Json.arr(root, "venues")) {
            Venue venue = new Venue(e.getAsJsonObject());
            indexMenu(venue);
            venues.put(venue.id, venue);
        }
    }

    static Data load() throws IOException {
        try (InputStream in = Data.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("data.json is not on the class path");
            return new Data(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** Fills the defaults of categories and products and builds each product's product_modifiers. */
    private void indexMenu(Venue venue) {
        for (JsonElement e : Json.arr(venue.menu, "categories")) {
            JsonObject category = e.getAsJsonObject();
            indexCategory(venue, category, null);
        }
        Map<Integer, JsonObject> modifiers = new HashMap<>();
        for (JsonElement e : Json.arr(venue.menu, "modifiers")) {
            modifiers.put(Json.integer(e.getAsJsonObject(), "modifier_id", 0), e.getAsJsonObject());
        }
        int sort = 0;
        for (JsonElement e : Json.arr(venue.menu, "products")) {
            JsonObject p = e.getAsJsonObject();
            int id = p.get("id").getAsInt();
            p.addProperty("venue_id", venue.id);
            p.addProperty("active", true);
            p.addProperty("sort_order", ++sort);
            for (String flag : new String[] {"in_stock", "orders_accepted", "tax_included"}) {
                if (!p.has(flag)) p.addProperty(flag, true);
            }
            if (!p.has("image_thumb_url")) p.addProperty("image_thumb_url", "");
            if (!p.has("product_desc")) p.addProperty("product_desc", "");
            p.addProperty("isFree", Json.money(p, "price").signum() == 0);
            p.addProperty("preparation_time", Json.integer(venue.settings, "default_wait_time", 0));
            BigDecimal min = null, max = null;
            JsonArray productModifiers = new JsonArray();
            int index = 0;
            for (JsonElement ref : Json.arr(p, "modifiers")) {
                JsonObject m = modifiers.get(ref.getAsInt()).deepCopy();
                m.addProperty("id", (long) id * 100 + ++index);
                m.addProperty("venue_product_id", id);
                m.addProperty("active", true);
                m.addProperty("in_stock", true);
                m.addProperty("sort_order", index);
                m.addProperty("popularity", 0);
                if (!m.has("default_selected")) m.addProperty("default_selected", false);
                productModifiers.add(m);
                if (overridesPrice(venue, Json.integer(m, "modifier_category_id", 0))) {
                    BigDecimal price = Json.money(m, "price");
                    min = min == null || price.compareTo(min) < 0 ? price : min;
                    max = max == null || price.compareTo(max) > 0 ? price : max;
                }
            }
            p.remove("modifiers");
            p.add("product_modifiers", productModifiers);
            p.addProperty("price_min", min != null ? min : Json.money(p, "price"));
            p.addProperty("price_max", max != null ? max : Json.money(p, "price"));
            venue.products.put(id, p);
        }
    }

    private void indexCategory(Venue venue, JsonObject category, Long parent) {
        long id = category.get("id").getAsLong();
        category.addProperty("active", true);
        if (!category.has("sub_categories")) category.add("sub_categories", new JsonArray());
        venue.categories.put(id, category);
        if (parent != null) venue.parents.put(id, parent);
        for (JsonElement sub : Json.arr(category, "sub_categories")) {
            indexCategory(venue, sub.getAsJsonObject(), id);
        }
    }

    JsonObject modifierCategory(Venue venue, int id) {
        for (JsonElement e : Json.arr(venue.menu, "modifier_categories")) {
            if (Json.integer(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        }
        return null;
    }

    boolean overridesPrice(Venue venue, int modifierCategoryId) {
        return Json.bool(modifierCategory(venue, modifierCategoryId), "override_price", false);
    }

    Venue venue(int id) {
        Venue venue = venues.get(id);
        if (venue == null) throw new StubServer.ApiException(404, 1003, "This venue could not be found");
        return venue;
    }

    JsonObject brand(String routeName) {
        for (JsonElement e : Json.arr(root, "brands")) {
            JsonObject brand = e.getAsJsonObject().deepCopy();
            if (routeName.equalsIgnoreCase(Json.str(brand, "route_name"))) {
                brand.remove("route_name");
                return brand;
            }
        }
        throw new StubServer.ApiException(404, 1003, "Unknown brand");
    }

    /** GET api/venues: filters by brand, demo, map bounds or name, and order type; nearest first. */
    JsonArray venues(Map<String, String> query) {
        String brandId = query.get("brand_id");
        boolean demo = "true".equals(query.get("demo"));
        String name = query.get("venue_name");
        String orderType = query.get("order_type");
        double[] bounds = null;
        if (query.containsKey("map-right-lat")) {
            bounds = new double[] {Double.parseDouble(query.get("map-left-lat")), Double.parseDouble(query.get("map-right-lat")),
                    Double.parseDouble(query.get("map-left-lon")), Double.parseDouble(query.get("map-right-lon"))};
        }
        List<Venue> found = new ArrayList<>();
        for (Venue venue : venues.values()) {
            JsonObject location = Json.obj(venue.json, "location");
            double lat = location.get("latitude").getAsDouble();
            double lon = location.get("longitude").getAsDouble();
            if (!Json.bool(venue.json, "active", true)) continue;
            if (brandId != null && !brandId.equals(Json.str(venue.json, "brand_id"))) continue;
            if (Json.bool(venue.json, "demo", false) && !demo) continue;
            if (!Json.isBlank(name) && !venue.name().toLowerCase().contains(name.trim().toLowerCase())) continue;
            if (Json.isBlank(name) && bounds != null
                    && (lat < bounds[0] || lat > bounds[1] || lon < bounds[2] || lon > bounds[3])) continue;
            if (orderType != null && !venue.offers(orderType.toUpperCase())) continue;
            found.add(venue);
        }
        if (query.containsKey("user-lat") && query.containsKey("user-lon")) {
            double userLat = Double.parseDouble(query.get("user-lat"));
            double userLon = Double.parseDouble(query.get("user-lon"));
            found.sort(Comparator.comparingDouble(v -> {
                JsonObject location = Json.obj(v.json, "location");
                double dLat = location.get("latitude").getAsDouble() - userLat;
                double dLon = (location.get("longitude").getAsDouble() - userLon) * Math.cos(Math.toRadians(userLat));
                return dLat * dLat + dLon * dLon;
            }));
        }
        JsonArray result = new JsonArray();
        for (Venue venue : found) result.add(venueJson(venue));
        return result;
    }

    /** The Venue JSON, with today's opening and availability times worked out from its hours. */
    JsonObject venueJson(Venue venue) {
        JsonObject json = venue.json.deepCopy();
        for (String key : PRIVATE_VENUE_KEYS) json.remove(key);
        json.addProperty("favourite", false);
        List<Window> today = windows(venue, LocalDate.now(venue.zone));
        JsonArray availability = new JsonArray();
        ZonedDateTime open = null, close = null;
        for (Window w : today) {
            JsonObject at = new JsonObject();
            at.addProperty("open_time", TIME.format(w.open));
            at.addProperty("close_time", TIME.format(w.close));
            at.addProperty("available", true);
            at.addProperty("order_types", w.orderTypes);
            availability.add(at);
            open = open == null || w.open.isBefore(open) ? w.open : open;
            close = close == null || w.close.isAfter(close) ? w.close : close;
        }
        json.addProperty("open_time", open == null ? null : TIME.format(open));
        json.addProperty("close_time", close == null ? null : TIME.format(close));
        json.add("availability_times", availability);
        return json;
    }

    /** The venue's opening windows on a day, from its "hours" (HH:mm, "24:00" = midnight after). */
    List<Window> windows(Venue venue, LocalDate day) {
        List<Window> result = new ArrayList<>();
        for (JsonElement e : Json.arr(venue.json, "hours")) {
            JsonObject hours = e.getAsJsonObject();
            ZonedDateTime open = at(venue, day, Json.str(hours, "open"));
            ZonedDateTime close = at(venue, day, Json.str(hours, "close"));
            if (!close.isAfter(open)) close = close.plusDays(1);
            result.add(new Window(Json.str(hours, "order_types"), open, close));
        }
        return result;
    }

    private static ZonedDateTime at(Venue venue, LocalDate day, String hhmm) {
        if (hhmm.equals("24:00")) return day.plusDays(1).atStartOfDay(venue.zone);
        return day.atTime(LocalTime.parse(hhmm)).atZone(venue.zone);
    }

    JsonArray groups(Venue venue, JsonArray recentProducts) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (JsonObject category : venue.categories.values()) ids.add(Json.integer(category, "product_group_id", 0));
        if (recentProducts.size() > 0) ids.add(RECENT_GROUP);
        JsonArray result = new JsonArray();
        for (JsonElement e : Json.arr(root, "product_groups")) {
            if (ids.contains(Json.integer(e.getAsJsonObject(), "id", 0))) result.add(e);
        }
        return result;
    }

    /** The category tree, leaving out categories closed to the order type (an upper-case code). */
    JsonArray categories(Venue venue, String orderType) {
        return visibleCategories(Json.arr(venue.menu, "categories"), orderType);
    }

    private JsonArray visibleCategories(JsonArray categories, String orderType) {
        JsonArray result = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject category = e.getAsJsonObject();
            if (!allows(category, orderType)) continue;
            JsonObject copy = category.deepCopy();
            copy.remove("only_order_types");
            copy.add("sub_categories", visibleCategories(Json.arr(category, "sub_categories"), orderType));
            result.add(copy);
        }
        return result;
    }

    JsonArray products(Venue venue, String orderType, boolean detail, Predicate<JsonObject> filter) {
        JsonArray result = new JsonArray();
        for (JsonObject p : venue.products.values()) {
            if (filter.test(p) && available(venue, p, orderType)) result.add(productJson(p, detail));
        }
        return result;
    }

    static JsonObject productJson(JsonObject product, boolean detail) {
        JsonObject copy = product.deepCopy();
        copy.remove("only_order_types");
        if (!detail) copy.remove("product_modifiers");
        return copy;
    }

    /** Whether the product, its category and that category's parent are all open to the order type. */
    boolean available(Venue venue, JsonObject product, String orderType) {
        if (!allows(product, orderType)) return false;
        Long category = product.get("product_category_id").getAsLong();
        while (category != null) {
            if (!allows(venue.categories.get(category), orderType)) return false;
            category = venue.parents.get(category);
        }
        return true;
    }

    private static boolean allows(JsonObject item, String orderType) {
        if (orderType == null || item == null || !item.has("only_order_types")) return true;
        for (JsonElement e : Json.arr(item, "only_order_types")) {
            if (e.getAsString().equalsIgnoreCase(orderType)) return true;
        }
        return false;
    }

    boolean inCategory(Venue venue, JsonObject product, long categoryId) {
        long category = product.get("product_category_id").getAsLong();
        return category == categoryId || Long.valueOf(categoryId).equals(venue.parents.get(category));
    }

    int groupOf(Venue venue, JsonObject product) {
        return Json.integer(venue.categories.get(product.get("product_category_id").getAsLong()), "product_group_id", 0);
    }

    /** A discount code of data.json (case-insensitive), or null. */
    JsonObject discountCode(String code) {
        for (JsonElement e : Json.arr(root, "discount_codes")) {
            if (Json.str(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }
}
