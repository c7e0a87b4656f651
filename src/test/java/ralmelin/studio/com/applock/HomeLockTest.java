/*
 * Robolectric tests of the home-screen lock: LockscreenViewService adds an overlay view to the
 * window manager, which the user swipes away and then unlocks with the stored pattern set in
 * setUp. runLockService() picks the LockscreenViewService start out of the started-service queue
 * and drives one service instance with it, lockView() finds the overlay among the windows, and
 * tick() moves time on in 50 ms frames because the choreographer is paused. The tests cover the
 * drawer switch, the overlay permission round trip, recovery through a security question and the
 * snow animation.
 */
package ralmelin.studio.com.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.romainpiel.shimmer.ShimmerTextView;
import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import ralmelin.studio.com.applock.LockScreenWork.LockscreenActivity;
import ralmelin.studio.com.applock.LockScreenWork.PermissionActivity;
import ralmelin.studio.com.applock.LockScreenWork.service.LockscreenViewService;
import ralmelin.studio.com.applock.activity.MainActivity2;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;
import ralmelin.studio.com.applock.snowFallWork.SnowFlakesLayout;
import ralmelin.studio.com.applock.view.Lock9View;

@RunWith(RobolectricTestRunner.class)
public class HomeLockTest {
    Application app;
    AppPreferences prefs;
    /**
     * Built on the first start and reused, so later starts reach the same service instance.
     */
    ServiceController<LockscreenViewService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPreferences(app);
        // Pattern nodes 1, 2, 3, 5 match this stored password.
        prefs.setPassword("1235");
        ShadowSettings.setCanDrawOverlays(true);
        // frames only as tick() steps the clock, else idle() runs all the snow
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
    }

    void tick(long ms) {
        // Advances in 50 ms steps, one frame each; 100 gives two steps, and a value such as 120
        // rounds up to three steps, 150 ms.
        for (long t = 0; t < ms; t += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    boolean runLockService() {
        // Other started services are read and dropped until a LockscreenViewService intent turns
        // up; returns false when the queue empties first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(LockscreenViewService.class.getName())) {
                if (service == null) service = Robolectric.buildService(LockscreenViewService.class, i).create();
                service.startCommand(0, 1);
                // 100 ms lets the service's posted work add or remove the overlay.
                tick(100);
                return true;
            }
        }
        return false;
    }

    View lockView() {
        // Returns the window holding the pattern view, or null once the overlay is removed.
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (w.findViewById(R.id.lock_9_view) != null) return w;
        return null;
    }

    void draw(int... nodes) {
        TestSupport.drawPattern((Lock9View) lockView().findViewById(R.id.lock_9_view), nodes);
        // Gives the pattern result time to be handled before the caller checks the overlay.
        tick(100);
    }

    void screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        tick(100);
    }

    @Test
    public void drawerSwitchLocksTheScreenUntilTheStoredPatternAndAgainOnScreenOff() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        View sw = MenuItemCompat.getActionView(((NavigationView) main.findViewById(R.id.shitstuff)).getMenu()
                .findItem(R.id.switch_item_homeScreenLock)).findViewById(R.id.drawer_switch);
        // The drawer switch turns the home-screen lock on and opens LockscreenActivity.
        sw.performClick();
        assertTrue(prefs.isScreenLocker());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), open.getComponent().getClassName());
        // LockscreenActivity finishes during setup; the overlay comes from the service start that
        // follows.
        assertTrue(Robolectric.buildActivity(LockscreenActivity.class, open).setup().get().isFinishing());
        assertTrue(runLockService());
        View v = lockView();
        assertTrue(v.isAttachedToWindow());
        assertTrue(((ShimmerTextView) v.findViewById(R.id.shimmer_tv)).isShimmering());

        View front = v.findViewById(R.id.lockscreen_forground_layout);
        long t = SystemClock.uptimeMillis();
        // A horizontal swipe from x 10 to 300 at y 100, all three events with the same time.
        front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
        front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));
        // After 500 ms the swiped front layout is gone and the pattern layout shows.
        tick(500);
        assertEquals(View.GONE, front.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.patternLayout).getVisibility());
        // A wrong pattern keeps the overlay; the stored one removes it.
        draw(1, 2, 3, 6);
        assertTrue(v.isAttachedToWindow());
        draw(1, 2, 3, 5);
        assertFalse(v.isAttachedToWindow());

        // AppCheckServices must exist for screen-off to bring the lock back.
        Robolectric.buildService(AppCheckServices.class).create();
        screenOff();
        assertTrue(runLockService());
        draw(1, 2, 3, 5);
        assertNull(lockView());

        sw.performClick();
        assertFalse(prefs.isScreenLocker());
        screenOff();
        // Return value ignored: with the lock off no start is expected, and lockView stays null.
        runLockService();
        assertNull(lockView());
    }

    @Test
    public void withoutOverlayPermissionTheViewComesWithThePermissionResult() {
        prefs.setScreenLocker(true);
        ShadowSettings.setCanDrawOverlays(false);
        List<Throwable> crashes = new ArrayList<>();
        // Errors sent to RxJava's global handler are collected; the last check expects none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        Intent[] ask = new Intent[2];
        for (int i = 0; i < 2; i++) { // started again while the first start waits
            app.startService(new Intent(app, LockscreenViewService.class));
            runLockService();
            // Each start while overlay permission is missing opens an activity asking for it; both
            // intents are kept.
            ask[i] = shadowOf(app).getNextStartedActivity();
        }
        assertNull(lockView());
        Activity p = Robolectric.buildActivity(PermissionActivity.class, ask[0]).setup().get();
        // PermissionActivity opens the overlay settings screen for this package and waits for its
        // result.
        Intent settings = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // A result while permission is still missing adds no overlay.
        shadowOf(p).receiveResult(settings, Activity.RESULT_CANCELED, null);
        tick(100);
        assertNull(lockView());
        ShadowSettings.setCanDrawOverlays(true);
        p = Robolectric.buildActivity(PermissionActivity.class, ask[1]).setup().get();
        // Once permission is granted, the result finishes the second activity and the overlay
        // attaches.
        shadowOf(p).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
        tick(100);
        assertTrue(lockView().isAttachedToWindow());
        assertEquals("[]", crashes.toString());
        // Restores RxJava's default error handler for later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void forgotLeadsThroughTheQuestionToANewPatternThatUnlocks() {
        prefs.setScreenLocker(true);
        // Question 2 with answer Rex is the stored recovery pair.
        prefs.setQuestionNumber(2);
        prefs.setAnswer("Rex");
        app.startService(new Intent(app, LockscreenViewService.class));
        runLockService();
        View v = lockView();
        v.findViewById(R.id.menuSetting).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.forgetPassword, 0);
        View question = v.findViewById(R.id.recvoerbySecurityQuestionLayout);
        assertEquals(View.VISIBLE, question.getVisibility());
        Spinner spinner = v.findViewById(R.id.questionsSpinner);
        ((EditText) v.findViewById(R.id.answer)).setText("rex");
        // The right answer under the wrong question, 1, keeps the recovery layout shown.
        spinner.setSelection(1);
        tick(100);
        v.findViewById(R.id.confirmButton).performClick();
        assertEquals(View.VISIBLE, question.getVisibility());
        // Question 2 with rex passes, so the answer check ignores case, and the pattern layout
        // shows next.
        spinner.setSelection(2);
        tick(100);
        v.findViewById(R.id.confirmButton).performClick();
        assertEquals(View.GONE, question.getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.patternLayout).getVisibility());
        // New pattern entry: 1478, then a mismatched 1479, then 1478 starts over; only the
        // matching fourth draw saves 1478 and unlocks.
        draw(1, 4, 7, 8);
        draw(1, 4, 7, 9);
        draw(1, 4, 7, 8);
        assertTrue(v.isAttachedToWindow());
        draw(1, 4, 7, 8);
        assertFalse(v.isAttachedToWindow());
        assertEquals("1478", prefs.getPassword());

        app.startService(new Intent(app, LockscreenViewService.class));
        // A later lock accepts the new pattern.
        runLockService();
        draw(1, 4, 7, 8);
        assertNull(lockView());
    }

    @Test
    public void snowFlakesFallAndGoAndTheSnowStopsAfterItsTime() {
        prefs.setScreenLocker(true);
        app.startService(new Intent(app, LockscreenViewService.class));
        runLockService();
        ViewGroup snow = lockView().findViewById(R.id.snowflakelayout);
        // After 2 s at least one flake exists, no wider than 40 px and animating.
        tick(2000);
        View first = snow.getChildAt(0);
        assertTrue(first.getLayoutParams().width <= 40 && first.getAnimation() != null);
        tick(25000);
        // 25 more seconds remove the first flake while newer ones keep being added.
        assertNull(first.getParent());
        assertTrue(snow.getChildCount() > 20);

        SnowFlakesLayout s = new SnowFlakesLayout(app, null);
        s.init();
        // Snowing lasts 1000 ms, each flake falls for 500 ms and a new one comes every 100 ms at a
        // fixed size of 5.
        s.setWholeAnimateTiming(1000);
        s.setAnimateDuration(500);
        s.setGenerateSnowTiming(100);
        s.setSnowSizeRange(5, 5);
        s.setImageResourceID(R.drawable.snowflake);
        s.startSnowing();
        tick(200);
        assertEquals(5, s.getChildAt(0).getLayoutParams().width);
        tick(2000);
        // By 2200 ms snowing has stopped and the last flake, made before 1000 ms, has finished its
        // 500 ms fall, so none are left.
        assertEquals(0, s.getChildCount());
    }
}
