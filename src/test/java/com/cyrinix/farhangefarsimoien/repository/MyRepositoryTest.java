/*
 * Checks MyRepository against the database that ships with the app. One test observes the
 * repository's single words LiveData while it switches among a letter, a search and the liked
 * words, and waits on the looper for each answer. The other test checks the 32 letters, the search
 * within one letter and the total count of 28 words.
 */
package com.cyrinix.farhangefarsimoien.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.cache.dao.WordDao;
import com.cyrinix.farhangefarsimoien.model.Letter;
import com.cyrinix.farhangefarsimoien.model.Word;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MyRepositoryTest extends AppTestCase {

    private static String titles(List<Word> words) {
        StringBuilder titles = new StringBuilder();
        for (Word word : words) {
            titles.append(word.getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    /**
     * Gives the titles of the last answer the observer received, or an empty string before the
     * first answer.
     */
    private static String latest(List<List<Word>> answers) {
        return answers.isEmpty() ? "" : titles(answers.get(answers.size() - 1));
    }

    @Test
    public void keySelectsLikedWordsOneLetterOrASearch() {
        MyRepository repository = new MyRepository(app);
        List<List<Word>> answers = new ArrayList<>();
        repository.getWordsLiveData().observeForever(answers::add);

        repository.getWordsByLetter("ب");
        waitFor(() -> latest(answers).equals("باران باغ برادر بهار"));
        repository.getWordsBySearch("در");
        waitFor(() -> latest(answers).equals("درخت دریا"));

        // Word id 22 is the word کتاب in the shipped data, as the liked list then shows.
        repository.addWordToLike(22);
        waitFor(() -> repository.getLikedWordsCount() == 1);
        // The answer is read through the observer, which this call switches to the liked words.
        repository.getLikedWords();
        waitFor(() -> latest(answers).equals("کتاب"));
        repository.removeWordFromLike(22);
        waitFor(() -> repository.getLikedWordsCount() == 0);
    }

    @Test
    public void shippedDataAnswersTheQueries() {
        MyRepository repository = new MyRepository(app);
        List<Letter> letters = repository.getLetters();
        // Index 0 and index 31 fix the two ends of the alphabet: ا comes first and ی comes last.
        assertEquals(32, letters.size());
        assertEquals("ا", letters.get(0).getTitle());
        assertEquals("ی", letters.get(31).getTitle());

        assertEquals("مادر ماه", titles(repository.getWordsBySearch("ما", "م")));
        // برادر contains "د" but does not start with it, so the search within a letter matches
        // only the start of a title.
        assertTrue(repository.getWordsBySearch("د", "ب").isEmpty());
        WordDao dao = DatabaseHelper.getInstance(app).wordDao();
        int[] words = new int[1];
        onDisk(() -> {
            for (Letter letter : letters) {
                // An empty search text returns every word of the letter, so the sum over all
                // letters is the full word count.
                words[0] += dao.getWordsBySearch("", letter.getTitle()).size();
            }
        });
        assertEquals(28, words[0]);
    }
}
