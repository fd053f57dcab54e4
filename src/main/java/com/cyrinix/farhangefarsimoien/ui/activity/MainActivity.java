/*
 * Home screen of a Persian dictionary app. It shows a right-to-left grid of letters and a search
 * field whose suggestions come from a LiveData list in MyViewModel. Choosing a letter, a
 * suggestion or a finished search opens the next screen, often after an interstitial ad: AdMob
 * first, then AppBrain as fallback, and navigation always follows. On each launch with internet it
 * may show a remotely configured dialog and checks for a newer app version, through the in-app
 * update flow, a remote version number, or the Play Store page. It also runs a double-back exit
 * that sometimes offers a rating dialog. Setup order matters: onCreate sets the layout, then
 * initView binds the views, then setupValues uses them.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.network.ConnectionUtils;
import com.cyrinix.farhangefarsimoien.ui.adapter.AutoCompleteWordAdapter;
import com.cyrinix.farhangefarsimoien.ui.adapter.LetterAdapter;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.OnKeyboardVisibilityListener;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;
import com.cyrinix.farhangefarsimoien.util.RtlGridLayoutManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;
import com.cyrinix.farhangefarsimoien.viewmodel.MyViewModel;

import java.io.IOException;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The activity is its own listener for letter clicks, view clicks and keyboard visibility, and its
 * own observer of the search results in the ViewModel. adObj, preferenceManager, mUtil,
 * adMobManager, appBrainManager and drawerLayout are fields it inherits.
 */
