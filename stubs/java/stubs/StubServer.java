/*
 * Answers the app's POST routes from StubData over HTTP. Every route outside /unauthorized/ needs
 * a bearer token issued by /oauth/token. handle reads the body into a JSON object, and route
 * dispatches on the lower-cased path: a null answer becomes 404 and a runtime exception becomes
 * 500. All answers are served from state held by this one instance.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.StubData.Customer;
import stubs.StubData.Shipment;
import stubs.StubData.User;

/**
 * The stand-in for the app's backend (the server networkcall/ApiInterface talks to). It serves the
 * same routes from the small data set in stub-data.json, listening on 127.0.0.1 only. Sign-in
 * tokens, notification registrations and date changes are kept in memory.
 */
public final class StubServer {

    private static final int PAGE_SIZE = 50;

    private final Gson gson = new Gson();
    private final StubData data = StubData.load();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** Issued token -> user. */
    private final Map<String, User> tokens = new HashMap<>();
    /** Notification registrations: ShipmentId, DeviceToken, Device, AppType, TimeStamp, UserName. */
    private final List<JsonObject> registrations = new ArrayList<>();
    /** Recorded date changes and comments, with the DateHistory keys. */
    private final List<JsonObject> changes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "{\"Message\":\"Only POST is served.\"}");
                return;
            }
            if (path.equals("/oauth/token")) {
                token(ex, body);
                return;
            }
            User user = null;
            if (!path.startsWith("/unauthorized/")) {
                user = tokens.get(bearer(ex.getRequestHeaders().getFirst("Authorization")));
                if (user == null) {
                    send(ex, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
                    return;
                }
            }
            JsonElement parsed = body.isBlank() ? null : new JsonParser().parse(body);
            JsonObject req = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Object answer = route(path, req, user);
            if (answer == null) {
                send(ex, 404, "{\"Message\":\"No HTTP resource was found that matches the request URI.\"}");
            } else {
                send(ex, 200, gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"Message\":" + gson.toJson(String.valueOf(e)) + "}");
        }
    }

    private Object route(String path, JsonObject req, User user) {
        String[] parts = path.split("/");
        if (parts.length == 3 && (parts[1].equals("customerview") || parts[1].equals("internalview"))
                && StubData.CATEGORIES.contains(parts[2])) {
            return list(user, parts[2], req);
        }
        switch (path) {
            case "/login/userinfo": {
                JsonObject info = user.details.deepCopy();
                info.addProperty("UserName", user.username);
                return info;
            }
            case "/customerview/getcustomers": return customers(user, c -> true);
            case "/internalview/getcustomers": {
                String text = str(req, "CustomerSelection").toLowerCase(Locale.ROOT);
                return customers(user, c -> c.name.toLowerCase(Locale.ROOT).contains(text));
            }
            case "/internalview/billtos": return billTos(user, req);
            case "/customerview/dashboard":
            case "/internalview/dashboard": return dashboard(user, req);
            case "/customerview/details":
            case "/internalview/details": return details(user, req);
            case "/customerview/shipmenthistory":
            case "/internalview/shipmenthistory": return history(user, req);
            case "/customerview/savenotification": return saveNotification(user, req);
            case "/customerview/deletenotification":
                return registrations.removeIf(sameRegistration(str(req, "ShipmentId"), str(req, "DeviceToken"))) ? 1 : 0;
            case "/unauthorized/notificationsentshipments": return notified(str(req, "DeviceToken"));
            case "/unauthorized/deletenotificationsentshipment": {
                String device = str(req, "DeviceToken");
                registrations.removeIf(sameRegistration(str(req, "ShipmentId"), device));
                return notified(device).stream().map(n -> n.get("ShipmentId").getAsString()).collect(Collectors.toList());
            }
            case "/internalview/savedeliverydatechangedetails": return changeDates(user, req);
            case "/internalview/getdeliverydatechangehistory": return changesOf(str(req, "ShipmentId"), c -> true);
            case "/internalview/commentshistory":
                return changesOf(str(req, "ShipmentId"), c -> !str(c, "Comment").isEmpty());
            case "/shipmenttracking/escalation": return escalations();
            default: return null;
        }
    }

    // ---- sign-in ----

    private void token(HttpExchange ex, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!"password".equals(form.get("grant_type"))) {
            send(ex, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        User user = data.users.stream()
                .filter(u -> u.username.equalsIgnoreCase(form.getOrDefault("username", ""))
                        && u.password.equals(form.get("password")))
                .findFirst().orElse(null);
        if (user == null) {
            send(ex, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"The user name or password is incorrect.\"}");
            return;
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", 86399);
        answer.addProperty("userName", user.username);
        send(ex, 200, answer.toString());
    }

    /** The token of an "Authorization: Bearer <token>" header (scheme in any case), else null. */
    private static String bearer(String header) {
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        return header.substring(7).trim();
    }

    // ---- customers and bill-tos ----

    private List<Customer> visible(User user) {
        return data.customers.stream().filter(c -> user.customers.contains(c.id)).collect(Collectors.toList());
    }

    /** The request's customer (CustomerId, or the internal screens' CustomerSelection); "0" or none means all. */
    private List<Customer> requested(User user, JsonObject req) {
        String id = req.has("CustomerId") ? str(req, "CustomerId") : str(req, "CustomerSelection");
        return visible(user).stream().filter(c -> isAll(id) || c.id.equals(id)).collect(Collectors.toList());
    }

    private List<JsonObject> customers(User user, Predicate<Customer> match) {
        List<JsonObject> out = new ArrayList<>();
        for (Customer c : visible(user)) {
            if (match.test(c)) {
                JsonObject o = new JsonObject();
                o.addProperty("CustomerId", c.id);
                o.addProperty("CustomerName", c.name);
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonObject> billTos(User user, JsonObject req) {
        List<JsonObject> out = new ArrayList<>();
        for (Customer c : requested(user, req)) {
            for (StubData.BillTo b : c.billTos) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", b.id);
                o.addProperty("Value", b.name);
                out.add(o);
            }
        }
        return out;
    }

    // ---- shipments ----

    /** The shipments of the request's customer and bill-to ("0" or none = all of them). */
    private List<Shipment> shipments(User user, JsonObject req) {
        List<String> ids = requested(user, req).stream().map(c -> c.id).collect(Collectors.toList());
        String billTo = str(req, "BilltoId");
        return data.shipments.stream()
                .filter(s -> ids.contains(s.customerId) && (isAll(billTo) || billTo.equals(s.billToId)))
                .collect(Collectors.toList());
    }

    private Shipment find(User user, String id) {
        return data.shipments.stream()
                .filter(s -> s.id.equals(id) && user.customers.contains(s.customerId))
                .findFirst().orElse(null);
    }

    /**
     * One page of a category. DelayBy uses the delay ids of the MGR_* screens (0 = late by one
     * day, 1 = by two days, 3 = by more than two, 2 = all); SortBy the Selection_* order
     * (0 shipment id, 1 location, 2 date, 3 reference, 4 delay).
     */
    private List<JsonObject> list(User user, String category, JsonObject req) {
        Predicate<Shipment> delay;
        switch (str(req, "DelayBy")) {
            case "0": delay = s -> s.delayDays() == 1; break;
            case "1": delay = s -> s.delayDays() == 2; break;
            case "3": delay = s -> s.delayDays() > 2; break;
            default: delay = s -> true;
        }
        Comparator<Shipment> order;
        switch (str(req, "SortBy")) {
            case "1": order = Comparator.comparing(s -> s.destination); break;
            case "2": order = Comparator.comparingInt(Shipment::eta).thenComparing(Shipment::etaClock); break;
            case "3": order = Comparator.comparing(s -> s.ref); break;
            case "4": order = Comparator.comparingInt(Shipment::delayDays).reversed(); break;
            default: order = Comparator.comparing(s -> s.id);
        }
        List<Shipment> rows = shipments(user, req).stream()
                .filter(s -> s.in(category)).filter(delay).sorted(order.thenComparing(s -> s.id))
                .collect(Collectors.toList());
        String page = str(req, "PageNumber");
        int skip = (page.isEmpty() ? 0 : Integer.parseInt(page)) * PAGE_SIZE;
        String now = StubData.now();
        return rows.stream().skip(skip).limit(PAGE_SIZE).map(s -> {
            JsonObject o = new JsonObject();
            o.addProperty("SId", s.id);
            o.addProperty("RefNumber", s.ref);
            o.addProperty("Customer", data.customer(s.customerId).name);
            o.addProperty("Recipient", s.recipient);
            o.addProperty("Location", s.destination);
            o.addProperty("ETA", StubData.day(s.eta()) + " " + s.etaClock());
            o.addProperty("Color", s.color());
            o.addProperty("Total", String.valueOf(rows.size()));
            o.addProperty("MilesProgress", data.progress(s));
            o.addProperty("DatabaseRefreshedTime", now);
            o.addProperty("Carrier", s.carrier);
            return o;
        }).collect(Collectors.toList());
    }

    private List<JsonObject> dashboard(User user, JsonObject req) {
        List<Shipment> all = shipments(user, req);
        String[][] keys = {{"PastDue", "pastdue"}, {"NotPickedUp", "notpickedup"},
                {"DeliveringToday", "deliveringtoday"}, {"DeliveringTomorrow", "deliveringtomorrow"},
                {"Expedite", "expedite"}, {"Hot", "hot"}, {"Intransit", "intransit"},
                {"DeliveredToday", "deliveredtoday"}};
        JsonObject counts = new JsonObject();
        for (String[] k : keys) {
            counts.addProperty(k[0], String.valueOf(all.stream().filter(s -> s.in(k[1])).count()));
        }
        return List.of(counts);
    }

    private List<JsonObject> details(User user, JsonObject req) {
        Shipment s = find(user, str(req, "ShipmentId"));
        if (s == null) return List.of();
        String lkl = s.lastKnown();
        String shipmentId = s.id;
        String device = str(req, "DeviceToken");
        boolean notify = registrations.stream().anyMatch(r -> str(r, "ShipmentId").equals(shipmentId)
                && (req.has("DeviceToken") ? str(r, "DeviceToken").equals(device) : str(r, "UserName").equals(user.username)));
        JsonObject o = new JsonObject();
        o.addProperty("SId", s.id);
        o.addProperty("RefNumber", s.ref);
        o.addProperty("DueDate", StubData.day(s.dueDay));
        o.addProperty("DueTime", s.dueTime + ":00");
        o.addProperty("ETA", LocalDate.now().plusDays(s.eta()) + "T" + s.etaClock() + ":00");
        o.addProperty("Color", s.color());
        o.addProperty("LKL", lkl);
        o.addProperty("MTD", String.valueOf(Math.round(data.milesToGo(s))));
        o.addProperty("Mode", s.mode);
        o.addProperty("Origin", s.origin);
        o.addProperty("Destination", s.destination);
        o.addProperty("Carrier", s.carrier);
        o.addProperty("CarrierProNum", s.carrierProNum);
        o.addProperty("Weight", s.weight);
        o.addProperty("Pieces", s.pieces);
        o.addProperty("Comments", s.comments);
        o.addProperty("OriLat", data.coord(s.origin, 0));
        o.addProperty("OriLong", data.coord(s.origin, 1));
        o.addProperty("DestLat", data.coord(s.destination, 0));
        o.addProperty("DestLong", data.coord(s.destination, 1));
        o.addProperty("LKLLat", data.coord(lkl, 0));
        o.addProperty("LKLLong", data.coord(lkl, 1));
        o.addProperty("Delivereddate", s.delivered() ? StubData.day(s.deliveredDay) + " " + s.deliveredTime : "");
        o.addProperty("Status", s.status());
        o.addProperty("MilesProgress", data.progress(s));
        o.addProperty("DateChangeTrack", String.valueOf(!changesOf(s.id, c -> true).isEmpty()));
        o.addProperty("CommentsChangeTrack", String.valueOf(!changesOf(s.id, c -> !str(c, "Comment").isEmpty()).isEmpty()));
        o.addProperty("NotifyCheck", String.valueOf(notify));
        return List.of(o);
    }

    private List<JsonObject> history(User user, JsonObject req) {
        Shipment s = find(user, str(req, "ShipmentId"));
        List<JsonObject> out = new ArrayList<>();
        if (s == null) return out;
        for (StubData.Event e : s.history()) {
            JsonObject o = new JsonObject();
            o.addProperty("Date", StubData.eventDate(e));
            o.addProperty("Status", e.status);
            o.addProperty("Location", e.location);
            out.add(o);
        }
        return out;
    }

    // ---- notifications ----

    private static Predicate<JsonObject> sameRegistration(String shipmentId, String device) {
        return r -> str(r, "ShipmentId").equals(shipmentId) && str(r, "DeviceToken").equals(device);
    }

    private int saveNotification(User user, JsonObject req) {
        String shipmentId = str(req, "ShipmentId");
        if (find(user, shipmentId) == null) return 0;
        registrations.removeIf(sameRegistration(shipmentId, str(req, "DeviceToken")));
        JsonObject r = new JsonObject();
        for (String key : new String[]{"ShipmentId", "DeviceToken", "Device", "AppType"}) {
            r.addProperty(key, str(req, key));
        }
        r.addProperty("TimeStamp", req.has("TimeStamp") ? str(req, "TimeStamp") : StubData.now());
        r.addProperty("UserName", user.username);
        registrations.add(r);
        return 1;
    }

    /** The device's registered shipments, as models.NotificationList rows. */
    private List<JsonObject> notified(String device) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : registrations) {
            if (!str(r, "DeviceToken").equals(device)) continue;
            String id = str(r, "ShipmentId");
            Shipment s = data.shipments.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
            JsonObject o = new JsonObject();
            o.addProperty("ShipmentId", id);
            o.addProperty("TimeStamp", str(r, "TimeStamp"));
            o.addProperty("LastKnownLocation", s == null ? "" : s.lastKnown());
            o.addProperty("DeviceToken", device);
            o.addProperty("Device", str(r, "Device"));
            o.addProperty("AppType", str(r, "AppType"));
            o.addProperty("IsNotificationRead", "false");
            out.add(o);
        }
        return out;
    }

    // ---- date changes and comments ----

    /**
     * Accepts ShipmentId, RevisedDeliveryDate, RevisedETADate (MM/dd/yyyy or yyyy-MM-dd, an optional
     * " HH:mm" or "THH:mm" time after it), Comment and ChangedBy (default: the signed-in user). The
     * previous dates are recorded as ScheduledDeliveryDate / ETADate.
     */
    private int changeDates(User user, JsonObject req) {
        Shipment s = find(user, str(req, "ShipmentId"));
        if (s == null) return 0;
        JsonObject c = new JsonObject();
        c.addProperty("ShipmentId", s.id);
        c.addProperty("ScheduledDeliveryDate", StubData.day(s.dueDay));
        c.addProperty("ETADate", StubData.day(s.eta()));
        String due = str(req, "RevisedDeliveryDate"), eta = str(req, "RevisedETADate");
        if (!due.isEmpty()) {
            s.dueDay = offset(due);
            if (time(due) != null) s.dueTime = time(due);
        }
        if (!eta.isEmpty()) {
            s.etaDay = offset(eta);
            if (time(eta) != null) s.etaTime = time(eta);
        }
        c.addProperty("RevisedDeliveryDate", StubData.day(s.dueDay));
        c.addProperty("RevisedETADate", StubData.day(s.eta()));
        c.addProperty("Comment", str(req, "Comment"));
        c.addProperty("ChangedBy", req.has("ChangedBy") ? str(req, "ChangedBy") : user.username);
        c.addProperty("TimeStamp", StubData.now());
        changes.add(c);
        return 1;
    }

    /** Day offset from today of a "MM/dd/yyyy" or "yyyy-MM-dd" date (a time after it is ignored). */
    private static int offset(String date) {
        String d = date.trim().split("[ T]")[0];
        LocalDate day = d.contains("/") ? LocalDate.parse(d, StubData.DAY) : LocalDate.parse(d);
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), day);
    }

    /** The "HH:mm" after the date, if one is given. */
    private static String time(String date) {
        String[] p = date.trim().split("[ T]");
        return p.length > 1 ? LocalTime.parse(p[1]).toString().substring(0, 5) : null;
    }

    /** The shipment's recorded changes, newest first. */
    private List<JsonObject> changesOf(String shipmentId, Predicate<JsonObject> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : changes) {
            if (str(c, "ShipmentId").equals(shipmentId) && match.test(c)) out.add(0, c);
        }
        return out;
    }

    private JsonArray escalations() {
        JsonArray out = new JsonArray();
        int header = 1;
        for (StubData.Designation d : data.escalations) {
            JsonArray people = new JsonArray();
            for (StubData.Contact c : d.contacts) {
                JsonObject p = new JsonObject();
                p.addProperty("PersonImage", "");
                p.addProperty("PersonsName", c.name);
                p.addProperty("Phone", c.phone);
                p.addProperty("EmailAddress", c.email);
                p.addProperty("EscalationHeaderId", String.valueOf(header));
                people.add(p);
            }
            JsonObject o = new JsonObject();
            o.addProperty("Designation", d.designation);
            o.add("EscalationModels", people);
            out.add(o);
            header++;
        }
        return out;
    }

    // ---- helpers ----

    /** A request value as text ("" when absent or null); numbers come back as their digits. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean isAll(String id) {
        return id.isEmpty() || id.equals("0");
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
