/*
 * Helpers let Robolectric tests act as a user and then inspect the result. They send touch
 * gestures and preference clicks into the app's views and run the main looper until idle, so work
 * posted by the views finishes before the caller asserts. They also register fake launchable apps
 * with the shadow package manager and read codes back from the mailer's outbox file. Every helper
 * is static and keeps no state between calls.
 */
package ralmelin.studio.com.applock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ralmelin.studio.com.applock.activity.SettingActivity;
import ralmelin.studio.com.applock.settings.SettingsFragment;
import ralmelin.studio.com.applock.view.Lock9View;

import static org.robolectric.Shadows.shadowOf;

public class TestSupport {

    /** Drags a finger over the given nodes (1..9) of the view, as one touch gesture. */
    public static void drawPattern(Lock9View view, int... nodes) {
        // A view that has had no layout pass has width 0, so it is given an exact 300x300 size to
        // make the node positions nonzero; a view that is already laid out keeps its size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // The square grid is centred in the view. For example, a 400x300 view gives cell 100, x0
        // 50 and y0 0.
        float x0 = (view.getWidth() - cell * 3) / 2, y0 = (view.getHeight() - cell * 3) / 2;
        // Every event carries this one down time, so the view sees a single gesture.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < nodes.length; i++) {
            // Nodes run row by row from 1: the column is (n-1)%3 and the row is (n-1)/3, plus half
            // a cell to reach the centre. Node 6 in a 300x300 view gives column 2, row 1, so the
            // point is (250, 150).
            float nx = x0 + cell * ((nodes[i] - 1) % 3 + 0.5f), ny = y0 + cell * ((nodes[i] - 1) / 3 + 0.5f);
            if (i == 0)
                touch(view, t, MotionEvent.ACTION_DOWN, nx, ny);
            // Each segment gets four MOVE events, and the last lands exactly on the node. From
            // node 1 (50,50) to node 3 (250,50), x goes 100, 150, 200, 250.
            for (int s = 1; i > 0 && s <= 4; s++)
                touch(view, t, MotionEvent.ACTION_MOVE, x + (nx - x) * s / 4, y + (ny - y) * s / 4);
            x = nx;
            y = ny;
        }
        // With no nodes, no DOWN is sent, and a lone UP goes out at (0,0).
        touch(view, t, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens settings, clicks the preference keyed so; returns the intent it started, or null. */
    static Intent clickSetting(String key) {
        // The activity is driven to resumed, so its settings fragment is attached before the
        // search.
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        Preference p = null;
        // If no SettingsFragment holds the key, p stays null and the next line throws
        // NullPointerException.
        for (Object f : a.getFragmentManager().getFragments())
            if (f instanceof SettingsFragment) p = ((SettingsFragment) f).findPreference(key);
        // The listener is called directly rather than through the list row, so the preference must
        // have a click listener set.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        shadowOf(Looper.getMainLooper()).idle();
        // This removes the intent from the recorded queue, and it is null when nothing was
        // started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The last code mailed to the mailer stand-in's outbox file, or null. */
    static String lastCode(Path outbox) throws Exception {
        // The pattern matches five digits written as "[ 12345 ]" with one space on each side. The
        // whole file is read as UTF-8, and a missing file makes the read throw.
        Matcher m = Pattern.compile("\\[ (\\d{5}) \\]").matcher(new String(Files.readAllBytes(outbox), "UTF-8"));
        // The find loop keeps overwriting code, so the last match wins, and the result is null
        // when nothing matches.
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Installs another app with that label, a plain icon of its own colour and a launcher entry. */
    static void install(String pkg, String label) throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        // Icon resource id 1 is paired with the addDrawableResolution call below, so loading this
        // package's icon resource 1 yields the coloured drawable.
        p.applicationInfo.icon = 1;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(p);
        // The OR forces full alpha, and the low 24 bits of the hash give the colour. Two packages
        // whose hashes share those bits get the same colour.
        ColorDrawable icon = new ColorDrawable(0xff000000 | pkg.hashCode());
        pm.setApplicationIcon(pkg, icon);
        pm.addDrawableResolution(pkg, 1, icon);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component plus a MAIN/LAUNCHER filter lets launcher queries list the package.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // The event time is now and the down time is the gesture start, with meta state 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
