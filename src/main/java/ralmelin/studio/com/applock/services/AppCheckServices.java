package ralmelin.studio.com.applock.services;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
// SKELETON
public class AppCheckServices extends Service {
    public static String unlockedPackage;
    @Override public IBinder onBind(Intent intent) { return null; }
}
