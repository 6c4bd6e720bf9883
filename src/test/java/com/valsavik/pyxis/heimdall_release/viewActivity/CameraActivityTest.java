/*
 * Runs the camera flow on a simulated device: a recorder shadow writes a real clip file with its
 * duration, and the setup before each test adds a back camera. loginToMap signs a user up by
 * confirming the mail link through the auth request, logs in and reaches the map; the other
 * helpers open the camera, shoot, respect the screens' click gate and read toasts and the upload
 * queue. The main test follows one clip from the camera through the SQLite queue and the upload
 * service to the server's object store. The second checks that a shot missing a location, a title
 * or enough length is refused without queueing anything.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.giveLocation;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.valsavik.pyxis.heimdall_release.AppHost;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterAuth;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoAcceptCreate;
import com.valsavik.pyxis.heimdall_release.upload.FileUploadService;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager;
import com.valsavik.pyxis.heimdall_release.utils.DatabaseManager.DatabaseUploadFileListTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.Store;

/**
 * Shooting and queueing a clip, its background upload, and the send checks they rest on. Both
 * share one test: a queued row left behind would be taken up by the upload service's thread,
 * which keeps running into later tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.DeviceRecorder.class)
public class CameraActivityTest {
    /**
     * The account loginToMap registers and logs in with.
     */
    static final String MAIL = "shooter@example.com";
    static final String PASS = "secret12";

    /** The device's recorder: the clip lands in the output file and plays as long as it was shot. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Uptime at start, used to compute the clip's duration at stop.
         */
        private long mStarted;

        @Override
        @Implementation
        protected void start() {
            super.start();
            mStarted = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // A 300 KiB clip (307200 bytes) filled with a varying pattern, so the byte comparison
            // with the uploaded object checks real content.
            byte[] clip = new byte[300 * 1024];
            for (int i = 0; i < clip.length; i++) {
                clip[i] = (byte) (i * 31);
            }
            try {
                Files.write(Paths.get(getOutputPath()), clip);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The duration in milliseconds is registered for the output path, so the app reads
            // back the length the clip was shot for; a 12000 ms shot is expected to be stored as
            // play time 12.
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.uptimeMillis() - mStarted));
        }
    }

    /** The device has a back camera that records up to 1080p. */
    @Before
    public void deviceCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        // The camera lists these video sizes; the largest is 2160p, so recording up to 1080p needs
        // the app to pick from the list.
        parameters.set("video-size-values", "3840x2160,1920x1080,1280x720");
        camera.setParameters(parameters);
        // Released so the app can open the camera itself.
        camera.release();
    }

    /** A fresh e-mail user signs up and confirms the mail, starts the app, logs in and lands on the map. */
    static MapActivity loginToMap() {
        boot();
        HttpClientRegister.RegisterRequest join = new HttpClientRegister.RegisterRequest();
        join.name = "shooter";
        join.mail = MAIL;
        join.pass = PASS;
        join.terms_register_agreement = join.terms_private_agreement = join.terms_location_agreement = 1;
        // The callback is not needed: the test waits for the confirmation mail instead.
        new HttpClientRegister(join, (code, response) -> { }).request();
        waitUntil(() -> SERVER.lastMailLink(MAIL) != null);
        Uri link = Uri.parse(SERVER.lastMailLink(MAIL));
        HttpClientRegisterAuth.RegisterAuthRequest auth = new HttpClientRegisterAuth.RegisterAuthRequest();
        // The link's query carries uid, timestamp and hashed_pass, which are sent back the way the
        // confirmation link would send them.
        auth.uid = Integer.parseInt(link.getQueryParameter("uid"));
        auth.timestamp = Integer.parseInt(link.getQueryParameter("timestamp"));
        auth.hashed_pass = link.getQueryParameter("hashed_pass");
        boolean[] done = new boolean[1];
        new HttpClientRegisterAuth(auth, (code, response) -> done[0] = true).request();
        // Logging in needs the account to be authorised, so the test waits for the auth answer
        // first.
        waitUntil(() -> done[0]);

        // A launcher start of the splash screen leads to the login screen.
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = startNext(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_email)).setText(MAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
        tap(login, R.id.login_login_button);
        TutorialActivity tutorial = startNext(TutorialActivity.class);
        tap(tutorial, R.id.tutorial_welcome_pass);
        // The pager scrolls to the last page only when drawn; the start button is clicked there.
        tutorial.findViewById(R.id.tutorial_history_start_btn).performClick();
        MapActivity map = startNext(MapActivity.class);
        // Closes the map's guide overlay so later taps reach the map.
        tap(map, R.id.map_guide_layout_close_button);
        return map;
    }

    /** The map's menu, then its camera button; Android creates the camera screen's preview surface. */
    static CameraActivity cameraFromMap(MapActivity map) {
        tap(map, R.id.map_main_button);
        // Lets the opened menu settle before its camera button is tapped.
        idle(1000);
        tap(map, R.id.map_camera_button);
        return surfaceCreated(startNext(CameraActivity.class));
    }

    static CameraActivity surfaceCreated(CameraActivity camera) {
        SurfaceView view = camera.findViewById(R.id.camera_surface_view);
        SurfaceHolder holder = view.getHolder();
        // Calls every callback the camera screen registered on the fake holder, as Android would
        // once the surface exists; without it the preview is never set up.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    /** Record for the given time; the screens take a click only 1.5 s (wall clock) after the last one taken. */
    static void shoot(CameraActivity camera, long millis) {
        tap(camera, R.id.camera_record_btn);
        // Idling for millis is the recording time the recorder shadow measures.
        idle(millis);
        // The second tap on the record button would be ignored inside the 1.5 s gate.
        clickGate();
        tap(camera, R.id.camera_record_btn);
    }

    static void clickGate() {
        try {
            // The gate runs on the wall clock, so a real sleep is needed; idling the test clock
            // would not open it.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The user scrolls the screen until the view shows, then taps it. */
    static void scrollTap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(100);
        tap(activity, view);
    }

    static String lastToast() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        Toast toast = toasts.get(toasts.size() - 1);
        // A toast with the app's own layout keeps its text in toast_message_text; a plain toast
        // falls back to Robolectric's latest-toast text.
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_message_text);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    static List<Object> queue() {
        // uid 0 returns the queued rows of every user.
        return new DatabaseManager(RuntimeEnvironment.getApplication()).select(new DatabaseUploadFileListTable(), 0);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Another user asks for a video here; the user accepts it through the app's client. */
    static int acceptRequest() {
        Store.VideoRequest request = new Store.VideoRequest();
        request.id = SERVER.store().newId();
        // A uid other than the shooter's, so the request comes from someone else.
        request.uid = 9999;
        request.title = "Night market";
        request.lat = 37.5665;
        request.lng = 126.9780;
        request.startTime = (int) (System.currentTimeMillis() / 1000);
        // The request is open for one hour (3600 s) from now.
        request.endTime = request.startTime + 3600;
        SERVER.store().requests.add(request);
        HttpClientVideoAcceptCreate.VideoAccept accept = new HttpClientVideoAcceptCreate.VideoAccept();
        accept.video_accept_request_id = request.id;
        accept.title = request.title;
        int[] id = new int[1];
        new HttpClientVideoAcceptCreate(accept, (code, response) -> id[0] = response.id).request();
        // A zero id means the accept has not been answered yet.
        waitUntil(() -> id[0] != 0);
        return id[0];
    }

    @Test
    public void shotIsQueuedThenUploadedThroughS3() throws IOException {
        // The user shoots for an accepted request from the request management screen.
        MapActivity map = loginToMap();
        // The request is accepted before the management screen opens, so its list includes it.
        int acceptId = acceptRequest();
        tap(map, R.id.map_profile_menu_button);
        // The drawer slides open only when drawn; its menu entry is clicked there.
        map.findViewById(R.id.map_mypage_request_management_menu).performClick();
        ProfileRequestManagementActivity requests = startNext(ProfileRequestManagementActivity.class);
        tap(requests, R.id.profile_request_management_accept_request_tab);
        // The accepted list loads asynchronously; the test waits for the item to appear before
        // tapping it.
        waitUntil(() -> requests.findViewById(R.id.profile_request_management_accept_request_list_video) != null);
        tap(requests, R.id.profile_request_management_accept_request_list_video);
        CameraActivity camera = surfaceCreated(startNext(CameraActivity.class));
        shoot(camera, 12000);
        EditText title = camera.findViewById(R.id.camera_title_text);
        // The app fills the title on its own after the shot; the test waits for that.
        waitUntil(() -> title.getText().length() > 0);
        scrollTap(camera, R.id.camera_category_landmark);
        // The category tap was the last click taken, so the gate must pass before the send tap
        // counts.
        clickGate();
        scrollTap(camera, R.id.camera_send_btn);
        assertEquals(text(R.string.camera_start_upload), lastToast());
        DatabaseUploadFileListTable row = (DatabaseUploadFileListTable) queue().get(0);
        assertEquals(12, row.mPlayTime);
        // The landmark category is stored as the tag "sights:".
        assertEquals("sights:", row.mTag);
        assertEquals(37.5665, row.mLatitude, 1e-6);
        assertEquals(title.getText().toString(), row.mTitle);
        // The address is filled with the same text as the title.
        assertEquals(row.mTitle, row.mAddress);
        assertEquals(acceptId, row.mAcceptId);
        VideoView player = camera.findViewById(R.id.camera_complete_video_view);
        // The finished screen plays back the very file that was queued.
        assertEquals(row.mFilePath, shadowOf(player).getVideoPath());
        idle(1600);
        // After the 1.6 s idle the camera screen has closed itself.
        assertTrue(camera.isFinishing());

        // The upload service creates the upload on the server, then TransferUtility starts
        // the SDK's TransferService: Android runs it with the intent the app started.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // Each poll takes the next started service; others are skipped until the SDK's
        // TransferService appears.
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && started[0].getComponent().getClassName().equals(TransferService.class.getName()));
        // Creates the service with that intent and runs one start command with flags 0 and start
        // id 1, which sets the transfer going.
        Robolectric.buildService(TransferService.class, started[0]).create().startCommand(0, 1);
        // The row leaves the queue once the upload has completed.
        waitUntil(() -> queue().isEmpty());

        Store.Video video = SERVER.store().videos.stream().filter(v -> v.acceptId == acceptId).findFirst().get();
        assertEquals(1, video.complete);
        assertEquals(row.mTitle, video.title);
        // The server's object at bucketPath/originalFile holds exactly the recorded file's bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get(row.mFilePath)),
                SERVER.store().objects.get(video.bucketPath + "/" + video.originalFile));
        // Progress is broadcast with the action "FileUploadService"; only the last broadcast is
        // checked.
        List<Intent> progress = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "FileUploadService".equals(i.getAction())).collect(Collectors.toList());
        Intent last = progress.get(progress.size() - 1);
        assertEquals(video.id, last.getIntExtra("id", 0));
        assertEquals(new File(row.mFilePath).length(), last.getLongExtra("curr", 0));
        // The final progress reports the whole file, so curr equals total.
        assertEquals(last.getLongExtra("total", -1), last.getLongExtra("curr", 0));

        // Android stops the upload service: its upload thread ends with it.
        long running = uploadThreads();
        AppHost.sFileUploadService.onDestroy();
        waitUntil(() -> uploadThreads() == running - 1);
    }

    private static long uploadThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof FileUploadService.FileUploadTask && t.isAlive()).count();
    }

    @Test
    public void sendNeedsCoordinatesTitleOrAddressAndFiveSeconds() {
        MapActivity map = loginToMap();
        // The device has lost its fix: the clip cannot be placed, nothing is queued, the screen closes.
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // With neither provider giving a last location the app has no fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        CameraActivity camera = cameraFromMap(map);
        shoot(camera, 6000);
        // The 6000 ms shot is long enough, so only the missing location stops it.
        assertEquals(text(R.string.camera_cannot_available_location_text), lastToast());
        idle(1600);
        assertTrue(camera.isFinishing());

        // Offline, the app offers its camera from the start screen; no place lookup gives an address.
        giveLocation(37.5665, 126.9780);
        ConnectivityManager cm = (ConnectivityManager) map.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network; the launch below then shows the offline dialog, whose neutral button
        // opens the camera.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        camera = surfaceCreated(startNext(CameraActivity.class));
        shoot(camera, 3000);
        clickGate();
        scrollTap(camera, R.id.camera_send_btn);
        // With no title and no address from a place lookup, the send is refused.
        assertEquals(text(R.string.camera_cannot_upload), lastToast());
        ((EditText) camera.findViewById(R.id.camera_title_text)).setText("Harbour at dusk");
        clickGate();
        scrollTap(camera, R.id.camera_send_btn);
        // With a title set, the 3000 ms clip is still under five seconds and is refused for its
        // length.
        assertEquals(text(R.string.camera_limit_five_sec), lastToast());
        // None of the refused sends queued anything.
        assertTrue(queue().isEmpty());
    }
}
