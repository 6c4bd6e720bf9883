package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.giveLocation;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsavik.pyxis.heimdall_release.AppHost;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientCheckVersion;
import com.valsavik.pyxis.heimdall_release.map.MapBroadcastReceiver;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseRequestReadHistoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import standin.server.Store;

/** The map screen after an e-mail login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /** Where the device is (AppHost.boot), in Seoul. */
    private static final double LAT = 37.5665, LNG = 126.9780;
    /** The stand-in server's events around Seoul (events.json), inside every query near LAT/LNG. */
    private static final int EVENTS = 3;

    /** Markers from the server, cluster taps open the lists, rows open videos and move the camera, toggles hide markers. */
    @Test
    public void mapShowsClustersAndTheirLists() {
        Application app = boot();
        Account you = new Account("you");
        you.video("harbour", LAT + 0.004, LNG);
        you.request("tower", LAT - 0.004, LNG, 300);
        MapActivity map = loginToMap(app, new Account("me"));
        GoogleMap gm = googleMap(map);
        waitUntil(() -> gm.getMarkers().stream().filter(Marker::isVisible).count() == 2 + EVENTS);
        Marker video = markersAt(gm, LAT + 0.004, LNG).get(0), request = markersAt(gm, LAT - 0.004, LNG).get(0);

        tapMarker(map, gm, video);
        RecyclerView videos = map.findViewById(R.id.map_video_list);
        assertEquals("harbour", text(row(videos, 0), R.id.map_video_list_title));
        tap(map, row(videos, 0).findViewById(R.id.map_video_list_thumbnail));
        Intent watch = nextStarted();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(String.valueOf(SERVER.store().videos.get(0).id), watch.getStringExtra("nid"));
        tap(map, row(videos, 0).findViewById(R.id.map_video_list_location_button));
        assertEquals(View.GONE, map.findViewById(R.id.map_video_list_view).getVisibility());
        assertEquals(LAT + 0.004, gm.getCameraPosition().target.latitude, 1e-6);

        tapMarker(map, gm, request);
        assertEquals("tower", text(row(map.findViewById(R.id.map_request_list), 0), R.id.map_request_list_title));
        tap(map, R.id.map_layer_back_button);

        tap(map, R.id.map_video_marker_visible_toggle_button);
        tap(map, R.id.map_request_marker_visible_toggle_button);
        assertFalse(video.isVisible() || request.isVisible());
        tap(map, R.id.map_video_marker_visible_toggle_button);
        assertTrue(video.isVisible() && !request.isVisible());

        // An event shows one marker, also after a zoom has asked the server again (which the new video shows).
        assertEquals(1, markersAt(gm, 37.5700, 126.9920).size());
        you.video("pier", LAT + 3, LNG);
        gm.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT, LNG), 10));
        waitUntil(() -> markersAt(gm, LAT + 3, LNG).size() == 1);
        idle(1000);
        assertEquals(1, markersAt(gm, 37.5700, 126.9920).size());
    }

    /** Three videos at one spot show as one marker once their thumbnails are in. */
    @Test
    public void threeVideosAtOneSpotShowOneMarker() {
        Application app = boot();
        Account you = new Account("you");
        for (String title : new String[] {"gate", "wall", "tower"}) {
            you.video(title, LAT + 0.004, LNG);
        }
        GoogleMap gm = googleMap(loginToMap(app, new Account("me")));
        waitUntil(() -> gm.getMarkers().stream().filter(Marker::isVisible).count() == 1 + EVENTS);
    }

    /** Main button, request mode at the map centre, the form, and the request on the server. */
    @Test
    public void createVideoRequestAtTheMapCentre() {
        MapActivity map = loginToMap(boot(), new Account("me"));
        openRequestForm(map);
        ((EditText) map.findViewById(R.id.map_torequest_layer_title)).setText("Palace gate");
        ((EditText) map.findViewById(R.id.map_torequest_layer_description)).setText("the guards");
        tap(map, R.id.map_torequest_layer_category_sights);
        tap(map, R.id.map_torequest_layer_request_button);

        waitUntil(() -> SERVER.store().requests.size() == 1);
        Store.VideoRequest sent = SERVER.store().requests.get(0);
        assertEquals("Palace gate", sent.title);
        assertEquals("the guards", sent.description);
        assertEquals("sights;", sent.tag);
        assertEquals(LAT, sent.lat, 1e-6);
        // The nearest place, Myeongdong Cathedral, is 890 m away: its address stands for the name.
        assertEquals("74 Myeongdong-gil, Jung-gu, Seoul, South Korea", sent.place);
        waitUntil(() -> toastText().endsWith(": request sent."));
        // The markers refresh, and the user's own request gets its status button.
        waitUntil(() -> ((ViewGroup) map.findViewById(R.id.map_request_status_layout)).getChildCount() == 2);
    }

    /** A place within 50 m of the map centre gives the request its name, also where decimals take a comma. */
    @Test
    public void requestNearAPlaceTakesItsName() {
        Locale.setDefault(Locale.GERMANY);
        MapActivity map = loginToMap(boot(), new Account("me"));
        googleMap(map).moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.5636, 126.9873)));
        openRequestForm(map);
        assertEquals("Myeongdong Cathedral", text(map.findViewById(android.R.id.content), R.id.request_and_link_box_location));
    }

    /** Accept sets the reminder an hour before the end, which notifies; cancel releases it. */
    @Test
    public void acceptRequestSetsReminderAndCancelReleasesIt() {
        Application app = boot();
        new Account("you").request("tower", LAT - 0.004, LNG, 30);
        MapActivity map = loginToMap(app, new Account("me"));
        RecyclerView list = acceptOnlyRequest(map, LAT - 0.004, LNG);
        Store.Accept accept = SERVER.store().accepts.get(0);
        assertEquals(1, accept.status);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals((SERVER.store().requests.get(0).endTime - 3600) * 1000L, alarm.triggerAtTime);
        // The alarm goes off: Android hands its intent to the receiver the manifest names.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MapBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        new MapBroadcastReceiver().onReceive(app, fired);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1234);
        assertEquals("tower", shown.extras.getString(Notification.EXTRA_TEXT));

        tap(map, row(list, 0).findViewById(R.id.map_request_list_accept_button));
        waitUntil(() -> "Accept".equals(text(row(list, 0), R.id.map_request_list_accept_button_text)));
        assertEquals(0, accept.status);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The unread badge counts new position requests; opening the list stores them as read. */
    @Test
    public void positionRequestListClearsTheUnreadBadge() {
        Application app = boot();
        Account you = new Account("you"), me = new Account("me");
        you.request("tower", LAT - 0.004, LNG, 300);
        you.request("bridge", LAT + 0.004, LNG, 300);
        MapActivity map = loginToMap(app, me);
        TextView badge = map.findViewById(R.id.map_main_button_oval_text);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        tap(map, R.id.map_main_button);
        assertEquals("2", text(map.findViewById(android.R.id.content), R.id.map_request_list_button_oval_text));
        tap(map, R.id.map_request_list_button);

        RecyclerView list = map.findViewById(R.id.map_request_list);
        assertEquals("tower", text(row(list, 0), R.id.map_request_list_title));
        assertEquals(View.GONE, map.findViewById(R.id.map_request_list_button_oval_text).getVisibility());
        int uid = SERVER.store().accountByMail(me.mail).uid;
        assertEquals(2, new DatabaseManager(app).select(new DatabaseRequestReadHistoryTable(), uid).size());

        // Next time on the map the read requests bring no badge.
        login(app, me);
        MapActivity again = startNext(MapActivity.class);
        waitUntil(() -> googleMap(again).getMarkers().size() == 2 + EVENTS);
        assertEquals(View.GONE, again.findViewById(R.id.map_main_button_oval_text).getVisibility());
    }

    /** The own request's button opens its detail with the uploads, also after the markers refreshed. */
    @Test
    public void ownRequestOpensItsDetailWithUploads() {
        Application app = boot();
        Account me = new Account("me"), you = new Account("you");
        int id = me.request("gate", LAT, LNG + 0.004, 300);
        you.answer(id, "the gate at noon");
        MapActivity map = loginToMap(app, me);
        ViewGroup status = map.findViewById(R.id.map_request_status_layout);
        waitUntil(() -> status.getChildCount() == 2);
        // A search result far away refreshes the markers first.
        search(map, LAT + 10, LNG);
        settle();

        tap(map, status.getChildAt(0));
        ToRequestDetailActivity detail = startNext(ToRequestDetailActivity.class);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("gate", text(screen, R.id.torequest_detail_request_title));
        assertEquals("Seen from gate", text(screen, R.id.torequest_detail_request_description));
        assertEquals(detail.getColor(R.color.map_request_list_layer_category_enable_text_color),
                ((TextView) detail.findViewById(R.id.torequest_detail_category_panorama_text)).getCurrentTextColor());
        assertEquals("1", text(screen, R.id.torequest_detail_response_video_count));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.torequest_detail_response_video_list)).getAdapter().getItemCount());

        // The map screen is destroyed and leaves its window: the button's countdown stops with it.
        TextView left = (TextView) ((ViewGroup) ((ViewGroup) status.getChildAt(0)).getChildAt(1)).getChildAt(0);
        String shown = left.getText().toString();
        map.getWindowManager().removeViewImmediate(map.getWindow().getDecorView());
        idle(301 * 60 * 1000L);
        assertEquals(shown, left.getText().toString());
    }

    /** Platform fixes go to the server as the current coordinate and to the map's my-location button. */
    @Test
    public void locationFixesReachServerAndScreen() {
        Application app = boot();
        Account me = new Account("me");
        MapActivity map = loginToMap(app, me);
        GoogleMap gm = googleMap(map);
        idle(5000);
        giveLocation(LAT + 0.01, LNG + 0.01);
        Store.Coordinate current = SERVER.store().coordinates.get(SERVER.store().accountByMail(me.mail).currentCoordinateId);
        waitUntil(() -> current.status == 1 && Math.abs(current.lat - (LAT + 0.01)) < 1e-6);
        assertEquals(LNG + 0.01, current.lng, 1e-6);

        assertEquals(LAT, gm.getCameraPosition().target.latitude, 1e-6);
        tap(map, R.id.map_mylocation_button);
        assertEquals(LAT + 0.01, gm.getCameraPosition().target.latitude, 1e-6);

        // Android stops the service: it takes its listener off the platform's providers.
        android.location.LocationManager platform = app.getSystemService(android.location.LocationManager.class);
        assertFalse(shadowOf(platform).getLocationUpdateListeners().isEmpty());
        AppHost.sLocationService.onDestroy();
        assertTrue(shadowOf(platform).getLocationUpdateListeners().isEmpty());
    }

    /**
     * The query asks for the visible region plus a margin by zoom phase (5 and 8 degrees at zoom 14);
     * a camera move inside that region asks nothing, one leaving it asks again.
     */
    @Test
    public void mapQueryCoversVisibleRegionWithZoomMargins() {
        Application app = boot();
        Account you = new Account("you");
        you.video("north-in", LAT + 4.9, LNG);
        you.video("north-out", LAT + 5.2, LNG);
        you.request("east-in", LAT, LNG + 7.9, 300);
        you.request("east-out", LAT, LNG + 8.2, 300);
        MapActivity map = loginToMap(app, new Account("me"));
        GoogleMap gm = googleMap(map);
        waitUntil(() -> gm.getMarkers().size() == 2 + EVENTS);
        assertEquals(1, markersAt(gm, LAT + 4.9, LNG).size());
        assertEquals(1, markersAt(gm, LAT, LNG + 7.9).size());

        // A move inside the fetched region asks nothing: a request made meanwhile there stays unseen.
        TextView badge = map.findViewById(R.id.map_main_button_oval_text);
        assertEquals("1", badge.getText().toString());
        you.request("later", LAT + 1, LNG, 300);
        search(map, LAT + 1, LNG);
        settle();
        assertEquals("1", badge.getText().toString());
        assertEquals(0, markersAt(gm, LAT + 1, LNG).size());
        search(map, LAT + 5.2, LNG);
        waitUntil(() -> markersAt(gm, LAT + 5.2, LNG).size() == 1 && markersAt(gm, LAT + 1, LNG).size() == 1);
    }

    /** The form's time range: the seekbar hours from now go to the server, the label shows the place's time. */
    @Test
    public void requestTimeRangeFollowsTheSeekbar() {
        // The label counts from the place's time, read when the map centre's address was looked up.
        long before = System.currentTimeMillis() / 1000 - 60;
        MapActivity map = loginToMap(boot(), new Account("me"));
        openRequestForm(map);
        View bar = map.findViewById(R.id.map_torequest_layer_description_rangeSeekbar);
        // The end thumb to the far right (100 hours), then the start thumb after it, up to the 4-hour gap.
        drag(map, bar, 0.9f, 1f);
        drag(map, bar, 0f, 1f);
        TextView range = map.findViewById(R.id.map_torequest_layer_time_range);
        int now = (int) (System.currentTimeMillis() / 1000);
        String[] label = range.getText().toString().split(" ~ ");
        // Seoul is 9 hours ahead of UTC, in which the label is written.
        long start = utcSeconds(label[0]) - 9 * 3600 - 96 * 3600;
        assertTrue(start >= before && start <= now);
        assertEquals(4 * 3600, utcSeconds(label[1]) - utcSeconds(label[0]));
        tap(map, R.id.map_torequest_layer_request_button);

        waitUntil(() -> SERVER.store().requests.size() == 1);
        Store.VideoRequest sent = SERVER.store().requests.get(0);
        assertEquals(now + 96 * 3600, sent.startTime, 60);
        assertEquals(100 * 3600 - 96 * 3600, sent.endTime - sent.startTime);
        assertEquals(9, sent.timeOffset);
    }

    /** An accept the user cancelled is taken up again (status back to 1), not made anew. */
    @Test
    public void cancelledAcceptIsRenewedNotDuplicated() {
        Application app = boot();
        Account you = new Account("you"), me = new Account("me");
        int id = you.request("tower", LAT, LNG + 0.004, 300);
        int accept = me.call("POST", "/api/app_video_accept", "video_accept_request_id", id).get("id").getAsInt();
        me.call("PUT", "/api/app_video_accept/" + accept, "id", accept, "video_accept_status", 0);
        MapActivity map = loginToMap(app, me);
        RecyclerView list = acceptOnlyRequest(map, LAT, LNG + 0.004);
        assertEquals(1, SERVER.store().accepts.size());
        assertEquals(1, SERVER.store().accepts.get(0).status);
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    // ---- helpers ----

    /** Logs the user in on the login screen Splash opens: the first time leads to the tutorial, the next to the map. */
    private static MapActivity loginToMap(Application app, Account me) {
        login(app, me);
        startNext(TutorialActivity.class);
        login(app, me);
        MapActivity map = startNext(MapActivity.class);
        tap(map, R.id.map_guide_layout_close_button);
        return map;
    }

    private static void login(Application app, Account me) {
        LoginActivity login = launch(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("gcm_message_repository", new GcmMessageRepository()));
        ((EditText) login.findViewById(R.id.login_email)).setText(me.mail);
        ((EditText) login.findViewById(R.id.login_password)).setText(Account.PASS);
        tap(login, R.id.login_login_button);
    }

    private static void openRequestForm(MapActivity map) {
        tap(map, R.id.map_main_button);
        tap(map, R.id.map_to_request_button);
        TextView address = map.findViewById(R.id.request_and_link_box_address);
        waitUntil(() -> address.getText().toString().endsWith("South Korea"));
        tap(map, R.id.request_and_link_box_button);
        assertEquals(View.VISIBLE, map.findViewById(R.id.torequest_layer).getVisibility());
    }

    /** The search screen the app opens answers with a place, as it does when the user picks one. */
    private static void search(MapActivity map, double lat, double lng) {
        tap(map, R.id.map_search_button);
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(map).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putExtra("latitude", String.valueOf(lat)).putExtra("longitude", String.valueOf(lng)));
        idle(100);
    }

    /** Waits until the app's calls to the server so far have answered: they run one after another. */
    private static void settle() {
        boolean[] done = {false};
        HttpClientCheckVersion.CheckVersionRequest version = new HttpClientCheckVersion.CheckVersionRequest();
        version.client_version = "1.0.0";
        new HttpClientCheckVersion(version, (code, data) -> done[0] = true).request();
        waitUntil(() -> done[0]);
    }

    private static GoogleMap googleMap(MapActivity map) {
        GoogleMap[] found = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map_google_map)).getMapAsync(m -> found[0] = m);
        waitUntil(() -> found[0] != null);
        return found[0];
    }

    private static List<Marker> markersAt(GoogleMap gm, double lat, double lng) {
        return gm.getMarkers().stream().filter(m -> Math.abs(m.getPosition().latitude - lat) < 1e-6
                && Math.abs(m.getPosition().longitude - lng) < 1e-6).collect(Collectors.toList());
    }

    /** A finger tap on the marker's icon, through the screen down to the map view. */
    private static void tapMarker(MapActivity map, GoogleMap gm, Marker marker) {
        View view = map.findViewById(R.id.map_google_map);
        Bitmap icon = marker.getIcon().getBitmap(map);
        Point at = gm.getProjection().toScreenLocation(marker.getPosition());
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        float x = origin[0] + at.x + (0.5f - marker.getAnchorU()) * icon.getWidth();
        float y = origin[1] + at.y + (0.5f - marker.getAnchorV()) * icon.getHeight();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(600);
    }

    /** A finger drag across the view, from one fraction of its width to another, at mid height. */
    private static void drag(Activity activity, View view, float from, float to) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {from, to, to};
        for (int i = 0; i < 3; i++) {
            float x = at[0] + view.getWidth() * xs[i];
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, actions[i], Math.min(x, at[0] + view.getWidth() - 1), y, 0));
        }
        idle(100);
    }

    private static long utcSeconds(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : text(toast.getView(), R.id.toast_message_text);
    }

    /** Taps the one request marker, at the place given, and accepts its request in the list, which then offers Cancel. */
    private static RecyclerView acceptOnlyRequest(MapActivity map, double lat, double lng) {
        GoogleMap gm = googleMap(map);
        waitUntil(() -> markersAt(gm, lat, lng).size() == 1);
        tapMarker(map, gm, markersAt(gm, lat, lng).get(0));
        RecyclerView list = map.findViewById(R.id.map_request_list);
        assertEquals("Accept", text(row(list, 0), R.id.map_request_list_accept_button_text));
        tap(map, row(list, 0).findViewById(R.id.map_request_list_accept_button));
        waitUntil(() -> "Cancel".equals(text(row(list, 0), R.id.map_request_list_accept_button_text)));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A user of the service on their own phone, talking HTTPS to the server as the app does:
     * registers, follows the link in the mail, logs in.
     */
    private static final class Account {
        static final String PASS = "secret1";
        final String mail;
        private String mCookie, mToken;

        Account(String name) {
            mail = name + "@example.com";
            call("POST", "/api/app_account/register", "name", name, "mail", mail, "pass", PASS);
            Uri link = Uri.parse(SERVER.store().lastMailLink(mail));
            call("POST", "/api/app_account/register_auth", "uid", link.getQueryParameter("uid"),
                    "timestamp", link.getQueryParameter("timestamp"), "hashed_pass", link.getQueryParameter("hashed_pass"));
            JsonObject in = call("POST", "/api/app_account/login", "mail", mail, "pass", PASS);
            mCookie = in.get("session_name").getAsString() + "=" + in.get("sessid").getAsString();
            mToken = in.get("token").getAsString();
        }

        JsonObject call(String method, String path, Object... kv) {
            JsonObject body = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) body.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
            JsonObject reply = new Gson().fromJson(send(method, SERVER.url() + path, body.toString().getBytes(StandardCharsets.UTF_8)), JsonObject.class);
            assertEquals(reply.toString(), 0, reply.getAsJsonObject("result").get("code").getAsInt());
            return reply;
        }

        String send(String method, String url, byte[] body) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setRequestMethod(method);
                c.setRequestProperty("Content-Type", "application/json");
                if (mCookie != null) {
                    c.setRequestProperty("Cookie", mCookie);
                    c.setRequestProperty("X-CSRF-Token", mToken);
                }
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }

        /** An open request at the place, ending in the given minutes. */
        int request(String title, double lat, double lng, int minutes) {
            int now = (int) (System.currentTimeMillis() / 1000);
            return call("POST", "/api/app_video_request", "title", title, "video_request_latitude", lat,
                    "video_request_longitude", lng, "video_request_start_time", now, "video_request_end_time", now + minutes * 60,
                    "video_request_place", "Place", "video_request_address", "Address",
                    "video_request_description", "Seen from " + title, "video_request_tag", "panorama;").get("id").getAsInt();
        }

        /** A public video linked from YouTube at the place. */
        void video(String title, double lat, double lng) {
            call("POST", "/api/app_video_upload", "title", title, "video_latitude", lat, "video_longitude", lng,
                    "video_play_url", SERVER.url() + "/og/youtube-" + title + ".html", "video_upload_type", "youtube",
                    "video_open_status", 1);
        }

        /** Accepts the request and answers it with a video: upload entry, file to S3, upload complete. */
        void answer(int requestId, String title) {
            int accept = call("POST", "/api/app_video_accept", "video_accept_request_id", requestId).get("id").getAsInt();
            JsonObject upload = call("POST", "/api/app_video_upload", "title", title, "video_upload_original_file", "a.mp4",
                    "video_upload_accept_id", accept, "video_latitude", LAT, "video_longitude", LNG, "video_open_status", 1);
            send("PUT", SERVER.url() + "/" + upload.get("upload_bucket_path").getAsString() + "/a.mp4", new byte[] {1, 2, 3});
            int id = upload.get("id").getAsInt();
            call("PUT", "/api/app_video_upload/" + id, "id", id, "video_upload_complete", 1);
        }
    }
}
