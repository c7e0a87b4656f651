package ralmelin.studio.com.applock.Utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import ralmelin.studio.com.applock.preferences.AppPreferences;

public class AppLockUtils {
    // MainActivity2 sends this action once the installed-app list is loaded.
    public static final String GPS_SPEED_BROADCAST_ACTION = "ralmelin.studio.com.applock.INSTALLED_APPS_LOADED";
    public static final String Activity_Pattern = "PatternActivity";
    public static final String Activity_Pin = "PinActivity";

    public static void logCatMsg(String msg) {
        Log.d("AppLock", msg);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static boolean checkDrawOverlayPermission(Context context) {
        // Overlay permission exists only from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Usage access, which AppCheckServices needs to see the foreground app.
     */
    public static boolean isAccessGranted(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean havePermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A short vibration after a wrong pattern or pin, when vibration is on in the settings.
     */
    public static void shakeItBaby(Context context) {
        if (new AppPreferences(context).isVibrate()) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }
}
