/*
 * Performs the same start-if-needed check as the other receivers: starts AppCheckServices only
 * when usage access and overlay permission are granted, the service isn't running and app lock is
 * enabled. It schedules no alarm.
 */
package ralmelin.studio.com.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;

/**
 * The type Connectivity receiver.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent arg1) {
        AppPreferences preferences = new AppPreferences(context);
        if (AppLockUtils.isAccessGranted(context)) {
            if (AppLockUtils.checkDrawOverlayPermission(context)) {
                if (!AppLockUtils.isMyServiceRunning(context, AppCheckServices.class)) {
                    // isAppLockEnabled() reads the "appLockDisable" entry with a default of true,
                    // so a value that was never stored still lets the service start.
                    if(preferences.isAppLockEnabled()){
                        Intent service1 = new Intent(context, AppCheckServices.class);
                        context.startService(service1);
                    }

                }
            }
        }
    }

}
