/*
 * Lists dashcam recordings found on the device and lets the user open one for playback or delete
 * one with a long press. Scanning runs off the main thread. onResume posts scanRunnable after 500
 * ms, which sends message 2 to the fragment's handler. dispatchMessage then shows a loading dialog
 * and starts a thread that fills videoList and posts message 3, which rebinds the adapter and
 * hides the dialog; deletion follows the same pattern and ends in message 1. updateLayout shows a
 * vertical list in portrait map mode, a horizontal list otherwise, or the no-data text when
 * videoList is empty.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.VideoListAdapter;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navi.logic.video.DashCamManager;
import com.baidu.navi.logic.video.VideoPlayer;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

/**
 * 车载行车记录仪列表页面
 */
public class CarDrvListFragment extends ContentFragment {

    private ViewGroup contentView = null;
    private HorizontalListView horizontalListView = null;
    private PullToRefreshListView verticalListView = null;
    private VideoListAdapter listAdapter;
    private LinearLayout contentLayout = null;
    private TextView noDataView = null;
    private ListView listView = null;
    private CommonTitleBar titleBar = null;
    /**
     * Orientation used to build the adapter; outside map mode it is forced to landscape, so the
     * adapter always starts in landscape there.
     */
    private int screenOrientation = 0;
    private ItemClickListener itemClickListener = new ItemClickListener();
    private ItemLongClickListener itemLongClickListener = new ItemLongClickListener();
    /**
     * Created in onCreate, so it must exist before onResume posts scanRunnable or a worker thread
     * posts its result.
     */
    private MessageHandler handler;
    // 删除中提示对话框
    private LoadingDialog deleteDialog = null;
    // 扫描中提示对话框
    private LoadingDialog scanDialog = null;

    /**
     * Filled in place by DashCamManager.scanRecordFiles on worker threads and read by the UI after
     * messages 3 and 1; its size decides whether the list or the no-data text is shown.
     */
    private ArrayList<TimedRecord> videoList = new ArrayList<TimedRecord>();
    // 当前播放的录像的索引
    private int selectedIndex = 0;

    /**
     * Posted with a 500 ms delay from onResume and removed in onStop; it only sends message 2, so
     * the dialog and scan thread are set up inside dispatchMessage.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            // 开始扫描录像文件
            Message message = Message.obtain(handler,
                    2, 0, 0, null);
            message.sendToTarget();
        }
    };

    /**
     * Forwards each message to the fragment's dispatchMessage, so all message handling sits in one
     * switch on the fragment.
     */
    private static class MessageHandler extends Handler {
        private final CarDrvListFragment fragment;

