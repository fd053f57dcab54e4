/*
 * A LinearLayoutManager that calls one optional callback after each layout pass the RecyclerView
 * completes. The callback can be replaced, or cleared with null, at any time.
 */
package com.cyrinix.farhangefarsimoien.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutCompletionLinearLayoutManager extends LinearLayoutManager {
    private OnLayoutCompleteCallback callback;

    public LayoutCompletionLinearLayoutManager(Context context) {
        super(context);
    }

    public void setCallback(OnLayoutCompleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        // The base class finishes its own bookkeeping first, so the callback sees the completed
        // layout.
        super.onLayoutCompleted(state);
        if (callback != null) {
            callback.onLayoutComplete();
        }
    }

    public interface OnLayoutCompleteCallback {
        void onLayoutComplete();
    }
}
