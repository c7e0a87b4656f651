package ralmelin.studio.com.applock.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.WallpaperProvider;
import ralmelin.studio.com.applock.model.Intruder;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;
import ralmelin.studio.com.applock.view.Lock9View;
import ralmelin.studio.com.applock.view.PinEntryEditText;

/**
 * Start activity (the launcher aliases target it) and the lock screen AppCheckServices opens with
 * the "packageName" extra.
 */
public class PasswordCheckActivity extends AppCompatActivity {
    Lock9View lock9View;
    PinEntryEditText pinEntryEditText;
    ImageView backgroundView;
    ImageView menuSetting;
    TextView patternTitle;
    AppPreferences prefs;
    // null when opened from the launcher
    String packageName;
    int failureCount = 0;
    String startTime;
    String title;
    CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(this);
        if (!prefs.isPrivacyPolicyLink()) {
            startActivity(new Intent(this, privacyPolicyActivity.class));
            finish();
            return;
        }
        if (!prefs.isPasswordSet()) {
            startActivity(new Intent(this, PatternSetActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_password_check);
        packageName = getIntent().getStringExtra("packageName");
        startTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date());

        backgroundView = (ImageView) findViewById(R.id.backgroundLayout);
        patternTitle = (TextView) findViewById(R.id.patternTitle);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        pinEntryEditText = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        menuSetting = (ImageView) findViewById(R.id.menuSetting);

        int wallpaper;
        if (prefs.isLockTypeEnabled()) {
            wallpaper = prefs.getWallpaper();
            pinEntryEditText.setVisibility(View.GONE);
            title = "Draw your pattern";
            lock9View.setPathVisible(prefs.isKeyPatternVisible());
            lock9View.setGestureCallback(new Lock9View.GestureCallback() {
                @Override
                public void onNodeConnected(int[] numbers) {
                }

                @Override
                public void onGestureFinished(int[] numbers) {
                    String str = "";
                    for (int i = 0; i < numbers.length; i++) {
                        str += numbers[i];
                    }
                    if (str.equals(prefs.getPassword())) {
                        unlocked();
                    } else {
                        lock9View.setIsPatternSetMode(false);
                        wrongPassword("Wrong Pattern Try Again");
                    }
                }
            });
        } else {
            wallpaper = prefs.getPinWallpaper();
            lock9View.setVisibility(View.GONE);
            title = "Enter your PIN";
            pinEntryEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefs.getPinLength())});
            pinEntryEditText.requestFocus();
            pinEntryEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == prefs.getPinLength()) {
                        if (s.toString().equals(prefs.getPinPassword())) {
                            unlocked();
                        } else {
                            pinEntryEditText.setText("");
                            wrongPassword("Wrong Pin Try Again");
                        }
                    }
                }
            });
        }
        patternTitle.setText(title);
        try {
            backgroundView.setBackground(new WallpaperProvider(this).getDrawable(wallpaper));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PasswordCheckActivity.this, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.forgetPassword:
                                Intent intent = new Intent(PasswordCheckActivity.this, PasswordRecoveryByQuestionActivity.class);
                                intent.putExtra("fromActivity", prefs.isLockTypeEnabled() ? AppLockUtils.Activity_Pattern : AppLockUtils.Activity_Pin);
                                startActivity(intent);
                                break;
                        }
                        return true;
                    }
                });
                popup.inflate(R.menu.menu_main);
                popup.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FingerprintManager exists only from API 23
        if (prefs.isFingerPrintLock() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
                patternTitle.setText(title + " or touch the fingerprint sensor");
                cancellationSignal = new CancellationSignal();
                fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        unlocked();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        Toast.makeText(PasswordCheckActivity.this, "Fingerprint not recognized", Toast.LENGTH_SHORT).show();
                    }
                }, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (packageName != null) {
            // never back into the locked app
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void unlocked() {
        if (packageName != null) {
            // AppCheckServices lets this package through until another app comes to the front
            AppCheckServices.unlockedPackage = packageName;
        } else {
            startActivity(new Intent(this, MainActivity2.class));
        }
        finish();
    }

    private void wrongPassword(String message) {
        AppLockUtils.shakeItBaby(this);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        failureCount++;
        if (prefs.isIntruderSelfie() && failureCount == Integer.parseInt(prefs.getObservationList())
                && AppLockUtils.havePermission(this, Manifest.permission.CAMERA)) {
            takeIntruderPic();
        }
    }

    private void takeIntruderPic() {
        int frontCamera = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCamera = i;
            }
        }
        if (frontCamera == -1) {
            return;
        }
        try {
            final Camera camera = Camera.open(frontCamera);
            // a picture needs a running preview; an off-screen texture serves
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    camera.release();
                    try {
                        File file = File.createTempFile("intruder", ".jpg", getFilesDir());
                        FileOutputStream out = new FileOutputStream(file);
                        out.write(data);
                        out.close();
                        saveIntruder(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveIntruder(String imagePath) {
        Intruder intruder = new Intruder();
        intruder.setStarTime(startTime);
        intruder.setEndTime(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date()));
        intruder.setTargetApp(packageName != null ? packageName : getString(R.string.app_name));
        intruder.setFailureCounter(String.valueOf(failureCount));
        intruder.setImagePath(imagePath);
        ArrayList<Intruder> intruders = prefs.getIntruders();
        if (intruders == null) {
            intruders = new ArrayList<Intruder>();
        }
        intruders.add(intruder);
        prefs.saveIntruders(intruders);
        prefs.setIntruderNotification(prefs.getIntruderNotification() + 1);
    }
}
