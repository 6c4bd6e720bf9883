/*
 * Opens WatchActivity with the extras the map's lists send, then checks what the screen shows and
 * what reaches the SERVER's store when the user leaves. Videos and accounts are made through the
 * app's own HTTP clients and LoginManager: uploader() registers and logs in an uploading account,
 * upload() or externalUpload() adds a video, and viewer() logs a second account in on the login
 * screen. Tests call them in that order, so the video shows "uploader" as its owner while likes
 * and bookmarks are stored under the viewer's uid. openWatch() waits until playback runs, leave()
 * closes the screen, and marks() counts the store's recommend or bookmark rows.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.toastText;
import static com.valsavik.pyxis.heimdall_release.AppHost.text;
import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientExternalUpload;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterAuth;
import com.valsavik.pyxis.heimdall_release.login.LoginManager;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.Store;

/** Watching a video opened from the map lists (detail, playback, like, bookmark, share, location, timeline). */
@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {
    /**
     * The one password every account here registers with and types on the login screen.
     */
    private static final String PASS = "secret12";

    @Test
    public void watchPlaysVideoAndSendsLikeAndBookmarkOnLeaving() throws Exception {
        boot();
        uploader();
        int video = upload("Harbour at dusk", 37.5665, 126.9780);
        int viewer = viewer();
        // Index 3 stands for a list that keeps positions; it comes back unchanged in the result
        // intent.
        WatchActivity watch = openWatch(video, 3);

        assertEquals("Harbour at dusk", text(watch, R.id.watch_title));
        assertEquals("Seoul", text(watch, R.id.watch_location));
        assertEquals("uploader", text(watch, R.id.watch_uploader));
        assertEquals("Boats coming in", text(watch, R.id.watch_description));
        // Shooting time reads year.month.day, two spaces, then a 12-hour clock with am or pm.
        assertTrue(text(watch, R.id.watch_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d  \\d\\d:\\d\\d [ap]m"));
        // 0:25 is the 25 s sent as video_play_time at upload, shown as minutes and seconds.
        assertEquals("0:25", text(watch, R.id.watch_total_time));
        // A non-zero seek bar and an elapsed time past 0:00 show playback has advanced, not just
        // loaded.
        assertTrue(((SeekBar) watch.findViewById(R.id.watch_seek_bar)).getProgress() > 0);
        assertNotEquals("0:00", text(watch, R.id.watch_elapsed_time));

        tap(watch, R.id.watch_like);
        tap(watch, R.id.watch_favorite);
        // The count changes on screen at once, yet the empty recommends list shows nothing reaches
        // the server before leaving.
        assertEquals("1", text(watch, R.id.watch_like_count));
        assertTrue(SERVER.store().recommends.isEmpty());
        leave(watch);

        // After leaving, exactly one like row and one bookmark row with status 1 exist for this
        // viewer and video.
        assertEquals(1, marks(SERVER.store().recommends, viewer, video, 1));
        assertEquals(1, marks(SERVER.store().bookmarks, viewer, video, 1));
        Intent result = shadowOf(watch).getResultIntent();
        // The result gives the opening list the bookmark state as a string, "1" for on, with the
        // index it was opened from.
        assertEquals("1", result.getStringExtra("bookmarker"));
        assertEquals(3, result.getIntExtra("index", -1));
    }

    /** The seek bar is on the player's 0-1000 scale: it shows how far playback is, and a tap at its middle seeks to mid-video. */
    @Test
    public void seekBarFollowsPlaybackAndSeeksWhereTapped() throws Exception {
        boot();
        uploader();
        int video = upload("Harbour at dusk", 37.5665, 126.9780);
        viewer();
        WatchActivity watch = openWatch(video, -1);
        SeekBar bar = watch.findViewById(R.id.watch_seek_bar);
        // Compares played fraction with bar fraction: 0:05 of the 25 s clip is 0.2, so a bar at
        // 200 of 1000 passes within 0.05.
        assertEquals(seconds(text(watch, R.id.watch_elapsed_time)) / 25.0, bar.getProgress() / (double) bar.getMax(), 0.05);

        tap(watch, bar);
        idle(1000);
        // A seek to the middle lands at 12.5 s and about a second plays during the idle, so
        // elapsed reads about 13; the tolerance of 1 absorbs rounding and timing.
        assertEquals(13, seconds(text(watch, R.id.watch_elapsed_time)), 1);
    }

    /**
     * Turns an m:ss display into seconds, for example 1:05 into 65; the text must hold exactly a
     * minutes part and a seconds part.
     */
    private static int seconds(String minutesAndSeconds) {
        String[] part = minutesAndSeconds.split(":");
        return Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1]);
    }

    @Test
    public void onlyNetLikeAndBookmarkChangesAreSentOnLeaving() throws Exception {
        boot();
        uploader();
        int video = upload("Harbour at dusk", 37.5665, 126.9780);
        int viewer = viewer();
        WatchActivity watch = openWatch(video, -1);
        // Two likes cancel each other, so no like is sent, while the single favourite tap is.
        tap(watch, R.id.watch_like);
        tap(watch, R.id.watch_like);
        tap(watch, R.id.watch_favorite);
        leave(watch);
        assertTrue(SERVER.store().recommends.isEmpty());
        assertEquals(1, marks(SERVER.store().bookmarks, viewer, video, 1));

        // The second visit opens with the bookmark on, so one tap turns it off; the store keeps a
        // single bookmark row whose status becomes 0 instead of gaining a second row.
        watch = openWatch(video, -1);
        tap(watch, R.id.watch_favorite);
        leave(watch);
        assertEquals(1, SERVER.store().bookmarks.size());
        assertEquals(1, marks(SERVER.store().bookmarks, viewer, video, 0));
        assertEquals("0", shadowOf(watch).getResultIntent().getStringExtra("bookmarker"));
    }

    @Test
    public void guestMayNotLikeOrBookmark() throws Exception {
        boot();
        uploader();
        int video = upload("Harbour at dusk", 37.5665, 126.9780);
        // A null mail logs in as a guest, so no viewer account exists.
        loginOnScreen(null);
        WatchActivity watch = openWatch(video, -1);
        tap(watch, R.id.watch_like);
        assertEquals(watch.getString(R.string.guest_notice_service_text), toastText());
        tap(watch, R.id.watch_favorite);
        // The favourite tap changed neither the empty count nor the off image.
        assertEquals("", text(watch, R.id.watch_like_count));
        assertEquals(R.drawable.watch_favorite_off, shadowOf(((ImageView) watch.findViewById(R.id.watch_favorite_img)).getDrawable()).getCreatedFromResId());
        leave(watch);
        assertTrue(SERVER.store().recommends.isEmpty() && SERVER.store().bookmarks.isEmpty());
    }

    @Test
    public void shareCopiesLinkAndLocationGoesBackToTheMap() throws Exception {
        boot();
        uploader();
        int video = upload("Harbour at dusk", 37.5665, 126.9780);
        viewer();
        WatchActivity watch = openWatch(video, -1);

        tap(watch, R.id.watch_link);
        // The expected link is the server's watch_video address for this id; it must be both on
        // the clipboard and inside the chooser's wrapped intent.
        String link = SERVER.url() + "/watch_video?video_id=" + video;
        ClipboardManager clipboard = (ClipboardManager) watch.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        tap(watch, R.id.watch_location);
        waitUntil(watch::isFinishing);
        // Tapping the location closes with RESULT_OK and the coordinates as strings; 126.978 lacks
        // the trailing zero because String.valueOf(126.9780) already gave that text at upload.
        assertEquals(Activity.RESULT_OK, shadowOf(watch).getResultCode());
        assertEquals("37.5665", shadowOf(watch).getResultIntent().getStringExtra("latitude"));
        assertEquals("126.978", shadowOf(watch).getResultIntent().getStringExtra("longitude"));
    }

    @Test
    public void timelineItemOpensTheNextVideo() throws Exception {
        boot();
        uploader();
        int first = upload("Harbour at dusk", 37.5665, 126.9780);
        // A second video close to the first is the only other upload, so the first video's
        // timeline holds exactly one row.
        int next = upload("Harbour at night", 37.5670, 126.9785);
        int viewer = viewer();
        WatchActivity watch = openWatch(first, -1);
        RecyclerView timeline = watch.findViewById(R.id.watch_history_timeline);
        // The timeline fills after the screen opens, so the test waits for its row before reading
        // the title.
        waitUntil(() -> timeline.getChildCount() == 1);
        assertEquals("Harbour at night", ((TextView) timeline.getChildAt(0).findViewById(R.id.watch_history_timeline_title)).getText().toString());

        tap(watch, R.id.watch_like);
        // Choosing a timeline item finishes this screen, which still sends the pending like for
        // the first video, and starts a watch screen for the other.
        tap(watch, timeline.getChildAt(0));
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, so it is not lost
        // once nextStarted has returned it.
        waitUntil(() -> (started[0] = nextStarted()) != null);
        assertEquals(WatchActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(String.valueOf(next), started[0].getStringExtra("nid"));
        assertTrue(watch.isFinishing());
        assertEquals(1, marks(SERVER.store().recommends, viewer, first, 1));
    }

    @Test
    public void failedDetailQueryShowsErrorAndCloses() {
        boot();
        viewer();
        // No video was uploaded in this test, so id 999 matches none and the detail query fails.
        WatchActivity watch = launch(WatchActivity.class, watchIntent(999, -1));
        waitUntil(watch::isFinishing);
        assertEquals(watch.getString(R.string.watch_server_error), toastText());
    }

    @Test
    public void otherPlatformOpensItsAppOrItsStorePage() throws Exception {
        boot();
        uploader();
        int video = externalUpload("https://www.youtube.com/watch?v=harbour");
        viewer();

        WatchActivity watch = launch(WatchActivity.class, watchIntent(video, -1));
        waitUntil(watch::isFinishing);
        // Without the other platform's app installed, the screen finishes and sends the user to
        // that app's store page.
        assertEquals("market://details?id=com.google.android.youtube", nextStarted().getDataString());

        ApplicationInfo youtube = new ApplicationInfo();
        youtube.packageName = "com.google.android.youtube";
        PackageInfo info = new PackageInfo();
        info.packageName = youtube.packageName;
        info.applicationInfo = youtube;
        // Registering a package of that name with the shadow package manager makes the app appear
        // installed, so the second opening hands the original URL to it with the package set on
        // the intent.
        shadowOf(watch.getPackageManager()).installPackage(info);
        watch = launch(WatchActivity.class, watchIntent(video, -1));
        waitUntil(watch::isFinishing);
        Intent open = nextStarted();
        assertEquals("https://www.youtube.com/watch?v=harbour", open.getDataString());
        assertEquals("com.google.android.youtube", open.getPackage());
    }

    // ---- helpers ----

    /** Another account, logged in through the app's LoginManager, that shares videos. */
    private static void uploader() {
        String name = "uploader";
        account(name);
        AtomicReference<UserRepository> user = new AtomicReference<>();
        // Only onLoginSuccess sets the reference, so the wait below ends only on a successful
        // login.
        new LoginManager(RuntimeEnvironment.getApplication(), new LoginManager.LoginListener() {
            @Override public void onLoginSuccess(UserRepository repository, int type) { user.set(repository); }
            @Override public void onLoginNeedOauthRegister(int type, String need, String mail, String id, String token) { }
            @Override public void onLoginFailed() { }
        }).loginByEmail(name + "@example.com", PASS);
        waitUntil(() -> user.get() != null);
    }

    /** Upload create, the S3 PUT of the file to the bucket path handed out, then complete, as the app's uploader does. */
    private static int upload(String title, double lat, double lng) throws Exception {
        // Fields mirror what the app's uploader sends; upload type "heimdall" matches the platform
        // extra watchIntent adds.
        HttpClientFileUploadCreate.FileUploadCreateRequest create = new HttpClientFileUploadCreate.FileUploadCreateRequest();
        create.title = title;
        create.video_upload_original_file = "clip.mp4";
        create.video_latitude = String.valueOf(lat);
        create.video_longitude = String.valueOf(lng);
        create.video_address = "Seoul";
        create.video_place = "Harbour";
        create.video_description = "Boats coming in";
        create.video_orientation = "portrait";
        create.video_upload_type = "heimdall";
        create.video_open_status = 1;
        create.video_shooting_time = (int) (System.currentTimeMillis() / 1000);
        create.video_play_time = 25;
        AtomicReference<HttpClientFileUploadCreate.FileUploadCreateResponse> created = new AtomicReference<>();
        // The callback only stores the response; the wait makes sure the id and bucket path are
        // there before the PUT.
        new HttpClientFileUploadCreate(create, (code, data) -> created.set(data)).request();
        waitUntil(() -> created.get() != null);

        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        // 2048 zero bytes give the PUT a non-empty body.
        Files.write(file.toPath(), new byte[2048]);
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("key", "secret"));
        // The endpoint comes from the heimdall.s3_endpoint system property, so the PUT goes
        // wherever the test setup points it.
        s3.setEndpoint(System.getProperty("heimdall.s3_endpoint"));
        // The object goes under the bucket path from the create response, with the file name sent
        // in create.
        s3.putObject(created.get().upload_bucket_path, "clip.mp4", file);

        HttpClientFileUploadUpdate.FileUploadUpdateRequest complete = new HttpClientFileUploadUpdate.FileUploadUpdateRequest();
        complete.id = created.get().id;
        // Completion names the video by the create id; result code 0 is required before that id is
        // returned.
        complete.video_upload_complete = 1;
        AtomicReference<HttpClientFileUploadUpdate.FileUploadUpdateResponse> done = new AtomicReference<>();
        new HttpClientFileUploadUpdate(complete, (code, data) -> done.set(data)).request();
        waitUntil(() -> done.get() != null);
        assertEquals(0, done.get().result.code);
        return created.get().id;
    }

    /** The logged-in uploader shares a video from another platform; returns its id from the server. */
    private static int externalUpload(String url) {
        HttpClientExternalUpload.ExternalUploadRequest request = new HttpClientExternalUpload.ExternalUploadRequest();
        request.title = "Harbour elsewhere";
        request.video_play_url = url;
        request.video_upload_type = "youtube";
        request.video_latitude = "37.5665";
        request.video_longitude = "126.978";
        request.video_open_status = 1;
        AtomicReference<Integer> answer = new AtomicReference<>();
        new HttpClientExternalUpload(request, (code, data) -> answer.set(data.result.code)).request();
        waitUntil(() -> answer.get() != null);
        assertEquals(0, (int) answer.get());
        // The new video is taken as the last in the store's list, which holds while nothing else
        // is added in between.
        List<Store.Video> videos = SERVER.store().videos;
        return videos.get(videos.size() - 1).id;
    }

    /** A fresh e-mail account, registered and authorised through the link the server mailed. */
    private static int account(String name) {
        HttpClientRegister.RegisterRequest register = new HttpClientRegister.RegisterRequest();
        register.name = name;
        register.mail = name + "@example.com";
        register.pass = PASS;
        AtomicReference<Integer> answer = new AtomicReference<>();
        // Only the register call's completion is awaited here; its success shows when the
        // authorisation below returns 0.
        new HttpClientRegister(register, (code, data) -> answer.set(code)).request();
        waitUntil(() -> answer.get() != null);
        Uri link = Uri.parse(SERVER.lastMailLink(register.mail));
        HttpClientRegisterAuth.RegisterAuthRequest auth = new HttpClientRegisterAuth.RegisterAuthRequest();
        // The uid, timestamp and hashed_pass of the mailed link are sent back just as opening the
        // link would.
        auth.uid = Integer.parseInt(link.getQueryParameter("uid"));
        auth.timestamp = Integer.parseInt(link.getQueryParameter("timestamp"));
        auth.hashed_pass = link.getQueryParameter("hashed_pass");
        // The reference still holds the register code, so without this reset the next wait would
        // end at once.
        answer.set(null);
        new HttpClientRegisterAuth(auth, (code, data) -> answer.set(data.result.code)).request();
        waitUntil(() -> answer.get() != null);
        assertEquals(0, (int) answer.get());
        return auth.uid;
    }

    /** The user watching: a fresh e-mail account logged in on the login screen. */
    private static int viewer() {
        // The uid is returned so tests can match like and bookmark rows to this viewer.
        int uid = account("viewer");
        loginOnScreen("viewer@example.com");
        return uid;
    }

    /** Logs in on the login screen (as Splash opens it): by e-mail, or as a guest when mail is null. */
    private static void loginOnScreen(String mail) {
        // The null extra is cast to Serializable because putExtra with a bare null would be
        // ambiguous between its overloads.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("gcm_message_repository", (java.io.Serializable) null));
        if (mail == null) {
            tap(login, R.id.login_guest_button);
        } else {
            ((EditText) login.findViewById(R.id.login_email)).setText(mail);
            ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
            tap(login, R.id.login_login_button);
        }
        AtomicReference<Intent> next = new AtomicReference<>();
        // updateAndGet keeps the first non-null intent found and calls nextStarted only while none
        // is held, so a later null cannot replace it.
        waitUntil(() -> next.updateAndGet(i -> i != null ? i : nextStarted()) != null);
        assertEquals(TutorialActivity.class.getName(), next.get().getComponent().getClassName());
    }

    /** The map's video list opens the watch screen with the video's id and platform (lists that keep an index add it). */
    private static Intent watchIntent(int video, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchActivity.class)
                .putExtra("nid", String.valueOf(video)).putExtra("platform", "heimdall");
        // Only a non-negative index is added: openWatch(video, 3) sends index 3, openWatch(video,
        // -1) sends none.
        return index < 0 ? intent : intent.putExtra("index", index);
    }

    /** Opens the video and waits until it plays; once the overlay has hidden itself, a tap brings it back. */
    private static WatchActivity openWatch(int video, int index) {
        WatchActivity watch = launch(WatchActivity.class, watchIntent(video, index));
        // A total time that is neither empty nor 0:00 is taken as the sign the details loaded and
        // the player knows its length.
        waitUntil(() -> watch.findViewById(R.id.watch_total_time) != null && !text(watch, R.id.watch_total_time).equals("0:00")
                && !text(watch, R.id.watch_total_time).isEmpty());
        // Three seconds idle lets the overlay hide itself; the root tap then shows it again so its
        // controls are visible for the taps that follow.
        idle(3000);
        assertEquals(View.INVISIBLE, watch.findViewById(R.id.watch_overlay).getVisibility());
        tap(watch, R.id.watch_root);
        assertEquals(View.VISIBLE, watch.findViewById(R.id.watch_overlay).getVisibility());
        return watch;
    }

    /** The close button; the screen finishes once its changes are sent. */
    private static void leave(WatchActivity watch) {
        tap(watch, R.id.watch_close);
        waitUntil(watch::isFinishing);
    }

    private static long marks(List<Store.Mark> marks, int uid, int video, int status) {
        // Counts rows rather than testing presence, so a duplicate would show as 2:
        // marks(bookmarks, viewer, video, 0) is 1 only when exactly one such row has status 0.
        return marks.stream().filter(m -> m.uid == uid && m.videoId == video && m.status == status).count();
    }
}
