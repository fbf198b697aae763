/*
 * Stores the app's user profile, login state, sync dates, workflow progress, backup and restore
 * flags and assorted settings in one private SharedPreferences file named "AndroidHive". The
 * constructor opens that file and creates a single Editor that every setter reuses. Each setter
 * puts one or more values and calls commit, which writes synchronously, so a getter called right
 * after sees the new value. Every getter passes its own default for an absent key, and these
 * defaults differ from key to key (null, "", " ", "PKR", "true"). Every instance opens the same
 * file name, so separate instances, such as the one DriveBackupHelper creates, read and write the
 * same data.
 */
package com.jallanex.hk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallanex.hk.c.app.AppConstants;

import java.util.HashMap;

public class AppPreferences {

    /**
     * Reassigned by registerListener and unregisterListener, but always to the same "AndroidHive"
     * file, so the getters keep reading the same data.
     */
    SharedPreferences preferences;
    Context context;
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    int mode = Context.MODE_PRIVATE;;
    /**
     * These key strings are what is stored on the device. Changing any of them, even its spelling,
     * makes existing saved values unreachable, and the getter then falls back to its default.
     */
    private static String passcodeKey = "passcode";
    private static String pinSetKey = "is_pin_set";
    private static String autoBackupKey = "is_auto_backup";
    public static String userImageKey = "user_image";
    private static String currencyKey = "user_currecny";
    private static String userFlagKey = "user_flag";
    private static String countryKey = "user_country";
    private static String countryFlagKey = "user_country_flag";
    private static String formatLimitKey = "format_limit";
    /**
     * Used as the whole key, trailing underscore included; nothing is appended to it.
     */
    private static String travelModeKey = "travel_mode_";
    private static String hasRegisteredKey = "has_registered";
    private static String lastSyncedCloudKey = "last_synced_cloud";
    private static String inAppKey = "in_app";
    private static String reminderKey = "is_reminder";
    private static String notificationOnKey = "is_notification_on";
    private static String locationAddressKey = "location_address";
    private static String genderKey = "user_gender";
    private static String describeKey = "describe";
    private static String redDotKey = "red_dot";
    private static String startMonthBudgetKey = "start_month_budget";
    /**
     * Created once in the constructor and shared by all setters. Each setter commits right after
     * its puts, so no edit stays pending between calls.
     */
    SharedPreferences.Editor editor;




    public AppPreferences(Context applicationContext) {
        this.context = applicationContext;
        preferences=context.getSharedPreferences("AndroidHive", mode);
        editor=preferences.edit();
    }

    /**
     * Writes all four values in one commit. "name" and "email" are the same keys that saveUser
     * writes, so whichever method runs last wins.
     */
    public void saveProfile(String name, String image,String email, String gender){
        editor.putString("name", name);
        editor.putString("image", image);
        editor.putString("email", email);
        editor.putString(genderKey, gender);
        editor.commit();
    }

