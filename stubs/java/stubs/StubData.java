package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in backend's data, read from stub-data.json on the class path. Shipment dates are held
 * as day offsets from today (0 = today, -1 = yesterday), so the categories stay current; this
 * class decides the categories and works out the derived values (status, colour, miles, events).
 */
final class StubData {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);
    // Four space-separated parts, as shipmentHistoryAdapter splits them: "03/15/2025 Sat 10:30 AM".
    static final DateTimeFormatter EVENT = DateTimeFormatter.ofPattern("MM/dd/yyyy EEE hh:mm a", Locale.US);

    static final List<String> CATEGORIES = List.of("pastdue", "notpickedup", "deliveringtoday",
            "deliveringtomorrow", "expedite", "hot", "intransit", "deliveredtoday");

    static final class User {
        String username;
        String password;
        JsonObject details;
        List<String> customers;
    }

    static final class BillTo {
        String id;
        String name;
    }

    static final class Customer {
        String id;
        String name;
        List<BillTo> billTos = new ArrayList<>();
    }

    static final class Event {
        int day;
        String time;
        String status;
        String location;

        Event() {
        }

        Event(int day, String time, String status, String location) {
            this.day = day;
            this.time = time;
            this.status = status;
            this.location = location;
        }
    }

    static final class Shipment {
        String id, ref, customerId, billToId, recipient, origin, destination;
        String carrier, carrierProNum, mode, weight, pieces, comments;
        /** Day offsets; a null pickupDay means not picked up, a null deliveredDay not delivered. */
        Integer pickupDay, etaDay, deliveredDay;
        int dueDay;
        String dueTime = "17:00", etaTime, pickupTime = "08:00", deliveredTime = "14:00";
        boolean hot, expedite;
        /** Checkpoints between pickup and delivery; those two events are derived from the dates. */
        List<Event> events = new ArrayList<>();

        boolean delivered() {
            return deliveredDay != null;
        }

        int eta() {
            return etaDay != null ? etaDay : dueDay;
        }

        String etaClock() {
            return etaTime != null ? etaTime : dueTime;
        }

        /** Days the delivery is (or will be) later than due: by the delivery, or by the ETA, at least today. */
        int delayDays() {
            int end = delivered() ? deliveredDay : Math.max(0, eta());
            return Math.max(0, end - dueDay);
        }

        boolean in(String category) {
            switch (category) {
                case "pastdue": return !delivered() && dueDay < 0;
                case "notpickedup": return pickupDay == null;
                case "deliveringtoday": return !delivered() && dueDay == 0;
                case "deliveringtomorrow": return !delivered() && dueDay == 1;
                case "intransit": return pickupDay != null && !delivered();
                case "deliveredtoday": return delivered() && deliveredDay == 0;
                case "hot": return hot;
                case "expedite": return expedite;
                default: return false;
            }
        }

        /** "0" red when late, "2" black when not picked up yet, else "1" green (ShipmentDetailActivity's colours). */
        String color() {
            if (delayDays() > 0) return "0";
            return pickupDay == null ? "2" : "1";
        }

        String status() {
            if (delivered()) return "Delivered";
            return pickupDay == null ? "Not Picked Up" : "In Transit";
        }

        /** Events up to today, newest first. */
        List<Event> history() {
            List<Event> all = new ArrayList<>();
            if (pickupDay != null) all.add(new Event(pickupDay, pickupTime, "Picked Up", origin));
            all.addAll(events);
            if (delivered()) all.add(new Event(deliveredDay, deliveredTime, "Delivered", destination));
            all.removeIf(e -> e.day > 0);
            all.sort(Comparator.comparingInt((Event e) -> e.day).thenComparing(e -> e.time).reversed());
            return all;
        }

        /** Last known location: the newest event's place, else the origin. */
        String lastKnown() {
            List<Event> h = history();
            return h.isEmpty() ? origin : h.get(0).location;
        }
    }

    static final class Contact {
        String name;
        String phone;
        String email;
    }

    static final class Designation {
        String designation;
        List<Contact> contacts;
    }

    List<User> users;
    List<Customer> customers;
    List<Shipment> shipments;
    /** Place name -> {latitude, longitude}. */
    Map<String, double[]> places;
    List<Designation> escalations;

    static StubData load() {
        try (Reader r = new InputStreamReader(StubData.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, StubData.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DAY);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String eventDate(Event e) {
        return LocalDate.now().plusDays(e.day).atTime(java.time.LocalTime.parse(e.time)).format(EVENT);
    }

    /** Great-circle miles between two known places. */
    double miles(String from, String to) {
        double[] a = places.get(from), b = places.get(to);
        if (a == null || b == null) return 0;
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Miles still to go: all of them before pickup, none once delivered. */
    double milesToGo(Shipment s) {
        if (s.delivered()) return 0;
        return miles(s.pickupDay == null ? s.origin : s.lastKnown(), s.destination);
    }

    /** Share of the trip done, in percent, as a decimal string ("42.3"). */
    String progress(Shipment s) {
        double total = miles(s.origin, s.destination);
        double done = total == 0 ? (s.delivered() ? 100 : 0) : 100 * (total - milesToGo(s)) / total;
        return String.format(Locale.US, "%.1f", done);
    }

    String coord(String place, int i) {
        double[] p = places.get(place);
        return p == null ? "" : String.valueOf(p[i]);
    }

    Customer customer(String id) {
        return customers.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }
}
