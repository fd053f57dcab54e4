/*
 * Shows each letter's title as a row of a RecyclerView and reports a tap by that letter's title.
 * There is one listener, read at click time, so it can be set or replaced after rows exist.
 */
package com.cyrinix.farhangefarsimoien.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Letter;

import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.MyViewHolder> {
    /**
     * The caller's own list is kept, not a copy. After changing it, the caller must notify the
     * adapter.
     */
    private final List<Letter> mLetters;
    private OnLetterClickListener listener;

    public LetterAdapter(List<Letter> letters) {
        this.mLetters = letters;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_letter, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.mLetter_title.setText(mLetters.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mLetters.size();
    }

    public void setOnLetterClickListener(OnLetterClickListener listener) {
        this.listener = listener;
    }

    public interface OnLetterClickListener {
        void onLetterClick(String letterTitle);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mLetter_title;

        private MyViewHolder(View view) {
            super(view);
            mLetter_title = view.findViewById(R.id.letter_title);

            // The click listener is set once, when the holder is made. It reads the position at
            // click time, so a recycled holder reports the row it shows now.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null) {
                    listener.onLetterClick(mLetters.get(position).getTitle());
                }
            });
        }
    }
}
