/*
 * Handles a broadcast that carries a title and an end time. If the end falls within the next hour
 * and the shooting_notice preference is on, it posts an auto-cancelling, maximum-priority
 * notification with sound and vibration that shows the title.
 */
package com.valsavik.pyxis.heimdall_release.map;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.valsavik.pyxis.heimdall_release.R;
import com.valsavik.pyxis.heimdall_release.utils.PreferenceManager;

public class MapBroadcastReceiver extends BroadcastReceiver {
    private NotificationManager mNotificationManager;
    LocalBroadcastManager mBroadcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        // endTime arrives as whole seconds in an int extra and is multiplied in long arithmetic,
        // so the millisecond value cannot overflow. A missing extra gives 0, which then fails the
        // check below.
        long endTime = Long.valueOf(intent.getIntExtra("endTime",0)) * 1000L;
        long oneHour = 60*60*1000;
        // For example, an end 30 minutes ahead passes both time tests, an end 90 minutes ahead
        // fails the second, and a past end fails the first. The preference is read only when both
        // time tests pass.
        if(endTime > System.currentTimeMillis() && (endTime - oneHour) < System.currentTimeMillis() && PreferenceManager.getBoolean("shooting_notice", true)) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setSmallIcon(R.drawable.splash_logo);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setTicker(context.getResources().getString(R.string.profile_accpet_management_alarm_text));
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.profile_accpet_management_alarm_text));
            notificationBuilder.setContentText(title);
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);

            // The fixed id means a new notification replaces the previous one rather than
            // stacking.
            notificationManager.notify(1234, notificationBuilder.build());
        }
    }
}
