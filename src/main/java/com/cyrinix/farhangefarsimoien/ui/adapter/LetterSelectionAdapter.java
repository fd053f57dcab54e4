/*
 * Binds a list of Letter rows and keeps one selected title, which binding and clicks share. A tap
 * stores the tapped title, rebinds every row so the colors swap, and then reports the title to the
 * listener. Binding the selected row reports its position through onLetterSelectionEnable.
 * removeColorBack clears the selection so that no row matches it.
 */
package com.cyrinix.farhangefarsimoien.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Letter;

import java.util.List;

// the word list's letter column: the selected letter is marked and its index reported
public class LetterSelectionAdapter extends RecyclerView.Adapter<LetterSelectionAdapter.MyViewHolder> {
    private final List<Letter> mLetters;
    /**
     * Compared with titles through equals, so an empty string or null matches no letter.
     */
    private String mSelected_letter;
    private OnLetterSelectionClickListener listener;

    public LetterSelectionAdapter(List<Letter> letters, String selectedLetter) {
        this.mLetters = letters;
        this.mSelected_letter = selectedLetter;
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
        String title = mLetters.get(position).getTitle();
        Context context = holder.itemView.getContext();
        // Selected and unselected rows use the same two colors, swapped between background and
        // text.
        boolean selected = title.equals(mSelected_letter);
        holder.itemView.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorTextGreen : R.color.colorFade));
        holder.mLetter_title.setTextColor(context.getResources().getColor(selected ? R.color.colorFade : R.color.colorTextGreen));
        holder.mLetter_title.setText(title);
        // Fires on every bind of the selected row, so a scroll or a notifyDataSetChanged can
        // report the same index more than once.
        if (selected && listener != null) {
            listener.onLetterSelectionEnable(position);
        }
    }

    @Override
    public int getItemCount() {
        return mLetters.size();
    }

    public void removeColorBack(Context context) {
        // An empty string matches no title, so after the rebind no row is colored or reported.
        mSelected_letter = "";
        notifyDataSetChanged();
    }

    public void setOnLetterSelectionClickListener(OnLetterSelectionClickListener listener) {
        this.listener = listener;
    }

    public interface OnLetterSelectionClickListener {
        void onLetterSelectionClick(String letter_title);

        void onLetterSelectionEnable(int letter_index);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView mLetter_title;

        private MyViewHolder(View view) {
            super(view);
            mLetter_title = view.findViewById(R.id.letter_title);

            itemView.setOnClickListener(v -> {
                // NO_POSITION comes while the row is being removed or before layout, and the tap
                // is ignored in that case.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    mSelected_letter = mLetters.get(position).getTitle();
                    // Rebinding all rows clears the old highlight, because the old position is not
                    // tracked.
                    notifyDataSetChanged();
                    listener.onLetterSelectionClick(mSelected_letter);
                }
            });
        }
    }
}
