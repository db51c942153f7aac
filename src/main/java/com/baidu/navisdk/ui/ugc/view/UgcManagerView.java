/*
 * Builds the report-list page in code as one vertical LinearLayout: a title bar with back and
 * sync, a note for an empty list, the list of reports and an add button. mReports is the only copy
 * of the data. refresh reloads it from JNIUgcRoadControl, and the adapter and the item clicks read
 * it by position, so each change must be followed by notifyDataSetChanged. The constructor does
 * not load the list; it fills when the host calls onResume. The mSyncing flag is set and cleared
 * on the main thread and lets only one background sync run at a time.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's road reports: one row a report (its kind and road). A row opens the report on the map
 * (pick-link page, action 8); "add" opens the map to report a road (action 7). Sync asks the host
 * to check the login (onChecklogin), which answers through doUgcSync; the sync's end goes back to
 * the host (onCheckloginOnSyncEnd), which answers through doUgcSyncResult.
 */
public class UgcManagerView {

    /** Report kinds of the engine. */
    static final int TYPE_INVALID_ROAD = 1;
    static final int TYPE_NARROW_ROAD = 2;
    /**
     * Only these three values are matched in iconOf; any other type value gets the "other" icon.
     */
    static final int TYPE_FORBID = 4;

    /**
     * Every call through this interface is skipped when the constructor was given a null callback.
     */
    public interface UgcManagerViewCallback {
        void onUgcBackPressed();

        void onUgcJumpBack();

        void onUgcJumpToPicklink(Bundle bundle);

        void onRelogin();

        void onChecklogin();

        void onCheckloginOnSyncEnd(int bSuccess);
    }

    private final Activity mActivity;
    private final UgcManagerViewCallback mCallback;
    /**
     * Posts the sync result back to the main thread, so that mSyncing and the host callback are
     * touched there and not on the sync thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinearLayout mRootView;
    private final BNCommonTitleBar mTitleBar;
    private final TextView mEmptyText;
    private final TextView mAddBtn;
    private final List<JNIUgcRoadControl.Report> mReports = new ArrayList<JNIUgcRoadControl.Report>();
    /**
     * True from the start of a sync until its result is posted back; meanwhile both the sync
     * button and doUgcSync ignore a second request.
     */
    private boolean mSyncing = false;

