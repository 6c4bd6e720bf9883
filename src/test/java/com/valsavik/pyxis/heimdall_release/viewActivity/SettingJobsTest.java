/*
 * Drives the settings screens end to end under Robolectric, against the SERVER store that AppHost
 * exposes. Each test registers a user through the app's own HTTP clients, then walks splash,
 * login, tutorial and the map drawer to the settings hub inside loginAndOpenSettings. It then taps
 * rows and checks the started intents, toasts, PreferenceManager values and the server store.
 * Robolectric only records activities the app starts, so the tests pick them up with startNext or
 * nextStarted after each tap and build them by hand where a result must flow back. Checks must
 * therefore follow the tap that queued the intent they read.
 */
package com.valsavik.pyxis.heimdall_release.viewActivity;

import static com.valsavik.pyxis.heimdall_release.AppHost.toastText;
import static com.valsavik.pyxis.heimdall_release.AppHost.text;
import static com.valsavik.pyxis.heimdall_release.AppHost.SERVER;
import static com.valsavik.pyxis.heimdall_release.AppHost.boot;
import static com.valsavik.pyxis.heimdall_release.AppHost.idle;
import static com.valsavik.pyxis.heimdall_release.AppHost.launch;
import static com.valsavik.pyxis.heimdall_release.AppHost.nextStarted;
import static com.valsavik.pyxis.heimdall_release.AppHost.startNext;
import static com.valsavik.pyxis.heimdall_release.AppHost.tap;
import static com.valsavik.pyxis.heimdall_release.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.soundcloud.android.crop.CropImageActivity;
import com.valsavik.pyxis.heimdall_release.AppHost;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegister;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterAuth;
import com.valsavik.pyxis.heimdall_release.httpComm.HttpClientRegisterOauth;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings hub and its screens, reached from the map's drawer after a login through
 * the app, against the stand-in server; then the field checks and error answers they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * One account is used for everything: registration, the login form, the leave password and
     * every accountByMail lookup.
     */
    private static final String MAIL = "settings.user@example.com", PASS = "secret-pass";

    /**
     * Switches two toggles, opens every navigation row, resets the tutorial and closes the hub,
     * then reads back what was stored.
     */
    @Test
    public void settingsHubSavesTogglesShowsVersionOpensRowsAndResetsTutorial() {
        ActivityController<SettingActivity> controller = loginAndOpenSettings();
        SettingActivity hub = controller.get();
        assertEquals("1.0.0", text(hub, R.id.setting_client_version_text));
        assertEquals(MAIL, text(hub, R.id.setting_my_account_id_text));

        tapRow(hub, R.id.setting_notification_new);
        tapRow(hub, R.id.setting_mobile_data_use);
        // Two parallel arrays of six entries each; index i pairs a row with the screen its tap
        // must start.
        int[] rows = {R.id.setting_my_account_id, R.id.setting_my_account_verification, R.id.setting_support_send_opinion,
                R.id.setting_support_terms, R.id.setting_support_license, R.id.setting_support_leave};
        Class<?>[] screens = {SettingMyAccountActivity.class, EmailAuthorizationActivity.class, SettingSendOpinionActivity.class,
                SettingTermsActivity.class, SettingLicenseActivity.class, SettingLeaveInformationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tapRow(hub, rows[i]);
            // Each tap must queue exactly the matching screen as the next started intent, or the
            // pairing for the following rows breaks.
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        tapRow(hub, R.id.setting_support_language);
        // The language row hands off to the system locale settings, so it is matched by action
        // rather than by component class.
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, nextStarted().getAction());

        tapRow(hub, R.id.setting_support_reset_tutorial);
        // Resetting only happens after the confirm dialog's positive button, and idle(100) lets
        // that click's work run before the preference is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The default is true, so only a stored false passes.
        assertFalse(PreferenceManager.getBoolean("already_seen_tutorial", true));
        assertEquals(hub.getString(R.string.setting_support_reset_tutorial_toast_text), toastText());

        tapRow(hub, R.id.setting_close);
        assertTrue(hub.isFinishing());
        // Preferences are read only after the hub is paused, stopped and destroyed, so the test
        // passes whether the hub writes them on tap or during teardown.
        controller.pause().stop().destroy();
        // Each default is the opposite of the expected value, so a missing key fails. Tapping
        // flips news_notice and use_mobile to false, while upload_notice must read true.
        assertFalse(PreferenceManager.getBoolean("news_notice", true));
        assertFalse(PreferenceManager.getBoolean("use_mobile", true));
        assertTrue(PreferenceManager.getBoolean("upload_notice", false));
    }

    @Test
    public void myAccountCropsPickedImageAndUploadsItToS3() throws Exception {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_my_account_id);
        SettingMyAccountActivity account = startNext(SettingMyAccountActivity.class);
        pickAndCropPhoto(account);

        // The app asks for the bucket, then TransferUtility's service puts the file in S3.
        Intent transfer = waitForService(TransferService.class);
        // Robolectric does not run started services, so the captured intent builds
        // TransferService, and onStartCommand runs with flags 0 and start id 1.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
        int uid = SERVER.store().accountByMail(MAIL).uid;
        // With uid 7 the key is "heimdall-profile/7/heimdall_profile_image.jpg".
        String key = "heimdall-profile/" + uid + "/heimdall_profile_image.jpg";
        waitUntil(() -> SERVER.store().objects.containsKey(key));
        assertEquals(key, SERVER.store().accountByMail(MAIL).imageKey);
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result shows a real
        // image was stored.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(SERVER.store().objects.get(key))));
    }

    @Test
    public void introductionIsSavedOnServer() {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_my_account_id);
        SettingMyAccountActivity account = startNext(SettingMyAccountActivity.class);
        tap(account, R.id.setting_my_account_introduction);
        SettingIntroductionActivity intro = startNext(SettingIntroductionActivity.class);
        ((EditText) intro.findViewById(R.id.setting_my_account_introduction_input)).setText("I film harbours");
        tap(intro, R.id.setting_introduction_done);
        // The screen finishes once the request completes, so waiting on isFinishing orders the
        // server and toast checks after it.
        waitUntil(intro::isFinishing);
        assertEquals("I film harbours", SERVER.store().accountByMail(MAIL).statement);
        assertEquals(intro.getString(R.string.setting_my_account_introduction_toast_text), toastText());
        // Besides the server, the text is also kept locally under "user_desc_desc".
        assertEquals("I film harbours", PreferenceManager.getString("user_desc_desc", ""));
    }

    @Test
    public void opinionIsSentToServer() {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_support_send_opinion);
        SettingSendOpinionActivity opinion = startNext(SettingSendOpinionActivity.class);
        ((EditText) opinion.findViewById(R.id.setting_support_send_opinion_title)).setText("Map");
        ((EditText) opinion.findViewById(R.id.setting_support_send_opinion_description)).setText("Zoom is slow");
        tap(opinion, R.id.setting_support_send_opinion_done);
        waitUntil(opinion::isFinishing);
        // The first stored opinion is checked, so the store is expected to hold only this test's
        // entry.
        assertEquals("Zoom is slow", SERVER.store().opinions.get(0).description);
        assertEquals(opinion.getString(R.string.setting_support_send_opinion_toast_text), toastText());
    }

    @Test
    public void leaveWithPasswordRemovesAccountAndOpensLogin() {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_support_leave);
        SettingLeaveInformationActivity info = startNext(SettingLeaveInformationActivity.class);
        tap(info, R.id.setting_support_leave_leave);
        SettingLeaveConfirmActivity confirm = startNext(SettingLeaveConfirmActivity.class);
        ((EditText) confirm.findViewById(R.id.setting_support_leave_password)).setText(PASS);
        tap(confirm, R.id.setting_support_leave_confirm);
        // The removal only goes ahead after the confirm dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Login starts a new task, so Back cannot return to the removed account's screens.
        assertTrue((startNext(LoginActivity.class).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // accountByMail returns null once the account is gone.
        assertEquals(null, SERVER.store().accountByMail(MAIL));
        assertEquals(confirm.getString(R.string.setting_support_leave_toast_text), toastText());
    }

    @Test
    public void leaveAsFacebookUserRemovesAccountAndOpensLogin() {
        SettingActivity hub = loginAndOpenSettings("facebook").get();
        tapRow(hub, R.id.setting_support_leave);
        SettingLeaveInformationActivity info = startNext(SettingLeaveInformationActivity.class);
        tap(info, R.id.setting_support_leave_leave);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        startNext(LoginActivity.class);
        assertEquals(null, SERVER.store().accountByMail(MAIL));
        assertEquals(info.getString(R.string.setting_support_leave_toast_text), toastText());
    }

    @Test
    public void termsAndLicenceShowAndCloseWithBack() {
        boot();
        // A bare null would make putExtra ambiguous between overloads; the Serializable cast picks
        // one and stores a null "user_respository" extra.
        SettingTermsActivity terms = launch(SettingTermsActivity.class, new Intent().putExtra("user_respository", (Serializable) null));
        assertTrue(terms.findViewById(R.id.setting_support_terms_subtitle_text1).isShown());
        tap(terms, R.id.setting_support_terms_back);
        assertTrue(terms.isFinishing());
        SettingLicenseActivity licence = launch(SettingLicenseActivity.class, new Intent().putExtra("user_respository", (Serializable) null));
        assertTrue(licence.findViewById(R.id.setting_support_license_text).isShown());
        tap(licence, R.id.setting_support_license_back);
        assertTrue(licence.isFinishing());
    }

    @Test
    public void guestIsRefusedAccountRows() {
        SettingActivity hub = loginAndOpenSettings("guest").get();
        for (int row : new int[] {R.id.setting_my_account_id, R.id.setting_my_account_verification, R.id.setting_support_leave}) {
            tapRow(hub, row);
            assertEquals(null, nextStarted());
            assertEquals(hub.getString(R.string.setting_guest_user_none_permission), toastText());
        }
    }

    @Test
    public void opinionNeedsTitleAndDescription() {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_support_send_opinion);
        SettingSendOpinionActivity opinion = startNext(SettingSendOpinionActivity.class);
        // With both fields empty, the title error comes first; filling the title alone moves on to
        // the description error.
        tap(opinion, R.id.setting_support_send_opinion_done);
        assertEquals(opinion.getString(R.string.setting_support_send_opinion_title_error_toast_text), toastText());
        ((EditText) opinion.findViewById(R.id.setting_support_send_opinion_title)).setText("Map");
        tap(opinion, R.id.setting_support_send_opinion_done);
        assertEquals(opinion.getString(R.string.setting_support_send_opinion_description_error_toast_text), toastText());
        // idle(1000) gives any request started by mistake time to reach the server before the
        // store is checked.
        idle(1000);
        assertTrue(SERVER.store().opinions.isEmpty());
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void leaveNeedsTheRightPassword() {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_support_leave);
        tap(startNext(SettingLeaveInformationActivity.class), R.id.setting_support_leave_leave);
        SettingLeaveConfirmActivity confirm = startNext(SettingLeaveConfirmActivity.class);
        // An empty password is rejected on the device with its own toast, before any dialog
        // appears.
        tap(confirm, R.id.setting_support_leave_confirm);
        assertEquals(confirm.getString(R.string.setting_support_leave_password_error_toast_text), toastText());
        ((EditText) confirm.findViewById(R.id.setting_support_leave_password)).setText("wrong-pass");
        tap(confirm, R.id.setting_support_leave_confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password passes the dialog and is refused by the server. That answer arrives
        // later, so the test waits for the toast instead of asserting at once.
        waitUntil(() -> confirm.getString(R.string.setting_support_leave_auth_error_toast_text).equals(toastText()));
        assertNotNull(SERVER.store().accountByMail(MAIL));
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void expiredSessionShowsServerErrorAndKeepsScreens() throws Exception {
        SettingActivity hub = loginAndOpenSettings().get();
        tapRow(hub, R.id.setting_my_account_id);
        SettingMyAccountActivity account = startNext(SettingMyAccountActivity.class);
        tap(account, R.id.setting_my_account_introduction);
        SettingIntroductionActivity intro = startNext(SettingIntroductionActivity.class);
        // Clearing the server's sessions makes the logged-in user's next request fail without
        // leaving the screen.
        SERVER.store().sessions.clear();
        ((EditText) intro.findViewById(R.id.setting_my_account_introduction_input)).setText("I film harbours");
        tap(intro, R.id.setting_introduction_done);
        waitUntil(() -> intro.getString(R.string.watch_server_error).equals(toastText()));
        // The statement stays null because the refused request changed nothing on the server.
        assertEquals(null, SERVER.store().accountByMail(MAIL).statement);
        assertFalse(intro.isFinishing());

        // A refused profile image is dropped on the device too.
        tap(intro, R.id.setting_introduction_back);
        // The account screen is still alive behind the introduction, so the photo flow runs on it
        // again under the same dead session.
        pickAndCropPhoto(account);
        waitUntil(() -> account.getString(R.string.setting_support_send_opinion_connect_server_error).equals(toastText()));
        // The cropped image file must not remain in the app's base directory after the upload is
        // refused.
        assertFalse(new File(StaticValue.BASE_DIRECTORY, "heimdall_profile_image.jpg").exists());
    }

    // ---- host steps ----

    private ActivityController<SettingActivity> loginAndOpenSettings() {
        // The default path is a mail login with a registered account.
        return loginAndOpenSettings("mail");
    }

    /**
     * A fresh user (signed up through the app's clients) logs in by "mail", through the
     * "facebook" sign-in screen as the stand-in's account, or as a "guest", and opens settings
     * from the map's drawer.
     */
    private ActivityController<SettingActivity> loginAndOpenSettings(String how) {
        boot();
        // A guest registers nothing; only the mail and facebook paths create the account first.
        if (how.equals("facebook")) registerFacebook(); else if (how.equals("mail")) register();
        // A launcher intent starts the splash screen as a home-screen tap would.
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        LoginActivity login = startNext(LoginActivity.class);
        if (how.equals("facebook")) {
            tap(login, R.id.login_oauth_facebook_button_image);
            // The sign-in screen is started for a result. It must also be the next plain started
            // intent, and its RESULT_OK answer is then fed back to the login screen.
            Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(signIn, nextStarted());
            shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, com.facebook.login.LoginManager.resultIntent(signIn));
        } else if (how.equals("guest")) {
            tap(login, R.id.login_guest_button);
        } else {
            ((EditText) login.findViewById(R.id.login_email)).setText(MAIL);
            ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
            tap(login, R.id.login_login_button);
        }
        TutorialActivity tutorial = startNext(TutorialActivity.class);
        tap(tutorial, R.id.tutorial_welcome_pass);
        // The pass button slides the tutorial on; settle lets that slide finish so the start
        // button is in place before the tap.
        settle(tutorial);
        tap(tutorial, R.id.tutorial_history_start_btn);
        MapActivity map = startNext(MapActivity.class);
        tap(map, R.id.map_profile_menu_button);
        settle(map);
        // A guest's drawer shows a different settings button than a logged-in user's.
        tapRow(map, how.equals("guest") ? R.id.map_mypage_guest_layer_setting_button : R.id.map_mypage_setting_menu);
        // A one-element array lets the lambda store the intent it found, since lambdas can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = nextStarted()) != null);
        assertEquals(SettingActivity.class.getName(), found[0].getComponent().getClassName());
        // The hub is built from the captured intent, and setup runs create, start and resume. The
        // controller is returned so tests can drive the rest of its lifecycle.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, found[0]).setup();
        // idle(600) gives the hub time to fill its views before callers read them.
        idle(600);
        return controller;
    }

    private static void register() {
        HttpClientRegister.RegisterRequest req = new HttpClientRegister.RegisterRequest();
        req.name = "settingsUser";
        req.mail = MAIL;
        req.pass = PASS;
        // The chained assignment sets all three agreement flags to 1.
        req.terms_register_agreement = req.terms_private_agreement = req.terms_location_agreement = 1;
        boolean[] done = new boolean[1];
        // The callback ignores the code and data; it only marks the request as finished.
        new HttpClientRegister(req, (code, data) -> done[0] = true).request();
        waitUntil(() -> done[0]);
        // The verification link last mailed to MAIL supplies the uid, timestamp and hashed pass.
        // Integer.parseInt throws NumberFormatException if a parameter is missing.
        Uri link = Uri.parse(SERVER.store().lastMailLink(MAIL));
        HttpClientRegisterAuth.RegisterAuthRequest auth = new HttpClientRegisterAuth.RegisterAuthRequest();
        auth.uid = Integer.parseInt(link.getQueryParameter("uid"));
        auth.timestamp = Integer.parseInt(link.getQueryParameter("timestamp"));
        auth.hashed_pass = link.getQueryParameter("hashed_pass");
        // The flag is cleared before the second request, or the next wait would pass at once.
        done[0] = false;
        new HttpClientRegisterAuth(auth, (code, data) -> done[0] = true).request();
        waitUntil(() -> done[0]);
    }

    private static void registerFacebook() {
        HttpClientRegisterOauth.RegisterOauthRequest req = new HttpClientRegisterOauth.RegisterOauthRequest();
        req.name = "settingsFan";
        req.mail = MAIL;
        req.platform = "facebook";
        // user_id takes AppHost.SIGNIN_ACCOUNT, and unlike register no mailed verification step
        // follows.
        req.user_id = AppHost.SIGNIN_ACCOUNT;
        req.terms_register_agreement = req.terms_private_agreement = req.terms_location_agreement = 1;
        boolean[] done = new boolean[1];
        new HttpClientRegisterOauth(req, (code, data) -> done[0] = true).request();
        waitUntil(() -> done[0]);
    }

    /** The user picks a photo from the gallery and crops it on android-crop's own screen. */
    private static void pickAndCropPhoto(SettingMyAccountActivity account) throws Exception {
        tap(account, R.id.setting_my_account_profile_camera);

        // The gallery answers the pick with the user's photo.
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo is a 400 by 300 RGB PNG, which TYPE_INT_RGB leaves all black, written to the
        // public pictures folder.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Its file URI is handed back as the gallery's pick result.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // android-crop's own screen crops it; its result goes back to the account screen.
        Intent cropIntent = shadowOf(account).getNextStartedActivityForResult().intent;
        // Robolectric does not start the crop screen, so it is built by hand from the intent the
        // account screen queued.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // its loading job is done
        tap(crop, com.soundcloud.android.crop.R.id.btn_done);
        waitUntil(crop::isFinishing);
        // The crop screen's own result code and data go back as the account screen's activity
        // result.
        shadowOf(account).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The next service the app started, as Android would hand it on. */
    private static Intent waitForService(Class<?> cls) {
        Intent[] found = new Intent[1];
        // Started services are consumed in order until one matches cls, so any other service
        // intent ahead of it is dropped.
        waitUntil(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && found[0].getComponent().getClassName().equals(cls.getName()));
        return found[0];
    }

    /** The user scrolls the row into view and taps it. */
    private static void tapRow(Activity activity, int id) {
        View row = activity.findViewById(id);
        // Passing true asks the parents to scroll at once, and idle(100) lets that scroll apply
        // before the tap.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        idle(100);
        tap(activity, row);
    }

    /** Android draws frames while a scroll or slide runs on; the views settle where it ends. */
    private static void settle(Activity activity) {
        idle(500);
        View decor = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap of its size forces a draw pass. Bitmap.createBitmap
        // throws IllegalArgumentException if the width or height is 0, so the window must already
        // be laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

}
