/*
 * Turns incoming Firebase data messages into tray notifications. onMessageReceived reads the
 * "title" entry as a message type and the "message" entry as a JSON string, then hands both to a
 * fresh ParseManager. That parser returns a GcmMessageRepository and keeps display strings that
 * the service reads back through its getters, so doJsonParse must run before any getter. By type,
 * the service picks the title and text, may record a badge in UserRepository, and drops "event"
 * messages and some "accept" messages. It then checks whether this app's activity is on top and
 * posts one notification under the fixed id 1234. In the foreground that notification is cancelled
 * after two seconds, and a "dup_loggedin" system message clears the stored login through logOut.
 */
package com.valsavik.pyxis.heimdall_release.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.valsavik.pyxis.heimdall_release.MainApp;
import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.repository.GcmMessageRepository;
import com.valsavik.pyxis.heimdall_release.repository.UserRepository;
import com.valsavik.pyxis.heimdall_release.utils.LogManager;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;
import com.valsavik.pyxis.heimdall_release.utils.StaticValue;
import com.valsavik.pyxis.heimdall_release.viewActivity.LoginActivity;
import com.valsavik.pyxis.heimdall_release.viewActivity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Replaced on every message, so its getters only ever reflect the payload currently being
     * handled.
     */
    private ParseManager mParseManager;
    private LocalBroadcastManager mBroadcastManager;
    
    public MessagingService() {
    }

    @Override
    public void onCreate() 
    {
        super.onCreate();

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) 
    {
        super.onMessageReceived(remoteMessage);

        // The "title" key carries the type selector and "message" carries the JSON body; if either
        // is absent, doJsonParse receives null, returns null, and nothing is shown.
        Map<String, String> data    = remoteMessage.getData();
        String gcmType              = data.get("title");
        String gcmMessage           = data.get("message");

        // These start as the raw type and raw JSON and stay that way when no branch overrides
        // them, e.g. a "request" message with "news_notice" off is shown with title "request" and
        // the JSON text as its body.
        String title            = gcmType;
        String message          = gcmMessage;
        boolean isAppInForeground    = false;
        boolean isForceLogout        = false;

        mParseManager = null;
        // A new parser per message means its fields start empty, so a getter whose field was not
        // set by this payload yields null rather than a stale value.
        mParseManager = new ParseManager(getApplicationContext());
        GcmMessageRepository repository = mParseManager.doJsonParse(gcmType, gcmMessage);

        // Null when the type or body is missing, the body is not valid JSON, or any expected key
        // is absent; in all those cases no notification is posted.
        if(repository != null)
        {
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.splash_logo);
            builder.setWhen(System.currentTimeMillis());

            // gcmType is non-null here because doJsonParse only returns a repository for a
            // non-null type.
            if (gcmType.equals("request"))
            {
                // Defaults to true when never stored; when false, the notification is still
                // posted, just with the raw type and JSON as its text.
                boolean isAlarm = PreferenceManager.getBoolean("news_notice", true);
                if (isAlarm)
                {
                    title = mParseManager.getRequestName();
                    message = mParseManager.getRequestDescription();
                }

            }
            else if (gcmType.equals("accept"))
            {
                boolean isAlarm = PreferenceManager.getBoolean("news_notice", true);
                if (isAlarm)
                {
                    title = mParseManager.getAcceptName();
                    // getAcceptTitle returns null, so accept notifications carry no content text.
                    message = mParseManager.getAcceptTitle();

                    // This status check sits inside the preference check, so with "news_notice"
                    // off an accept message is posted whatever its status; with it on, only status
                    // 1 gets through.
                    if (repository.mVideoAcceptStatus != 1)
                    {
                        return;
                    }
                }
            }
            else if (gcmType.equals("uploaded"))
            {
                // Uploads follow their own "upload_notice" preference, independent of
                // "news_notice".
                boolean isAlarm = PreferenceManager.getBoolean("upload_notice", true);
                if (isAlarm)
                {
                    title = mParseManager.getUploadName();
                    message = mParseManager.getUploadTitle();
                }
            }
            else if (gcmType.equals("badge"))
            {
                // Badge notifications have no preference check and are always shown once parsed.
                title = mParseManager.getBadgeTitle();
                message = mParseManager.getBadgeDescription();

                // 배지 설정
                ArrayList<UserRepository.UserBadgeInfo> infos = UserRepository.getProfileBadgeList();

                // The badge is added only when the profile badge list has already been loaded,
                // i.e. is non-null.
                if(infos != null)
                {
                    UserRepository.UserBadgeInfo info = new UserRepository.UserBadgeInfo();

                    LogManager.error("userBadgeListInfo Size : " + infos.size());

                    // Seconds since the epoch cast to int, e.g. 1700000000123 ms becomes
                    // 1700000000.
                    int now = (int) (System.currentTimeMillis() / 1000);

                    info.setBadgeAchieveTime(now);
                    info.setBadgeAchieveValue(0);
                    info.setBadgeIndex(mParseManager.getBadgeIndex());
                    info.setBadgeStatus(1);

                    UserRepository.addProfileBadgeInfo(info);
                }
            }
            else if (gcmType.equals("event"))
            {
                // Event payloads are parsed but produce neither a notification nor any other
                // effect.
                return;
            }
            else if (gcmType.equals("system"))
            {
                // mSystemType cannot be null here because the parser's getString throws on a
                // missing "type" key, which yields a null repository instead.
                if(repository.mSystemType.equals("dup_loggedin"))
                    isForceLogout = true;

                // For system types other than "dup_loggedin" the parser leaves both strings null,
                // so the notification shows no title or text.
                title = mParseManager.getSystemTitle();
                message = mParseManager.getSystemMessage();

            }

            Intent intent = new Intent(this, SplashActivity.class);
            // Passing the repository as an extra compiles only because GcmMessageRepository is
            // Serializable or Parcelable; SplashActivity receives it when the notification is
            // tapped.
            intent.putExtra("gcm_message_repository", repository);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so tapping opens with the most recent repository.
            PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);

            ComponentName currentActivity = getCurrentActivity();
            // An empty string when no task is found keeps the comparison below false, so the app
            // is then treated as in the background.
            String activityPackageName = currentActivity != null ? currentActivity.getPackageName() : "";
            String myPackageName      = getPackageName();

            // 최상위 액티비티가 이 앱의 것이면 isAppInForeground == true (앱이 화면에 떠 있는 상태)
            if(activityPackageName.equals(myPackageName))
            {
                isAppInForeground = true;
            }

            // 앱이 화면에 떠 있지 않고 강제 로그아웃도 아닐 때만 알림에 PendingIntent를 연결한다.
            if (pintent != null && (!isAppInForeground && !isForceLogout))
            {
                builder.setContentIntent(pintent);
            }

            // The fixed id makes each new message replace the previous notification instead of
            // stacking.
            notificationManager.notify(1234, builder.build());

            if(isAppInForeground && !isForceLogout)
            {
                /**
                 * 앱이 화면에 떠 있을 때는 시간을 주고 Tray에서 Notification을 제거 한다.
                 */
                try {
                    // Blocks the thread that delivered the message for two seconds so the heads-up
                    // notification is briefly visible before removal.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Uses the same id as notify so the notification just posted is the one removed.
                notificationManager.cancel(1234);
            }

            // Runs after the notification is posted; in the background only the stored login
            // values are cleared and no screen is started.
            if(isForceLogout)
                logOut(isAppInForeground);
        }
    }

    /**
     * Returns the top activity of the most recent running task, or null when the task list is null
     * or empty.
     */
    public ComponentName getCurrentActivity()
    {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo == null || taskInfo.isEmpty())
            return null;
        return taskInfo.get(0).topActivity;
    }

    /**
     * Resets the stored login to LOGIN_TYPE_NONE, uid 0 and empty email and nickname; only when
     * the app is in the foreground does it also close every activity and open LoginActivity with
     * "logout" set to "true".
     */
    public void logOut(boolean isAppInForeground)
    {
        PreferenceManager.setInt("loggedin_type", StaticValue.LOGIN_TYPE_NONE);
        PreferenceManager.setInt("loggedin_uid", 0);
        PreferenceManager.setString("loggedin_email", "");
        PreferenceManager.setString("loggedin_nickname", "");
        if(isAppInForeground)
        {
            ((MainApp) getApplication()).destroyAllActivity();

            Intent intent = new Intent(this, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
            // context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("logout", "true");
            startActivity(intent);
        }
    }
}
