/*
 * Robolectric tests cover password recovery. They set a security question from settings, recover
 * by question, switch to email recovery through a popup menu, take an email from the device's
 * accounts, and mail a code through a local MailerStub proxy. start builds a screen with a
 * "fromActivity" extra that names the caller. answer picks a spinner question, types the answer
 * and confirms. send taps the send button and waits for its toast. enter replaces the typed code.
 */
package ralmelin.studio.com.applock;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import mailer.MailerStub;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.activity.*;
import ralmelin.studio.com.applock.preferences.AppPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ralmelin.studio.com.applock.PatternPinTest.opened;
import static ralmelin.studio.com.applock.PatternPinTest.type;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * A null from still puts the key, with a null value. The tests pass null for the pattern path
     * and AppLockUtils.Activity_Pin for the PIN path.
     */
    static <T extends Activity> T start(Class<T> c, String from) {
        return Robolectric.buildActivity(c, new Intent().putExtra("fromActivity", from)).setup().get();
    }

    static void answer(Activity a, int question, String text) {
        ((Spinner) a.findViewById(R.id.questionsSpinner)).setSelection(question);
        // Spinner selection is reported through a posted message, so the main looper is idled
        // before the answer is confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.answer)).setText(text);
        a.findViewById(R.id.confirmButton).performClick();
    }

    @Test
    public void securityQuestionSetFromSettings() {
        Activity a = Robolectric.buildActivity(PasswordRecoverSetActivity.class, TestSupport.clickSetting("securityQuestion")).setup().get();
        // Index 0 is refused even with an answer, so the first spinner entry does not count as a
        // question.
        answer(a, 0, "Rex");
        assertEquals("Please select a question and write an answer", ShadowToast.getTextOfLatestToast());
        answer(a, 2, "Smith");
        // The question is stored as its spinner index, here 2.
        assertEquals(2, prefs.getQuestionNumber().intValue());
        assertEquals("Smith", prefs.getAnswer());
        assertTrue(a.isFinishing());
    }

    @Test
    public void questionRecoveryChecksAnswerThenOpensSetup() {
        prefs.setQuestionNumber(2);
        prefs.setAnswer("Smith");
        Activity a = start(PasswordRecoveryByQuestionActivity.class, null);
        // An empty answer is refused even with the right question.
        answer(a, 2, "");
        assertEquals("Please select a question and write an answer", ShadowToast.getTextOfLatestToast());
        answer(a, 1, "Smith");
        assertEquals("Your question and answer didn't matches", ShadowToast.getTextOfLatestToast());
        // "smith" is accepted for the stored "Smith", so the answer comparison ignores case. With
        // no fromActivity, pattern setup opens.
        answer(a, 2, "smith");
        opened(PatternSetActivity.class);
        // With the PIN caller, PIN setup opens instead and is told it comes from settings.
        answer(start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin), 2, "Smith");
        assertTrue(opened(PinCodeSetActivity.class).getBooleanExtra("fromSettingActivity", false));
    }

    @Test
    public void questionMenuSwitchesToEmailOnlyWithEmail() {
        // Without a saved email the menu button is hidden.
        View menu = start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin).findViewById(R.id.menuSetting);
        assertEquals(View.GONE, menu.getVisibility());
        prefs.setEmail("me@mail.example");
        start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin).findViewById(R.id.menuSetting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(R.id.forgetPassword);
        // The popup's click listener is called directly with the forgetPassword item, as a tap on
        // that item would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        // The caller named in fromActivity is passed on to the email screen.
        assertEquals(AppLockUtils.Activity_Pin, opened(PasswordRecoveryByEmailActivity.class).getStringExtra("fromActivity"));
    }

    @Test
    public void emailGetSavesDeviceAccountOnlyWhenValid() {
        // The account must exist before the screen asks for accounts.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@mail.example", "com.google"));
        EmailGetActivity a = Robolectric.setupActivity(EmailGetActivity.class);
        // Result 0 is PackageManager.PERMISSION_GRANTED; after it, the screen fills the field from
        // the device account.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{0});
        Editable e = ((EditText) a.findViewById(R.id.etemail)).getText();
        // Removing the character at index 2 takes the '@' out of the address, making it invalid.
        e.delete(2, 3);
        a.findViewById(R.id.confirmemail).performClick();
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        // An empty string means nothing was saved.
        assertEquals("", prefs.getEmail());
        e.insert(2, "@");
        a.findViewById(R.id.confirmemail).performClick();
        assertEquals("me@mail.example", prefs.getEmail());
        assertTrue(a.isFinishing());
    }

    /** Taps "Send Code", waits for the answer's toast; returns it and the last code in the outbox. */
    static String[] send(Activity a, Path outbox) throws Exception {
        // Clearing old toasts lets the loop below wait for the one this tap produces.
        ShadowToast.reset();
        a.findViewById(R.id.authenticationBtn).performClick();
        // Polls for up to 20 seconds, 50 ms at a time, idling the main looper so the result posted
        // from the sending thread is handled.
        for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(50))
            shadowOf(Looper.getMainLooper()).idle();
        return new String[]{ShadowToast.getTextOfLatestToast(), TestSupport.lastCode(outbox)};
    }

    /**
     * Clearing first keeps the digits from being added to an earlier entry.
     */
    static void enter(EditText pin, String code) {
        pin.setText("");
        type(pin, code);
    }

    @Test
    public void emailRecoverySendsCodeThroughMailer() throws Exception {
        // MailerStub writes every mail it gets into this file, and TestSupport.lastCode reads
        // codes back from it.
        Path outbox = Files.createTempFile("outbox", ".txt");
        // Port 0 lets the system pick a free port.
        ServerSocket proxy = MailerStub.start(0, outbox);
        // The app's HTTPS requests go through this proxy. Port 1 comes first, where nothing
        // listens, so the first send fails with the error toast.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            prefs.setEmail("me@mail.example");
            Activity a = start(PasswordRecoveryByEmailActivity.class, null);
            assertEquals("There was an Error.Please try again", send(a, outbox)[0]);
            System.setProperty("https.proxyPort", "" + proxy.getLocalPort());
            // Two codes are sent so the test can show that the earlier one stops working.
            String first = send(a, outbox)[1];
            String[] second = send(a, outbox);
            assertEquals("Check your email", second[0]);
            assertTrue(new String(Files.readAllBytes(outbox), "UTF-8").contains("To: me@mail.example"));
            EditText pin = a.findViewById(R.id.txt_pin_entry);
            enter(pin, first); // only the last code counts
            enter(pin, "00000");
            enter(pin, "00000"); // the third wrong pin voids the code
            assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
            // After three wrong pins even the newest code opens nothing.
            enter(pin, second[1]);
            assertNull(shadowOf(a).getNextStartedActivity());
            // A newly sent code works again; with no fromActivity, pattern setup opens.
            enter(pin, send(a, outbox)[1]);
            opened(PatternSetActivity.class);
        } finally {
            // The proxy properties are cleared so later tests in the same JVM do not send HTTPS
            // through a closed port.
            proxy.close();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
