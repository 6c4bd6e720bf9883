/*
 * Drives SplashActivity through Robolectric the way a user reaches it, from the launcher or from a
 * link, and follows the screen it opens next with AppHost's startNext and nextStarted. Each test
 * starts with boot(), builds accounts and mailed links on the shared SERVER, then checks dialogs,
 * toasts, preferences and the server's store. Some tests steer the start flow through JVM-wide
 * system properties for the version check and the link lifetime, which the @After method clears.
 * The two dialog helpers find the newest alert dialog by its message and tap its buttons with real
 * touch events.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.PASS;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.lastErrorToast;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.newAccount;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.openLogin;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.signUp;
import static com.valsavik.pyxis.heimdall_release.viewActivity.LoginTest.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFindPassword;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and its version check, deep links, auto-login: all from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after every test, passed or failed; system properties live for the whole JVM, so a
     * version or link lifetime set in one test would otherwise still apply in the next.
     */
    @After
    public void serverSettingsBack() {
        System.clearProperty("heimdall.version.current");
        System.clearProperty("heimdall.version.min");
        System.clearProperty("heimdall.auth_link_ttl");
    }

    /** The user starts the app from the launcher, or opens a link from a mail or a web page. */
    private static SplashActivity start(String link) {
        // A null link gives a launcher-style MAIN intent; any other string becomes a VIEW intent
        // carrying the parsed URI, as a browser or mail app sends for a deep link.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return launch(SplashActivity.class, intent);
    }

    /** A finger tap on a button of the dialog on screen, through the dialog's window. */
    private static void tapDialog(AlertDialog dialog, int which) {
        View button = dialog.getButton(which);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Aims at the button's centre in window coordinates: a button at (40, 600) that is 200
        // wide and 80 high is touched at x 140, y 640.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one point and are 50 ms apart, a short tap; sending them through the
        // dialog routes them down the view tree as a finger's touch goes, instead of calling the
        // click listener directly.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A View performs its click only once it handles the ACTION_UP, so the short idle lets
        // that click and the dialog's handler run before the caller checks the outcome.
        idle(100);
    }

    private static AlertDialog dialogSaying(String message) {
        // The dialog can appear only after the start checks finish, so this waits; it takes the
        // newest dialog, which is why a test expecting a second one first calls
        // ShadowAlertDialog.reset().
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void splashChecksThenOpensLoginWithFirstRunSettings() {
        boot();
        start(null);
        LoginActivity login = startNext(LoginActivity.class);
        assertNotNull(login.getIntent().getSerializableExtra("gcm_message_repository"));
        assertNotNull(login.findViewById(R.id.login_login_button));
        // Each default is the opposite of the expected value, so these checks pass only if the
        // first run actually stored the key; an unwritten key would return its default and fail.
        assertFalse(PreferenceManager.getBoolean("initial_user", true));
        assertTrue(PreferenceManager.getBoolean("news_notice", false) && PreferenceManager.getBoolean("upload_notice", false));
        assertFalse(PreferenceManager.getBoolean("already_seen_tutorial", true));
    }

    @Test
    public void versionCheckRecommendsOrForcesTheUpdate() {
        boot();
        // With only a current version set, the dialog is a recommendation: it offers Update and a
        // negative choice, and declining still leads on to login.
        System.setProperty("heimdall.version.current", "1.2.0");
        start(null);
        AlertDialog dialog = dialogSaying("A new version is available. Update now?");
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tapDialog(dialog, DialogInterface.BUTTON_NEGATIVE);   // later
        startNext(LoginActivity.class);

        // Clears the first dialog so dialogSaying cannot match it again; the current version set
        // above stays in force.
        ShadowAlertDialog.reset();
        // Adding a minimum version turns the same check into a forced update whose negative button
        // is hidden, leaving Update as the only way on.
        System.setProperty("heimdall.version.min", "1.1.0");
        SplashActivity splash = start(null);
        dialog = dialogSaying("This version is no longer supported. Please update the app.");
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        tapDialog(dialog, DialogInterface.BUTTON_POSITIVE);   // update
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        // Three seconds later nothing else has been started, so after sending the user to the
        // store the splash does not go on to login.
        idle(3000);
        assertNull(nextStarted());
    }

    @Test
    public void splashStopsWhenGpsIsOffOrAPermissionIsRefused() {
        boot();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SplashActivity splash = start(null);
        AlertDialog dialog = dialogSaying("Location (GPS) is off. Please turn it on to use the map.");
        // Refusing to turn GPS on ends the start: an error toast asks for it, and after the wait
        // the splash is finishing.
        tapDialog(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Please turn on location (GPS) in Settings.", lastErrorToast());
        idle(2100);
        assertTrue(splash.isFinishing());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is back on, so this second start passes the location check and reaches the request
        // for fine location.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission.ACCESS_FINE_LOCATION);
        splash = start(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The test answers the request itself with only the first permission refused, showing that
        // one refusal is enough to stop the start.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("The app cannot start without the required permissions.", lastErrorToast());
        idle(2100);
        assertTrue(splash.isFinishing());
        // The only intent recorded is the system's permission request; no next screen follows the
        // refusal.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertNull(nextStarted());
    }

    @Test
    public void registerAuthLinkAuthorisesTheMailAndShowsTheAuthorisedScreen() {
        boot();
        String mail = signUp("fay");
        // The link is the one the server last mailed to the new address; opening it marks the
        // account authorised in the store.
        start(SERVER.lastMailLink(mail));
        EmailAuthorizationActivity shown = startNext(EmailAuthorizationActivity.class);
        assertTrue(SERVER.store().accountByMail(mail).authorised);
        assertEquals(View.GONE, shown.findViewById(R.id.setting_email_auth_back).getVisibility());
        startNext(LoginActivity.class);     // after its 2 s notice

        // Back within the 2 s opens login at once, and only once.
        start(SERVER.lastMailLink(signUp("fred")));
        startNext(EmailAuthorizationActivity.class).onBackPressed();
        startNext(LoginActivity.class);
        // 2.1 s outlasts the 2 s notice, so a timer still pending would have opened a second
        // screen by now.
        idle(2100);
        assertNull(nextStarted());
    }

    @Test
    public void authLinkFailuresShowTheirToastAndOpenLogin() {
        boot();
        String mail = signUp("gus");
        String link = SERVER.lastMailLink(mail);
        // Prefixing x keeps the link's form but the hash no longer matches the mailed one.
        start(link.replace("hashed_pass=", "hashed_pass=x"));          // 107
        waitUntil(() -> "Verification failed.".equals(lastErrorToast()));
        startNext(LoginActivity.class);

        // The untouched link works once; opening it again gets the already-used message, checked
        // as the latest toast of any kind rather than through lastErrorToast.
        start(link);
        startNext(EmailAuthorizationActivity.class);
        start(link);                                                      // 105
        waitUntil(() -> "This link has already been used.".equals(ShadowToast.getTextOfLatestToast()));
        startNext(LoginActivity.class);

        // A negative lifetime makes every new link already expired when opened.
        System.setProperty("heimdall.auth_link_ttl", "-1");
        start(SERVER.lastMailLink(signUp("hal")));                       // 109
        waitUntil(() -> "This link has expired.".equals(lastErrorToast()));
        startNext(LoginActivity.class);
    }

    @Test
    public void passwordLinkOpensResetAndWatchLinkIsHandedOn() {
        boot();
        String mail = newAccount("ida");
        HttpClientFindPassword.FindPasswordRequest req = new HttpClientFindPassword.FindPasswordRequest();
        req.mail = mail;
        // A one-element array lets the callback lambda flag completion, since a captured local
        // must be effectively final.
        boolean[] sent = {false};
        new HttpClientFindPassword(req, (http, res) -> sent[0] = true).request();
        waitUntil(() -> sent[0]);
        Uri link = Uri.parse(SERVER.lastMailLink(mail));
        start(link.toString());
        ResetPasswordActivity reset = startNext(ResetPasswordActivity.class);
        // The uid and hashed_pass query values of the mailed link reach the reset screen unchanged
        // as extras.
        assertEquals(link.getQueryParameter("uid"), reset.getIntent().getStringExtra("uid"));
        assertEquals(link.getQueryParameter("hashed_pass"), reset.getIntent().getStringExtra("hashed_pass"));

        // A shared video link opened while logged out goes to login carrying video_id 42 as
        // watch_video; the id is only passed along, and after login the tutorial receives the same
        // extra.
        start(SERVER.url() + "/watch_video?video_id=42");
        LoginActivity login = startNext(LoginActivity.class);
        assertEquals("42", login.getIntent().getStringExtra("watch_video"));
        typeAndLogin(login, mail, PASS);
        assertEquals("42", startNext(TutorialActivity.class).getIntent().getStringExtra("watch_video"));
    }

    @Test
    public void nextStartLogsInAutomaticallyAndOpensTheMap() {
        boot();
        String mail = newAccount("jon");
        start(null);
        typeAndLogin(startNext(LoginActivity.class), mail, PASS);
        startNext(TutorialActivity.class);
        // Counted after the manual login, so the check below isolates the one automatic login of
        // the second start.
        int logins = SERVER.store().accountByMail(mail).logins;

        start(null);
        MapActivity map = startNext(MapActivity.class);
        assertEquals(logins + 1, SERVER.store().accountByMail(mail).logins);
        assertEquals(mail, ((UserRepository) map.getIntent().getSerializableExtra("user_respository")).getEmail());
        assertTrue(map.getIntent().getSerializableExtra("gcm_message_repository") instanceof GcmMessageRepository);
    }

    @Test
    public void autoLoginWithAChangedPasswordFallsBackToLogin() {
        boot();
        String mail = newAccount("kim");
        typeAndLogin(openLogin(), mail, PASS);
        startNext(TutorialActivity.class);
        // Changing the password only in the server's store leaves the app's saved credentials
        // stale, so the next automatic login is refused.
        SERVER.store().accountByMail(mail).pass = "changed-elsewhere";

        start(null);
        startNext(LoginActivity.class);
        assertEquals("Sign-in with this account failed.", lastErrorToast());
        // The default -1 differs from 0, so this shows 0 was written to loggedin_type after the
        // refused login.
        assertEquals(0, PreferenceManager.getInt("loggedin_type", -1));
    }
}