public class MainActivity extends BaseActivity implements LetterAdapter.OnLetterClickListener,
        View.OnClickListener, OnKeyboardVisibilityListener, Observer<List<Word>> {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code passed to startUpdateFlowForResult for both the immediate and the flexible
     * update flows.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100;
    /**
     * The first back press sets this to true and a Handler clears it 2000 ms later; a second press
     * inside that window leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Column count of the letter grid, passed to RtlGridLayoutManager.
     */
    public static final int LETTER_COLUMN = 8;


    /**
     * Holds this activity, used as Context, LifecycleOwner and listener throughout.
     */
    private MainActivity mainActivity;
    private MyViewModel myViewModel;

    private AppBarLayout mAppbar_layout;
    private RelativeLayout mLayout_main_act;
    private RecyclerView mLetter_recycler_view;
    private ImageView mClose_image;
    private LinearLayout mLayout_bottom, mLayout_ad_type;
    private AutoCompleteTextView mSearch_edit_text;
    /**
     * Only checkInAppUpdateAvailability assigns this, so it stays null on older devices and when
     * the in-app path is never taken; callers check for null first.
     */
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Written by checkNewVersion just before the Play Store scrape starts, and read by that task's
     * onPostExecute.
     */
    private int versionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs findViewById, or every view lookup returns
        // null.
        setLayout(R.layout.activity_main);

        mainActivity = this;
        // The ViewModel is scoped to this activity and survives configuration changes; onDestroy
        // clears the store only when the activity is really finishing.
        myViewModel = ViewModelProviders.of(mainActivity).get(MyViewModel.class);

        // initView must run first, because setupValues uses the views it binds.
        initView();
        setupValues();

    }

    private void initView() {
        mLetter_recycler_view = findViewById(R.id.letter_recycler_view);
        mSearch_edit_text = findViewById(R.id.search_edit_text);
        mAppbar_layout = findViewById(R.id.appbar_layout);
        mLayout_main_act = findViewById(R.id.layout_main_act);
        mClose_image = findViewById(R.id.close_image);
        mLayout_bottom = findViewById(R.id.layout_bottom);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        // All three clickable views go to the same onClick, which switches on the view id.
        findViewById(R.id.liked_button).setOnClickListener(mainActivity);
        findViewById(R.id.layout_close).setOnClickListener(mainActivity);
        findViewById(R.id.layout_search).setOnClickListener(mainActivity);
    }

    private void setupValues() {
        // Keyboard show and hide events reach onVisibilityChanged.
        mUtil.setKeyboardVisibilityListener(mainActivity, this);
        // The launch counter goes up on every onCreate, even offline, and checkForCustomDialog
        // compares it with the remote skip count. With skip_count 3 and a counter just reset to 0,
        // launches take it to 1, 2, 3, 4, and the dialog appears on the fourth launch, which
        // resets it to 0 again.
        int skipCount = PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount();
        PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(skipCount + 1);

        setupBannerAd();
        checkSplashAd();

        // Both the custom dialog and the version check depend on remote data or the network, so
        // they run only when a connection is reported.
        if (ConnectionUtils.isInternetAvailable(mainActivity)) {
            // check for custom dialog every launch of app if internet available
            checkForCustomDialog();
            //check for new version of app every launch of app if internet available
            checkForNewVersion();
        }

        // setup letter recycler view
        setupLetterRecycler();

        //add listener to edit text for search
        doSearch(mSearch_edit_text.getText().toString());

        //add listener to appbar for change state
        changeAppbarState();

        //observe for live data changes
        myViewModel.getWordsLiveData().observe(mainActivity, this);
    }

    /**
     * Builds the letter grid from the ViewModel's letter list, right-to-left with LETTER_COLUMN
     * columns, and routes item clicks to onLetterClick.
     */
    private void setupLetterRecycler() {

        RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(mainActivity,LETTER_COLUMN);
        mLetter_recycler_view.setLayoutManager(layoutManager);
        LetterAdapter mLetter_adapter = new LetterAdapter(myViewModel.getLetters());
        Log.e(TAG, "setupLetterRecycler: "+myViewModel.getLetters().get(0).getTitle() );
        mLetter_recycler_view.setAdapter(mLetter_adapter);
        mLetter_adapter.setOnLetterClickListener(mainActivity);

    }

    /**
     * The stored rate count drives the rate prompt. -1 means the user already rated, so only the
     * double-back exit applies. 1 shows the rate dialog instead of exiting and stores 0. Any other
     * value uses the double-back exit and stores count+1 when the app really exits. Trace: a
     * session exits with count 0 and stores 1; next session the first back press shows the dialog
     * and stores 0; the exit after that stores 1 again. The dialog therefore returns every other
     * session until a rating is given.
     */
    private void setupBack() {
        int rateCount = preferenceManager.getRateDialogCount();

        if (rateCount != -1) {
            // if exit dialog rate count not equal to -1 then increase it`s value by 1 later
            if (rateCount == 1) {
                // if exit dialog rate count is equal to 1 then show exit dialog rate
                rateCount = 0;
                preferenceManager.setRateDialogCount(rateCount);
                showRateDialog();
            } else {
                //  if exit dialog rate count is not 1 then do normal back
                if (doubleBackToExitPressedOnce) {
                    preferenceManager.setRateDialogCount(rateCount + 1);
                    super.onBackPressed();
                    return;
                }
                doubleBackToExitPressedOnce = true;
                mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);
                // A Handler made with no arguments posts to the current thread's looper, here the
                // main thread, so the reset runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // if exit dialog rate count equal to -1 then do normal back
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);
            // Same 2000 ms reset as the rate-count branch, written as a lambda.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

        }
    }

    /**
     * AdMob wins when both flags are set; AppBrain is used only when the AdMob flag is off, and
     * with neither flag no banner is loaded.
     */
    private void setupBannerAd() {
        RelativeLayout layout = findViewById(R.id.layout_banner);
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdmobBanner(layout, this);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(mainActivity, layout);
        }
    }

    /**
     * Only the AdMob manager fills the banner inside the rate dialog; it also gets the dialog's
     * progress bar. Without AdMob the slot stays empty.
     */
    private void setupRateBannerAd(RelativeLayout layout, ProgressBar progressBar) {
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showRateBanner(layout, this, progressBar);
        }
    }

    /**
     * Shows the rating dialog: a star bar plus an optional banner ad. Any rating closes it and
     * marks the user as rated.
     */
    private void showRateDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit, null);

        RatingBar mRating = dialogView.findViewById(R.id.mRating);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_title))
                .setView(dialogView)
                .setOnKeyListener((keyDialog, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        keyDialog.dismiss();
                    }
                    return true;
                }).show();

        // Any change of the star value, whatever the count, stores -1 so setupBack never shows
        // this dialog again, then dismisses it.
        mRating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            preferenceManager.setRateDialogCount(-1);

            dialog.dismiss();

            // Only exactly 5 stars opens the store rating page; 1 to 4.5 stars only show a
            // thank-you snackbar.
            if (mRating.getRating() == 5) {
                // if 5 stars selected then move to app page play store
                mUtil.openAppRating(mainActivity);
            } else {
                // if less than 5 stars selected then show a snack-bar message
                mUtil.showSnackBar(mLayout_main_act, R.string.rating_bar, mainActivity);
            }
        });


        Typeface faceReg = ResourcesCompat.getFont(this, R.font.regular);


        // load banner ad into rate dialog

        RelativeLayout adView_rate = dialogView.findViewById(R.id.adView_rate);
        ProgressBar mProgress = dialogView.findViewById(R.id.mProgress);

        setupRateBannerAd(adView_rate, mProgress);


        // The title view is looked up after show(). The lookup can return null, so both styling
        // steps are guarded.
        TextView mtitle = dialog.findViewById(R.id.alertTitle);

        if (mtitle != null)
            mtitle.setTypeface(faceReg);
        if (mtitle != null) {
            mtitle.setTextColor(getResources().getColor(R.color.colorAccent));
        }


    }

    //region Dialogs
    private void openWordListActivity(String key, String value) {
        // The extra key tells WordListActivity what the value means; callers here pass either
        // "search_text" or "letter_title".
        startActivity(new Intent(mainActivity, WordListActivity.class)
                .putExtra(key, value));
    }

    /**
     * Starts the query for the given text and installs the search field's listeners; results come
     * back through LiveData to onChanged, which replaces the suggestion adapter.
     */
    private void doSearch(String searchText) {
        myViewModel.getWordsBySearch(searchText);

        // A chosen suggestion is the Word object from the adapter; it passes through the ad chain
        // before its word page opens.
        mSearch_edit_text.setOnItemClickListener((adapterView, view, position, id) -> {
            final Word word = (Word) adapterView.getItemAtPosition(position);

            //get ad for found search
            setAdForFoundSearchWord(word);

        });
        // Tapping the field collapses the app bar with animation; the offset listener in
        // changeAppbarState then opens the keyboard once the bar is fully collapsed.
        mSearch_edit_text.setOnClickListener(view -> mAppbar_layout.setExpanded(false, true));
        // Returning false lets the default IME handling go on after the search starts.
        mSearch_edit_text.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                setAdForSearchDone();
            }
            return false;
        });
    }

    private void changeAppbarState() {
        mAppbar_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // The bar is fully collapsed when the absolute offset equals the total scroll range.
            // With a range of 300, an offset of -300 shows the keyboard, while -150 or 0 hides it.
            if (Math.abs(verticalOffset) == appBarLayout1.getTotalScrollRange()) {
                mUtil.showKeyboard(mainActivity);
            } else if (verticalOffset == 0) {
                mUtil.hideKeyboard(mainActivity);
            } else {
                mUtil.hideKeyboard(mainActivity);
            }
        });
    }

    /**
     * Does nothing on empty text. Otherwise it tries an AdMob interstitial; if that does not load,
     * it tries AppBrain when enabled. Every ending, closed or not loaded, opens the word list, so
     * the user always gets there.
     */
    private void setAdForSearchDone() {
        if (!mSearch_edit_text.getText().toString().isEmpty()) {
            if (Constants.IS_GOOGLE_ADMOB) {
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        // The text is read when the ad callback fires, not when the search starts,
                        // so edits made in between are what gets searched.
                        openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                                }
                            }, mainActivity);
                        } else {
                            openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                        }
                    }

                    // Loading needs no action; navigation waits for the closed or not-loaded
                    // callback.
                    @Override
                    public void onAdLoading() {
                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN) {
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                    }

                    @Override
                    public void onAdNotLoaded() {
                        openWordListActivity("search_text", mSearch_edit_text.getText().toString());
                    }
                }, mainActivity);
            } else {
                openWordListActivity("search_text", mSearch_edit_text.getText().toString());
            }
        }
    }

    /**
     * Same ad chain as setAdForSearchDone, but every ending opens the page of the selected word
     * through the inherited openWordActivity.
     */
    private void setAdForFoundSearchWord(Word word) {
        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivity(word);
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                openWordActivity(word);
                            }

                            @Override
                            public void onAdNotLoaded() {
                                openWordActivity(word);
                            }
                        }, mainActivity);
                    } else {
                        openWordActivity(word);
                    }
                }

                @Override
                public void onAdLoading() {
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openWordActivity(word);
                }

                @Override
                public void onAdNotLoaded() {
                    openWordActivity(word);
                }
            }, mainActivity);
        } else {
            openWordActivity(word);
        }
    }


    /**
     * Update dialog. The positive button opens the store page. The negative button closes the app
     * only when the remote config marks the update as forced; otherwise the dialog just closes.
     * setCancelable(false) blocks back and outside taps, so a button is the only way out.
     */
    private void forceUpdateDialog(String title, String desc, String doUpdate, String cancel) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialogInterface, which) -> mUtil.openAppRating(mainActivity))
                .setNegativeButton(cancel, (dialogInterface, which) -> {
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, so a forced update cannot be skipped.
                    if (adObj != null && adObj.getAutoUpdate().isForce()) {
                        dialogInterface.dismiss();
                        finishAffinity();
                    }
                })
                .setCancelable(false).show();

        // change fonts and set layout gravity
        Typeface faceBold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface faceReg = ResourcesCompat.getFont(this, R.font.regular);

        // These lookups and getButton only return views after show(), which is why styling follows
        // the builder chain.
        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        negativeButton.setTextColor(getResources().getColor(R.color.colorHint));
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorAccent));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(faceBold);
        }
        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorAccent));
            titled.setTypeface(faceBold);
        }
        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceReg);

        // One params instance with weight 8 is given to both buttons, so they split the row
        // equally and sit centered.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setLayoutParams(layoutParams);

    }


    // custom dialogs
    private void customDialog(String title, String desc, String doUpdate, String cancel) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(doUpdate, (dialogInterface, which) -> {
                    if (adObj.getDialog().getType().equals("1")) {
                        mUtil.openSpecificUrl(mainActivity, adObj.getDialog().getIntent_uri());
                    }
                    if (adObj.getDialog().getType().equals("2")) {
                        mUtil.sendSMS(mainActivity, adObj.getDialog().getIntent_body());
                    }
                })
                .setNegativeButton(cancel, (dialogInterface, which) -> {
                    if (adObj != null && adObj.getDialog().isForce()) {
                        dialogInterface.dismiss();
                        finishAffinity();
                    }
                })
                .setCancelable(false).show();

        // change fonts and set layout gravity
        Typeface faceBold = ResourcesCompat.getFont(this, R.font.bold);
        Typeface faceReg = ResourcesCompat.getFont(this, R.font.regular);

        TextView message = dialog.findViewById(android.R.id.message);
        TextView titled = dialog.findViewById(R.id.alertTitle);

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        negativeButton.setTextColor(getResources().getColor(R.color.colorHint));
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));

        if (message != null) {
            message.setTextColor(getResources().getColor(R.color.colorAccent));
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTypeface(faceBold);
        }
        if (titled != null) {
            titled.setTextColor(getResources().getColor(R.color.colorAccent));
            titled.setTypeface(faceBold);
        }
        positiveButton.setTypeface(faceBold);
        negativeButton.setTypeface(faceReg);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        negativeButton.setLayoutParams(layoutParams);
        positiveButton.setLayoutParams(layoutParams);

    }
    //endregion

    //region Version Update Checking
    private int appVersionCode() {
        // Returns 0 when the package lookup fails, so any positive remote version then counts as
        // newer.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Stores the installed version code in the field before starting the scrape task, because
     * onPostExecute compares against that field.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {

        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        versionCode = info.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    /**
     * Without remote config, the Play Store page is scraped instead. Type "1" uses the in-app
     * update API on API 21 and up, and below that compares with the remote last_playstore_version.
     * Type "2" always uses that comparison and shows the dialog. For example, installed 12 and
     * remote "13" shows the dialog; other types do nothing.
     */
    private void checkForNewVersion() {
        if (adObj != null) {
            if (adObj.getAutoUpdate().getType().equals("1")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkInAppUpdateAvailability();
                } else {
                    if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                        forceUpdateDialog(
                                adObj.getAutoUpdate().getDialog_title(),
                                adObj.getAutoUpdate().getDialog_description(),
                                adObj.getAutoUpdate().getButton_ok_text(),
                                adObj.getAutoUpdate().getButton_cancel_text()
                        );
                    }
                }
            }
            if (adObj.getAutoUpdate().getType().equals("2")
                    && appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                forceUpdateDialog(
                        adObj.getAutoUpdate().getDialog_title(),
                        adObj.getAutoUpdate().getDialog_description(),
                        adObj.getAutoUpdate().getButton_ok_text(),
                        adObj.getAutoUpdate().getButton_cancel_text()
                );
            }
        } else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background fetch of the app's Play Store page. It returns the text next to the "Current
     * Version" label, or "0" when nothing is found or the fetch fails.
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String newVersion = "0";
            String package_name = mainActivity.getPackageName();

            if (!TextUtils.isEmpty(package_name)) {
                Log.e(TAG, "PackageName: " + package_name);
            }

            try {
                // The request gives up after 5000 ms; a timeout surfaces as an IOException and
                // leaves the result at "0".
                Document document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();

                if (document != null) {
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    // Each matching element and each of its siblings overwrite the result, so the
                    // value kept is the last sibling's text of the last match.
                    for (Element ele : elements) {
                        if (ele.siblingElements() != null) {
                            Elements siblings = ele.siblingElements();
                            for (Element sibling : siblings) {
                                newVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String version) {
            try {
                if (!TextUtils.isEmpty(version)) {
                    int newVersion = Integer.parseInt(version);
                    if (versionCode < newVersion) {
                        forceUpdateDialog(
                                getString(R.string.update_title),
                                getString(R.string.force_update),
                                getString(R.string.update_now),
                                getString(R.string.later)
                        );
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    //endregion Version Update Checking

    //region In-App Update
    private void checkForCustomDialog() {

        // Type "0" turns the custom dialog off.
        if (adObj != null && !adObj.getDialog().getType().equals("0")) {

            // The comparison is strictly greater, so with skip_count 3 the counter must reach 4;
            // it is reset to 0 just before the dialog shows.
            if (PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount() > adObj.getDialog().getSkip_count()) {

                PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(0);

                customDialog(
                        adObj.getDialog().getTitle(),
                        adObj.getDialog().getDescription(),
                        adObj.getDialog().getButton_text_ok(),
                        adObj.getDialog().getButton_text_cancel()
                );
            }
        }
    }

    /**
     * Asks Play Core whether an update exists. If it does, the flexible flow is preferred and its
     * install listener is registered, so a finished download raises the install snackbar.
     * Immediate is used only when flexible is not allowed, and that flow needs no listener.
     */
    private void checkInAppUpdateAvailability() {
        appUpdateManager = AppUpdateManagerFactory.create(mainActivity);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        installStateUpdatedListener = new InstallStateUpdatedListener() {

            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }

        };
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
        // Failures are only logged; no fallback dialog is shown.
        appUpdateInfoTask.addOnFailureListener(e ->
                Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    /**
     * Starts the full-screen update flow; if the intent cannot be sent, the error is printed and
     * startup goes on.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                    MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the flexible flow cannot start, no download will report state, so the listener registered
     * just before is removed.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                    MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * The snackbar stays until its action is used; the action calls completeUpdate to install the
     * downloaded update. The listener is removed right after showing it, since no further states
     * are needed.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {

        Snackbar snackbar = Snackbar.make(mLayout_main_act, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }

    /**
     * Called from onResume. It catches a flexible download that finished while the activity was in
     * the background, and resumes an immediate flow that was still in progress. It does nothing
     * unless checkInAppUpdateAvailability ran in this instance.
     */
    private void checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            });
        }
    }

    /**
     * Both fields must exist; this is called from onDestroy and error paths, where either may
     * still be null.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }
    //endregion


    @Override
    public void onLetterClick(final String letterTitle) {

        // show ad for every second click for each of list item

        if (preferenceManager.getSplashAdLetterCount()) {
            // The stored flag alternates on each letter click: when true, the ad chain runs and
            // the flag becomes false; when false, the list opens at once and the flag becomes
            // true. Ads therefore show on every second click, and the count carries across
            // launches.
            preferenceManager.setSplashAdLetterCount(false);

            // Same ad chain as the search path: AdMob, then AppBrain when enabled, and every
            // ending opens the letter's word list.
            if (Constants.IS_GOOGLE_ADMOB) {
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        openWordListActivity("letter_title", letterTitle);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        if (Constants.IS_GOOGLE_APPBRAIN) {
                            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                                @Override
                                public void onAdClosed() {
                                    openWordListActivity("letter_title", letterTitle);
                                }

                                @Override
                                public void onAdNotLoaded() {
                                    openWordListActivity("letter_title", letterTitle);
                                }
                            }, mainActivity);
                        } else {
                            openWordListActivity("letter_title", letterTitle);
                        }
                    }

                    @Override
                    public void onAdLoading() {
                    }
                });
            } else if (Constants.IS_GOOGLE_APPBRAIN) {
                appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        openWordListActivity("letter_title", letterTitle);
                    }

                    @Override
                    public void onAdNotLoaded() {
                        openWordListActivity("letter_title", letterTitle);
                    }
                }, mainActivity);
            } else {
                openWordListActivity("letter_title", letterTitle);
            }
        } else {
            // No ad this time; the next click takes the ad path.
            preferenceManager.setSplashAdLetterCount(true);
            openWordListActivity("letter_title", letterTitle);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.liked_button:
                checkLikedWords();
                break;

            case R.id.layout_close:
                // Expanding the app bar makes the offset listener hide the keyboard; clearing the
                // text empties the search.
                mAppbar_layout.setExpanded(true, true);
                mSearch_edit_text.setText("");
                break;

            case R.id.layout_search:
                // The search button does the same as the keyboard's done action, including the
                // empty-text check.
                setAdForSearchDone();
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

        // When the keyboard hides, the app bar expands and the close controls hide; when it shows,
        // they appear and the bottom bar hides. INVISIBLE keeps their layout space, so the screen
        // does not jump.
        if (!visible) {
            mAppbar_layout.setExpanded(true, true);
            mClose_image.setVisibility(View.INVISIBLE);
            findViewById(R.id.close_text).setVisibility(View.INVISIBLE);
            mLayout_bottom.setVisibility(View.VISIBLE);
        } else {
            mClose_image.setVisibility(View.VISIBLE);
            findViewById(R.id.close_text).setVisibility(View.VISIBLE);
            mLayout_bottom.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // if drawer layout is open then close it
        // else do normal back
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            setupBack();
        }
    }


    @Override
    public void checkLikedWords() {
        // After the base behavior runs, the list opens only when the ViewModel reports at least
        // one liked word; with none, a snackbar explains.
        super.checkLikedWords();

        if (myViewModel.getLikedWordsCount() != 0) {
            openWordListActivity();
        } else {
            mUtil.showSnackBar(mLayout_main_act, R.string.error_liked, mainActivity);
        }
    }

    @Override
    public void onChanged(List<Word> wordList) {

        // A null emission is ignored. Each new list gets a fresh adapter, so suggestions always
        // match the latest query.
        if (wordList != null) {
            AutoCompleteWordAdapter adapter = new AutoCompleteWordAdapter(mainActivity, wordList);
            mSearch_edit_text.setAdapter(adapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so a finished download or an interrupted immediate update is
        // picked up when the user comes back.
        checkNewAppVersionState();
    }

    @Override
    protected void onDestroy() {
        // The install listener is removed before teardown so the update manager does not call into
        // a destroyed activity.
        unregisterInstallStateUpdListener();
        super.onDestroy();
        // During a configuration change the ViewModels are kept for the new instance; otherwise
        // the store is cleared as the activity finishes.
        if (!isChangingConfigurations()) {
            getViewModelStore().clear();
        }
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Besides the base behavior, hides the layout that lets the user pick an ad type.
        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Shows that ad-type layout again, in step with the base class showing its AppBrain ad
        // button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }
}