    // The listener methods always use the context given to the constructor.
    public void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences = this.context.getSharedPreferences("AndroidHive", mode);
        // SharedPreferences keeps only a weak reference to a registered listener, so a listener
        // that nothing else references can be collected and stop receiving changes.
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
    public void registerListener(Context context,  SharedPreferences.OnSharedPreferenceChangeListener listener)
    {
        preferences=this.context.getSharedPreferences("AndroidHive", mode);
       preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Marks the user logged in and updated in the same commit as the identity fields, so
     * isLoggedIn() and isUpdated() turn true together; "image" and gender are left as they were.
     */
    public void saveUser(String name, String email, String mobile, String id, String company_id, String branch_id){
        editor.putString("name", name);
        editor.putString("email", email);
        editor.putString("mobile", mobile);
        editor.putString("id", id);
        editor.putString("company_id", company_id);
        editor.putString("branch_id", branch_id);
        editor.putBoolean("isLoggedIn", true);
        editor.putBoolean("is_updated", true);
        editor.commit();
    }
    public void setNotificationData(String jsonData)
    {
        editor.putString("notification_data",jsonData);
        editor.commit();
    }
    /**
     * An absent key and a stored empty string both return "". A key holding a boolean or an int,
     * such as the one written by setRedDot, makes getString throw ClassCastException.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads flags that putFlag stored as text. A flag never written reads as "true", so
     * getFlag("x") returns "true" until putFlag("x", false) is called.
     */
    public String getFlag(String key) {
        return preferences.getString(key, "true");
    }

    /**
     * Stores the flag as the text "true" or "false", not as a boolean, so it must be read with
     * getFlag or getString; getBoolean on this key throws ClassCastException.
     */
    public void putFlag(String key, boolean value) {
        editor.putString(key, Boolean.toString(value));
        editor.commit();
    }

    /**
     * Stored as a boolean, unlike the text flags written by putFlag.
     */
    public void setRedDot(Boolean value) {
        editor.putBoolean(redDotKey,value);
        editor.commit();
    }
    /**
     * Removes every key in the file, including login, passcode and tokens. Afterwards the getters
     * return their defaults, so isLoggedIn() is false and getCurrency() is "PKR".
     */
    public void clearAll() {
        editor.clear();
        editor.commit();
    }

    /**
     * Defaults differ: name, gender and branch_id fall back to a single space, while email,
     * mobile, image, id and company_id fall back to null, so callers must handle both. Gender is
     * read from genderKey but returned under the map key "gender".
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put("name", preferences.getString("name", " "));
        user.put("email", preferences.getString("email", null));
        user.put("mobile", preferences.getString("mobile", null));
        user.put("image", preferences.getString("image", null));
        user.put("gender", preferences.getString(genderKey, " "));
        user.put("id", preferences.getString("id", null));
        user.put("branch_id", preferences.getString("branch_id", " "));
        user.put("company_id", preferences.getString("company_id", null));
        return user;
    }


    public String getMobile(){
        return preferences.getString("mobile", null);
    }

    public void setMobile(String mobile){
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public boolean isLoggedIn(){
        return preferences.getBoolean("isLoggedIn", false);
    }


    public String getId(){
        return preferences.getString("id", null);
    }
    /**
     * The "synced" key and lastSyncedCloudKey are separate values; both default to
     * StoragePaths.DEFAULT_SYNC_DATE until set.
     */
    public String getSynced(){
        return preferences.getString("synced", StoragePaths.DEFAULT_SYNC_DATE);
    }

    public String getLastSyncedCloud(){
        return preferences.getString(lastSyncedCloudKey, StoragePaths.DEFAULT_SYNC_DATE);
    }

    public void setSynced(String synced){
        editor.putString("synced", synced);
        editor.commit();
    }


    public void setLastSyncedCloud(String dateString){
        editor.putString(lastSyncedCloudKey, dateString);
        editor.commit();
    }

    public int getWorkflowCurrentCount(){
        return preferences.getInt("workflow_current_count", 0);
    }

    public int getWorkflowCurrentIndex(){
        return preferences.getInt("workflow_current_index", 0);
    }

    /**
     * The default is evaluated on every call, so AppConstants.WORKFLOW_NAMES must have at least
     * one entry or this throws ArrayIndexOutOfBoundsException.
     */
    public String getWorkflowCurrentName(){
        return preferences.getString("workflow_current_name", AppConstants.WORKFLOW_NAMES[0]);
    }

    public int getWorkflowTotalCount(){
        return preferences.getInt("workflow_total_count", 0);
    }

    public int getWorkflowTotalRecord(){
        return preferences.getInt("workflow_total_record", 0);
    }

    public void setWorkflowCurrentCount(int workflow_current_count){
        editor.putInt("workflow_current_count", workflow_current_count);
        editor.commit();
    }

    public void setWorkflowCurrentIndex(int workflow_current_index){
        editor.putInt("workflow_current_index", workflow_current_index);
        editor.commit();
    }
    public void setStartMonthBudget(int month){
        editor.putInt(startMonthBudgetKey, month);
        editor.commit();
    }
    public void setWorkflowCurrentName(String workflow_current_name){
        editor.putString("workflow_current_name", workflow_current_name);
        editor.commit();
    }

    public void setWorkflowTotalCount(int workflow_total_count){
        editor.putInt("workflow_total_count", workflow_total_count);
        editor.commit();
    }
    public boolean isSpotLight(){
        return preferences.getBoolean("spot_light", false);
    }
    /**
     * Getter and setter share the literal key "onbord_deal"; both must keep the same spelling or
     * the flag always reads false.
     */
    public boolean isOnboardDeal(){
        return preferences.getBoolean("onbord_deal", false);
    }
    public void setOnboardDeal(boolean flag){
        editor.putBoolean("onbord_deal", flag);
        editor.commit();
    }
    /**
     * The getter and setter both use the literal "onboard_histroy" and must change together.
     */
    public boolean isOnboardHistory(){
        return preferences.getBoolean("onboard_histroy", false);
    }
    public void setOnboardHistory(boolean flag){
        editor.putBoolean("onboard_histroy", flag);
        editor.commit();
    }
    /**
     * putBoolean takes a primitive, so a null Boolean passed here, or to the other Boolean
     * setters, is unboxed and throws NullPointerException.
     */
    public void setSpotLight(Boolean flag){
        editor.putBoolean("spot_light", flag);
        editor.commit();
    }

    public void setWorkflowTotalRecord(int workflow_total_record){
        editor.putInt("workflow_total_record", workflow_total_record);
        editor.commit();
    }

    /**
     * Returns null until a passcode is saved. Whether a PIN is set is tracked separately through
     * setPinSet, so the two values are independent.
     */
    public String getPasscode(){
        return preferences.getString(passcodeKey, null);
    }

    public void setPasscode(String passcode){
        editor.putString(passcodeKey, passcode);
        editor.commit();
    }

    public String getUserImage(){
        return preferences.getString(userImageKey, null);
    }

    public void setUserImage(String userImage){
        editor.putString(userImageKey, userImage);
        editor.commit();
    }

    /**
     * Defaults to "PKR" when nothing was saved, just as getCountry defaults to "PK".
     */
    public String getCurrency(){
        return preferences.getString(currencyKey, "PKR");
    }

    public void setCurrency(String currency){
        editor.putString(currencyKey, currency);
        editor.commit();
    }
    public void setCountry(String country){
        editor.putString(countryKey, country);
        editor.commit();
    }

    public String getTravelMode(){
        return preferences.getString(travelModeKey, null);
    }

    public void setTravelMode(String travelMode){
        if(travelMode !=null) {
            Log.d("PrefTravel",travelMode);
            editor.putString(travelModeKey, travelMode);
            editor.commit();
        }else{
            Log.d("PrefTravel",String.valueOf(preferences.getString(travelModeKey, null)));
            Log.d("PrefTravel","empty");
            // A null value keeps the stored travel mode.
            String str = preferences.getString(travelModeKey, null);
            // If nothing was stored, str is null, and putString with null acts as a remove, so the
            // key stays absent.
            editor.putString(travelModeKey, str);
            editor.commit();
        }
    }
    public void resetTravelMode(String travelMode,String from){
        // The key is cleared only when travelMode is null and from is "FromTravelMode".
        // resetTravelMode(null, "FromTravelMode") removes the key, so getTravelMode() returns
        // null; resetTravelMode("x", "FromTravelMode") only logs. When travelMode is null, from
        // must be non-null or from.equals throws NullPointerException.
        if(travelMode==null && from.equals("FromTravelMode")){
            Log.d("PrefTravel","empty");
            editor.putString(travelModeKey, travelMode);
            editor.commit();
        }else{
            Log.d("PrefTravel","not empty");

        }
    }

    public String getCountry(){
        return preferences.getString(countryKey, "PK");
    }

    public String getCountryFlag(){
        return preferences.getString(countryFlagKey, null);
    }
    public void setCountryFlag(String flag){
        editor.putString(countryFlagKey, flag);
        editor.commit();
    }

    public String getUserFlag(){
        return preferences.getString(userFlagKey, null);
    }

    public void setUserFlag(String flag){
        editor.putString(userFlagKey, flag);
        editor.commit();
    }

    public boolean isRegistered(){
        return preferences.getBoolean("is_registered", false);
    }

    public void setRegistered(boolean registered){
        editor.putBoolean("is_registered", registered);
        editor.commit();
    }


    /**
     * Returns a boxed Boolean but never null, because getBoolean supplies false.
     */
    public Boolean isPinSet(){
        return preferences.getBoolean(pinSetKey, false);
    }

    public void setPinSet(Boolean pinset){
        editor.putBoolean(pinSetKey, pinset);
        editor.commit();
    }

    public Boolean isAutoBackup(){
        return preferences.getBoolean(autoBackupKey, false);
    }

    public void setAutoBackup(Boolean auto_backup){
        editor.putBoolean(autoBackupKey, auto_backup);
        editor.commit();
    }

    public Boolean isNotificationOn(){
        return preferences.getBoolean(notificationOnKey, false);
    }
    public void setNotificationOn(Boolean notificationOn){
        editor.putBoolean(notificationOnKey, notificationOn);
        editor.commit();
    }

    public Boolean isBackupRestored(){
        return preferences.getBoolean("has_backup_restored", false);
    }
    /**
     * "has_registered" here and "is_registered" in isRegistered are separate flags; setting one
     * does not change the other.
     */
    public Boolean isHasRegistered(){
        return preferences.getBoolean(hasRegisteredKey, false);
    }
    public void setHasRegistered(Boolean hasRegistered){
        editor.putBoolean(hasRegisteredKey, hasRegistered);
        editor.commit();
    }

    public void setBackupRestored(Boolean backup_restored){
        editor.putBoolean("has_backup_restored", backup_restored);
        editor.commit();
    }

    public Boolean isEnteredToMainActivity(){
        return preferences.getBoolean("entered_to_mainactivity", false);
    }

    public void setEnteredToMainActivity(Boolean isenteredToMainActivity){
        editor.putBoolean("entered_to_mainactivity", isenteredToMainActivity);
        editor.commit();
    }

    public Boolean isBackupToRestore(){
        return preferences.getBoolean("has_backup_to_restore", false);
    }

    public void setBackupToRestore(Boolean backup_to_restore){
        editor.putBoolean("has_backup_to_restore", backup_to_restore);
        editor.commit();
    }
    public int getBackupPopupState(){
        return preferences.getInt("current_backup_popup_state", 0);
    }
    public void setBackupPopupState(int state){
        editor.putInt("current_backup_popup_state", state);
        editor.commit();
    }

    public Boolean isBackupNoteDialogDisplayed(){
        return preferences.getBoolean("has_backup_note_dialog_displayed", false);
    }
    /**
     * Stored as text, like putFlag. getDeleteAccountStatus defaults to "false", whereas getFlag
     * defaults to "true".
     */
    public void setDeleteAccountStatus(boolean status){
        editor.putString("delete_account_status", Boolean.toString(status));
        editor.commit();
    }
    public String getDeleteAccountStatus(){
        return preferences.getString("delete_account_status", "false");
    }
    public void setBackupNoteDialogDisplayed(Boolean isDisplayed){
        editor.putBoolean("has_backup_note_dialog_displayed", isDisplayed);
        editor.commit();
    }

    public Boolean isBackupInProgress(){
        return preferences.getBoolean("is_backup_in_progress", false);
    }

    public void setBackupInProgress(Boolean backup_in_progress){
        editor.putBoolean("is_backup_in_progress", backup_in_progress);
        editor.commit();
    }

    public Boolean isRestoreInProgress(){
        return preferences.getBoolean("is_restore_inprogress", false);
    }

    public void setRestoreInProgress(Boolean restore_in_progress){
        editor.putBoolean("is_restore_inprogress", restore_in_progress);
        editor.commit();
    }

    public Boolean isRestoreSkipped(){
        return preferences.getBoolean("is_restore_skipped", false);
    }

    public void setRestoreSkipped(Boolean restore_skipped){
        editor.putBoolean("is_restore_skipped", restore_skipped);
        editor.commit();
    }

    public boolean isProfileUpdated(){
        return preferences.getBoolean("is_profile_updated", false);
    }

    public void setProfileUpdated(boolean profileUpdated){
        editor.putBoolean("is_profile_updated", profileUpdated);
        editor.commit();
    }

    /** Whether the server holds a backup of this user to restore at sign-up. */
    public boolean isBackupAvailable(){
        return preferences.getBoolean("backup_available", false);
    }

    public void setBackupAvailable(boolean backupAvailable){
        editor.putBoolean("backup_available", backupAvailable);
        editor.commit();
    }

    /** The sign-up's restore step is over: the backup was restored or skipped, or there was none. */
    public boolean isSetupComplete(){
        // With every flag at its default this returns true, because backup_available is false. It
        // returns false only after setBackupAvailable(true) when neither setBackupRestored(true)
        // nor setRestoreSkipped(true) has followed.
        return isBackupRestored() || isRestoreSkipped() || !isBackupAvailable();
    }

    public void setSignUpPending(boolean signUpPending){
        editor.putBoolean("sign_up_pending", signUpPending);
        editor.commit();
    }

    /**
     * Set to true by saveUser as well as by setUpdated.
     */
    public Boolean isUpdated(){
        return preferences.getBoolean("is_updated", false);
    }

    public void setUpdated(Boolean updated){
        editor.putBoolean("is_updated", updated);
        editor.commit();
    }

    public void setFormatLimit(int formatLimit){
        editor.putInt(formatLimitKey, formatLimit);
        editor.commit();
    }
    /**
     * Boxes the stored int. An absent key gives 0, so callers cannot tell an unset limit from a
     * stored 0; getStartMonthBudget behaves the same way.
     */
    public Integer getFormatLimit(){
        return preferences.getInt(formatLimitKey, 0);
    }
    public Integer getStartMonthBudget(){
        return preferences.getInt(startMonthBudgetKey, 0);
    }

    public void setDeviceId(String device_id){
        editor.putString("device_id", device_id);
        editor.commit();
    }

    public String getDeviceId(){
        return preferences.getString("device_id", "");
    }
    public void setDob(String dob){
        editor.putString("dob", dob);
        editor.commit();
    }

    public String getDob(){
        return preferences.getString("dob", "");
    }
    public String getUserGender(){
        return preferences.getString(genderKey, "");
    }
    public void setGender(String gender){
        editor.putString(genderKey, gender);
        editor.commit();
    }
    public String getRefreshToken(){
        return preferences.getString("refresh_token", null);
    }
    public void setRefreshToken(String refresh_token){
        editor.putString("refresh_token", refresh_token);
        editor.commit();
    }

    public void setAllTime(String allTime){
        editor.putString("all_time", allTime);
        editor.commit();
    }

    public String getAllTime(){
        // Defaults to "income" when nothing was saved.
        return preferences.getString("all_time","income");
    }
    public void clearLocationAddress(){
        // After removal, getLocationAddress() returns "".
        editor.remove(locationAddressKey);
        editor.commit();
    }

    public void setLocationAddress(String locationAddress){
        Log.d("prefposition","inside set location");
        // Log.d rejects a null message with NullPointerException, so locationAddress must be
        // non-null or nothing is stored.
        Log.d("prefposition",locationAddress);
        editor.putString(locationAddressKey, locationAddress);
        editor.commit();
    }

    public String getLocationAddress(){
        return preferences.getString(locationAddressKey, "");
    }

    public String getInterval(){
        // Defaults to "MONTHLY" when nothing was saved.
        return preferences.getString("interval", "MONTHLY");
    }

    public void setInterval(String interval){
        editor.putString("interval", interval);
        editor.commit();
    }

    public void setReminder(String reminderPref){
        // Stores text under "is_reminder", not a boolean, so the key must not be read with
        // getBoolean.
        editor.putString(reminderKey, reminderPref);
        editor.commit();
    }
    public void setWalkthrough(boolean bool) {
        editor.putBoolean("walkthrough", bool);
        editor.commit();
    }
    public void setAutoBackupCreated(boolean bool) {
        editor.putBoolean("is_auto_backup_created", bool);
        editor.commit();
    }
    public void setDescribe(String describe) {
        editor.putString(describeKey, describe);
        editor.commit();
    }
    public String getDescribe() {
        return preferences.getString(describeKey, null);
    }
    public String getUserInterest(){
        return preferences.getString("user_interest", null);
    }

    public void setUserInterest(String userInterest){
        editor.putString("user_interest", userInterest);
        editor.commit();
    }

    public void setInApp(String inApp){
        editor.putString(inAppKey, inApp);
        editor.commit();
    }
    public String getInApp(){
        return preferences.getString(inAppKey, null);
    }

}
