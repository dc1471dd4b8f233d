// Stand-in for SmartRefreshLayout 1.x (not served by any registry here), written for this app: hosts one content view full size; a pull down (or autoRefresh) refreshes, a pull up or scrolling the content to its end loads more; header and footer show the state in words.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * Sorts its children into one content view plus a header and a footer, adding text-only classic
 * ones when either is missing, and lays the content out full size with the header above it and the
 * footer below it. Each part is simply shown or hidden. A drag past the touch slop at the top or
 * the end of the scroll target picks a direction, and releasing past triggerDistance (60dp, so 180
 * px at density 3) starts a refresh or a load more. Scrolling the scroll target down to its end
 * also starts a load more. The refreshing, loading and noMoreData flags gate both paths, and the
 * finish calls clear them, then hide the part after a delay on the main-thread handler.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    public static final int STATE_NONE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_WORKING = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_NO_MORE = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;
    private View content;
    private View scrollTarget;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float downY;
    private int dragDirection;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setPartVisible(header.getView(), false);
        }
    };
    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            setPartVisible(footer.getView(), false);
        }
    };
    private final Runnable endRefresh = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                return;
            }
            refreshing = false;
            header.onStateChanged(STATE_DONE);
            handler.postDelayed(hideHeader, 300);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    /** Sorts the children into header, footer and content, adding the classic header/footer when none is given. */
    private void ensureParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                if (header == null) {
                    header = (RefreshHeader) child;
                    child.setVisibility(GONE);
                }
            } else if (child instanceof RefreshFooter) {
                if (footer == null) {
                    footer = (RefreshFooter) child;
                    child.setVisibility(GONE);
                }
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParts();
        if (scrollTarget == null && content != null) {
            scrollTarget = findScrollTarget(content);
            watchScrollEnd(scrollTarget);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(hideHeader);
        handler.removeCallbacks(hideFooter);
        super.onDetachedFromWindow();
    }

    private static View findScrollTarget(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return root;
    }

    /** Scrolling the content down to its last row starts a load more (only real scrolls, not layouts). */
    private void watchScrollEnd(View target) {
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        } else {
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    if (y > oldY && !v.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private boolean canScroll(int direction) {
        View target = scrollTarget != null ? scrollTarget : content;
        return target != null && target.canScrollVertically(direction);
    }

    private void setPartVisible(View part, boolean visible) {
        if (part != null && (part.getVisibility() == VISIBLE) != visible) {
            part.setVisibility(visible ? VISIBLE : GONE);
            requestLayout();
        }
    }

    private void showHeader(int state) {
        handler.removeCallbacks(hideHeader);
        header.onStateChanged(state);
        setPartVisible(header.getView(), true);
    }

    private void showFooter(int state) {
        handler.removeCallbacks(hideFooter);
        footer.onStateChanged(state);
        setPartVisible(footer.getView(), true);
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        ensureParts();
        refreshing = true;
        handler.removeCallbacks(endRefresh);
        showHeader(STATE_WORKING);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (loading || refreshing || loadMoreListener == null) {
            return;
        }
        ensureParts();
        if (noMoreData) {
            showFooter(STATE_NO_MORE);
            handler.postDelayed(hideFooter, 1000);
            return;
        }
        loading = true;
        showFooter(STATE_WORKING);
        loadMoreListener.onLoadMore(this);
    }

    // ---- touch: pull down at the top refreshes, pull up at the end loads more ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return detectDrag(ev.getY() - downY);
            default:
                return false;
        }
    }

    private boolean detectDrag(float dy) {
        if (dragDirection == 0 && !refreshing && !loading) {
            if (dy > touchSlop && refreshListener != null && !canScroll(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && loadMoreListener != null && !canScroll(1)) {
                dragDirection = -1;
            }
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                detectDrag(dy);
                if (dragDirection > 0) {
                    // While dragging down, only the header's words change, from pull to release
                    // once dy passes triggerDistance. Unlike the library, which moves the header
                    // and content with the finger, nothing here follows the drag.
                    showHeader(dy > triggerDistance ? STATE_RELEASE : STATE_PULL);
                } else if (dragDirection < 0) {
                    showFooter(noMoreData ? STATE_NO_MORE : -dy > triggerDistance ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (dragDirection > 0) {
                    if (released && dy > triggerDistance) {
                        startRefresh();
                    } else {
                        hideHeader.run();
                    }
                } else if (dragDirection < 0) {
                    if (released && -dy > triggerDistance) {
                        startLoadMore();
                    } else {
                        hideFooter.run();
                    }
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    // ---- layout: header on top, content full size, footer at the bottom ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int width = 0;
        int height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth();
            height = content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.getView().measure(exactWidth, free);
        footer.getView().measure(exactWidth, free);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View headerView = header.getView();
        View footerView = footer.getView();
        int headerHeight = headerView.getVisibility() == VISIBLE ? headerView.getMeasuredHeight() : 0;
        int footerHeight = footerView.getVisibility() == VISIBLE ? footerView.getMeasuredHeight() : 0;
        headerView.layout(0, 0, width, headerView.getMeasuredHeight());
        footerView.layout(0, height - footerHeight, width, height - footerHeight + footerView.getMeasuredHeight());
        if (content != null) {
            int top = headerHeight - footerHeight;
            content.layout(0, top, width, top + height);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        newHeader.getView().setVisibility(GONE);
        addView(newHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        newFooter.getView().setVisibility(GONE);
        addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        // The refresh starts on a later main-loop turn, and true is returned before startRefresh
        // has run. The header simply appears, unlike the library, which animates the header open
        // before calling onRefresh.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        handler.removeCallbacks(endRefresh);
        if (delayed > 0) {
            handler.postDelayed(endRefresh, delayed);
        } else {
            endRefresh.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefreshWithNoMoreData() {
        finishRefresh();
        return setNoMoreData(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            showFooter(STATE_DONE);
            handler.postDelayed(hideFooter, 300);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        ensureParts();
        loading = false;
        noMoreData = true;
        showFooter(STATE_NO_MORE);
        handler.postDelayed(hideFooter, 1000);
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        ensureParts();
        footer.onStateChanged(noMoreData ? STATE_NO_MORE : STATE_NONE);
        return this;
    }

    @Override
    public SmartRefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }
}
