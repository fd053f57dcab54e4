/*
 * Shows Word titles from a list that the adapter owns and fills through setWords, and passes taps
 * on to a listener. A row tap asks the listener to show that word. A tap on the dislike view,
 * which shows only on liked words, first removes the word from this list, then passes its id on
 * and animates just that row away.
 */
package com.cyrinix.farhangefarsimoien.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Word;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {
    /**
     * setWords clears and refills this list, so the caller's list is not kept, and a dislike tap
     * removes from this list directly.
     */
    private final List<Word> mWords = new ArrayList<>();
    private OnWordClickListener listener;

    public void setWords(List<Word> words) {
        mWords.clear();
        mWords.addAll(words);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_word, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Word word = mWords.get(position);
        holder.mWord_title.setText(word.getTitle());
        // A like value of 1 marks a liked word; any other value hides the dislike view.
        holder.mLayout_dislike.setVisibility(word.getLike() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mWords.size();
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener {
        void showDetailWord(Word word);

        void dislikeWord(int word_id);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mWord_title;
        private final View mLayout_dislike;

        private MyViewHolder(View view) {
            super(view);
            mWord_title = view.findViewById(R.id.word_title);
            mLayout_dislike = view.findViewById(R.id.layout_dislike);

            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.showDetailWord(mWords.get(position));
                }
            });

            mLayout_dislike.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // The word is removed before the listener is called, so the id comes from the
                    // removed word, and the row is gone from the adapter whatever the listener
                    // does.
                    listener.dislikeWord(mWords.remove(position).getId());
                    // Tells the list that only this row went, so later rows shift up by one and
                    // keep valid adapter positions.
                    notifyItemRemoved(position);
                }
            });
        }
    }
}
