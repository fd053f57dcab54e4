/*
 * Room queries on the words table: lookups by letter, by title prefix and by liked flag, and
 * updates setting the flag to 1 or 0 by id. LiveData results are queried off the main thread and
 * refresh when the table changes. The list, void and count methods run on the calling thread.
 */
package com.cyrinix.farhangefarsimoien.cache.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.cyrinix.farhangefarsimoien.model.Word;

import java.util.List;

@Dao
public interface WordDao {
    @Query("SELECT * FROM words WHERE letter = :letter ORDER BY title")
    LiveData<List<Word>> getWordsByLetter(String letter);

    /**
     * A prefix match: "ab" becomes LIKE 'ab%', so % or _ in the input act as wildcards.
     */
    @Query("SELECT * FROM words WHERE title LIKE :query || '%' ORDER BY title")
    LiveData<List<Word>> getWordsBySearch(String query);

    @Query("SELECT * FROM words WHERE letter = :letter AND title LIKE :query || '%' ORDER BY title")
    List<Word> getWordsBySearch(String query, String letter);

    /**
     * like is quoted with backticks because it is an SQL keyword.
     */
    @Query("SELECT * FROM words WHERE `like` = 1 ORDER BY title")
    LiveData<List<Word>> getLikedWords();

    @Query("UPDATE words SET `like` = 1 WHERE id = :id")
    void addWordToLike(int id);

    @Query("UPDATE words SET `like` = 0 WHERE id = :id")
    void removeWordFromLike(int id);

    @Query("SELECT COUNT(*) FROM words WHERE `like` = 1")
    int getLikedWordsCount();
}
