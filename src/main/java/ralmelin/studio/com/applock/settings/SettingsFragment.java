/*
 * Runs the preference screen inflated from R.xml.prefs and copies each handled change into
 * AppPreferences. onCreate attaches listeners by key. It also removes the fingerprint switch where
 * no sensor or API is present, and forces the intruder selfie off when its permissions are
 * missing. onPreferenceChange and onPreferenceClick then branch on the preference key. Turning on
 * the selfie runs a chain of runtime permission requests, camera and then storage, which
 * onRequestPermissionsResult completes by setting the switch, the stored flag and the observation
 * list together. The lock-type dialog switches between pattern and pin, and sends the user to pin
 * setup when no pin is stored.
 */
package ralmelin.studio.com.applock.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import java.io.IOException;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.activity.EmailGetActivity;
import ralmelin.studio.com.applock.activity.IconRelaceActivity;
import ralmelin.studio.com.applock.activity.PasswordRecoverSetActivity;
import ralmelin.studio.com.applock.activity.PatternSetActivity;
import ralmelin.studio.com.applock.activity.PinCodeSetActivity;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Request code for the gallery pick started in backgroundFromGallery and matched in
     * onActivityResult.
     */
    private static final int IMG_REQ_CODE = 0;
    /**
     * The lock-type entry. Its summary is kept saying pattern or pin to match
     * prefs.isLockTypeEnabled().
     */
    Preference mLockTypePref;
    /**
     * Holds the fingerprint switch, which onCreate removes on devices that cannot use it.
     */
    PreferenceCategory mCategory;
    /**
     * Holds the observation list, which is added and removed as the intruder selfie switch turns
     * on and off.
     */
    PreferenceCategory mCategoryPassword;
    SwitchPreference intruderselfieSwitch;
    /**
     * Preference keys, all filled in onCreate. Two come from string resources; the rest are
     * literals that must match the keys in R.xml.prefs.
     */
    String pref_key_vibrate;
    String KeyPatternVisiblity;
    String screenLock;
    String changePatternLock;
    String changePinLock;
    String appLockIcon;
    String securityQuestion;
    String securityEmail;
    String statusbarnotification;
    String pinLength;
    String fingerPrintLock;
    String intruderselfie;
    String rateus;
    /**
     * How many failed unlocks come before a selfie. It sits in mCategoryPassword only while the
     * selfie switch is on.
     */
    ListPreference observation_list;
    String pref_observation_list;
    /**
     * Created in onCreate. Every handler below reads and writes settings through it.
     */
    AppPreferences prefs;
    /**
     * The application context, set in onCreate and used by checkAndStartActivity and
     * SelectLockType.
     */
    private Context context;

    private PreferenceScreen mPrefScreen;
    private View rootView;
    private LinearLayout layout;
    private ListPreference mBackground;
    private PreferenceCategory mCatPassword;
    private PreferenceCategory mCatPattern;

    /**
     * Request codes of onPreferenceClick and onPreferenceChange, answered in
     * onRequestPermissionsResult.
     */
    final int RequestAccountPermission = 1;
    final int RequestCameraPermission = 2;
    final int RequestStoragePermission = 3;

    private void backgroundFromGallery() {

        Log.d("", "background");
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Launches the chooser only if some activity can handle the pick. Otherwise a toast
        // reports it instead of starting an intent nothing can resolve.
        if (getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0) {
            // The picked image comes back to onActivityResult under IMG_REQ_CODE.
            startActivityForResult(Intent.createChooser(intent, null),
                    IMG_REQ_CODE);
        } else {
            Toast.makeText(getActivity(), "Error - No gallery app(?)",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void checkAndStartActivity(Intent intent) {
        // Starts the intent only when at least one activity resolves it. Otherwise it returns
        // silently with no message.
        if (context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0) {
            startActivity(intent);
        }
    }

    private void setUpBatterySaverPermission() {
        try {
            // Runs pm grant through su to give this package WRITE_SECURE_SETTINGS. This can only
            // succeed on a device where su exists and is allowed.
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", "pm grant "
                    + getActivity().getPackageName()
                    + " android.permission.WRITE_SECURE_SETTINGS"});
            // Blocks until the shell command ends. The exit status is not read, so only an
            // IOException or an interrupt reaches the log line below.
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.i("SettingFragment", "User doesn't have root");
        }
    }

    /**
     * Lock-type dialog built on the application context. It preselects no radio button, and a pin
     * choice is saved without checking for a stored pin.
     */
    public void SelectLockType(){
        try {
            final Dialog builder = new Dialog(context);
            builder.setContentView(R.layout.locktype);
            builder.setCancelable(true);
            final RadioGroup radioGroup = (RadioGroup)builder.findViewById(R.id.radiolocktype);
            FlatButton cancle = (FlatButton)builder.findViewById(R.id.cancelBtn);
            RadioButton pattern = (RadioButton)builder.findViewById(R.id.radiopattern);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // The checked button's id picks the type: pattern stores true and pin stores
                    // false, and the summary is updated to match.
                    switch (i) {

                        case R.id.radiopattern:
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
                            prefs.setLockTypeEnabled(true);
                            break;

                        case R.id.radiopin:
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
                            prefs.setLockTypeEnabled(false);
                            break;
                    }

                }
            });

            // The dialog stays open until a choice, the cancel button, or an outside touch or back
            // press, which setCancelable(true) allows.
            builder.show();
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
        }catch (Exception e){
            // Any failure while building or showing the dialog is only printed, so the click has
            // no visible effect.
            e.printStackTrace();
        }
    }


    /**
     * Lock-type dialog opened from onPreferenceClick. A choice closes it and updates the stored
     * type, the summary and a toast.
     */
    public void SelectLockTypeDialog(){
        try {
            final Dialog builder = new Dialog(getActivity());
            builder.setContentView(R.layout.locktype);
            builder.setCancelable(true);
            final RadioGroup radioGroup = (RadioGroup)builder.findViewById(R.id.radiolocktype);
            FlatButton cancle = (FlatButton)builder.findViewById(R.id.cancelBtn);
            RadioButton pattern = (RadioButton)builder.findViewById(R.id.radiopattern);
            RadioButton pin = (RadioButton)builder.findViewById(R.id.radiopin);

            // The current type is checked before the listener is attached, so the preselection
            // does not fire it. Only a real change reaches onCheckedChanged.
            if (prefs.isLockTypeEnabled()){
                pattern.setChecked(true);
            }
            else {
                pin.setChecked(true);
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {

                        // Choosing pattern takes effect at once and closes the dialog.
                        case R.id.radiopattern:
                            prefs.setLockTypeEnabled(true);
                            AppLockUtils.Toast(getActivity(), "Lock type changed to pattern");
                            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
                            builder.dismiss();
                            break;

                        case R.id.radiopin:
                            prefs.isPasswordSet();
                            builder.dismiss();

                            // If a pin is stored (any non-empty string), the type switches to pin
                            // at once. If the pin is empty, the stored type stays as it was and
                            // PinCodeSetActivity opens to create one, flagged as coming from
                            // settings.
                            if (!prefs.getPinPassword().equals("")) {
                                prefs.setLockTypeEnabled(false);
                                AppLockUtils.Toast(getActivity(), "Lock type changed to pin");
                                mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
                            } else {
                                Intent intent = new Intent(getActivity(), PinCodeSetActivity.class);
                                intent.putExtra("fromSettingActivity", true);
                                startActivity(intent);
                            }
                            break;
                    }

                }
            });

            builder.show();
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        Log.d("", "onActivityResult");
        // For a successful gallery pick, the chosen image's URI is turned into a string. The toast
        // below is shown for any request code and result that reaches this fragment.
        if (requestCode == IMG_REQ_CODE && resultCode == Activity.RESULT_OK) {

            String path = data.getData().toString();
        }
        Toast.makeText(getActivity(), R.string.background_changed,
                Toast.LENGTH_SHORT).show();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the preference tree first. Every findPreference call below depends on it.
        addPreferencesFromResource(R.xml.prefs);

        prefs = new AppPreferences(getActivity());

        context = getActivity().getApplicationContext();

        pref_key_vibrate = getResources()
                .getString(R.string.pref_key_vibrate);
        // If one of these literal keys does not match a key in R.xml.prefs, findPreference returns
        // null and the listener calls below throw.
        KeyPatternVisiblity = "KeyPatternVisibility";
        screenLock = "screenLock";
        changePatternLock = "changePatternLock";
        changePinLock = "changePinLock";
        appLockIcon = "appLockIcon";
        securityQuestion = "securityQuestion";
        securityEmail = "securityEmail";
        statusbarnotification = getResources().getString(R.string.pref_key_hide_notification_icon);
        pinLength = "pinLength";
        fingerPrintLock = "fingerPrintLock";
        intruderselfie = "intruderselfie";
        rateus = "rateus";
        pref_observation_list = "pref_observation_list";

        mLockTypePref = findPreference(getString(R.string.pref_key_lock_type));
        mPrefScreen = (PreferenceScreen)findPreference(getString(R.string.pref_key_screen));
        mBackground = (ListPreference)findPreference(getString(R.string.pref_key_background));

        //find preferences
        findPreference(pref_key_vibrate).setOnPreferenceChangeListener(this);
        findPreference(KeyPatternVisiblity).setOnPreferenceChangeListener(this);
        mLockTypePref.setOnPreferenceClickListener(this);
        findPreference(changePatternLock).setOnPreferenceClickListener(this);
        findPreference(changePinLock).setOnPreferenceClickListener(this);
        findPreference(appLockIcon).setOnPreferenceClickListener(this);
        findPreference(securityQuestion).setOnPreferenceClickListener(this);
        findPreference(securityEmail).setOnPreferenceClickListener(this);
        findPreference(rateus).setOnPreferenceClickListener(this);


        // The summary follows the stored flag: true means pattern, false means pin.
        if (!prefs.isLockTypeEnabled()) {
            mLockTypePref.setSummary(R.string.pref_list_lock_type_pin);
        } else {
            mLockTypePref.setSummary(R.string.pref_list_lock_type_pattern);
        }


        // Registers on the default shared preferences. onSharedPreferenceChanged has an empty
        // body, so no change reaches any code through it.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(this);

        mCategory = (PreferenceCategory) findPreference("lockSettingcategory");
        mCategoryPassword = (PreferenceCategory) findPreference("passwordRecoveryCategory");
        // fingerPrint lock
        SwitchPreference switchPreference = (SwitchPreference) findPreference(fingerPrintLock);

        // FingerprintManager exists only from API 23. Older devices, and devices without detected
        // hardware, lose the fingerprint switch. Otherwise the switch gets the change listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) getActivity().getSystemService(Activity.FINGERPRINT_SERVICE);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                mCategory.removePreference(switchPreference);
            }else {
                switchPreference.setOnPreferenceChangeListener(this);
            }
        }else {
            mCategory.removePreference(switchPreference);
        }

        //setup intruder preference
        intruderselfieSwitch = (SwitchPreference) findPreference(intruderselfie);
        intruderselfieSwitch.setOnPreferenceChangeListener(this);

        observation_list = (ListPreference) findPreference(pref_observation_list);
        observation_list.setOnPreferenceChangeListener(this);

        // Index order matters to every check below: 0 is camera, 1 is write storage and 2 is read
        // storage.
        String perName[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // The selfie setting is forced off when the camera permission is missing, or when neither
        // storage permission is held.
        if (!AppLockUtils.havePermission(getActivity(),perName[0]) || !AppLockUtils.havePermission(getActivity(),perName[1]) && !AppLockUtils.havePermission(getActivity(),perName[2])){
            // && binds tighter than ||. For example, camera granted, write denied and read granted
            // leaves the setting as stored.
            intruderselfieSwitch.setChecked(false);
            prefs.setIntruderSelfie(false);
            mCategoryPassword.removePreference(observation_list);
        }
        // Also hides the list when the switch is simply stored off. removePreference just returns
        // false if the entry was already removed above.
        if (!intruderselfieSwitch.isChecked()){
            mCategoryPassword.removePreference(observation_list);
        }
        // For example, a stored value of 3 gives the summary "Take pic when 3 time failed to
        // unlock".
        String s = "Take pic when "+prefs.getObservationList()+" time failed to unlock";
        observation_list.setSummary(s);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each branch copies newValue into AppPreferences: a Boolean for switches and a String for
        // the list entry.
        if (preference.getKey().equals(pref_key_vibrate)) {
            prefs.setVibrate((Boolean) newValue);
        }else if (preference.getKey().equals(KeyPatternVisiblity)){
            prefs.setKeyPatternVisibility((Boolean) newValue);
        }else if (preference.getKey().equals(statusbarnotification)){
            prefs.setBarNotification((Boolean) newValue);

        }else if (preference.getKey().equals(pinLength)){
            // pin length changes need no handling here
        }else if (preference.getKey().equals(fingerPrintLock)){
            prefs.setFingerPrintLock((Boolean)newValue);
        }else if (preference.getKey().equals(intruderselfie)){
            // The switch is unchecked first. It is checked again only once the permissions are in
            // place, either below or in onRequestPermissionsResult.
            intruderselfieSwitch.setChecked(false);
            String[] perName = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // When turning on: a missing camera permission is requested under code 2, missing
            // storage under code 3, and otherwise the setting is stored and the observation list
            // shown. Each request asks for all three permissions.
            if ((boolean)newValue){
                if (!AppLockUtils.havePermission(getActivity(),perName[0])){
                    requestPermissions(perName,RequestCameraPermission);
                }else if(!AppLockUtils.havePermission(getActivity(),perName[1]) && !AppLockUtils.havePermission(getActivity(),perName[1])){
                    requestPermissions(perName,RequestStoragePermission);
                }else {
                    prefs.setIntruderSelfie((Boolean) newValue);
                    intruderselfieSwitch.setChecked(true);
                    mCategoryPassword.addPreference(observation_list);
                }
            }else {
                // Turning off needs no permission: store false, uncheck the switch and hide the
                // observation list.
                prefs.setIntruderSelfie((Boolean)newValue);
                intruderselfieSwitch.setChecked((Boolean)newValue);
                mCategoryPassword.removePreference(observation_list);
            }
        }else if (preference.getKey().equals(pref_observation_list)){
            // For example, picking "5" stores it and sets the summary to "Take pic when 5 time
            // faild to unlock".
            prefs.setObservationList((String)newValue);
            String s = "Take pic when "+newValue+" time faild to unlock";
            observation_list.setSummary(s);
        }
        // Returning true lets the framework persist newValue for every key but the selfie switch,
        // which the code above checks itself.
        return !preference.getKey().equals(intruderselfie);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String sLockType, sPatternSize, sChangelog;

        // The lock-type key is read from a resource on each click. The other keys compared below
        // were filled in onCreate.
        sLockType = getString(R.string.pref_key_lock_type);
        sPatternSize = getString(R.string.pref_key_pattern_size);
        sChangelog = getString(R.string.pref_key_changelog);

        if (preference.getKey().equals(sLockType)) {
            SelectLockTypeDialog();
        } else if (preference.getKey().equals(changePatternLock)){
            // Setup activities opened from here get fromSettingActivity=true, as do those opened
            // from the lock-type dialog and the permission results.
            Intent intent = new Intent(getActivity(), PatternSetActivity.class);
            intent.putExtra("fromSettingActivity",true);
            startActivity(intent);
        } else if (preference.getKey().equals(changePinLock)){
            Intent intent = new Intent(getActivity(), PinCodeSetActivity.class);
            intent.putExtra("fromSettingActivity",true);
            startActivity(intent);

        } else if (preference.getKey().equals(appLockIcon)){
            startActivity(new Intent(getActivity(), IconRelaceActivity.class));
        } else if (preference.getKey().equals(securityQuestion)){
            Intent intent = new Intent(getActivity(), PasswordRecoverSetActivity.class);
            intent.putExtra("fromSettingActivity",true);
            startActivity(intent);
        } else if (preference.getKey().equals(securityEmail)){
            // With no stored email, GET_ACCOUNTS is needed first: EmailGetActivity opens directly
            // if it is held, otherwise the permission is requested under code 1. With an email
            // already stored, the activity opens without a permission check.
            if (prefs.getEmail().equals("")) {
                if (AppLockUtils.havePermission(getActivity(),Manifest.permission.GET_ACCOUNTS)){
//                    first permission is granted then open the activity
                    Intent intent = new Intent(getActivity(), EmailGetActivity.class);
                    intent.putExtra("fromSettingActivity",true);
                    startActivity(intent);

                } else {
//                   permission not granted then ask permission
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.GET_ACCOUNTS)) {

                        // shouldShowRequestPermissionRationale is true after an earlier denial, so
                        // this hint appears before the request is made again.
                        AppLockUtils.Toast(getActivity(),"Get account permission allows us to get your email");
                    }
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS},RequestAccountPermission);
                }
            }else {
                Intent intent = new Intent(getActivity(), EmailGetActivity.class);
                intent.putExtra("fromSettingActivity", true);
                startActivity(intent);
            }
        }else if (preference.getKey().equals(rateus)){
            try {
                // Tries the store app's market URI first. If no app handles it, the
                // ActivityNotFoundException switches to the web listing for the same package id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getActivity().getApplicationContext().getPackageName())));
            } catch (ActivityNotFoundException marketNotInstalledException) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+getActivity().getApplicationContext().getPackageName())));
            }
        }
        // Returning true marks every click as handled, including keys matched by no branch.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 opens EmailGetActivity whatever grantResults holds.
        if (requestCode == RequestAccountPermission){
            //GET_ACCOUNT
            Intent intent = new Intent(getActivity(), EmailGetActivity.class);
            intent.putExtra("fromSettingActivity",true);
            startActivity(intent);

        } else if (requestCode == RequestCameraPermission){
            // grantResults is empty when the request is interrupted, hence the length check. Only
            // entry 0, the camera permission, is read here.
            boolean permissionCamera = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

            String[] perName = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            //camera permission
            if (permissionCamera){
                // When storage is still missing, the flow goes on under code 3. When it is already
                // held, the code 3 result is handled at once.
                if (!AppLockUtils.havePermission(getActivity(),perName[1]) && !AppLockUtils.havePermission(getActivity(),perName[1])){
                   requestPermissions(perName,RequestStoragePermission);
                } else {
                    // Reuses the current grantResults, whose entry 0 is the camera grant just
                    // checked, so the code 3 branch treats storage as granted and then rechecks
                    // write storage itself.
                    onRequestPermissionsResult(RequestStoragePermission, permissions, grantResults);
                }
            }else {
                AppLockUtils.Toast(getActivity(),"Camera Permission not granted");
                // Only the switch is unchecked. The stored flag keeps its earlier value, since
                // onPreferenceChange returned false for this key.
                intruderselfieSwitch.setChecked(false);

            }
        } else if (requestCode == RequestStoragePermission){

            // Entry 0 is the camera permission for a code 3 request too, because every request
            // lists camera first. Write storage is therefore checked separately below.
            boolean permissionStorage = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

            String[] perName = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            if (permissionStorage){
                // Write storage alone decides success here; holding read storage only is not
                // enough.
                if (AppLockUtils.havePermission(getActivity(),perName[1])){
                    intruderselfieSwitch.setChecked(true);
                    prefs.setIntruderSelfie(true);
                    // Success updates three things together: the switch, the stored flag and the
                    // visible observation list.
                    mCategoryPassword.addPreference(observation_list);
                    AppLockUtils.Toast(getActivity(),"Intruder Selfie is on now");
                } else {
                    AppLockUtils.Toast(getActivity(),"Storage Permission not granted");
                    intruderselfieSwitch.setChecked(false);
                }
            }else {
                AppLockUtils.Toast(getActivity(),"Camera Permission not granted allow");
                intruderselfieSwitch.setChecked(false);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = getView();
        // The assert runs only when assertions are enabled, so it does not stop a null view in a
        // normal run.
        assert rootView != null;

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
