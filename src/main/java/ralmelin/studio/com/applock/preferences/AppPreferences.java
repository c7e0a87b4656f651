package ralmelin.studio.com.applock.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vision.apps.studio.applock.fingerprint.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralmelin.studio.com.applock.model.Intruder;

/**
 * The type App preferences.
 */
public class AppPreferences {

    /**
     * The Context.
     */
    Context context;
    /**
     * The Prefs.
     */
    SharedPreferences prefs;
    /**
     * The Editor.
     */
    SharedPreferences.Editor editor;

    /**
     * These strings are the names values are stored under. Renaming one leaves values already
     * saved under the old name unreadable through this class.
     */
    final String passwordSetKey = "is_password_set";
    final String passwordKey = "password";
    /**
     * The Prefs name.
     */
    String prefsName;

    final String splashScreenKey = "splash_screen";
    final String firstTimePasswordSetScreenKey = "first_time_password_set_screen";
    final String appLockKey = "app_lock";
    final String mainScreenKey = "main_screen";
    String passwordCheckScreenKey = "password_check_screen";
    String passwordRecoverSetScreenKey = "password_recover_set_screen";
    final String passwordRecoveryScreenKey = "password_recovery_screen";
    final String emailRecoveryScreenKey = "email_recovery_screen";

    /**
     * The Lock type key.
     */
    private String lockTypeKey;
    final String answerKey = "answer";
    final String questionNumberKey="question_number";

    final String permissionKey="is_premission";
    final String pinPasswordKey="pinpassword";
    final String lockedAppKey = "locked_app";

    final String passwordSizeKey="Password_Size";
    final String emailSetKey="is_email_set";
    final String ratedKey="is_rated";
    final String openCountKey="num_of_times_app_opened";
    final String emailSaveKey="email_save";
    final String notificationKey="is_notification";
    final String barNotificationKey="is_barnotification";
    final String observationListKey="pref_observation_list";
    final String keyPatternVisibilityKey ="KeyPatternVisibility";
    final String wallpaperKey = "WallpaperKEy";
    final String pinWallpaperKey = "PinWallpaperKEy";
    final String intruderSelfieKey = "intruderselfie";
    final String fingerPrintLockKey = "fingerPrintLock";
    final String newAppInstallDialogKey = "new_app_install_dialog_box";

    final int oneValue = 1;
    final int twoValue = 2;


    /**
     * Instantiates a new App preferences.
     *
     * @param context the context
     */
    public AppPreferences(Context context) {
        // With a null context every field stays null, so any later getter or setter on this
        // instance throws NullPointerException.
        if (context != null) {
            this.context = context;
            // The file name comes from a string resource, so every instance opens the same
            // preference file whatever context it was given.
            prefsName = context.getResources().getString(R.string.pref_key_screen);
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // One editor serves the whole instance. Each setter calls commit(), which writes
            // synchronously, so the value is stored before the setter returns.
            editor = prefs.edit();

            // This must come after the context is assigned because it reads a resource through it.
            loadLockType();
        }
    }

    private void loadLockType() {
        lockTypeKey = context.getResources().getString(R.string.pref_key_lock_type);
    }


    /**
     * Gets locked apps.
     *
     * @return the locked apps
     */
    public ArrayList<String> getLockedApps() {
        // Returns null, not an empty list, when nothing has been saved yet, so callers must check
        // for null.
        ArrayList<String> lockedAppList = null;
        if (prefs.contains(lockedAppKey)) {
            String jsonLockedApps = prefs.getString(lockedAppKey, null);
            // The value is a JSON string array, such as ["a.b","c.d"].
            String[] lockedApps = new Gson().fromJson(jsonLockedApps, String[].class);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
            // callers can add to and remove from.
            List<String> lockedAppsTemp = Arrays.asList(lockedApps);
            lockedAppList = new ArrayList<String>(lockedAppsTemp);
        }
        return lockedAppList;
    }

    public void setWallpaper(int wallpaper){
        editor.putInt(wallpaperKey,wallpaper);
        editor.commit();
    }

