/*
 * Replacement for the SmartRefreshLayout library (com.scwang.smartrefresh), written from its
 * callers: a vertical layout around one scrolling content view, with a text header and footer.
 * Pulling down past the top (or autoRefresh()) refreshes; reaching the bottom of a RecyclerView
 * content (while auto load-more is on) or pulling up past it loads more, until
 * finishLoadMoreWithNoMoreData(), which lasts until the next refresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private View content;
    private int state = IDLE;
    private boolean noMoreData;
    private boolean autoLoadMore = true;
    private boolean disableWhenRefresh;
    private boolean disableWhenLoading;
    private int headerHeight;
    private int footerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private float downY;
    private boolean dragging;

    /**
     * Only the constructor used for XML inflation exists in this stub, while the library also
     * offers SmartRefreshLayout(Context), so here the layout cannot be built in code.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = footerHeight = dp(60);
        header = bar(context);
        footer = bar(context);
    }

    private TextView bar(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        return view;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Header and footer here are plain text views that this stub adds and sizes itself, not the
     * library's animated header and footer views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // At the bottom of content taller than the view.
                    if (autoLoadMore && dy >= 0 && !view.canScrollVertically(1) && view.canScrollVertically(-1)) {
                        post(SmartRefreshLayout.this::loadMore);
                    }
                }
            });
        }
    }

    private void show(TextView bar, int height, String text) {
        bar.setText(text);
        bar.getLayoutParams().height = height;
        bar.requestLayout();
    }

    private void showIdle() {
        show(header, 0, null);
        show(footer, noMoreData ? footerHeight : 0, noMoreData ? "没有更多数据了" : null);
    }

    private boolean contentDisabled() {
        return state == REFRESHING && disableWhenRefresh || state == LOADING && disableWhenLoading;
    }

    /** Down starts a refresh at the top, up a load-more at the bottom. */
    private boolean canDrag(float dy) {
        if (state != IDLE || Math.abs(dy) <= touchSlop) return false;
        return dy > 0 ? refreshListener != null && !content.canScrollVertically(-1)
                : loadMoreListener != null && !noMoreData && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (contentDisabled()) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = canDrag(event.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentDisabled()) return true;
        float dy = event.getY() - downY;
        int pulled = (int) Math.abs(dy) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = canDrag(dy);
                if (dragging && dy > 0) {
                    show(header, pulled, pulled >= headerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (dragging) {
                    show(footer, pulled, pulled >= footerHeight ? "释放立即加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = dragging && event.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                if (release && dy > 0 && pulled >= headerHeight) {
                    autoRefresh();
                } else if (release && dy < 0 && pulled >= footerHeight) {
                    loadMore();
                } else if (state == IDLE) {
                    showIdle();
                }
                break;
        }
        return true;
    }

    private void loadMore() {
        if (state != IDLE || noMoreData || loadMoreListener == null) return;
        state = LOADING;
        show(footer, footerHeight, "正在加载…");
        loadMoreListener.onLoadMore(this);
    }

    /** Starts a refresh (clearing "no more data") unless one or a load-more is running. */
    public boolean autoRefresh() {
        if (state != IDLE) return false;
        state = REFRESHING;
        noMoreData = false;
        show(footer, 0, null);
        show(header, headerHeight, "正在刷新…");
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /**
     * The success flag is ignored in this stub, and the bars snap shut at once, whereas the
     * library animates the header closed.
     */
    public void finishRefresh(boolean success) {
        if (state == REFRESHING) state = IDLE;
        showIdle();
    }

    public void finishLoadMore(boolean success) {
        if (state == LOADING) state = IDLE;
        showIdle();
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        finishLoadMore(true);
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
    }

    public void setDisableContentWhenRefresh(boolean disable) {
        disableWhenRefresh = disable;
    }

    public void setDisableContentWhenLoading(boolean disable) {
        disableWhenLoading = disable;
    }

    /** In dp. */
    public void setHeaderHeight(float height) {
        headerHeight = dp(height);
    }

    /** In dp. */
    public void setFooterHeight(float height) {
        footerHeight = dp(height);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
}
