// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here), written for this app: a RecyclerView adapter over a list that inflates one layout, calls convert() and reports item / child clicks.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a list to RecyclerView rows: it inflates one layout per view type, hands each row to
 * convert(), and routes row and child clicks through BaseViewHolder back to the listeners set
 * here. Unlike the library, it has no headers, footers, empty view or load-more, so a position
 * always equals a data index.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** Rows fade in the first time they appear. */
    public static final int ALPHAIN = 1;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    protected int mLayoutResId;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;
    private int animationType;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getDefItemViewType(position);
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        int layoutId = getLayoutId(viewType);
        // A type without a registered layout gets an empty row instead of a crash.
        View view = layoutId != 0 ? mLayoutInflater.inflate(layoutId, parent, false) : new View(mContext);
        // This always builds a plain BaseViewHolder and casts it to K, whereas the library creates
        // the K subclass by reflection.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.adapter = this;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(holder);
        }
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(holder);
        }
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (animationType == 0) {
            return;
        }
        View view = holder.itemView;
        view.animate().cancel();
        int position = holder.getLayoutPosition();
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        } else {
            view.setAlpha(1f);
        }
    }

    /**
     * Any nonzero type gives the same alpha fade here, while the library plays a different
     * animation for each constant.
     */
    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        onItemChildLongClickListener = listener;
    }

    void dispatchClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition();
        if (position < 0) {
            return;
        }
        if (view == holder.itemView) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, view, position);
            }
        } else if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    boolean dispatchLongClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition();
        if (position < 0) {
            return false;
        }
        if (view == holder.itemView) {
            return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(this, view, position);
        }
        return onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(this, view, position);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
