// Stand-in for the app's backend server (not reachable here): the in-memory state it keeps.
// Plain public lists and maps, so a test can look at what the app sent and stored.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    public static class Account {
        public int uid;
        public String name, mail, pass;
        /** "email", "guest" or an OAuth platform ("facebook", "google", "kakao", "line"). */
        public String platform;
        public String oauthUserId, deviceSerial, deviceModel, country, gcmRegId;
        /** An e-mail account can log in once its register_auth link was followed. */
        public boolean authorised;
        public String statement, imageKey;
        public int currentCoordinateId, logins;
        public int[] areaIds = new int[3];
        public Map<String, Integer> agreements = new LinkedHashMap<>();
        /** Pending mail links: hashed_pass and timestamp of the last register/password link. */
        public String authHash, resetHash;
        public int authTime, resetTime;
    }

    public static class Session {
        public String name, id, token;
        public int uid;
    }

    public static class Coordinate {
        public int id, uid, status;
        public String type, address, place;
        public double lat, lng;
    }

    public static class VideoRequest {
        public int id, uid, direction, timeOffset, startTime, endTime;
        public String title, description, tag, place, address;
        public double lat, lng;
    }

    public static class Accept {
        public int id, uid, requestId, status;
        public String title;
    }

    public static class Video {
        public int id, uid, acceptId, shootingTime, playTime, openStatus, complete, viewCount;
        /** 1 while shown, 0 once its owner deleted it. */
        public int status = 1;
        public String title, description, tag, type, place, address, orientation, originalFile;
        public String playUrl, thumbUrl, bucketPath, hash;
        public double lat, lng;
        public long created;
    }

    /** A bookmark or a recommend of one video by one user. */
    public static class Mark {
        public int id, uid, videoId, status;
        public String title;
    }

    public static class Opinion {
        public int id, uid;
        public String title, description;
    }

    /** A mail the real backend would have sent, with the link in it. */
    public static class Mail {
        public String to, kind, link;
    }

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<Integer, Coordinate> coordinates = new LinkedHashMap<>();
    public final List<VideoRequest> requests = new ArrayList<>();
    public final List<Accept> accepts = new ArrayList<>();
    public final List<Video> videos = new ArrayList<>();
    public final List<Mark> bookmarks = new ArrayList<>();
    public final List<Mark> recommends = new ArrayList<>();
    public final List<Opinion> opinions = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    /** Videos each user opened (uid to count), for the view badges. */
    public final Map<Integer, Integer> views = new LinkedHashMap<>();
    /** Objects put through the S3 path-style API, keyed "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** When each badge ("uid:index") was first earned. */
    public final Map<String, Integer> badgeTimes = new LinkedHashMap<>();
    /** Ids start at 2: uid 1 is the guests' account (the app takes a uid of 1 or less as a guest). */
    private int nextId = 2;

    public synchronized int newId() {
        return nextId++;
    }

    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        coordinates.clear();
        requests.clear();
        accepts.clear();
        videos.clear();
        bookmarks.clear();
        recommends.clear();
        opinions.clear();
        mails.clear();
        views.clear();
        objects.clear();
        badgeTimes.clear();
        nextId = 2;
    }

    public synchronized Account accountByMail(String mail) {
        return accounts.values().stream().filter(a -> mail != null && mail.equalsIgnoreCase(a.mail)).findFirst().orElse(null);
    }

    public synchronized Account accountByName(String name) {
        return accounts.values().stream().filter(a -> name != null && name.equalsIgnoreCase(a.name)).findFirst().orElse(null);
    }

    public synchronized VideoRequest request(int id) {
        return requests.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    public synchronized Accept accept(int id) {
        return accepts.stream().filter(a -> a.id == id).findFirst().orElse(null);
    }

    public synchronized Video video(int id) {
        return videos.stream().filter(v -> v.id == id).findFirst().orElse(null);
    }

    /** The link of the last mail sent to this address, or null. */
    public synchronized String lastMailLink(String mail) {
        for (int i = mails.size() - 1; i >= 0; i--) if (mails.get(i).to.equalsIgnoreCase(mail)) return mails.get(i).link;
        return null;
    }
}
