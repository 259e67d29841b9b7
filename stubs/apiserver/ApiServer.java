// Replacement for the app's API server: a small in-memory JDK HTTP server that answers the 32
// endpoints the app calls, in the JSON shapes the app reads, from what earlier requests stored. No outside servers.
package apiserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiServer {

    /** A stored record or a reply object: JSON keys to values (Strings, null, lists, maps). */
    static final class Rec extends LinkedHashMap<String, Object> {
        Rec(Object... kv) { with(kv); }
        Rec with(Object... kv) { for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]); return this; }
        String s(String k) { Object v = get(k); return v == null ? null : v.toString(); }
        int i(String k) { return num(s(k), 0); }
        boolean is(String k, Object v) { return Objects.equals(s(k), v == null ? null : v.toString()); }
    }

    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] EV_KEYS = {"title", "description", "banner_url", "start_datetime", "end_datetime",
            "venue", "location", "google_place_id", "longitude", "latitude", "created_at", "category_name"};

    // settings
    private final String publicKey = System.getProperty("apiserver.public_key", "welvitia-public-key");
    private final List<Rec> services = new ArrayList<>();
    private final Map<String, String> categories = new LinkedHashMap<>();

    // data
    private final Map<String, Rec> users = new HashMap<>();
    private final TreeMap<Integer, Rec> events = new TreeMap<>();
    private final Map<String, Rec> tickets = new HashMap<>();            // event_id -> its single ticket
    private final Map<String, Set<String>> likes = new HashMap<>();      // event_id -> user_ids
    private final List<Rec> registrations = new ArrayList<>(), walkIns = new ArrayList<>(), features = new ArrayList<>(),
            transactions = new ArrayList<>(), reviews = new ArrayList<>(), cashouts = new ArrayList<>(), announcements = new ArrayList<>();
    private final Map<String, Rec> payments = new HashMap<>();           // paymentId -> the reply given
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private ExecutorService pool;

    private ApiServer() {
        String now = now();
        services.add(new Rec("id", "1", "name", "Free Reservations", "price", "0.50", "sku", "svc-free-reservations", "created_at", now));
        services.add(new Rec("id", "2", "name", "Paid Reservations", "price", "1.00", "sku", "svc-paid-reservations", "created_at", now));
        services.add(new Rec("id", "3", "name", "Feature event", "price", "5.00", "sku", "svc-feature-event", "created_at", now));
        String[] names = {"Music", "Sports", "Arts", "Food & Drink", "Business", "Education", "Technology", "Community"};
        for (int i = 0; i < names.length; i++) categories.put(String.valueOf(i + 1), names[i]);
    }

    // ---- public API ----

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "apiserver"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Puts in a review (no app endpoint creates one). */
    public synchronized void addReview(String eventId, String name, String profilePicUrl, int rate, String comment) {
        reviews.add(new Rec("id", next("review"), "event_id", eventId, "name", name, "comment", comment,
                "created_at", now(), "profile_pic_url", pic(profilePicUrl), "rate", String.valueOf(rate)));
    }

    /** The announcements stored so far (no app endpoint lists them). */
    public synchronized List<Map<String, Object>> announcements() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Rec a : announcements) copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(a)));
        return copy;
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ApiServer listening on " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] img;
                synchronized (this) { img = images.get(path.substring(8)); }
                if (img == null) send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, "image/jpeg", img);
                return;
            }
            if (path.endsWith("/no_featured_banner.png")) {
                // The picture shown when nothing is featured: a plain placeholder of one solid colour.
                BufferedImage banner = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = banner.createGraphics();
                g.setColor(new Color(0x1E88E5));
                g.fillRect(0, 0, 360, 640);
                g.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(banner, "png", png);
                send(x, 200, "image/png", png.toByteArray());
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(x.getRequestURI().getRawQuery(), p);
            parseForm(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Rec reply;
            synchronized (this) { reply = dispatch(name, x.getRequestMethod(), x.getRequestHeaders(), p); }
            send(x, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    json(reply == null ? err("Unknown endpoint") : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(x, 500, "application/json; charset=utf-8", json(err("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream o = x.getResponseBody()) { o.write(body); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Rec dispatch(String name, String method, Headers h, Map<String, String> p) {
        String auth = h.getFirst("X-Authorization"), auth2 = h.getFirst("X-Authorization2");
        if (name.equals("getServices")) return new Rec("error", false, "results", services);
        if (name.equals("login") || (name.equals("register") && method.equals("POST"))) {
            if (!publicKey.equals(auth)) return err("Unauthorized request");
            return name.equals("login") ? login(auth2) : register(p);
        }
        Rec u = users.get(auth2);
        if (u == null || !u.is("api_key", auth)) return err("Unauthorized request");
        switch (name) {
            case "register": return method.equals("PUT") ? updateProfile(u, p) : null;
            case "createEvent": return createEvent(u, p);
            case "getEventsByOrganizer": return list("results", pageDown(e -> e.is("organiser_id", u.get("user_id")), u, p), "You have not created any events");
            case "getEventsWithTickets": return list("results", pageDown(e -> e.is("organiser_id", u.get("user_id")) && tickets.containsKey(e.s("id")), u, p), "No events with reservations");
            case "getEventsFeatured": return featured(u, p);
            case "getEventsByDate": {
                String day = LocalDate.now().plusDays(num(p.get("date_interval"), 0)).toString();
                return list("results", pageUp(e -> day(e).equals(day), u, p), "No events found");
            }
            case "getEventsByDateAfter": {
                String from = LocalDate.now().plusDays(num(p.get("date_interval"), 5)).toString();
                return list("results", pageUp(e -> day(e).compareTo(from) >= 0, u, p), "No events found");
            }
            case "getEventsByTitle": {
                String key = p.getOrDefault("title_key", "").replace("%20", " ").replace('+', ' ').trim().toLowerCase();
                return list("results", pageUp(e -> e.s("title").toLowerCase().contains(key), u, p), "No events found");
            }
            case "getEvents": {
                Rec e = event(p.get("event_id"));
                return e == null ? err("Event not found") : list("results", List.of(ev(e, u)), "");
            }
            case "getEventsWithInterest": return list("results", pageUp(e -> liked(e).contains(u.s("user_id")), u, p), "You have not liked any events");
            case "likeEvent": case "unlikeEvent": {
                Rec e = event(p.get("event_id"));
                if (e == null) return err("Event not found");
                if (name.equals("likeEvent")) liked(e).add(u.s("user_id")); else liked(e).remove(u.s("user_id"));
                return ok(name.equals("likeEvent") ? "Event liked" : "Event unliked");
            }
            case "verifyServicePayment": return servicePayment(u, p);
            case "requestCashout": return cashout(u, p);
            case "getAvailableTickets": return availableTickets(u, p);
            case "verifyFreeTicket": return reserve(u, p, false);
            case "verifyTicketPayment": return reserve(u, p, true);
            case "getTickets": return list("tickets", registrations.stream().filter(r -> r.is("user_id", u.get("user_id"))).map(this::ticketItem).collect(Collectors.toList()), "You are not registered to any events");
            case "validateTicket": return validate(u, p);
            case "registerWalkIn": return registerWalkIn(u, p);
            case "getWalkIns": return walkIns(u, p);
            case "verifyWalkInTicket": return verifyWalkIn(u, p);
            case "getEventInfo": {
                Rec e = own(u, p.get("event_id")), t = e == null ? null : tickets.get(e.s("id"));
                if (t == null) return err("No reservations for this event");
                return list("results", List.of(new Rec("ticket_id", t.get("id"), "event_id", t.get("event_id"), "title", e.get("title"),
                        "price", t.get("price"), "quantity", t.get("quantity"), "ticket_sold", t.get("ticket_sold"), "walk_in", t.get("walk_in"))), "");
            }
            case "getAttendance": return attendance(u, p);
            case "getSales": {
                Rec e = own(u, p.get("event_id"));
                List<Rec> out = new ArrayList<>();
                for (Rec t : transactions)
                    if (e != null && t.is("event_id", e.get("id")) && t.get("ticket_id") != null) {
                        Rec b = users.get(t.s("user_id"));
                        out.add(new Rec("paypal_payment_id", t.get("paypal_payment_id"), "name", b.get("name"), "email", b.get("email"),
                                "phone", b.get("phone"), "sale_price", t.get("ticket_sale_price"), "currency", t.get("currency"),
                                "state", t.get("state"), "created_at", t.get("created_at")));
                    }
                return list("results", out, "You have no records to export");
            }
            case "getEmails": {
                Rec e = own(u, p.get("event_id"));
                Set<String> emails = new LinkedHashSet<>();
                for (Rec r : registrations) if (e != null && r.is("event_id", e.get("id"))) emails.add(users.get(r.s("user_id")).s("email"));
                for (Rec w : walkIns) if (e != null && w.is("event_id", e.get("id")) && w.is("state", "accepted")) emails.add(users.get(w.s("user_id")).s("email"));
                return list("results", emails.stream().map(m -> new Rec("email", m)).collect(Collectors.toList()), "You have no participant for this event");
            }
            case "announce": {
                Rec e = own(u, p.get("event_id"));
                if (e == null) return err("Event not found");
                announcements.add(new Rec("id", next("announcement"), "event_id", e.get("id"), "sender_id", u.get("user_id"),
                        "title", p.getOrDefault("title", e.s("title")), "message", p.getOrDefault("message", ""),
                        "topic", p.get("topic"), "push_type", p.get("push_type"), "profile_pic_url", p.get("profile_pic_url"),
                        "timestamp", now()));
                return ok("Announcement sent");
            }
            case "getEventsAttended": return attended(u);
            case "getTransactions": {
                List<Rec> out = new ArrayList<>();
                for (int i = transactions.size() - 1; i >= 0 && out.size() < num(p.get("limit"), 100); i--)
                    if (transactions.get(i).is("user_id", u.get("user_id"))) out.add(transactions.get(i));
                return list("transactions", out, "You have no recent transactions");
            }
            case "getReviews": return list("results", reviews.stream().filter(r -> r.is("event_id", p.get("event_id"))).collect(Collectors.toList()), "No submitted review/s for this event");
            default: return null;
        }
    }

    // ---- users ----

    private Rec register(Map<String, String> p) {
        String id = p.get("user_id");
        if (id == null || id.isEmpty()) return err("user_id is required");
        Rec u = users.get(id);
        String now = now();
        if (u == null) {
            users.put(id, new Rec("user_id", id, "api_key", UUID.randomUUID().toString().replace("-", ""),
                    "secret_pin", String.format("%04d", random.nextInt(10000)), "status", "1",
                    "name", p.getOrDefault("name", ""), "email", p.getOrDefault("email", ""), "profile_pic_url", pic(p.get("profile_pic_url")),
                    "birthday", p.getOrDefault("birthday", "not available"), "gender", p.getOrDefault("gender", "not available"),
                    "phone", "", "bank_name", "0", "account_name", null, "account_number", null, "created_at", now, "updated_at", now));
            return ok("User registered");
        }
        for (String k : new String[]{"name", "email"}) if (p.containsKey(k)) u.put(k, p.get(k));
        if (p.containsKey("profile_pic_url")) u.put("profile_pic_url", pic(p.get("profile_pic_url")));
        u.put("updated_at", now);
        return ok("User updated");
    }

    private Rec login(String userId) {
        Rec u = users.get(userId);
        if (u == null) return err("User not found");
        Rec out = new Rec();
        out.putAll(u);
        int last = 0;
        for (Rec e : events.values()) if (e.is("organiser_id", userId)) last = e.i("id");
        out.put("last_event_id", String.valueOf(last));
        return new Rec("error", false, "user", List.of(out));
    }

    private Rec updateProfile(Rec u, Map<String, String> p) {
        for (String k : new String[]{"name", "birthday", "gender", "phone", "bank_name", "account_name", "account_number"})
            if (p.containsKey(k)) u.put(k, "NULL".equals(p.get(k)) ? null : p.get(k));
        u.with("status", "2", "updated_at", now());
        return ok("Profile updated");
    }

    // ---- events ----

    private Rec createEvent(Rec u, Map<String, String> p) {
        String title = p.getOrDefault("title", "").trim(), start = p.getOrDefault("start_datetime", "");
        if (title.isEmpty() || start.length() < 10) return err("Event title and start date are required");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(p.getOrDefault("image_string", ""));
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        if (img.length == 0) return err("Event banner is required");
        String id = next("event"), file = id + ".jpg";
        images.put(file, img);
        String cat = p.getOrDefault("category_id", "");
        events.put(Integer.parseInt(id), new Rec("id", id, "organiser_id", u.get("user_id"), "title", title,
                "description", p.getOrDefault("description", ""), "banner_url", baseUrl() + "/images/" + file,
                "start_datetime", start, "end_datetime", p.getOrDefault("end_datetime", start),
                "venue", p.getOrDefault("venue", ""), "location", p.getOrDefault("location", ""),
                "google_place_id", p.getOrDefault("google_place_id", ""), "longitude", p.getOrDefault("longitude", "0"),
                "latitude", p.getOrDefault("latitude", "0"), "category_id", cat,
                "category_name", categories.getOrDefault(cat, "Other"), "status", "1", "created_at", now()));
        return ok("Event created").with("event_id", id);
    }

    /** The event object (EV) with all variant keys (feature_id, status) for the caller. */
    private Rec ev(Rec e, Rec caller) {
        Rec org = users.get(e.s("organiser_id")), t = tickets.get(e.s("id"));
        Rec r = new Rec("id", e.get("id"), "likes", String.valueOf(liked(e).size()));
        for (String k : EV_KEYS) r.put(k, e.get(k));
        r.with("name", org.get("name"), "profile_pic_url", org.get("profile_pic_url"),
                "is_liked", String.valueOf(liked(e).contains(caller.s("user_id"))), "has_tickets", String.valueOf(t != null));
        if (t != null) r.with("ticket_id", t.get("id"), "price", t.get("price"), "quantity", t.get("quantity"), "ticket_sold", t.get("ticket_sold"));
        String now = now(), fid = null;
        for (Rec f : features) if (f.is("event_id", e.get("id")) && f.s("expires_at").compareTo(now) > 0) fid = f.s("feature_id");
        return r.with("status", e.get("status"), "feature_id", fid);
    }

    /** Paging type A: id > offset_id, ascending. */
    private List<Rec> pageUp(Predicate<Rec> f, Rec u, Map<String, String> p) {
        int off = num(p.get("offset_id"), 0);
        return events.tailMap(off, false).values().stream().filter(f).limit(num(p.get("limit"), 25)).map(e -> ev(e, u)).collect(Collectors.toList());
    }

    /** Paging type B: id < offset_id, descending. */
    private List<Rec> pageDown(Predicate<Rec> f, Rec u, Map<String, String> p) {
        int off = num(p.get("offset_id"), Integer.MAX_VALUE);
        return events.headMap(off, false).descendingMap().values().stream().filter(f).limit(num(p.get("limit"), 25)).map(e -> ev(e, u)).collect(Collectors.toList());
    }

    private Rec featured(Rec u, Map<String, String> p) {
        String now = now();
        List<Rec> live = features.stream().filter(f -> f.s("expires_at").compareTo(now) > 0 && event(f.s("event_id")) != null).collect(Collectors.toList());
        if (live.isEmpty()) return err("No featured events");
        int off = num(p.get("offset_id"), 0);
        Rec pick = null;
        if ("previous".equals(p.get("rotation"))) {
            for (Rec f : live) if (f.i("feature_id") <= off) pick = f;
            if (pick == null) pick = live.get(live.size() - 1);
        } else {
            for (Rec f : live) if (pick == null && f.i("feature_id") >= off) pick = f;
            if (pick == null) pick = live.get(0);
        }
        return list("results", List.of(ev(event(pick.s("event_id")), u).with("feature_id", pick.get("feature_id"))), "");
    }

    private Rec attended(Rec u) {
        Set<String> ids = new TreeSet<>(Comparator.comparingInt(ApiServer::numId));
        for (Rec r : registrations) if (r.is("user_id", u.get("user_id")) && r.get("verified_at") != null) ids.add(r.s("event_id"));
        for (Rec w : walkIns) if (w.is("user_id", u.get("user_id")) && w.is("state", "accepted")) ids.add(w.s("event_id"));
        List<Rec> out = new ArrayList<>();
        for (String id : ids) {
            Rec e = event(id);
            out.add(new Rec("id", id, "title", e.get("title"), "banner_url", e.get("banner_url"), "start_datetime", e.get("start_datetime"),
                    "end_datetime", e.get("end_datetime"), "email", users.get(e.s("organiser_id")).get("email")));
        }
        return list("results", out, "You have not attended any events");
    }

    // ---- services and tickets ----

    private Rec servicePayment(Rec u, Map<String, String> p) {
        String pid = p.get("paymentId");
        if (pid == null || pid.isEmpty()) return err("Payment could not be verified");
        if (payments.containsKey(pid)) return payments.get(pid);
        Rec e = own(u, p.get("event_id"));
        if (e == null) return err("Event not found");
        Rec t = tickets.get(e.s("id")), svc;
        BigDecimal amount = money(p.get("amount"));
        int qty;
        String type = String.valueOf(p.get("service_type")), msg;
        if (type.equals("register") || type.equals("add")) {
            if (type.equals("register") ? t != null : t == null || t.is("closed", "true"))
                return err(t == null ? "Set up reservations first" : "Reservations cannot be changed for this event");
            BigDecimal price = type.equals("register") ? money(p.get("ticket_price")) : money(t.s("price"));
            svc = services.get(price.signum() > 0 ? 1 : 0);
            qty = amount.divide(new BigDecimal(svc.s("price")), 0, RoundingMode.HALF_UP).intValue();
            if (qty <= 0) return err("Payment amount is too low");
            if (type.equals("add")) {
                t.put("quantity", String.valueOf(t.i("quantity") + qty));
                msg = qty + " slots added to your event";
            } else {
                String tid = next("ticket");
                boolean pin = "1".equals(p.get("has_password"));
                tickets.put(e.s("id"), new Rec("id", tid, "event_id", e.get("id"), "price", price.toPlainString(),
                        "quantity", String.valueOf(qty), "ticket_sold", "0", "walk_in", "0", "sku", "TKT-" + e.s("id") + "-" + tid,
                        "has_password", String.valueOf(pin), "password", pin ? p.getOrDefault("password", "") : "",
                        "closed", "false", "created_at", now()));
                msg = "Reservations set up for your event";
            }
        } else if (type.equals("feature")) {
            svc = services.get(2);
            qty = 1;
            String now = now();
            features.add(new Rec("feature_id", next("feature"), "event_id", e.get("id"), "created_at", now,
                    "expires_at", LocalDateTime.now().plusDays(3).format(DT)));
            msg = "Your event is now featured";
        } else {
            return err("Unknown service");
        }
        transactions.add(new Rec("id", next("transaction"), "user_id", u.get("user_id"), "event_id", e.get("id"), "title", e.get("title"),
                "created_at", now(), "state", "approved", "paypal_payment_id", pid, "currency", p.getOrDefault("currency_code", "USD"),
                "service_id", svc.get("id"), "service_name", svc.get("name"), "service_sale_price", svc.get("price"),
                "service_quantity", String.valueOf(qty), "service_total", amount.toPlainString(),
                "ticket_id", null, "ticket_sale_price", null, "ticket_quantity", null, "ticket_total", null));
        Rec reply = ok(msg);
        payments.put(pid, reply);
        return reply;
    }

    private Rec cashout(Rec u, Map<String, String> p) {
        Rec e = own(u, p.get("event_id")), t = e == null ? null : tickets.get(e.s("id"));
        if (t == null) return err("No reservations for this event");
        if (t.is("closed", "true")) return err("Cash out was already requested for this event");
        BigDecimal gross = money(t.s("price")).multiply(BigDecimal.valueOf(t.i("ticket_sold")));
        cashouts.add(new Rec("id", next("cashout"), "user_id", u.get("user_id"), "event_id", e.get("id"), "ticket_id", t.get("id"),
                "bank_name", p.get("bank_name"), "account_name", p.get("account_name"), "account_number", p.get("account_number"),
                "amount", gross.multiply(new BigDecimal("0.956")).setScale(2, RoundingMode.HALF_UP).toPlainString(), "created_at", now()));
        t.put("closed", "true");
        return ok("Cash out requested. Your event is now closed for reservations");
    }

    /** Why the caller cannot take a slot of the event's ticket, or null. */
    private String unavailable(Rec u, Rec t) {
        if (t == null) return "No reservations available for this event";
        if (t.is("closed", "true")) return "Reservations for this event are closed";
        if (t.i("quantity") - t.i("ticket_sold") - t.i("walk_in") <= 0) return "No slots left for this event";
        for (Rec r : registrations)
            if (r.is("user_id", u.get("user_id")) && r.is("event_id", t.get("event_id"))) return "Only up to one reservation is allowed per account";
        return null;
    }

    private Rec availableTickets(Rec u, Map<String, String> p) {
        Rec t = tickets.get(p.get("event_id"));
        String why = unavailable(u, t);
        if (why != null) return err(why).with("available", "false");
        Rec item = new Rec();
        for (String k : new String[]{"id", "price", "quantity", "ticket_sold", "walk_in", "sku", "has_password", "password"}) item.put(k, t.get(k));
        return list("results", List.of(item), "").with("available", "true");
    }

    /** verifyFreeTicket and verifyTicketPayment (paid). */
    private Rec reserve(Rec u, Map<String, String> p, boolean paid) {
        String pid = paid ? p.get("paymentId") : null;
        if (paid && (pid == null || pid.isEmpty())) return err("Payment could not be verified");
        if (paid && payments.containsKey(pid)) return payments.get(pid);
        Rec t = tickets.get(p.get("event_id"));
        if (t == null) for (Rec x : tickets.values()) if (x.is("id", p.get("ticket_id"))) t = x;
        String why = unavailable(u, t);
        if (why != null) return err(why);
        if (p.get("client_sku") != null && !p.get("client_sku").isEmpty() && !t.is("sku", p.get("client_sku"))) return err("Unknown ticket");
        BigDecimal price = money(t.s("price"));
        if (!paid && price.signum() > 0) return err("This event needs a paid reservation");
        String id = next("registration"), now = now();
        registrations.add(new Rec("id", id, "registration_id", String.format("REG-%06d", Integer.parseInt(id)),
                "client_ticket_sku", t.s("sku") + "-" + id, "user_id", u.get("user_id"), "event_id", t.get("event_id"),
                "ticket_id", t.get("id"), "price", price.toPlainString(), "payment_id", pid, "created_at", now, "verified_at", null));
        t.put("ticket_sold", String.valueOf(t.i("ticket_sold") + 1));
        if (!paid) return ok("Reservation successful. See it in My tickets");
        BigDecimal amount = p.containsKey("amount") ? money(p.get("amount")) : price;
        transactions.add(new Rec("id", next("transaction"), "user_id", u.get("user_id"), "event_id", t.get("event_id"),
                "title", event(t.s("event_id")).get("title"), "created_at", now, "state", "approved", "paypal_payment_id", pid,
                "currency", p.getOrDefault("currency_code", "USD"), "service_id", null, "service_name", null, "service_sale_price", null,
                "service_quantity", null, "service_total", null, "ticket_id", t.get("id"), "ticket_sale_price", price.toPlainString(),
                "ticket_quantity", "1", "ticket_total", amount.toPlainString()));
        Rec reply = ok("Payment verified. See your ticket in My tickets");
        payments.put(pid, reply);
        return reply;
    }

    private Rec ticketItem(Rec r) {
        Rec e = event(r.s("event_id"));
        return new Rec("id", r.get("id"), "registration_id", r.get("registration_id"), "client_ticket_sku", r.get("client_ticket_sku"),
                "created_at", r.get("created_at"), "price", r.get("price"), "title", e.get("title"), "banner_url", e.get("banner_url"),
                "name", users.get(r.s("user_id")).get("name"), "event_id", r.get("event_id"), "ticket_id", r.get("ticket_id"));
    }

    private Rec validate(Rec u, Map<String, String> p) {
        Rec e = own(u, p.get("event_id"));
        if (e == null) return err("Event not found");
        for (Rec r : registrations)
            if (r.is("event_id", e.get("id")) && r.is("registration_id", p.get("registration_id"))
                    && (p.get("client_ticket_sku") == null || r.is("client_ticket_sku", p.get("client_ticket_sku")))) {
                if (r.get("verified_at") != null) return err("Ticket was already used on " + r.s("verified_at"));
                r.put("verified_at", now());
                return ok("Ticket valid: " + users.get(r.s("user_id")).s("name"));
            }
        return err("Invalid ticket");
    }

    private Rec attendance(Rec u, Map<String, String> p) {
        Rec e = own(u, p.get("event_id"));
        List<Rec> out = new ArrayList<>();
        for (Rec r : e == null ? List.<Rec>of() : registrations)
            if (r.is("event_id", e.get("id")) && r.get("verified_at") != null) out.add(attendee(r));
        for (Rec w : e == null ? List.<Rec>of() : walkIns)
            if (w.is("event_id", e.get("id")) && w.is("state", "accepted")) out.add(attendee(w));
        return list("results", out, "You have no records to export");
    }

    private Rec attendee(Rec r) {
        Rec a = users.get(r.s("user_id"));
        return new Rec("name", a.get("name"), "email", a.get("email"), "created_at", r.get("created_at"), "verified_at", r.get("verified_at"));
    }

    // ---- walk-ins ----

    private Rec registerWalkIn(Rec u, Map<String, String> p) {
        Rec e = event(p.get("event_id")), t = e == null ? null : tickets.get(e.s("id"));
        String why = unavailable(u, t);
        if (why != null) return err(why);
        for (Rec w : walkIns)
            if (w.is("user_id", u.get("user_id")) && w.is("event_id", e.get("id"))) return err("You already registered as walk-in for this event");
        String id = next("walkin");
        walkIns.add(new Rec("id", id, "user_id", u.get("user_id"), "event_id", e.get("id"), "ticket_id", t.get("id"),
                "client_ticket_sku", t.s("sku") + "-W" + id, "ends_at", e.get("end_datetime"), "state", "pending",
                "created_at", now(), "verified_at", null));
        return ok("Walk-in registration sent. Show it to the organiser at the entrance");
    }

    private Rec walkIns(Rec u, Map<String, String> p) {
        Rec e = own(u, p.get("event_id"));
        List<Rec> out = new ArrayList<>();
        for (Rec w : e == null ? List.<Rec>of() : walkIns)
            if (w.is("event_id", e.get("id")) && w.is("state", "pending")) {
                Rec a = users.get(w.s("user_id"));
                out.add(new Rec("id", w.get("id"), "user_id", w.get("user_id"), "event_id", w.get("event_id"), "ticket_id", w.get("ticket_id"),
                        "ends_at", w.get("ends_at"), "name", a.get("name"), "email", a.get("email"),
                        "profile_pic_url", a.get("profile_pic_url"), "client_ticket_sku", w.get("client_ticket_sku")));
            }
        return list("results", out, "No walk in registration found");
    }

    private Rec verifyWalkIn(Rec u, Map<String, String> p) {
        Rec found = null;
        String wid = p.getOrDefault("walk_in_id", ""), uid = p.getOrDefault("id", "");
        for (Rec w : walkIns)
            if (found == null && w.is("state", "pending") && (!wid.isEmpty() ? w.is("id", wid)
                    : !uid.isEmpty() ? w.is("user_id", uid) && w.is("event_id", p.get("event_id"))
                    : w.is("client_ticket_sku", p.get("client_sku")))) found = w;
        if (found == null || own(u, found.s("event_id")) == null) return err("Walk-in registration not found");
        Rec t = tickets.get(found.s("event_id"));
        if (t.i("quantity") - t.i("ticket_sold") - t.i("walk_in") <= 0) return err("No slots left for this event");
        found.with("state", "accepted", "verified_at", now());
        t.put("walk_in", String.valueOf(t.i("walk_in") + 1));
        return ok("Walk-in accepted");
    }

    // ---- helpers ----

    private Rec event(String id) { return events.get(numId(id)); }

    /** The event if the caller organises it, else null. */
    private Rec own(Rec u, String eventId) {
        Rec e = event(eventId);
        return e != null && e.is("organiser_id", u.get("user_id")) ? e : null;
    }

    private Set<String> liked(Rec e) { return likes.computeIfAbsent(e.s("id"), k -> new LinkedHashSet<>()); }

    private static String day(Rec e) { return e.s("start_datetime").substring(0, 10); }

    private String next(String kind) { return String.valueOf(seq.merge(kind, 1, Integer::sum)); }

    private static String now() { return LocalDateTime.now().format(DT); }

    private static int num(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return fallback; }
    }

    private static int numId(String s) { return num(s, -1); }

    private static BigDecimal money(String s) {
        try { return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP); }
        catch (RuntimeException e) { return BigDecimal.ZERO.setScale(2); }
    }

    /** Picture URLs end in a 2-digit size ("sz=50"), since the app replaces the last 2 characters. */
    private static String pic(String url) {
        String u = url == null ? "" : url.trim();
        if (u.matches(".*[?&]sz=\\d+")) return u.replaceAll("\\d+$", "50");
        return u + (u.contains("?") ? "&sz=50" : "?sz=50");
    }

    private static Rec ok(String message) { return new Rec("error", false, "message", message); }

    private static Rec err(String message) { return new Rec("error", true, "message", message); }

    /** A list reply; an empty list is an error with the given message, which the list screens take as "nothing". */
    private static Rec list(String key, List<Rec> items, String emptyMessage) {
        return items.isEmpty() ? err(emptyMessage) : new Rec("error", false, key, items);
    }

    // ---- JSON writer ----

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                quote(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object v : (Collection<?>) o) { b.append(sep); write(b, v); sep = ","; }
            b.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            quote(b, o.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
