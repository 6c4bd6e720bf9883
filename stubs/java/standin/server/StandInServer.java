// Stand-in for the app's backend server, for Google's web APIs (geocode, nearby search, timezone,
// place autocomplete and details) and for S3 (path-style object PUT/GET), none of which can be
// reached here. One HTTPS server on loopback with a self-signed certificate for 127.0.0.1 and
// localhost that this JVM is made to trust; it keeps all state in memory (see Store) and sets
// the settings that point the app at it: heimdall.server, heimdall.google_api, heimdall.s3_endpoint.
// HTTP/1.1 is spoken by a small loop of its own, because the JDK's HttpServer refuses request
// lines that real servers take, such as the raw "|" in PlaceManager's nearby-search URL.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import static standin.server.Backend.map;

/**
 * Serves HTTPS on a loopback port and reads each HTTP/1.1 request itself, then routes it by path
 * prefix: /api/ to Backend as JSON, /maps/api/ to Google-style answers built from the places.json
 * resource, /media/ and /og/ to generated media and pages, and anything else to a path-style
 * object store in Store.objects. The constructor trusts the self-signed certificate JVM-wide and
 * sets the three heimdall settings, so startShared must run before the app opens connections or
 * reads those settings. Store is shared by all worker threads; reset and S3 PUT lock on it.
 */
public class StandInServer {
    private static final String PASSWORD = "standin";
    private static StandInServer sShared;

    private final Store mStore = new Store();
    private final Backend mBackend = new Backend(this, mStore);
    private final List<Place> mPlaces = loadPlaces();
    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    /** A plain placeholder picture (grey, with a white play triangle) for images no upload made. */
    private final byte[] mPlaceholder = resource("/standin/placeholder.png");
    private final Path mTrustStore;
    private final ServerSocket mListener;
    private final ExecutorService mWorkers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    private final String mUrl;

