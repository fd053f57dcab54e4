/*
 * One shared wrapper over a private SharedPreferences file. It holds the app's flags, counters,
 * chosen language and version code, and the Ad settings as Gson JSON. Each setter saves with
 * apply, which returns before the write reaches disk, but getters see the new value at once. The
 * wrapper keeps the application context rather than the one it is given.
 */
package com.cyrinix.farhangefarsimoien.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrinix.farhangefarsimoien.model.Ad;
import com.google.gson.Gson;

public class PreferenceManager {
    private static final String PREF_NAME = "farhang_pref";
    private static final String AD_OBJ = "ad_obj";
    private static final String INTER_FLAG = "inter_flag";
    private static final String CURRENT_LANGUAGE = "current_language";
    private static final String SPLASH_AD_LETTER_COUNT = "splash_ad_letter_count";
    private static final String SPLASH_AD_WORD_COUNT = "splash_ad_word_count";
    private static final String APP_VERSION_CODE = "app_version_code";
    private static final String RATE_DIALOG_COUNT = "rate_dialog_count";
    private static final String CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";
    private static final String RECREATE_MAIN_ACT = "recreate_main_act";
    private static PreferenceManager mInstance;
    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used; later calls ignore theirs.
     */
    public static PreferenceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PreferenceManager(context);
        }
        return mInstance;
    }

    public Ad getAdObj() {
        // With nothing stored, getString gives null and Gson's fromJson returns null, so this is
        // null until setAdObj has run.
        return new Gson().fromJson(preferences.getString(AD_OBJ, null), Ad.class);
    }

    public void setAdObj(Ad ad) {
        // The whole Ad is stored as one JSON string, replaced on each call. A null ad is stored as
        // the text null, which reads back as null.
        preferences.edit().putString(AD_OBJ, new Gson().toJson(ad)).apply();
    }

    public boolean getInterFlag() {
        return preferences.getBoolean(INTER_FLAG, false);
    }

    public void setInterFlag(boolean interFlag) {
        preferences.edit().putBoolean(INTER_FLAG, interFlag).apply();
    }

    public String getCurrentLanguage() {
        // An empty string until a language is saved.
        return preferences.getString(CURRENT_LANGUAGE, "");
    }

    public void setCurrentLanguage(String language) {
        preferences.edit().putString(CURRENT_LANGUAGE, language).apply();
    }

    public boolean getSplashAdLetterCount() {
        // A boolean flag, false until it is set.
        return preferences.getBoolean(SPLASH_AD_LETTER_COUNT, false);
    }

    public void setSplashAdLetterCount(boolean showAd) {
        preferences.edit().putBoolean(SPLASH_AD_LETTER_COUNT, showAd).apply();
    }

    public int getSplashAdWordCount() {
        // 0 until a count is saved; the setter overwrites it, and nothing here adds to it.
        return preferences.getInt(SPLASH_AD_WORD_COUNT, 0);
    }

    public void setSplashAdWordCount(int count) {
        preferences.edit().putInt(SPLASH_AD_WORD_COUNT, count).apply();
    }

    public int getAppVersionCode() {
        // 0 until a version code is saved.
        return preferences.getInt(APP_VERSION_CODE, 0);
    }

    public void setAppVersionCode(int versionCode) {
        preferences.edit().putInt(APP_VERSION_CODE, versionCode).apply();
    }

    public int getRateDialogCount() {
        // Starts at 0. Callers read it, change it and write it back.
        return preferences.getInt(RATE_DIALOG_COUNT, 0);
    }

    public void setRateDialogCount(int count) {
        preferences.edit().putInt(RATE_DIALOG_COUNT, count).apply();
    }

    public int getCustomDialogSkipCount() {
        // Starts at 0 like the other counters, and is saved whole on each call.
        return preferences.getInt(CUSTOM_DIALOG_SKIP_COUNT, 0);
    }

    public void setCustomDialogSkipCount(int count) {
        preferences.edit().putInt(CUSTOM_DIALOG_SKIP_COUNT, count).apply();
    }

    public boolean isRecreatedMainAct() {
        // False until setRecreateMainAct(true) is called, and it stays set until cleared the same
        // way.
        return preferences.getBoolean(RECREATE_MAIN_ACT, false);
    }

    public void setRecreateMainAct(boolean recreate) {
        preferences.edit().putBoolean(RECREATE_MAIN_ACT, recreate).apply();
    }
}
