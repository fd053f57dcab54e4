/*
 * Lists words in one of three modes chosen from the launching Intent: search results when
 * "search_text" is present, one letter's words when "letter_title" is present, and liked words
 * otherwise. Most ViewModel query calls return nothing used here, and the list is refreshed from
 * the observed words LiveData in onChanged. The letter-scoped search is the exception: its return
 * value is set on the adapter directly. mLetter_title is shared state, where empty means liked or
 * global mode and non-empty limits lists and searches to that letter. Each change in the search
 * box re-queries, and opening a word may first show an interstitial, with a count of opens kept in
 * PreferenceManager.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.ui.adapter.LetterSelectionAdapter;
import com.cyrinix.farhangefarsimoien.ui.adapter.WordAdapter;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.LayoutCompletionLinearLayoutManager;
import com.cyrinix.farhangefarsimoien.util.PreferenceManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AppBrainManager;
import com.cyrinix.farhangefarsimoien.viewmodel.MyViewModel;

import java.util.List;

public class WordListActivity extends BaseActivity implements LetterSelectionAdapter.OnLetterSelectionClickListener,
        TextWatcher, View.OnClickListener, WordAdapter.OnWordClickListener, Observer<List<Word>> {

    private static final String TAG = WordListActivity.class.getSimpleName();
    private MyViewModel myViewModel;
    private WordListActivity wordListActivity;

    private RelativeLayout mLayout_word_list_act;
    private LinearLayout mLayout_ad_type;
    private LinearLayout mLayout_letters;
    private RelativeLayout mLayout_liked;
    private ImageView mLike_image;
    private NestedScrollView mNested_scroll_view;
    private EditText mSearch_edit_text;
    private TextView mSearch_not_found;
    private RecyclerView mWord_recycler_view;
    private RecyclerView mLetter_recycler_view;
    private WordAdapter mWord_adapter;
    private LetterSelectionAdapter mLetter_adapter;

    /**
     * Empty means no letter is selected, which is liked or global search mode; otherwise it holds
     * the single letter that lists and searches are limited to.
     */
    private String mLetter_title = "";
    /**
     * Search text from the launching Intent, kept so that clearing the search box brings those
     * results back.
     */
    private String mSearch_text = "";
    /**
     * Index reported by the letter adapter through onLetterSelectionEnable; the letter list
     * scrolls to it once that list finishes its first layout.
     */
    private int mLetter_index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_list);
        wordListActivity = this;
        myViewModel = ViewModelProviders.of(wordListActivity).get(MyViewModel.class);

        initView();
        setupValues();
    }

    private void initView() {
        mLayout_word_list_act = findViewById(R.id.layout_word_list_act);
        mWord_recycler_view = findViewById(R.id.word_recycler_view);
        mLetter_recycler_view = findViewById(R.id.letter_recycler_view);
        mLayout_liked = findViewById(R.id.layout_liked);
        mNested_scroll_view = findViewById(R.id.nested_scroll_view);
        mSearch_edit_text = findViewById(R.id.search_edit_text);
        mLike_image = findViewById(R.id.like_image);
        mLayout_letters = findViewById(R.id.layout_letters);
        mSearch_not_found = findViewById(R.id.search_not_found);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);

        findViewById(R.id.layout_back).setOnClickListener(wordListActivity);
    }

    private void setupValues() {

        // The liked-words row is one eighth of the device width tall; for example, a 1080 px wide
        // screen gives 135 px.
        int part = mUtil.getDeviceWidth(wordListActivity) / 8;
        mLayout_liked.getLayoutParams().height = part;

        mSearch_edit_text.addTextChangedListener(wordListActivity);
        mLayout_liked.setOnClickListener(wordListActivity);

        setupBannerAd();
        checkSplashAd();

        // A non-null "search_text" wins over "letter_title"; with neither present, the screen
        // opens on liked words.
        if (getIntent().getStringExtra("search_text") == null) {

            if (getIntent().getStringExtra("letter_title") != null) {
                mLetter_title = getIntent().getStringExtra("letter_title");
                setNewWordsList();
            } else {
                // This runs before setupLetterRecycler, while mLetter_adapter is still null, which
                // is why setLikedWordsList checks it for null.
                setLikedWordsList();
            }

            setupLetterRecycler();
            setupWordRecycler();
        } else {

            mSearch_text = getIntent().getStringExtra("search_text");

            // In search mode the letter strip is hidden and never set up, so mLetter_adapter stays
            // null.
            mLayout_letters.setVisibility(View.GONE);
            setupWordRecycler();
            // mLetter_title is still empty at this point, so doSearch takes the global search
            // branch.
            doSearch(mSearch_text);
        }

        // LiveData delivers its current value to a newly active observer, so results produced by
        // the queries above still reach onChanged.
        myViewModel.getWordsLiveData().observe(wordListActivity, this);
    }

    private void setAutoScroll(int letter_index) {

        // Reads the Y position of the selected letter's row inside the letter list, so that child
        // must already be laid out; this is why it runs from the layout-completion callback.
        float height = mLetter_recycler_view.getChildAt(letter_index).getY();
        // Posting defers the scroll until the scroll view has handled pending work; fling(0) stops
        // any fling in progress before the smooth scroll.
        mNested_scroll_view.post(() -> {
            mNested_scroll_view.fling(0);
            mNested_scroll_view.smoothScrollTo(0, (int) height);
        });
    }

    private void setupLetterRecycler() {

        LayoutCompletionLinearLayoutManager layoutManager = new LayoutCompletionLinearLayoutManager(wordListActivity);

        mLetter_recycler_view.setLayoutManager(layoutManager);
        // The adapter receives the current letter title, which may be empty in liked mode.
        mLetter_adapter = new LetterSelectionAdapter(myViewModel.getLetters(), mLetter_title);
        mLetter_recycler_view.setAdapter(mLetter_adapter);
        mLetter_adapter.setOnLetterSelectionClickListener(wordListActivity);

        // The callback clears itself after the first completed layout, so it scrolls once and
        // later relayouts do not scroll the list again.
        layoutManager.setCallback(() -> {
            setAutoScroll(mLetter_index);
            layoutManager.setCallback(null);
        });
    }

    private void setupWordRecycler() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(wordListActivity);
        mWord_recycler_view.setLayoutManager(layoutManager);
        mWord_adapter = new WordAdapter();
        mWord_recycler_view.setAdapter(mWord_adapter);

        mWord_adapter.setOnWordClickListener(wordListActivity);
    }

    private void setupBannerAd() {

        RelativeLayout mLayout_banner = findViewById(R.id.layout_banner);
        if (Constants.IS_GOOGLE_ADMOB) {
            setAdmobBanner(mLayout_banner, this);
        } else if (Constants.IS_GOOGLE_APPBRAIN) {
            setAppBrainBanner(wordListActivity, mLayout_banner);
        }
    }

    private void setNewWordsList() {
        mWord_recycler_view.setVisibility(View.VISIBLE);
        mSearch_not_found.setVisibility(View.GONE);
        myViewModel.getWordsByLetter(mLetter_title);
    }

    private void setLikedWordsList() {
        // Clearing the letter returns the screen to liked mode, so later typing searches all words
        // instead of one letter.
        mLetter_title = "";
        if (mLetter_adapter != null) {
            mLetter_adapter.removeColorBack(wordListActivity);
        }
        // Highlights the liked row and fades its icon; onLetterSelectionClick applies the opposite
        // colours.
        mLayout_liked.setBackgroundColor(getResources().getColor(R.color.colorTextGreen));
        mLike_image.setColorFilter(getResources().getColor(R.color.colorFade));

        myViewModel.getLikedWords();
    }

    private void doSearch(String search_text) {

        mWord_recycler_view.setVisibility(View.VISIBLE);
        mSearch_not_found.setVisibility(View.GONE);

        // Inside a letter, the search result is returned and set on the adapter here; without a
        // letter, the results arrive through onChanged.
        if (!mLetter_title.isEmpty()) {
            mWord_adapter.setWords(myViewModel.getWordsBySearch(search_text, mLetter_title));
        } else {
            myViewModel.getWordsBySearch(search_text);
        }
    }

    private void searchNotFound(String search_letter) {

        mWord_recycler_view.setVisibility(View.GONE);
        mSearch_not_found.setVisibility(View.VISIBLE);
        // Puts the selected letter and the typed first letter in quotes between three resource
        // strings.
        String message = getString(R.string.message_not_found1) + " '" + mLetter_title + "' " +
                getString(R.string.message_not_found2) + " '" + search_letter + "' " +
                getString(R.string.message_not_found3);
        mSearch_not_found.setText(message);
    }

    @Override
    public void onLetterSelectionClick(String letter_title) {

        mLayout_liked.setBackgroundColor(getResources().getColor(R.color.colorFade));
        mLike_image.setColorFilter(getResources().getColor(R.color.colorTextGreen));
        mLetter_title = letter_title;
        setNewWordsList();
    }

    @Override
    public void onLetterSelectionEnable(int letter_index) {
        mLetter_index = letter_index;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Reads the edit text itself rather than the charSequence argument.
        String search_text = mSearch_edit_text.getText().toString();

        if (!TextUtils.isEmpty(search_text) && search_text != null) {

            // With a letter selected, the search runs only if the first typed character equals
            // that letter. For example, with letter "a", typing "ab" searches, while typing "cb"
            // shows the not-found message quoting 'c'.
            if (!mLetter_title.isEmpty()) {
                String search_letter = search_text.substring(0, 1);
                if (search_letter.equals(mLetter_title)) {
                    doSearch(search_text);
                } else {
                    searchNotFound(search_letter);
                }
            } else {
                doSearch(search_text);
            }

        } else if (!mLetter_title.isEmpty()) {
            // An empty box restores the letter's list, or otherwise the liked list, or in search
            // mode the results for the Intent's text.
            setNewWordsList();
        } else if (mSearch_text.isEmpty()) {
            setLikedWordsList();
        } else {
            doSearch(mSearch_text);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layout_liked:
                checkLikedWords();
                break;

            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showDetailWord(Word word) {

        // An interstitial is shown on every second word opened
        int mCountAd = PreferenceManager.getInstance(wordListActivity).getSplashAdWordCount();
        // The stored count alternates. Starting at 0, an open goes straight through and stores 1;
        // the next open sees 1, stores 0 and takes the ad path.
        if (mCountAd == 1) {
            mCountAd = 0;
            if (Constants.IS_GOOGLE_ADMOB) {
                adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdLoading() {
                    }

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
                            }, wordListActivity);
                        } else {
                            openWordActivity(word);
                        }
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
                }, wordListActivity);

            } else {
                openWordActivity(word);
            }
        } else {
            mCountAd++;
            openWordActivity(word);
        }
        // Saved before any ad callback fires, so the count moves on even while an interstitial is
        // still pending.
        PreferenceManager.getInstance(wordListActivity).setSplashAdWordCount(mCountAd);
    }

    @Override
    public void dislikeWord(int word_id) {
        // Removes the like for this word id through the ViewModel.
        myViewModel.removeWordFromLike(word_id);
    }

    @Override
    public void onChanged(List<Word> words) {

        // A null update is ignored and the current list stays on screen.
        if (words != null) {
            mWord_adapter.setWords(words);
        }
    }

    @Override
    public void checkLikedWords() {
        // After the base class runs, the liked list is shown only if the ViewModel reports at
        // least one liked word; otherwise a snackbar appears and the current list stays.
        super.checkLikedWords();

        if (myViewModel.getLikedWordsCount() != 0) {
            setLikedWordsList();
        } else {
            mUtil.showSnackBar(mLayout_word_list_act, R.string.error_liked, wordListActivity);
        }
    }

    @Override
    public void hideAppBrainAdButton() {
        // Also hides the ad-type layout; showAppBrainAdButton below shows it again.
        super.hideAppBrainAdButton();

        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();

        mLayout_ad_type.setVisibility(View.VISIBLE);
    }
}
