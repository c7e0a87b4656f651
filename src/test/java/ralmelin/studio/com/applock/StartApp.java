package ralmelin.studio.com.applock;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.support.design.widget.NavigationView;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import ralmelin.studio.com.applock.view.Lock9View;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h900dp") // a tall phone, so long lists show whole
public class StartApp {
    Application app = RuntimeEnvironment.getApplication();
    String pkg = app.getPackageName();
    List<ActivityController<?>> stack = new ArrayList<>(), covered = new ArrayList<>();
    File dir = new File("target/screenshots");
    int shot, toasts;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        for (String step : ("launch;" + System.getProperty("steps", "")).split(";")) {
            String[] w = (step.trim() + "  ").split(" ", 3);
            run(w[0], w[1], w[2].trim());
            Thread.sleep(100); // some screens are opened from a Timer thread
            for (boolean more = true; more; ) {
                ShadowLooper.idleMainLooper();
                Intent in = Shadows.shadowOf(app).getNextStartedActivity();
                if (more = in != null) open(in);
                for (ActivityController<?> c : new ArrayList<>(stack))
                    if (c.get().isFinishing() && (more = stack.remove(c))) c.close();
                if (top() != null && covered.remove(last())) last().restart().resume();
            }
            show(step.trim());
        }
    }

    void run(String op, String arg, String text) throws Exception {
        if (op.equals("launch")) {
            for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
            for (ActivityController<?> c : stack) c.get().finish();
            Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            open(in.setClassName(pkg, app.getPackageManager().queryIntentActivities(in, 0).get(0).activityInfo.name));
        } else if (op.equals("tap")) {
            PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem m = p == null ? null : p.getMenu().findItem(id(arg));
            if (m != null && Shadows.shadowOf(p).isShowing()) Shadows.shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(m);
            else {
                // a drawer item, as the NavigationView's menu holds it
                for (View v : visible())
                    if (v instanceof NavigationView && ((NavigationView) v).getMenu().findItem(id(arg)) != null) {
                        ((NavigationView) v).getMenu().performIdentifierAction(id(arg), 0);
                        return;
                    }
                click(find((arg + " " + text).trim()));
            }
        } else if (op.equals("check")) ((CompoundButton) find(arg)).setChecked(true);
        else if (op.equals("type")) ((TextView) find(arg)).setText(text);
        else if (op.equals("pick")) ((AdapterView<?>) find(arg)).setSelection(Integer.parseInt(text));
        else if (op.equals("back")) top().onBackPressed();
        else if (op.equals("pattern")) {
            int[] nodes = new int[arg.length()];
            for (int i = 0; i < nodes.length; i++) nodes[i] = arg.charAt(i) - '0';
            for (View v : visible()) if (v instanceof Lock9View) TestSupport.drawPattern((Lock9View) v, nodes);
        } else throw new IllegalStateException("unknown step " + op);
    }

    void open(Intent in) throws Exception {
        android.content.pm.ActivityInfo ai = in.resolveActivityInfo(app.getPackageManager(), 0);
        if (ai != null && pkg.equals(ai.packageName)) {
            if (top() != null) covered.add(last().pause().stop());
            String c = ai.targetActivity != null ? ai.targetActivity : ai.name;
            stack.add(Robolectric.buildActivity(Class.forName(c).asSubclass(Activity.class), in).setup());
        }
    }

    ActivityController<?> last() {
        return stack.get(stack.size() - 1);
    }

    Activity top() {
        return stack.isEmpty() ? null : last().get();
    }

    List<View> visible() {
        List<View> out = new ArrayList<>();
        visible(top().getWindow().getDecorView(), out);
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) visible(d.getWindow().getDecorView(), out);
        return out;
    }

    void visible(View v, List<View> out) {
        if (v instanceof NavigationView) out.add(v); // its items can be tapped while the drawer is closed
        if (v.getVisibility() != View.VISIBLE) return;
        if (!(v instanceof NavigationView)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) visible(((ViewGroup) v).getChildAt(i), out);
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", pkg);
    }

    View find(String name) {
        View r = null;
        for (View v : visible())
            if (v.getId() == id(name) || v instanceof TextView && ((TextView) v).getText().toString().equals(name)) r = v;
        if (r == null) throw new IllegalStateException("no view " + name + " on screen");
        return r;
    }

    // a list or grid row is clicked as its list does it, else the nearest clickable view
    void click(View v) {
        for (View c = v; ; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) c.getParent();
                int i = a.getPositionForView(c);
                a.performItemClick(c, i, a.getItemIdAtPosition(i));
                return;
            }
            if (c.isClickable() || !(c.getParent() instanceof View)) {
                c.performClick();
                return;
            }
        }
    }

    void show(String step) throws Exception {
        Activity a = top();
        String name = a == null ? "home" : a.getClass().getSimpleName();
        System.out.printf("== %02d %s -> %s (%s)%n", ++shot, step, name, a == null ? "" : a.getTitle());
        if (toasts < (toasts = ShadowToast.shownToastCount())) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        if (a == null) return;
        Set<String> seen = new HashSet<>();
        for (View v : visible())
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String s = t.getText().toString().replace('\n', ' ').trim();
                if (s.isEmpty() && t.getHint() != null) s = "hint: " + t.getHint();
                if (v.getId() >>> 24 == 0x7f && !s.isEmpty()) s += " [" + app.getResources().getResourceEntryName(v.getId()) + "]";
                if (!s.isEmpty() && seen.add(s)) System.out.println("  " + s);
            }
        View d = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View v : visible()) if (v.getRootView() == v) v.draw(c);
        try (OutputStream o = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
