/*
 * Robolectric tests of intruder pictures and fingerprint unlock on PasswordCheckActivity. Setup
 * stores pattern 1236 with the policy accepted, sets the observation list to 3, grants the camera
 * and registers a back camera as id 0 and a front one as id 1. lock() opens the lock screen for a
 * package and draws the wrong pattern 1-2-3 a chosen number of times; the tests then read stored
 * Intruder records, the notification count, the camera opened and the log screens.
 */
package ralmelin.studio.com.applock;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

import ralmelin.studio.com.applock.activity.ImagePreview;
import ralmelin.studio.com.applock.activity.IntruderPicActivity;
import ralmelin.studio.com.applock.activity.PasswordCheckActivity;
import ralmelin.studio.com.applock.model.Intruder;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntruderTest {
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences prefs = new AppPreferences(app);

    @Before
    public void patternUserWithFrontCamera() {
        prefs.setPrivacyPolicyLink(true);
        prefs.setPasswordSet(true);
        prefs.setPassword("1236");
        // The number of wrong patterns that triggers a picture, stored as a string.
        prefs.setObservationList("3");
        AppCheckServices.unlockedPackage = null;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        // Front camera at id 1, so a picture from id 1 shows the front one was chosen.
        ShadowCamera.addCameraInfo(1, front);
    }

    PasswordCheckActivity lock(String pkg, int wrongPatterns) {
        PasswordCheckActivity lock = Robolectric.buildActivity(PasswordCheckActivity.class,
                new Intent(app, PasswordCheckActivity.class).putExtra("packageName", pkg)).setup().get();
        // 1-2-3 never matches the stored 1236, so every draw is a failure.
        for (int i = 0; i < wrongPatterns; i++)
            TestSupport.drawPattern((ralmelin.studio.com.applock.view.Lock9View) lock.findViewById(R.id.lock_9_view), 1, 2, 3);
        return lock;
    }

    @Test
    public void wrongPatternsUpToStoredCountTakeOneFrontCameraPicture() {
        prefs.setIntruderSelfie(true);
        lock("com.example.mail", 2);
        // Two failures are below the count of 3, and the list stays null rather than empty.
        assertNull(prefs.getIntruders());
        // A new activity counts from zero again, so three failures here make the first record.
        lock("com.example.mail", 3);
        assertEquals(1, prefs.getIntruders().size());
        Intruder intruder = prefs.getIntruders().get(0);
        assertEquals("com.example.mail", intruder.getTargetApp());
        assertEquals("3", intruder.getFailureCounter());
        File picture = new File(intruder.getImagePath());
        assertTrue(picture.exists());
        // The picture file is written directly under the app's files directory.
        assertEquals(app.getFilesDir(), picture.getParentFile());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // One pending intruder notification per picture taken.
        assertEquals(1, prefs.getIntruderNotification());
    }

    @Test
    public void noPictureWithSelfieOffOrCameraDenied() {
        // Selfie is off by default, so three failures take no picture.
        lock("com.example.mail", 3);
        prefs.setIntruderSelfie(true);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        lock("com.example.mail", 3);
        assertNull(prefs.getIntruders());
        assertEquals(0, prefs.getIntruderNotification());
    }

    @Test
    public void logListsNewestFirstClearsBadgeAndOpensTappedPicture() {
        IntruderPicActivity empty = Robolectric.setupActivity(IntruderPicActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noLogText).getVisibility());
        prefs.setIntruderSelfie(true);
        prefs.setObservationList("1");
        lock("com.example.old", 1);
        lock("com.example.new", 1);
        // With count 1, each lock screen's first failure takes a picture, two in all.
        assertEquals(2, prefs.getIntruderNotification());

        IntruderPicActivity log = Robolectric.setupActivity(IntruderPicActivity.class);
        // Opening the log resets the pending count.
        assertEquals(0, prefs.getIntruderNotification());
        ListView list = log.findViewById(R.id.intruderList);
        assertEquals("com.example.new", ((TextView) list.getChildAt(0).findViewById(R.id.intruderApp)).getText());
        assertEquals("com.example.old", ((TextView) list.getChildAt(1).findViewById(R.id.intruderApp)).getText());
        // Position 1 in the newest-first list is com.example.old, passed on as the string extra
        // "1".
        shadowOf(list).performItemClick(1);
        Intent tapped = shadowOf(log).getNextStartedActivity();
        assertEquals("1", tapped.getStringExtra("position"));

        ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, tapped).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = (ImageView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        // Pager page 1 shows the picture stored at index 0 of getIntruders(), the older record, so
        // storage keeps oldest first.
        assertEquals(prefs.getIntruders().get(0).getImagePath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void recognisedFingerprintUnlocksUnrecognisedDoesNot() {
        prefs.setFingerPrintLock(true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // Hardware present with one enrolled fingerprint.
        sensor.setDefaultFingerprints(1);
        PasswordCheckActivity lock = lock("com.example.mail", 0);
        sensor.authenticationFails();
        // A failed match leaves the lock screen open.
        assertFalse(lock.isFinishing());
        sensor.authenticationSucceeds();
        assertTrue(lock.isFinishing());
        // A match finishes it and lets com.example.mail through.
        assertEquals("com.example.mail", AppCheckServices.unlockedPackage);
    }
}
