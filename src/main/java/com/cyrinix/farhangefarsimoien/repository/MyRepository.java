/*
 * Gives the UI access to letters and words stored in the database reached through DatabaseHelper,
 * using the LetterDao and WordDao it gets there. Word lists for the screen flow through one
 * LiveData: callers post a key into searchLetter, and a switchMap swaps the backing DAO query to
 * match, so observers of getWordsLiveData see the newest selection. One-off reads (letters, a
 * filtered search, the liked count) run in an AsyncTask, and the caller waits on get() until the
 * result arrives. Like and unlike writes run in an AsyncTask without waiting. Results of the
 * waiting reads are kept in fields and returned again if a later read fails.
 */
package com.cyrinix.farhangefarsimoien.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.cyrinix.farhangefarsimoien.cache.DatabaseHelper;
import com.cyrinix.farhangefarsimoien.cache.dao.LetterDao;
import com.cyrinix.farhangefarsimoien.cache.dao.WordDao;
import com.cyrinix.farhangefarsimoien.model.Letter;
import com.cyrinix.farhangefarsimoien.model.Word;

import java.util.List;
import java.util.concurrent.ExecutionException;

@SuppressWarnings("unused")
public class MyRepository {

    private final LetterDao letterDao;
    /**
     * Last successful letter list; getLetters returns it unchanged when a load throws, so it is
     * null until the first load succeeds.
     */
    private List<Letter> letters;

    private final WordDao wordDao;
    private List<Word> words;
    /**
     * Last successful count; it stays 0 until a count succeeds and is returned again after a
     * failed one.
     */
    private int likedWordsCount;

    private final LiveData<List<Word>> wordsLiveData;
    /**
     * Key that drives wordsLiveData; every public word-selection method only writes here, and the
     * switchMap reads it.
     */
    private final MutableLiveData<String> searchLetter;

    public MyRepository(Application application) {
        DatabaseHelper db = DatabaseHelper.getInstance(application);

        letterDao = db.letterDao();
        wordDao = db.wordDao();

        searchLetter = new MutableLiveData<>();

        // "liked" selects liked words, a single character selects by letter, anything else is a search
        wordsLiveData = Transformations.switchMap(searchLetter, letter -> {
                    // For example, posting "Liked" or "liked" loads liked words, "a" loads by
                    // letter, and "ab" runs a search.
                    if (letter.equalsIgnoreCase("liked")) {
                        return wordDao.getLikedWords();
                    } else if (letter.length() == 1) {
                        return wordDao.getWordsByLetter(letter);
                    } else {
                        return wordDao.getWordsBySearch(letter);
                    }
                }
        );

    }

//__________________________Letters__________________________________________________________________

    public List<Letter> getLetters() {
        try {
            // execute() runs the DAO query off the calling thread and get() waits for its list, so
            // this method returns only after the query ends.
            letters = new GetLettersAsync(letterDao).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
        }
        return letters;
    }

    /**
     * Static so the task keeps no reference to the repository; it holds only the DAO it was given.
     */
    private static class GetLettersAsync extends AsyncTask<Void, Void, List<Letter>> {
        private final LetterDao letterDao;

        public GetLettersAsync(LetterDao letterDao) {
            this.letterDao = letterDao;
        }

        @Override
        protected List<Letter> doInBackground(Void... voids) {
            return letterDao.getLetters();
        }
    }

//__________________________Words____________________________________________________________________

    public void getWordsByLetter(String letter) {
        // postValue hands the key to the main thread; if several keys are posted before it runs,
        // observers get only the last one.
        searchLetter.postValue(letter);
    }

    public void getLikedWords() {
        searchLetter.postValue("liked");
    }

    public LiveData<List<Word>> getWordsLiveData() {
        return wordsLiveData;
    }

    public List<Word> getWordsBySearch(String query, String letter) {
        try {
            // The letter goes in through the constructor and the query as the execute argument,
            // which is read back as strings[0].
            words = new GetWordsBySearchAsync(wordDao, letter).execute(query).get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return words;
    }

    public void getWordsBySearch(String query) {
        searchLetter.postValue(query);
    }

    private static class GetWordsBySearchAsync extends AsyncTask<String, Void, List<Word>> {
        private final WordDao wordDao;
        private final String letter;

        public GetWordsBySearchAsync(WordDao wordDao, String letter) {
            this.wordDao = wordDao;
            this.letter = letter;
        }

        @Override
        protected List<Word> doInBackground(String... strings) {
            return wordDao.getWordsBySearch(strings[0], letter);
        }
    }

    public void addWordToLike(int wordId) {
        // Returns at once, without waiting for the write or reporting its outcome.
        new AddWordToLikeAsync(wordDao).execute(wordId);
    }

    private static class AddWordToLikeAsync extends AsyncTask<Integer, Void, Void> {
        private final WordDao wordDao;

        public AddWordToLikeAsync(WordDao wordDao) {
            this.wordDao = wordDao;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            wordDao.addWordToLike(integers[0]);
            return null;
        }
    }

    public void removeWordFromLike(int wordId) {
        new RemoveWordFromLikeAsync(wordDao).execute(wordId);
    }

    private static class RemoveWordFromLikeAsync extends AsyncTask<Integer, Void, Void> {
        private final WordDao wordDao;

        public RemoveWordFromLikeAsync(WordDao wordDao) {
            this.wordDao = wordDao;
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            wordDao.removeWordFromLike(integers[0]);
            return null;
        }
    }

    public int getLikedWordsCount() {
        try {
            likedWordsCount = new GetLikedWordsCountAsyncTask(wordDao).execute().get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return likedWordsCount;
    }

    public static class GetLikedWordsCountAsyncTask extends AsyncTask<Void, Void, Integer> {

        private final WordDao wordDao;

        public GetLikedWordsCountAsyncTask(WordDao wordDao) {
            this.wordDao = wordDao;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return wordDao.getLikedWordsCount();
        }
    }
}
