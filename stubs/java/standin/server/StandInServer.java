// Stand-in for the app's REST server (v1 under /api/v1/, v2 under /api/v2/ and at the root, files
// under /static/): the JDK's HTTP server with in-memory state, seeded from seed.json on the class path.
package standin.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    /** Static feed routes and the one layer each returns. */
    private static final Map<String, Integer> FEEDS = new HashMap<>();
    static {
        FEEDS.put("reports/traffic_flow_cameras", 84);
        FEEDS.put("reports/traffic_speed_cameras", 85);
        FEEDS.put("reports/road_works", 64);
        FEEDS.put("reports/truck_parkings", 111);
        FEEDS.put("reports/rest_areas", 113);
        FEEDS.put("reports/surveys", 114);
        FEEDS.put("reports/commercial_rest_areas", 115);
    }
    private static final int SURVEY_LAYER = 114;

    /** Field names map to the API's snake_case keys; transient fields are server-side only. */
    static class User {
        int id;
        String login, email, password, apiKey, avatarLink, rrAutoPhone, rrAutoEmail;
        int points, companyId, rrAutoRoadReporterId;
        boolean rrAutoStatus, isRrAutoStatusByPhone, isAdmin, isPrivacyIntroComplete, isLocationConsent,
                isAnalyticsConsent, androidNotifications;
        String androidDeviceId;
        transient Double lat, lng;
        transient int notificationRadius;
        transient JsonArray selectedLayerIds = new JsonArray(), quickIds = new JsonArray(),
                bookmarks = new JsonArray(), notifications = new JsonArray();
    }

    static class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    /** One request: query, form, JSON and multipart text values merged; the uploaded file if any. */
    static class Req {
        JsonObject p = new JsonObject();
        String auth, fileType, fileName;
        byte[] file;
    }

    private final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> layers = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> reports = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> votes = new HashMap<>();
    private final Map<Integer, Integer> reportPoints = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextUserId, nextReportId, nextCommentId, nextNotificationId = 1, nextBookmarkId = 1;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        absoluteLinks(seed);
        for (JsonElement e : seed.getAsJsonObject("app_configuration").getAsJsonArray("layers"))
            layers.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("reports")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (r.has("age_seconds"))
                r.addProperty("validity_start", now - r.remove("age_seconds").getAsLong());
            for (String k : new String[]{"photos", "custom_reports", "report_statuses", "comments"})
                if (!r.has(k)) r.add(k, new JsonArray());
            for (JsonElement c : r.getAsJsonArray("comments"))
                nextCommentId = Math.max(nextCommentId, c.getAsJsonObject().get("comment_id").getAsInt() + 1);
            reports.put(r.get("id").getAsInt(), r);
            nextReportId = Math.max(nextReportId, r.get("id").getAsInt() + 1);
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("Stand-in server listening on http://localhost:" + port + "/");
    }

    /* HTTP plumbing */

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        try {
            if (path.startsWith("/static/")) {
                byte[] body;
                String type;
                synchronized (this) {
                    body = files.get(path);
                    type = fileTypes.get(path);
                }
                send(ex, 200, type != null ? type : "image/png", body != null ? body : png(path));
                return;
            }
            boolean v1 = path.startsWith("/api/v1/");
            String route = path.replaceFirst("^/api/v[12]/", "/").replaceAll("^/+|/+$", "");
            Req req = read(ex);
            int status = 200;
            byte[] out;
            synchronized (this) {
                JsonObject o;
                try {
                    o = route(route, req);
                } catch (Fail f) {
                    o = error(f.code, f.getMessage());
                    // v1 fails with 200 and status false, but the app reads a delete's outcome from the HTTP status alone.
                    status = v1 && !route.equals("reports/delete") ? 200 : f.http;
                } catch (NumberFormatException | IllegalStateException | ClassCastException e) {
                    o = error(2, "Invalid parameter");
                    status = v1 ? 200 : 400;
                }
                // Serialized under the lock: responses may hold the live seed and user arrays.
                out = o.toString().getBytes(StandardCharsets.UTF_8);
            }
            send(ex, status, "application/json; charset=utf-8", out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.auth = ex.getRequestHeaders().getFirst("Authorization");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, req.p);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return req;
        if (type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject())
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) req.p.add(e.getKey(), e.getValue());
        } else if (type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) multipart(new String(body, StandardCharsets.ISO_8859_1), b.group(1), req);
        } else {
            form(new String(body, StandardCharsets.UTF_8), req.p);
        }
        return req;
    }

    /** Splits on '&' and '?' (a v1 URL may carry a second '?'); "key[]" values collect into an array. */
    private static void form(String text, JsonObject p) throws UnsupportedEncodingException {
        for (String pair : text.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (key.endsWith("[]")) {
                key = key.substring(0, key.length() - 2);
                if (!p.has(key) || !p.get(key).isJsonArray()) p.add(key, new JsonArray());
                p.getAsJsonArray(key).add(value);
            } else {
                p.addProperty(key, value);
            }
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** body is the raw bytes read as ISO-8859-1, so file parts convert back byte for byte. */
    private static void multipart(String body, String boundary, Req req) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4, part.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (fileName.find()) {
                req.file = data.getBytes(StandardCharsets.ISO_8859_1);
                req.fileName = fileName.group(1);
                req.fileType = type.find() ? type.group(1).trim() : "image/jpeg";
            } else if (name.find()) {
                req.p.addProperty(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A plain square PNG, its colour taken from the path, for any /static/ file not uploaded. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++)
            for (int y = 0; y < 48; y++) image.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Seed links are written as "/static/..."; this makes them absolute for this server's port. */
    private void absoluteLinks(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isStaticLink(a.get(i))) a.set(i, new JsonPrimitive(base + a.get(i).getAsString()));
                else absoluteLinks(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                if (isStaticLink(m.getValue())) m.setValue(new JsonPrimitive(base + m.getValue().getAsString()));
                else absoluteLinks(m.getValue());
            }
        }
    }

    private static boolean isStaticLink(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/static/");
    }

    /* Parameter helpers: "", "null" and an unfilled "%s" count as absent. */

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return s.isEmpty() || s.equals("null") || s.equals("%s") ? null : s;
    }

    private static int num(JsonObject p, String key, int missing) {
        String s = str(p, key);
        return s == null ? missing : (int) Double.parseDouble(s);
    }

    private static Double dbl(JsonObject p, String key) {
        String s = str(p, key);
        return s == null ? null : Double.valueOf(s);
    }

    private static String need(JsonObject p, String key) {
        String s = str(p, key);
        if (s == null) throw new Fail(400, 2, "Missing parameter " + key);
        return s;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String timestamp() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private int rule(String name) {
        return seed.getAsJsonObject("points_rules").get(name).getAsInt();
    }

    /* Routes */

    private JsonObject route(String route, Req req) {
        JsonObject p = req.p;
        Integer feedLayer = FEEDS.get(route);
        if (feedLayer != null) return reportList(reportsWhere(r -> r.get("layer_id").getAsInt() == feedLayer));
        switch (route) {
            case "users/login": return login(p);
            case "users/register": return register(p);
            case "users/me": return userResponse(me(req));
            case "users/password": return password(me(req), p);
            case "users/account": return account(me(req), p);
            case "users/delete_account": return deleteAccount(me(req), p);
            case "users/settings": return settings(me(req), p);
            case "users/notifications": return notifications(me(req));
            case "users/avatar": return setAvatar(me(req), p);
            case "users/points_reputations": {
                JsonObject o = ok("points", seed.get("points_explain"));
                o.add("reputations", seed.get("reputations_explain"));
                return o;
            }
            case "users/quick_reports": return ok("ids", me(req).quickIds);
            case "users/quick_reports/update": return quickReports(me(req), p);
            case "users/road_reporter/add": return roadReporter(me(req), p, true);
            case "users/road_reporter/remove": return roadReporter(me(req), p, false);
            case "avatars": return ok("avatars", seed.get("avatars"));
            case "app_configuration": {
                JsonObject o = ok("layers", seed.getAsJsonObject("app_configuration").get("layers"));
                o.add("settings", seed.getAsJsonObject("app_configuration").get("settings"));
                return o;
            }
            case "news": return ok("news", seed.get("news"));
            case "reports": return nearby(req);
            case "reports/show": {
                JsonObject o = render(report(num(p, "report_id", 0)));
                o.addProperty("status", true);
                return o;
            }
            case "reports/count": return counts();
            case "reports/create": return createReport(me(req), p);
            case "reports/photos": return addPhoto(me(req), req);
            case "reports/delete": return deleteReport(me(req), p);
            case "reports/user": return profileReports(p);
            case "reports/road_conditions": return reportList(reportsWhere(r -> r.has("road")));
            case "comments/create": return comment(me(req), p);
            case "votes/create": return vote(me(req), p);
            case "surveys/create": return survey(me(req), p);
            case "bookmark_locations": return ok("bookmark_locations", me(req).bookmarks);
            case "bookmark_locations/create": return saveBookmarks(me(req), p, true);
            case "bookmark_locations/update": return saveBookmarks(me(req), p, false);
            case "bookmark_locations/delete": return deleteBookmarks(me(req), p);
            default: throw new Fail(404, 3, "Not found: " + route);
        }
    }

    /* Users */

    private User me(Req req) {
        String key = req.auth == null || req.auth.isEmpty() || req.auth.equals("null")
                ? str(req.p, "api_key") : req.auth.replaceFirst("^Bearer ", "");
        for (User u : users.values())
            if (u.apiKey.equals(key)) return u;
        throw new Fail(401, 1, "Invalid api key");
    }

    private User byName(String name) {
        for (User u : users.values())
            if (u.login.equalsIgnoreCase(name)) return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private JsonObject login(JsonObject p) {
        String name = need(p, "username");
        User u = byName(name) != null ? byName(name) : byEmail(name);
        if (u == null || u.password == null || !u.password.equals(str(p, "password")))
            throw new Fail(401, 1001, "Wrong username or password");
        return userResponse(u);
    }

    private JsonObject register(JsonObject p) {
        String name = need(p, "username"), email = need(p, "email"), password = need(p, "password");
        if (byName(name) != null) throw new Fail(409, 1004, "Username already exists");
        if (byEmail(email) != null) throw new Fail(409, 1005, "Email already exists");
        User u = new User();
        u.id = nextUserId++;
        u.login = name;
        u.email = email;
        u.password = password;
        u.apiKey = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return ok();
    }

    private String level(int points) {
        String level = "NONE";
        for (JsonElement e : seed.getAsJsonArray("levels"))
            if (points >= e.getAsJsonObject().get("min_points").getAsInt())
                level = e.getAsJsonObject().get("identifier").getAsString();
        return level;
    }

    private int countReports(int userId) {
        return reportsWhere(r -> r.get("user_id").getAsInt() == userId).size();
    }

    private int countPhotos(int userId) {
        int n = 0;
        for (JsonObject r : reportsWhere(r -> r.get("user_id").getAsInt() == userId))
            n += r.getAsJsonArray("photos").size();
        return n;
    }

    /** The login / users/me shape: the full user, and avatar_link at the top level too. */
    private JsonObject userResponse(User u) {
        JsonObject user = gson.toJsonTree(u).getAsJsonObject();
        user.remove("password");
        user.addProperty("count_reports", countReports(u.id));
        user.addProperty("count_photos", countPhotos(u.id));
        user.addProperty("level_identifier", level(u.points));
        JsonObject o = ok("user", user);
        o.addProperty("avatar_link", u.avatarLink);
        return o;
    }

    /** The user embedded in reports and comments; a deleted user keeps its id with empty values. */
    private JsonObject basicUser(int id) {
        User u = users.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("username", u == null ? "" : u.login);
        o.addProperty("count_reports", countReports(id));
        o.addProperty("avatar_link", u == null ? null : u.avatarLink);
        o.addProperty("count_photos", countPhotos(id));
        o.addProperty("rr_auto_status", u != null && u.rrAutoStatus);
        o.addProperty("level_identifier", level(u == null ? 0 : u.points));
        o.addProperty("points", u == null ? 0 : u.points);
        return o;
    }

    private JsonObject password(User u, JsonObject p) {
        String oldPass = str(p, "old_pass"), newPass = str(p, "new_pass");
        if (oldPass == null) throw new Fail(400, 305, "Old password isn't found");
        if (newPass == null) throw new Fail(400, 306, "New password isn't found");
        if (!oldPass.equals(u.password)) throw new Fail(400, 307, "Old password is incorrect");
        u.password = newPass;
        return ok();
    }

    private JsonObject account(User u, JsonObject p) {
        String name = str(p, "username"), email = str(p, "email");
        if (name == null) throw new Fail(400, 308, "Enter username");
        if (email == null) throw new Fail(400, 309, "Enter email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, 312, "Invalid email");
        User other = byName(name);
        if (other != null && other != u) throw new Fail(409, 310, "Username already exists");
        other = byEmail(email);
        if (other != null && other != u) throw new Fail(409, 311, "Email already exists");
        u.login = name;
        u.email = email;
        return ok();
    }

    private JsonObject deleteAccount(User u, JsonObject p) {
        if (!String.valueOf(u.password).equals(str(p, "password"))) throw new Fail(400, 10, "Incorrect password");
        users.remove(u.id);
        reports.values().removeIf(r -> r.get("user_id").getAsInt() == u.id);
        return ok();
    }

    /** Both callers: the form (values are strings) and the JSON body with selected_layer_ids. */
    private JsonObject settings(User u, JsonObject p) {
        if (str(p, "android_notifications") != null) u.androidNotifications = Boolean.parseBoolean(str(p, "android_notifications"));
        if (str(p, "notification_radius") != null) u.notificationRadius = num(p, "notification_radius", 0);
        if (str(p, "android_device_id") != null) u.androidDeviceId = str(p, "android_device_id");
        if (dbl(p, "android_lat") != null && dbl(p, "android_lng") != null) {
            u.lat = dbl(p, "android_lat");
            u.lng = dbl(p, "android_lng");
        }
        if (str(p, "is_privacy_intro_complete") != null) u.isPrivacyIntroComplete = Boolean.parseBoolean(str(p, "is_privacy_intro_complete"));
        if (str(p, "is_location_consent") != null) u.isLocationConsent = Boolean.parseBoolean(str(p, "is_location_consent"));
        if (str(p, "is_analytics_consent") != null) u.isAnalyticsConsent = Boolean.parseBoolean(str(p, "is_analytics_consent"));
        if (p.has("selected_layer_ids") && p.get("selected_layer_ids").isJsonArray()) u.selectedLayerIds = p.getAsJsonArray("selected_layer_ids");
        return ok();
    }

    private JsonObject setAvatar(User u, JsonObject p) {
        int id = num(p, "avatar_id", 0);
        for (JsonElement e : seed.getAsJsonArray("avatars")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                u.avatarLink = e.getAsJsonObject().get("link").getAsString();
                return ok();
            }
        }
        throw new Fail(404, 3, "Unknown avatar");
    }

    /** Pairs of layer_id[] and sub_layer_id[], side by side; no pairs clears the choice. */
    private JsonObject quickReports(User u, JsonObject p) {
        JsonArray layerIds = p.has("layer_id") && p.get("layer_id").isJsonArray() ? p.getAsJsonArray("layer_id") : new JsonArray();
        JsonArray subIds = p.has("sub_layer_id") && p.get("sub_layer_id").isJsonArray() ? p.getAsJsonArray("sub_layer_id") : new JsonArray();
        u.quickIds = new JsonArray();
        for (int i = 0; i < Math.min(layerIds.size(), subIds.size()); i++) {
            JsonObject pair = new JsonObject();
            pair.addProperty("layer_id", Integer.parseInt(layerIds.get(i).getAsString()));
            pair.addProperty("sub_layer_id", Integer.parseInt(subIds.get(i).getAsString()));
            u.quickIds.add(pair);
        }
        return ok();
    }

    private JsonObject roadReporter(User u, JsonObject p, boolean add) {
        String phone = str(p, "phone"), email = str(p, "email");
        if (add && phone == null && email == null) throw new Fail(400, 2, "Missing phone or email");
        u.rrAutoStatus = add;
        u.isRrAutoStatusByPhone = add && phone != null;
        u.rrAutoPhone = add ? phone : null;
        u.rrAutoEmail = add ? email : null;
        u.rrAutoRoadReporterId = add ? u.id : 0;
        JsonObject o = ok();
        o.addProperty("rr_status", add ? 1 : 0);
        return o;
    }

    /** Newest first; notifications of reports deleted since are left out. */
    private JsonObject notifications(User u) {
        JsonArray list = new JsonArray();
        for (int i = u.notifications.size() - 1; i >= 0; i--) {
            JsonObject n = u.notifications.get(i).getAsJsonObject().deepCopy();
            JsonObject r = reports.get(n.remove("report_id").getAsInt());
            if (r == null) continue;
            n.add("report", render(r));
            list.add(n);
        }
        return ok("notifications", list);
    }

    /** Type 1: a report near the user's position; type 2: something happened to the user's report. */
    private void notify(User u, int type, JsonObject report) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNotificationId++);
        n.addProperty("notification_type", type);
        n.addProperty("report_id", report.get("id").getAsInt());
        if (u.lat != null) {
            n.addProperty("lat", u.lat);
            n.addProperty("lng", u.lng);
        }
        u.notifications.add(n);
    }

    /* Reports */

    interface Filter {
        boolean keep(JsonObject report);
    }

    private List<JsonObject> reportsWhere(Filter f) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : reports.values())
            if (f.keep(r)) list.add(r);
        return list;
    }

    private JsonObject report(int id) {
        JsonObject r = reports.get(id);
        if (r == null) throw new Fail(404, 3, "Report not found");
        return r;
    }

    private JsonObject reportList(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject r : list) a.add(render(r));
        return ok("reports", a);
    }

    /** The stored report plus its layer name, reporter, current vote count and comment authors. */
    private JsonObject render(JsonObject r) {
        JsonObject o = r.deepCopy();
        JsonObject layer = layers.get(r.get("layer_id").getAsInt());
        if (!o.has("layer_name") && layer != null) o.addProperty("layer_name", layer.get("name").getAsString());
        int userId = r.get("user_id").getAsInt();
        o.addProperty("username", users.containsKey(userId) ? users.get(userId).login : "");
        o.add("user", basicUser(userId));
        int count = r.has("vote_count") ? r.get("vote_count").getAsInt() : 0;
        if (votes.containsKey(r.get("id").getAsInt()))
            for (int v : votes.get(r.get("id").getAsInt()).values()) count += v;
        o.addProperty("vote_count", count);
        for (JsonElement c : o.getAsJsonArray("comments"))
            c.getAsJsonObject().add("user", basicUser(c.getAsJsonObject().get("user_id").getAsInt()));
        return o;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static double km(JsonObject r, double lat, double lng) {
        return km(lat, lng, r.get("latitude").getAsDouble(), r.get("longitude").getAsDouble());
    }

    /** Reports of the given layer_ids (without the key: the caller's selected layers), nearest first. */
    private JsonObject nearby(Req req) {
        JsonObject p = req.p;
        Set<Integer> ids = new HashSet<>();
        if (p.has("layer_ids")) {
            for (String id : p.get("layer_ids").getAsString().split(","))
                if (!id.trim().isEmpty()) ids.add(Integer.parseInt(id.trim()));
        } else {
            for (JsonElement e : me(req).selectedLayerIds) ids.add(e.getAsInt());
        }
        List<JsonObject> list = reportsWhere(r -> ids.contains(r.get("layer_id").getAsInt()));
        Double lat = dbl(p, "lat"), lng = dbl(p, "lng");
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(r -> km(r, lat, lng)));
        int limit = num(p, "limit", 400), from = Math.min(list.size(), num(p, "page", 0) * limit);
        return reportList(list.subList(from, Math.min(list.size(), from + limit)));
    }

    private JsonObject counts() {
        JsonArray a = new JsonArray();
        for (int layerId : layers.keySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", layerId);
            c.addProperty("count", reportsWhere(r -> r.get("layer_id").getAsInt() == layerId).size());
            a.add(c);
        }
        return ok("layers", a);
    }

    private JsonObject profileReports(JsonObject p) {
        int userId = num(p, "user_id", 0);
        if (!users.containsKey(userId)) throw new Fail(404, 3, "User not found");
        List<JsonObject> list = reportsWhere(r -> r.get("user_id").getAsInt() == userId);
        list.sort(Comparator.comparingLong((JsonObject r) -> r.has("validity_start") ? r.get("validity_start").getAsLong() : 0).reversed());
        JsonObject o = reportList(list.subList(0, Math.min(list.size(), num(p, "limit", 50))));
        o.add("user", basicUser(userId));
        return o;
    }

    private JsonObject newReport(User u, int layerId, double lat, double lng, String address, String description) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextReportId++);
        r.addProperty("layer_id", layerId);
        r.addProperty("user_type", 1);
        r.addProperty("user_id", u.id);
        r.addProperty("latitude", lat);
        r.addProperty("longitude", lng);
        r.addProperty("description", description == null ? "" : description);
        r.addProperty("city", "");
        r.addProperty("address", address == null ? "" : address);
        r.addProperty("validity_start", now());
        r.addProperty("validity_end", 0);
        r.addProperty("vote_count", 0);
        for (String k : new String[]{"photos", "custom_reports", "report_statuses", "comments", "values"}) r.add(k, new JsonArray());
        reports.put(r.get("id").getAsInt(), r);
        return r;
    }

    private static JsonObject customReport(long id, String name, String value, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("cr_id", id);
        c.addProperty("cr_name", name);
        c.addProperty("cr_value", value);
        c.addProperty("cr_type", type);
        return c;
    }

    /**
     * The chosen sub-category becomes the "radio_button" custom report, each checked checkbox an
     * untyped one, the measurement a "blank" one with the sub-category's unit. Users with
     * notifications on and a position within their radius get a type 1 notification. Trafikverket
     * receives a road-reporter layer's report at once.
     */
    private JsonObject createReport(User u, JsonObject p) {
        JsonObject layer = layers.get(num(p, "layer_id", 0));
        if (layer == null) throw new Fail(400, 2, "Unknown layer");
        JsonObject sub = null;
        for (JsonElement f : layer.getAsJsonArray("report_layout_fields"))
            if (f.getAsJsonObject().get("id").getAsInt() == num(p, "field_group_id", 0)) sub = f.getAsJsonObject();
        if (str(p, "field_group_id") != null && sub == null) throw new Fail(400, 2, "Unknown sub-category");
        String description = str(p, "description");
        JsonObject r = newReport(u, layer.get("id").getAsInt(), Double.parseDouble(need(p, "latitude")),
                Double.parseDouble(need(p, "longitude")), str(p, "address"), description);
        JsonArray crs = r.getAsJsonArray("custom_reports");
        if (sub != null) crs.add(customReport(sub.get("id").getAsInt(), layer.get("name").getAsString(), sub.get("name").getAsString(), "radio_button"));
        if (p.has("fields") && p.get("fields").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("fields")) {
                JsonObject f = e.getAsJsonObject();
                if ("measurement".equals(str(f, "group_id"))) {
                    String unit = sub != null && sub.has("sub_item_value") ? " " + sub.get("sub_item_value").getAsString() : "";
                    crs.add(customReport(num(f, "id", 0), str(f, "name"), str(f, "value") + unit, "blank"));
                } else if ("1".equals(str(f, "value"))) {
                    crs.add(customReport(num(f, "id", 0), str(f, "name"), "", ""));
                }
            }
        }
        int points = rule("report") + (description != null ? rule("description") : 0);
        u.points += points;
        reportPoints.put(r.get("id").getAsInt(), points);
        for (User other : users.values())
            if (other != u && other.androidNotifications && other.lat != null
                    && km(r, other.lat, other.lng) <= other.notificationRadius) notify(other, 1, r);
        if ("R".equals(str(layer, "layer_type"))) received(u, r);
        JsonObject o = ok();
        o.addProperty("report_id", r.get("id").getAsInt());
        o.addProperty("points", points);
        return o;
    }

    /** Trafikverket takes in a road-reporter layer's report: status 1, and a notification of it. */
    private void received(User u, JsonObject r) {
        JsonObject status = new JsonObject();
        status.addProperty("id", r.getAsJsonArray("report_statuses").size() + 1);
        status.addProperty("status", "1");
        status.addProperty("status_message", "Mottagen");
        status.addProperty("created_at", timestamp());
        r.getAsJsonArray("report_statuses").add(status);
        notify(u, 2, r);
        u.notifications.get(u.notifications.size() - 1).getAsJsonObject().addProperty("report_status", 1);
    }

    /** Stores the uploaded file under /static/photos/ and links it; points are the report's total. */
    private JsonObject addPhoto(User u, Req req) {
        JsonObject r = report(num(req.p, "report_id", 0));
        if (r.get("user_id").getAsInt() != u.id) throw new Fail(403, 4, "Not your report");
        if (req.file == null) throw new Fail(400, 2, "No photo in the request");
        int id = r.get("id").getAsInt();
        JsonArray photos = r.getAsJsonArray("photos");
        String ext = req.fileName != null && req.fileName.contains(".") ? req.fileName.substring(req.fileName.lastIndexOf('.')) : ".jpg";
        String path = "/static/photos/" + id + "-" + (photos.size() + 1) + ext;
        files.put(path, req.file);
        fileTypes.put(path, req.fileType);
        JsonObject link = new JsonObject();
        link.addProperty("link", base + path);
        photos.add(link);
        u.points += rule("photo");
        reportPoints.put(id, reportPoints.getOrDefault(id, 0) + rule("photo"));
        JsonObject o = ok();
        o.addProperty("report_id", id);
        o.addProperty("points", reportPoints.get(id));
        return o;
    }

    private JsonObject deleteReport(User u, JsonObject p) {
        JsonObject r = report(num(p, "report_id", 0));
        if (r.get("user_id").getAsInt() != u.id) throw new Fail(403, 4, "Not your report");
        reports.remove(r.get("id").getAsInt());
        votes.remove(r.get("id").getAsInt());
        return ok();
    }

    private JsonObject comment(User u, JsonObject p) {
        JsonObject r = report(num(p, "report_id", 0));
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", nextCommentId++);
        c.addProperty("comment", need(p, "comment"));
        c.addProperty("created_at", timestamp());
        c.addProperty("user_id", u.id);
        r.getAsJsonArray("comments").add(c);
        u.points += rule("comment");
        User reporter = users.get(r.get("user_id").getAsInt());
        if (reporter != null && reporter != u) notify(reporter, 2, r);
        return ok();
    }

    /** One vote per user and report (a new vote replaces the old); the count comes back. */
    private JsonObject vote(User u, JsonObject p) {
        JsonObject r = report(num(p, "report_id", 0));
        String type = need(p, "vote_type");
        if (!type.equalsIgnoreCase("UP") && !type.equalsIgnoreCase("DOWN")) throw new Fail(400, 2, "vote_type must be UP or DOWN");
        int id = r.get("id").getAsInt();
        if (!votes.containsKey(id)) votes.put(id, new HashMap<>());
        votes.get(id).put(u.id, type.equalsIgnoreCase("UP") ? 1 : -1);
        User reporter = users.get(r.get("user_id").getAsInt());
        if (reporter != null && reporter != u) notify(reporter, 2, r);
        JsonObject o = ok();
        o.addProperty("vote_count", render(r).get("vote_count").getAsInt());
        return o;
    }

    /** A survey is kept as a report of the survey layer; its answers become labelled values. */
    private JsonObject survey(User u, JsonObject p) {
        if (!p.has("report") || !p.get("report").isJsonObject()) throw new Fail(400, 2, "Missing parameter report");
        JsonObject rep = p.getAsJsonObject("report");
        JsonObject answers = rep.has("survey_detail_attributes") ? rep.getAsJsonObject("survey_detail_attributes") : new JsonObject();
        JsonObject r = newReport(u, SURVEY_LAYER, Double.parseDouble(need(rep, "latitude")), Double.parseDouble(need(rep, "longitude")),
                str(rep, "address"), str(answers, "comment"));
        r.add("survey_detail_attributes", answers);
        for (Map.Entry<String, JsonElement> label : seed.getAsJsonObject("survey_labels").entrySet()) {
            JsonElement answer = answers.get(label.getKey());
            if (answer == null || answer.isJsonNull()) continue;
            JsonObject v = new JsonObject();
            v.addProperty("title", label.getValue().getAsString());
            if (answer.isJsonArray()) v.add("values", answer);
            else if (answer.getAsJsonPrimitive().isBoolean()) v.addProperty("value", answer.getAsBoolean() ? "Ja" : "Nej");
            else v.addProperty("value", answer.getAsString());
            r.getAsJsonArray("values").add(v);
        }
        JsonObject o = ok();
        o.addProperty("report_id", r.get("id").getAsInt());
        return o;
    }

    /* Bookmarks */

    private JsonObject bookmark(User u, String key, String value) {
        for (JsonElement e : u.bookmarks)
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    /** Create is an upsert keyed by uuid (one is made when missing); update finds items by id. */
    private JsonObject saveBookmarks(User u, JsonObject p, boolean create) {
        for (JsonElement e : p.getAsJsonArray("bookmark_locations")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject b = create ? bookmark(u, "uuid", str(in, "uuid")) : bookmark(u, "id", str(in, "id"));
            if (b == null && !create) throw new Fail(404, 3, "Bookmark not found");
            if (b == null) {
                int number = 0;
                for (JsonElement old : u.bookmarks) number = Math.max(number, old.getAsJsonObject().get("number").getAsInt());
                b = new JsonObject();
                b.addProperty("id", nextBookmarkId++);
                b.addProperty("uuid", str(in, "uuid") != null ? str(in, "uuid") : UUID.randomUUID().toString());
                b.addProperty("number", number + 1);
                b.addProperty("created_at", timestamp());
                u.bookmarks.add(b);
            }
            for (String k : new String[]{"latitude", "longitude", "description", "address"})
                if (in.has(k)) b.add(k, in.get(k));
        }
        return ok("bookmark_locations", u.bookmarks);
    }

    private JsonObject deleteBookmarks(User u, JsonObject p) {
        for (JsonElement e : p.getAsJsonArray("bookmark_locations")) {
            String id = str(e.getAsJsonObject(), "id");
            for (Iterator<JsonElement> it = u.bookmarks.iterator(); it.hasNext(); )
                if (id != null && id.equals(str(it.next().getAsJsonObject(), "id"))) it.remove();
        }
        return ok("bookmark_locations", u.bookmarks);
    }
}
