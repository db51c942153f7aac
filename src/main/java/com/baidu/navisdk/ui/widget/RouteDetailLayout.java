package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.navisdk.ui.util.BNStyleManager;

import java.util.ArrayList;

/**
 * The list of a route's manoeuvres on the route detail page: one row a manoeuvre, the road it
 * leads onto and how far to drive on it. A tap on a row reports the row's position.
 */
public class RouteDetailLayout extends LinearLayout {

    private final Activity mActivity;
    private final ListView mListView;
    private final ArrayList<RoutePlanResultItem> mItems = new ArrayList<RoutePlanResultItem>();
    private boolean mIsPortrait = true;

    public RouteDetailLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        mListView = new ListView(activity);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_list_divider));
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the given manoeuvres, with larger rows in portrait; returns this layout. */
    public RouteDetailLayout setDetailInf(ArrayList<RoutePlanResultItem> items, boolean isPortrait) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mIsPortrait = isPortrait;
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /** "Drive 1.2 km along X": the row text of one manoeuvre. */
    static String formatItem(RoutePlanResultItem item) {
        String road = item.mRoadName == null || item.mRoadName.length() == 0 ? "无名路" : item.mRoadName;
        return "沿" + road + "行驶" + formatDistance(item.mDistance);
    }

    /** Metres below one kilometre, else kilometres with one decimal: 850 -> 850米, 1250 -> 1.3公里. */
    static String formatDistance(int meters) {
        if (meters < 1000) {
            return Math.max(meters, 0) + "米";
        }
        int tenths = (meters + 50) / 100;
        return (tenths / 10) + "." + (tenths % 10) + "公里";
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
            int pad = (int) ((mIsPortrait ? 14 : 10) * mActivity.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(mIsPortrait ? 16 : 14);
            row.setTextColor(BNStyleManager.getColor(R.color.common_list_main_text_color));
            row.setText(formatItem(mItems.get(position)));
            return row;
        }
    };
}
