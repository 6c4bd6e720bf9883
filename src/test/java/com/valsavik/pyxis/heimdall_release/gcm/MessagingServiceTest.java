/*
 * Starts MessagingService and GcmInstanceIDService through Robolectric the way Android would, then
 * checks what the user and the server see. That covers notification title, text and content
 * intent; a forced logout that finishes the map screen and opens login; and the push token stored
 * on the account. push builds a new service instance for each message and reads back the
 * notification posted under id 1234, so each check sees the latest one. topScreen decides which
 * screen the services find on top.
 */
package com.valsavik.pyxis.heimdall_release.gcm;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.runService;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.viewActivity.LoginActivity;
import com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest;
import com.valsavik.pyxis.heimdall_release.viewActivity.MapActivity;
import com.valsavik.pyxis.heimdall_release.viewActivity.SplashActivity;
import com.valsavik.pyxis.heimdall_release.viewActivity.TutorialActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Push messages become notifications or a forced logout; the push token is renewed. */
@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /** Android reports which app's screen is on top. */
    private static void topScreen(String pkg, String cls) {
        // A single task whose top activity is the given component. setTasks replaces any earlier
        // list, so the last call wins.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, cls);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A push message arrives: Android starts the messaging service with its data. */
    private static Notification push(String type, String json) {
        // The message type goes in the title extra and the JSON body in the message extra. create
        // and startCommand run the service as a delivered message would.
        Robolectric.buildService(MessagingService.class, new Intent().putExtra("title", type).putExtra("message", json))
                .create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // This returns the latest notification posted with this id, or null if none was posted.
        return shadowOf(nm).getNotification(1234);
    }

    private static String text(Notification n, String key) {
        // Returns null when the extras lack the key, so a missing title fails the comparison
        // rather than throwing here.
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    @Test
    public void noticesArePostedAsNotificationsThatOpenTheApp() {
        boot();
        // With a launcher on top, the app is not in the foreground when the message arrives.
        topScreen("com.android.launcher", "Launcher");
        Notification n = push("request", "{\"id\":7,\"title\":\"Harbour at dusk\",\"video_request_description\":\"d\","
                + "\"video_request_tag\":\"\",\"video_request_latitude\":37.5,\"video_request_longitude\":127.0,\"video_request_place\":\"p\","
                + "\"video_request_address\":\"a\",\"video_requester_name\":\"ann\",\"video_requester_profile_image_url\":\"\","
                + "\"video_request_start_time\":1,\"video_request_end_time\":2,\"video_request_time_offset\":9}");
        // The requester name ann from the JSON becomes the bracketed title, and the request title
        // becomes the text.
        assertEquals("[ann] asked for a video.", text(n, Notification.EXTRA_TITLE));
        assertEquals("Harbour at dusk", text(n, Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // The id 7 from the JSON's id field must reach SplashActivity inside the repository extra.
        assertEquals(7, ((GcmMessageRepository) open.getSerializableExtra("gcm_message_repository")).mVideoRequestId);

        n = push("accept", "{\"title\":\"t\",\"video_request_id\":7,\"video_accepter_name\":\"bob\","
                + "\"video_accepter_profile_image_url\":\"\",\"video_accept_status\":1}");
        // For accept and uploaded messages, only the bracketed name at the start of the title is
        // checked.
        assertTrue(text(n, Notification.EXTRA_TITLE).startsWith("[bob]"));
        n = push("uploaded", "{\"title\":\"t\",\"video_request_id\":7,\"video_uploader_name\":\"cid\",\"video_uploader_profile_image_url\":\"\"}");
        assertTrue(text(n, Notification.EXTRA_TITLE).startsWith("[cid]"));
        n = push("badge", "{\"badge_index\":0,\"badge_achieve_time\":5,\"badge_type\":\"join\"}");
        assertEquals("You earned a new badge!", text(n, Notification.EXTRA_TITLE));
        // Checks the repository type that the badge message is mapped to, as carried in the
        // content intent.
        assertEquals(4, ((GcmMessageRepository) shadowOf(n.contentIntent).getSavedIntent()
                .getSerializableExtra("gcm_message_repository")).mRepositoryType);

        // The app was swiped away, so Android lists no task at all: the notice still opens the app.
        Context app = RuntimeEnvironment.getApplication();
        // An empty list rather than a launcher task: the notification must still open
        // SplashActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        n = push("uploaded", "{\"title\":\"t\",\"video_request_id\":8,\"video_uploader_name\":\"dee\",\"video_uploader_profile_image_url\":\"\"}");
        assertTrue(text(n, Notification.EXTRA_TITLE).startsWith("[dee]"));
        assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void duplicateLoginElsewhereLogsOutToTheLoginScreen() {
        // Logs in as lea and returns once the map screen is showing.
        MapActivity map = LoginTest.loginToMap("lea");
        topScreen(map.getPackageName(), MapActivity.class.getName());
        // A system message of type dup_loggedin is the one that forces the logout.
        Notification n = push("system", "{\"title\":\"t\",\"type\":\"dup_loggedin\",\"description\":\"d\"}");
        assertEquals("Signed out", text(n, Notification.EXTRA_TITLE));
        // No content intent, so tapping this notification opens nothing.
        assertNull(n.contentIntent);
        assertTrue(map.isFinishing());
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("true", login.getIntent().getStringExtra("logout"));
        // The -1 default tells a missing key apart from the 0 the logout must store.
        assertEquals(0, PreferenceManager.getInt("loggedin_type", -1));
    }

    @Test
    public void refreshedTokenIsSentWithTheNextLogin() {
        boot();
        String mail = LoginTest.newAccount("max");
        LoginTest.typeAndLogin(LoginTest.openLogin(), mail, LoginTest.PASS);
        startNext(TutorialActivity.class);
        // The first login sent the current token, and the server kept it on the account.
        String old = SERVER.store().accountByMail(mail).gcmRegId;
        assertEquals(FirebaseInstanceId.getInstance().getToken(), old);

        // The test expects getToken to return a different token once the instance id is deleted.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // The instance-id service runs as it would when the token is refreshed.
        runService(GcmInstanceIDService.class);
        LoginTest.typeAndLogin(LoginTest.openLogin(), mail, LoginTest.PASS);
        // The second login lands on MapActivity rather than the tutorial.
        startNext(MapActivity.class);
        assertNotEquals(old, SERVER.store().accountByMail(mail).gcmRegId);
        // The server must hold the new token, not just any value different from the old one.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SERVER.store().accountByMail(mail).gcmRegId);
    }
}
