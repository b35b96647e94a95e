/*
 * Stores the app's session and flow state in the default SharedPreferences under fixed string
 * keys. It does this through typed static getters and setters, and each one hands off to one of
 * the generic put and get helpers lower in the class. All of those helpers use one static
 * SharedPreferences handle, and only the constructor assigns it, so an instance must be built with
 * a Context before any static method runs. When a key was never written, the getters return a
 * default: an empty string for text, named constants for the push flags, 5 for security code
 * attempts and false for the scan-aborted flag. The user model is kept as a JSON string produced
 * and read by Gson.
 */
package com.solvebex.youcheck.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.solvebex.youcheck.request.models.UserModel;
import com.google.gson.Gson;

public class PreferencesManager {

    private static final String USER_TOKEN = "user_token";

    private static final String CURRENT_USER_USERNAME = "current_user_username";

    private static final String TRANSACTION_ID = "transaction_id";

    private static final String FCM_TOKEN = "fcm_token";

    private static final String CHECK_PROVIDER_VERIFICATION_ALREADY_RECEIVED = "check_provider_verification_already_received";

    private static final String PUSH_REG_STATUS = "push_reg_status";

    private static final String PUSH_RES_STATUS = "push_res_status";

    private static final String PUSH_IS_UNDERAGE = "push_is_underage";

    private static final String SECURITY_CODE = "security_code";

    private static final String SECURITY_CODE_ATTEMPTS = "security_code_attempts";

    private static final String SESSION_TOKEN = "session_token";

    private static final String STATIC_URL = "static_url";

    private static final String SAVED_USER_MODEL = "saved_user_model";

    private static final String MOBILE_SCAN_ABORTED = "mobile_scan_aborted";

    /**
     * One shared Gson instance both serializes and parses the saved user model.
     */
    private static Gson gson = new Gson();

    /**
     * This handle is static and shared by every instance, and it stays null until the first
     * construction, so any static call made before then throws a NullPointerException.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * Building an instance only rebinds the shared handle to the default preferences for this
     * Context; the instance itself holds no state of its own.
     */
    public PreferencesManager(Context context) {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setUserToken(String userToken) {

        putDefaultPref(USER_TOKEN, userToken);
    }

    public static String getUserToken() {

        return getDefaultPrefString(USER_TOKEN, "");
    }

    public static void setCurrentUserUsername(String currentUserUsername) {

        putDefaultPref(CURRENT_USER_USERNAME, currentUserUsername);
    }

    public static String getCurrentUserUsername() {

        return getDefaultPrefString(CURRENT_USER_USERNAME, "");
    }

    public static void setTransactionId(String transactionId) {

        putDefaultPref(TRANSACTION_ID, transactionId);
    }

    public static String getTransactionId() {

        return getDefaultPrefString(TRANSACTION_ID, "");
    }

    public static void setFcmToken(String fcmToken) {

        putDefaultPref(FCM_TOKEN, fcmToken);
    }

    public static String getFcmToken() {

        return getDefaultPrefString(FCM_TOKEN, "");
    }

    public static void setCheckProviderVerificationAlreadyReceived(int checkProviderVerificationAlreadyReceived) {

        putDefaultPref(CHECK_PROVIDER_VERIFICATION_ALREADY_RECEIVED, checkProviderVerificationAlreadyReceived);
    }

    /**
     * Until a value is written, this returns Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET.
     */
    public static int getCheckProviderVerificationAlreadyReceived() {

        return getDefaultPrefInt(CHECK_PROVIDER_VERIFICATION_ALREADY_RECEIVED, Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
    }

    public static void setPushRegStatus(int pushRegStatus) {

        putDefaultPref(PUSH_REG_STATUS, pushRegStatus);
    }

    public static int getPushRegStatus() {

        return getDefaultPrefInt(PUSH_REG_STATUS, Constants.REG_CHECK_PROVIDER_PROCESSING);
    }

    public static void setPushResStatus(int pushResStatus) {

        putDefaultPref(PUSH_RES_STATUS, pushResStatus);
    }

    public static int getPushResStatus() {

        return getDefaultPrefInt(PUSH_RES_STATUS, Constants.RES_NONE);
    }

    public static void setPushIsUnderage(int pushIsUnderage) {

        putDefaultPref(PUSH_IS_UNDERAGE, pushIsUnderage);
    }

    /**
     * This shares the not-received-yet default with the check provider flag, so an unset underage
     * flag reads the same as a push that has not arrived.
     */
    public static int getPushIsUnderage() {

        return getDefaultPrefInt(PUSH_IS_UNDERAGE, Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
    }

    public static void setSecurityCode(String securityCode) {

        putDefaultPref(SECURITY_CODE, securityCode);
    }

    public static String getSecurityCode() {

        return getDefaultPrefString(SECURITY_CODE, "");
    }

    public static void setSecurityCodeAttempts(int securityCodeAttempts) {

        putDefaultPref(SECURITY_CODE_ATTEMPTS, securityCodeAttempts);
    }

    /**
     * An unset count reads as 5, but SecurityCodeUtil resets the count to
     * Constants.MAX_SECURITY_CODE_ATTEMPTS, which this default does not read.
     */
    public static int getSecurityCodeAttempts() {

        return getDefaultPrefInt(SECURITY_CODE_ATTEMPTS, 5);
    }

    public static void setSavedUserModel(UserModel userModel) {

        // The whole model is flattened to JSON, and a null model is stored as the JSON text null.
        String savedUser = gson.toJson(userModel);
        putDefaultPref(SAVED_USER_MODEL, savedUser);
    }

    public static UserModel getSavedUserModel() {

        // When nothing was saved, the empty default is parsed here, and Gson returns null for an
        // empty document, so callers get null rather than an empty model.
        String savedUser = getDefaultPrefString(SAVED_USER_MODEL, "");
        return gson.fromJson(savedUser, UserModel.class);
    }

    public static void setMobileScanAborted(boolean mobileScanAborted) {

        putDefaultPref(MOBILE_SCAN_ABORTED, mobileScanAborted);
    }

    public static boolean getMobileScanAborted() {

        return getDefaultPrefBool(MOBILE_SCAN_ABORTED, false);
    }

    /*******************************************************************************************************************************
     ************************************************* SHARED PREFERENCES METHODS **************************************************
     *******************************************************************************************************************************/

    @SuppressLint("NewApi")
    public static void putDefaultPref(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value before it reaches disk.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getDefaultPrefBool(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @SuppressLint("NewApi")
    public static void putDefaultPref(String key, float value) {
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    public static float getDefaultPrefFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @SuppressLint("NewApi")
    public static void putDefaultPref(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static long getDefaultPrefLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @SuppressLint("NewApi")
    public static void putDefaultPref(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getDefaultPrefInt(String key, int defaultValue) {
        // Reading a key that was stored with a different type, such as a string, throws
        // ClassCastException instead of returning the default.
        return sharedPreferences.getInt(key, defaultValue);
    }

    @SuppressLint("NewApi")
    public static void putDefaultPref(String key, String value) {
        // Passing null to putString removes the key, so the matching getter then returns its
        // default.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getDefaultPrefString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    private static String encrypt(String value) {
        // Turns the string's bytes, in the platform default charset, into Base64 text; DEFAULT
        // mode wraps long output with line breaks.
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    private static String decrypt(String value) {
        // Reverses the Base64 step and builds the string from the decoded bytes with the platform
        // default charset.
        return new String(Base64.decode(value.getBytes(), Base64.DEFAULT));
    }

}