    /**
     * The Integer is unboxed, so passing null throws NullPointerException.
     */
    public void setQuestionNumber(Integer number){
        editor.putInt(questionNumberKey,number);
        editor.commit();
    }

    /**
     * A missing list is treated as empty. Duplicates are skipped, so this path never stores a
     * package twice.
     */
    public void addLockedApp(String pkgName) {
        ArrayList<String> list = getLockedApps();
        if (list == null) {
            list = new ArrayList<String>();
        }
        if (!list.contains(pkgName)) {
            list.add(pkgName);
        }
        // The list is written even when the package was already present. The stored JSON is then
        // the same as before.
        saveLockedApps(list);
    }

    /**
     * Save intruders.
     *
     * @param outerList the outer list
     */
    public void saveIntruders(ArrayList<Intruder> outerList){
        // This is a literal key, not a field. getIntruders reads the same "intruderList" spelling,
        // so both must change together.
        String jsonIntruders = new Gson().toJson(outerList);
        editor.putString("intruderList", jsonIntruders);
        editor.commit();
    }


    /**
     * Save locked apps.
     *
     * @param list the list
     */
    public void saveLockedApps(List<String> list) {
        // The whole list replaces the stored value; nothing is merged with what was saved before.
        String jsonLockedApps = new Gson().toJson(list);
        editor.putString(lockedAppKey, jsonLockedApps);
        editor.commit();
    }

    /**
     * Sets email set.
     *
     * @param enabled the enabled
     */
    public void setEmailSet(boolean enabled) {
        editor.putBoolean(emailSetKey, enabled);
        editor.commit();
    }


    /**
     * Gets password.
     *
     * @return the password
     */
    public String getPassword() {
        // A missing key yields "" rather than null.
        return prefs.contains(passwordKey) ? prefs.getString(passwordKey, "") : "";
    }

