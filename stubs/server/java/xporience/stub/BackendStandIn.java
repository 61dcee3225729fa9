/*
 * BackendStandIn: a stand-in for the organiser's server, which can't be had here.
 *
 * The app talks to that server at the addresses written in its code (".../XPAPI/API" and
 * ".../api/API"); a JVM setting (system property "xporience.server") swaps their scheme and host
 * for this stand-in's address. It listens on 127.0.0.1, takes the app's three encodings (JSON
 * body, form body, query string), and answers each operation the app sends from the state it
 * holds: that state is loaded from stubs/server/seed.json (one exhibitor, one event running
 * today, products, ads, notifications with a poll, organiser, constants, industries) and grows
 * with what the app sends (booth staff, leads, feedback, poll answers, clicks, mails).
 * Answers use the app's own codes: status 1 with message 6 is success, message 2 "no data",
 * status 0 with the message numbers the app's code checks for each failure.
 * It never reports a payment: CheckPaymentStatus always answers unpaid ("2"), and its payment
 * page says that payments cannot be taken here.
 * Besides the API it serves GET /json (the geolocation the app asks ip-api.com for, from the
 * seed), /files/... (uploaded lead files, or a plain generated picture for seed image links), the
 * seed's small pages (FAQ, payment) and /stand-in/state (what it has been sent, for checking).
 *
 * Run: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=xporience.stub.BackendStandIn [-Dexec.args=PORT]
 * (default port 8080; -Dxporience.seed=FILE picks another seed). In tests: BackendStandIn.start(0), url(), stop().
 */
