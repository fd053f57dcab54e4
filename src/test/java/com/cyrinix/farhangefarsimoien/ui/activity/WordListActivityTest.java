/*
 * WordListActivity tests cover its three modes. A "letter_title" extra shows the letter strip and
 * that letter's words, "search_text" hides the strip, and no extra lists the liked words. Word
 * lists are compared as titles joined by newlines, with waitFor because rows load from the
 * database later. Opening words goes through an interstitial every second time, counted in prefs.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.cache.dao.WordDao;
import com.cyrinix.farhangefarsimoien.model.Word;

import org.junit.Test;

public class WordListActivityTest extends AppTestCase {

    /**
     * The expected text is each title followed by "\n", for example "باران\nدانش\n". Lines that
     * are only the unlike label are dropped first, so liked rows compare like plain ones.
     */
    private static void waitForWords(WordListActivity list, String words) {
        RecyclerView recycler = list.findViewById(R.id.word_recycler_view);
        // a liked row also shows its unlike button's word
        waitFor(() -> texts(recycler).replace(list.getString(R.string.unlike) + "\n", "").equals(words));
    }

    private static int marked(WordListActivity list, int position) {
        RecyclerView letters = list.findViewById(R.id.letter_recycler_view);
        // This needs the row to be laid out, since the view holder is null otherwise, and its
        // background to be a ColorDrawable.
        return ((ColorDrawable) letters.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    @Test
    public void letterListMarksAndScrollsToItsLetterAndSwitchesLetter() {
        WordListActivity list = start(WordListActivity.class, new Intent().putExtra("letter_title", "د"));
        RecyclerView letters = list.findViewById(R.id.letter_recycler_view);
        int green = list.getResources().getColor(R.color.colorTextGreen);

        waitForWords(list, "دانش\nدرخت\nدریا\nدوست\n");
        // The strip holds 32 letters, and د sits at position 9, which is marked green.
        assertEquals(32, letters.getAdapter().getItemCount());
        assertEquals(green, marked(list, 9));
        View scroll = list.findViewById(R.id.nested_scroll_view);
        slide(scroll);
        // After sliding, the scroll offset is the y of letter 9's row, which keeps the marked
        // letter in view.
        assertEquals((int) letters.getChildAt(9).getY(), scroll.getScrollY());

        click(letters, 1);
        // A repeated tap before the strip is laid out again must still end with the words of ب.
        letters.getChildAt(1).performClick(); // a second tap before the list lays out again
        waitForWords(list, "باران\nباغ\nبرادر\nبهار\n");
        idle();
        // The mark moves to ب at position 1 and leaves د.
        assertEquals(green, marked(list, 1));
        assertTrue(green != marked(list, 9));

        list.findViewById(R.id.layout_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void typingSearchesWithinTheLetterAndSaysWhenTheLetterDiffers() {
        WordListActivity list = start(WordListActivity.class, new Intent().putExtra("letter_title", "ب"));
        EditText search = list.findViewById(R.id.search_edit_text);
        TextView notFound = list.findViewById(R.id.search_not_found);
        waitForWords(list, "باران\nباغ\nبرادر\nبهار\n");

        // A prefix within the letter narrows the list, so "با" keeps only باران and باغ.
        search.setText("با");
        waitForWords(list, "باران\nباغ\n");
        // A search starting with another letter hides the list and shows not-found text that names
        // both letters, 'ب' and 'س'. Clearing the search brings back all four words.
        search.setText("سب");
        assertEquals(View.VISIBLE, notFound.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.word_recycler_view).getVisibility());
        assertTrue(notFound.getText().toString().contains("'ب'") && notFound.getText().toString().contains("'س'"));
        search.setText("");
        assertEquals(View.GONE, notFound.getVisibility());
        waitForWords(list, "باران\nباغ\nبرادر\nبهار\n");
    }

    @Test
    public void searchResultsFromMainHideTheLetters() {
        WordListActivity list = start(WordListActivity.class, new Intent().putExtra("search_text", "د"));
        // Opened with search_text, the page hides the letter strip.
        assertEquals(View.GONE, list.findViewById(R.id.layout_letters).getVisibility());
        waitForWords(list, "دانش\nدرخت\nدریا\nدوست\n");
    }

    @Test
    public void likedRowListsLikedWordsAndDislikeDropsThem() {
        WordDao dao = DatabaseHelper.getInstance(app).wordDao();
        WordListActivity list = start(WordListActivity.class, new Intent().putExtra("letter_title", "ب"));
        waitForWords(list, "باران\nباغ\nبرادر\nبهار\n");
        list.findViewById(R.id.layout_liked).performClick();
        // With nothing liked, the liked button only shows error_liked.
        waitFor(() -> shows(list, R.string.error_liked));

        onDisk(() -> {
            // The test likes the rows with ids 5 and 15, which the next check expects to list as
            // باران and دانش.
            dao.addWordToLike(5);
            dao.addWordToLike(15);
        });
        list.findViewById(R.id.layout_liked).performClick();
        waitForWords(list, "باران\nدانش\n");
        // In liked mode ب is no longer marked green.
        assertTrue(list.getResources().getColor(R.color.colorTextGreen) != marked(list, 1));

        RecyclerView words = list.findViewById(R.id.word_recycler_view);
        View dislike = words.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_dislike);
        dislike.performClick();
        // Two taps on one row's dislike remove a single word, leaving a liked count of 1.
        dislike.performClick(); // a second tap while the row is being removed
        waitForWords(list, "دانش\n");
        assertEquals(1, likedCount());

        // With no extras the page lists liked words, and a search that matches none empties the
        // list.
        WordListActivity likedList = start(WordListActivity.class, new Intent());
        waitForWords(likedList, "دانش\n");
        EditText search = likedList.findViewById(R.id.search_edit_text);
        search.setText("زز");
        waitForWords(likedList, "");
    }

    @Test
    public void everySecondWordOpenedGoesThroughAnInterstitial() {
        WordListActivity list = start(WordListActivity.class, new Intent().putExtra("letter_title", "ب"));
        waitForWords(list, "باران\nباغ\nبرادر\nبهار\n");
        enableAdMob(list);
        RecyclerView words = list.findViewById(R.id.word_recycler_view);

        click(words, 0);
        // The first word opens at once and sets the word ad counter to 1.
        assertEquals("باران", ((Word) nextStarted(list).getSerializableExtra("current_word")).getTitle());
        assertEquals(1, prefs.getSplashAdWordCount());
        click(words, 1);
        // The second open waits for the interstitial. After idle, the word opens and the counter
        // is back to 0.
        assertNull(nextStarted(list));
        idle();
        assertEquals("باغ", ((Word) nextStarted(list).getSerializableExtra("current_word")).getTitle());
        assertEquals(0, prefs.getSplashAdWordCount());
    }
}
