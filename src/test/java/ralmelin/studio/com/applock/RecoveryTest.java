package ralmelin.studio.com.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mailer.MailerStub;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.activity.*;
import ralmelin.studio.com.applock.preferences.AppPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ralmelin.studio.com.applock.PatternPinTest.next;
import static ralmelin.studio.com.applock.PatternPinTest.type;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    static <T extends Activity> T start(Class<T> c, String from) {
        return Robolectric.buildActivity(c, new Intent().putExtra("fromActivity", from)).setup().get();
    }

    static void answer(Activity a, int question, String text) {
        ((Spinner) a.findViewById(R.id.questionsSpinner)).setSelection(question);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.answer)).setText(text);
        a.findViewById(R.id.confirmButton).performClick();
    }

    static String opened() {
        return next().getComponent().getClassName();
    }

    @Test
    public void securityQuestionSetFromSettings() {
        Activity a = Robolectric.buildActivity(PasswordRecoverSetActivity.class, TestSupport.clickSetting("securityQuestion")).setup().get();
        answer(a, 0, "Rex");
        assertEquals("Please select a question and write an answer", ShadowToast.getTextOfLatestToast());
        answer(a, 2, "Smith");
        assertEquals(2, prefs.getQuestionNumber().intValue());
        assertEquals("Smith", prefs.getAnswer());
        assertTrue(a.isFinishing());
    }

    @Test
    public void questionRecoveryChecksAnswerThenOpensSetup() {
        prefs.setQuestionNumber(2);
        prefs.setAnswer("Smith");
        Activity a = start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pattern);
        answer(a, 2, "");
        assertEquals("Please select a question and write an answer", ShadowToast.getTextOfLatestToast());
        answer(a, 1, "Smith");
        assertEquals("Your question and answer didn't matches", ShadowToast.getTextOfLatestToast());
        answer(a, 2, "smith");
        assertEquals(PatternSetActivity.class.getName(), opened());
        answer(start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin), 2, "Smith");
        Intent i = next();
        assertEquals(PinCodeSetActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("fromSettingActivity", false));
    }

    @Test
    public void questionMenuSwitchesToEmailOnlyWithEmail() {
        View menu = start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin).findViewById(R.id.menuSetting);
        assertEquals(View.GONE, menu.getVisibility());
        prefs.setEmail("me@mail.example");
        start(PasswordRecoveryByQuestionActivity.class, AppLockUtils.Activity_Pin).findViewById(R.id.menuSetting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(R.id.forgetPassword);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        Intent i = next();
        assertEquals(PasswordRecoveryByEmailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(AppLockUtils.Activity_Pin, i.getStringExtra("fromActivity"));
    }

    @Test
    public void emailGetSavesOnlyValidAddress() {
        Activity a = Robolectric.setupActivity(EmailGetActivity.class);
        EditText e = a.findViewById(R.id.etemail);
        e.append("me@mail");
        a.findViewById(R.id.confirmemail).performClick();
        assertEquals("Enter a valid email", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getEmail());
        e.append(".example");
        a.findViewById(R.id.confirmemail).performClick();
        assertEquals("me@mail.example", prefs.getEmail());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailRecoverySendsCodeThroughMailer() throws Exception {
        Path outbox = Files.createTempFile("outbox", ".txt");
        HttpServer server = MailerStub.start(0, outbox);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            prefs.setEmail("me@mail.example");
            Activity a = start(PasswordRecoveryByEmailActivity.class, AppLockUtils.Activity_Pattern);
            a.findViewById(R.id.authenticationBtn).performClick();
            TextView title = a.findViewById(R.id.title);
            for (long end = System.currentTimeMillis() + 20000; !title.getText().toString().startsWith("Check your email")
                    && System.currentTimeMillis() < end; Thread.sleep(50))
                shadowOf(Looper.getMainLooper()).idle();
            String mail = new String(Files.readAllBytes(outbox), "UTF-8");
            assertTrue(mail.contains("To: me@mail.example"));
            Matcher m = Pattern.compile("\\[ (\\d{5}) \\]").matcher(mail);
            assertTrue(m.find());
            EditText pin = a.findViewById(R.id.txt_pin_entry);
            type(pin, "99999");
            assertEquals("Wrong Pin", ShadowToast.getTextOfLatestToast());
            pin.setText("");
            type(pin, m.group(1));
            assertEquals(PatternSetActivity.class.getName(), opened());
        } finally {
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
