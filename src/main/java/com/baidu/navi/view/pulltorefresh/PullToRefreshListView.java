package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. The list is ready for a pull from the start when
 * its first row is fully in view (or it has no rows), and from the end when its last row is.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // A fixed id of its own, so the list's state is saved apart from this wrapper's.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible(refreshableView);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible(refreshableView);
    }

    static boolean isFirstItemVisible(AbsListView list) {
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        if (list.getFirstVisiblePosition() <= 0) {
            View first = list.getChildAt(0);
            return first == null || first.getTop() >= list.getPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible(AbsListView list) {
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            return true;
        }
        int lastIndex = list.getAdapter().getCount() - 1;
        if (list.getLastVisiblePosition() >= lastIndex) {
            View last = list.getChildAt(list.getChildCount() - 1);
            return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        return false;
    }
}
