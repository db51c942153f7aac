/*
 * Adds refresh and load-more to a ListView by resizing two list rows rather than scrolling the
 * view. Each move in onTouchEvent grows the header's layout height or the footer content's bottom
 * margin by the finger's travel divided by OFFSET_RADIO. On release, the touch handler decides
 * whether to start a refresh or a load, then starts a Scroller animation back. computeScroll
 * applies the Scroller's value to whichever view scrollBack names, and the list's own scroll
 * listener starts a load when scrolling settles at the bottom with auto load on.
 */
package com.baidu.navi.view.xpulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.navi.R;

/**
 * ListView with pull-down refresh and pull-up (or tap, or automatic) load-more. Pulling down at
 * the top stretches a header; released beyond the header's full height it starts a refresh.
 * Pulling up at the bottom lifts the footer; released beyond PULL_LOAD_MORE_DELTA it loads more.
 * The listener is told in both cases, and stopRefresh()/stopLoadMore() end the states.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** The header follows the finger at this fraction of the travel. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer margin in pixels past which a release loads more; it is a plain pixel count with no
     * density scaling.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Length in milliseconds of the animation back for both header and footer.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Values of scrollBack, which tell computeScroll whether the Scroller drives the header height
     * or the footer margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;

    /** Told when the user asks for a refresh (pull down) or for more rows (pull up). */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Shared by header and footer; a new startScroll replaces a running one, so only the last
     * reset animates.
     */
    private final Scroller scroller;
    private int scrollBack;
    /**
     * Raw screen Y of the last event; -1 means unset, and the first event of a gesture sets it.
     */
    private float lastY = -1;
    private XListViewListener listener;

    private final View headerView;
    private final View headerContent;
    private final TextView headerHint;
    private final ProgressBar headerProgress;
    /**
     * Full header height: a pull past it arms a refresh, and during a refresh the header shrinks
     * back only to this height.
     */
    private final int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean refreshing = false;

    private final View footerView;
    private final View footerContent;
    private final TextView footerHint;
    private final ProgressBar footerProgress;
    private boolean enablePullLoad = true;
    private boolean enableAutoLoad = false;
    private boolean loading = false;
    private boolean footerAdded = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // The view listens to its own scroll states so that auto load can run.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.x_list_view_header, null);
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        // The header starts at 0 height and is added as a row that cannot be selected.
        setHeaderVisibleHeight(0);
        addHeaderView(headerView, null, false);

        footerView = inflater.inflate(R.layout.x_list_view_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        // Tapping the footer is a third way to start a load, under the same guards as a pull.
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it always sits below the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // The header row stays in the list; only its content is hidden.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Enabling also clears an unfinished load and its spinner.
        if (enable) {
            loading = false;
            footerContent.setVisibility(View.VISIBLE);
            setFooterState(R.string.xlistview_footer_hint_normal, false);
        } else {
            footerContent.setVisibility(View.GONE);
        }
    }

    /** With auto load on, reaching the last row loads more without a pull. */
    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    /** Colour of the header and footer hints. */
    public void setTextColor(int color) {
        headerHint.setTextColor(color);
        footerHint.setTextColor(color);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    public void stopRefresh() {
        // refreshing is cleared before resetHeaderHeight, so the header shrinks all the way to 0.
        if (refreshing) {
            refreshing = false;
            setHeaderState(R.string.xlistview_header_hint_normal, false);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(R.string.xlistview_footer_hint_normal, false);
        }
    }

    private void setHeaderState(int textId, boolean busy) {
        headerHint.setText(textId);
        headerProgress.setVisibility(busy ? View.VISIBLE : View.INVISIBLE);
    }

    private void setFooterState(int textId, boolean busy) {
        footerHint.setText(textId);
        // The footer spinner uses GONE, unlike the header's INVISIBLE, so the hint can take its
        // place.
        footerProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private int getHeaderVisibleHeight() {
        // The header's height lives in its layout params, which the constructor sets, so 0 is
        // returned only before that.
        return headerView.getLayoutParams() == null ? 0 : headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        }
        // Negative heights are clamped to 0 as an upward move shrinks the header.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a move under 1 px after division does nothing.
        // Example: 1.5 / 1.8 gives 0.83, which becomes 0.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !refreshing) {
            if (getHeaderVisibleHeight() > headerHeight) {
                setHeaderState(R.string.xlistview_header_hint_ready, false);
            } else {
                setHeaderState(R.string.xlistview_header_hint_normal, false);
            }
        }
        // Keeps the list at its top so the growing header stays in view.
        setSelection(0);
    }

    /** Shrinks the header back: fully while idle, to its content height while refreshing. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing animates when the header is closed, or when it is refreshing and not above full
        // height. Example with headerHeight 120: refreshing at 200 animates to 120, and idle at
        // 200 animates to 0.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        int finalHeight = refreshing ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private int getFooterBottomMargin() {
        // The cast needs footerContent's parent in the footer layout to be a LinearLayout.
        return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
        params.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(params);
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        if (enablePullLoad && !loading) {
            // Example: a margin of 40 plus a move of 20 gives 60, above 50, so the hint switches
            // to ready.
            if (height > PULL_LOAD_MORE_DELTA) {
                setFooterState(R.string.xlistview_footer_hint_ready, false);
            } else {
                setFooterState(R.string.xlistview_footer_hint_normal, false);
            }
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderState(R.string.xlistview_header_hint_loading, true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // This guard lets repeated taps, releases or idle scrolls start only one load until
        // stopLoadMore.
        if (!enablePullLoad || loading) {
            return;
        }
        loading = true;
        setFooterState(R.string.xlistview_footer_hint_loading, true);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean isAtBottom() {
        // getCount includes the header and footer rows, so this is true when the footer row's
        // position is the last one visible.
        return getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event after a release, or one with no down before it, sets lastY.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the top, a pull down grows the header, and once it is open, moves either way
                // resize it. The footer branch runs only when the header branch did not apply.
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (enablePullLoad && isAtBottom() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // The minus sign makes an upward move, with a negative deltaY, grow the footer
                    // margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up, cancel and every other action end the gesture.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !refreshing && getHeaderVisibleHeight() > headerHeight) {
                        startRefresh();
                    }
                    // This runs after startRefresh, so when a refresh has just started the header
                    // shrinks to headerHeight instead of 0.
                    resetHeaderHeight();
                }
                if (isAtBottom()) {
                    if (enablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event also reaches ListView, so the list scrolls as usual while the rows resize.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Advances the Scroller each frame, and postInvalidate asks for the next frame until it
        // finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                setFooterBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With auto load on, coming to rest at the bottom starts a load with no pull.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && enableAutoLoad && isAtBottom()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
