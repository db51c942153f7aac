/*
 * Wraps a vertical WebView for pull-to-refresh, where a refresh reloads the page. The refresh ends
 * when the page reports 100% load progress. The isReadyFor checks compare the scroll position with
 * the scaled content height, so they decide whether a pull may start at the top or the bottom. The
 * WebView's own state is saved and restored along with the wrapper's state. On API 9 and later an
 * inner subclass passes over-scroll to OverScrollHelper.
 */
package com.baidu.navi.view.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.navi.R;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * The listener keeps no state, so one static instance is shared by every PullToRefreshWebView.
     * It acts only on the view passed to it.
     */
    private static final OnRefreshListener<WebView> RELOAD_LISTENER = new OnRefreshListener<WebView>() {

        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress ends the refresh. Partial progress leaves the refreshing state in
            // place.
            if (newProgress == 100) {
                onRefreshComplete();
            }
        }

    };

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every instance starts with the reload behaviour. A later call to setOnRefreshListener
        // replaces it, but the chrome client still ends the refresh when a load finishes.
        setOnRefreshListener(RELOAD_LISTENER);
        refreshableView.setWebChromeClient(chromeClient);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView;
        // overScrollBy exists only from API 9, so older devices get a plain WebView without
        // over-scroll tracking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new InternalWebView(context, attrs);
        } else {
            webView = new WebView(context, attrs);
        }

        webView.setId(R.id.nsdk_ptr_webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // getContentHeight is in unscaled units, so it is multiplied by the zoom scale and
        // floored. Content 800 at scale 1.5 gives 1200, and in a 1000px view pulling from the end
        // is allowed once scrollY is 200 or more.
        float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight()
                * refreshableView.getScale());
        return refreshableView.getScrollY() >= (exactContentHeight - refreshableView.getHeight());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The base state is restored first, then the WebView restores its back/forward history
        // from the same bundle.
        refreshableView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        // Writes the WebView's history into the same bundle that onRestoreInstanceState later
        // reads.
        refreshableView.saveState(saveState);
    }

    @TargetApi(9)
    final class InternalWebView extends WebView {

        public InternalWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {

            // The real over-scroll runs first, and its return value is passed through untouched.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Lets the pull-to-refresh view follow the over-scroll
            com.baidu.navi.view.pulltorefresh.OverScrollHelper.onOverScrolled(PullToRefreshWebView.this, deltaX, scrollX, deltaY, scrollY,
                    getScrollRange(), 2, 1.5F,
                    isTouchEvent);

            return returnValue;
        }

        private int getScrollRange() {
            float exactContentHeight = (float) Math.floor(refreshableView.getContentHeight()
                    * refreshableView.getScale());
            // Uses the same scaled, floored content height as isReadyForPullEnd, minus the padded
            // inner height, and never goes below 0.
            return (int) Math.max(0, exactContentHeight
                    - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
    }
}
