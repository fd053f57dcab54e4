/*
 * Room entity for a row of the words table. It is Serializable, so a whole word can be put into an
 * Intent or Bundle extra.
 */
package com.cyrinix.farhangefarsimoien.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "words")
public class Word implements Serializable {
    @PrimaryKey
    private int id;
    /**
     * The letter the word belongs to, matched by equality in WordDao's letter queries.
     */
    private String letter;
    /**
     * Searched by prefix and used as the sort order in every WordDao list query.
     */
    private String title;
    private String content;
    /**
     * 1 when liked and 0 otherwise, as WordDao's updates write it and its queries test it.
     */
    private int like;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }
}
