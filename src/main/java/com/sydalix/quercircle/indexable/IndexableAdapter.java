package com.sydalix.quercircle.indexable;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sydalix.quercircle.indexable.database.DataObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of an IndexableLayout: title rows (one per index letter) and content rows (one
 * per item). The layout groups and sorts the items itself.
 */
public abstract class IndexableAdapter<T> {
    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mContentClickListener;
    private DataObserver mObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        mDatas = datas;
        if (mObserver != null) {
            mObserver.onInited();
        }
    }

    List<T> getItems() {
        return mDatas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mContentClickListener;
    }

    void setDataObserver(DataObserver observer) {
        mObserver = observer;
    }

    public interface OnItemContentClickListener<T> {
        /**
         * originalPosition is the item's index in the data list, currentPosition its row in the
         * indexed list (titles included).
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    /**
     * An item that names the text it is indexed by; other items are indexed by toString().
     */
    public interface IndexableEntity {
        String getFieldIndexBy();
    }
}
