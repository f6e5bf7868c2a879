/*
 * Reads and writes app settings and recovery state as typed getters and setters over a private
 * preferences file, with a separate file for language settings. Each method fetches the
 * preferences from the given Context, so callers need no shared instance, and each setter commits
 * with apply(), which updates memory at once and writes to disk in the background.
 */
package com.dalsafen.photosrecovery.Utill;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps no state of its own: every value lives in SharedPreferences, so any instance sees the same
 * data.
 */
public class SharedPrefrence {

    public SharedPreferences getSharedPrefrences(Context context) {
        // All values except the language ones share this one private file; MODE_PRIVATE keeps
        // other apps out.
        return context.getSharedPreferences("PhotoRecoveryPrefs", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getLanguageSharedPrefrences(Context context) {
        // Static and kept in its own file, so language data lives apart from the other settings.
        return context.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE);
    }

    /**
     * True for the unpaid user, as long as "purchased" is not 1.
     */
    public boolean isPremium(Context context) {
        // Reads 0 when nothing was stored, so a fresh install counts as unpaid and this returns
        // true.
        return getSharedPrefrences(context).getInt("purchased", 0) != 1;
    }

    public void savePurchaseToken(Context context, String token) {
        // apply() returns before the disk write finishes, but a read right after already sees the
        // new token.
        getSharedPrefrences(context).edit().putString("PurchaseToken", token).apply();
    }

    public boolean getInstallReferrer(Context context) {
        // False until setInstallReferrer(true) has been called.
        return getSharedPrefrences(context).getBoolean("InstallReferrer", false);
    }

    public void setInstallReferrer(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("InstallReferrer", value).apply();
    }

    /**
     * Start of the current 24-hour recovery window, 0 when never set.
     */
    public long getRemainingTime(Context context) {
        // A caller can treat 0 as no window having started yet.
        return getSharedPrefrences(context).getLong("RemainingTime", 0);
    }

    public void setRemainingTime(Context context, long value) {
        getSharedPrefrences(context).edit().putLong("RemainingTime", value).apply();
    }

    public int getRecoveredCount(Context context) {
        // Starts at 0 and only changes through setRecoveredCount.
        return getSharedPrefrences(context).getInt("RecoveredCount", 0);
    }

    public void setRecoveredCount(Context context, int value) {
        getSharedPrefrences(context).edit().putInt("RecoveredCount", value).apply();
    }

    public boolean getSettingCrashFlag(Context context) {
        return getSharedPrefrences(context).getBoolean("SettingCrashFlag", false);
    }

    public void setSettingCrashFlag(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("SettingCrashFlag", value).apply();
    }

    public boolean GetStorageAccessPermission(Context context) {
        return getSharedPrefrences(context).getBoolean("StorageAccessPermission", false);
    }

    public void SaveStorageAccessPermission(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("StorageAccessPermission", value).apply();
    }

    public int Get_Setting_langpos(Context context) {
        // Defaults to position 0 when no language position was stored.
        return getSharedPrefrences(context).getInt("Setting_langpos", 0);
    }

    /**
     * JSON of the last scan's groups, null when no scan was saved.
     */
    public String Get_LastScanResult(Context context) {
        // Null, not an empty string, tells the caller there is nothing to restore.
        return getSharedPrefrences(context).getString("LastScanResult", null);
    }

    public void Save_LastScanResult(Context context, String json) {
        getSharedPrefrences(context).edit().putString("LastScanResult", json).apply();
    }

    public boolean Get_isFirstRun(Context context) {
        // True until Save_isFirstRun(false) is stored.
        return getSharedPrefrences(context).getBoolean("isFirstRun", true);
    }

    public void Save_isFirstRun(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("isFirstRun", value).apply();
    }

    public boolean Get_isTutorialShown(Context context) {
        // Also defaults to true, so it reads true until Save_isTutorialShown(false) is stored.
        return getSharedPrefrences(context).getBoolean("isTutorialShown", true);
    }

    public void Save_isTutorialShown(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("isTutorialShown", value).apply();
    }

    public boolean Get_Setting_switchState(Context context) {
        return getSharedPrefrences(context).getBoolean("Setting_switchState", false);
    }

    public void Save_Setting_switchState(Context context, boolean value) {
        getSharedPrefrences(context).edit().putBoolean("Setting_switchState", value).apply();
    }

    /**
     * Positions 0 to 2 pick a size limit and 3 means no limit.
     */
    public int Get_Setting_ignoreSizeBelowPos(Context context) {
        // Default 0 selects the first size-limit position.
        return getSharedPrefrences(context).getInt("Setting_ignoreSizeBelowPos", 0);
    }

    public void Save_Setting_ignoreSizeBelowPos(Context context, int pos) {
        getSharedPrefrences(context).edit().putInt("Setting_ignoreSizeBelowPos", pos).apply();
    }

    public int Get_Setting_ignoreSizeabovePos(Context context) {
        // Kept apart from the lower bound; both default to position 0.
        return getSharedPrefrences(context).getInt("Setting_ignoreSizeabovePos", 0);
    }

    public void Save_Setting_ignoreSizeabovePos(Context context, int pos) {
        getSharedPrefrences(context).edit().putInt("Setting_ignoreSizeabovePos", pos).apply();
    }
}
