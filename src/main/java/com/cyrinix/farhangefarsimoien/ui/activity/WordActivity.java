/*
 * Shows one Word passed in the launching Intent under "current_word". It fills the letter, title
 * and content views, picks the like button icon from the word's like flag, and sets up the banner
 * and splash ads through BaseActivity helpers. Tapping like flips the flag on the in-memory Word
 * and records the change through MyViewModel. Tapping share first tries an interstitial, AdMob and
 * then AppBrain when enabled, and sends the text only after the ad closes or fails to load. The
 * AppBrain ad button overrides also toggle the ad-type layout.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;
import com.cyrinix.farhangefarsimoien.viewmodel.MyViewModel;

public class WordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WordActivity.class.getSimpleName();
    private MyViewModel myViewModel;
    /**
     * Same instance as this, assigned in onCreate before initView so the listener registrations
     * and the ViewModel lookup can use it.
     */
    private WordActivity wordActivity;

    private RelativeLayout mLayout_word_act;
    private LinearLayout mLayout_ad_type;
    private ImageView mAd_image;
    private FloatingActionButton mLike_button;
    private TextView mWord_letter;
    private TextView mWord_title;
    private TextView mWord_content;

    private Word mCurrent_word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word);
        wordActivity = this;
        // ViewModelProviders.of scopes the ViewModel to this activity, so it is kept across
        // configuration changes.
        myViewModel = ViewModelProviders.of(wordActivity).get(MyViewModel.class);
        // setupValues dereferences this directly, so the launching Intent must carry a
        // Serializable Word under this key.
        mCurrent_word = (Word) getIntent().getSerializableExtra("current_word");

        // initView must run before setupValues, because setupValues writes into the view fields
        // that initView assigns.
        initView();
        setupValues();
    }

    private void initView() {
        mWord_letter = findViewById(R.id.word_letter);
        mWord_title = findViewById(R.id.word_title);
        mWord_content = findViewById(R.id.word_content);
        mLike_button = findViewById(R.id.like_button);
        mLike_button.setOnClickListener(wordActivity);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mLayout_word_act = findViewById(R.id.layout_word_act);
        mAd_image = findViewById(R.id.ad_image);

        findViewById(R.id.share_button).setOnClickListener(wordActivity);
        findViewById(R.id.layout_back).setOnClickListener(wordActivity);
        findViewById(R.id.layout_ad).setOnClickListener(wordActivity);
    }

    private void setupValues() {

        mWord_letter.setText(mCurrent_word.getLetter());
        mWord_title.setText(mCurrent_word.getTitle());
        mWord_content.setText(mCurrent_word.getContent());

        // A like value of 0 means not liked and shows the book icon; any other value counts as
        // liked and shows the faves icon.
        if (mCurrent_word.getLike() == 0) {
            mLike_button.setImageDrawable(ContextCompat.getDrawable(wordActivity, R.drawable.ico_book));
        } else {
            mLike_button.setImageDrawable(ContextCompat.getDrawable(wordActivity, R.drawable.ico_faves));
        }

        setupBannerAd();
        checkSplashAd();

        // With neither ad network enabled, the ad image and its label are hidden; INVISIBLE still
        // keeps their space in the layout.
        if (!Constants.IS_GOOGLE_APPBRAIN && !Constants.IS_GOOGLE_ADMOB) {
            mAd_image.setVisibility(View.INVISIBLE);
            findViewById(R.id.ad_text).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Toggles the like: it updates the local Word so the next tap reverses it, stores the change
     * through the ViewModel by word id, and swaps the icon. Only the like direction shows a
     * snackbar.
     */
    private void setupLike() {

        if (mCurrent_word.getLike() == 0) {
            mCurrent_word.setLike(1);
            myViewModel.addWordToLike(mCurrent_word.getId());
            mLike_button.setImageDrawable(ContextCompat.getDrawable(wordActivity, R.drawable.ico_faves));
            mUtil.showSnackBar(mLayout_word_act, R.string.word_liked, wordActivity);
        } else {
            mCurrent_word.setLike(0);
            myViewModel.removeWordFromLike(mCurrent_word.getId());
            mLike_button.setImageDrawable(ContextCompat.getDrawable(wordActivity, R.drawable.ico_book));
        }
    }

    private void setupBannerAd() {

        // AdMob takes priority, and the AppBrain banner is used only when AdMob is off; with both
        // off nothing is placed in the banner layout.
        RelativeLayout mLayout_banner = findViewById(R.id.layout_banner);
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdmobBanner(mLayout_banner, this);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(wordActivity, mLayout_banner);
        }
    }

    private void doShare() {

        // The result is "<get_app> <app_name>:" followed by a newline, then the app_link string
        // with the package name appended directly and no separator.
        String appLink = getString(R.string.get_app) + " " + getString(R.string.app_name) + ":\n"
                + getString(R.string.app_link) + getPackageName();
        String shareBody = mCurrent_word.getTitle() + " : " + mCurrent_word.getContent() + "\n" + appLink;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser is given an empty title and lets the user pick the app that receives the
        // text.
        startActivity(Intent.createChooser(sharingIntent, ""));
    }

    /**
     * Each path ends in exactly one doShare call, made after an interstitial closes or as soon as
     * none can be shown. The order is AdMob first, then AppBrain if AdMob fails to load and
     * AppBrain is enabled, then a direct share.
     */
    private void checkAdForShare() {

        if (Constants.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                // Does nothing, so sharing waits for the closed or not-loaded callback.
                @Override
                public void onAdLoading() {
                }

                @Override
                public void onAdClosed() {
                    doShare();
                }

                @Override
                public void onAdNotLoaded() {
                    if (Constants.IS_GOOGLE_APPBRAIN) {
                        appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                            @Override
                            public void onAdClosed() {
                                doShare();
                            }

                            @Override
                            public void onAdNotLoaded() {
                                doShare();
                            }
                        }, wordActivity);
                    } else {
                        doShare();
                    }
                }
            });
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    doShare();
                }

                @Override
                public void onAdNotLoaded() {
                    doShare();
                }
            }, wordActivity);

        } else {
            doShare();
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the view ids registered in initView; any other id is ignored.
        switch (view.getId()) {
            case R.id.like_button:
                setupLike();
                break;

            case R.id.share_button:
                checkAdForShare();
                break;

            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.layout_ad:
                showSplashAd();
                break;
        }
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();

        // Hides the ad-type layout in addition to the base class behaviour; showAppBrainAdButton
        // below reverses it.
        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();

        mLayout_ad_type.setVisibility(View.VISIBLE);
    }
}
