/*
 * Adapter that shows each string of its list as one plain TextView row, reusing a recycled row
 * when it is already a TextView.
 */
package com.baidu.navisdk.fellow.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 小队调试列表，每行一条调试信息
 */
public class FellowDebugAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mItems = new ArrayList<String>();

    public FellowDebugAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not its
        // content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new TextView is built from the stored
        // Context.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setText(mItems.get(position));
        return view;
    }
}
