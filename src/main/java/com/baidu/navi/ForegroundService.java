/*
 * Runs as a started service that moves itself into the foreground with an ongoing notification
 * each time start() delivers a command. It leaves the foreground, and removes that notification,
 * when stop() destroys it. Tapping the notification reopens the app's launch activity through a
 * PendingIntent.
 */
package com.baidu.navi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps the app a foreground process while NaviActivity is in the background (navigation and the
 * voice keep running), with an ongoing notification that brings the activity back.
 */
public class ForegroundService extends Service {

    /**
     * Every startForeground call uses the same id, so repeated start() calls update one
     * notification rather than stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "navi_foreground";

    public static void start(Context context) {
        context.startService(new Intent(context, ForegroundService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ForegroundService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification());
        // If the system kills the process, the service is not recreated until start() is called
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // true removes the notification together with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification buildNotification() {
        // The launcher activity, NaviActivity, comes back to the front.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With no launch activity the notification still gets an intent, so the PendingIntent can
        // be built.
        if (open == null) {
            open = new Intent();
        }
        // Reuses the activity when it is already on top instead of stacking a second copy.
        open.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent content = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // From API 26 a notification must name a channel. Creating a channel that already exists
        // is harmless, so this runs on every build.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.foreground_service_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_foreground_service)
                .setContentTitle(getString(R.string.foreground_service_title))
                .setContentText(getString(R.string.foreground_service_text))
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }
}
