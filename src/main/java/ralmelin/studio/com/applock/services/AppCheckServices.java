package ralmelin.studio.com.applock.services;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

import ralmelin.studio.com.applock.LockScreenWork.service.LockscreenViewService;
import ralmelin.studio.com.applock.activity.PasswordCheckActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;

/**
 * Watches which app comes to the front and puts the lock screen before a locked one. While the
 * home screen lock is on, it also shows that lock when the screen goes off.
 */
public class AppCheckServices extends Service {
    // Set by the lock screen to the app it just let through; that app is not locked again until
    // another app comes to the front.
    public static String unlockedPackage;
    private static final int CHECK_INTERVAL = 1000;
    AppPreferences prefs;
    Handler handler;
    String lastForegroundPackage;
    boolean checking = false;

    private Runnable checkForegroundApp = new Runnable() {
        @Override
        public void run() {
            if (!prefs.isAppLockEnabled()) {
                checking = false;
                return;
            }
            String packageName = getForegroundPackage();
            // Only a change of the front app counts, so the lock screen opens once per visit.
            if (packageName != null && !packageName.equals(lastForegroundPackage)) {
                lastForegroundPackage = packageName;
                if (!packageName.equals(getPackageName())) {
                    if (!packageName.equals(unlockedPackage)) {
                        unlockedPackage = null;
                        ArrayList<String> lockedApps = prefs.getLockedApps();
                        if (lockedApps != null && lockedApps.contains(packageName)) {
                            // A task of its own, so that finishing it returns to the locked app
                            // rather than to this app's own screens.
                            startActivity(new Intent(AppCheckServices.this, PasswordCheckActivity.class)
                                    .putExtra("packageName", packageName)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
                        }
                    }
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (prefs.isScreenLocker()) {
                startService(new Intent(context, LockscreenViewService.class));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new AppPreferences(this);
        handler = new Handler();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Each start re-reads the switches: polling runs while the app lock is on, and the service
     * stays only while the app lock or the home screen lock needs it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (prefs.isAppLockEnabled()) {
            if (!checking) {
                checking = true;
                lastForegroundPackage = null;
                handler.post(checkForegroundApp);
            }
        } else {
            checking = false;
            handler.removeCallbacks(checkForegroundApp);
            if (!prefs.isScreenLocker()) {
                stopSelf();
            }
        }
        return START_STICKY;
    }

    /**
     * The package of the last app moved to the front in the last minute, or null without one.
     */
    private String getForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis();
        UsageEvents usageEvents = usageStatsManager.queryEvents(time - 60 * 1000, time + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForegroundApp);
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
