/*
 * Drives MainActivity under Robolectric through its letter grid, search box, liked-words button,
 * drawer, back handling, banner and rate dialog. It reads the results from the next started
 * intent, the texts on screen and the preferences. Each test starts a fresh screen. AdMob is
 * turned on only where a test needs ads.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.util.Constants;
import com.cyrinix.farhangefarsimoien.util.RtlGridLayoutManager;
import com.cyrinix.farhangefarsimoien.util.admanager.AdMobManager;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

    private MainActivity startMain() {
        return start(MainActivity.class, new Intent());
    }

    @Test
    public void lettersGridIsRightToLeftAndOpensTheLettersWordList() {
        MainActivity main = startMain();
        RecyclerView grid = main.findViewById(R.id.letter_recycler_view);

        assertEquals(32, grid.getAdapter().getItemCount());
        assertEquals(8, ((RtlGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // In a right-to-left grid the first cell sits to the right of the second.
        assertTrue(grid.getChildAt(0).getX() > grid.getChildAt(1).getX());
        // Position 1 is the second letter, ب.
        click(grid, 1);
        Intent intent = nextStarted(main);
        assertEquals(WordListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ب", intent.getStringExtra("letter_title"));
    }

    @Test
    public void everySecondLetterTapGoesThroughAnInterstitial() {
        MainActivity main = startMain();
        // With AdMob on, taps come in pairs: the first tap goes straight through and the second
        // tap waits on the interstitial.
        enableAdMob(main);
        RecyclerView grid = main.findViewById(R.id.letter_recycler_view);

        click(grid, 0);
        assertEquals("ا", nextStarted(main).getStringExtra("letter_title"));
        click(grid, 2);
        // Nothing starts at once on the second tap; the word list starts only when the looper runs
        // again.
        assertNull(nextStarted(main));
        idle();
        assertEquals("پ", nextStarted(main).getStringExtra("letter_title"));
        // The third tap is the first of a new pair, so it goes straight through.
        click(grid, 3);
        assertEquals("ت", nextStarted(main).getStringExtra("letter_title"));
    }

    @Test
    public void searchOffersMatchingWordsAndOpensThem() {
        MainActivity main = startMain();
        AutoCompleteTextView search = main.findViewById(R.id.search_edit_text);
        // Suggestions load in the background, so the adapter must be filled before any typing.
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);

        search.setText("با");
        // Two words start with با: باران and باغ.
        waitFor(() -> search.getAdapter().getCount() == 2);
        // The popup never shows here, so a ListView on the same adapter is passed as the parent of
        // the item click.
        ListView suggestions = new ListView(main);
        suggestions.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("باران", ((Word) nextStarted(main).getSerializableExtra("current_word")).getTitle());

        // The keyboard's done action and the search button both open the search results for the
        // typed text.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("با", nextStarted(main).getStringExtra("search_text"));
        main.findViewById(R.id.layout_search).performClick();
        assertEquals("با", nextStarted(main).getStringExtra("search_text"));

        // With true, the close controls appear and the bottom bar hides; with false, the reverse
        // happens.
        main.onVisibilityChanged(true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.close_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.close_text).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
        main.findViewById(R.id.layout_close).performClick();
        assertEquals("", search.getText().toString());
        main.onVisibilityChanged(false);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.close_image).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.close_text).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void likedButtonOpensLikedWordsOrSaysThereAreNone() {
        MainActivity main = startMain();

        // When there are no liked words, the button shows the error text and starts nothing.
        main.findViewById(R.id.liked_button).performClick();
        waitFor(() -> shows(main, R.string.error_liked));
        assertNull(nextStarted(main));

        // Likes word 1 directly in the database, off the main thread.
        onDisk(() -> DatabaseHelper.getInstance(app).wordDao().addWordToLike(1));
        main.findViewById(R.id.liked_button).performClick();
        Intent intent = nextStarted(main);
        assertEquals(WordListActivity.class.getName(), intent.getComponent().getClassName());
        // Opened with no extras, unlike a letter or a search, which each carry one.
        assertNull(intent.getExtras());
    }

    @Test
    public void drawerOpensItsItemsAndSwitchesLanguage() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        RecyclerView items = main.findViewById(R.id.recycleDrawer);

        // The drawer opens from the end side.
        main.findViewById(R.id.mLayout_menu).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals(4, items.getAdapter().getItemCount());
        main.findViewById(R.id.mLayout_close).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));

        // Index 2 opens the store page, 3 opens the privacy page, 1 opens the liked words and 0
        // opens the language dialog.
        click(items, 2);
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());
        click(items, 3);
        assertEquals(main.getString(R.string.ppg), nextStarted(main).getDataString());
        click(items, 1);
        waitFor(() -> shows(main, R.string.error_liked));

        main.findViewById(R.id.mLayout_menu).performClick();
        slide(drawer);
        click(items, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        // Choosing Persian saves fa and marks the main screen to be recreated.
        assertEquals("fa", prefs.getCurrentLanguage());
        assertTrue(prefs.isRecreatedMainAct());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnTheSecondPress() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.mLayout_menu).performClick();
        slide(drawer);

        // The first back press only closes the open drawer.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back press shows the exit_app warning and keeps the screen.
        waitFor(() -> shows(main, R.string.exit_app));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Exiting raised the rate dialog count to 1.
        assertEquals(1, prefs.getRateDialogCount());
    }

    @Test
    public void backAfterRatingExitsWithoutCountingAndSlowBackAsksAgain() {
        // A count of -1 marks the app as rated, so exits neither count nor show the rate dialog.
        prefs.setRateDialogCount(-1);
        MainActivity main = startMain();

        main.onBackPressed();
        // Waiting 2.5 seconds between presses lets the first warning lapse, so the next press
        // warns again instead of exiting.
        advance(2500);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(-1, prefs.getRateDialogCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatedMainScreenTakesTheBannerOver() {
        // AdMob is on before the screen starts, and the recreate flag is set, so after recreation
        // the new screen holds the banner in its layout.
        Constants.IS_GOOGLE_ADMOB = true;
        BaseActivity.adMobManager = AdMobManager.getInstance(app);
        prefs.setRecreateMainAct(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        controller.recreate();
        assertTrue(((RelativeLayout) controller.get().findViewById(R.id.layout_banner)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void rateCountOneShowsTheRateDialogWithItsBanner() {
        // A count of 1 makes the next back press show the rate dialog instead of the warning.
        prefs.setRateDialogCount(1);
        MainActivity main = startMain();
        enableAdMob(main);

        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(((RelativeLayout) dialog.findViewById(R.id.adView_rate)).getChildAt(0) instanceof AdView);
        ((RatingBar) dialog.findViewById(R.id.mRating)).setRating(5);
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());
        assertEquals(-1, prefs.getRateDialogCount());

        prefs.setRateDialogCount(1);
        idle(); // the rate banner has loaded, and is still in the first dialog
        main.onBackPressed();
        // The second dialog gets the banner that has already loaded.
        assertTrue(((RelativeLayout) ShadowDialog.getLatestDialog().findViewById(R.id.adView_rate)).getChildAt(0) instanceof AdView);
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.mRating)).setRating(3);
        waitFor(() -> shows(main, R.string.rating_bar));
        assertNull(nextStarted(main));
    }
}
