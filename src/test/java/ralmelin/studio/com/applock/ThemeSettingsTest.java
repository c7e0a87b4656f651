/*
 * Robolectric tests drive the theme tabs, the wallpaper provider, the settings screen and the
 * launcher-icon chooser through their views. They then check what AppPreferences, PackageManager
 * or the recorded started intents report. Each test builds activities with setupActivity and calls
 * idle() after actions that post work. Results are read through a separate AppPreferences over the
 * application context, so the tests check that screens and reader share the stored values.
 */
package ralmelin.studio.com.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.FileNotFoundException;

import ralmelin.studio.com.applock.Utils.WallpaperProvider;
import ralmelin.studio.com.applock.activity.IconRelaceActivity;
import ralmelin.studio.com.applock.activity.PasswordCheckActivity;
import ralmelin.studio.com.applock.activity.SettingActivity;
import ralmelin.studio.com.applock.activity.ThemTabActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
    /**
     * JUnit makes a new instance for each test, so ctx and prefs are fresh per test.
     */
    Context ctx = RuntimeEnvironment.getApplication();
    AppPreferences prefs = new AppPreferences(ctx);

    /**
     * This runs the tasks queued on the main looper, so effects posted by clicks land before the
     * asserts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The page index is the fragment's position in the support fragment manager, taken here to
     * match tab order. The fragment's view must already exist, which is why the test selects tab 1
     * and idles before asking for page 1.
     */
    GridView grid(ThemTabActivity a, int page) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return (GridView) f.getView().findViewById(R.id.gridview);
    }

    /**
     * A fresh item view is built from the adapter, so the tick reflects the adapter's current
     * state even for rows that were not laid out.
     */
    boolean ticked(GridView g, int i) {
        return g.getAdapter().getView(i, null, g).findViewById(R.id.themeTick).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickingPatternAndPinWallpapersStoresAndTicksThem() throws Exception {
        ThemTabActivity a = Robolectric.setupActivity(ThemTabActivity.class);
        idle();
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals("Pattern Themes", tabs.getTabAt(0).getText());
        assertEquals("Pin Themes", tabs.getTabAt(1).getText());
        GridView pattern = grid(a, 0);
        // Before any pick, pattern item 0 is ticked.
        assertTrue(ticked(pattern, 0));
        // The grid must have laid out at least three children for getChildAt(2) to exist.
        pattern.performItemClick(pattern.getChildAt(2), 2, 2);
        tabs.getTabAt(1).select();
        idle();
        GridView pin = grid(a, 1);
        pin.performItemClick(pin.getChildAt(1), 1, 1);
        // Wallpaper ids are stored as grid positions: the pattern pick is 2 and the pin pick is 1.
        assertEquals(2, prefs.getWallpaper());
        assertEquals(1, prefs.getPinWallpaper());
        // Over all six items, each grid has exactly one tick, so a pick in one grid leaves the
        // other's tick where it was.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == 2, ticked(pattern, i));
            assertEquals(i == 1, ticked(pin, i));
        }
        // the lock screen draws on the chosen wallpaper of its lock type
        prefs.setPrivacyPolicyLink(true);
        prefs.setPasswordSet(true);
        // For chosen 2, lock type enabled is true and wallpaper 2 is expected. For chosen 1, it is
        // false and pin wallpaper 1 is expected.
        for (int chosen : new int[]{2, 1}) {
            prefs.setLockTypeEnabled(chosen == 2);
            View bg = Robolectric.setupActivity(PasswordCheckActivity.class).findViewById(R.id.backgroundLayout);
            // One pixel is compared rather than drawable identity, because the background may be a
            // different Drawable object showing the same image.
            assertEquals(pixel(new WallpaperProvider(ctx).getDrawable(chosen)), pixel(bg.getBackground()));
        }
    }

    static int pixel(android.graphics.drawable.Drawable d) {
        // This needs a BitmapDrawable at least 6x6 pixels, or it throws.
        return ((BitmapDrawable) d).getBitmap().getPixel(5, 5);
    }

    @Test
    public void eachWallpaperIdDrawsItsOwnImage() throws Exception {
        WallpaperProvider p = new WallpaperProvider(ctx);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // For every id, getDrawable and the list entry's image agree at pixel (5,5).
        for (int i = 0; i < p.getWallpapersList().size(); i++) {
            int c = ((BitmapDrawable) p.getDrawable(i)).getBitmap().getPixel(5, 5);
            assertEquals(c, ((BitmapDrawable) p.getWallpapersList().get(i).getImage()).getBitmap().getPixel(5, 5));
            colours.add(c);
        }
        // Six distinct colours means six wallpapers whose images differ.
        assertEquals(6, colours.size());
        // Ids just below 0 and just past 5 both throw FileNotFoundException.
        for (int id : new int[]{-1, 6}) {
            try { p.getDrawable(id); fail(); } catch (FileNotFoundException expected) { }
        }
    }

    /**
     * Clicking the list row goes through the framework's preference click path. A key that is not
     * shown in the list fails the test, so removed preferences cannot be clicked.
     */
    static void click(SettingActivity a, String key) {
        ListView list = a.findViewById(android.R.id.list);
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItem(i) instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) ad.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no preference " + key);
    }

    /**
     * Fingerprint hardware is reported present so that the fingerprint toggle can turn on.
     */
    @Test
    public void settingsScreenWritesWhatAppPreferencesReads() {
        ((ShadowFingerprintManager) Shadow.extract(ctx.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Permissions are granted up front, so the selfie toggle needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs.setIntruderSelfie(true);
        prefs.setObservationList("5");
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        idle();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.settingContainer);
        assertEquals("5", ((ListPreference) f.findPreference("pref_observation_list")).getValue());
        // The observation list is clicked last, so the latest dialog is its choice list.
        for (String key : new String[]{"vibrate", "KeyPatternVisibility", "fingerPrintLock", "pref_observation_list"}) {
            click(a, key);
        }
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the first entry stores "2", as the assert below shows.
        d.getListView().performItemClick(null, 0, 0);
        idle();
        assertFalse(prefs.isVibrate());
        assertFalse(prefs.isKeyPatternVisible());
        assertTrue(prefs.isFingerPrintLock());
        assertEquals("2", prefs.getObservationList());
        // Turning the selfie off also removes the observation list preference, which the final
        // assert checks.
        click(a, "intruderselfie");
        assertFalse(prefs.isIntruderSelfie());
        assertNull(f.findPreference("pref_observation_list"));
    }

    @Test
    public void selfieTurnsOnWhenCameraAndStorageAreGrantedTogether() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        idle();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.settingContainer);
        // Without permissions the click leaves the selfie off, and the permission request shows up
        // as an activity started for result.
        click(a, "intruderselfie");
        assertFalse(prefs.isIntruderSelfie());
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // new int[3] is all zeros, and 0 is PERMISSION_GRANTED, so all three permissions are
        // reported granted under request code 2.
        f.onRequestPermissionsResult(2, perms, new int[3]);
        assertTrue(prefs.isIntruderSelfie());
        assertNotNull(f.findPreference("pref_observation_list"));
        // Once granted, the toggle makes no second request.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void eachClickablePreferenceOpensItsScreen() {
        // a phone without the fingerprint feature has no FingerprintManager
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        // Setup must still work with no fingerprint service.
        SettingActivity a = Robolectric.setupActivity(SettingActivity.class);
        idle();
        String[][] cases = {{"changePatternLock", "PatternSetActivity"}, {"changePinLock", "PinCodeSetActivity"},
                {"appLockIcon", "IconRelaceActivity"}, {"securityQuestion", "PasswordRecoverSetActivity"}};
        for (String[] c : cases) {
            click(a, c[0]);
            // getNextStartedActivity pops from the queue, so each click's intent is checked in
            // turn.
            assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(c[1]));
        }
        click(a, "rateus");
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
    }

    /**
     * An alias name is the activity's name, a dash, then the icon name. For example,
     * "calculatorIcon" gives ...IconRelaceActivity-calculatorIcon.
     */
    static final String ALIAS = "ralmelin.studio.com.applock.activity.IconRelaceActivity-";

    int state(String alias) {
        return ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, ALIAS + alias));
    }

    @Test
    public void iconChoiceEnablesOnlyThatAliasAndIsRemembered() {
        IconRelaceActivity a = Robolectric.setupActivity(IconRelaceActivity.class);
        a.findViewById(R.id.calculatorIcon).performClick();
        // Picking an icon finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("calculatorIcon"));
        for (String other : new String[]{"defaultIcon", "calenderIcon", "clockIcon"}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(other));
        }
        // A new instance shows the tick for the stored choice.
        a = Robolectric.setupActivity(IconRelaceActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.calculatorImageTick).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.defaultImageTick).getVisibility());
    }

    @Test
    public void secondPickOnOneScreenKeepsItsAliasEnabled() {
        // The screen's disable list keeps the earlier picks' names, the new active one among them.
        IconRelaceActivity a = Robolectric.setupActivity(IconRelaceActivity.class);
        // Two picks on the same screen: after them, only the later alias stays enabled.
        a.findViewById(R.id.calculatorIcon).performClick();
        a.findViewById(R.id.defaultIcon).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("defaultIcon"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("calculatorIcon"));
    }
}
