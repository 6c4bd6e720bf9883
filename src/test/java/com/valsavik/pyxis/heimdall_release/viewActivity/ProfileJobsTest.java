/*
 * Drives the app's badge, favourites, request, video management, search and active-area screens
 * under Robolectric the way a user would, with taps, drags and raw touch events sent to an
 * activity's or dialog's window. Each test boots the host and seeds the server's store through the
 * app's own HTTP clients under other users' sessions. It then logs in on screen and opens a screen
 * from the map's drawer. Results travel as in Android: the started intent is read from the shadow,
 * the next activity is started, and its result is handed back with receiveResult. Checks read
 * views and SERVER.store(), waiting on conditions where the app works asynchronously.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.drawFrames;
import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.valsavik.pyxis.heimdall_release.AppHost;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.gcm.MessagingService;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientExternalUpload;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFileUploadUpdate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientLogin;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterAuth;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoAcceptCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoBookmarkCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientVideoRequestCreate;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;
import com.valsavik.pyxis.heimdall_release.profile.ProfileRequestAcceptAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoSendAdapter;
import com.valsavik.pyxis.heimdall_release.profile.ProfileVideoUploadAdapter;
import com.valsavik.pyxis.heimdall_release.repository.FileUploadRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.server.Store;

/** The profile screens, the search and the active areas, reached from the map after an e-mail login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * One password for every user signUp makes; actAsOtherUser and loginOnScreen type the same
     * value, so all three must agree on it.
     */
    private static final String PASS = "secret12";

    /** Badges from the login list are lit, a held badge shows how it is earned, a pushed badge lights up. */
    @Test
    public void badgesFromLoginAndPushAreLitAndHoldingOneShowsItsDescription() {
        MapActivity map = loginToMap("badger");
        Activity badges = openFromDrawer(map, R.id.map_mypage_mybedge_menu, ProfileBadgeManagementActivity.class);
        // badgeImage gives the resource id the badge drawable was created from, so a lit and an
        // unlit badge differ by id: the join badge comes lit from login, the upload badge is off
        // because nothing is uploaded yet.
        assertEquals(R.drawable.profile_badge_join_start_on, badgeImage(badges, R.id.profile_badge_management_join_start));
        assertEquals(R.drawable.profile_badge_management_badge_off, badgeImage(badges, R.id.profile_badge_management_badge_video_upload_lv1));
        View start = badges.findViewById(R.id.profile_badge_management_join_start);
        View panel = badges.findViewById(R.id.profile_badge_introduce);
        // Down and up are separate events with idle between them; a 100 ms gap must stay below the
        // screen's hold time, while 200 ms with the finger still down must show the panel.
        touch(badges, start, MotionEvent.ACTION_DOWN, 0);
        idle(100);
        touch(badges, start, MotionEvent.ACTION_UP, 0);
        idle(200);
        assertEquals(View.GONE, panel.getVisibility());  // a short touch is no hold
        touch(badges, start, MotionEvent.ACTION_DOWN, 0);
        idle(200);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(badges.getString(R.string.join_badge_starter_attainment_condition), text(badges, R.id.profile_badge_introduce_description));
        // Lifting the finger after a hold hides the description panel again.
        touch(badges, start, MotionEvent.ACTION_UP, 0);
        assertEquals(View.GONE, panel.getVisibility());
        // Closing the screen matters: the next openFromDrawer gets a new instance that reads the
        // badge state again.
        tap(badges, R.id.profile_badge_management_back_button);
        assertTrue(badges.isFinishing());

        // A badge push arrives while the map is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The shadow ActivityManager reports one task whose top activity is the map, the state the
        // push below arrives in.
        task.topActivity = map.getComponentName();
        shadowOf((ActivityManager) map.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // One startCommand with a badge title and a JSON message naming a video_upload badge; it
        // is expected to light the level-one upload badge without any upload.
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("title", "badge")
                .putExtra("message", "{\"badge_index\":12,\"badge_achieve_time\":1,\"badge_type\":\"video_upload\"}")).create().startCommand(0, 1);
        // A fresh badge screen shows the state after the push.
        badges = openFromDrawer(map, R.id.map_mypage_mybedge_menu, ProfileBadgeManagementActivity.class);
        assertEquals(R.drawable.profile_badge_management_badge_video_upload_lv1_on, badgeImage(badges, R.id.profile_badge_management_badge_video_upload_lv1));
    }

    /** Favourites come 20 a page; a row plays in Watch, an un-bookmark there drops it; a location goes to the map. */
    @Test
    public void favouritesPageOpenInWatchDropUnbookmarkedRowAndShowLocationOnMap() throws Exception {
        // No on-screen login yet: every video and bookmark must exist on the server before the
        // fan's lists first load.
        boot();
        actAsOtherUser("uploader");
        // The id is kept because Watch must later get it as its nid extra.
        int watched = uploadedVideo("harbour walk", 0);
        // i / 100.0 is a double division, so latitudes run 37.51 for clip 1 up to 37.70; with the
        // upload that makes 21 videos, one more than a page of 20.
        for (int i = 1; i <= 20; i++) externalVideo("clip " + i, 37.5 + i / 100.0);
        actAsOtherUser("fan");  // the fan bookmarked them all on another phone
        // Videos are bookmarked in store order, so the first bookmark is the uploaded video; the
        // status check on bookmarks.get(0) below relies on that.
        for (Store.Video v : SERVER.store().videos) {
            HttpClientVideoBookmarkCreate.VideoBookmarkCreateRequest r = new HttpClientVideoBookmarkCreate.VideoBookmarkCreateRequest();
            r.video_bookmark_video_id = v.id;
            r.title = v.title;
            // request() answers asynchronously; await holds until the callback has put the data
            // into the holder.
            await(a -> new HttpClientVideoBookmarkCreate(r, (code, data) -> a[0] = data).request());
        }
        MapActivity map = loginOnScreen("fan");
        Activity fav = openFromDrawer(map, R.id.map_mypage_favorite_menu, ProfileFavoriteManagementActivity.class);
        // Kept so assertMapAt can give the map the result of this very screen.
        Intent favIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        RecyclerView list = list(fav, R.id.profile_favorite_list_view, 20);
        // Each upward drag of 300 px may load the next page; at most 40 tries, so a page that
        // never comes fails at the count check below instead of looping forever.
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 20; i++) drag(fav, list, -300);
        assertEquals(21, list.getAdapter().getItemCount());

        // row() only finds bound rows, so the list goes back to the top before row 0 is used.
        list.scrollToPosition(0);
        idle(100);
        tap(fav, row(list, 0).findViewById(R.id.profile_favorite_management_play_button));
        Intent watchIntent = shadowOf(fav).getNextStartedActivityForResult().intent;
        assertEquals(String.valueOf(watched), watchIntent.getStringExtra("nid"));
        WatchActivity watch = startNext(WatchActivity.class);
        // The favourite toggle may appear later than the activity, so the tap waits for it to
        // exist and be shown.
        waitUntil(() -> watch.findViewById(R.id.watch_favorite) != null && watch.findViewById(R.id.watch_favorite).isShown());
        // The video is already bookmarked, so the tap removes the bookmark; the server records
        // that as status 0.
        tap(watch, R.id.watch_favorite);
        tap(watch, R.id.watch_close);
        waitUntil(watch::isFinishing);
        assertEquals(0, SERVER.store().bookmarks.get(0).status);
        // Watch's result goes back to favourites as Android would deliver it; the list then drops
        // that row, leaving 20 with clip 1 first.
        shadowOf(fav).receiveResult(watchIntent, shadowOf(watch).getResultCode(), shadowOf(watch).getResultIntent());
        idle(100);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("clip 1", text(row(list, 0), R.id.profile_favorite_management_video_title));

        // The location of clip 1 is 37.5 + 1/100 = 37.51 and longitude 126.9, as externalVideo set
        // them.
        tap(fav, row(list, 0).findViewById(R.id.profile_favorite_management_location_button));
        assertMapAt(map, favIntent, fav, 37.51, 126.9);
    }

    /** Sent and accepted lists; cancelling an accept ends it and its alarm; the camera opens on the permission answer. */
    @Test
    public void requestManagementListsCancelsAcceptWithItsAlarmAndShootsAfterPermission() {
        boot();
        actAsOtherUser("asker");
        // Two of the asker's requests near City Hall; the walker's own request below must not be
        // offered for accepting.
        videoRequest("bridge at dusk", 37.5670);
        videoRequest("market at noon", 37.5660);
        actAsOtherUser("walker");
        videoRequest("my own street", 37.5700);
        MapActivity map = loginOnScreen("walker");
        // The walker accepts both from the map's list of requests nearby (as the map job does).
        tap(map, R.id.map_main_button);
        idle(700);
        tap(map, R.id.map_request_list_button);
        RecyclerView nearby = list(map, R.id.map_request_list, 2);
        AlarmManager alarms = (AlarmManager) map.getSystemService(Context.ALARM_SERVICE);
        // accepted is i + 1 as an effectively final copy for the lambda; after the first tap the
        // wait needs one accept and one alarm, after the second two of each.
        for (int i = 0; i < 2; i++) {
            int accepted = i + 1;
            tap(map, row(nearby, i).findViewById(R.id.map_request_list_accept_button));
            waitUntil(() -> SERVER.store().accepts.size() == accepted && shadowOf(alarms).getScheduledAlarms().size() == accepted);
        }
        // The request layer is closed so the drawer's profile button can be reached.
        tap(map, R.id.map_layer_back_button);

        Activity requests = openFromDrawer(map, R.id.map_mypage_request_management_menu, ProfileRequestManagementActivity.class);
        // The Sent tab opens first and holds only the walker's own request.
        RecyclerView list = list(requests, R.id.profile_request_list_view, 1);
        assertEquals("my own street", text(row(list, 0), R.id.profile_request_management_send_request_list_title));
        tap(requests, R.id.profile_request_management_accept_request_tab);
        // The tab swaps the adapter, so the wait checks its type as well as its two rows.
        waitUntil(() -> list.getAdapter() instanceof ProfileRequestAcceptAdapter && list.getAdapter().getItemCount() == 2);
        idle(100);

        // Tapping the row expands it; the cancel button only exists in the expanded row.
        tap(requests, row(list, 0));  // opens the row
        idle(500);
        // tapInList scrolls first, since the expanded row can reach past the list's bottom edge.
        tapInList(requests, list, row(list, 0).findViewById(R.id.profile_request_accept_expandable_layout_profile_request_cancel_button));
        // Row 0 is the first accept: cancelling sets it to status 0 on the server and removes the
        // row, and one of the two alarms goes with it.
        waitUntil(() -> SERVER.store().accepts.get(0).status == 0 && list.getAdapter().getItemCount() == 1);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Shooting for the other: a refused permission opens no camera, an allowed one does.
        assertNull(shootAnsweringPermission(requests, row(list, 0), false));
        assertEquals(requests.getString(R.string.map_camera_permission_toast_text), toastText());
        // The one row left is the second accept, so the camera intent carries that accept's id as
        // a string.
        Intent camera = shootAnsweringPermission(requests, row(list, 0), true);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(String.valueOf(SERVER.store().accepts.get(1).id), camera.getStringExtra("accept_id"));
    }

    /** An upload's live progress from the upload service, deleting an upload, and the videos sent for requests. */
    @Test
    public void videoManagementShowsLiveUploadProgressDeletesAnUploadAndListsSentVideos() throws Exception {
        boot();
        actAsOtherUser("asker");
        // Latitude 37.5512 is the same place the search test later finds for a tower.
        videoRequest("tower at night", 37.5512);
        actAsOtherUser("maker");  // on another phone the maker shot a clip for that request
        // The maker accepts the request and uploads for it on another phone; this video is
        // videos.get(0) and is the one the Sent tab lists.
        uploadedVideo("tower clip", accept(SERVER.store().requests.get(0).id));
        MapActivity map = loginOnScreen("maker");

        // A clip just recorded goes to the upload service as the camera's send hands it over.
        File clip = new File(StaticValue.BASE_DIRECTORY, "fresh.mp4");
        // The directory may not exist in a fresh host; without mkdirs the write throws.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[200000]);
        FileUploadRepository upload = new FileUploadRepository();
        // The uid is read from the app's preferences under that key, 0 when absent.
        upload.setUid(PreferenceManager.getInt("loggedin_uid", 0));
        upload.setTitle("fresh clip");
        upload.setUploadVideoType("heimdall");
        upload.setFilePath(clip.getPath());
        upload.setLatitude(37.5665);
        upload.setLongitude(126.978);
        upload.setAddress("Seoul");
        upload.setPlace("City Hall");
        upload.setTag("free");
        upload.setOpenStatus(1);
        // The service first creates the video on the server, which the wait sees as a second
        // video; the file transfer itself starts later.
        AppHost.sFileUploadService.addVideoFileUpload(upload);
        waitUntil(() -> SERVER.store().videos.size() == 2);

        Activity videos = openFromDrawer(map, R.id.map_mypage_video_management_menu, ProfileVideoManagementActivity.class);
        RecyclerView list = list(videos, R.id.profile_video_list_view, 2);
        // Shown again after the Sent tab, the list gets new rows.
        tap(videos, R.id.profile_video_management_send_video_tab);
        waitUntil(() -> list.getAdapter() instanceof ProfileVideoSendAdapter);
        tap(videos, R.id.profile_video_management_upload_video_tab);
        waitUntil(() -> list.getAdapter() instanceof ProfileVideoUploadAdapter && list.getAdapter().getItemCount() == 2);
        idle(100);
        // Row 0 is the fresh clip; its bar is 0 because no transfer service has run yet.
        ProgressBar bar = row(list, 0).findViewById(R.id.profile_video_management_upload_video_progress);
        assertEquals(0, bar.getProgress());
        // Android runs the transfer service the upload started; its progress reaches the open list.
        Robolectric.buildService(TransferService.class, startedService(TransferService.class)).create().startCommand(0, 1);
        // Both the bar at 100 and the server's complete flag on the fresh video must be reached.
        waitUntil(() -> bar.getProgress() == 100 && SERVER.store().videos.get(1).complete == 1);

        // The delete button sits low in the row, hence the scrolling tap; the server sets status 0
        // and the row goes away.
        tapInList(videos, list, row(list, 0).findViewById(R.id.profile_video_management_upload_delete_button));
        waitUntil(() -> SERVER.store().videos.get(1).status == 0 && list.getAdapter().getItemCount() == 1);

        tap(videos, R.id.profile_video_management_send_video_tab);
        waitUntil(() -> list.getAdapter() instanceof ProfileVideoSendAdapter && list.getAdapter().getItemCount() == 1);
        idle(100);
        // The Sent row shows who asked for the video the maker sent.
        assertEquals("asker", text(row(list, 0), R.id.profile_video_management_send_requester_id));
        tap(videos, row(list, 0).findViewById(R.id.profile_video_management_send_play_button));
        Intent watch = nextStarted();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(String.valueOf(SERVER.store().videos.get(0).id), watch.getStringExtra("nid"));

        // A quick double press on Back closes the screen once, without a crash.
        videos.onBackPressed();
        videos.onBackPressed();
        assertTrue(videos.isFinishing());
    }

    /** The profile screens opened without a user say the server failed and close (and do not crash). */
    @Test
    public void profileScreensWithoutAUserShowTheErrorAndClose() {
        boot();
        // Both screens are launched with an empty intent and no user logged in.
        for (Class<? extends Activity> screen : Arrays.asList(ProfileVideoManagementActivity.class, ProfileRequestManagementActivity.class)) {
            Activity a = launch(screen, new Intent());
            assertEquals(a.getString(R.string.login_connect_server_error), toastText());
            // The close is expected after a delay, so time passes before isFinishing is checked.
            idle(1000);
            assertTrue(a.isFinishing());
        }
        // Favourites closes at once and no toast is checked for it.
        assertTrue(launch(ProfileFavoriteManagementActivity.class, new Intent()).isFinishing());
    }

    /** A place moves the map; only the last keystroke's words are searched, whole, and a found video opens Watch. */
    @Test
    public void searchMovesMapToPlaceAndFindsVideoByWholeWordsThenOpensWatch() throws Exception {
        boot();
        actAsOtherUser("uploader");
        // The first title holds both words searched for below; the second shares only its first
        // word and lacks "tour", the third shares none.
        int wanted = uploadedVideo("서울 야경 & tour", 0);
        uploadedVideo("야경 photos", 0);
        uploadedVideo("night market", 0);
        // signUp alone leaves the session as it was; the seeker logs in on screen.
        signUp("seeker");
        MapActivity map = loginOnScreen("seeker");

        tap(map, R.id.map_search_button);
        Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        SearchActivity search = startNext(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_input_edittext)).setText("seoul tower");
        // The place text gives one result; tapping it closes search with that place's location.
        tap(search, row(list(search, R.id.search_list_view, 1), 0));
        waitUntil(search::isFinishing);
        assertMapAt(map, searchIntent, search, 37.5512, 126.9882);

        tap(map, R.id.map_search_button);
        SearchActivity words = startNext(SearchActivity.class);
        tap(words, R.id.search_video_button);
        EditText input = words.findViewById(R.id.search_input_edittext);
        // "night" would match the third video; it is replaced before its results count, so only
        // the last text's single match may be listed.
        input.setText("night");
        idle(200);
        input.setText("야경 & tour");
        RecyclerView videos = list(words, R.id.search_list_view, 1);
        assertEquals("서울 야경 & tour", text(row(videos, 0), R.id.search_video_list_title));
        // Tapping the found video starts Watch with its id as nid.
        tap(words, row(videos, 0));
        Intent watch = nextStarted();
        assertEquals(WatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(String.valueOf(wanted), watch.getStringExtra("nid"));
    }

    /** An active area is added through the search (sent as a coordinate update) and deleted again. */
    @Test
    public void activeAreaAddedThroughSearchThenDeleted() {
        MapActivity map = loginToMap("roamer");
        Activity settings = openFromDrawer(map, R.id.map_mypage_setting_menu, SettingActivity.class);
        tap(settings, R.id.setting_my_account_id);
        // Settings, then my account, then the active-area screen, each opened from the last.
        tap(startNext(SettingMyAccountActivity.class), R.id.setting_my_account_active_area);
        Activity areas = startNext(SettingActiveAreaActivity.class);
        // A new user has no active area, so the list is waited on with zero rows.
        RecyclerView list = list(areas, R.id.setting_active_area_list, 0);

        tap(areas, R.id.setting_active_area_add);
        Intent searchIntent = shadowOf(areas).getNextStartedActivityForResult().intent;
        // The goal extra tells search to save an active area rather than move the map.
        assertEquals("active_area", searchIntent.getStringExtra("goal"));
        SearchActivity search = startNext(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_input_edittext)).setText("gyeongbok");
        tap(search, row(list(search, R.id.search_list_view, 1), 0));
        waitUntil(search::isFinishing);
        // The id extra of the search intent names the coordinate the search sent; it is read back
        // from the store.
        Store.Coordinate area = SERVER.store().coordinates.get(Integer.parseInt(searchIntent.getStringExtra("id")));
        assertEquals(1, area.status);
        assertEquals(37.5796, area.lat, 1e-6);
        assertEquals("Gyeongbokgung Palace", area.place);
        // The area screen gets search's result and lists the new place.
        shadowOf(areas).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle(100);
        assertEquals("Gyeongbokgung Palace", text(row(list, 0), R.id.setting_active_area_address));

        // Edit mode shows the delete button on each row.
        tap(areas, R.id.setting_active_area_edit);
        tap(areas, row(list, 0).findViewById(R.id.setting_active_area_delete));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The dialog's positive button is pressed by a down and an up 50 ms apart through the
        // dialog's own window.
        touch(dialog, ok, MotionEvent.ACTION_DOWN, 0);
        touch(dialog, ok, MotionEvent.ACTION_UP, 50);
        waitUntil(() -> area.status == 0 && list.getAdapter().getItemCount() == 0);
    }

    // ---- the user's and the host's steps ----

    /** A fresh e-mail user logs in on the login screen, passes the tutorial and lands on the map. */
    static MapActivity loginToMap(String name) {
        // boot gives a fresh host, so the user is new.
        boot();
        signUp(name);
        return loginOnScreen(name);
    }

    static MapActivity loginOnScreen(String name) {
        // The null is cast to Serializable so the Serializable overload of putExtra is chosen
        // among the ambiguous ones.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("gcm_message_repository", (Serializable) null));
        ((EditText) login.findViewById(R.id.login_email)).setText(name + "@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
        tap(login, R.id.login_login_button);
        TutorialActivity tutorial = startNext(TutorialActivity.class);
        tap(tutorial, R.id.tutorial_welcome_pass);
        // Frames are drawn before the start button is tapped.
        drawFrames(tutorial, 960);
        tap(tutorial, R.id.tutorial_history_start_btn);
        MapActivity map = startNext(MapActivity.class);
        // The map's guide layer is closed so the map's buttons can be tapped.
        tap(map, R.id.map_guide_layout_close_button);
        return map;
    }

    /** Opens the drawer with the profile button and taps a menu row (scrolling the drawer to it). */
    static Activity openFromDrawer(MapActivity map, int menu, Class<? extends Activity> screen) {
        // The profile button is tapped only if the drawer is shut, so a second call does not tap
        // it again.
        if (!((DrawerLayout) map.findViewById(R.id.map_mypage_drawer_layout)).isDrawerOpen(Gravity.START)) {
            tap(map, R.id.map_profile_menu_button);
            drawFrames(map, 960);
        }
        // Walks up the parents to the nearest ScrollView; a row with none above it ends in a
        // failing cast once the view tree's root is passed.
        View row = map.findViewById(menu), scroller = row;
        while (!(scroller instanceof ScrollView)) scroller = (View) scroller.getParent();
        tapInList(map, scroller, row);
        // startNext takes the activity the menu row started.
        return startNext(screen);
    }

    /** Taps the camera of an accept row; Android asks for the permission and hands back the user's answer. */
    static Intent shootAnsweringPermission(Activity requests, View row, boolean grant) {
        // Both permissions are denied first, so the tap must ask for them instead of opening the
        // camera.
        shadowOf(requests.getApplication()).denyPermissions(permission.CAMERA, permission.RECORD_AUDIO);
        tap(requests, row.findViewById(R.id.profile_request_management_accept_request_list_video));
        Intent prompt = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        // The names the screen asked for, reused so the answer covers exactly them.
        String[] asked = shadowOf(requests).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow makes a later permission check by the screen pass.
        if (grant) shadowOf(requests.getApplication()).grantPermissions(asked);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The answer carries one result per name; the array holds two entries for the two
        // permissions denied above.
        shadowOf(requests).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer, answer}));
        // The camera intent, or null when nothing was started.
        return nextStarted();
    }

    /** The screen closed with a location; the map gets that result and moves its camera there. */
    static void assertMapAt(MapActivity map, Intent request, Activity screen, double lat, double lng) {
        assertTrue(screen.isFinishing());
        // The screen's own result code and intent go to the map for the request it started.
        shadowOf(map).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(500);
        LatLng[] at = new LatLng[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map_google_map)).getMapAsync(m -> at[0] = m.getCameraPosition().target);
        waitUntil(() -> at[0] != null);
        // A 1e-6 tolerance covers double rounding of the coordinate.
        assertEquals(lat, at[0].latitude, 1e-6);
        assertEquals(lng, at[0].longitude, 1e-6);
    }

    /** The intent of a service of the given class that the app started. */
    static Intent startedService(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each call takes the next recorded service intent off the queue, so intents of other
            // classes are dropped while searching.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && cls.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The user scrolls the list until the view is on screen, then taps it. */
    static void tapInList(Activity a, View list, View view) {
        // at is the view's window position, in the list's; both are x then y.
        int[] at = new int[2], in = new int[2];
        list.getLocationInWindow(in);
        for (int i = 0; i < 10; i++) {
            view.getLocationInWindow(at);
            // Stops once the view's bottom is at or above the list's bottom, e.g. list top 100 and
            // height 800 give 900, and a view at 850 of height 100 ends at 950 and needs a drag.
            if (at[1] + view.getHeight() <= in[1] + list.getHeight()) break;
            // A drag of -150 moves the content up; after 10 tries the tap goes ahead anyway.
            drag(a, list, -150);
        }
        tap(a, view);
    }

    /** A finger drags over the view by dy pixels and rests before lifting, so nothing flings on. */
    static void drag(Activity a, View view, int dy) {
        touch(a, view, MotionEvent.ACTION_DOWN, 0);
        // Five moves at 20 to 100 ms, each a fifth of dy further: -300 gives -60, -120, -180,
        // -240, -300.
        for (int i = 1; i <= 5; i++) touch(a, view, MotionEvent.ACTION_MOVE, i * 20, dy * i / 5f);
        // The finger holds at dy until 400 ms and lifts at 410, so the measured speed is near zero
        // and the list does not fling on.
        touch(a, view, MotionEvent.ACTION_MOVE, 400, dy);
        touch(a, view, MotionEvent.ACTION_UP, 410, dy);
        idle(300);
    }

    /**
     * A touch with no vertical shift.
     */
    static void touch(Object window, View view, int action, long after) {
        touch(window, view, action, after, 0);
    }

    /** One touch event at the view's centre (moved by dy) through the activity's or dialog's window. */
    static void touch(Object window, View view, int action, long after, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The event time is this call's uptime plus after, so later events of one gesture carry
        // later times; the point is the view's centre in window coordinates, shifted down by dy.
        MotionEvent e = MotionEvent.obtain(now, now + after, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f + dy, 0);
        // A window that is neither an Activity nor a Dialog fails the cast.
        if (window instanceof Activity) ((Activity) window).dispatchTouchEvent(e);
        else ((Dialog) window).dispatchTouchEvent(e);
    }

    /** The list once it holds that many rows. */
    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        // The count must match exactly; a list that only grows past it is never returned.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // The short idle lets the rows lay out before row() is used.
        idle(100);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // Throws for a position with no bound view holder, such as a row scrolled off screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Object in, int id) {
        // Looks the id up in an activity, or else under a view.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String toastText() {
        // Reads the message view of the latest toast's custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message_text)).getText().toString();
    }

    static int badgeImage(Activity a, int badge) {
        ImageView image = a.findViewById(badge).findViewById(R.id.profile_badge_image);
        // 0 stands for a badge with no drawable set.
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    // ---- other users' data, made over HTTPS with the app's own clients ----

    private interface Call {
        /**
         * The call stores its answer in the first slot of the array it is given.
         */
        void start(Object[] answer);
    }

    /** Sends a call and waits for its answer on the main looper. */
    static Object await(Call call) {
        Object[] answer = new Object[1];
        call.start(answer);
        // An answer of null never ends the wait.
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Signs a new e-mail user up and follows the mail's link, as the join screen and the mail do. */
    static void signUp(String name) {
        HttpClientRegister.RegisterRequest r = new HttpClientRegister.RegisterRequest();
        r.name = name;
        r.mail = name + "@example.com";
        r.pass = PASS;
        // The chained assignment sets all three agreements to 1.
        r.terms_register_agreement = r.terms_private_agreement = r.terms_location_agreement = 1;
        await(a -> new HttpClientRegister(r, (code, data) -> a[0] = data).request());
        // The last mail the server sent to this address holds the link that confirms the account.
        Uri link = Uri.parse(SERVER.store().lastMailLink(r.mail));
        HttpClientRegisterAuth.RegisterAuthRequest auth = new HttpClientRegisterAuth.RegisterAuthRequest();
        // The link's uid, timestamp and hashed_pass go back as the mail's link would send them;
        // parseInt throws if either number is missing.
        auth.uid = Integer.parseInt(link.getQueryParameter("uid"));
        auth.timestamp = Integer.parseInt(link.getQueryParameter("timestamp"));
        auth.hashed_pass = link.getQueryParameter("hashed_pass");
        await(a -> new HttpClientRegisterAuth(auth, (code, data) -> a[0] = data).request());
    }

    /** A user on another phone signs up and in; the calls after it go out with that user's session. */
    static void actAsOtherUser(String name) {
        signUp(name);
        HttpClientLogin.LoginRequest r = new HttpClientLogin.LoginRequest();
        r.mail = name + "@example.com";
        r.pass = PASS;
        HttpClientLogin.LoginResponse login = (HttpClientLogin.LoginResponse) await(a -> new HttpClientLogin(r, (code, data) -> a[0] = data).request());
        // The session cookie and CSRF token are set globally on HttpClientSession, so each later
        // call goes out as this user until another actAsOtherUser replaces them.
        HttpClientSession.setSessionCookie(login.session_name + "=" + login.sessid);
        HttpClientSession.setCsrfToken(login.token);
    }

    /** A recorded clip uploaded as the app uploads it: created, the file put to S3, completed. */
    static int uploadedVideo(String title, int acceptId) throws Exception {
        // Created with fixed coordinates 37.51, 127.02 and the file name clip.mp4, which the PUT
        // below must use too.
        HttpClientFileUploadCreate.FileUploadCreateRequest r = new HttpClientFileUploadCreate.FileUploadCreateRequest();
        r.title = title;
        r.video_latitude = "37.51";
        r.video_longitude = "127.02";
        r.video_upload_original_file = "clip.mp4";
        r.video_upload_type = "heimdall";
        r.video_upload_accept_id = acceptId;
        r.video_open_status = 1;
        r.video_play_time = 12;
        HttpClientFileUploadCreate.FileUploadCreateResponse c = (HttpClientFileUploadCreate.FileUploadCreateResponse)
                await(a -> new HttpClientFileUploadCreate(r, (code, data) -> a[0] = data).request());
        // The file goes to the bucket path the create answer gave, under that same file name.
        HttpURLConnection put = (HttpURLConnection) new URL(SERVER.url() + "/" + c.upload_bucket_path + "/clip.mp4").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(new byte[256]);
        // Only a 200 answer to the PUT lets the upload go on to completion.
        assertEquals(200, put.getResponseCode());
        HttpClientFileUploadUpdate.FileUploadUpdateRequest u = new HttpClientFileUploadUpdate.FileUploadUpdateRequest();
        u.id = c.id;
        // Marking it complete is the last step; the id from the create answer is returned.
        u.video_upload_complete = 1;
        await(a -> new HttpClientFileUploadUpdate(u, (code, data) -> a[0] = data).request());
        return c.id;
    }

    /** A link to a video on another site. */
    static void externalVideo(String title, double lat) {
        HttpClientExternalUpload.ExternalUploadRequest r = new HttpClientExternalUpload.ExternalUploadRequest();
        r.title = title;
        r.video_latitude = String.valueOf(lat);
        r.video_longitude = "126.9";
        r.video_upload_type = "youtube";
        // Spaces become hyphens in the play address, so "clip 1" points at /og/youtube-clip-1.html
        // on the server.
        r.video_play_url = SERVER.url() + "/og/youtube-" + title.replace(' ', '-') + ".html";
        r.video_open_status = 1;
        await(a -> new HttpClientExternalUpload(r, (code, data) -> a[0] = data).request());
    }

    /** A request for a video near City Hall, open for three hours. */
    static void videoRequest(String title, double lat) {
        HttpClientVideoRequestCreate.VideoRequest r = new HttpClientVideoRequestCreate.VideoRequest();
        // Title and description get the same text, as do place and address below.
        r.title = r.video_request_description = title;
        r.video_request_latitude = String.valueOf(lat);
        r.video_request_longitude = "126.978";
        r.video_request_place = r.video_request_address = "Seoul";
        r.video_request_tag = "sights";
        // Times are Unix seconds cast to int; the end is 3 * 3600 = 10800 seconds after the start.
        r.video_request_start_time = (int) (System.currentTimeMillis() / 1000);
        r.video_request_end_time = r.video_request_start_time + 3 * 3600;
        await(a -> new HttpClientVideoRequestCreate(r, (code, data) -> a[0] = data).request());
    }

    /** An accept of a request, made on another phone. */
    static int accept(int requestId) {
        HttpClientVideoAcceptCreate.VideoAccept r = new HttpClientVideoAcceptCreate.VideoAccept();
        r.video_accept_request_id = requestId;
        // Returns the id of the new accept, which uploadedVideo can tie a video to.
        return ((HttpClientVideoAcceptCreate.VideoAcceptResponse) await(a -> new HttpClientVideoAcceptCreate(r, (code, data) -> a[0] = data).request())).id;
    }
}
