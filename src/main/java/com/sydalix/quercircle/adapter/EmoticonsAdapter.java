/*
 * Feeds an emoticon grid whose cells are all plain ImageViews. The adapter only creates or reuses
 * the holder, and EmoticonDisplayListener.onBindView fills every cell, including the extra last
 * one that acts as the delete key.
 */
package com.sydalix.quercircle.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydalix.quercircle.interfaces.EmoticonDisplayListener;

import java.util.List;

/**
 * 表情格子：每格的内容交给 EmoticonDisplayListener 填充，最后一格为删除键
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    private List<T> mData;
    private EmoticonDisplayListener<T> mListener;

    public EmoticonsAdapter(List<T> data, EmoticonDisplayListener<T> listener) {
        mData = data;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell past the data is the delete key, so empty data still yields one cell.
        return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.iv_emoticon = new ImageView(parent.getContext());
            holder.rootView = holder.iv_emoticon;
            holder.rootView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last position, index mData.size(), is the delete key, and the listener gets
        // null as its item there. For example, with 20 emoticons positions 0–19 bind data and
        // position 20 is the delete key.
        boolean isDelBtn = position == mData.size();
        mListener.onBindView(position, parent, holder, isDelBtn ? null : mData.get(position), isDelBtn);
        return holder.rootView;
    }

    public static class ViewHolder {
        public View rootView;
        public ImageView iv_emoticon;
    }
}
