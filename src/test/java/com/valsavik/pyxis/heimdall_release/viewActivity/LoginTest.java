package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.pyxis.heimdall_release.AppHost;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.base.HttpClientSession;
import com.valsavik.pyxis.heimdall_release.login.AuthManager;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Email login, guest login, logout; the login failure codes and the stored session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The password given to every account these helpers create; the first test also expects it
     * back from encrypted storage.
     */
    public static final String PASS = "secret12";

    /** Signs up through the server the way the sign-up screen does; the mail link is not yet followed. */
    public static String signUp(String name) {
        HttpClientRegister.RegisterRequest req = new HttpClientRegister.RegisterRequest();
        req.name = name;
        req.mail = name + "@mail.example";
        req.pass = PASS;
        // The chained assignment sets all three agreement flags to 1.
        req.terms_register_agreement = req.terms_private_agreement = req.terms_location_agreement = 1;
        // The one-element array lets the callback write the result. -1 means no answer yet, so the
        // wait ends at the first code of 0 or more, and 0 is success.
        int[] code = {-1};
        new HttpClientRegister(req, (http, res) -> code[0] = res.result.code).request();
        waitUntil(() -> code[0] >= 0);
        assertEquals(0, code[0]);
        return req.mail;
    }

    /** An e-mail account signed up and authorised through its mail link (the app's AuthManager). */
    public static String newAccount(String name) {
        String mail = signUp(name);
        // The server records the link it mailed. Its uid, timestamp and hashed_pass query
        // parameters are what registerAuth takes.
        Uri link = Uri.parse(SERVER.lastMailLink(mail));
        // Stays null until a listener fires. A failure is stored as "failed <type>", so a failing
        // assertion shows the type.
        String[] done = {null};
        new AuthManager(RuntimeEnvironment.getApplication(), new AuthManager.AuthListener() {
            @Override public void onAuthFailed(int type) { done[0] = "failed " + type; }
            @Override public void onAuthSuccess(String type) { done[0] = type; }
        }).registerAuth(link.getQueryParameter("uid"), link.getQueryParameter("timestamp"), link.getQueryParameter("hashed_pass"));
        waitUntil(() -> done[0] != null);
        assertEquals("register_auth", done[0]);
        return mail;
    }

    /** The login screen as the splash opens it. */
    public static LoginActivity openLogin() {
        // The repository extra matches what the splash puts in the intent.
        return launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("gcm_message_repository", new GcmMessageRepository()));
    }

    /** Types mail and password into the login screen and taps the login button. */
    public static void typeAndLogin(LoginActivity login, String mail, String pass) {
        ((EditText) login.findViewById(R.id.login_email)).setText(mail);
        ((EditText) login.findViewById(R.id.login_password)).setText(pass);
        tap(login, R.id.login_login_button);
    }

    /** A fresh user logged in by e-mail on a fresh device, past the tutorial, on the map. */
    public static MapActivity loginToMap(String name) {
        // boot gives a fresh device, so the first login after sign-up opens the tutorial and only
        // the second opens the map.
        boot();
        String mail = newAccount(name);
        typeAndLogin(openLogin(), mail, PASS);
        startNext(TutorialActivity.class);
        typeAndLogin(openLogin(), mail, PASS);
        return startNext(MapActivity.class);
    }

    /** The text of the last error toast the app showed (its own toast layout), or null. */
    public static String lastErrorToast() {
        // Returns null when there is no toast, or when the toast has no custom view, because only
        // the app's own layout holds toast_message_text.
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message_text)).getText().toString();
    }

    private static Store.Session sessionOf(String mail) {
        int uid = SERVER.store().accountByMail(mail).uid;
        // Each login adds a session for the uid. reduce((a, b) -> b) keeps the last one the values
        // iterator yields, and get() fails when there is none.
        return SERVER.store().sessions.values().stream().filter(s -> s.uid == uid).reduce((a, b) -> b).get();
    }

    @Test
    public void emailLoginOpensTutorialFirstThenMapAndStoresTheSession() {
        boot();
        String mail = newAccount("ann");
        typeAndLogin(openLogin(), mail, PASS);
        startNext(TutorialActivity.class);
        Store.Session session = sessionOf(mail);
        // The cookie has the form name=id, for example "SESS=abc" for name SESS and id abc.
        assertEquals(session.name + "=" + session.id, HttpClientSession.getSessionCookie());
        assertEquals(session.token, HttpClientSession.getCsrfToken());
        // kept for the next start, encrypted: the cookie, the CSRF token and the password
        assertEquals(session.name + "=" + session.id, PreferenceManager.getEncryptString("cookie", null));
        assertEquals(session.token, PreferenceManager.getEncryptString("csrfToken", null));
        assertEquals(PASS, PreferenceManager.getEncryptString("loggedin_password", null));
        // The raw preference dump must not contain the session id, the token or the password in
        // plain text.
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("Heimdall_Preference", 0).getAll().toString();
        assertFalse(raw.contains(session.id) || raw.contains(session.token) || raw.contains(PASS));
        // 2 is the value stored after an email login; the guest test expects 1 and a failed login
        // leaves 0.
        assertEquals(2, PreferenceManager.getInt("loggedin_type", 0));

        typeAndLogin(openLogin(), mail, PASS);
        MapActivity map = startNext(MapActivity.class);
        assertNotNull(map.getIntent().getSerializableExtra("gcm_message_repository"));
        assertEquals(mail, ((UserRepository) map.getIntent().getSerializableExtra("user_respository")).getEmail());
    }

    @Test
    public void loginFailureCodesShowTheLoginErrorAndClearTheStoredLogin() {
        boot();
        String mail = newAccount("bob");
        LoginActivity login = openLogin();
        // A wrong password must bring the generic login error.
        typeAndLogin(login, mail, "wrong-pass");            // 106
        waitUntil(() -> "Wrong email or password.".equals(lastErrorToast()));
        // Defaulting to -1 tells a stored 0 apart from a missing key.
        assertEquals(0, PreferenceManager.getInt("loggedin_type", -1));
        Toast first = ShadowToast.getLatestToast();

        String unconfirmed = signUp("cid");
        // Without the reset, the first toast already carries the same text, and the wait below
        // would pass at once.
        ShadowToast.reset();
        typeAndLogin(login, unconfirmed, PASS);                // 108: mail link not yet followed
        waitUntil(() -> "Wrong email or password.".equals(lastErrorToast()));
        // The app's new error toast cancels the earlier one.
        assertTrue("the new message replaces the one before", shadowOf(first).isCancelled());
        assertFalse(login.isFinishing());
        // Neither failure may start another screen.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void guestLoginOpensTutorialAsGuest() {
        boot();
        tap(openLogin(), R.id.login_guest_button);
        startNext(TutorialActivity.class);
        assertTrue(PreferenceManager.getBoolean("guest", false));
        assertEquals(1, PreferenceManager.getInt("loggedin_type", 0));
        // boot left the store empty, so the guest is the only account and the first value.
        Store.Account guest = SERVER.store().accounts.values().iterator().next();
        assertEquals("guest", guest.platform);
        assertTrue(SERVER.store().sessions.values().stream().anyMatch(s -> s.uid == guest.uid));

        // A launcher start keeps the guest flag and leads to the tutorial again.
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        startNext(TutorialActivity.class);
        assertTrue(PreferenceManager.getBoolean("guest", false));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void logoutFromTheMapDrawerReturnsToLogin() {
        MapActivity map = loginToMap("eve");
        // Takes the session id that follows "=" in the cookie.
        String session = HttpClientSession.getSessionCookie().split("=")[1];
        tap(map, R.id.map_profile_menu_button);
        // Draws frames for 600 before the logout menu item is tapped.
        AppHost.drawFrames(map, 600);
        tap(map, R.id.map_mypage_logout_menu);
        LoginActivity login = startNext(LoginActivity.class);
        assertTrue(map.isFinishing());
        // Logging out must delete the session on the server, not only on the device.
        assertFalse(SERVER.store().sessions.containsKey(session));
        assertEquals(0, PreferenceManager.getInt("loggedin_type", -1));
        assertNotNull(login.findViewById(R.id.login_login_button));
    }
}
