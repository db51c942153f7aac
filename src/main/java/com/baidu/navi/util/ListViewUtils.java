package com.baidu.navi.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * For list views placed inside a scrolling parent, which show all their rows: after the data
 * changes, refresh sets the list's height to the sum of its rows and the dividers between them.
 */
public class ListViewUtils {

    public static void refresh(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }
}
