/*
 * Application subclass that sets up process-wide state once per start. It records whether the
 * installed package is debuggable and publishes the application context and its own instance
 * through static fields. It tracks live activities through lifecycle callbacks, starts the upload
 * and location services when they are not already running, and initializes the Kakao SDK.
 * getMainAppApplication throws until onCreate has stored the instance. destroyAllActivity finishes
 * every activity still tracked.
 */
package com.valsavik.pyxis.heimdall_release;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.valsavik.pyxis.heimdall_release.gps.LocationService;
import com.valsavik.pyxis.heimdall_release.oauth.KakaoSDKAdapter;
import com.valsavik.pyxis.heimdall_release.upload.FileUploadService;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.kakao.auth.KakaoSDK;

import java.util.ArrayList;

public class MainApp extends Application {
    /**
     * False from class loading until onCreate replaces it with the package's debuggable flag, so
     * code that reads it earlier sees false.
     */
    public static boolean DEBUG;
    public static Context mMainAppContext;

    /**
     * Volatile so the assignment in onCreate and the reset in onTerminate are visible to any
     * thread reading through getMainAppApplication.
     */
    private static volatile MainApp mMainAppApplication = null;

    private Application.ActivityLifecycleCallbacks mActivityLifeCallback;
    /**
     * Holds strong references to every activity created and not yet destroyed, in creation order.
     */
    private ArrayList<Activity> mActivityList;

    static {
        DEBUG = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DEBUG = isDebuggable(this);
        mMainAppContext = getApplicationContext();

        /* アプリ起動するとActivityが生成順のリストを作成 */
        mActivityList = new ArrayList<>();
        // Activities are appended in creation order. Entries are removed when the activity is
        // destroyed or by destroyAllActivity, and the other callbacks just log.
        mActivityLifeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mActivityList.add(activity);
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogManager.debug(activity.getClass().getSimpleName() + " ActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
                LogManager.debug(activity.getClass().getSimpleName() + " ActivityDestroyed");
            }
        };

        // Registered only after the list exists, because onActivityCreated adds to it as soon as
        // callbacks start arriving.
        registerActivityLifecycleCallbacks(mActivityLifeCallback); // Activityの生成をおさえる

        // From here on getMainAppApplication returns this instance instead of throwing;
        // onTerminate clears it again.
        mMainAppApplication = this;

        startAppServices();

        KakaoSDK.init(new KakaoSDKAdapter());

    }


    /**
     * Tests FLAG_DEBUGGABLE in this package's ApplicationInfo: a set bit makes the AND nonzero and
     * the result true. If the lookup throws NameNotFoundException, the initial true is returned,
     * so a failed lookup counts as debuggable.
     */
    private boolean isDebuggable(Context context) {
        boolean debuggable = true;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
        }

        return debuggable;
    }

    @Override
    public void onTerminate() {
        // Cleared first so that getMainAppApplication throws from this point on.
        mMainAppApplication = null;

        if (mActivityLifeCallback != null) {
            unregisterActivityLifecycleCallbacks(mActivityLifeCallback);
            mActivityLifeCallback = null;
        }

        super.onTerminate();
    }

    /**
     * Makes one pass over the running services, noting whether FileUploadService and
     * LocationService appear by fully qualified class name, then starts each one that was not
     * found; when both are running nothing is started.
     */
    private void startAppServices() {
        boolean uploadServiceRunning = false;
        boolean locationServiceRunning = false;

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        Log.e("startAppServices","startAppServices");
        // Integer.MAX_VALUE asks for every entry; on Android 8.0 and later the system lists only
        // this app's own services, which is all the name checks need.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.e("startAppServices","service name : " + service.service.getClassName());
            if (FileUploadService.class.getName().equals(service.service.getClassName())) {
                uploadServiceRunning = true;
            }

            if (LocationService.class.getName().equals(service.service.getClassName())) {
                locationServiceRunning = true;
            }

        }


        if (!uploadServiceRunning) {
            // 未起動時のみスタートする
            Intent intent = new Intent(this, FileUploadService.class);

            // From Android 8.0 a background start must go through startForegroundService, and the
            // started service then has to call startForeground promptly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

        if(!locationServiceRunning) {
            Intent intent       = new Intent(this, LocationService.class);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }



    /**
     * Asks every tracked activity to finish and empties the list at once; finish() does not
     * destroy synchronously, so later onActivityDestroyed calls remove entries already gone, which
     * ArrayList.remove simply ignores.
     */
    public void destroyAllActivity() {
        for (Activity activity : mActivityList) {
            activity.finish();
        }
        mActivityList.clear();
    }

    public static Context getMainAppContext() {
        return mMainAppContext;
    }

    /**
     * Throws IllegalStateException whenever no instance is stored, that is before onCreate has run
     * or after onTerminate.
     */
    public static MainApp getMainAppApplication() {
        if (mMainAppApplication == null) {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }
        return mMainAppApplication;
    }
}
