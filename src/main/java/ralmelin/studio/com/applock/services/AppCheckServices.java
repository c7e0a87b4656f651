package ralmelin.studio.com.applock.services;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
// SKELETON
public class AppCheckServices extends Service {
    @Override public IBinder onBind(Intent intent) { return null; }
}
