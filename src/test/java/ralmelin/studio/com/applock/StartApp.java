/*
 * Runs a script of user and system steps against the whole app under Robolectric. After each step
 * it prints the screen's text and saves a PNG screenshot to target/screenshots. Steps come from
 * the "steps" system property, split on ';', each as "op arg text", after a launch that is always
 * first. The test keeps its own activity stack, running services and foreground app. After every
 * step it repeats passes until one changes nothing: it runs queued background work, opens started
 * activities, starts and stops services, closes finished screens, resumes the uncovered one, and
 * posts a usage event when the foreground app changes. run carries out each op, visible, find and
 * click locate views on screen, and show records the result.
 */
package ralmelin.studio.com.applock;

import android.accounts.*;
import android.app.*;
import android.app.usage.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import ralmelin.studio.com.applock.view.Lock9View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h900dp") // a tall phone, so long lists show whole
public class StartApp {
    /**
     * answer reads the requested names under the NAMES suffix and returns the outcome under the
     * RESULTS suffix.
     */
    static final String REQUEST = "android.content.pm.extra.REQUEST_PERMISSIONS_"; // a permission request's extras
    Application app = RuntimeEnvironment.getApplication();
    ShadowApplication phone = Shadows.shadowOf(app);
    String pkg = app.getPackageName(), front = "home"; // front: what is on screen when none of the app's screens is
    /**
     * Null at the start, so the first pass always posts a foreground event.
     */
    String reported; // the app in front, as the phone's usage events last told it
    /**
     * stack holds the app's screens in start order, with the last on top. covered holds those
     * paused and stopped when another was opened over them, so they are restarted when they are on
     * top again.
     */
    List<ActivityController<?>> stack = new ArrayList<>(), covered = new ArrayList<>();
    /**
     * Insertion order sets the order of the running-service list and of the printed "running"
     * line.
     */
    Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    List<Runnable> background = new ArrayList<>();
    Intent away; // the last screen outside the app that it opened: a system screen or a permission request
    File dir = new File("target/screenshots");
    /**
     * shot numbers the screenshots, toasts is the toast count already printed, and startId grows
     * by one for every service start.
     */
    int shot, toasts, startId;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        ShadowPausedAsyncTask.overrideExecutor(background::add); // the app's background work ends before each screen
        // With the property unset, "launch;" splits to just "launch", because split drops trailing
        // empty strings.
        for (String step : ("launch;" + System.getProperty("steps", "")).split(";")) {
            // The two added spaces always yield three parts, so "back" becomes "back", "", "". The
            // limit of 3 keeps spaces inside the text, so "type answer Rex Smith" types "Rex
            // Smith".
            String[] w = (step.trim() + "  ").split(" ", 3);
            run(w[0], w[1], w[2].trim());
            Thread.sleep(100); // some screens are opened from a Timer thread
            for (boolean more = true; more; ) {
                while (!background.isEmpty()) background.remove(0).run();
                ShadowLooper.idleMainLooper();
                Intent in = phone.getNextStartedActivity();
                // This assignment resets the flag each pass; every later branch that changes
                // anything sets it true again.
                if (more = in != null) open(in);
                for (String c : new ArrayList<>(services.keySet()))
                    if (Shadows.shadowOf(services.get(c).get()).isStoppedBySelf() && (more = true)) stop(c);
                while ((in = phone.getNextStoppedService()) != null && (more = true)) stop(in.getComponent().getClassName());
                while ((in = phone.getNextStartedService()) != null && (more = true)) start(in);
                for (ActivityController<?> c : new ArrayList<>(stack))
                    if (c.get().isFinishing() && (more = stack.remove(c))) c.close();
                // When the screen now on top was covered, it is brought back through restart and
                // resume, once.
                if (top() != null && covered.remove(last())) last().restart().resume();
                more |= !background.isEmpty();
                // With no app screen left, the front is whatever close or open last set, such as
                // "home".
                String now = top() != null ? pkg : front;
                if (!now.equals(reported) && (more = true)) { // the phone's usage events tell which app came to the front
                    Shadows.shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(reported = now,
                            System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
                    // Idling 1.5 seconds lets the app's once-a-second watcher see the new event.
                    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the app's watcher looks once a second
                }
            }
            show(step.trim());
        }
    }