    /**
     * Sets pin wallpaper.
     *
     * @param wallpaper the wallpaper
     */
    public void setPinWallpaper(int wallpaper){
        editor.putInt(pinWallpaperKey,wallpaper);
        editor.commit();
    }
    /**
     * Remove locked app.
     *
     * @param packageName the package name
     */
    public void removeLockedApp(String packageName) {
        ArrayList<String> list = getLockedApps();
        // If no list has ever been saved, nothing is written.
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                if (list.contains(packageName)) {
                    list.remove(packageName);
                }
            }
            saveLockedApps(list);
        }
    }



    /**
     * Sets password set.
     *
     * @param enabled the enabled
     */
    public void setPasswordSet(boolean enabled) {
        editor.putBoolean(passwordSetKey, enabled);
        editor.commit();
    }


    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail(){
        // There is no contains() check here; the default "" covers a missing key in the same way.
        return prefs.getString(emailSaveKey,"");
    }

    /**
     * Sets rate count.
     *
     * @param value the value
     */
    public void setRateCount(int value){
        editor.putInt("rateCount",value);
        editor.commit();
    }


    /**
     * Sets password.
     *
     * @param pasword the password
     */
    public void setPassword(String pasword) {
        editor.putString(passwordKey, pasword);
        editor.commit();
    }

    /**
     * Sets vibrate.
     *
     * @param isVibrate the is vibrate
     */
    public void setVibrate(boolean isVibrate) {
        // The key is looked up from resources on each call. isVibrate uses the same resource, so
        // both always agree.
        editor.putBoolean(context.getResources().getString(R.string.pref_key_vibrate), isVibrate);
        editor.commit();
    }


    /**
     * Sets count.
     *
     * @param count the count
     */
    public void setCount(int count) {
        editor.putInt("count", count);
        editor.commit();
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email){
        editor.putString(emailSaveKey,email);
        editor.commit();
    }

    /**
     * Sets lock type enabled.
     *
     * @param enabled the enabled
     */
    public void setLockTypeEnabled(boolean enabled) {
        editor.putBoolean(lockTypeKey, enabled);
        editor.commit();
    }

    /**
     * Is password set boolean.
     *
     * @return <code>true</code> if the password for app lock
     * is set, otherwise <code>false</code>
     */
    public boolean isPasswordSet() {
        return prefs.getBoolean(passwordSetKey, false);
    }

    /**
     * Gets question number.
     *
     * @return the question number
     */
    public Integer getQuestionNumber(){
        // Returns 0 when no number has been stored.
        return prefs.getInt(questionNumberKey,0);
    }


    /**
     * Sets intruder notification.
     *
     * @param intruderNotification the intruder notification
     */
    public void setIntruderNotification(int intruderNotification){
        // getIntruderNotification reads this key with the same spelling, so the two must change
        // together.
        editor.putInt("indrunderNotification",intruderNotification);
        editor.commit();
    }


    /**
     * Sets answer.
     *
     * @param answer the answer
     */
    public void setAnswer(String answer){
        editor.putString(answerKey,answer);
        editor.commit();
    }

    /**
     * Sets barnotification.
     *
     * @param barnotification the barnotification
     */
    public void setBarNotification(boolean barnotification){
        editor.putBoolean(barNotificationKey,barnotification);
        editor.commit();
    }


    /**
     * Gets answer.
     *
     * @return the answer
     */
    public String getAnswer() {
        return prefs.contains(answerKey) ? prefs.getString(answerKey, "") : "";
    }

    /**
     * Sets launcher icon.
     *
     * @param launcherIcon the launcher icon
     */
    public void setLauncherIcon(int launcherIcon){
        // getLauncherIcon reads "luncherIcon" with the same spelling.
        editor.putInt("luncherIcon",launcherIcon);
        editor.commit();
    }

    /**
     * Sets pin password.
     *
     * @param pinPassword the pin password
     */
    public void setPinPassword(String pinPassword){
        editor.putString(pinPasswordKey,pinPassword);
        editor.commit();
    }
    /**
     * Sets keyPatternVisible.
     *
     * @param keyPatternVisible whether the pattern is visible
     */
    public void setKeyPatternVisibility(boolean keyPatternVisible){
        editor.putBoolean(keyPatternVisibilityKey, keyPatternVisible);
        editor.commit();
    }
    /**
     * is keyPatternVisible.
     *
     * @return whether the pattern is visible
     */
    public boolean isKeyPatternVisible(){
        // Returns true when the value has never been set.
        return prefs.getBoolean(keyPatternVisibilityKey, true);
    }

    /**
     * Gets pin password.
     *
     * @return the pin password
     */
    public String getPinPassword(){
        return prefs.contains(pinPasswordKey) ? prefs.getString(pinPasswordKey, "") : "";
    }


    /**
     * Sets observation list.
     *
     * @param observationList the observation list
     */
    public void setObservationList(String observationList){
        editor.putString(observationListKey,observationList);
        editor.commit();
    }

    /**
     * Sets finger print lock.
     *
     * @param finger the finger
     */
    public void setFingerPrintLock(boolean finger){
        editor.putBoolean(fingerPrintLockKey,finger);
        editor.commit();
    }

    /**
     * Sets privacy policy link.
     *
     * @param accepted whether the privacy policy is accepted
     */
    public void setPrivacyPolicyLink(boolean accepted){
        editor.putBoolean("privacyPolicyLink",accepted);
        editor.commit();
    }
    public boolean isVibrate(){
        // Returns true when the value has never been set.
        return prefs.getBoolean(context.getResources().getString(R.string.pref_key_vibrate),true);
    }

    /**
     * Sets intruder selfie.
     *
     * @param isIntruderSelfie the is intruder selfie
     */
    public void setIntruderSelfie(boolean isIntruderSelfie){
        editor.putBoolean(intruderSelfieKey, isIntruderSelfie);
        editor.commit();
    }

    /**
     * Is lock type enabled boolean.
     *
     * @return <code>true</code> if you set Lock Type         *
     * Otherwise, <code>false</code>
     */
    public boolean isLockTypeEnabled() {
        // Returns true when the value has never been written.
        return prefs.getBoolean(lockTypeKey, true);
    }
    public int getWallpaper(){
        return prefs.getInt(wallpaperKey,0);
    }

    /**
     * Sets screen locker.
     *
     * @param enabled the enabled
     */
    public void setScreenLocker(boolean enabled){
        editor.putBoolean("screenLocker",enabled);
        editor.commit();
    }
    public int getPinWallpaper(){
        return prefs.getInt(pinWallpaperKey,0);
    }
    /**
     * Sets soft key.
     *
     * @param enabled the enabled
     */
    public void setSoftKey(boolean enabled) {
        editor.putBoolean("ISSOFTKEY", enabled);
        editor.commit();
    }

    /**
     * Sets app lock enabled.
     *
     * @param enabled the enabled
     */
    public void setAppLockEnabled(boolean enabled){

        editor.putBoolean("appLockDisable",enabled);
        editor.commit();
    }

    /**
     * Is bar notification boolean.
     *
     * @return the boolean
     */
    public boolean isBarNotification(){
        return prefs.getBoolean(barNotificationKey,false);
    }


    /**
     * Is finger print lock boolean.
     *
     * @return <code>true</code> if you set FingerPrint Lock         *
     * Otherwise, <code>false</code>
     */
    public boolean isFingerPrintLock() {
        return prefs.getBoolean(fingerPrintLockKey,false);
    }

    /**
     * Gets rate count.
     *
     * @return the rate count
     */
    public int getRateCount(){
        // Both "rateCount" here and "count" below default to 1, not 0.
        return prefs.getInt("rateCount",1);
    }


    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount(){
        return prefs.getInt("count",1);
    }


    /**
     * Gets pin length.
     *
     * @return the pin length
     */
    public int getPinLength(){
        // Returns 4 when "pinLength" has not been stored.
        return prefs.getInt("pinLength",4);
    }

    /**
     * Is privacy policy link boolean.
     *
     * @return the boolean
     */
    public boolean isPrivacyPolicyLink(){
        return prefs.getBoolean("privacyPolicyLink",false);
    }
    /**
     * Is intruder selfie boolean.
     *
     * @return the boolean
     */
    public boolean isIntruderSelfie(){
        return prefs.getBoolean(intruderSelfieKey,false);

    }


    /**
     * Gets observation list.
     *
     * @return the observation list
     */
    public String getObservationList(){
        // The value is kept as a string, and "3" is returned when it is unset.
        return prefs.contains(observationListKey) ? prefs.getString(observationListKey, "3") : "3";

    }

    /**
     * Get intruders array list.
     *
     * @return the array list
     */
    public ArrayList<Intruder> getIntruders(){
        String jsonIntruders = prefs.getString("intruderList", null);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Intruder
        // objects instead of maps.
        Type type = new TypeToken<List<Intruder>>() {}.getType();
        ArrayList<Intruder> intruders= null;
        if(jsonIntruders != null) {
            // For a List type Gson creates an ArrayList, which is why the result fits the
            // ArrayList variable at runtime.
            intruders = gson.fromJson(jsonIntruders, type);
        }
        // Returns null when no intruders have ever been saved.
        return intruders;
    }


    /**
     * Gets intruder notification.
     *
     * @return the intruder notification
     */
    public int getIntruderNotification(){
        return prefs.getInt("indrunderNotification",0);
    }

    /**
     * Gets launcher icon.
     *
     * @return the launcher icon
     */
    public int getLauncherIcon(){
        return prefs.getInt("luncherIcon",0);
    }

    /**
     * Is screen locker boolean.
     *
     * @return the boolean
     */
    public boolean isScreenLocker(){
        return prefs.getBoolean("screenLocker",false);
    }

    /**
     * Is app lock enabled.
     *
     * @return the stored app lock value, <code>true</code> by default
     */
    public boolean isAppLockEnabled() {
        // Returns true when the value has never been written. Because of this default, the
        // receivers start the service on a fresh install once permissions are granted.
        return prefs.getBoolean("appLockDisable", true);
    }

}
