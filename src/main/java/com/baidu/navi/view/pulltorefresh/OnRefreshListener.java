package com.baidu.navi.view.pulltorefresh;

import android.view.View;

/**
 * Told when the user has pulled far enough and released, so the content should be refreshed.
 * The refresh ends with PullToRefreshBase.onRefreshComplete().
 */
public interface OnRefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
}
