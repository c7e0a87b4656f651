/*
 * Robolectric tests drive the pattern and PIN setup screens with simulated input. They check what
 * each screen stores in AppPreferences, which title or toast it shows, and which activity it
 * starts next. The static helpers are shared with RecoveryTest. They type digits into a PIN field
 * one at a time, take the next started activity from the shadow application and assert its class,
 * and click a radio button in the latest dialog. Patterns are drawn and settings entries reached
 * through TestSupport.
 */
package ralmelin.studio.com.applock;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralmelin.studio.com.applock.activity.MainActivity2;
import ralmelin.studio.com.applock.activity.PatternSetActivity;
import ralmelin.studio.com.applock.activity.PinCodeSetActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.view.Lock9View;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ralmelin.studio.com.applock.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class PatternPinTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own AppPreferences on
     * the application the activities also use, and reads back what the screens wrote.
     */
    AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * Each digit is appended on its own, so the field's listeners see one change per key as with a
     * real keyboard. The tests type two four-digit entries in a row, so they rely on the screen
     * taking each group of four as one entry.
     */
    static void type(EditText e, String digits) {
        for (char c : digits.toCharArray()) e.append("" + c);
    }

    /**
     * getNextStartedActivity removes the intent it returns, and returns null once the queue is
     * empty. Tests use that null with assertNull to prove that no further screen was opened.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails with a NullPointerException if nothing was started, or with an assertion if another
     * class was. The intent is returned so the test can build the target activity from it.
     */
    static Intent opened(Class<?> c) {
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Needs a dialog to be showing; the radio id is looked up in the most recent one.
     */
    static void choose(int radio) {
        ShadowDialog.getLatestDialog().findViewById(radio).performClick();
    }

    @Test
    public void newUserSetsPatternThenMainOpens() {
        // setupActivity gives the screen no extras, which is the path of a user with no pattern
        // yet.
        PatternSetActivity a = Robolectric.setupActivity(PatternSetActivity.class);
        Lock9View v = a.findViewById(R.id.lock_9_view);
        // The first drawing is the entry and the second the confirmation; the nodes 1, 2, 3, 6 are
        // saved as the string "1236".
        drawPattern(v, 1, 2, 3, 6);
        drawPattern(v, 1, 2, 3, 6);
        assertEquals("1236", prefs.getPassword());
        assertTrue(prefs.isPasswordSet());
        opened(MainActivity2.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void changeFromSettingsRefusesThreeDotsAndMismatch() {
        prefs.setPassword("1236");
        // A pattern is stored first so the test can show that a refused change leaves it in place.
        PatternSetActivity a = Robolectric.buildActivity(PatternSetActivity.class, clickSetting("changePatternLock")).setup().get();
        Lock9View v = a.findViewById(R.id.lock_9_view);
        TextView title = a.findViewById(R.id.patternTitle);
        // Three nodes are below the minimum of four, so only the title changes.
        drawPattern(v, 1, 2, 3);
        assertEquals("Connect at least 4dots.Try again", title.getText().toString());
        drawPattern(v, 1, 5, 9, 8);
        assertEquals("Draw pattern again to confirm", title.getText().toString());
        // 1-5-9-6 differs from the confirmed 1-5-9-8, so a toast is shown and the old "1236"
        // remains.
        drawPattern(v, 1, 5, 9, 6);
        assertEquals("Both Pattern Didn't Match", ShadowToast.getTextOfLatestToast());
        assertEquals("1236", prefs.getPassword());
        // After a mismatch the screen starts again from the first entry, so the new pattern needs
        // two more drawings.
        drawPattern(v, 1, 5, 9, 6);
        drawPattern(v, 1, 5, 9, 6);
        assertEquals("1596", prefs.getPassword());
        assertTrue(a.isFinishing());
        // When opened from settings the screen only finishes and opens no other activity.
        assertNull(next());
    }

    @Test
    public void settingsLockTypeSetsPinFirstThenSwitches() {
        // The lock_type entry opens a dialog, not an activity, so clickSetting returns no intent.
        assertNull(clickSetting("lock_type"));
        // Choosing PIN while no PIN exists opens PIN setup. The lock-type flag stays true until a
        // PIN is saved.
        choose(R.id.radiopin);
        Intent i = opened(PinCodeSetActivity.class);
        assertTrue(prefs.isLockTypeEnabled());
        PinCodeSetActivity p = Robolectric.buildActivity(PinCodeSetActivity.class, i).setup().get();
        EditText e = p.findViewById(R.id.txt_pin_entry);
        type(e, "1234");
        type(e, "1243");
        assertEquals("Both Pin Didn't Match", ShadowToast.getTextOfLatestToast());
        type(e, "5678");
        type(e, "5678");
        assertEquals("5678", prefs.getPinPassword());
        // Saving the PIN clears the flag, so false here means a PIN lock.
        assertFalse(prefs.isLockTypeEnabled());
        assertTrue(p.isFinishing());
        assertNull(next());
        // Once a PIN exists, each radio choice only flips the flag and opens no screen.
        clickSetting("lock_type");
        choose(R.id.radiopattern);
        assertTrue(prefs.isLockTypeEnabled());
        clickSetting("lock_type");
        choose(R.id.radiopin);
        assertFalse(prefs.isLockTypeEnabled());
        assertNull(next());
    }

    @Test
    public void drawerLockTypeWithoutPinGoesThroughPinSetupToMain() {
        // Setting up the main screen may start other activities. The loop below drains them, so
        // opened() later sees only what the drawer action started.
        MainActivity2 m = Robolectric.setupActivity(MainActivity2.class);
        while (next() != null) ;
        ((NavigationView) m.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.choosLockedType, 0);
        // Choosing PIN from the drawer with no PIN saved finishes the main screen; once the PIN is
        // set, the main screen opens again.
        choose(R.id.radiopin);
        assertTrue(m.isFinishing());
        PinCodeSetActivity p = Robolectric.buildActivity(PinCodeSetActivity.class, opened(PinCodeSetActivity.class)).setup().get();
        EditText e = p.findViewById(R.id.txt_pin_entry);
        type(e, "4321");
        type(e, "4321");
        assertFalse(prefs.isLockTypeEnabled());
        opened(MainActivity2.class);
    }
}
