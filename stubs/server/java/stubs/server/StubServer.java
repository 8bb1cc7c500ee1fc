package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend, which can't be had. Serves the API the app calls under
 * /api/v1/ (venue and brand routes with a second "api/") from the data file data.json beside
 * this class, and keeps customers, payment cards and orders in memory for as long as it runs.
 * Run main for a standalone server, or start()/stop() from tests.
 */
public class StubServer {

    static final String BASE_PATH = "/api/v1/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer running;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    final Data data;
    final Accounts accounts;
    final Orders orders;

    private StubServer(int port) throws IOException {
        data = Data.load();
        accounts = new Accounts(data);
        orders = new Orders(data);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        http.createContext(BASE_PATH, this::handle);
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort() + BASE_PATH;
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv("PORT");
        StubServer server = new StubServer(port == null || port.isEmpty() ? 8765 : Integer.parseInt(port));
        System.out.println(server.baseUrl);
    }

    /** Starts a fresh server on a free port and returns its base URL, http://127.0.0.1:PORT/api/v1/. */
    public static String start() throws IOException {
        return start(0);
    }

    /** As start(), on the given port: the backend back where the app knows it, after it was down. */
    public static synchronized String start(int port) throws IOException {
        stop();
        running = new StubServer(port);
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The body of a refusal, as ApiError reads it. */
    private static Reply error(ApiException e) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", e.code);
        error.addProperty("error_desc", e.getMessage());
        return Reply.json(e.status, error);
    }

