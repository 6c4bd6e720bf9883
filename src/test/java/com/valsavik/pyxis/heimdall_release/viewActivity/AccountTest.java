/*
 * Drives the account screens end to end under Robolectric against the SERVER host, whose store
 * records accounts, passwords and the last mail link sent to each address. Each test boots the
 * app, launches a screen with the intent a previous screen would give it, taps its views, and
 * follows the next started activity through landed and startNext. Accounts that must already exist
 * are created with the app's own HTTP clients through send, which waits for a success code.
 * Provider sign-in is completed by signIn, which answers the provider's result request with the
 * device account named by the heimdall.signin.account property.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.toastText;
import static com.valsavik.pyxis.heimdall_release.AppHost.text;
import static com.valsavik.pyxis.heimdall_release.AppHost.drawFrames;
import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.SIGNIN_ACCOUNT;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientFindPassword;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterOauth;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.RegisterOauthRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** OAuth login and sign-up, e-mail sign-up, find and reset password, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void oauthLoginWithEachProvider() {
        boot();
        // platforms and buttons are parallel arrays: index i is one provider and its button.
        String[] platforms = {"facebook", "google", "kakao", "line"};
        int[] buttons = {R.id.login_oauth_facebook_button_image, R.id.login_oauth_google_button_image,
                R.id.login_oauth_kakao_button_image, R.id.login_oauth_line_button_image};
        for (int i = 0; i < 4; i++) {
            // The account is created first, so the provider sign-in finds a known user and goes
            // straight on instead of asking to join.
            int uid = signedUp(platforms[i]);
            LoginActivity login = openLogin();
            signIn(login, buttons[i]);
            Intent next = landed();
            // The next screen receives the signed-in user under the extra key "user_respository",
            // spelled as the app uses it.
            assertEquals(uid, ((UserRepository) next.getSerializableExtra("user_respository")).getUid());
            assertEquals(i + 3, PreferenceManager.getInt("loggedin_type", 0));
        }
    }

    @Test
    public void oauthSignUpThenLogin() {
        boot();
        LoginActivity login = openLogin();
        // No account exists for this provider yet, so the sign-in leads to the OAuth join screen.
        signIn(login, R.id.login_oauth_line_button_image);
        JoinOAuthActivity join = startNext(JoinOAuthActivity.class);
        type(join, R.id.join_nickname, "liner01");
        type(join, R.id.join_email, "liner@example.com");
        // press scrolls the agreement box into view before tapping it, because the form is longer
        // than the screen.
        press(join, R.id.join_check_all_agreement);
        press(join, R.id.join_join_button);
        Intent next = landed();
        // A fresh OAuth sign-up lands on the tutorial.
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        Store.Account a = SERVER.store().accountByMail("liner@example.com");
        assertEquals("line", a.platform);
        // The server keeps the provider's user id, which is the device account that signIn used.
        assertEquals(SIGNIN_ACCOUNT, a.oauthUserId);
        assertEquals(a.uid, ((UserRepository) next.getSerializableExtra("user_respository")).getUid());
    }

    @Test
    public void emailSignUpWithDuplicatesThenMailLink() {
        boot();
        // The nickname and mail used below as duplicates are taken here by an earlier sign-up.
        register("taken01", "taken@example.com");
        LoginActivity login = openLogin();
        tap(login, R.id.login_join_button);
        JoinActivity join = startNext(JoinActivity.class);
        fillJoin(join, "taken01", "fresh@example.com", "secret123", "secret123");
        press(join, R.id.join_check_all_agreement);
        // Join sends a request, so the test waits for the server's toast or dialog.
        tapAndWait(join, R.id.join_join_button);
        assertEquals(join.getString(R.string.join_nickname_duplicate_text), toastText());
        // A rejected nickname is cleared from its field.
        assertEquals("", text(join, R.id.join_nickname));
        // The nickname is now free but the mail is taken, so the second duplicate message shows.
        fillJoin(join, "fresh01", "taken@example.com", "secret123", "secret123");
        tapAndWait(join, R.id.join_join_button);
        assertEquals(join.getString(R.string.join_email_duplicate_text), toastText());
        // Only the mail changes; the nickname typed before is kept.
        type(join, R.id.join_email, "fresh@example.com");
        tapAndWait(join, R.id.join_join_button);
        // The dialog asks the user to confirm their mail, and the account already exists on the
        // server but is not yet authorised.
        assertEquals(join.getString(R.string.join_authorization_email), dialogMessage());
        Store.Account a = SERVER.store().accountByMail("fresh@example.com");
        assertEquals("fresh01", a.name);
        assertFalse(a.authorised);
        // Opening the mail's link through the launcher screen is what authorises the account.
        openLink(SERVER.lastMailLink("fresh@example.com"));
        assertEquals(EmailAuthorizationActivity.class.getName(), landed().getComponent().getClassName());
        assertTrue(a.authorised);
    }

    @Test
    public void findPasswordSendsResetMail() {
        boot();
        register("hanna01", "hanna@example.com");
        LoginActivity login = openLogin();
        tap(login, R.id.login_search_password_button);
        FindPasswordActivity find = startNext(FindPasswordActivity.class);
        type(find, R.id.findpassword_email, "nobody@example.com");
        // An address with no account gets the failure toast, not the mail dialog.
        tapAndWait(find, R.id.findpassword_send_button);
        assertEquals(find.getString(R.string.findpassword_httpcomm_failed), toastText());
        type(find, R.id.findpassword_email, "hanna@example.com");
        tapAndWait(find, R.id.findpassword_send_button);
        assertEquals(find.getString(R.string.findpassword_send_email_popup_text), dialogMessage());
        // The reset mail's link points at the password_auth path that the reset screen is opened
        // from.
        assertTrue(SERVER.lastMailLink("hanna@example.com").contains("/password_auth?"));
    }

    @Test
    public void resetPasswordFromMailLinkThenLogin() {
        boot();
        String link = resetLink();
        // resetLink registered the account and had the reset mail sent; following its link opens
        // the reset screen.
        ResetPasswordActivity reset = resetScreen(link);
        type(reset, R.id.resetpassword_text, "newpass99");
        type(reset, R.id.resetpassword_confirm_text, "newpass99");
        tap(reset, R.id.resetpassword_send_button);
        LoginActivity login = startNext(LoginActivity.class);
        // The server already holds the new password, so the login with it below goes through.
        assertEquals("newpass99", SERVER.store().accountByMail("hanna@example.com").pass);
        type(login, R.id.login_email, "hanna@example.com");
        type(login, R.id.login_password, "newpass99");
        tap(login, R.id.login_login_button);
        assertEquals(TutorialActivity.class.getName(), landed().getComponent().getClassName());
    }

    @Test
    public void tutorialPagesAndButtons() {
        boot();
        LoginActivity login = openLogin();
        // A guest login lands on the tutorial; its intent is kept so the tutorial can be opened
        // twice with the same extras.
        tap(login, R.id.login_guest_button);
        Intent shown = landed();
        TutorialActivity tutorial = launch(TutorialActivity.class, new Intent(shown));
        ViewPager pager = tutorial.findViewById(R.id.tutorial_view_pager);
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.tutorial_welcome_login).getVisibility());
        tap(tutorial, R.id.tutorial_welcome_pass);
        // The pass button scrolls the pager, which moves only while frames are drawn; after 1200
        // ms of frames it rests on page index 3.
        drawFrames(tutorial, 1200);
        assertEquals(3, pager.getCurrentItem());
        tap(tutorial, R.id.tutorial_history_join);
        assertEquals(JoinActivity.class.getName(), landed().getComponent().getClassName());
        // Joining from the tutorial closes it.
        assertTrue(tutorial.isFinishing());
        tutorial = launch(TutorialActivity.class, new Intent(shown));
        tap(tutorial, R.id.tutorial_welcome_pass);
        drawFrames(tutorial, 1200);
        tap(tutorial, R.id.tutorial_history_start_btn);
        // The second path starts the app proper on the map and records that the tutorial was seen.
        assertEquals(MapActivity.class.getName(), landed().getComponent().getClassName());
        assertTrue(PreferenceManager.getBoolean("already_seen_tutorial", false));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void joinOAuthSendsBackIncompleteSignIns() {
        boot();
        // Three incomplete hand-overs: no repository at all, need_mail with no mail, and need_mail
        // with an empty mail and platform 0.
        RegisterOauthRepository noMail = oauthRepo("need_mail", null);
        RegisterOauthRepository noPlatform = oauthRepo("need_mail", "");
        noPlatform.setOauthPlatform(0);
        for (RegisterOauthRepository repo : new RegisterOauthRepository[] {null, noMail, noPlatform}) {
            // Reset per case so toastText reads this case's toast, not the previous one.
            ShadowToast.reset();
            JoinOAuthActivity join = launch(JoinOAuthActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), JoinOAuthActivity.class).putExtra("register_oauth_repository", repo));
            assertEquals(join.getString(R.string.join_httpcomm_failed), toastText());
            // Each case sends the user back to the login screen and closes the join screen.
            assertEquals(LoginActivity.class.getName(), landed().getComponent().getClassName());
            assertTrue(join.isFinishing());
        }
    }

    @Test
    public void joinOAuthLocksProviderMailAndAnswersDuplicates() {
        boot();
        register("taken01", "taken@example.com");
        JoinOAuthActivity join = launch(JoinOAuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinOAuthActivity.class)
                .putExtra("register_oauth_repository", oauthRepo("exist_mail", "taken@example.com")));
        EditText mail = join.findViewById(R.id.join_email);
        assertEquals("taken@example.com", mail.getText().toString());
        // The provider's mail is shown but cannot be edited.
        assertFalse(mail.isEnabled());
        type(join, R.id.join_nickname, "taken01");
        press(join, R.id.join_check_all_agreement);
        tapAndWait(join, R.id.join_join_button);
        // Both nickname and mail are taken, so one combined message is shown and the nickname is
        // cleared.
        assertEquals(join.getString(R.string.join_both_duplicate_text), toastText());
        assertEquals("", text(join, R.id.join_nickname));
        // Only the account registered earlier exists; the rejected join added none.
        assertEquals(1, SERVER.store().accounts.size());
    }

    @Test
    public void signUpFieldChecks() {
        boot();
        JoinActivity join = launch(JoinActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinActivity.class));
        // Each row is nickname, mail, password, confirmation and the name of the expected string
        // resource. Each row fills in more than the row before it, so the toast names the first
        // check that still fails: "abcd" gets the length error, while "abcde" passes on to the
        // mail checks.
        String[][] cases = {
                {"", "", "", "", "join_not_input_essentials_nickname"},
                {"ab_c", "", "", "", "join_nickname_hint_error_input_text"},
                {"abcd", "", "", "", "join_nickname_limit_error_text"},
                {"abcde", "", "", "", "join_not_input_essentials_email"},
                {"abcde", "a@b", "", "", "join_email_hint_error_unmatched_text"},
                {"abcde", "a@b.com", "", "", "join_not_input_essentials_password"},
                {"abcde", "a@b.com", "PASSWORD1", "", "join_password_hint_error_input_text"},
                {"abcde", "a@b.com", "secret123", "", "join_not_input_essentials_password"},
                {"abcde", "a@b.com", "secret123", "secret124", "join_password_confirm_hint_error_input_text"},
                {"abcde", "a@b.com", "secret123", "secret123", "join_not_check_essentials_agreement"}};
        for (String[] c : cases) {
            fillJoin(join, c[0], c[1], c[2], c[3]);
            ShadowToast.reset();
            // press, not tapAndWait, because each of these toasts is read straight after the tap
            // without waiting for the server.
            press(join, R.id.join_join_button);
            // The resource name from the table is turned into its id at run time.
            int id = join.getResources().getIdentifier(c[4], "string", join.getPackageName());
            // The assertion message carries the typed fields, so a failure shows which row broke.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], join.getString(id), toastText());
        }
        // No case reached the server, so no account was made.
        assertTrue(SERVER.store().accounts.isEmpty());
    }

    @Test
    public void resetPasswordChecksAndUsedLink() {
        boot();
        String link = resetLink();
        ResetPasswordActivity reset = resetScreen(link);
        // "short1" is refused by the password rule before the confirmation is checked.
        type(reset, R.id.resetpassword_text, "short1");
        tap(reset, R.id.resetpassword_send_button);
        assertEquals(reset.getString(R.string.join_password_hint_error_input_text), toastText());
        type(reset, R.id.resetpassword_text, "newpass99");
        // A mismatched confirmation gets its own message.
        type(reset, R.id.resetpassword_confirm_text, "newpass98");
        tap(reset, R.id.resetpassword_send_button);
        assertEquals(reset.getString(R.string.join_password_confirm_hint_error_input_text), toastText());
        type(reset, R.id.resetpassword_confirm_text, "newpass99");
        tap(reset, R.id.resetpassword_send_button);
        // A successful reset leads to the login screen.
        startNext(LoginActivity.class);
        // The same mail link is followed a second time.
        reset = resetScreen(link);
        type(reset, R.id.resetpassword_text, "again1234");
        type(reset, R.id.resetpassword_confirm_text, "again1234");
        tapAndWait(reset, R.id.resetpassword_send_button);
        // The used link is refused with the already-authenticated toast, and the user is sent to
        // the login screen.
        assertEquals(reset.getString(R.string.splash_already_authenticated), ShadowToast.getTextOfLatestToast());
        startNext(LoginActivity.class);
        // The refused second reset left the first new password in place.
        assertEquals("newpass99", SERVER.store().accountByMail("hanna@example.com").pass);
    }

    @Test
    public void providerSignInFailuresStayOnLogin() {
        boot();
        // With no device account set, each provider sign-in fails; the finally block restores the
        // property for later tests.
        System.clearProperty("heimdall.signin.account");
        try {
            int[] buttons = {R.id.login_oauth_facebook_button_image, R.id.login_oauth_kakao_button_image,
                    R.id.login_oauth_line_button_image};
            // messages runs parallel to buttons: kakao fails with the server-connection message,
            // the other two with the incorrect-login message.
            int[] messages = {R.string.login_incorrect_error, R.string.login_connect_server_error, R.string.login_incorrect_error};
            for (int i = 0; i < 3; i++) {
                LoginActivity login = openLogin();
                ShadowToast.reset();
                signIn(login, buttons[i]);
                // The failure arrives asynchronously, so the test waits for a toast before reading
                // it.
                waitUntil(() -> ShadowToast.getLatestToast() != null);
                assertEquals(login.getString(messages[i]), toastText());
                assertFalse(login.isFinishing());
                // A failed sign-in stores no login type.
                assertEquals(0, PreferenceManager.getInt("loggedin_type", 0));
            }
        } finally {
            System.setProperty("heimdall.signin.account", SIGNIN_ACCOUNT);
        }
    }

    // ---- helpers ----

    /** The login screen with the intent Splash gives it (StartTest covers that way). */
    private static LoginActivity openLogin() {
        // The extras match what the splash screen puts on its intent to the login screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("gcm_message_repository", new GcmMessageRepository())
                .putExtra("activity_stop", false).putExtra("from", "SplashActivity");
        return launch(LoginActivity.class, intent);
    }

    /** A deep link from a mail, opened by Android in the launcher screen. */
    private static void openLink(String link) {
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Taps a provider's button and does the provider screen's part: sign in the device account. */
    private static void signIn(LoginActivity login, int button) {
        tap(login, button);
        // Gives the tapped provider flow time to start its sign-in request.
        idle(600);
        ShadowActivity.IntentForResult req;
        // Started activities that name a component are the app's own screens and are skipped; an
        // intent without a component is the provider's request, and none at all means the provider
        // has no screen.
        do {
            req = shadowOf(login).getNextStartedActivityForResult();
        } while (req != null && req.intent.getComponent() != null);
        if (req == null) {
            return; // Google and Kakao sign in without a screen of their own
        }
        // Request code 1 is answered with a LINE result built from the request; any other code is
        // answered with a Facebook result.
        Intent answer = req.requestCode == 1 ? com.linecorp.linesdk.auth.LineLoginApi.resultIntent(req.intent)
                : com.facebook.login.LoginManager.resultIntent(req.intent);
        // Delivering RESULT_OK with that answer stands for the user finishing sign-in on the
        // provider's screen.
        shadowOf(login).receiveResult(req.intent, Activity.RESULT_OK, answer);
    }

    /** The next activity the app started by class, skipping provider screens; waits for it. */
    private static Intent landed() {
        // A one-slot array lets the lambda store the intent it polled.
        Intent[] in = new Intent[1];
        // Each poll takes the next started activity; intents with no component, such as provider
        // requests, are discarded until an app screen appears.
        waitUntil(() -> (in[0] = nextStarted()) != null && in[0].getComponent() != null);
        return in[0];
    }

    private static <T extends Activity> T startNext(Class<T> cls) {
        Intent in = landed();
        assertEquals(cls.getName(), in.getComponent().getClassName());
        // The screen is launched with the very intent the app started, so its extras come along.
        return launch(cls, in);
    }

    /** The user already signed up with this provider (through the app's own sign-up request). */
    private static int signedUp(String platform) {
        HttpClientRegisterOauth.RegisterOauthRequest r = new HttpClientRegisterOauth.RegisterOauthRequest();
        r.name = platform + "01";
        r.mail = platform + "@example.com";
        r.platform = platform;
        r.user_id = SIGNIN_ACCOUNT;
        // All three agreements are set to 1, as the join form requires them.
        r.terms_register_agreement = r.terms_private_agreement = r.terms_location_agreement = 1;
        send(c -> new HttpClientRegisterOauth(r, (http, res) -> c[0] = res.result.code).request());
        // The uid comes from the server's store, looked up by the mail just registered.
        return SERVER.store().accountByMail(r.mail).uid;
    }

    /** An e-mail account made earlier (through the app's own sign-up request). */
    private static void register(String name, String mail) {
        HttpClientRegister.RegisterRequest r = new HttpClientRegister.RegisterRequest();
        r.name = name;
        r.mail = mail;
        r.pass = "secret123";
        r.terms_register_agreement = r.terms_private_agreement = r.terms_location_agreement = 1;
        send(c -> new HttpClientRegister(r, (http, res) -> c[0] = res.result.code).request());
    }

    /** Runs one of the app's requests and waits for its answer, which must be a success. */
    private static void send(Consumer<int[]> request) {
        // -1 stands for no answer yet; any result code of zero or more ends the wait, and only 0
        // counts as success.
        int[] code = {-1};
        request.accept(code);
        waitUntil(() -> code[0] >= 0);
        assertEquals(0, code[0]);
    }

    /** A password_auth mail for an e-mail account, asked for through the app's own request. */
    private static String resetLink() {
        register("hanna01", "hanna@example.com");
        HttpClientFindPassword.FindPasswordRequest r = new HttpClientFindPassword.FindPasswordRequest();
        r.mail = "hanna@example.com";
        send(c -> new HttpClientFindPassword(r, (http, res) -> c[0] = res.result.code).request());
        return SERVER.lastMailLink(r.mail);
    }

    /** The mail link followed: Splash hands it to the reset screen. */
    private static ResetPasswordActivity resetScreen(String link) {
        openLink(link);
        return startNext(ResetPasswordActivity.class);
    }

    /** What LoginActivity hands JoinOAuthActivity after a provider sign-in the server does not know. */
    private static RegisterOauthRepository oauthRepo(String need, String mail) {
        RegisterOauthRepository repo = new RegisterOauthRepository();
        repo.setNeedOauthRegister(need);
        repo.setOauthEmail(mail);
        // Without a mail the provider's user id is the device account; with one, the mail serves
        // as the id and as the token's suffix.
        repo.setOauthUserId(mail == null || mail.isEmpty() ? SIGNIN_ACCOUNT : mail);
        repo.setOauthPlatform(6);
        repo.setOauthAccessToken("token-" + repo.getOauthUserId());
        return repo;
    }

    /** The user scrolls the view onto the screen, then taps it. */
    private static void press(Activity activity, int id) {
        View v = activity.findViewById(id);
        // Asking the view's parents to bring its whole rectangle on screen scrolls the form; the
        // short idle lets the scroll settle before the tap.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle(100);
        tap(activity, v);
    }

    private static void fillJoin(Activity join, String name, String mail, String pass, String confirm) {
        type(join, R.id.join_nickname, name);
        type(join, R.id.join_email, mail);
        type(join, R.id.join_password, pass);
        type(join, R.id.join_password_confirm, confirm);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Taps a button whose request goes to the server, and waits for the answer's toast or dialog. */
    private static void tapAndWait(Activity activity, int id) {
        // Clearing the last toast keeps an earlier one from ending the wait below at once.
        ShadowToast.reset();
        press(activity, id);
        // The answer shows either as a toast or as a dialog, so either one ends the wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        // The dialog's body text sits in the platform's standard message view.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }
}
