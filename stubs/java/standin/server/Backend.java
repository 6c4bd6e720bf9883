// Stand-in for the app's backend server (not reachable here): the /api/ endpoints named in
// httpComm/base/HttpClientCommon, with the methods, bodies and answers of the HttpClient* classes.
// Every answer is computed from what was sent and what Store holds; errors are a 200 whose
// result.code is one of HttpClientReturnCode's codes, or HTTP 401 for a missing session.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Backend {
    static final int OK = 0, NEED_OAUTH_REGISTER = 2, ALREADY_AUTHENTICATED = 105, UNAUTHORIZED = 106,
            INVALID_ARGUMENTS = 107, NOT_ACCEPTABLE = 108, TIMEOUT = 109, INVALID_TYPES = 110,
            INVALID_ACCESS_TOKEN = 111, NO_ACCESS_TOKEN = 112, DELETED = 113, NOT_FOUND = 114;
    private static final List<String> OAUTH = Arrays.asList("facebook", "google", "kakao", "line");
    private static final List<String> EXTERNAL = Arrays.asList("facebook", "instagram", "twitter", "youtube");
    private static final String[] BADGE_TYPES = {"join", "video_upload", "video_view", "take_good", "event_video",
            "give_good", "active_user", "video_request"};
    private static final int[] LEVELS = {1, 5, 10, 30, 50};
    /** Guests share one account with this uid; the app takes a uid of 1 or less as a guest. */
    private static final int GUEST_UID = 1;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The calls that need a session (cookie session_name=sessid plus X-CSRF-Token). */
    private static final Set<String> SESSION_CALLS = Set.of("POST /api/app_account/logout",
            "POST /api/app_account/withdraw", "POST /api/app_account/withdraw_oauth", "POST /api/app_opinion",
            "GET /api/app_content/activity/info", "GET /api/app_content/video_detail/info", "GET /api/app_content/map/list",
            "GET /api/app_content/search/list", "GET /api/app_content/upload/list", "GET /api/app_content/bookmark/list",
            "GET /api/app_content/send/list", "GET /api/app_content/request/list", "GET /api/app_content/accept/list",
            "PUT /api/app_profile", "PUT /api/app_coordinate", "POST /api/app_video_request", "POST /api/app_video_accept",
            "PUT /api/app_video_accept", "POST /api/app_video_bookmark", "PUT /api/app_video_bookmark",
            "POST /api/app_video_recommend", "PUT /api/app_video_recommend", "POST /api/app_video_upload", "PUT /api/app_video_upload");

    /** Events are the operator's content (nothing in the app makes them): read from events.json. */
    private static final List<JsonObject> EVENTS = new ArrayList<>();

    static {
        String text = new String(StandInServer.resource("/standin/events.json"), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("events")) EVENTS.add(e.getAsJsonObject());
    }

    private final StandInServer mServer;
    private final Store s;

    Backend(StandInServer server, Store store) {
        mServer = server;
        s = store;
    }

    /** Thrown for an answer that is an HTTP status rather than a JSON body. */
    static final class Status extends RuntimeException {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    /** Answers one /api/ call with the map to send as JSON; throws Status for 401/404/405. */
    Map<String, Object> handle(String method, String path, Map<String, String> q, JsonObject b, String cookie, String csrf) {
        synchronized (s) {
            int id = 0;
            String[] parts = path.split("/");
            if (method.equals("PUT")) {
                id = (int) number(parts[parts.length - 1]);
                path = path.substring(0, path.lastIndexOf('/'));
            }
            switch (method + " " + path) {
                case "POST /api/app_account/login": return login(b);
                case "POST /api/app_account/login_guest": return loginGuest(b);
                case "POST /api/app_account/login_oauth": return loginOauth(b);
                case "POST /api/app_account/register": return register(b);
                case "POST /api/app_account/register_oauth": return registerOauth(b);
                case "POST /api/app_account/register_auth": return registerAuth(b);
                case "POST /api/app_account/request_password_auth": return findPassword(b);
                case "POST /api/app_account/password_auth": return passwordAuth(b);
                case "GET /api/app_account/android/check_version": return checkVersion(q.get("client_version"));
                case "GET /api/app_account/mail/check_dup": return checkDup(q.get("value"), true);
                case "GET /api/app_account/name/check_dup": return checkDup(q.get("value"), false);
                default: break;
            }
            if (!SESSION_CALLS.contains(method + " " + path)) {
                throw new Status(path.matches("/api/app_(account|opinion|profile|coordinate|content|video_\\w+)(/.*)?") ? 405 : 404);
            }
            Store.Session session = session(cookie, csrf);
            Store.Account me = s.accounts.get(session.uid);
            switch (method + " " + path) {
                case "POST /api/app_account/logout":
                    s.sessions.remove(session.id);
                    return result(OK);
                case "GET /api/app_content/activity/info": return activity(me);
                case "GET /api/app_content/video_detail/info": return detail(me, q.get("id"));
                case "GET /api/app_content/map/list": return mapList(me, q);
                case "GET /api/app_content/search/list": return search(me, q.get("word"));
                default:
                    if (method.equals("GET")) return profileList(me, parts[3], q.get("uid"));
                    return "guest".equals(me.platform) ? result(UNAUTHORIZED) : write(me, method, path, id, b);
            }
        }
    }

    /** Calls that change state; guests may make none of them. */
    private Map<String, Object> write(Store.Account me, String method, String path, int id, JsonObject b) {
        switch (method + " " + path) {
            case "POST /api/app_account/withdraw": return withdraw(me, str(b, "mail"), str(b, "pass"), null);
            case "POST /api/app_account/withdraw_oauth": return withdraw(me, str(b, "mail"), null, str(b, "platform"));
            case "POST /api/app_opinion": return opinion(me, b);
            case "PUT /api/app_profile": return profile(me, id, b);
            case "PUT /api/app_coordinate": return coordinate(me, id, b);
            case "POST /api/app_video_request": return requestCreate(me, b);
            case "POST /api/app_video_accept": return acceptCreate(me, b);
            case "PUT /api/app_video_accept": return acceptUpdate(me, id, b);
            case "POST /api/app_video_bookmark": return markCreate(me, s.bookmarks, (int) num(b, "video_bookmark_video_id"), b);
            case "PUT /api/app_video_bookmark": return markUpdate(me, s.bookmarks, id, b, "video_bookmark_status");
            case "POST /api/app_video_recommend": return markCreate(me, s.recommends, (int) num(b, "video_recommend_video_id"), b);
            case "PUT /api/app_video_recommend": return markUpdate(me, s.recommends, id, b, "video_recommend_status");
            case "POST /api/app_video_upload": return b.has("video_play_url") ? externalUpload(me, b) : uploadCreate(me, b);
            default: return uploadUpdate(me, id, b);
        }
    }

    // ---- accounts and sessions ----

    private Store.Session session(String cookie, String csrf) {
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                Store.Session session = kv.length == 2 ? s.sessions.get(kv[1]) : null;
                if (session != null && session.name.equals(kv[0]) && s.accounts.containsKey(session.uid)) {
                    if (session.token.equals(csrf)) return session;
                    break;
                }
            }
        }
        throw new Status(401);
    }

    private Map<String, Object> login(JsonObject b) {
        String mail = str(b, "mail"), pass = str(b, "pass");
        if (empty(mail) || empty(pass)) return result(INVALID_ARGUMENTS);
        Store.Account a = s.accountByMail(mail);
        if (a == null || !"email".equals(a.platform) || !pass.equals(a.pass)) return result(UNAUTHORIZED);
        if (!a.authorised) return result(NOT_ACCEPTABLE);
        return loggedIn(a, b);
    }

    private Map<String, Object> loginGuest(JsonObject b) {
        Store.Account a = s.accounts.get(GUEST_UID);
        if (a == null) {
            a = newAccount("guest", "Guest", null, null);
        }
        a.deviceSerial = str(b, "device_model") + "/" + str(b, "device_serial");
        return loggedIn(a, b);
    }

    private Map<String, Object> loginOauth(JsonObject b) {
        String platform = str(b, "platform"), token = str(b, "access_token");
        if (!OAUTH.contains(platform)) return result(INVALID_TYPES);
        if (empty(token)) return result(NO_ACCESS_TOKEN);
        // The sign-in stand-ins hand out "token-<provider user id>"; for Kakao the app sends the
        // numeric Kakao user id itself (KakaoOauth hands on the profile id as its token).
        boolean kakaoId = platform.equals("kakao") && token.matches("\\d+");
        if (!kakaoId && (!token.startsWith("token-") || token.length() == 6)) return result(INVALID_ACCESS_TOKEN);
        String userId = kakaoId ? token : token.substring(6);
        Store.Account a = oauthAccount(platform, userId);
        if (a != null) return loggedIn(a, b);
        String mail = userId.contains("@") ? userId : "";
        return result(NEED_OAUTH_REGISTER, "need_register", mail.isEmpty() ? "need_mail" : "exist_mail",
                "oauth_mail", mail, "oauth_user_id", userId);
    }

    private Map<String, Object> loggedIn(Store.Account a, JsonObject b) {
        if (str(b, "gcm_reg_id") != null) a.gcmRegId = str(b, "gcm_reg_id");
        if (str(b, "country") != null) a.country = str(b, "country");
        a.deviceModel = str(b, "device_model");
        a.logins++;
        Store.Session session = new Store.Session();
        session.name = "SESS" + hex(16);
        session.id = hex(24); session.token = hex(24); session.uid = a.uid;
        s.sessions.put(session.id, session);
        List<Map<String, Object>> badges = badges(a);
        return result(OK, "session_name", session.name, "sessid", session.id, "token", session.token,
                "user", map("uid", a.uid, "name", a.name, "mail", a.mail),
                "profile", map("id", a.uid, "profile_open_status", 1, "profile_statement", a.statement,
                        "profile_image_url", imageUrl(a), "profile_background_url", null),
                "coordinate", map("id", a.currentCoordinateId, "coordinate_type", "current"),
                "badge_count", badges.size(), "badge", badges);
    }

    private Map<String, Object> register(JsonObject b) {
        String name = str(b, "name"), mail = str(b, "mail"), pass = str(b, "pass");
        if (empty(name) || empty(mail) || empty(pass)) return result(INVALID_ARGUMENTS, "dup_name", 0, "dup_mail", 0);
        Map<String, Object> dup = duplicates(name, mail);
        if (dup != null) return dup;
        Store.Account a = newAccount("email", name, mail, b);
        a.pass = pass;
        sendMail(a, "register_auth");
        return result(OK, "dup_name", 0, "dup_mail", 0);
    }

    private Map<String, Object> registerOauth(JsonObject b) {
        String name = str(b, "name"), mail = str(b, "mail"), platform = str(b, "platform"), userId = str(b, "user_id");
        if (empty(name) || empty(mail) || empty(userId)) return result(INVALID_ARGUMENTS, "dup_name", 0, "dup_mail", 0);
        if (!OAUTH.contains(platform)) return result(INVALID_TYPES, "dup_name", 0, "dup_mail", 0);
        if (oauthAccount(platform, userId) != null) return result(NOT_ACCEPTABLE, "dup_name", 0, "dup_mail", 0);
        Map<String, Object> dup = duplicates(name, mail);
        if (dup != null) return dup;
        Store.Account a = newAccount(platform, name, mail, b);
        a.oauthUserId = userId;
        a.authorised = true;
        return result(OK, "dup_name", 0, "dup_mail", 0);
    }

    private Map<String, Object> duplicates(String name, String mail) {
        int dupName = s.accountByName(name) != null ? 1 : 0, dupMail = s.accountByMail(mail) != null ? 1 : 0;
        return dupName + dupMail == 0 ? null : result(INVALID_ARGUMENTS, "dup_name", dupName, "dup_mail", dupMail);
    }

    private Store.Account newAccount(String platform, String name, String mail, JsonObject b) {
        Store.Account a = new Store.Account();
        a.uid = "guest".equals(platform) ? GUEST_UID : s.newId(); a.platform = platform; a.name = name; a.mail = mail;
        a.authorised = !platform.equals("email");
        for (String key : b == null ? new ArrayList<String>() : b.keySet()) {
            if (key.endsWith("_agreement")) a.agreements.put(key, (int) num(b, key));
        }
        a.currentCoordinateId = newCoordinate(a, "current").id;
        for (int i = 0; i < 3; i++) a.areaIds[i] = newCoordinate(a, "activity").id;
        s.accounts.put(a.uid, a);
        return a;
    }

    private Store.Coordinate newCoordinate(Store.Account a, String type) {
        Store.Coordinate c = new Store.Coordinate();
        c.id = s.newId(); c.uid = a.uid; c.type = type;
        s.coordinates.put(c.id, c);
        return c;
    }

    private Store.Account oauthAccount(String platform, String userId) {
        for (Store.Account a : s.accounts.values()) {
            if (platform.equals(a.platform) && userId.equals(a.oauthUserId)) return a;
        }
        return null;
    }

    /** Records the mail the real backend would send: a link the app opens as a deep link. */
    private void sendMail(Store.Account a, String kind) {
        int time = now();
        String hash = sha256(a.uid + ":" + time + ":" + kind + ":" + hex(16));
        if (kind.equals("register_auth")) {
            a.authHash = hash; a.authTime = time;
        } else {
            a.resetHash = hash; a.resetTime = time;
        }
        Store.Mail mail = new Store.Mail();
        mail.to = a.mail; mail.kind = kind;
        mail.link = mServer.url() + "/" + kind + "?uid=" + a.uid + "&timestamp=" + time + "&hashed_pass=" + hash;
        s.mails.add(mail);
    }

    private static int linkLifetime() {
        return Integer.parseInt(System.getProperty("heimdall.auth_link_ttl", "86400"));
    }

    private Map<String, Object> registerAuth(JsonObject b) {
        Store.Account a = s.accounts.get((int) num(b, "uid"));
        if (a == null) return result(NOT_FOUND);
        if (a.authorised) return result(ALREADY_AUTHENTICATED);
        if (a.authHash == null || !a.authHash.equals(str(b, "hashed_pass")) || a.authTime != (int) num(b, "timestamp")) {
            return result(INVALID_ARGUMENTS);
        }
        if (now() - a.authTime > linkLifetime()) return result(TIMEOUT);
        a.authorised = true;
        a.authHash = null;
        return result(OK);
    }

    private Map<String, Object> findPassword(JsonObject b) {
        String mail = str(b, "mail");
        if (empty(mail)) return result(INVALID_ARGUMENTS);
        Store.Account a = s.accountByMail(mail);
        if (a == null || !"email".equals(a.platform)) return result(NOT_FOUND);
        sendMail(a, "password_auth");
        return result(OK);
    }

    private Map<String, Object> passwordAuth(JsonObject b) {
        Store.Account a = s.accounts.get((int) num(b, "uid"));
        if (a == null) return result(NOT_FOUND);
        if (a.resetHash == null) return result(ALREADY_AUTHENTICATED);
        if (!a.resetHash.equals(str(b, "hashed_pass")) || a.resetTime != (int) num(b, "timestamp") || empty(str(b, "pass"))) {
            return result(INVALID_ARGUMENTS);
        }
        if (now() - a.resetTime > linkLifetime()) return result(TIMEOUT);
        a.pass = str(b, "pass"); a.resetHash = null; a.authorised = true;
        return result(OK);
    }

    private Map<String, Object> checkVersion(String version) {
        if (empty(version)) return result(INVALID_ARGUMENTS);
        String current = System.getProperty("heimdall.version.current", "1.0.0");
        String min = System.getProperty("heimdall.version.min", "1.0.0");
        String answer = compareVersions(version, min) < 0 ? "update_required"
                : compareVersions(version, current) < 0 ? "update_recommend" : "ok";
        return result(OK, "response", answer, "lastest_version", current, "limit_version", min);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            double p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Double.isNaN(p) || p < q ? -1 : 1;
        }
        return 0;
    }

    private Map<String, Object> checkDup(String value, boolean mail) {
        if (empty(value) || value.equals("null")) return result(INVALID_ARGUMENTS);
        boolean taken = (mail ? s.accountByMail(value) : s.accountByName(value)) != null;
        return result(OK, "response", taken ? "exist" : "not_exist");
    }

    private Map<String, Object> withdraw(Store.Account me, String mail, String pass, String platform) {
        if (empty(mail) || (platform == null ? empty(pass) : empty(platform))) return result(INVALID_ARGUMENTS);
        boolean match = mail.equalsIgnoreCase(me.mail)
                && (platform == null ? "email".equals(me.platform) && pass.equals(me.pass) : platform.equals(me.platform));
        if (!match) return result(UNAUTHORIZED);
        int uid = me.uid;
        s.accounts.remove(uid);
        s.sessions.values().removeIf(x -> x.uid == uid);
        s.coordinates.values().removeIf(x -> x.uid == uid);
        s.requests.removeIf(x -> x.uid == uid);
        s.accepts.removeIf(x -> x.uid == uid);
        s.videos.removeIf(x -> x.uid == uid);
        s.bookmarks.removeIf(x -> x.uid == uid);
        s.recommends.removeIf(x -> x.uid == uid);
        return result(OK, "id", uid);
    }

    private List<Map<String, Object>> badges(Store.Account a) {
        int uploads = 0, takeGood = 0, giveGood = 0, requests = 0;
        List<String> external = new ArrayList<>();
        for (Store.Video v : s.videos) {
            if (v.uid != a.uid || v.status == 0 || v.complete == 0) continue;
            uploads++;
            external.add(v.type);
            for (Store.Mark m : s.recommends) if (m.videoId == v.id && m.status == 1) takeGood++;
        }
        for (Store.Mark m : s.recommends) if (m.uid == a.uid && m.status == 1) giveGood++;
        for (Store.VideoRequest r : s.requests) if (r.uid == a.uid) requests++;
        int views = s.views.getOrDefault(a.uid, 0);
        int[] counts = {0, uploads, views, takeGood, 0, giveGood, a.logins, requests};
        boolean[] joins = {true, external.contains("facebook"), external.contains("instagram"), external.contains("youtube"),
                external.containsAll(Arrays.asList("facebook", "instagram", "youtube"))};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int level = 1; level <= 5; level++) {
            for (int kind = 1; kind <= 8; kind++) {
                int index = level * 10 + kind;
                boolean done = kind == 1 ? joins[level - 1] : counts[kind - 1] >= LEVELS[level - 1];
                int need = kind == 1 ? 1 : LEVELS[level - 1];
                Integer time = done ? s.badgeTimes.computeIfAbsent(a.uid + ":" + index, k -> now()) : null;
                list.add(map("badge_index", index, "badge_status", done ? 1 : 0, "badge_achieve_time", time == null ? 0 : time,
                        "badge_achieve_value", kind == 1 ? (done ? 1 : 0) : counts[kind - 1], "condition_count", 1,
                        "conditions", List.of(map("condition_value", need, "condition_type", BADGE_TYPES[kind - 1]))));
            }
        }
        return list;
    }

    // ---- profile, areas, opinions ----

    private Map<String, Object> opinion(Store.Account me, JsonObject b) {
        if (empty(str(b, "title")) || empty(str(b, "opinion_description"))) return result(INVALID_ARGUMENTS);
        Store.Opinion o = new Store.Opinion();
        o.id = s.newId(); o.uid = me.uid; o.title = str(b, "title"); o.description = str(b, "opinion_description");
        s.opinions.add(o);
        return result(OK, "id", o.id);
    }

    private Map<String, Object> profile(Store.Account me, int id, JsonObject b) {
        if (id != me.uid) return result(UNAUTHORIZED);
        if (b.has("profile_image_file")) {
            String file = str(b, "profile_image_file");
            if (empty(file) || file.contains("/")) return result(INVALID_ARGUMENTS);
            String bucket = "heimdall-profile/" + me.uid;
            me.imageKey = bucket + "/" + file;
            return result(OK, "id", me.uid, "upload_bucket_path", bucket);
        }
        if (str(b, "profile_statement") == null) return result(INVALID_ARGUMENTS);
        me.statement = str(b, "profile_statement");
        return result(OK, "id", me.uid);
    }

    private Map<String, Object> activity(Store.Account me) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : me.areaIds) {
            Store.Coordinate c = s.coordinates.get(id);
            list.add(map("id", c.id, "coordinate_address", c.address, "coordinate_place", c.place,
                    "coordinate_latitude", c.lat, "coordinate_longitude", c.lng, "coordinate_status", c.status));
        }
        return result(OK, "activity", list);
    }

    private Map<String, Object> coordinate(Store.Account me, int id, JsonObject b) {
        Store.Coordinate c = s.coordinates.get(id);
        if (c == null) return result(NOT_FOUND);
        if (c.uid != me.uid) return result(UNAUTHORIZED);
        double lat = num(b, "coordinate_latitude"), lng = num(b, "coordinate_longitude");
        int status = (int) num(b, "coordinate_status");
        if (num(b, "id") != id || Double.isNaN(lat) || Double.isNaN(lng) || (status != 0 && status != 1)) {
            return result(INVALID_ARGUMENTS);
        }
        c.lat = lat; c.lng = lng; c.status = status;
        if (b.has("coordinate_address") || status == 0) c.address = str(b, "coordinate_address");
        if (b.has("coordinate_place") || status == 0) c.place = str(b, "coordinate_place");
        return result(OK, "id", c.id);
    }

    // ---- requests and accepts ----

    private Map<String, Object> requestCreate(Store.Account me, JsonObject b) {
        double lat = num(b, "video_request_latitude"), lng = num(b, "video_request_longitude");
        int start = (int) num(b, "video_request_start_time"), end = (int) num(b, "video_request_end_time");
        if (empty(str(b, "title")) || Double.isNaN(lat) || Double.isNaN(lng) || end <= start || end <= now()) {
            return result(INVALID_ARGUMENTS);
        }
        int open = 0;
        for (Store.VideoRequest r : s.requests) if (r.uid == me.uid && r.endTime >= now()) open++;
        if (open >= 3) return result(NOT_ACCEPTABLE);
        Store.VideoRequest r = new Store.VideoRequest();
        r.id = s.newId(); r.uid = me.uid; r.lat = lat; r.lng = lng; r.startTime = start; r.endTime = end;
        r.title = str(b, "title"); r.description = str(b, "video_request_description"); r.tag = str(b, "video_request_tag");
        r.place = str(b, "video_request_place"); r.address = str(b, "video_request_address");
        r.direction = (int) num(b, "video_request_direction"); r.timeOffset = (int) num(b, "video_request_time_offset");
        s.requests.add(r);
        return result(OK, "id", r.id);
    }

    private Map<String, Object> acceptCreate(Store.Account me, JsonObject b) {
        Store.VideoRequest r = s.request((int) num(b, "video_accept_request_id"));
        if (r == null) return result(NOT_FOUND);
        if (r.uid == me.uid) return result(UNAUTHORIZED);
        if (r.endTime < now()) return result(TIMEOUT);
        if (myAccept(me, r) != null) return result(NOT_ACCEPTABLE);
        Store.Accept a = new Store.Accept();
        a.id = s.newId(); a.uid = me.uid; a.requestId = r.id; a.status = 1; a.title = r.title;
        s.accepts.add(a);
        return result(OK, "id", a.id, "title", a.title, "video_accept_request_id", r.id, "video_accept_request_end_time", r.endTime);
    }

    private Map<String, Object> acceptUpdate(Store.Account me, int id, JsonObject b) {
        Store.Accept a = s.accept(id);
        if (a == null) return result(NOT_FOUND);
        if (a.uid != me.uid) return result(UNAUTHORIZED);
        int status = (int) num(b, "video_accept_status");
        if (status != 0 && status != 1) return result(INVALID_ARGUMENTS);
        Store.VideoRequest r = s.request(a.requestId);
        if (r == null) return result(DELETED);
        if (status == 1 && r.endTime < now()) return result(TIMEOUT);
        a.status = status;
        return result(OK, "id", a.id, "video_accept_status", a.status, "video_accept_request_id", r.id, "title", a.title,
                "video_accept_request_end_time", r.endTime);
    }

    private Store.Accept myAccept(Store.Account me, Store.VideoRequest r) {
        for (Store.Accept a : s.accepts) if (a.uid == me.uid && a.requestId == r.id) return a;
        return null;
    }

    // ---- videos ----

    private Map<String, Object> uploadCreate(Store.Account me, JsonObject b) {
        String file = str(b, "video_upload_original_file");
        int acceptId = (int) num(b, "video_upload_accept_id");
        Store.Video v = newVideo(me, b);
        if (empty(file) || file.contains("/") || v == null) return result(INVALID_ARGUMENTS);
        if (acceptId != 0) {
            Store.Accept a = s.accept(acceptId);
            if (a == null) return result(NOT_FOUND);
            if (a.uid != me.uid || a.status != 1) return result(UNAUTHORIZED);
        }
        v.acceptId = acceptId; v.originalFile = file; v.orientation = str(b, "video_orientation");
        v.type = empty(v.type) ? "heimdall" : v.type;
        v.hash = sha256(me.uid + ":" + v.id + ":" + file + ":" + hex(8)).substring(0, 32);
        v.bucketPath = "heimdall-video/" + v.hash;
        v.playUrl = mServer.url() + "/media/hls/" + v.id + "/index.m3u8";
        v.thumbUrl = mServer.url() + "/media/thumb/" + v.id + ".png";
        s.videos.add(v);
        return result(OK, "id", v.id, "upload_video_hash", v.hash, "upload_bucket_path", v.bucketPath);
    }

    private Map<String, Object> externalUpload(Store.Account me, JsonObject b) {
        Store.Video v = newVideo(me, b);
        if (v == null || empty(str(b, "video_play_url"))) return result(INVALID_ARGUMENTS);
        if (!EXTERNAL.contains(v.type)) return result(INVALID_TYPES);
        v.originalFile = str(b, "video_upload_original_file"); v.playUrl = str(b, "video_play_url");
        v.thumbUrl = empty(str(b, "video_thumb_url")) ? mServer.url() + "/media/thumb/" + v.id + ".png" : str(b, "video_thumb_url");
        v.complete = 1;
        s.videos.add(v);
        return result(OK);
    }

    private Store.Video newVideo(Store.Account me, JsonObject b) {
        double lat = num(b, "video_latitude"), lng = num(b, "video_longitude");
        if (Double.isNaN(lat) || Double.isNaN(lng)) return null;
        Store.Video v = new Store.Video();
        v.id = s.newId(); v.uid = me.uid; v.lat = lat; v.lng = lng; v.created = System.nanoTime();
        v.title = str(b, "title"); v.description = str(b, "video_description"); v.tag = str(b, "video_upload_tag");
        v.type = str(b, "video_upload_type"); v.place = str(b, "video_place"); v.address = str(b, "video_address");
        v.shootingTime = (int) num(b, "video_shooting_time"); v.playTime = (int) num(b, "video_play_time");
        v.openStatus = (int) num(b, "video_open_status");
        return v;
    }

    private Map<String, Object> uploadUpdate(Store.Account me, int id, JsonObject b) {
        Store.Video v = s.video(id);
        if (v == null) return result(NOT_FOUND);
        if (v.uid != me.uid) return result(UNAUTHORIZED);
        if (num(b, "id") != id) return result(INVALID_ARGUMENTS);
        if (b.has("video_upload_complete")) {
            if (num(b, "video_upload_complete") != 1) return result(INVALID_ARGUMENTS);
            // The file must have reached S3 under the path this server handed out.
            if (v.bucketPath == null || !s.objects.containsKey(v.bucketPath + "/" + v.originalFile)) return result(NOT_FOUND);
            v.complete = 1;
        } else {
            double status = num(b, "video_upload_status");
            if (status != 0 && status != 1) return result(INVALID_ARGUMENTS);
            v.status = (int) status;
        }
        return result(OK, "id", v.id);
    }

    private Map<String, Object> markCreate(Store.Account me, List<Store.Mark> marks, int videoId, JsonObject b) {
        Store.Video v = s.video(videoId);
        if (v == null || !visible(v, me)) return result(NOT_FOUND);
        for (Store.Mark m : marks) if (m.uid == me.uid && m.videoId == videoId) return result(NOT_ACCEPTABLE);
        Store.Mark m = new Store.Mark();
        m.id = s.newId(); m.uid = me.uid; m.videoId = videoId; m.status = 1; m.title = str(b, "title");
        marks.add(m);
        return result(OK, "id", m.id);
    }

    private Map<String, Object> markUpdate(Store.Account me, List<Store.Mark> marks, int id, JsonObject b, String field) {
        for (Store.Mark m : marks) {
            if (m.id != id) continue;
            if (m.uid != me.uid) return result(UNAUTHORIZED);
            double status = num(b, field);
            if (status != 0 && status != 1) return result(INVALID_ARGUMENTS);
            m.status = (int) status;
            return result(OK, "id", m.id);
        }
        return result(NOT_FOUND);
    }

    private Map<String, Object> detail(Store.Account me, String idText) {
        Store.Video v = s.video((int) number(idText));
        if (v == null || v.complete == 0) return result(NOT_FOUND);
        if (v.status == 0) return result(DELETED);
        if (!visible(v, me)) return result(UNAUTHORIZED);
        v.viewCount++;
        s.views.merge(me.uid, 1, Integer::sum);
        Store.Mark bookmark = mark(s.bookmarks, me, v), recommend = mark(s.recommends, me, v);
        Map<String, Object> video = videoInfo(v);
        Store.Account requester = requester(v);
        video.putAll(map("video_play_url", v.playUrl, "video_place", v.place, "video_address", v.address,
                "video_play_time", v.playTime, "video_orientation", v.orientation,
                "video_bookmark_id", bookmark == null ? 0 : bookmark.id, "video_bookmark_status", bookmark == null ? 0 : bookmark.status,
                "video_bookmark_count", count(s.bookmarks, v),
                "video_recommend_id", recommend == null ? 0 : recommend.id, "video_recommend_status", recommend == null ? 0 : recommend.status,
                "video_recommend_count", count(s.recommends, v),
                "video_request_status", requester == null ? 0 : 1,
                "video_share_link_url", mServer.url() + "/watch_video?video_id=" + v.id));
        // The timeline: other videos shot within 1 km, newest first.
        List<Map<String, Object>> recent = new ArrayList<>();
        for (Store.Video o : newest(s.videos)) {
            if (o != v && visible(o, me) && distance(o.lat, o.lng, v.lat, v.lng) <= 1000 && recent.size() < 10) {
                recent.add(map("id", o.id, "video_thumb_url", o.thumbUrl, "video_shooting_time", o.shootingTime, "title", o.title));
            }
        }
        return result(OK, "video", video, "recent_list_count", recent.size(), "recent_list", recent);
    }

    private static Store.Mark mark(List<Store.Mark> marks, Store.Account me, Store.Video v) {
        for (Store.Mark m : marks) if (m.uid == me.uid && m.videoId == v.id) return m;
        return null;
    }

    private static int count(List<Store.Mark> marks, Store.Video v) {
        int n = 0;
        for (Store.Mark m : marks) if (m.videoId == v.id && m.status == 1) n++;
        return n;
    }

    // ---- lists ----

    private Map<String, Object> mapList(Store.Account me, Map<String, String> q) {
        double maxLat = number(q.get("maxlat")), minLat = number(q.get("minlat"));
        double maxLng = number(q.get("maxlng")), minLng = number(q.get("minlng"));
        if (Double.isNaN(maxLat + minLat + maxLng + minLng) || maxLat < minLat) return result(INVALID_ARGUMENTS);
        List<Object> videos = new ArrayList<>(), requests = new ArrayList<>(), mine = new ArrayList<>(), position = new ArrayList<>();
        for (Store.Video v : newest(s.videos)) {
            if (visible(v, me) && inside(v.lat, v.lng, maxLat, minLat, maxLng, minLng)) videos.add(videoInfo(v));
        }
        for (Store.VideoRequest r : s.requests) {
            boolean in = inside(r.lat, r.lng, maxLat, minLat, maxLng, minLng);
            if (r.uid == me.uid) {
                if (r.endTime >= now() - 86400) mine.add(requestInfo(r, me));
            } else if (r.endTime >= now()) {
                if (in) requests.add(requestInfo(r, me));
                if (in || nearMe(me, r)) position.add(requestInfo(r, me));
            }
        }
        List<Object> events = new ArrayList<>();
        for (JsonObject e : EVENTS) {
            if (inside(e.get("event_latitude").getAsDouble(), e.get("event_longitude").getAsDouble(), maxLat, minLat, maxLng, minLng)) {
                JsonObject event = e.deepCopy();
                event.addProperty("event_thumb_url", mServer.url() + e.get("event_thumb_url").getAsString());
                events.add(event);
            }
        }
        return result(OK, "video_count", videos.size(), "video", videos, "request_count", requests.size(), "request", requests,
                "my_request_count", mine.size(), "my_request", mine, "position_request_count", position.size(),
                "position_request", position, "event_count", events.size(), "event", events);
    }

    private Map<String, Object> search(Store.Account me, String word) {
        if (empty(word) || word.equals("null")) return result(INVALID_ARGUMENTS);
        String w = word.trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Store.Video v : newest(s.videos)) {
            String text = (v.title + "\n" + v.description + "\n" + v.tag + "\n" + v.place + "\n" + v.address).toLowerCase();
            if (visible(v, me) && text.contains(w)) found.add(videoInfo(v));
        }
        return result(OK, "video_count", found.size(), "video", found);
    }

    private Map<String, Object> profileList(Store.Account me, String kind, String uid) {
        if (number(uid) != me.uid) return result(UNAUTHORIZED);
        List<Object> list = new ArrayList<>();
        if (kind.equals("request")) {
            for (Store.VideoRequest r : s.requests) if (r.uid == me.uid) list.add(requestInfo(r, me));
            return result(OK, "request_count", list.size(), "request", list);
        }
        if (kind.equals("accept")) {
            for (Store.Accept a : s.accepts) {
                Store.VideoRequest r = s.request(a.requestId);
                if (a.uid != me.uid || a.status != 1 || r == null) continue;
                Map<String, Object> item = requestInfo(r, me);
                Store.Video upload = acceptUpload(a);
                item.putAll(map("id", a.id, "title", a.title, "video_request_id", r.id, "video_accept_upload_id", upload == null ? 0 : upload.id));
                list.add(item);
            }
            return result(OK, "accept_count", list.size(), "accept", list);
        }
        if (kind.equals("bookmark")) {
            for (Store.Mark m : s.bookmarks) {
                Store.Video v = s.video(m.videoId);
                if (m.uid != me.uid || m.status != 1 || v == null || !visible(v, me)) continue;
                Map<String, Object> item = videoInfo(v);
                item.put("id", m.id);
                list.add(item);
            }
            return result(OK, "bookmark_count", list.size(), "bookmark", list);
        }
        for (Store.Video v : newest(s.videos)) {
            if (v.uid != me.uid || v.status == 0) continue;
            if (kind.equals("upload")) list.add(videoInfo(v));
            else if (v.acceptId != 0 && v.complete == 1) list.add(videoInfo(v));
        }
        return kind.equals("upload") ? result(OK, "upload_count", list.size(), "upload", list)
                : result(OK, "send_upload_count", list.size(), "send_upload", list);
    }

    private Map<String, Object> videoInfo(Store.Video v) {
        Store.Account uploader = s.accounts.get(v.uid), requester = requester(v);
        return map("id", v.id, "video_id", v.id, "title", v.title, "video_description", v.description,
                "video_upload_tag", v.tag, "video_upload_type", v.type, "video_shooting_time", v.shootingTime,
                "video_view_count", v.viewCount, "video_latitude", v.lat, "video_longitude", v.lng,
                "video_thumb_url", v.thumbUrl, "video_upload_complete", v.complete,
                "video_uploader_name", uploader == null ? null : uploader.name, "video_uploader_profile_image_url", imageUrl(uploader),
                "video_requester_name", requester == null ? null : requester.name,
                "video_requester_profile_image_url", imageUrl(requester));
    }

    private Map<String, Object> requestInfo(Store.VideoRequest r, Store.Account me) {
        Store.Account requester = s.accounts.get(r.uid);
        Store.Accept mine = myAccept(me, r);
        Store.Video myUpload = mine == null ? null : acceptUpload(mine);
        int accepts = 0;
        List<Object> uploads = new ArrayList<>();
        for (Store.Accept a : s.accepts) {
            if (a.requestId != r.id) continue;
            if (a.status == 1) accepts++;
            for (Store.Video v : s.videos) if (v.acceptId == a.id && v.complete == 1 && v.status == 1) uploads.add(videoInfo(v));
        }
        return map("id", r.id, "title", r.title, "video_request_description", r.description, "video_request_tag", r.tag,
                "video_request_latitude", r.lat, "video_request_longitude", r.lng, "video_request_place", r.place,
                "video_request_address", r.address, "video_request_start_time", r.startTime, "video_request_end_time", r.endTime,
                "video_request_time_offset", r.timeOffset, "video_request_direction", r.direction,
                "video_requester_name", requester == null ? null : requester.name,
                "video_requester_profile_image_url", imageUrl(requester),
                "video_request_accept_id", mine == null ? 0 : mine.id, "video_request_accept_status", mine == null ? 0 : mine.status,
                "video_request_accept_upload_id", myUpload == null ? 0 : myUpload.id,
                "video_request_accept_count", accepts, "video_request_upload_count", uploads.size(), "video_request_upload", uploads);
    }

    private Store.Video acceptUpload(Store.Accept a) {
        for (Store.Video v : s.videos) if (v.acceptId == a.id && v.complete == 1 && v.status == 1) return v;
        return null;
    }

    private Store.Account requester(Store.Video v) {
        Store.Accept a = v.acceptId == 0 ? null : s.accept(v.acceptId);
        Store.VideoRequest r = a == null ? null : s.request(a.requestId);
        return r == null ? null : s.accounts.get(r.uid);
    }

    private String imageUrl(Store.Account a) {
        return a == null || a.imageKey == null ? null : mServer.url() + "/media/obj/" + a.imageKey;
    }

    private static boolean visible(Store.Video v, Store.Account me) {
        return v.status == 1 && v.complete == 1 && (v.openStatus == 1 || v.uid == me.uid);
    }

    /** Within 5 km of the caller's current position or one of its active areas. */
    private boolean nearMe(Store.Account me, Store.VideoRequest r) {
        for (Store.Coordinate c : s.coordinates.values()) {
            if (c.uid == me.uid && c.status == 1 && distance(c.lat, c.lng, r.lat, r.lng) <= 5000) return true;
        }
        return false;
    }

    private static boolean inside(double lat, double lng, double maxLat, double minLat, double maxLng, double minLng) {
        boolean lngIn = minLng <= maxLng ? lng >= minLng && lng <= maxLng : lng >= minLng || lng <= maxLng;
        return lat >= minLat && lat <= maxLat && lngIn;
    }

    private static List<Store.Video> newest(List<Store.Video> videos) {
        List<Store.Video> list = new ArrayList<>(videos);
        list.sort(Comparator.comparingLong((Store.Video v) -> v.created).reversed());
        return list;
    }

    // ---- helpers ----

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> result(int code, Object... kv) {
        String text = code == OK ? "success" : code == NEED_OAUTH_REGISTER ? "need oauth register"
                : new String[] {"already authenticated", "unauthorized", "invalid arguments", "not acceptable", "timeout",
                "invalid types", "invalid access token", "no access token", "deleted", "not found"}[code - ALREADY_AUTHENTICATED];
        Map<String, Object> m = map("result", map("code", code, "description", text));
        m.putAll(map(kv));
        return m;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        return number(str(o, key));
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        return digest("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }
}
