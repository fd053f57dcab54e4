/*
 * WordActivity tests open the page on the word باران, read from the app database under the letter
 * ب and passed as the "current_word" extra. They check what the page shows, the like toggle and
 * its database count, the share chooser and the back button. The rest depends on the static
 * Constants.IS_GOOGLE_ADMOB and IS_GOOGLE_APPBRAIN flags, which have to be set before startWord
 * because the page reads them when it is built.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;
import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.lang.reflect.Field;

public class WordActivityTest extends AppTestCase {
    /**
     * Holds the word that startWord loaded, so assertions can compare against its content.
     */
    private final Word[] word = new Word[1];

    private WordActivity startWord() {
        // get(0) throws if the search finds nothing, so this needs باران to exist under ب in the
        // database.
        onDisk(() -> word[0] = DatabaseHelper.getInstance(app).wordDao().getWordsBySearch("باران", "ب").get(0));
        return start(WordActivity.class, new Intent().putExtra("current_word", word[0]));
    }

    @Test
    public void wordPageShowsTheWordTogglesItsLikeAndShares() {
        WordActivity page = startWord();
        assertEquals("ب", ((TextView) page.findViewById(R.id.word_letter)).getText().toString());
        assertEquals("باران", ((TextView) page.findViewById(R.id.word_title)).getText().toString());
        assertEquals(word[0].getContent(), ((TextView) page.findViewById(R.id.word_content)).getText().toString());
        ImageView like = page.findViewById(R.id.like_button);
        // ico_book marks an unliked word and ico_faves a liked one.
        assertEquals(R.drawable.ico_book, shadowOf(like.getDrawable()).getCreatedFromResId());

        like.performClick();
        // The icon changes at once, but the like count in the database follows later, hence
        // waitFor before each count check.
        waitFor(() -> shows(page, R.string.word_liked));
        assertEquals(R.drawable.ico_faves, shadowOf(like.getDrawable()).getCreatedFromResId());
        waitFor(() -> likedCount() == 1);
        like.performClick();
        assertEquals(R.drawable.ico_book, shadowOf(like.getDrawable()).getCreatedFromResId());
        waitFor(() -> likedCount() == 0);

        page.findViewById(R.id.share_button).performClick();
        Intent chooser = nextStarted(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is "title : content" and ends with app_link followed by the package
        // name.
        assertTrue(text.startsWith("باران : " + word[0].getContent()));
        assertTrue(text.endsWith(page.getString(R.string.app_link) + page.getPackageName()));

        page.findViewById(R.id.layout_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adButtonShowsTheInterstitial() throws Exception {
        Constants.IS_GOOGLE_ADMOB = true;
        WordActivity page = startWord();
        // The interstitial is loaded directly and idle lets its load callback run, so the ad
        // button has a loaded ad to show.
        BaseActivity.adMobManager.loadInterstitialAd();
        idle();
        // Reflection reads the private field mInterstitialAd. Renaming that field breaks this
        // test.
        Field field = BaseActivity.adMobManager.getClass().getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(BaseActivity.adMobManager);
        assertTrue(interstitial.isLoaded());

        page.findViewById(R.id.layout_ad).performClick();
        // Showing the ad uses it up, so isLoaded turns false after the click.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void bannerComesFromAdMobElseAppBrain() {
        Constants.IS_GOOGLE_ADMOB = true;
        // The banner layout's first child is an AdView while AdMob is on. With AdMob off and
        // AppBrain on, it is an AppBrainBanner.
        RelativeLayout banner = startWord().findViewById(R.id.layout_banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = true;
        banner = startWord().findViewById(R.id.layout_banner);
        assertTrue(banner.getChildAt(0) instanceof AppBrainBanner);
    }

    @Test
    public void interstitialFallsBackToAppBrainWhenAdMobHasNone() {
        Constants.IS_GOOGLE_ADMOB = true;
        WordActivity page = startWord();
        page.findViewById(R.id.share_button).performClick();
        // With AdMob on but no interstitial loaded, share opens the chooser straight away.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(page).getAction());

        Constants.IS_GOOGLE_APPBRAIN = true;
        page = startWord();
        // InterstitialBuilder posts onAdLoaded to the main looper, so idle is needed before the
        // AppBrain ad counts as loaded.
        idle();
        page.findViewById(R.id.share_button).performClick();
        // show posts its callbacks too, so the chooser appears only after the next idle runs the
        // done callback.
        assertNull(nextStarted(page));
        idle();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(page).getAction());
    }
}