    private void handle(HttpExchange exchange) {
        Reply reply;
        try {
            Request request = new Request(exchange);
            synchronized (this) {
                reply = route(request);
            }
        } catch (ApiException e) {
            reply = error(e);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(new ApiException(500, 1000, "Something went wrong"));
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.body.length == 0) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                exchange.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Reply route(Request r) {
        String[] s = r.segments;
        String m = r.method;
        int n = s.length;
        switch (s[0]) {
            case "login":
                if (n == 1 && m.equals("POST")) return Reply.json(200, accounts.login(r.json()));
                if (n == 2 && s[1].equals("google") && m.equals("POST")) return Reply.json(200, accounts.googleLogin(r.json()));
                if (n == 3 && s[1].equals("forgot") && m.equals("POST")) {
                    accounts.forgotPassword(s[2]);
                    return Reply.empty(200);
                }
                break;
            case "customer":
                if (n == 1 && m.equals("POST")) return Reply.json(200, accounts.signup(r.json()));
                if (n == 1 && m.equals("GET")) return Reply.json(200, accounts.customerJson(customer(r)));
                if (n == 1 && m.equals("PUT")) {
                    JsonObject body = r.json();
                    return Reply.json(200, accounts.update(customer(r, Json.str(body, "email_address")), body));
                }
                if (n == 2 && s[1].equals("image") && m.equals("PUT")) {
                    return Reply.json(200, accounts.putImage(customer(r), r.body, r.host()));
                }
                if (n == 2 && s[1].equals("feedback") && m.equals("POST")) {
                    return Reply.json(200, accounts.feedback(customer(r), r.json()));
                }
                if (n == 2 && s[1].equals("payment_methods")) {
                    if (m.equals("GET")) return Reply.json(200, accounts.cards(customer(r)));
                    if (m.equals("POST")) return Reply.json(200, accounts.addCard(customer(r), r.json()));
                }
                if (n == 3 && s[1].equals("payment_methods")) {
                    Accounts.Customer c = customer(r);
                    int id = Json.id(s[2]);
                    if (m.equals("GET")) return Reply.json(200, accounts.card(c, id));
                    if (m.equals("PUT")) return Reply.json(200, accounts.updateCard(c, id, r.json()));
                    if (m.equals("DELETE")) {
                        accounts.deleteCard(c, id);
                        return Reply.empty(204);
                    }
                }
                break;
            case "images":
                if (n == 3 && s[1].equals("customers") && m.equals("GET")) {
                    return new Reply(200, "image/jpeg", accounts.image(Json.id(s[2].replace(".jpg", ""))));
                }
                break;
            case "encryption_key":
                if (n == 1 && m.equals("GET")) return Reply.json(200, accounts.encryptionKey());
                break;
            case "orders":
                if (n == 1 && m.equals("POST")) {
                    JsonObject body = r.json();
                    return Reply.json(200, orders.place(customer(r, body), body));
                }
                if (n == 1 && m.equals("GET")) return Reply.json(200, orders.open(customer(r)));
                if (n == 2 && m.equals("POST") && s[1].equals("validate")) return Reply.json(200, orders.validate(optionalCustomer(r), r.json()));
                if (n == 2 && m.equals("POST") && s[1].equals("availability_times")) return Reply.json(200, orders.availabilityTimes(r.json()));
                if (n == 2 && m.equals("GET") && s[1].equals("history")) return Reply.json(200, orders.history(customer(r)));
                if (n == 2 && m.equals("GET")) return Reply.json(200, orders.get(customer(r), Json.id(s[1])));
                break;
            case "api":
                if (n >= 2 && m.equals("GET")) return Reply.json(200, routeApi(r, Arrays.copyOfRange(s, 1, n)));
                break;
        }
        throw new ApiException(404, 1003, "Not found");
    }

    private JsonElement routeApi(Request r, String[] s) {
        int n = s.length;
        if (s[0].equals("brands") && n == 2) return data.brand(s[1]);
        if (!s[0].equals("venues")) throw new ApiException(404, 1003, "Not found");
        if (n == 1) return data.venues(r.query);
        Data.Venue venue = data.venue(Json.id(s[1]));
        String orderType = r.query.get("order_type");
        boolean detail = "true".equals(r.query.get("detail"));
        String path = String.join("/", Arrays.copyOfRange(s, 2, n));
        if (n == 2) return data.venueJson(venue);
        if (path.equals("menu/groups")) return data.groups(venue, orders.recentProducts(optionalCustomer(r), venue, orderType, false));
        if (path.equals("menu/categories")) return data.categories(venue, orderType);
        if (path.equals("modifiers/categories")) return Json.arr(venue.menu, "modifier_categories");
        if (path.equals("menu/products")) return data.products(venue, orderType, detail, p -> true);
        if (n == 6 && s[2].equals("menu") && s[3].equals("categories") && s[5].equals("products")) {
            long categoryId = Json.id(s[4]);
            return data.products(venue, orderType, detail, p -> data.inCategory(venue, p, categoryId));
        }
        if (n == 6 && s[2].equals("menu") && s[3].equals("groups") && s[5].equals("products")) {
            int groupId = Json.id(s[4]);
            if (groupId == Data.RECENT_GROUP) return orders.recentProducts(optionalCustomer(r), venue, orderType, detail);
            return data.products(venue, orderType, detail, p -> data.groupOf(venue, p) == groupId);
        }
        if (path.equals("availability_times")) {
            return orders.venueAvailabilityTimes(venue, r.query.get("schedule_time"), r.query.get("uuid"));
        }
        if (path.equals("loyalty")) return accounts.loyalty(optionalCustomer(r), venue);
        throw new ApiException(404, 1003, "Not found");
    }

    /** The signed-in caller: the public-key header names the customer, the hash header proves it. */
    private Accounts.Customer customer(Request r) {
        return customer(r, (String) null);
    }

    /** As customer(r), also accepting a hash made with the e-mail address the body changes to. */
    private Accounts.Customer customer(Request r, String newEmail) {
        Accounts.Customer c = accounts.byPublicKey(r.header("public-key"));
        String hash = r.header("hash");
        if (c == null || hash == null) throw new ApiException(401, 1001, "Please log in again");
        if (!hash.equalsIgnoreCase(sha256(c.email + r.hashPath))
                && (newEmail == null || !hash.equalsIgnoreCase(sha256(newEmail.toLowerCase() + r.hashPath)))) {
            throw new ApiException(401, 1001, "Please log in again");
        }
        return c;
    }

    /** For orders: the header identifies the caller; without one, the body's customer.public_key. */
    private Accounts.Customer customer(Request r, JsonObject body) {
        if (r.header("public-key") == null) {
            Accounts.Customer c = accounts.byPublicKey(Json.str(Json.obj(body, "customer"), "public_key"));
            if (c == null) throw new ApiException(401, 1001, "Please log in to place your order");
            return c;
        }
        return customer(r);
    }

    /** The caller when the request is signed correctly, otherwise null (anonymous). */
    private Accounts.Customer optionalCustomer(Request r) {
        try {
            return r.header("public-key") == null ? null : customer(r);
        } catch (ApiException e) {
            return null;
        }
    }

    static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A refusal: sent as the HTTP status with {"error_code", "error_desc"}. */
    static class ApiException extends RuntimeException {
        final int status;
        final int code;

        ApiException(int status, int code, String desc) {
            super(desc);
            this.status = status;
            this.code = code;
        }
    }

    private static class Request {
        final String method;
        final String hashPath;
        final String[] segments;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod().toUpperCase();
            String rawPath = exchange.getRequestURI().getRawPath();
            hashPath = rawPath.substring(BASE_PATH.length());
            List<String> parts = new ArrayList<>();
            for (String part : hashPath.split("/")) {
                if (!part.isEmpty()) parts.add(decode(part));
            }
            if (parts.isEmpty()) parts.add("");
            segments = parts.toArray(new String[0]);
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String host() {
            return header("Host");
        }

        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (element.isJsonObject()) return element.getAsJsonObject();
            } catch (JsonParseException e) {
                // falls through to the refusal
            }
            throw new ApiException(400, 1000, "The request could not be read");
        }

        /** Percent-decoding only: the app's hand-built query strings use '+' literally (time zones). */
        private static String decode(String text) {
            try {
                return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }
    }

    private static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Reply empty(int status) {
            return new Reply(status, "application/json; charset=UTF-8", new byte[0]);
        }
    }
}
