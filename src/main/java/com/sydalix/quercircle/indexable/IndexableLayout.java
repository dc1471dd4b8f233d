/*
 * Lays out a RecyclerView that fills the frame, a vertical letter bar on its end edge and,
 * optionally, a centred overlay. setAdapter wires in an IndexableAdapter whose data observer calls
 * rebuild(). rebuild() computes a key per item, sorts the item indices by letter rank and, in mode
 * 0, by key. It then fills mRows with a title String for each new letter followed by Integer data
 * indices, adding one bar label per title. The inner RecyclerView adapter reads only mRows, and a
 * touch on the bar maps its y position to a label and scrolls that title into view.
 */
package com.sydalix.quercircle.indexable;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydalix.quercircle.indexable.database.DataObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list grouped under index letters, with a letter bar on the right that jumps to a group. Items
 * are indexed by the first letter of their name (Chinese names by the pinyin of their first
 * character, on Android 7+); anything else goes under "#", which comes last.
 */
public class IndexableLayout extends FrameLayout {
    private final RecyclerView mRecycler;
    private final LinearLayout mBar;
    private TextView mOverlay;
    /**
     * Null until setAdapter, and rebuild() then leaves the list empty.
     */
    private IndexableAdapter<?> mAdapter;
    /**
     * The default of 0 sorts the items within each letter by key.
     */
    private int mCompareMode;
    /** Row contents: a String is a title row, an Integer the data index of a content row. */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Created by sortKey on its first call on Android 7 and later, then reused by every instance.
     */
    private static Transliterator sToLatin;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.VERTICAL);
        mBar.setGravity(Gravity.CENTER);
        addView(mBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // Returning true makes the bar consume the whole gesture; otherwise MOVE events would not
        // arrive after DOWN.
        mBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onBarTouch(event);
                return true;
            }
        });
    }

    /**
     * Rows are laid out only once this has been set.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * 0 sorts the items of a letter by name; any other mode keeps their original order.
     */
    public void setCompareMode(int mode) {
        // Takes effect only at the next rebuild, meaning the next setAdapter or setDatas.
        mCompareMode = mode;
    }

    public <T> void setAdapter(final IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        // From now on, each setDatas on this adapter rebuilds the rows.
        adapter.setDataObserver(new DataObserver() {
            @Override
            public void onInited() {
                rebuild();
            }
        });
        mRecycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // View type 0 is a title and 1 is a content row, both read from the same mRows
                // entry that onBindViewHolder uses.
                return mRows.get(position) instanceof String ? 0 : 1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                Object row = mRows.get(position);
                if (row instanceof String) {
                    adapter.onBindTitleViewHolder(holder, (String) row);
                    return;
                }
                // The Integer is the index into getItems(), passed on as originalPosition.
                final int original = (Integer) row;
                final T entity = adapter.getItems().get(original);
                adapter.onBindContentViewHolder(holder, entity);
                // The listener is replaced on every bind, so a recycled holder reports the entity
                // it currently shows.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter.getOnItemContentClickListener() != null) {
                            // Read at click time, this is the row position with titles counted.
                            // With two A items, the first B item is row 4: the A title at 0, the A
                            // items at 1 and 2, the B title at 3.
                            adapter.getOnItemContentClickListener().onItemClick(v, original,
                                    holder.getAdapterPosition(), entity);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mRows.size();
            }
        });
        // Builds rows from any data that was set before the adapter was attached.
        rebuild();
    }

    /**
     * Shows the touched letter large in the middle of the list while the bar is being touched.
     */
    public void setOverlayStyle_Center() {
        if (mOverlay != null) {
            return;
        }
        mOverlay = new TextView(getContext());
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setBackgroundColor(0x99000000);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setVisibility(GONE);
        // 72dp in pixels; at density 3.0 the box is 216 px square.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * Rows and bar labels are cleared together, so each title row keeps exactly one matching
     * label.
     */
    private void rebuild() {
        mRows.clear();
        mBar.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        List<?> items = mAdapter.getItems();
        final String[] keys = new String[items.size()];
        List<Integer> order = new ArrayList<>();
        // Keys are computed once per item, so the comparator never transliterates.
        for (int i = 0; i < keys.length; i++) {
            keys[i] = sortKey(items.get(i));
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                int byLetter = rank(keys[a]).compareTo(rank(keys[b]));
                // With keys bob, ann, alex in mode 0, the result is alex, ann, bob. In any other
                // mode ties keep the original order, because Collections.sort is stable. A key
                // starting with a digit ranks "[" and so follows every letter.
                return byLetter != 0 || mCompareMode != 0 ? byLetter : keys[a].compareTo(keys[b]);
            }
        });
        String last = null;
        for (Integer index : order) {
            String letter = letter(keys[index]);
            // The sorted order is grouped by letter, so a title is added exactly when the letter
            // changes.
            if (!letter.equals(last)) {
                last = letter;
                mRows.add(letter);
                TextView label = new TextView(getContext());
                label.setText(letter);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                label.setPadding(12, 2, 12, 2);
                mBar.addView(label);
            }
            mRows.add(index);
        }
        if (mRecycler.getAdapter() != null) {
            mRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void onBarTouch(MotionEvent event) {
        int count = mBar.getChildCount();
        // On release or cancel the overlay hides and nothing scrolls; with no labels there is
        // nothing to pick.
        boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
        if (mOverlay != null) {
            mOverlay.setVisibility(up || count == 0 ? GONE : VISIBLE);
        }
        if (up || count == 0) {
            return;
        }
        View first = mBar.getChildAt(0);
        // Assumes the labels are of equal height. With labels 30 px tall starting at top 100, a
        // touch at y 175 gives (175−100)/30 = 2, the third label. The clamp below makes a touch
        // above the first label or below the last pick the first or last.
        int i = (int) ((event.getY() - first.getTop()) / Math.max(1, first.getHeight()));
        String letter = ((TextView) mBar.getChildAt(Math.max(0, Math.min(count - 1, i)))).getText().toString();
        if (mOverlay != null) {
            mOverlay.setText(letter);
        }
        // Each label's text is also a title String in mRows, so a match is always found; content
        // rows are Integers and never equal it.
        int position = mRows.indexOf(letter);
        // This puts the title at the top edge, whereas plain scrollToPosition only scrolls until
        // the row is visible.
        if (mRecycler.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecycler.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            mRecycler.scrollToPosition(position);
        }
    }

    /**
     * The item's name in Latin letters, lower case (Chinese turned into pinyin where possible).
     */
    private static String sortKey(Object item) {
        // A null item becomes "null" through String.valueOf and is indexed under N.
        String name = item instanceof IndexableAdapter.IndexableEntity
                ? ((IndexableAdapter.IndexableEntity) item).getFieldIndexBy() : String.valueOf(item);
        // A null index field gives an empty key, which letter() files under "#".
        if (name == null) {
            return "";
        }
        // Below Android 7 Chinese characters are kept, so those names land under "#".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (sToLatin == null) {
                // Han-Latin turns Chinese characters into pinyin with tone marks, and Latin-ASCII
                // strips the marks so the first letter falls within a–z.
                sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            name = sToLatin.transliterate(name);
        }
        // Lower case makes the comparison within a letter ignore case; letter() upper-cases the
        // title again.
        return name.toLowerCase();
    }

    /**
     * "A".."Z", or "#".
     */
    private static String letter(String key) {
        // Digits, symbols and any letter outside A–Z give "#".
        char c = key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /**
     * The letter for sorting: "#" becomes "[", which follows "Z".
     */
    private static String rank(String key) {
        String letter = letter(key);
        // '[' follows 'Z' in ASCII, so the "#" group sorts after every letter.
        return letter.equals("#") ? "[" : letter;
    }
}
