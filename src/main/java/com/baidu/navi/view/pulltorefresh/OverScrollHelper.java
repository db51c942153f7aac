package com.baidu.navi.view.pulltorefresh;

import android.view.View;

/**
 * Lets a pull-to-refresh view follow an over-scroll of its content that came from a fling (not
 * from a touch): the header or footer slides into view by the over-scrolled distance and slides
 * back once the content is back within its range. Touch over-scrolls are left to the pull
 * gesture itself.
 */
public final class OverScrollHelper {

    private OverScrollHelper() {
    }

    public static void onOverScrolled(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            int scrollRange, boolean isTouchEvent) {
        onOverScrolled(view, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, 1.0f, isTouchEvent);
    }

    /**
     * @param scrollRange largest scroll value of the content
     * @param fuzzyThreshold distance past either end that still counts as "at the end"
     * @param scaleFactor factor applied to the over-scrolled distance
     */
    public static void onOverScrolled(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        boolean vertical = view.getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        int delta = vertical ? deltaY : deltaX;
        int scroll = vertical ? scrollY : scrollX;
        int current = vertical ? view.getScrollY() : view.getScrollX();

        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing()) {
            return;
        }
        if (!isTouchEvent && delta != 0) {
            int newScroll = delta + scroll;
            if (newScroll < -fuzzyThreshold) {
                if (view.canPullFromStart()) {
                    if (current == 0) {
                        view.setState(PullToRefreshBase.State.OVERSCROLLING);
                    }
                    view.setHeaderScroll((int) (scaleFactor * (current + newScroll)));
                }
            } else if (newScroll > scrollRange + fuzzyThreshold) {
                if (view.canPullFromEnd()) {
                    if (current == 0) {
                        view.setState(PullToRefreshBase.State.OVERSCROLLING);
                    }
                    view.setHeaderScroll((int) (scaleFactor * (current + newScroll - scrollRange)));
                }
            } else if (Math.abs(newScroll) <= fuzzyThreshold || Math.abs(newScroll - scrollRange) <= fuzzyThreshold) {
                view.setState(PullToRefreshBase.State.RESET);
            }
        } else if (isTouchEvent && view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
            view.setState(PullToRefreshBase.State.RESET);
        }
    }

    static boolean isAndroidOverScrollEnabled(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
