package com.sydalix.quercircle.interfaces;

import android.view.ViewGroup;

import com.sydalix.quercircle.adapter.EmoticonsAdapter;

/**
 * Lets callers fill an emoticon grid cell for a given position, data model and delete-button
 * state.
 */
public interface EmoticonDisplayListener<T> {
    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T model, boolean isDelBtn);
}
