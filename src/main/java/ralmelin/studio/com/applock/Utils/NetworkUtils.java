package ralmelin.studio.com.applock.Utils;
import android.content.Context;
// SKELETON
public class NetworkUtils {
    public static boolean isInternetConnected(Context context) { return true; }
}
