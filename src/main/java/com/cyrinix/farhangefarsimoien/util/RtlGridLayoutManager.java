package com.cyrinix.farhangefarsimoien.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

// a grid laid out from right to left, whatever the language
public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
