/*
 * Robolectric tests of the app-lock flow: choosing apps to lock, the toolbar lock switch, the
 * overlay permission dialog, and AppCheckServices starting the lock screen when a locked package
 * comes to the front. setUp resets static state on MainActivity2 and AppCheckServices, installs
 * twelve packages and grants both permissions; AsyncTask work waits in background until idle()
 * runs it and then advances the main looper. front() fakes a foreground usage event and returns
 * the activity started in answer, and the tests read results from preferences, views and started
 * intents.
 */
package ralmelin.studio.com.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.vision.apps.studio.applock.fingerprint.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import ralmelin.studio.com.applock.LockScreenWork.service.LockscreenViewService;
import ralmelin.studio.com.applock.activity.LockNewAppActivity;
import ralmelin.studio.com.applock.activity.MainActivity2;
import ralmelin.studio.com.applock.activity.PasswordCheckActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    Application app;
    AppPreferences prefs;
    /**
     * AsyncTask bodies collected through the overridden executor; idle() runs them in order.
     */
    List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // These statics outlive a single test, so each is reset to start every test from the same
        // empty state.
        MainActivity2.installedApps = null;
        MainActivity2.lockedAppsList = null;
        MainActivity2.isAllAppsListActivityOpen = false;
        AppCheckServices.unlockedPackage = null;
        // AsyncTask work waits for idle()
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // "A-app" .. "L-app": enough rows to scroll
        for (char c = 'A'; c <= 'L'; c++) TestSupport.install("p." + c, c + "-app");
        // Both permissions are granted by default; tests that need one missing call grant again.
        grant(true, true);
    }

    /**
     * usage sets the usage-stats app op for this app's uid to allowed or ignored; overlay sets
     * what the overlay permission check reports.
     */
    void grant(boolean usage, boolean overlay) {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), usage ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    /**
     * Runs queued background tasks first, including any they queue themselves since the loop
     * rechecks the list, then lets 1.5 seconds of main-thread time pass so posted results and
     * delays run.
     */
    void idle() {
        while (!background.isEmpty()) background.remove(0).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** Brings a package to the front and returns the activity started in answer, if any. */
    Intent front(String pkg) {
        // A MOVE_TO_FOREGROUND event stamped with the current time is what the service reads as
        // the app in front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(pkg, System.currentTimeMillis(),
                UsageEvents.Event.MOVE_TO_FOREGROUND);
        idle();
        // getNextStartedActivity consumes the intent, so a later call sees only activities started
        // after it, and null when none was.
        return shadowOf(app).getNextStartedActivity();
    }

    RecyclerView list(android.app.Activity a) {
        return (RecyclerView) a.findViewById(R.id.my_recycler_view);
    }

    void tap(RecyclerView rv, int position) {
        // The row must already be laid out; findViewHolderForAdapterPosition returns null for a
        // row that is not.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void lockTwoFromAllAppsSearchAndUnlockOneOnMainScreen() {
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 main = c.get();
        idle();
        assertEquals("Locked Apps", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.addMoreAppLayout).getVisibility());
        main.findViewById(R.id.addBtn).performClick();
        // With both permissions granted the add button opens LockNewAppActivity directly.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LockNewAppActivity.class.getName(), open.getComponent().getClassName());

        // the installed apps are still loading; MainActivity2's broadcast fills the list
        LockNewAppActivity all = Robolectric.buildActivity(LockNewAppActivity.class, open).setup().get();
        // Before idle() the load has not run, so the progress bar is still shown.
        assertEquals(View.VISIBLE, all.findViewById(R.id.progressBar).getVisibility());
        idle();
        RecyclerView rv = list(all);
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        // Twelve rows, one per package installed in setUp.
        assertEquals(12, rv.getAdapter().getItemCount());
        tap(rv, 0);
        tap(rv, 1);
        // Tapping rows 0 and 1 stores their packages as locked, in tap order.
        assertEquals(Arrays.asList("p.A", "p.B"), prefs.getLockedApps());
        // the side bar jumps to the "L" apps at the end of the list
        View bar = all.findViewById(R.id.side_bar);
        // y = height × 11.5 / 26 is the middle of the twelfth of 26 slots, index 11, which
        // WaveSideBar reports as L.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 26, 0));
        idle();
        assertTrue(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // Pausing and resuming makes the main screen reload the locked list.
        c.pause().resume();
        idle();
        rv = list(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.installedApplayout).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Only B-app contains b-, so the expected single row shows the filter ignores case.
        search.setQuery("b-", false);
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        search.setQuery("", false);
        idle();
        // With the filter cleared row 0 is p.A, and tapping it removes it from the locked list.
        tap(rv, 0);
        assertEquals(Arrays.asList("p.B"), prefs.getLockedApps());
    }

    @Test
    public void withoutOverlayPermissionTheDialogComesFirst() {
        grant(true, false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        main.findViewById(R.id.addBtn).performClick();
        // Without overlay permission the add button starts nothing and shows a dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.allowBtn).performClick();
        // Allowing in the dialog sends the user to the overlay permission settings screen.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void lockScreenComesBeforeALockedAppOncePerVisit() {
        prefs.addLockedApp("p.A");
        // startCommand(0, 1): no flags, start id 1.
        Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
        Intent lock = front("p.A");
        assertEquals(PasswordCheckActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("p.A", lock.getStringExtra("packageName"));
        // The lock screen is started from a service, so it needs a new task.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        idle();
        // Running idle again starts nothing more for the same foreground event.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the lock screen lets p.A through: no lock until another app was in front
        front(app.getPackageName());
        AppCheckServices.unlockedPackage = "p.A";
        assertNull(front("p.A"));
        // p.B is not locked and starts nothing, yet being in front between two p.A visits makes
        // the next p.A visit lock again.
        assertNull(front("p.B"));
        assertNotNull(front("p.A"));
    }

    @Test
    public void toolbarSwitchTurnsTheLockOffAndOn() {
        prefs.addLockedApp("p.A");
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        idle();
        // Setting up the main screen starts AppCheckServices.
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ServiceController<AppCheckServices> s = Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
        SwitchCompat sw = (SwitchCompat) ((Toolbar) c.get().findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.switch_item).getActionView();
        sw.setChecked(false);
        // Turning the switch off asks for confirmation; the allow button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.allowBtn).performClick();
        assertNull(front("p.A"));
        c.pause().resume();
        // While off, resuming the main screen starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        s.startCommand(0, 2);
        // A new start command while the lock is off makes the service stop itself.
        assertTrue(shadowOf(s.get()).isStoppedBySelf());

        sw.setChecked(true);
        c.pause().resume();
        assertNotNull(shadowOf(app).getNextStartedService());
        s.startCommand(0, 3);
        // Back on, a restarted service locks p.A again and names it in the packageName extra.
        assertEquals("p.A", front("p.A").getStringExtra("packageName"));
    }

    @Test
    public void bootAndConnectivityStartTheServiceOnlyWithPermissionsAndLockOn() {
        // Each action runs the same matrix: usage access missing, overlay missing, both granted,
        // then lock disabled; only the third case starts the service.
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, "android.net.conn.CONNECTIVITY_CHANGE"};
        for (String action : actions) {
            grant(false, true);
            assertFalse(started(action));
            grant(true, false);
            assertFalse(started(action));
            grant(true, true);
            assertTrue(started(action));
            prefs.setAppLockEnabled(false);
            assertFalse(started(action));
            prefs.setAppLockEnabled(true);
        }
    }

    /**
     * Reports whether the broadcast led to AppCheckServices being started; each call consumes one
     * started-service intent.
     */
    boolean started(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
        Intent i = shadowOf(app).getNextStartedService();
        return i != null && i.getComponent().getClassName().equals(AppCheckServices.class.getName());
    }

    @Test
    public void screenOffShowsTheHomeScreenLockOnlyWhenItIsOn() {
        ServiceController<AppCheckServices> s = Robolectric.buildService(AppCheckServices.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // The home-screen lock is off by default, so screen-off starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        prefs.setScreenLocker(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        s.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Once AppCheckServices is destroyed, screen-off starts nothing, so this response needs
        // that service running.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