        MessageHandler(CarDrvListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.dispatchMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new MessageHandler(this);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        LogUtil.e("CarDrvListFragment",
                "before create view");
        // Outside map mode the real orientation is replaced by landscape, matching onResume, which
        // locks the activity to landscape in that mode.
        screenOrientation = getResources().getConfiguration().orientation;
        if (!ContentFragmentManager.isMapMode()) {
            screenOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // initViews inflates frag_car_drv_list into contentView, which is the view returned below.
        initViews(contentView, inflater);
        // The adapter is built before updateLayout because updateLayout binds it to whichever list
        // it shows.
        listAdapter = new VideoListAdapter(mActivity, screenOrientation);
        // On first creation videoList is empty, so the no-data text is shown until the scan
        // started from onResume posts message 3.
        updateLayout(screenOrientation);
        LogUtil.e("CarDrvListFragment",
                "after create view");
        return contentView;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        updateLayout(orientation);
        if (this.listAdapter != null) {
            this.listAdapter.setOrientation(orientation);
        }
    };

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // The text colour follows ResourceUtils.isDayStyle() rather than the isDayStyle argument;
        // initViews makes the same choice.
        noDataView.setTextColor(ResourceUtils.isDayStyle() ? -12629941
                : -1);
        titleBar.updateStyle();
        // Only one of contentLayout and noDataView is recoloured, chosen by whether videoList has
        // items. In map mode, day style uses -1 and night style uses carmode_home_bg; outside map
        // mode carmode_home_bg is used in both styles.
        boolean isMapMode = ContentFragmentManager.isMapMode();
        if (isMapMode) {
            if (isDayStyle) {
                if (this.videoList.size() > 0) {
                    contentLayout.setBackgroundColor(-1);
                } else {
                    noDataView.setBackgroundColor(-1);
                }
            } else {
                if (this.videoList.size() > 0) {
                    contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_home_bg));
                } else {
                    noDataView.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_home_bg));
                }
            }
        } else {
            if (this.videoList.size() > 0) {
                contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_home_bg));
            } else {
                noDataView.setBackgroundColor(ResourceUtils.getColor(R.color.carmode_home_bg));
            }
        }

    };

    @Override
    public void onResume() {
        LogUtil.e("CarDrvListFragment",
                "before onResume");
        if (!ContentFragmentManager.isMapMode()) {
            mActivity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The scan is deferred through the handler instead of running here; onStop cancels it if
        // the fragment stops first.
        this.handler.postDelayed(scanRunnable, 500);
        super.onResume();
        LogUtil.e("CarDrvListFragment",
                "after onResume");
    }

    @Override
    public void onStop() {
        // Removes both the delayed runnable and any queued message 2, so no scan dialog or scan
        // thread starts after the fragment has stopped.
        handler.removeCallbacks(scanRunnable);
        handler.removeMessages(2);
        super.onStop();
    }

    private void initViews(ViewGroup viewGroup, LayoutInflater inflater) {
        // Inflated without a parent; this is the view onCreateContentView returns.
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_car_drv_list,
                null);
        this.verticalListView = (PullToRefreshListView) contentView
                .findViewById(R.id.vertical_list_view);
        // listView is the inner ListView of the pull-to-refresh wrapper; bindListeners sets the
        // long-click listener on this inner view.
        this.listView = this.verticalListView.getRefreshableView();
        this.horizontalListView = (HorizontalListView) contentView
                .findViewById(R.id.horiontal_list_view);
        this.noDataView = (TextView) contentView.findViewById(R.id.no_data);
        this.contentLayout = (LinearLayout) contentView
                .findViewById(R.id.content);
        this.titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        this.titleBar.setRightIcon(ResourceUtils
                .getDrawable(R.drawable.carmode_setting_titlebar));
        this.titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left title button returns to the previous fragment with no bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        this.titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.showFragment(132,
                        null);
            }
        });
        noDataView.setTextColor(ResourceUtils.isDayStyle() ? -12629941
                : -1);
    }

    /**
     * Shows the no-data text when videoList is empty; otherwise it shows contentLayout and binds
     * listAdapter to exactly one of the two lists. Nothing happens while mActivity is null.
     */
    private void updateLayout(int orientation) {
        if (mActivity != null) {
            if (videoList.size() <= 0) {
                contentLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // The vertical pull-to-refresh list is used only in portrait while in map mode.
                // Every other case, including any orientation outside map mode, uses the
                // horizontal list.
                if (orientation == Configuration.ORIENTATION_PORTRAIT
                        && ContentFragmentManager.isMapMode()) {
                    verticalListView.setVisibility(View.VISIBLE);
                    horizontalListView.setVisibility(View.GONE);
                    this.verticalListView.setAdapter(listAdapter);
                    // The vertical list is positioned at selectedIndex + 1, while the horizontal
                    // one uses selectedIndex directly; for example, after item 3 was played, the
                    // vertical list selects position 4.
                    verticalListView.getRefreshableView()
                            .setSelection(selectedIndex + 1);
                } else {
                    horizontalListView.setVisibility(View.VISIBLE);
                    verticalListView.setVisibility(View.GONE);
                    this.horizontalListView.setAdapter(listAdapter);
                    horizontalListView.setSelection(selectedIndex);
                }
                // Listeners are attached to both lists on every call, whichever one is visible, so
                // the same handlers serve either layout.
                bindListeners();
            }
        }
    }

    private void bindListeners() {
        if (this.verticalListView != null) {
            this.verticalListView.setOnItemClickListener(itemClickListener);
            this.verticalListView.getRefreshableView()
                    .setOnItemLongClickListener(itemLongClickListener);
        }

        if (this.horizontalListView != null) {
            this.horizontalListView.setOnItemClickListener(itemClickListener);
            this.horizontalListView.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    /**
     * Handles three codes: 2 starts a scan, 3 applies the scan result and 1 applies the result of
     * a deletion. It runs on the thread whose looper the handler was bound to in onCreate.
     */
    private void dispatchMessage(Message message) {
        final int what = message.what;
        switch (what) {
            // 扫描录像文件
            case 2:
                // The scan dialog is created once and reused for later scans.
                if (scanDialog == null) {
                    scanDialog = new LoadingDialog(mActivity);
                    scanDialog.setTipText(ResourceUtils.getString(R.string.car_drv_scan_file));
                }
                // A dialog that is already showing means a scan is in progress, so a repeated
                // message 2 does not start a second thread.
                if (scanDialog != null && !scanDialog.isShowing()) {
                    scanDialog.show();

                    if (listAdapter != null) {
                        // The scan runs on a new thread that writes into videoList and then posts
                        // message 3, so the list views are only changed inside dispatchMessage.
                        new Thread(this.getClass().getSimpleName() + "_handleMessage") {

                            @Override
                            public void run() {

                                DashCamManager.getInstance().scanRecordFiles(
                                        videoList);

                                Message message = Message.obtain(
                                        handler,
                                        3, 0, 0,
                                        null);
                                message.sendToTarget();
                            };
                        }.start();

                    }
                }
                break;
            // 扫描完成后更新界面
            case 3:
                // For an empty result the no-data text is shown; otherwise videoList is pushed
                // into the adapter and the layout is rebuilt for the fragment's current
                // orientation mOrientation.
                if (videoList.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (listAdapter != null) {
                        listAdapter.setVideos(videoList);
                        listAdapter.notifyDataSetChanged();
                    }
                    updateLayout(mOrientation);
                }

                // The dialog is dismissed whether or not any recordings were found.
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.dismiss();
                }
                break;

            // 删除完成后更新界面
            case 1:
                // Same handling as case 3, but here deleteDialog is dismissed instead of
                // scanDialog.
                if (videoList.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (listAdapter != null) {
                        listAdapter.setVideos(videoList);
                        listAdapter.notifyDataSetChanged();
                    }
                    updateLayout(mOrientation);
                }
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Opens playback for the tapped item, using the row id as an index into DashCamManager's
     * record list; ids outside that list are ignored. The record list is wrapped as the single
     * element of another ArrayList before it goes into the bundle, and CarDrvPlayFragment unwraps
     * it with get(0).
     */
    @SuppressWarnings("rawtypes")
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Bundle bundle = new Bundle();
            ArrayList<TimedRecord> vedioList = DashCamManager.getInstance()
                    .getRecordList();
            if (vedioList != null) {
                if (id < vedioList.size()) {
                    ArrayList videoLists = new ArrayList();
                    videoLists.add(vedioList);
                    bundle.putParcelableArrayList("KEY_BUNDLE_VIDEO_LIST",
                            videoLists);
                    bundle.putInt("KEY_BUNDLE_VIDEO_INDEX", (int) id);
                    mNaviFragmentManager
                            .showFragment(130, bundle);
                    // Stored so that updateLayout selects this item again when the list is
                    // rebuilt.
                    selectedIndex = (int) id;
                }
            }
        }

    }

    /**
     * Asks for confirmation in a CommonDialog before deleting the long-pressed recording; only the
     * confirm button is given a listener.
     */
    @SuppressWarnings("rawtypes")
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // The row id is used as the index of the recording to delete and is captured before
            // the dialog appears.
            final int removeIndex = (int) id;
            TextView content = new TextView(mActivity);
            content.setText(R.string.car_drv_play_remove_video);
            content.setTextColor(-12629941);
            content.setTextSize(18f);
            new CommonDialog(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(content)
                    .setFirstBtnText(R.string.alert_confirm)
                    .setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {

                        @Override
                        public void onClick() {
                            if (deleteDialog == null) {
                                deleteDialog = new LoadingDialog(
                                        mActivity);
                                deleteDialog
                                        .setTipText(ResourceUtils
                                                .getString(R.string.car_drv_delete_file));
                            }
                            // As with scanning, a visible delete dialog means a deletion is
                            // already running, so a second confirm starts nothing.
                            if (deleteDialog != null
                                    && !deleteDialog.isShowing()) {
                                deleteDialog.show();

                                new Thread(this.getClass().getSimpleName()
                                        + "_OnItemLongClickListener") {

                                    @Override
                                    public void run() {
                                        // 先扫描得到所有播放组件需要的录像数据
                                        ArrayList<TimedRecord> playlist = new ArrayList<TimedRecord>();
                                        // A fresh scan becomes the player's playlist before
                                        // VideoPlayer.deleteItem(removeIndex) runs, so the index
                                        // is applied to the current scan result. videoList is then
                                        // rescanned after the deletion.
                                        DashCamManager
                                                .getInstance()
                                                .scanRecordFiles(
                                                        playlist);
                                        VideoPlayer.getInstance().setPlaylist(
                                                playlist);
                                        // 删除对应的录像数据
                                        VideoPlayer.getInstance().deleteItem(
                                                removeIndex);

                                        // 更新UI
                                        DashCamManager
                                                .getInstance()
                                                .scanRecordFiles(
                                                        videoList);
                                        // Message 1 makes dispatchMessage rebind the adapter from
                                        // the rescanned videoList and dismiss deleteDialog.
                                        Message message = Message
                                                .obtain(
                                                        handler,
                                                        1,
                                                        0, 0,
                                                        null);
                                        message.sendToTarget();
                                    };
                                }.start();

                            }
                        }
                    }).setSecondBtnText(R.string.alert_cancel).show();
            // Returning true reports the long click as consumed.
            return true;
        }

    }

}
