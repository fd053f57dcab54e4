/*
 * Opens the app's one Room database holding the letters and words tables, version 1, built from
 * the bundled asset of the same name, and hands out its two DAOs. Both static methods are
 * synchronized on the class, so a drop cannot interleave with a build.
 */
package com.cyrinix.farhangefarsimoien.cache;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cyrinix.farhangefarsimoien.cache.dao.LetterDao;
import com.cyrinix.farhangefarsimoien.cache.dao.WordDao;
import com.cyrinix.farhangefarsimoien.model.Letter;
import com.cyrinix.farhangefarsimoien.model.Word;

@Database(entities = {Letter.class, Word.class}, version = 1, exportSchema = false)
public abstract class DatabaseHelper extends RoomDatabase {
    private static final String DATABASE_NAME = "farhang.db";
    private static DatabaseHelper mInstance;

    public abstract LetterDao letterDao();

    public abstract WordDao wordDao();

    // the dictionary ships in assets and is copied on first open
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept, so the shared instance holds no activity.
            mInstance = Room.databaseBuilder(context.getApplicationContext(), DatabaseHelper.class, DATABASE_NAME)
                    .createFromAsset(DATABASE_NAME)
                    .build();
        }
        return mInstance;
    }

    // drops the instance, so the next call opens the database anew
    public static synchronized void setInstance() {
        mInstance = null;
    }
}
