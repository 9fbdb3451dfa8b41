/*
 * Keeps a handful of persistent app settings in one private SharedPreferences file named by
 * AppFiles. One shared instance is handed out by getInstance. The file is opened lazily on first
 * use and then cached. Every setter goes through a typed put helper that commits at once. Every
 * getter reads with a fixed fallback default.
 */
package old.amanoapp.boothcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import old.amanoapp.appclass.AppFiles;

/**
 * SharedPreferences utility class with a name space vision.
 *
 */
public class AppPreferences {

    private static AppPreferences instance;

    private SharedPreferences mPref;

    private static Context appContext;

    private AppPreferences() {

    }

    /**
     * Overwrites the static context even when the instance already exists. Only the context held
     * when getPreferences first runs is used to open the file; later ones are ignored once mPref
     * is cached. Holding an Activity in this static field would keep it alive, so an application
     * context fits here.
     */
    public static AppPreferences getInstance(Context appCtx) {
        AppPreferences.appContext = appCtx;
        if (instance == null) {

            instance = new AppPreferences();
        }
        return instance;
    }


    /**
     * appContext must have been set through getInstance before the first read or write.
     */
    private SharedPreferences getPreferences() {
        if (mPref == null) {
            mPref = appContext.getSharedPreferences(AppFiles.getPreferencesName(), Context.MODE_PRIVATE);
        }
        return mPref;
    }

    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is
     * ignored. The other put helpers work the same way.
     */
    private void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void incrementLaunchCount() {
        // Read-modify-write: with nothing stored, the default 1 is read, so the first call stores
        // 2.
        putInt("nb_launch", getLaunchCount() + 1);
    }

    public int getLaunchCount() {
        return getPreferences().getInt("nb_launch", 1);
    }

    public void setAdNetwork2Enabled(boolean isEnabled) {
        putBoolean("adnetwork2", isEnabled);
    }

    public void setAdNetwork1Enabled(boolean isEnabled) {
        putBoolean("adnetwork1", isEnabled);
    }

    public boolean isAdNetwork1Enabled() {
        return getPreferences().getBoolean("adnetwork1", false);
    }

    public void setAdMobInterstitial(Boolean isEnabled) {
        putBoolean("adbmobinterstitial", isEnabled);
    }

    public Boolean isAdMobInterstitial() {
        return getPreferences().getBoolean("adbmobinterstitial", false);
    }

    public void setAdFrequency(int theFrequency) {
        this.putInt("adfrequence", theFrequency);
    }

    public int getAdFrequency() {
        return getPreferences().getInt("adfrequence", 1);
    }

    public void setAdEnabled(boolean isEnabled) {
        putBoolean("adenabled", isEnabled);
    }

    public Boolean isAdEnabled() {
        return getPreferences().getBoolean("adenabled", false);
    }

    public void setProcessingTime(String time) {
        putString("processing_time", time);
    }

    public String getProcessingTime() {
        // Returns the string -1 until a time has been stored.
        return getPreferences().getString("processing_time", "-1");
    }

    public void setResultStatus(String status) {
        putString("result_status", status);
    }

    public String getResultStatus() {
        // Reads as rendered until a status has been stored.
        return getPreferences().getString("result_status", "rendered");
    }

    public void setFirstLaunch(int value) {
        putInt("first_launch", value);
    }

    public int getFirstLaunch() {
        // Reads 0 until a value has been stored.
        return getPreferences().getInt("first_launch", 0);
    }

    public void setLastAnalyticsDataTime(long lastAnalyticsDataTime) {
        putLong("last_analytics_data_time", lastAnalyticsDataTime);
    }

    public long getLastAnalyticsDataTime() {
        // Reads 0 until a time has been stored.
        return getPreferences().getLong("last_analytics_data_time", 0);
    }
}
