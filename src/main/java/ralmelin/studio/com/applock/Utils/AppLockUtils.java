package ralmelin.studio.com.applock.Utils;
import android.content.Context;
// SKELETON
public class AppLockUtils {
    public static final String GPS_SPEED_BROADCAST_ACTION = "ralmelin.studio.com.applock.INSTALLED_APPS_LOADED";
    public static final String Activity_Pattern = "PatternActivity";
    public static final String Activity_Pin = "PinActivity";
    public static void logCatMsg(String msg) {}
    public static void Toast(Context context, String msg) {}
    public static boolean checkDrawOverlayPermission(Context context) { return true; }
    public static boolean isAccessGranted(Context context) { return true; }
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) { return false; }
    public static boolean havePermission(Context context, String permission) { return true; }
    public static void shakeItBaby(Context context) {}
}
