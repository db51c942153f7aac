package com.baidu.navi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.navisdk.comapi.setting.BNSettingManager;

/**
 * GPS hot start: while the setting is on, each alarm asks the GPS for one fix, so the receiver
 * keeps fresh satellite data and the next navigation locates quickly, and sets the next alarm.
 * With the setting off the alarm is cancelled.
 */
public class TimerPickerBroadReceive extends BroadcastReceiver {

    public static final String ACTION_ALARM = "com.baidu.navi.GPSHostStart.alarm";
    /** Time between two warm-ups. */
    public static final long INTERVAL_MILLIS = 2 * 60 * 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent next = PendingIntent.getBroadcast(context, 0,
                new Intent(context, TimerPickerBroadReceive.class).setAction(ACTION_ALARM),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (!BNSettingManager.getGPSHotStart()) {
            if (alarmManager != null) {
                alarmManager.cancel(next);
            }
            return;
        }
        requestOneFix(context);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_MILLIS, next);
        }
    }

    private void requestOneFix(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        try {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission there is nothing to warm up.
        }
    }
}