    public UgcManagerView(Bundle bundle, Activity activity, UgcManagerViewCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mRootView = new LinearLayout(activity);
        mRootView.setOrientation(LinearLayout.VERTICAL);

        mTitleBar = new BNCommonTitleBar(activity);
        mTitleBar.setMiddleText(BNStyleManager.getString(R.string.ugc_manager_title));
        mTitleBar.setRightText(BNStyleManager.getString(R.string.cloud_sync));
        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onUgcJumpBack();
                }
            }
        });
        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && !mSyncing) {
                    mCallback.onChecklogin();
                }
            }
        });
        mRootView.addView(mTitleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));

        mEmptyText = new TextView(activity);
        mEmptyText.setGravity(Gravity.CENTER);
        mEmptyText.setPadding(dip(16), dip(24), dip(16), dip(24));
        mEmptyText.setText("还没有上报的道路");
        mRootView.addView(mEmptyText);

        ListView listView = new ListView(activity);
        // mAdapter is declared further down but is already set here, because field initializers
        // run before the constructor body whatever their position.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mReports directly; this holds because the adapter counts
                // and returns its rows from the same list.
                JNIUgcRoadControl.Report report = mReports.get(position);
                Bundle show = new Bundle();
                // Action 8 passes the report's kind, road name and coordinates so that the
                // pick-link page can show this report.
                show.putInt("select_point_action", 8);
                show.putInt("UGC_MAP_POINT_TYPE", report.type);
                show.putString("UGC_MAP_ROAD_NAME", report.roadName);
                show.putInt("UGC_MAP_POINT_X", report.longitude);
                show.putInt("UGC_MAP_POINT_Y", report.latitude);
                jumpToPickLink(show);
            }
        });
        mRootView.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        mAddBtn = new TextView(activity);
        mAddBtn.setGravity(Gravity.CENTER);
        mAddBtn.setText(BNStyleManager.getString(R.string.ugc_manager_add));
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle add = new Bundle();
                // A new report sends only the action; the point is picked on the map page.
                add.putInt("select_point_action", 7);
                jumpToPickLink(add);
            }
        });
        mRootView.addView(mAddBtn, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dip(48)));
        // Must stay after every view is built, since onUpdateStyle touches the title bar, the
        // empty note, the add button and the adapter.
        onUpdateStyle(BNStyleManager.getDayStyle());
    }

    public View getParentView() {
        return mRootView;
    }

    public void onResume() {
        // The list is reloaded on every resume, so it picks up whatever the engine holds after the
        // user returns from another page.
        refresh();
    }

    public void onPause() {
    }

    public void onBackPressed() {
        if (mCallback != null) {
            // The host gets both calls, back first and then jump back, in this order.
            mCallback.onUgcBackPressed();
            mCallback.onUgcJumpBack();
        }
    }

    public void onUpdateOrientation(int orientation) {
    }

    public void onUpdateStyle(boolean isDay) {
        mTitleBar.updateStyle();
        mRootView.setBackgroundColor(BNStyleManager.getColor(R.color.common_list_bg_color));
        mEmptyText.setTextColor(BNStyleManager.getColor(R.color.common_list_second_text_color));
        mAddBtn.setTextColor(BNStyleManager.getColor(R.color.common_bottom_text_blue_color));
        // Rows read their colors only when getView builds them, so this redraw is what recolors
        // the rows already shown.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The host's login check: without a login the user is asked to log in; with one the reports
     * are synced in the background and the end is reported to the host.
     */
    public void doUgcSync(boolean isLogin, final String token) {
        if (!isLogin) {
            if (mCallback != null) {
                mCallback.onRelogin();
            }
            return;
        }
        // A login answer that arrives while a sync is still running is dropped, not queued.
        if (mSyncing) {
            return;
        }
        mSyncing = true;
        // The sync runs off the main thread, and its boolean result crosses back through mHandler.
        new Thread("UgcSync") {
            @Override
            public void run() {
                final boolean ok = JNIUgcRoadControl.sInstance.syncReports(token);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the host is told, so a new sync request made from within
                        // that call is not refused.
                        mSyncing = false;
                        if (mCallback != null) {
                            // The result is passed on as 1 for success and 0 for failure, which is
                            // the form doUgcSyncResult tests with bSuccess != 1.
                            mCallback.onCheckloginOnSyncEnd(ok ? 1 : 0);
                        }
                    }
                });
            }
        }.start();
    }

    /** The sync's end as the host saw it: the list is reloaded, a failure is told. */
    public void doUgcSyncResult(boolean isLogin, int bSuccess) {
        // The list is reloaded whatever the outcome, so after a failed sync it still shows what
        // the engine holds now.
        refresh();
        // The login failure is checked first: with isLogin false the login message shows even when
        // bSuccess is 1. Otherwise any value but 1, such as 0, shows the network error.
        if (!isLogin) {
            TipTool.onCreateToastDialog(mActivity, BNStyleManager.getString(R.string.sync_login_fail));
        } else if (bSuccess != 1) {
            TipTool.onCreateToastDialog(mActivity, BNStyleManager.getString(R.string.track_sync_net_error));
        }
    }

    private void refresh() {
        mReports.clear();
        mReports.addAll(JNIUgcRoadControl.sInstance.getReports());
        // The empty note shows only while there are no rows, and the list takes the space either
        // way.
        mEmptyText.setVisibility(mReports.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void jumpToPickLink(Bundle bundle) {
        if (mCallback != null) {
            mCallback.onUgcJumpToPicklink(bundle);
        }
    }

    /** The icon of a report kind; kinds without their own icon show as "other". */
    static int iconOf(int type) {
        // For example, type 2 gets the narrow-road icon, while type 8 falls to the default icon.
        switch (type) {
            case TYPE_INVALID_ROAD:
                return R.drawable.nsdk_drawable_ugc_manager_invalid_road;
            case TYPE_NARROW_ROAD:
                return R.drawable.nsdk_drawable_ugc_manager_narrow_road;
            case TYPE_FORBID:
                return R.drawable.nsdk_drawable_ugc_manager_forbid;
            default:
                return R.drawable.nsdk_drawable_ugc_manager_other;
        }
    }

    private int dip(int value) {
        // Converts dp to pixels and rounds to the nearest pixel: at density 2.0, dip(48) is 48 ×
        // 2.0 + 0.5 = 96.5, which truncates to 96.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mReports.size();
        }

        @Override
        public Object getItem(int position) {
            return mReports.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is never reused, so each row
            // reflects the current style and data.
            JNIUgcRoadControl.Report report = mReports.get(position);
            LinearLayout row = new LinearLayout(mActivity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dip(16), dip(12), dip(16), dip(12));
            ImageView icon = new ImageView(mActivity);
            icon.setImageDrawable(BNStyleManager.getDrawable(iconOf(report.type)));
            row.addView(icon);
            TextView road = new TextView(mActivity);
            road.setPadding(dip(12), 0, 0, 0);
            // A null or empty road name shows a fixed placeholder instead of a blank row.
            road.setText(report.roadName == null || report.roadName.length() == 0 ? "无名路" : report.roadName);
            road.setTextColor(BNStyleManager.getColor(R.color.common_list_main_text_color));
            row.addView(road);
            return row;
        }
    };
}