    void run(String op, String arg, String text) throws Exception {
        if (op.equals("launch")) {
            // Screens from an earlier launch are finished first, and the front becomes home until
            // the new one opens.
            close("home");
            Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // Opens the first activity of this package that answers a launcher intent.
            open(in.setClassName(pkg, app.getPackageManager().queryIntentActivities(in, 0).get(0).activityInfo.name));
        } else if (op.equals("tap")) {
            PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
            // The latest popup menu is used only while it shows and holds an item with that id.
            MenuItem m = p == null ? null : p.getMenu().findItem(id(arg));
            if (m != null && Shadows.shadowOf(p).isShowing()) Shadows.shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(m);
            else {
                // a drawer item, as the NavigationView's menu holds it, or a view in one (the home screen lock switch)
                for (View v : visible())
                    if (v instanceof NavigationView && id(arg) != 0) {
                        if (((NavigationView) v).getMenu().findItem(id(arg)) != null) {
                            ((NavigationView) v).getMenu().performIdentifierAction(id(arg), 0);
                            return;
                        } else if (v.findViewById(id(arg)) != null) {
                            click(v.findViewById(id(arg)));
                            return;
                        }
                    }
                // Joining arg and text lets a step match text with spaces, so "tap Send Code"
                // looks for "Send Code".
                click(find((arg + " " + text).trim()));
            }
        } else if (op.equals("check")) ((CompoundButton) find(arg)).setChecked(true);
        else if (op.equals("type")) ((TextView) find(arg)).setText(text);
        else if (op.equals("pick")) ((AdapterView<?>) find(arg)).setSelection(Integer.parseInt(text));
        else if (op.equals("back")) top().onBackPressed();
        else if (op.equals("pattern")) {
            int[] nodes = new int[arg.length()];
            // Each digit is a node number, so "1236" becomes {1, 2, 3, 6}.
            for (int i = 0; i < nodes.length; i++) nodes[i] = arg.charAt(i) - '0';
            Lock9View lock = null;
            // The last Lock9View in visible order is used.
            for (View v : visible()) if (v instanceof Lock9View) lock = (Lock9View) v;
            TestSupport.drawPattern(lock, nodes);
        } else if (op.equals("slide")) { // a finger from the view's left edge to its right
            View v = find(arg);
            long t = SystemClock.uptimeMillis();
            // Down at x 10, then move and up at width minus 10, all at half the view's height and
            // the same time stamp.
            for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, v.getWidth() - 10}, {MotionEvent.ACTION_UP, v.getWidth() - 10}})
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], v.getHeight() / 2f, 0));
            // Half a second lets the view's posted animations and callbacks run.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        // what the phone's owner and system do outside the app
        else if (op.equals("grant")) {
            // "usage" and "overlay" are special grants; any other arg is taken as a runtime
            // permission name.
            if (arg.equals("usage")) Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
            else if (arg.equals("overlay")) ShadowSettings.setCanDrawOverlays(true);
            else phone.grantPermissions(arg);
        } else if (op.equals("answer")) {
            // Needs away to hold a permission request. A new int array is all 0, which is
            // PERMISSION_GRANTED, so "yes" returns grants and also grants the permissions on the
            // phone.
            String[] names = away.getStringArrayExtra(REQUEST + "NAMES");
            int[] results = new int[names.length];
            if (arg.equals("yes")) phone.grantPermissions(names);
            else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            // The result goes to the top screen with a copy of the request and the per-name
            // results added.
            Shadows.shadowOf(top()).receiveResult(away, Activity.RESULT_OK, new Intent(away).putExtra(REQUEST + "RESULTS", results));
            away = null;
        } else if (op.equals("return")) {
            Shadows.shadowOf(top()).receiveResult(away, Activity.RESULT_CANCELED, null);
            away = null;
        } else if (op.equals("install")) TestSupport.install(arg, text);
        else if (op.equals("front")) close(arg);
        else if (op.equals("account")) Shadows.shadowOf(AccountManager.get(app)).addAccount(new Account(arg, "com.google"));
        else if (op.equals("camera")) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, info);
        } else if (op.equals("sensor")) {
            sensor().setIsHardwareDetected(true);
            sensor().setDefaultFingerprints(1);
        } else if (op.equals("finger")) {
            if (arg.equals("ok")) sensor().authenticationSucceeds();
            else sensor().authenticationFails();
        } else if (op.equals("broadcast")) app.sendBroadcast(new Intent(arg));
        else if (op.equals("reboot")) {
            // Every service is destroyed before the boot broadcast, so only services the app
            // starts again will run.
            for (String c : new ArrayList<>(services.keySet())) stop(c);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            close("home");
        } else if (op.equals("alarm")) {
            ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
            if (alarms.peekNextScheduledAlarm() == null) throw new IllegalStateException("the app set no alarm");
            // Fires only the next scheduled alarm, and throws when there is none.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        } else if (op.equals("code")) { // the last code mailed to the outbox file
            ((TextView) find(arg)).setText(TestSupport.lastCode(Paths.get(text)));
        } else throw new IllegalStateException("unknown step " + op);
    }

    ShadowFingerprintManager sensor() {
        return Shadow.extract(app.getSystemService(FingerprintManager.class));
    }

    // the app's screens go: it is started again, another app comes to the front, the phone restarts
    void close(String then) {
        // Finished screens are removed and closed by the main loop; only the front's name and away
        // are changed here.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        for (ActivityController<?> c : stack) c.get().finish();
        front = then;
        away = null;
    }

    void open(Intent in) throws Exception {
        ActivityInfo ai = in.resolveActivityInfo(app.getPackageManager(), 0);
        if (ai != null && pkg.equals(ai.packageName)) {
            // The current top is paused and stopped and kept in covered, so it can resume when the
            // new screen goes.
            if (top() != null) covered.add(last().pause().stop());
            // An alias activity resolves to its targetActivity, which is the class to build.
            String c = ai.targetActivity != null ? ai.targetActivity : ai.name;
            // setup runs the activity through create, start and resume.
            stack.add(Robolectric.buildActivity(Class.forName(c).asSubclass(Activity.class), in).setup());
        } else if (in.hasCategory(Intent.CATEGORY_HOME)) front = "home";
        else away = in;
    }

    // a service is created at its first start and gets each start; stopService and stopSelf destroy it
    void start(Intent in) throws Exception {
        String c = in.getComponent().getClassName();
        if (!services.containsKey(c))
            services.put(c, Robolectric.buildService(Class.forName(c).asSubclass(Service.class), in).create());
        // The running list is published before startCommand, so the service finds itself in it
        // during that call.
        running();
        services.get(c).startCommand(0, ++startId);
    }

    void stop(String c) {
        if (services.containsKey(c)) services.remove(c).destroy();
        running();
    }

    /**
     * Publishes the service map to the shadow ActivityManager, so the app's running-services query
     * reports the same services.
     */
    void running() {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String c : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(pkg, c);
            list.add(info);
        }
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setServices(list);
    }

    ActivityController<?> last() {
        // Throws when the stack is empty; callers check top() first.
        return stack.get(stack.size() - 1);
    }

    Activity top() {
        return stack.isEmpty() ? null : last().get();
    }

    // the top screen and its dialogs, or a window that the app adds over everything (the home screen lock)
    List<View> visible() {
        List<View> out = new ArrayList<>(), roots = windows();
        // Overlay windows take precedence. While one exists, the top screen and its dialogs are
        // not searched.
        if (roots.isEmpty()) {
            if (top() != null) roots.add(top().getWindow().getDecorView());
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(d.getWindow().getDecorView());
        }
        for (View r : roots) visible(r, out);
        return out;
    }

    void visible(View v, List<View> out) {
        // A hidden NavigationView is still listed, but its children are walked only while it is
        // visible.
        if (v instanceof NavigationView) out.add(v); // its items can be tapped while the drawer is closed
        if (v.getVisibility() != View.VISIBLE) return;
        if (!(v instanceof NavigationView)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
    }

    List<View> windows() {
        List<View> out = new ArrayList<>();
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(w);
        return out;
    }

    int id(String name) {
        // Returns 0 when no id of that name exists in the app.
        return app.getResources().getIdentifier(name, "id", pkg);
    }

    View find(String name) {
        View r = null;
        // A view matches by id, content description or exact text. The last match in depth-first
        // order wins, so a deeper or later view beats its parent.
        for (View v : visible())
            if (v.getId() == id(name) || name.equals(String.valueOf(v.getContentDescription()))
                    || v instanceof TextView && ((TextView) v).getText().toString().equals(name)) r = v;
        if (r == null) throw new IllegalStateException("no view " + name + " on screen");
        return r;
    }

    // a list or grid row is clicked as its list does it, else the nearest clickable view
    void click(View v) {
        for (View c = v; ; c = (View) c.getParent()) {
            // A row inside an AdapterView is clicked through performItemClick with its position
            // and id, as the list itself would do.
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) c.getParent();
                int i = a.getPositionForView(c);
                a.performItemClick(c, i, a.getItemIdAtPosition(i));
                return;
            }
            // Otherwise the walk climbs to the first clickable view, or clicks the root when
            // nothing above it is clickable.
            if (c.isClickable() || !(c.getParent() instanceof View)) {
                c.performClick();
                return;
            }
        }
    }

    void show(String step) throws Exception {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // animations (the drawer's) end while the screen is seen
        Activity a = top();
        String name = a == null ? front : a.getClass().getSimpleName();
        System.out.printf("== %02d %s -> %s (%s)%s%n", ++shot, step, name, a == null ? "" : a.getTitle(), windows().isEmpty() ? "" : " + window");
        // The old count is compared with the new one, which is then stored. At 2 and then 3 the
        // latest toast is printed and toasts becomes 3.
        if (toasts < (toasts = ShadowToast.shownToastCount())) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        if (away != null) System.out.println("  outside the app: " + away.getAction());
        // The regex strips each dotted prefix, so "a.b.LockService" prints as "LockService".
        if (!services.isEmpty()) System.out.println("  running: " + services.keySet().toString().replaceAll("[\\w.]+\\.", ""));
        DisplayMetrics m = app.getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Only root views are drawn, and each draws its own children.
        for (View v : visible()) if (v.getRootView() == v) v.draw(c);
        Set<String> seen = new HashSet<>();
        for (View v : visible())
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String s = t.getText().toString().replace('\n', ' ').trim();
                // An empty field shows its hint instead.
                if (s.isEmpty() && t.getHint() != null) s = "hint: " + t.getHint();
                if (t instanceof CompoundButton) s = (s + (((CompoundButton) t).isChecked() ? " [on]" : " [off]")).trim();
                // Only ids in the app's own resource package, top byte 0x7f, get their entry name
                // added.
                if (v.getId() >>> 24 == 0x7f && !s.isEmpty()) s += " [" + app.getResources().getResourceEntryName(v.getId()) + "]";
                // Repeated texts are printed once, but every switch is printed so each state is
                // shown.
                if (!s.isEmpty() && (seen.add(s) || t instanceof CompoundButton)) System.out.println("  " + s);
            }
        // The file is named from the shot number and the screen, as in "03-MainActivity2.png".
        try (OutputStream o = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
