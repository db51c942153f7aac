/*
 * Wraps a vertical ScrollView so it can be pulled for refresh at either end. createRefreshableView
 * builds the inner view, and the two isReadyFor methods tell the base class whether the content is
 * scrolled to its top or its bottom. On API 9 and later the inner view reports each over-scroll to
 * OverScrollHelper, so the refresh header or footer follows the finger past the content edge.
 */
package com.baidu.navi.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.baidu.navi.R;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        // overScrollBy exists only from API 9 (GINGERBREAD), so the over-scroll-aware subclass is
        // used only there; older devices get a plain ScrollView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollView(context, attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }

        // A fixed id lets the framework save and restore the scroll position, because Android
        // keeps view state only for views that have an id.
        scrollView.setId(R.id.nsdk_ptr_scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Pulling from the start is allowed only while the content sits at its very top.
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = refreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against this wrapper's height, not the inner view's: with a 1500px child in
            // a 1000px wrapper, pulling from the end is allowed once scrollY reaches 500.
            return refreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }

        // An empty ScrollView never allows a pull from the end.
        return false;
    }

    @TargetApi(9)
    final class InternalScrollView extends ScrollView {

        public InternalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {

            // The normal over-scroll runs first, and its result is returned unchanged; the helper
            // only reads the deltas.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Lets the pull-to-refresh view follow the over-scroll
            com.baidu.navi.view.pulltorefresh.OverScrollHelper.onOverScrolled(PullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(),
                    isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            int scrollRange = 0;
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                // Visible height excludes padding: child 1200, view 1000, padding 20 top and 20
                // bottom gives 1200 - 960 = 240. It is clamped at 0 when the child is shorter.
                scrollRange = Math.max(0, child.getHeight()
                        - (getHeight() - getPaddingBottom() - getPaddingTop()));
            }
            return scrollRange;
        }
    }
}
