/*
 * Backs a drop-down list. mAll_words keeps every word, the Filter picks matches from it on a
 * worker thread, and publishResults replaces the shown items on the UI thread.
 */
package com.cyrinix.farhangefarsimoien.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyrinix.farhangefarsimoien.R;
import com.cyrinix.farhangefarsimoien.model.Word;

import java.util.ArrayList;
import java.util.List;

// the search field's suggestions: the words whose title starts with what is typed
public class AutoCompleteWordAdapter extends ArrayAdapter<Word> {
    /**
     * Kept apart from the adapter's shown list, which publishResults clears, so each new filter
     * searches every word again.
     */
    private final List<Word> mAll_words;
    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Word> found = new ArrayList<>();
            for (Word word : mAll_words) {
                // The match is case-sensitive: "ab" matches "abc" but not "Abc". A null constraint
                // matches nothing, so the list empties.
                if (constraint != null && word.getTitle().startsWith(constraint.toString())) {
                    found.add(word);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first means only the latest results are shown. notifyDataSetChanged then
            // redraws the drop-down.
            clear();
            addAll((List<Word>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The title is the text put into the field when a suggestion is picked.
            return ((Word) resultValue).getTitle();
        }
    };

    public AutoCompleteWordAdapter(Context context, List<Word> words) {
        // Both lists are copies, so later changes to the caller's list do not reach the adapter.
        super(context, R.layout.list_row_search, new ArrayList<>(words));
        this.mAll_words = new ArrayList<>(words);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when one is given. The list_row_search layout must have a
        // TextView as its root, or the cast fails.
        TextView mView = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.list_row_search, parent, false));
        mView.setText(getItem(position).getTitle());
        return mView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