    static final class Place {
        String place_id, name, address, time_zone;
        double lat, lng;
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** The one server of this JVM: started on a free loopback port the first time, then reused. */
    public static synchronized StandInServer startShared() {
        if (sShared == null) {
            try {
                sShared = new StandInServer(0);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        return sShared;
    }

    private StandInServer(int port) throws Exception {
        Path dir = Files.createTempDirectory("standin-tls");
        mTrustStore = dir.resolve("standin.p12");
        mTrustStore.toFile().deleteOnExit();
        dir.toFile().deleteOnExit();
        SSLContext tls = tls(mTrustStore);
        mListener = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mWorkers.execute(() -> {
            while (true) {
                try {
                    Socket socket = mListener.accept();
                    mWorkers.execute(() -> connection(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        mUrl = "https://127.0.0.1:" + mListener.getLocalPort();
        SSLContext.setDefault(tls);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("heimdall.server", mUrl);
        System.setProperty("heimdall.google_api", mUrl);
        System.setProperty("heimdall.s3_endpoint", mUrl);
    }

    /** The base URL, e.g. https://127.0.0.1:43210 (also the value of the three settings). */
    public String url() {
        return mUrl;
    }

    /** Everything the server holds, for tests to drive and check. */
    public Store store() {
        return mStore;
    }

    /** Forgets all accounts, sessions, content, mails and objects. */
    public void reset() {
        synchronized (mStore) {
            mStore.reset();
        }
    }

    /** The link in the last mail sent to this address (register_auth or password_auth), or null. */
    public String lastMailLink(String mail) {
        return mStore.lastMailLink(mail);
    }

    /** A PKCS12 trust store (password "standin") holding this server's certificate, for other JVMs. */
    public Path trustStore() {
        return mTrustStore;
    }

    /** README command: starts the server (port from the first argument, else a free one) and keeps running. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server (backend, Google web APIs, S3) at " + server.url());
        System.out.println("settings: -Dheimdall.server=" + server.url() + " -Dheimdall.google_api=" + server.url()
                + " -Dheimdall.s3_endpoint=" + server.url());
        System.out.println("trust store (password " + PASSWORD + "): " + server.trustStore());
        Thread.currentThread().join();
    }

    // ---- TLS ----

    /** Makes a key pair and self-signed certificate with the JDK's keytool. */
    private static SSLContext tls(Path file) throws Exception {
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        // Trusted: the JDK's default CAs plus this certificate; the usual checks, hostname included, stay.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (!(tm instanceof X509TrustManager)) continue;
            for (X509Certificate ca : ((X509TrustManager) tm).getAcceptedIssuers()) trusted.setCertificateEntry("ca" + trusted.size(), ca);
        }
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    // ---- dispatch ----

    /** One kept-alive connection: request line, headers, a Content-Length or chunked body. */
    private void connection(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                Map<String, String> h = new LinkedHashMap<>();
                for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
                    int colon = header.indexOf(':');
                    if (colon > 0) h.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? readChunked(in)
                        : in.readNBytes((int) Math.max(0, Backend.number(h.getOrDefault("content-length", "0"))));
                int first = line.indexOf(' '), last = line.lastIndexOf(' ');
                String method = first > 0 ? line.substring(0, first) : line;
                Reply reply = last > first ? handle(method, line.substring(first + 1, last), h, body)
                        : new Reply(400, null, null);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.code + " " + (reply.code < 300 ? "OK" : "Error") + "\r\n");
                if (reply.type != null) head.append("Content-Type: ").append(reply.type).append("\r\n");
                for (Map.Entry<String, String> e : reply.headers.entrySet()) head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                head.append("Content-Length: ").append(reply.body == null ? 0 : reply.body.length).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                if (reply.body != null && !method.equals("HEAD")) out.write(reply.body);
                out.flush();
                if ("close".equalsIgnoreCase(h.get("connection"))) return;
            }
        } catch (IOException e) {
            // The client went away or the connection sat idle: nothing to answer.
        }
    }

    /** A CRLF-ended line (UTF-8, so raw non-ASCII request lines are read as sent), or null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String size; (size = readLine(in)) != null; ) {
            int n = Integer.parseInt(size.split(";")[0].trim(), 16);
            if (n == 0) {
                for (String trailer; (trailer = readLine(in)) != null && !trailer.isEmpty(); ) { /* skipped */ }
                break;
            }
            body.write(in.readNBytes(n));
            readLine(in);
        }
        return body.toByteArray();
    }

    private Reply handle(String method, String target, Map<String, String> h, byte[] body) {
        try {
            int mark = target.indexOf('?');
            String path = decode((mark < 0 ? target : target.substring(0, mark)).replace("+", "%2B"));
            Map<String, String> q = query(mark < 0 ? null : target.substring(mark + 1));
            if (path.startsWith("/api/")) return api(method, path, q, body, h);
            if (path.startsWith("/maps/api/")) return google(path, q);
            if (path.startsWith("/media/")) return media(path);
            if (path.startsWith("/og/") && method.equals("GET")) return openGraph(path);
            if (path.matches("/(register_auth|password_auth|watch_video)") && method.equals("GET")) {
                return html("<p>Open this link with the app on your phone.</p>");
            }
            return s3(method, path, q, body, h);
        } catch (RuntimeException e) {
            return new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Reply api(String method, String path, Map<String, String> q, byte[] body, Map<String, String> h) {
        JsonObject json;
        try {
            JsonElement parsed = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new Reply(400, "text/plain", "malformed JSON".getBytes(StandardCharsets.UTF_8));
        }
        try {
            return json(mBackend.handle(method, path, q, json, h.get("cookie"), h.get("x-csrf-token")));
        } catch (Backend.Status status) {
            return new Reply(status.code, null, null);
        }
    }

    private Reply json(Object answer) {
        return new Reply(200, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return q;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // ---- Google web APIs, answered from the place data ----

    static byte[] resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException(name + " is not on the class path");
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Place> loadPlaces() {
        String text = new String(resource("/standin/places.json"), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        List<Place> places = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("places")) places.add(new Gson().fromJson(e, Place.class));
        return places;
    }

    /** "lat,lng" to two numbers, or null. */
    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        if (parts.length != 2) return null;
        double lat = Backend.number(parts[0]), lng = Backend.number(parts[1]);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[] {lat, lng};
    }

    private List<Place> nearest(double[] at, List<Place> places) {
        List<Place> list = new ArrayList<>(places);
        if (at != null) list.sort(Comparator.comparingDouble(p -> Backend.distance(at[0], at[1], p.lat, p.lng)));
        return list;
    }

    private static Map<String, Object> geometry(Place p) {
        return map("location", map("lat", p.lat, "lng", p.lng));
    }

    /**
     * No API key is read or checked here, whereas Google's web services answer REQUEST_DENIED to a
     * request that has no valid key.
     */
    private Reply google(String path, Map<String, String> q) {
        double[] at = latLng(q.containsKey("latlng") ? q.get("latlng") : q.get("location"));
        List<Object> results = new ArrayList<>();
        switch (path) {
            case "/maps/api/geocode/json":
                if (at == null) return json(map("status", "INVALID_REQUEST", "results", results));
                // Only the five nearest entries of places.json are returned; any other geocoding
                // parameters are ignored.
                for (Place p : nearest(at, mPlaces).subList(0, Math.min(5, mPlaces.size()))) {
                    results.add(map("place_id", p.place_id, "formatted_address", p.address, "geometry", geometry(p)));
                }
                return json(map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
            case "/maps/api/place/nearbysearch/json": {
                if (at == null) return json(map("status", "INVALID_REQUEST", "results", results));
                double radius = Backend.number(q.get("radius"));
                // Every place within the radius is returned in one page, and all places if there
                // is no radius; Google returns at most 20 per page with a next_page_token, and
                // here keyword and type parameters are ignored.
                for (Place p : nearest(at, mPlaces)) {
                    if (Double.isNaN(radius) || Backend.distance(at[0], at[1], p.lat, p.lng) <= radius) {
                        results.add(map("place_id", p.place_id, "name", p.name, "vicinity", p.address, "geometry", geometry(p)));
                    }
                }
                return json(map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results));
            }
            case "/maps/api/timezone/json": {
                double time = Backend.number(q.get("timestamp"));
                if (at == null || Double.isNaN(time)) return json(map("status", "INVALID_REQUEST"));
                ZoneId zone = ZoneId.of(nearest(at, mPlaces).get(0).time_zone);
                Instant instant = Instant.ofEpochSecond((long) time);
                int raw = zone.getRules().getStandardOffset(instant).getTotalSeconds();
                int dst = zone.getRules().getOffset(instant).getTotalSeconds() - raw;
                // timeZoneName repeats the zone ID here, whereas Google gives a long display name
                // such as "Central European Standard Time".
                return json(map("status", "OK", "rawOffset", raw, "dstOffset", dst, "timeZoneId", zone.getId(),
                        "timeZoneName", zone.getId()));
            }
            case "/maps/api/place/autocomplete/json": {
                String input = q.get("input");
                if (input == null || input.trim().isEmpty()) return json(map("status", "INVALID_REQUEST", "predictions", results));
                String word = input.trim().toLowerCase();
                // The whole trimmed input must occur as a substring of the name and address;
                // places are ordered by distance when a location is given, otherwise in file
                // order.
                for (Place p : nearest(at, mPlaces)) {
                    if ((p.name + " " + p.address).toLowerCase().contains(word)) {
                        results.add(map("place_id", p.place_id, "description", p.name + ", " + p.address,
                                "structured_formatting", map("main_text", p.name, "secondary_text", p.address)));
                    }
                }
                return json(map("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "predictions", results));
            }
            case "/maps/api/place/details/json": {
                String id = q.containsKey("placeid") ? q.get("placeid") : q.get("place_id");
                if (id == null) return json(map("status", "INVALID_REQUEST"));
                // Any fields parameter is ignored; the result always carries just these four
                // fields.
                for (Place p : mPlaces) {
                    if (p.place_id.equals(id)) {
                        return json(map("status", "OK", "result", map("place_id", p.place_id, "name", p.name,
                                "formatted_address", p.address, "geometry", geometry(p))));
                    }
                }
                return json(map("status", "NOT_FOUND"));
            }
            default:
                return new Reply(404, null, null);
        }
    }

    // ---- media: stored objects, thumbnails, HLS, Open Graph page ----

    private Reply media(String path) {
        if (path.startsWith("/media/obj/")) {
            byte[] data = mStore.objects.get(path.substring("/media/obj/".length()));
            return data != null ? new Reply(200, contentType(path), data) : new Reply(200, "image/png", mPlaceholder);
        }
        if (path.startsWith("/media/thumb/")) return new Reply(200, "image/png", mPlaceholder);
        String[] parts = path.split("/");
        Store.Video v = parts.length == 5 && parts[2].equals("hls") ? mStore.video((int) Backend.number(parts[3])) : null;
        if (v == null || v.bucketPath == null) return new Reply(404, null, null);
        // Segments of at most 10 s whose durations add up to the video's play time; each one
        // carries its share of the uploaded file.
        int total = Math.max(v.playTime, 0), count = Math.max(1, (total + 9) / 10);
        if (parts[4].equals("index.m3u8")) {
            StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < count; i++) {
                list.append("#EXTINF:").append(Math.min(10, total - i * 10)).append(".0,\n").append(i).append(".ts\n");
            }
            list.append("#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", list.toString().getBytes(StandardCharsets.UTF_8));
        }
        int index = (int) Backend.number(parts[4].replace(".ts", ""));
        if (!parts[4].endsWith(".ts") || index < 0 || index >= count) return new Reply(404, null, null);
        byte[] data = mStore.objects.getOrDefault(v.bucketPath + "/" + v.originalFile, new byte[0]);
        int from = (int) ((long) data.length * index / count), to = (int) ((long) data.length * (index + 1) / count);
        return new Reply(200, "video/mp2t", Arrays.copyOfRange(data, from, to));
    }

    /** A page with the Open Graph tags OpenGraphData reads; its og:url is the page itself. */
    private Reply openGraph(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.html?$", "").replaceAll("[^A-Za-z0-9 _-]", "");
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta property=\"og:url\" content=\"" + mUrl + path + "\">"
                + "<meta property=\"og:type\" content=\"video\">"
                + "<meta property=\"og:title\" content=\"" + name + "\">"
                + "<meta property=\"og:description\" content=\"Sample video page " + name + "\">"
                + "<meta property=\"og:image\" content=\"" + mUrl + "/media/thumb/og-" + name + ".png\">"
                + "</head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    // ---- S3, path-style: /bucket/key ----

    private Reply s3(String method, String path, Map<String, String> q, byte[] body, Map<String, String> h) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        // Any bucket name is accepted, whereas S3 answers NoSuchBucket for a bucket that does not
        // exist.
        if (key.indexOf('/') <= 0 || key.endsWith("/")) return s3Error(400, "InvalidRequest", key);
        // Multipart uploads are refused with 501 here, although S3 supports them.
        if (q.containsKey("uploads") || q.containsKey("uploadId")) return s3Error(501, "NotImplemented", key);
        // No request signature is checked, whereas S3 rejects an unsigned or wrongly signed
        // request with 403.
        if (method.equals("PUT")) {
            // The SDK's signature-v4 streaming upload wraps the file in aws-chunked framing.
            String sha = h.get("x-amz-content-sha256"), encoding = h.get("content-encoding");
            if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                body = unchunk(body);
            }
            synchronized (mStore) {
                mStore.objects.put(key, body);
            }
            Reply reply = new Reply(200, null, null);
            reply.headers.put("ETag", "\"" + Backend.digest("MD5", body) + "\"");
            return reply;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            byte[] data = mStore.objects.get(key);
            if (data == null) return s3Error(404, "NoSuchKey", key);
            // Content-Type is guessed from the key's extension, whereas S3 returns the
            // Content-Type that was sent with the upload.
            Reply reply = new Reply(200, contentType(key), data);
            reply.headers.put("ETag", "\"" + Backend.digest("MD5", data) + "\"");
            return reply;
        }
        return s3Error(405, "MethodNotAllowed", key);
    }

    private static Reply s3Error(int status, String code, String key) {
        return new Reply(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + code + "</Message><Key>" + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** Strips aws-chunked framing: "hex-size;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int eol = i;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            int size = Integer.parseInt(new String(in, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            i = eol + 2;
            if (size == 0) break;
            out.write(in, i, size);
            i += size + 2;
        }
        return out.toByteArray();
    }
}
