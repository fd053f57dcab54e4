/*
 * Gives the UI access to dictionary letters, words and liked words by forwarding every call
 * unchanged to one repository, which is created once per ViewModel and shared by all its methods.
 */
package com.cyrinix.farhangefarsimoien.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.cyrinix.farhangefarsimoien.model.Letter;
import com.cyrinix.farhangefarsimoien.model.Word;
import com.cyrinix.farhangefarsimoien.repository.MyRepository;

import java.util.List;

public class MyViewModel extends AndroidViewModel {
    private final MyRepository myRepository;

    public MyViewModel(@NonNull Application application) {
        super(application);
        // The Application rather than an Activity is passed, so the repository holds no reference
        // to a screen that may be destroyed while this ViewModel survives.
        myRepository = new MyRepository(application);
    }
// letters:
    public List<Letter> getLetters(){
        return myRepository.getLetters();
    }

// words:
    public LiveData<List<Word>> getWordsLiveData(){
        return myRepository.getWordsLiveData();
    }
    /**
     * Returns nothing, so callers get no words from this call itself.
     */
    public void getWordsByLetter(String letter){
         myRepository.getWordsByLetter(letter);
    }
    /**
     * The two-argument overload returns its list directly; the one-argument overload below returns
     * nothing.
     */
    public List<Word> getWordsBySearch(String query, String letter){
        return myRepository.getWordsBySearch(query, letter);
    }
    public void getWordsBySearch(String query){
        myRepository.getWordsBySearch(query);
    }

// liked words:
    public void getLikedWords(){
        myRepository.getLikedWords();
    }

    /**
     * The id is forwarded unchecked.
     */
    public void addWordToLike(int wordId) {
        myRepository.addWordToLike(wordId);
    }

    public void removeWordFromLike(int wordId) {
        myRepository.removeWordFromLike(wordId);
    }

    public int getLikedWordsCount(){
        return myRepository.getLikedWordsCount();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
