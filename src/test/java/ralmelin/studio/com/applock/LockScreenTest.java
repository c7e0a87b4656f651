/*
 * Robolectric tests of the entry flow and of the pattern and PIN lock screens. A fresh install
 * goes from PasswordCheckActivity to the privacy policy, then to pattern setup and the main
 * screen; later launches ask for the stored pattern, or for the PIN when the lock type is off.
 * Helpers read the next started activity, draw patterns on Lock9View and type PIN digits one at a
 * time, and the last test checks which lock type the security-question recovery is told to reset.
 */
package ralmelin.studio.com.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.activity.MainActivity2;
import ralmelin.studio.com.applock.activity.PasswordCheckActivity;
import ralmelin.studio.com.applock.activity.PasswordRecoveryByQuestionActivity;
import ralmelin.studio.com.applock.activity.PatternSetActivity;
import ralmelin.studio.com.applock.activity.privacyPolicyActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;
import ralmelin.studio.com.applock.view.Lock9View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences prefs = new AppPreferences(app);

    static Intent next(Activity a) {
        // Consumes the intent, so each call sees the next activity started.
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    ShadowVibrator vibrator() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
    }

    static void draw(Activity a, int... nodes) {
        TestSupport.drawPattern((Lock9View) a.findViewById(R.id.lock_9_view), nodes);
    }

    @Test
    public void firstLaunchPolicyAndPatternThenLaterLaunchIsLocked() {
        PasswordCheckActivity start = Robolectric.setupActivity(PasswordCheckActivity.class);
        // With nothing stored the check screen finishes and forwards to the privacy policy.
        assertTrue(start.isFinishing());
        Activity policy = Robolectric.buildActivity(privacyPolicyActivity.class, next(start)).setup().get();
        policy.findViewById(R.id.getStarted).performClick();
        assertEquals("Please accept our privacy policy first", ShadowToast.getTextOfLatestToast());
        // Get started without the box checked shows a toast and starts nothing.
        assertNull(next(policy));
        ((CheckBox) policy.findViewById(R.id.checkbox)).setChecked(true);
        policy.findViewById(R.id.getStarted).performClick();
        Activity set = Robolectric.buildActivity(PatternSetActivity.class, next(policy)).setup().get();
        draw(set, 1, 2, 3, 6);
        // The same pattern twice sets it and opens the main screen.
        draw(set, 1, 2, 3, 6);
        assertEquals(MainActivity2.class.getName(), target(next(set)));

        PasswordCheckActivity lock = Robolectric.setupActivity(PasswordCheckActivity.class);
        draw(lock, 1, 2, 3, 5);
        assertEquals("Wrong Pattern Try Again", ShadowToast.getTextOfLatestToast());
        // Vibration is on by default, so a wrong pattern vibrates.
        assertTrue(vibrator().isVibrating());
        assertFalse(lock.isFinishing());
        draw(lock, 1, 2, 3, 6);
        // Without a packageName extra, the right pattern opens the main screen.
        assertEquals(MainActivity2.class.getName(), target(next(lock)));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void acceptedPolicyWithoutPatternGoesToPatternSet() {
        prefs.setPrivacyPolicyLink(true);
        PasswordCheckActivity start = Robolectric.setupActivity(PasswordCheckActivity.class);
        // Policy accepted but no password set leads straight to pattern setup.
        assertEquals(PatternSetActivity.class.getName(), target(next(start)));
        assertTrue(start.isFinishing());
    }

    void pinUser() {
        prefs.setPrivacyPolicyLink(true);
        prefs.setPasswordSet(true);
        // PIN 2580 with lock type off, which hides the pattern view, and vibration off.
        prefs.setPinPassword("2580");
        prefs.setLockTypeEnabled(false);
        prefs.setVibrate(false);
    }

    static void type(EditText pin, String digits) {
        // Appending one digit at a time lets the field react to each keystroke as typing would.
        for (char c : digits.toCharArray())
            pin.append(String.valueOf(c));
    }

    @Test
    public void pinLocksAppUntilRightPinAndBackGoesHome() {
        pinUser();
        AppCheckServices.unlockedPackage = null;
        Intent locking = new Intent(app, PasswordCheckActivity.class).putExtra("packageName", "com.example.mail");
        PasswordCheckActivity lock = Robolectric.buildActivity(PasswordCheckActivity.class, locking).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.lock_9_view).getVisibility());
        EditText pin = lock.findViewById(R.id.txt_pin_entry);
        type(pin, "1111");
        // The fourth digit triggers the check: a wrong PIN shows a toast, does not vibrate and
        // clears the field.
        assertEquals("Wrong Pin Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(vibrator().isVibrating());
        assertEquals("", pin.getText().toString());
        assertFalse(lock.isFinishing());
        type(pin, "2580");
        assertTrue(lock.isFinishing());
        assertEquals("com.example.mail", AppCheckServices.unlockedPackage);
        // The right PIN finishes without starting anything, leaving the locked app in front.
        assertNull(next(lock));

        PasswordCheckActivity again = Robolectric.buildActivity(PasswordCheckActivity.class, locking).setup().get();
        // Back on the lock screen sends the user home instead of into the locked app.
        again.onBackPressed();
        assertTrue(next(again).hasCategory(Intent.CATEGORY_HOME));
        assertTrue(again.isFinishing());
    }

    String forgetPassword() {
        PasswordCheckActivity lock = Robolectric.setupActivity(PasswordCheckActivity.class);
        lock.findViewById(R.id.menuSetting).performClick();
        // Picks forgot-password from the menu popup and returns the fromActivity extra the
        // recovery screen receives.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.forgetPassword, 0);
        Intent recovery = next(lock);
        assertEquals(PasswordRecoveryByQuestionActivity.class.getName(), target(recovery));
        return recovery.getStringExtra("fromActivity");
    }

    @Test
    public void forgetPasswordRecoversTheCurrentLockType() {
        pinUser();
        assertEquals(AppLockUtils.Activity_Pin, forgetPassword());
        prefs.setLockTypeEnabled(true);
        // The extra follows the current lock type: PIN first, pattern after switching.
        assertEquals(AppLockUtils.Activity_Pattern, forgetPassword());
    }
}
