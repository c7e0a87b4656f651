package ralmelin.studio.com.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;

/**
 * The type Alarm receiver.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent inte) {
        AppPreferences preferences = new AppPreferences(context);
        // The service is started only when usage access and overlay permission are granted, it is
        // not already running, and isAppLockEnabled() returns true. Otherwise nothing happens.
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
    }

}
