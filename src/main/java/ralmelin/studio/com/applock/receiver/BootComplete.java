/*
 * Starts AppCheckServices only when usage access and overlay permission are granted, the service
 * is not already running and isAppLockEnabled() returns true; whatever that outcome, it then
 * schedules a repeating wake-up alarm that broadcasts to AlarmReceiver, which repeats the same
 * checks.
 */
package ralmelin.studio.com.applock.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;

/**
 * The type Boot complete.
 */
public class BootComplete extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences preferences = new AppPreferences(context);
        if (AppLockUtils.isAccessGranted(context)) {
            if (AppLockUtils.checkDrawOverlayPermission(context)) {
                if (!AppLockUtils.isMyServiceRunning(context, AppCheckServices.class)) {
                    if(preferences.isAppLockEnabled()){
                        Intent service1 = new Intent(context, AppCheckServices.class);
                        context.startService(service1);
                    }
                }
            }
        }

        PendingIntent pendingIntent;
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        // The fixed request code 999 yields the same PendingIntent on each call, so scheduling
        // again replaces the earlier alarm instead of adding a second one.
        pendingIntent = PendingIntent.getBroadcast(context, 999, myIntent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000 ms × 60 × 60 × 6 = 21,600,000 ms, i.e. six hours; the first delivery is due at the
        // current time.
        int interval = 1000 * 60 * 60 * 6;
        manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
    }
}
