/*
 * Reads every row of the letters table, ordered by id, as a plain list on the calling thread,
 * which Room refuses on the main thread.
 */
package com.cyrinix.farhangefarsimoien.cache.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.cyrinix.farhangefarsimoien.model.Letter;

import java.util.List;

@Dao
public interface LetterDao {
    @Query("SELECT * FROM letters ORDER BY id")
    List<Letter> getLetters();
}
