/*
 * Typed getters and setters over the context's default SharedPreferences, one key per setting,
 * each getter with a fixed default for a missing key. Each setter commits synchronously, then
 * calls prefsCommit, which commits an empty edit. Only the language position getter also writes:
 * on first use it matches the device language against a resource array and stores the result.
 */
package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.dalsafen.photosrecovery.R;

public class Session {

    /**
     * Fetched once in the constructor; every instance method reads and writes through it.
     */
    private SharedPreferences prefs;

    public Session(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Static and separate: it returns a private named preferences file, not the default one held
     * in prefs, so values there are not visible through this class's getters.
     */
    public static SharedPreferences getSharedPrefrences(Context context) {
        return context.getSharedPreferences("DuplicateContact", Context.MODE_PRIVATE);
    }

    private boolean prefsCommit() {
        // Commits an edit with no changes; commit() blocks until the write finishes and returns
        // whether it succeeded.
        return prefs.edit().commit();
    }

    public void clearSession() {
        // Clears every key in the default preferences, not only those named here, so every getter
        // then returns its default.
        prefs.edit().clear().commit();
    }

    public int getAppVersionno() {
        return prefs.getInt("AppVersionno", 0);
    }

    public void setAppVersionno(int value) {
        // commit() writes on the calling thread, so each setter waits on disk I/O, twice counting
        // prefsCommit.
        prefs.edit().putInt("AppVersionno", value).commit();
        prefsCommit();
    }

    public String getCountryCode() {
        return prefs.getString("CountryCode", "91");
    }

    public void setCountryCode(String value) {
        prefs.edit().putString("CountryCode", value).commit();
        prefsCommit();
    }

    public boolean getDefaultChk() {
        return prefs.getBoolean("chk", false);
    }

    public void setDefaultChk(boolean value) {
        prefs.edit().putBoolean("chk", value).commit();
        prefsCommit();
    }

    public int getDelValue() {
        return prefs.getInt("del_value", 0);
    }

    public void setDeleteValue(int value) {
        prefs.edit().putInt("del_value", value).commit();
        prefsCommit();
    }

    public int getExactMatchIndex() {
        return prefs.getInt("is_exact", 0);
    }

    public void setMatchingChk(int value) {
        prefs.edit().putInt("is_exact", value).commit();
        prefsCommit();
    }

    public boolean getInstallReferrer() {
        return prefs.getBoolean("InstallReferrer", false);
    }

    public void setInstallReferrer(boolean value) {
        prefs.edit().putBoolean("InstallReferrer", value).commit();
        prefsCommit();
    }

    public boolean getIsAdsShow() {
        // Defaults to false until setAdsShow stores true.
        return prefs.getBoolean("IsAdsShow", false);
    }

    public void setAdsShow(boolean value) {
        prefs.edit().putBoolean("IsAdsShow", value).commit();
        prefsCommit();
    }

    public boolean getIsFirsTimeCall1() {
        // Defaults to true, so a fresh install reports true until false is saved.
        return prefs.getBoolean("firsttimecall", true);
    }

    public void setIsFirsTimeCall1(boolean value) {
        prefs.edit().putBoolean("firsttimecall", value).commit();
        prefsCommit();
    }

    public boolean getIsHiddenInclude() {
        return prefs.getBoolean("IsHiddenInclude", false);
    }

    public void setIsHiddenInclude(boolean value) {
        prefs.edit().putBoolean("IsHiddenInclude", value).commit();
        prefsCommit();
    }

    public boolean getIsZeroByteInclude() {
        // Defaults to true when unset, like IsMD5Scanning below.
        return prefs.getBoolean("IsZeroByteInclude", true);
    }

    public void setIsZeroByteInclude(boolean value) {
        prefs.edit().putBoolean("IsZeroByteInclude", value).commit();
        prefsCommit();
    }

    public boolean getIsMD5Scanning() {
        return prefs.getBoolean("IsMD5Scanning", true);
    }

    public void setIsMD5Scanning(boolean value) {
        prefs.edit().putBoolean("IsMD5Scanning", value).commit();
        prefsCommit();
    }

    public int getLanguageradioposition(Context context) {
        // -1 means no position saved yet; any stored value of -1, including one saved by an
        // earlier failed lookup, sends control into the lookup branch.
        int defaultValue = -1;
        int index = prefs.getInt("radioposition", defaultValue);
        if (index == -1) {
            String language;
            // Resources.getSystem() gives the system configuration, so the device language is used
            // rather than a locale the app may set on its own context.
            language = Resources.getSystem().getConfiguration().locale.getLanguage();


            String[] languageArray = null;
            languageArray = context.getResources().getStringArray(R.array.multilanguagecode_array);
            // The device code is compared case-insensitively with each entry and the first match
            // wins: if "fr" were entry 3, 3 is saved and returned; with no match index stays -1,
            // is saved, and the lookup repeats on the next call.
            for (int i = 0; i < languageArray.length; i++) {
                if (languageArray[i].equalsIgnoreCase(language)) {
                    index = i;
                    break;
                }
            }
            setLanguageradioposition1(index);
            return index;
        } else {
            // Reads the key again with index as the fallback, so it returns the saved position.
            return prefs.getInt("radioposition", index);
        }
    }

    public void setLanguageradioposition1(int value) {
        prefs.edit().putInt("radioposition", value).commit();
        prefsCommit();
    }

    public boolean getPermissionGranted1() {
        // Defaults to false, so permission is treated as not granted until
        // setPermissionGranted1(true) is stored.
        return prefs.getBoolean("PermissionIsG", false);
    }

    public void setPermissionGranted1(boolean value) {
        prefs.edit().putBoolean("PermissionIsG", value).commit();
        prefsCommit();
    }

    public boolean getSameFileName() {
        return prefs.getBoolean("isSameFileName", false);
    }

    public void setSameFileName(boolean value) {
        prefs.edit().putBoolean("isSameFileName", value).commit();
        prefsCommit();
    }

    public boolean getSameFileSize() {
        return prefs.getBoolean("SameFileSize", false);
    }

    public void setSameFileSize(boolean value) {
        prefs.edit().putBoolean("SameFileSize", value).commit();
        prefsCommit();
    }

    public int getTheme1() {
        // The theme number defaults to 1, not 0.
        return prefs.getInt("Themeno", 1);
    }

    public void setTheme1(int value) {
        prefs.edit().putInt("Themeno", value).commit();
        prefsCommit();
    }

    public int getUserFreeCleaningCount() {
        return prefs.getInt("UserFreeCleaningCount", 0);
    }

    public void setUserFreeCleaningCount(int value) {
        prefs.edit().putInt("UserFreeCleaningCount", value).commit();
        prefsCommit();
    }

    public boolean getIsDbCreated() {
        return prefs.getBoolean("isDbCreated", false);
    }

    public void setIsDbCreated(boolean value) {
        prefs.edit().putBoolean("isDbCreated", value).commit();
        prefsCommit();
    }

    /**
     * This class has no getter for "lvl" or "similar_lvl"; they are only written here.
     */
    public void setLevel(float value) {
        prefs.edit().putFloat("lvl", value).commit();
        prefsCommit();
    }

    public void setSimilarLevel(float value) {
        prefs.edit().putFloat("similar_lvl", value).commit();
        prefsCommit();
    }

    public String getVersionCode() {
        return prefs.getString("VersionCode", "");
    }

    public void setVersionCode(String value) {
        prefs.edit().putString("VersionCode", value).commit();
        prefsCommit();
    }

    public boolean isFirstRunPurchased() {
        return prefs.getBoolean("isFirstTimeRunPurchased", false);
    }

    public void setFirstRunPurchased(boolean value) {
        prefs.edit().putBoolean("isFirstTimeRunPurchased", value).commit();
        prefsCommit();
    }

    public boolean isFirst_DPF_Launch() {
        // Defaults to true, so the first-launch check holds until setFirst_DPF_Launch(false) is
        // stored.
        return prefs.getBoolean("f_launch", true);
    }

    public void setFirst_DPF_Launch(boolean value) {
        prefs.edit().putBoolean("f_launch", value).commit();
        prefsCommit();
    }

    public String getPurchaseToken() {
        return prefs.getString("PurchaseToken", "");
    }

    public void setPurchaseToken(String value) {
        prefs.edit().putString("PurchaseToken", value).commit();
        prefsCommit();
    }

    public boolean getShowNag() {
        return prefs.getBoolean("ShowNag", false);
    }

    public void setShowNag(boolean value) {
        prefs.edit().putBoolean("ShowNag", value).commit();
        prefsCommit();
    }

    public void setClose(boolean value) {
        prefs.edit().putBoolean("is_close", value).commit();
        prefsCommit();
    }

    public long getremeberRatingAlert() {
        // Returns 0 when no value has been stored.
        long nowTimeGet = prefs.getLong("remeberRatingAlert", 0);
        return nowTimeGet;
    }

    public void setremeberRatingAlert(long value) {
        prefs.edit().putLong("remeberRatingAlert", value).commit();
        prefsCommit();
    }

    public long getremeberShareAlert() {
        // The stored key is "setremeberShareAlert", set prefix included; getter and setter share
        // it, so any other reader must use this exact spelling.
        long nowTimeShareGet = prefs.getLong("setremeberShareAlert", 0);
        return nowTimeShareGet;
    }

    public void setremeberShareAlert(long value) {
        prefs.edit().putLong("setremeberShareAlert", value).commit();
        prefsCommit();
    }

}
