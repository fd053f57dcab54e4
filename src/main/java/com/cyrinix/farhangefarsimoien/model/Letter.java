/*
 * Room entity for a row of the letters table: a primary-key id and a title, which Room reads and
 * writes through the getters and setters.
 */
package com.cyrinix.farhangefarsimoien.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "letters")
public class Letter {
    @PrimaryKey
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
