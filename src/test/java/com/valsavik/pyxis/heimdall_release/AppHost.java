package com.valsavik.pyxis.heimdall_release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.valsavik.pyxis.heimdall_release.gps.LocationService;
import com.valsavik.pyxis.heimdall_release.upload.FileUploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The host side of the tests: what Android and the outside world do for the app and no more.
 * It starts the stand-in server (before any app class reads its settings), grants the
 * permissions a user would grant, runs and binds the services the app starts, starts the
 * activities the app starts, and runs the main looper while the app's background work goes on.
 */
public final class AppHost {
    /** The account the sign-in stand-ins sign in (a number, as Kakao ids are). */
    public static final String SIGNIN_ACCOUNT = "24680";
    public static final StandInServer SERVER;

    static {
        System.setProperty("heimdall.signin.account", SIGNIN_ACCOUNT);
        SERVER = StandInServer.startShared();
    }

    public static LocationService sLocationService;
    public static FileUploadService sFileUploadService;

    private AppHost() {
    }

    /**
     * A fresh device: server state cleared, the user's permission answers given, a location fix
     * in the platform, and the app's services running and bindable as Android would run them.
     */
    public static Application boot() {
        SERVER.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
                permission.CAMERA, permission.RECORD_AUDIO, permission.GET_ACCOUNTS,
                permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE);
        giveLocation(37.5665, 126.9780);
        sLocationService = runService(LocationService.class);
        sFileUploadService = runService(FileUploadService.class);
        return app;
    }

    /** Android creates a service the app started and hands its binder to those that bind it. */
    public static <T extends Service> T runService(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        ServiceController<T> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                controller.get().onBind(intent));
        return controller.get();
    }

    /** A fix from the device's GPS and network providers. */
    public static void giveLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(location);
        }
    }

    /** Runs the main looper (its clock moving on) until the condition holds, at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the looper clock run on for the given time (delayed posts, toasts, dialogs). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and runs it as Android would. */
    public static <T extends Activity> T startNext(Class<T> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> (found[0] = nextStarted()) != null);
        assertEquals(cls.getName(), found[0].getComponent().getClassName());
        return launch(cls, found[0]);
    }

    /** Android creates, starts and resumes the activity with this intent, then lets touches in. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(600);
        return activity;
    }

    /** A finger tap on the view: down and up at its centre, through the activity's window. */
    public static void tap(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull("no view " + viewId, view);
        tap(activity, view);
    }

    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * Android draws the window's frames while the clock runs on (Robolectric draws none), so
     * animations that move on each drawn frame (a drawer sliding open, a pager settling) go on.
     */
    public static void drawFrames(Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            decor.draw(canvas);
        }
    }

    /** The text a TextView of the activity shows. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the last toast: the app's own toast view's text, or a plain toast's text. */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        View view = toast == null || toast.getView() == null ? null
                : toast.getView().findViewById(R.id.toast_message_text);
        return view != null ? ((android.widget.TextView) view).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
