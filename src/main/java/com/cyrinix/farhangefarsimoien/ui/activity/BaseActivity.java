/*
 * Shared base for the app's screens: it applies the saved language before the activity is created,
 * sets up the ad managers, and for MainActivity alone builds the toolbar, the end-side drawer and
 * its menu. Subclasses put their own layout into the frame with setLayout and call the banner and
 * interstitial helpers, which try AdMob first and fall back to AppBrain when that flag is on. The
 * drawer menu leads to a language dialog whose Save persists the choice, updates the configuration
 * and recreates the activity. A preference flag set at that point tells setAdmobBanner to request
 * a fresh banner in the new MainActivity. The ad managers and the ad object are static, so all
 * instances share them.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.model.Ad;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.LanguageUtil;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;
import com.cyrinix.farhangefarsimoien.util.Util;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;
import com.cyrinix.farhangefarsimoien.util.drawer.DataStore;
import com.cyrinix.farhangefarsimoien.util.drawer.DrawerLayoutAdapter;
import com.cyrinix.farhangefarsimoien.util.drawer.EndDrawerToggle;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements DrawerLayoutAdapter.OnDrawerClickListener {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private BaseActivity baseActivity;
    private FrameLayout frameLayout;
    private ImageView mIcon_ad;
    /**
     * Assigned only in initView, which runs for MainActivity alone; the drawer methods below rely
     * on it.
     */
    public DrawerLayout drawerLayout;

    public PreferenceManager preferenceManager;
    /**
     * Static and set only in setupAdmob when IS_GOOGLE_ADMOB is true, so the AdMob helpers need
     * that flag and are shared by all activities.
     */
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    /**
     * Loaded from preferences on every onCreate; it supplies the privacy link when present.
     */
    public static Ad adObj;

    public Util mUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the saved language before super.onCreate so the layout set just after is
        // inflated with that locale's resources.
        LanguageUtil.changeLanguage(this, PreferenceManager.getInstance(this).getCurrentLanguage());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        baseActivity = this;
        mUtil = new Util();
        preferenceManager = PreferenceManager.getInstance(baseActivity);

        adObj = preferenceManager.getAdObj();

        // Only MainActivity gets the toolbar and drawer wiring; other subclasses leave frameLayout
        // and drawerLayout null.
        if (baseActivity instanceof MainActivity) initView();

        checkAdType();
    }


    private void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        frameLayout = findViewById(R.id.frameLayout);

        mIcon_ad = findViewById(R.id.mIcon_ad);
        LinearLayout mLayout_close = findViewById(R.id.mLayout_close);
        LinearLayout mLayout_menu = findViewById(R.id.mLayout_menu);
        LinearLayout mLayout_ad = findViewById(R.id.mLayout_ad);

        mLayout_close.setOnClickListener(view -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        });

        mLayout_ad.setOnClickListener(view -> showSplashAd());

        mLayout_menu.setOnClickListener(view -> toggle());

        EndDrawerToggle drawerToggle = new EndDrawerToggle(baseActivity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here because setSupportActionBar ran just above;
        // the empty title leaves the toolbar to its custom views.
        getSupportActionBar().setTitle("");

        // With neither ad network enabled, the ad icon and its label are hidden but keep their
        // space, since INVISIBLE rather than GONE is used.
        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB) {
            mIcon_ad.setVisibility(View.INVISIBLE);
            findViewById(R.id.mText_ad).setVisibility(View.INVISIBLE);
        }
    }

    private void initDrawer() {
        RecyclerView recycleDrawer = findViewById(R.id.recycleDrawer);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recycleDrawer.setLayoutManager(mLayoutManager);
        recycleDrawer.setItemAnimator(new DefaultItemAnimator());

        // The menu list depends on the current language: "fa" gives the Persian items, anything
        // else the English ones.
        DrawerLayoutAdapter adapterDrawerLayout = new DrawerLayoutAdapter(baseActivity,
                isCurrentLanguageLocal() ? DataStore.getDrawersFa() : DataStore.getDrawersEn());
        recycleDrawer.setAdapter(adapterDrawerLayout);
        adapterDrawerLayout.setOnClickListener(baseActivity);
    }


    /**
     * Inflates the subclass layout with the frame as parent for layout params but without
     * attaching it, then adds it; this needs frameLayout, which initView sets.
     */
    public void setLayout(int layoutRes) {
        View frameView = LayoutInflater.from(baseActivity).inflate(layoutRes, frameLayout, false);
        frameLayout.addView(frameView);
    }


    /**
     * Opens the end-side drawer when it is closed and closes it when it is open; the close and
     * menu buttons both act on the end edge.
     */
    private void toggle() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }


    public void openWordListActivity() {
        startActivity(new Intent(baseActivity, WordListActivity.class));
    }


    public void openWordActivity(final Word current_word) {
        startActivity(new Intent(baseActivity, WordActivity.class).putExtra("current_word", current_word));
    }


    /**
     * Hook for the drawer's liked-words entry; it is empty here, so it acts only when a subclass
     * overrides it.
     */
    public void checkLikedWords() {
    }


    private void checkAdType() {
        if (Constants.IS_GOOGLE_ADMOB) {
            setupAdmob();
        }

        if (Constants.IS_GOOGLE_APPBRAIN) {
            setupAppBrain();
        }
    }


    public void setAppBrainBanner(Context appBrainContext, ViewGroup adContainer) {
        appBrainManager.showAppBrainBanner(appBrainContext, adContainer);
    }


    private void setupAdmob() {
        adMobManager = AdMobManager.getInstance(baseActivity);
    }


    private void setupAppBrain() {
        appBrainManager = AppBrainManager.getInstance(baseActivity);
    }


    /**
     * Non-main activities always request a new banner; MainActivity requests one only after a
     * language change set the recreate flag, and clears the flag so later creations skip the
     * request.
     */
    public void setAdmobBanner(RelativeLayout mLayout_banner_ad_container, Activity activity) {
        if (!(activity instanceof MainActivity)) {
            adMobManager.requestBanner(activity);
        } else if (preferenceManager.isRecreatedMainAct()) {
            adMobManager.requestBanner(activity);
            preferenceManager.setRecreateMainAct(false);
        }

        adMobManager.showAdmobBannerAd(mLayout_banner_ad_container, new AdMobManager.IBannerListener() {

            @Override
            public void onBannerFailed() {
                // Falls back to an AppBrain banner in the same container when AdMob fails and
                // AppBrain is enabled.
                if (Constants.IS_GOOGLE_APPBRAIN)
                    appBrainManager.showAppBrainBanner(activity, mLayout_banner_ad_container);
            }
        });
    }


    public void checkSplashAd() {
        // Preloads the interstitial only when the stored flag allows it; showSplashAd displays it
        // later.
        if (PreferenceManager.getInstance(getApplicationContext()).getInterFlag())
            adMobManager.loadInterstitialAd();
    }


    public void showSplashAd() {
        // AdMob takes priority; AppBrain is shown when AdMob reports no loaded ad, or directly
        // when AdMob is off and AppBrain is on.
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdLoading() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN)
                        appBrainManager.showAppBrainInterstitialAd(null, baseActivity);
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(null, baseActivity);
        }
    }


    public void showAppBrainAdButton() {
    }

    public void hideAppBrainAdButton() {
    }


    private String getPrivacyUrl() {
        // Prefers the privacy link from the stored ad object and falls back to the bundled string
        // resource when none was stored.
        return adObj != null ? adObj.getPrivacy_google() : getString(R.string.ppg);
    }


    public boolean isCurrentLanguageLocal() {
        return PreferenceManager.getInstance(baseActivity).getCurrentLanguage().equals("fa");
    }





    private void showLanguageDialog() {
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.select_language_dialog, null);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();

        // Language read once when the dialog opens; Save compares the ticked button against this
        // value.
        String language = PreferenceManager.getInstance(baseActivity).getCurrentLanguage();

        LinearLayout mLayout_en = dialogView.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = dialogView.findViewById(R.id.mLayout_fa);
        Button mSave_button = dialogView.findViewById(R.id.save_button);
        RadioButton mRadio_fa = dialogView.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = dialogView.findViewById(R.id.mRadio_en);

        checkRadioButtonState(language, mRadio_fa, mRadio_en);
        changeButtonFont(mSave_button);

        mLayout_en.setOnClickListener(view -> {
            if (!mRadio_en.isChecked()) mRadio_en.setChecked(true);
        });

        mLayout_fa.setOnClickListener(view -> {
            if (!mRadio_fa.isChecked()) mRadio_fa.setChecked(true);
        });

        // Each radio unchecks the other when ticked, so only one stays selected.
        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) mRadio_fa.setChecked(false);
        });

        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) mRadio_en.setChecked(false);
        });

        mSave_button.setOnClickListener(view -> {
            // Example: the dialog opens with "fa", the user ticks English, and Save calls
            // changeLanguage with "en" and recreates; if the ticked language equals the current
            // one, Save only closes the dialog.
            if (mRadio_fa.isChecked() && !language.equals("fa")) {
                LanguageUtil.changeLanguage(this, "fa");
                languageSelected("fa");
            } else if (mRadio_en.isChecked() && !language.equals("en")) {
                LanguageUtil.changeLanguage(this, "en");
                languageSelected("en");
            }

            dialog.dismiss();
        });

    }


    // a language row ticks its radio button; Save switches to the ticked language when it is another one
    public void onLanguageSelected(RadioButton button, String language, RadioButton otherButton, AlertDialog dialog, View view) {
        button.setChecked(true);
        otherButton.setChecked(false);
        // Only the Save button applies the change; a row click just moves the tick.
        if (view.getId() == R.id.save_button) {
            if (!language.equals(PreferenceManager.getInstance(baseActivity).getCurrentLanguage())) {
                LanguageUtil.changeLanguage(this, language);
                languageSelected(language);
            }
            dialog.dismiss();
        }
    }


    /**
     * Persists and applies the language, closes the drawer, then restarts the activity; the
     * recreate flag lets setAdmobBanner request a new banner for the rebuilt MainActivity.
     */
    private void languageSelected(final String language) {
        changeLanguage(language);
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) drawerLayout.closeDrawer(GravityCompat.END);
        recreate();
        preferenceManager.setRecreateMainAct(true);
        DatabaseHelper.setInstance();
    }


    private void changeLanguage(String language) {
        PreferenceManager.getInstance(baseActivity).setCurrentLanguage(language);
        Configuration configuration = getResources().getConfiguration();
        // setLayoutDirection exists from API 17 onward; with "fa" the locale gives a right-to-left
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLayoutDirection(new Locale(language));
        // updateConfiguration changes the resources of this running context; the recreate that
        // follows rebuilds the views with them.
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    private void checkRadioButtonState(final String language, RadioButton r_fa, RadioButton r_en) {
        // Any value other than "fa" ticks English.
        if (language.equals("fa")) {
            r_fa.setChecked(true);
            r_en.setChecked(false);
        } else {
            r_fa.setChecked(false);
            r_en.setChecked(true);
        }
    }


    private void changeButtonFont(Button button) {
        Typeface typeface = ResourcesCompat.getFont(baseActivity, R.font.regular);
        button.setTypeface(typeface);
    }




    @Override
    public void onDrawerClick(int pos) {
        // Positions follow the order of the DataStore drawer lists; any position other than 0 to 3
        // does nothing.
        switch (pos) {
            case 0:
                showLanguageDialog();
                break;

            case 1:
                checkLikedWords();
                break;

            case 2:
                mUtil.openAppRating(baseActivity);
                break;

            case 3:
                mUtil.openPrivacyURL(baseActivity, getPrivacyUrl().trim());
                break;
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The drawer adapter is rebuilt on every resume so its items match the current language.
        if (baseActivity instanceof MainActivity) {
            initDrawer();
        }
    }


}