package xporience.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendStandIn {

    /** Request fields that are transport, not data, and are not stored with a lead. */
    private static final List<String> NOT_STORED = List.of("operation", "device_id", "app_secret_key", "timeZone");
    private static final Pattern DATE_PLACEHOLDER = Pattern.compile("\\{(date|datetime|minute)([+-]\\d+)\\}");

    private final HttpServer http;
    private final JSONObject seed;
    private final JSONArray exhibitors, events, products, ads, notifications, localNotifications, feedback;
    private final List<JSONObject> staff = new ArrayList<>();
    private final List<JSONObject> leads = new ArrayList<>();
    private final List<JSONObject> mails = new ArrayList<>();
    /** Everything else the app sends to be kept (clicks, analytics, guests, scans, ...), by kind. */
    private final Map<String, List<JSONObject>> records = new LinkedHashMap<>();
    /** Poll answers: notification_id + "|" + staff_id to answer_id. */
    private final Map<String, String> pollAnswers = new HashMap<>();
    /** Notifications a staff member deleted: notification_mapping_id + "|" + staff_id. */
    private final Set<String> deletedNotifications = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId;
    private long lastStamp;

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) with stubs/server/seed.json (or -Dxporience.seed). */
    public static BackendStandIn start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("xporience.seed", "stubs/server/seed.json")));
    }

    public static BackendStandIn start(int port, Path seedFile) throws IOException {
        return new BackendStandIn(port, new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        BackendStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Organiser's server stand-in listening on " + server.url()
                + "  (run the app with -Dxporience.server=" + server.url() + ")");
        Thread.currentThread().join();
    }

    private BackendStandIn(int port, String seedText) throws IOException {
        try {
            seed = new JSONObject(fillDates(seedText));
            exhibitors = seed.getJSONArray("exhibitors");
            events = seed.getJSONArray("events");
            products = seed.getJSONArray("products");
            ads = seed.getJSONArray("ads");
            notifications = seed.getJSONArray("notifications");
            localNotifications = seed.getJSONArray("local_notifications");
            feedback = seed.getJSONArray("feedback");
            nextId = seed.getLong("next_id");
            long loaded = stamp();
            for (int i = 0; i < ads.length(); i++) ads.getJSONObject(i).put("_modified", loaded);
            for (int i = 0; i < notifications.length(); i++) notifications.getJSONObject(i).put("_modified", loaded);
            for (int i = 0; i < localNotifications.length(); i++) localNotifications.getJSONObject(i).put("_modified", loaded);
        } catch (JSONException e) {
            throw new IOException("bad seed: " + e.getMessage(), e);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** What the stand-in holds beyond the seed (staff, leads, mails, feedback, poll answers, kept records); also GET /stand-in/state. */
    public synchronized JSONObject state() throws JSONException {
        JSONObject kept = new JSONObject();
        for (Map.Entry<String, List<JSONObject>> e : records.entrySet()) kept.put(e.getKey(), new JSONArray(e.getValue()));
        return new JSONObject().put("staff", new JSONArray(staff)).put("leads", new JSONArray(leads)).put("mails", new JSONArray(mails))
                .put("feedback", feedback).put("poll_answers", new JSONObject(pollAnswers))
                .put("deleted_notifications", new JSONArray(deletedNotifications)).put("records", kept);
    }

    /**
     * What the organiser does from his console: puts an item into the seed's "ads", "events",
     * "notifications" or "local_notifications", replacing the one with the same id, changed now.
     */
    public synchronized void put(String list, JSONObject item) throws JSONException {
        JSONArray items = seed.getJSONArray(list);
        String key = list.equals("ads") ? "ads_banner_id" : list.equals("events") ? "event_id" : "notification_id";
        item.put("_modified", stamp());
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(item.optString(key))) {
                items.put(i, item);
                return;
            }
        }
        items.put(item);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String server = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : url().substring(7));
            JSONObject pages = seed.optJSONObject("pages");
            if (path.endsWith("/API")) {
                Map<String, String> p = params(ex);
                JSONObject reply = operation(p.getOrDefault("operation", ""), p);
                System.err.println("stand-in: " + ex.getRequestMethod() + " " + path + " " + p.get("operation")
                        + " -> " + reply.opt("status") + "/" + reply.opt("message"));
                send(ex, 200, "application/json; charset=utf-8", reply.toString().replace("{server}", server));
            } else if (path.equals("/stand-in/state")) {
                send(ex, 200, "application/json; charset=utf-8", state().toString());
            } else if (path.equals("/json")) {
                send(ex, 200, "application/json; charset=utf-8", seed.getJSONObject("geo").toString());
            } else if (path.startsWith("/files/")) {
                String name = path.substring(7);
                byte[] data = files.containsKey(name) ? files.get(name) : name.endsWith(".png") ? picture(name) : null;
                if (data == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, URLConnection.guessContentTypeFromName(name) != null
                        ? URLConnection.guessContentTypeFromName(name) : "application/octet-stream", data);
            } else if (pages != null && pages.has(path)) {
                send(ex, 200, "text/html; charset=utf-8", pages.getString(path).replace("{server}", server));
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Query string, then the body: a JSON object or form fields. Keys are trimmed. */
    private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject o = new JSONObject(body);
            for (Iterator<?> it = o.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                p.put(k.trim(), o.isNull(k) ? "" : o.getString(k));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8).trim(), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain picture for the seed's image links (logos, banners, products). */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF68B1F ^ (name.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 320, 160);
        g.setColor(Color.WHITE);
        g.drawString(name, 12, 84);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- operations

    private JSONObject operation(String op, Map<String, String> p) throws JSONException {
        switch (op) {
            case "userLogin": return userLogin(p);
            case "boothStaffRegister": return boothStaffRegister(p);
            case "getEventId": return getEventId();
            case "forgotPassword": return forgotPassword(p);
            case "guestRegister": return keep("guest", p);
            case "getEventDetails": return getEventDetails(p);
            case "getLeadStatus": return getLeadStatus(p);
            case "generateLeads": return generateLeads(p);
            case "updateLeadStatus": return updateLeadStatus(p);
            case "getBlockManualLeadStatus": return getBlockManualLeadStatus(p);
            case "getVisitorBadge": return getVisitorBadge(p);
            case "getAdsBanner": return changedSince(ads, p, null);
            case "saveAdsBannerClicks": return find(ads, "ads_banner_id", p.get("ads_banner_id")) == null ? fail(1) : keep("ad_click", p);
            case "getPushNotification": return changedSince(notifications, p, p.getOrDefault("staff_id", ""));
            case "viewNotification": return find(notifications, "notification_id", p.get("notification_id")) == null ? fail(1) : keep("notification_view", p);
            case "deleteNotification": return deleteNotification(p);
            case "updatePollQuesAnswer": return updatePollQuesAnswer(p);
            case "getLocalNotification": return changedSince(localNotifications, p, null);
            case "viewLocalNotification": return find(localNotifications, "notification_id", p.get("notification_id")) == null ? fail(1) : keep("local_notification_view", p);
            case "registerFcmId": return registerFcmId(p);
            case "sendExcessLeadWarningMail": return sendExcessLeadWarningMail(p);
            case "getConstants": return ok().put("data", seed.getJSONObject("constants"));
            case "getIndustry": return ok().put("data", seed.getJSONArray("industries"));
            case "getOrganizerDetails": return ok().put("data", seed.getJSONArray("organiser"));
            case "CheckPaymentStatus": return checkPaymentStatus(p);
            case "sendEmailFromApp": return sendEmailFromApp(p);
            case "feedbackSubmit": return feedbackSubmit(p);
            case "getFeedback": return getFeedback(p);
            case "addAppAnalytics": return keep("analytics", p);
            case "getQRCodeDetails": return empty(p, "scannedString") ? fail(1) : keep("qr_scan", p);
            default: return fail(1);
        }
    }

    /** userLogin: email, password (login_type 1) and, for the main exhibitor, the security code. */
    private JSONObject userLogin(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email_id", "").trim();
        if (email.isEmpty()) return fail(1);
        if (!"1".equals(p.get("login_type"))) return fail(1); // only password logins exist here
        JSONObject ex = exhibitorByEmail(email);
        if (ex == null) return fail(2);
        if (ex.optBoolean("deleted")) return fail(5);
        if (!ex.getString("password").equals(p.getOrDefault("password", ""))) return fail(3);
        String code = p.getOrDefault("security_code", "").trim();
        if (!code.isEmpty() && !code.equals(ex.getString("security_code"))) return fail(10);

        JSONObject data = copy(ex.getJSONObject("profile"));
        JSONObject event = find(events, "event_id", data.optString("event_id"));
        if (event != null) {
            data.put("event_name", event.getString("event_name"));
            data.put("barcode_type", event.getJSONArray("barcode_type"));
            data.put("barcode_validation", event.getString("barcode_validation"));
        }
        return ok().put("data", data);
    }

    /** boothStaffRegister: gives the person at the stand a staff id (the same one again for the same email). */
    private JSONObject boothStaffRegister(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        if (find(events, "event_id", p.get("event_id")) == null
                || empty(p, "first_name") || empty(p, "last_name") || empty(p, "email_id")) return fail(1);
        JSONObject s = null;
        for (JSONObject one : staff) {
            if (one.getString("user_id").equals(p.get("user_id")) && one.getString("event_id").equals(p.get("event_id"))
                    && one.getString("email_id").equalsIgnoreCase(p.get("email_id").trim())) s = one;
        }
        if (s == null) {
            s = new JSONObject().put("staff_id", String.valueOf(nextId++));
            staff.add(s);
        }
        for (String k : new String[]{"user_id", "event_id", "first_name", "last_name", "email_id", "device_id", "fcm_regid", "device_type"}) {
            s.put(k, p.getOrDefault(k, "").trim());
        }
        return ok().put("data", new JSONObject().put("staff_id", s.getString("staff_id")));
    }

    private JSONObject getEventId() throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            data.put(new JSONObject().put("event_name", e.getString("event_name")).put("event_id", e.getString("event_id")));
        }
        return ok().put("data", data);
    }

    /**
     * forgotPassword: from the login screen (with event, names and company, which must match the
     * account: else 0/4) or from the plain form (email only: unknown gives 0/3). The reset mail is kept.
     */
    private JSONObject forgotPassword(Map<String, String> p) throws JSONException {
        String email = p.getOrDefault("email_id", "").trim();
        if (email.isEmpty()) return fail(1);
        JSONObject ex = exhibitorByEmail(email);
        if (p.containsKey("event_id")) {
            JSONObject prof = ex == null ? null : ex.getJSONObject("profile");
            if (prof == null || ex.optBoolean("deleted")
                    || !prof.getString("event_id").equals(p.get("event_id"))
                    || !prof.getString("first_name").equalsIgnoreCase(p.getOrDefault("first_name", "").trim())
                    || !prof.getString("last_name").equalsIgnoreCase(p.getOrDefault("last_name", "").trim())
                    || !prof.getString("company_name").equalsIgnoreCase(p.getOrDefault("company", "").trim())) return fail(4);
        } else if (ex == null) {
            return fail(3);
        }
        mails.add(new JSONObject().put("kind", "password_reset").put("to", email).put("sent_at", now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    /** getEventDetails: the asked event (or all events when none is asked), with its exhibitors' products. */
    private JSONObject getEventDetails(Map<String, String> p) throws JSONException {
        String id = p.getOrDefault("event_id", "");
        JSONArray data = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            if (id.isEmpty() || events.getJSONObject(i).getString("event_id").equals(id)) data.put(events.getJSONObject(i));
        }
        if (data.length() == 0) return fail(2).put("data", data);
        JSONArray prods = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            if (id.isEmpty() || products.getJSONObject(i).getString("event_id").equals(id)) prods.put(products.getJSONObject(i));
        }
        return ok().put("latestAppVersion", seed.getString("latestAppVersion")).put("data", data).put("xp_exhibitor_products", prods);
    }

    /** getLeadStatus: the exhibitor's leads for the event changed after last_modified_date (epoch seconds). */
    private JSONObject getLeadStatus(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        long since = number(p.get("last_modified_date"));
        long newest = since;
        JSONArray data = new JSONArray();
        for (JSONObject lead : leads) {
            if (lead.getString("exhibitor_id").equals(p.get("user_id")) && lead.getString("event_id").equals(p.getOrDefault("event_id", ""))
                    && lead.getLong("_modified") > since) {
                data.put(copy(lead));
                newest = Math.max(newest, lead.getLong("_modified"));
            }
        }
        return (data.length() == 0 ? fail(2) : ok()).put("data", data).put("last_modified_date", (int) newest);
    }

    /**
     * generateLeads: stores the lead under exhibitor + event + badge number. A new lead answers 6
     * with data; a lead already held is updated and answers 9 with its keys at the top level too.
     */
    private JSONObject generateLeads(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        if (empty(p, "badge_number") || find(events, "event_id", p.get("event_id")) == null) return fail(1);
        String badge = p.get("badge_number").trim();
        JSONObject lead = null;
        for (JSONObject one : leads) {
            if (one.getString("exhibitor_id").equals(p.get("user_id")) && one.getString("event_id").equals(p.get("event_id"))
                    && one.getString("badge_number").equals(badge)) lead = one;
        }
        boolean isNew = lead == null;
        if (isNew) {
            lead = new JSONObject().put("exhibitor_leads_id", String.valueOf(nextId++)).put("is_email_sent", "0");
            lead.put("visited_date", visitedDate(p.getOrDefault("lead_sync_date", "")));
            leads.add(lead);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!NOT_STORED.contains(e.getKey())) lead.put(e.getKey(), e.getValue());
        }
        lead.put("badge_number", badge).put("exhibitor_id", p.get("user_id")).put("staff_id", p.getOrDefault("staff_id", ""));
        // the names the app reads back for what it sent
        if (p.containsKey("comment")) lead.put("feedback", p.get("comment"));
        if (p.containsKey("industry_id")) lead.put("industry", p.get("industry_id"));
        if (p.containsKey("country_id")) lead.put("country_name", p.get("country_id"));
        if (p.containsKey("city_id")) lead.put("city_name", p.get("city_id"));
        JSONObject s = find(staff, "staff_id", p.getOrDefault("staff_id", ""));
        lead.put("staff_first_name", s == null ? "" : s.getString("first_name"))
                .put("staff_last_name", s == null ? "" : s.getString("last_name"))
                .put("staff_email_id", s == null ? "" : s.getString("email_id"));
        for (String k : new String[]{"photo_url", "audio_note", "user_files_1", "user_files_2", "user_files_3"}) {
            keepUpload(lead, k, k.equals("photo_url") ? p.get("photo_extention") : k.equals("audio_note") ? p.get("audio_note_extension") : "jpg");
        }
        lead.put("_modified", stamp());
        JSONObject data = copy(lead);
        if (isNew) return ok().put("data", data);
        return new JSONObject().put("status", 1).put("message", 9).put("badge_number", badge)
                .put("exhibitor_id", lead.getString("exhibitor_id")).put("staff_id", lead.getString("staff_id")).put("data", data);
    }

    /** updateLeadStatus: sets lead_status on the exhibitor's lead with that exhibitor_leads_id. */
    private JSONObject updateLeadStatus(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        JSONObject lead = find(leads, "exhibitor_leads_id", p.getOrDefault("lead_user_id", ""));
        if (lead == null || !lead.getString("exhibitor_id").equals(p.get("user_id"))) return fail(2);
        lead.put("lead_status", p.getOrDefault("lead_status", "")).put("_modified", stamp());
        return ok();
    }

    private JSONObject getBlockManualLeadStatus(Map<String, String> p) throws JSONException {
        JSONObject ex = liveExhibitor(p);
        if (ex == null) return fail(11);
        return ok().put("data", new JSONObject().put("isBlockManualLeadGeneration", ex.getString("isBlockManualLeadGeneration")));
    }

    /** getVisitorBadge: the exhibitor's badge file, if the organiser holds one (the seed holds none). */
    private JSONObject getVisitorBadge(Map<String, String> p) throws JSONException {
        JSONObject ex = liveExhibitor(p);
        if (ex == null) return fail(11);
        String pdf = ex.getString("badge_pdf_url");
        return ok().put("data", new JSONObject().put("badge_pdf_url", pdf).put("error_msg", pdf.isEmpty() ? "No badge has been issued for this account." : ""));
    }

    /** CheckPaymentStatus: the stand-in takes no payments, so every account is unpaid ("2"). */
    private JSONObject checkPaymentStatus(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        return ok().put("data", new JSONObject().put("paid_status", "2"));
    }

    /** sendEmailFromApp: keeps the mail and marks the lead as mailed. */
    private JSONObject sendEmailFromApp(Map<String, String> p) throws JSONException {
        if (empty(p, "to") || empty(p, "subject")) return fail(1);
        JSONObject mail = new JSONObject().put("kind", "lead_mail").put("sent_at", now("yyyy-MM-dd HH:mm:ss"));
        for (String k : new String[]{"exhibitor_leads_id", "to", "from", "cc", "subject", "message", "from_name"}) mail.put(k, p.getOrDefault(k, ""));
        mails.add(mail);
        JSONObject lead = find(leads, "exhibitor_leads_id", p.getOrDefault("exhibitor_leads_id", ""));
        if (lead != null) lead.put("is_email_sent", "1").put("_modified", stamp());
        return ok();
    }

    private JSONObject feedbackSubmit(Map<String, String> p) throws JSONException {
        double rating;
        try {
            rating = Double.parseDouble(p.getOrDefault("rating", "").trim());
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating <= 0) return fail(1);
        if (find(events, "event_id", p.get("event_id")) == null) return fail(1);
        String message = p.getOrDefault("message", "");
        if (liveExhibitor(p) != null) { // the exhibitor's copy comes url-encoded; a booth-staff member's (user_id = staff id) as typed
            try {
                message = URLDecoder.decode(message, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // sent as plain text
            }
        }
        feedback.put(new JSONObject().put("user_id", p.getOrDefault("user_id", "")).put("event_id", p.get("event_id"))
                .put("rating", p.get("rating")).put("message", message).put("added_date", now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    private JSONObject getFeedback(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < feedback.length(); i++) {
            JSONObject f = feedback.getJSONObject(i);
            if (f.getString("user_id").equals(p.getOrDefault("user_id", "")) && f.getString("event_id").equals(p.getOrDefault("event_id", ""))) {
                data.put(new JSONObject().put("rating", f.getString("rating")).put("message", f.getString("message")));
            }
        }
        return (data.length() == 0 ? fail(2) : ok()).put("data", data);
    }

    /**
     * getAdsBanner / getPushNotification / getLocalNotification: the event's items changed after
     * last_modified_date; for push notifications (staffId given) those the staff member deleted
     * are left out and "answer" is his poll answer (the option's text) or "".
     */
    private JSONObject changedSince(JSONArray items, Map<String, String> p, String staffId) throws JSONException {
        long since = number(p.get("last_modified_date"));
        long newest = since;
        JSONArray data = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("event_id").equals(p.getOrDefault("event_id", "")) || item.getLong("_modified") <= since) continue;
            if (staffId != null && deletedNotifications.contains(item.getString("notification_mapping_id") + "|" + staffId)) continue;
            JSONObject out = copy(item);
            if (staffId != null) {
                JSONObject option = find(item.getJSONArray("option"), "id", pollAnswers.get(item.getString("notification_id") + "|" + staffId));
                out.put("answer", option == null ? "" : option.getString("value"));
            }
            data.put(out);
            newest = Math.max(newest, item.getLong("_modified"));
        }
        return (data.length() == 0 ? fail(2) : ok()).put("data", data).put("last_modified_date", (int) newest);
    }

    /** updatePollQuesAnswer: 6 saved, 2 poll no longer active, 3 this staff member already answered. */
    private JSONObject updatePollQuesAnswer(Map<String, String> p) throws JSONException {
        JSONObject poll = find(notifications, "notification_id", p.getOrDefault("notification_id", ""));
        if (poll == null || !poll.getString("notification_type").equals("2") || empty(p, "staff_id")
                || !poll.getString("event_id").equals(p.getOrDefault("event_id", ""))) return fail(1);
        if (!poll.getString("status").equals("1")) return fail(2);
        String key = poll.getString("notification_id") + "|" + p.get("staff_id");
        if (pollAnswers.containsKey(key)) return fail(3);
        if (find(poll.getJSONArray("option"), "id", p.getOrDefault("answer_id", "")) == null) return fail(1);
        pollAnswers.put(key, p.get("answer_id"));
        poll.put("_modified", stamp());
        return ok();
    }

    /** deleteNotification: the staff member's deleted notifications (mapping ids joined by commas) stay out of his list. */
    private JSONObject deleteNotification(Map<String, String> p) throws JSONException {
        if (empty(p, "staff_id") || empty(p, "notification_mapping_id")) return fail(1);
        for (String id : p.get("notification_mapping_id").split(",")) {
            if (!id.trim().isEmpty()) deletedNotifications.add(id.trim() + "|" + p.get("staff_id").trim());
        }
        return ok();
    }

    /** registerFcmId: the device's push token, kept with the staff member and as a record. */
    private JSONObject registerFcmId(Map<String, String> p) throws JSONException {
        if (liveExhibitor(p) == null) return fail(11);
        if (empty(p, "fcm_regid")) return fail(1);
        JSONObject s = find(staff, "staff_id", p.getOrDefault("staff_id", ""));
        if (s != null) s.put("fcm_regid", p.get("fcm_regid"));
        return keep("fcm_registration", p);
    }

    /** sendExcessLeadWarningMail: the warning mail to the exhibitor is kept. */
    private JSONObject sendExcessLeadWarningMail(Map<String, String> p) throws JSONException {
        JSONObject ex = liveExhibitor(p);
        if (ex == null) return fail(11);
        mails.add(new JSONObject().put("kind", "excess_lead_warning").put("to", ex.getJSONObject("profile").getString("email_id"))
                .put("user_id", p.get("user_id")).put("staff_id", p.getOrDefault("staff_id", "")).put("event_id", p.getOrDefault("event_id", ""))
                .put("sent_at", now("yyyy-MM-dd HH:mm:ss")));
        return ok();
    }

    /** Keeps what was sent under a kind and acknowledges it. */
    private JSONObject keep(String kind, Map<String, String> p) throws JSONException {
        JSONObject r = new JSONObject().put("received_at", now("yyyy-MM-dd HH:mm:ss"));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!NOT_STORED.contains(e.getKey()) || e.getKey().equals("device_id")) r.put(e.getKey(), e.getValue());
        }
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 1).put("message", 6);
    }

    /** status 0 with one of the app's message numbers (2 = no data). */
    private static JSONObject fail(int message) throws JSONException {
        return new JSONObject().put("status", 0).put("message", message);
    }

    private static boolean empty(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim().isEmpty();
    }

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Modification stamp: epoch seconds, strictly increasing so "changed since" never misses one. */
    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis() / 1000, lastStamp + 1);
        return lastStamp;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The app's lead_sync_date is "yyyy-MM-dd HH:mm:ss" or epoch seconds; without one the lead is dated now. */
    private static String visitedDate(String sent) {
        if (sent.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) return sent;
        if (sent.matches("\\d{9,}")) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(sent) * 1000L));
        return now("yyyy-MM-dd HH:mm:ss");
    }

    /** A file sent inline as base64 is kept and replaced by its address under /files/. */
    private void keepUpload(JSONObject lead, String key, String ext) throws JSONException {
        String v = lead.optString(key, "");
        if (v.length() < 64 || v.startsWith("http") || v.startsWith("{server}")) return;
        try {
            byte[] data = Base64.getMimeDecoder().decode(v);
            String name = "lead-" + lead.getString("exhibitor_leads_id") + "-" + key + "." + (ext == null || ext.isEmpty() ? "bin" : ext.replace(".", ""));
            files.put(name, data);
            lead.put(key, "{server}/files/" + name);
        } catch (IllegalArgumentException e) {
            // not base64: a path or name, kept as sent
        }
    }

    private JSONObject exhibitorByEmail(String email) throws JSONException {
        for (int i = 0; i < exhibitors.length(); i++) {
            JSONObject ex = exhibitors.getJSONObject(i);
            if (ex.getJSONObject("profile").getString("email_id").equalsIgnoreCase(email)) return ex;
        }
        return null;
    }

    /** The exhibitor named by user_id, or null when unknown or deleted (the app then gets 11). */
    private JSONObject liveExhibitor(Map<String, String> p) throws JSONException {
        for (int i = 0; i < exhibitors.length(); i++) {
            JSONObject ex = exhibitors.getJSONObject(i);
            if (ex.getJSONObject("profile").getString("user_id").equals(p.getOrDefault("user_id", "").trim())) {
                return ex.optBoolean("deleted") ? null : ex;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray items, String key, String value) throws JSONException {
        for (int i = 0; value != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) return items.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        for (JSONObject o : items) {
            if (value != null && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    /** A shallow copy without the stand-in's own bookkeeping ("_modified"). */
    private static JSONObject copy(JSONObject o) throws JSONException {
        JSONObject c = new JSONObject();
        for (Iterator<?> it = o.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            if (!k.startsWith("_")) c.put(k, o.get(k));
        }
        return c;
    }

    /** Fills the seed's {date+N}, {datetime+N} and {minute+N} from the current date and time. */
    private static String fillDates(String text) {
        Matcher m = DATE_PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long n = Long.parseLong(m.group(2).replace("+", ""));
            String kind = m.group(1);
            long at = System.currentTimeMillis() + (kind.equals("date") ? n * 86_400_000L : n * 60_000L);
            String pattern = kind.equals("date") ? "yyyy-MM-dd" : kind.equals("datetime") ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
            m.appendReplacement(out, new SimpleDateFormat(pattern, Locale.US).format(new Date(at)));
        }
        m.appendTail(out);
        return out.toString();
    }
}
