/*
 * Shows a full-screen splash, applies the saved or system language and, when the app's version
 * code differs from the stored one and the language is not Persian, makes the user pick Persian or
 * English first. It then asks a server for an Ad configuration, sending headers built from the
 * package name and signing-certificate fingerprint, Base64-decodes its id fields and stores it in
 * preferences. The stored object decides which ad networks are enabled, through static flags in
 * Constants and static managers in BaseActivity. After a delay it tries an AdMob interstitial,
 * falls back to AppBrain, and then opens MainActivity. The call order onCreate, setupLanguage,
 * checkFirstInstall, sendRequest, setupAd, startMainActivity matters, because each step reads
 * preferences or static state that the step before it writes.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Ad;
import com.cyrinix.farhangefarsimoien.network.APIClient;
import com.cyrinix.farhangefarsimoien.network.APIInterface;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.CryptoHandler;
import com.cyrinix.farhangefarsimoien.util.LanguageUtil;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;
import com.cyrinix.farhangefarsimoien.util.Util;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Holds this activity as a context for lambdas and anonymous listeners, where `this` would
     * refer to the listener instead.
     */
    SplashActivity splashActivity;
    private RelativeLayout mLayout_splash_act;
    private ProgressBar loading;
    private ImageView mSplash_image;
    private Util util;
    /**
     * Language-selection dialog, kept as a field so onDestroy can dismiss it if it is still
     * showing.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been added to the window.
        hideStatusBar();
        setContentView(R.layout.activity_splash);

        splashActivity = this;
        util = new Util();

        // initView must come before setupLanguage, because setSplashImage writes to mSplash_image.
        initView();
        setupLanguage();
        checkFirstInstall();
    }

    private void initView() {
        mLayout_splash_act = findViewById(R.id.layout_splash_act);
        mSplash_image = findViewById(R.id.splash_image);
        loading = findViewById(R.id.loading);
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void startMainActivity() {
        // The default delay comes from a string resource and must parse as an int, or parseInt
        // throws; a stored Ad overrides it, so a resource of 3000 and an Ad timeout of 1500 give a
        // 1500 ms wait.
        int timeout = Integer.parseInt(getString(R.string.timeout));
        Ad ad = PreferenceManager.getInstance(splashActivity).getAdObj();
        if (ad != null) {
            timeout = ad.getTimeout();
        }
        // A Handler created without a looper binds to the current thread (the main thread here),
        // so the delayed block runs on the UI thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            // AdMob is tried first; when it reports not loaded or still loading, AppBrain is tried
            // if enabled, otherwise MainActivity opens at once. The letter-count flag is stored
            // false after a closed ad and true when no ad could be shown.
            if (Constants.IS_GOOGLE_ADMOB) {
                BaseActivity.adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        // finish() inside openMainActivity does not stop this callback, so the
                        // preference write after it still runs.
                        openMainActivity();
                        PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(false);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            BaseActivity.appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    openMainActivity();
                                    PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(false);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    openMainActivity();
                                    PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(true);
                                }
                            }, splashActivity);
                        } else {
                            openMainActivity();
                            PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(true);
                        }
                    }

                    @Override
                    public void onAdLoading() {
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            BaseActivity.appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    openMainActivity();
                                    PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(false);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    openMainActivity();
                                    PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(true);
                                }
                            }, splashActivity);
                        } else {
                            openMainActivity();
                            PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(true);
                        }
                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN) {
                BaseActivity.appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        openMainActivity();
                        PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(false);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        openMainActivity();
                        PreferenceManager.getInstance(splashActivity).setSplashAdLetterCount(true);
                    }
                }, splashActivity);
            } else {
                // With neither network enabled the splash-ad flag is left as it was stored before.
                openMainActivity();
            }
        }, timeout);
    }

    /**
     * Finishing the splash after starting MainActivity removes it from the back stack, so Back
     * from MainActivity does not return here.
     */
    final void openMainActivity() {
        Intent mIntent = new Intent(splashActivity, MainActivity.class);
        splashActivity.startActivity(mIntent);
        splashActivity.finish();
    }

    private void sendRequest() {
        loading.setVisibility(View.VISIBLE);

        // If encryption throws, token stays null and is put into the header map as null.
        String token = null;
        try {
            // The plain text is the package name and the certificate SHA-1 fingerprint joined by
            // an underscore, e.g. "com.cyrinix.farhangefarsimoien_<fingerprint>".
            token = CryptoHandler.getInstance().encrypt(getPackageName() + "_" + util.getCertificateSHA1Fingerprint(splashActivity), splashActivity);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        // The same fingerprint is sent unencrypted under "pc1", next to the encrypted token under
        // "tn".
        headers.put("pc1", util.getCertificateSHA1Fingerprint(splashActivity));
        headers.put("tn", token);

        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        Call<Ad> call = null;
        try {
            // The request target is kept encrypted in R.string.my_url and decrypted here at run
            // time; the result is the first argument to getAdInfo, together with the headers and
            // the package name.
            String decryptedStr = CryptoHandler.getInstance().decrypt(getString(R.string.my_url), splashActivity);
            call = apiInterface.getAdInfo(decryptedStr, headers, getPackageName());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // enqueue runs the request in the background, and Retrofit on Android delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // Only a successful HTTP status stores a new Ad and moves on; any other status
                // shows a snackbar and does not call setupAd, so the splash stays on screen.
                if (response.isSuccessful()) {
                    Ad ad = response.body();
                    // decryptAd changes the response object in place before it is saved, so later
                    // reads of the stored Ad see decoded ids.
                    PreferenceManager.getInstance(splashActivity).setAdObj(decryptAd(ad));
                    setupAd();
                } else {
                    Log.e(TAG, "onResponse: must stay at splash");
                    util.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                // A network failure still continues, and setupAd falls back to whatever Ad an
                // earlier launch stored, or to the AdMob defaults if there is none.
                setupAd();
            }
        });
    }

    /**
     * Base64-decodes each string id field through Util and returns the same instance; the timeout,
     * content rating and enable flags are left untouched.
     */
    private Ad decryptAd(Ad ad) {
        ad.setId(util.decodeBase64(ad.getId()));
        ad.setPackagename(util.decodeBase64(ad.getPackagename()));
        ad.setApp_id(util.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(util.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(util.decodeBase64(ad.getInter_id()));
        ad.setRate_id(util.decodeBase64(ad.getRate_id()));
        ad.setNative_id(util.decodeBase64(ad.getNative_id()));
        ad.setReward_id(util.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_google(util.decodeBase64(ad.getPrivacy_google()));
        return ad;
    }

    /**
     * With a stored Ad, AdMob and AppBrain are enabled independently, so both, one or neither may
     * be active. Without one, AdMob alone is enabled. This method only ever sets the Constants
     * flags to true.
     */
    private void setupAd() {
        Ad ad = PreferenceManager.getInstance(splashActivity).getAdObj();
        if (ad != null) {
            if (ad.isGoogle_admob()) {
                Constants.IS_GOOGLE_ADMOB = true;
                // initAdmob is called before the manager is created, so the content-rating
                // configuration and initialization come ahead of the first banner and interstitial
                // requests.
                initAdmob(ad);
                BaseActivity.adMobManager = AdMobManager.getInstance(this);
                BaseActivity.adMobManager.requestBanner(this);
                BaseActivity.adMobManager.loadInterstitialAd();
                BaseActivity.adMobManager.requestRateBanner(this);
            }

            if (ad.isGoogle_apbrain()) {
                Constants.IS_GOOGLE_APPBRAIN = true;
                BaseActivity.appBrainManager = AppBrainManager.getInstance(this);
            }
        } else {
            Constants.IS_GOOGLE_ADMOB = true;
            // ad is null on this branch, so initAdmob uses the content rating from the string
            // resource.
            initAdmob(ad);
            BaseActivity.adMobManager = AdMobManager.getInstance(this);
            BaseActivity.adMobManager.requestBanner(this);
            BaseActivity.adMobManager.loadInterstitialAd();
            BaseActivity.adMobManager.requestRateBanner(this);
        }
        // Runs on every path through this method, so the delayed interstitial attempt and the move
        // to MainActivity always follow setup.
        startMainActivity();
    }

    private void initAdmob(Ad ad) {
        // A stored Ad replaces the resource rating even when its own rating is null; in that case
        // cr is null and the request configuration is left unchanged.
        String cr = getString(R.string.cr);
        if (ad != null) {
            cr = ad.getContent_rating();
        }
        if (cr != null) {
            Log.d(TAG, cr);
            RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                    .toBuilder()
                    .setMaxAdContentRating(cr)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);
        }
        // Initialization runs on every call, whatever happened with the rating; its callback only
        // logs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "initial admob completed");
            }
        });
    }

    private void setupLanguage() {
        // An empty or missing saved language falls back to the device language.
        // Resources.getSystem() reports the system locale, not one the app may have applied to its
        // own resources.
        String lang = PreferenceManager.getInstance(splashActivity).getCurrentLanguage();
        if (lang == null || lang.isEmpty()) {
            lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        LanguageUtil.changeLanguage(this, lang);
        // Writing the language back ensures that checkFirstInstall, which runs next, reads a
        // non-null value.
        PreferenceManager.getInstance(splashActivity).setCurrentLanguage(lang);

        setSplashImage(lang);
    }

    private void setSplashImage(final String lang) {
        // Only "fa" gets the Persian splash image; every other language code, such as "en" or
        // "de", gets the English one.
        if (lang.equals("fa")) {
            mSplash_image.setImageResource(R.drawable.splash);
        } else {
            mSplash_image.setImageResource(R.drawable.en_splash);
        }
    }

    private void checkFirstInstall() {
        // The splash word-ad counter is reset to 0 on every launch of this activity.
        PreferenceManager.getInstance(splashActivity).setSplashAdWordCount(0);

        String language = PreferenceManager.getInstance(splashActivity).getCurrentLanguage();

        // Stays 0 if the package lookup fails, and that value is then compared with the stored
        // version code.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The stored version code is written only by the dialog's save button, so the dialog
        // appears when the version differs and the current language is anything but "fa".
        if (PreferenceManager.getInstance(splashActivity).getAppVersionCode() != versionCode) {
            if (!language.equals("fa")) {
                // The rate-dialog counter is reset only on this dialog path.
                PreferenceManager.getInstance(splashActivity).setRateDialogCount(0);
                showLanguageDialog(language, versionCode);
            } else {
                sendRequest();
            }
        } else {
            sendRequest();
        }
    }

    private void showLanguageDialog(final String language, final int versionCode) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = inflater.inflate(R.layout.select_language_dialog, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false);

        mAlertDialog = dialog.create();

        // Showing a dialog on a finishing activity fails, so the show is skipped in that case; the
        // listeners are still wired below.
        if (!isFinishing()) {
            mAlertDialog.show();
        }

        // Views come from the inflated dialogView, which exists before show(), so these lookups
        // work either way.
        final LinearLayout mLayout_en = dialogView.findViewById(R.id.mLayout_en);
        final LinearLayout mLayout_fa = dialogView.findViewById(R.id.mLayout_fa);
        final Button mSave_button = dialogView.findViewById(R.id.save_button);
        final RadioButton mRadio_fa = dialogView.findViewById(R.id.mRadio_fa);
        final RadioButton mRadio_en = dialogView.findViewById(R.id.mRadio_en);

        // The save button starts in the inactive colors and the regular font until one of the
        // radio buttons is checked.
        changeButtonSetting(mSave_button);

        // Tapping a whole row checks its radio button; the checked-change listeners below uncheck
        // the other one, so at most one stays selected.
        mLayout_en.setOnClickListener(view -> {
            if (!mRadio_en.isChecked()) {
                mRadio_en.setChecked(true);
            }
        });

        mLayout_fa.setOnClickListener(view -> {
            if (!mRadio_fa.isChecked()) {
                mRadio_fa.setChecked(true);
            }
        });

        // Checking either radio turns the save button to the active colors; unchecking never
        // switches them back.
        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_fa.setChecked(false);
                mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                mSave_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });

        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                mSave_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });

        mSave_button.setOnClickListener(view -> {
            // With neither option chosen, a toast is shown and the dialog stays open.
            if (!mRadio_en.isChecked() && !mRadio_fa.isChecked()) {
                showToast();
                return;
            }

            // language is the value captured in checkFirstInstall, which is never "fa" on this
            // path, so choosing Persian always switches. Choosing English switches only from
            // another code, e.g. "de" to "en", while "en" stays as it is.
            if (mRadio_fa.isChecked() && !language.equals("fa")) {
                LanguageUtil.changeLanguage(this, "fa");
                PreferenceManager.getInstance(splashActivity).setCurrentLanguage("fa");
                setSplashImage("fa");
            } else if (mRadio_en.isChecked() && !language.equals("en")) {
                LanguageUtil.changeLanguage(this, "en");
                PreferenceManager.getInstance(splashActivity).setCurrentLanguage("en");
                setSplashImage("en");
            }

            // Saving the current version code keeps the dialog from showing again until the
            // version changes.
            PreferenceManager.getInstance(splashActivity).setAppVersionCode(versionCode);

            mAlertDialog.dismiss();
            // The network request and ad setup start only after a language has been confirmed.
            sendRequest();
        });
    }

    private void showToast() {
        String message = getString(R.string.error_choose_language);
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Styles the toast's standard message TextView, found by the platform id
        // android.R.id.message, with the app font and white text.
        TextView toastTextView = toast.getView().findViewById(android.R.id.message);
        Typeface typeface = ResourcesCompat.getFont(splashActivity, R.font.regular);
        toastTextView.setTypeface(typeface);
        toastTextView.setTextColor(Color.WHITE);
        // The background of the whole toast view is set to the primary color.
        toast.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        toast.show();
    }

    private void changeButtonSetting(Button button) {
        // Inactive look for the save button; the radio listeners replace these colors once a
        // choice is made.
        button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        button.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));
        Typeface typeface = ResourcesCompat.getFont(splashActivity, R.font.regular);
        button.setTypeface(typeface);
    }

    /**
     * Left empty so Back cannot leave the splash while the request, the dialog or the ad delay is
     * still pending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing when the activity is destroyed, so its
        // window does not outlive the activity.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }
}
