/*
 * Runs the offline map-data screen. It shows a list of province data packages split into pending
 * and downloaded tabs. A tap starts, queues, pauses or resumes a download or update, and a long
 * press asks to delete the data or cancel the update. User actions go to the list adapters and the
 * BNOfflineDataManager singleton. Slow manager calls (delete, cancel update, disk-size count, MD5
 * redownload) run on short-lived worker threads, and each thread posts a completion message back
 * to uiHandler, which dismisses the progress dialog and reloads the lists. Manager events arrive
 * through dataObserver, which refreshes the lists and drives download notifications and toasts.
 * onCreateContentView must run before the handlers, because it creates every view, adapter and
 * listener they use.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.BaseOfflineAdapter;
import com.baidu.navi.adapter.HorizontalOfflineAdapter;
import com.baidu.navi.adapter.OfflineDataListener;
import com.baidu.navi.adapter.VerticalOfflineAdapter;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.DownloadNotifier;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据Fragment
 */
public class OfflineDataFragment extends ContentFragment {

    //界面元素
    private ViewGroup contentView = null;
    /**
     * Root content layout inside the inflated view; onUpdateStyle repaints its background from the
     * current resources.
     */
    private RelativeLayout contentLayout = null;
    /**
     * Second list, shown only while horizontalAdapter is the live adapter. It shares the click and
     * long-click listener objects with verticalListView, so those listeners look up the adapter
     * themselves.
     */
    private HorizontalListView horizontalListView = null;
    /**
     * List backed by verticalAdapter. checkContinueDownload also uses it to scroll to the first
     * paused province by its index in the undownload list.
     */
    private ListView verticalListView = null;
    /**
     * Title bar: its middle FrameLayout hosts middleTitleView, and its left button goes back.
     */
    private CommonTitleBar titleBar = null;
    /**
     * Holds the two tab labels. setupAdapter makes it visible together with the vertical list and
     * hides the plain middle title text.
     */
    private View middleTitleView = null;

    //相关adapter
    private VerticalOfflineAdapter verticalAdapter = null;
    /**
     * setupAdapter clears one adapter whenever it builds the other. Callers therefore treat
     * whichever adapter is non-null as the active one.
     */
    private HorizontalOfflineAdapter horizontalAdapter = null;

    /**
     * Both listener fields are filled by bindListeners and attached to both lists.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = null;
    private AdapterView.OnItemClickListener itemClickListener = null;

    //删除数据线程
    private RemoveDataThread removeDataThread = null;

    // 取消更新线程
    private CancelUpdateThread cancelUpdateThread = null;

    /**
     * Only the latest disk-space worker is referenced. handleUiMessage replaces it on each request
     * and clears it when the result message arrives.
     */
    private DiskSpaceThread diskSpaceThread = null;
    /**
     * Latest MD5 redownload worker, created on MSG_TYPE_MD5_ERROR and cleared on its completion
     * message.
     */
    private Md5RedownloadThread md5Thread = null;

    /**
     * One loading dialog shared by delete, cancel-update and MD5 redownload. It is created lazily
     * on the first confirm, kept for reuse, and dismissed by whichever completion message reaches
     * handleUiMessage.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Configuration orientation, read at the start of onCreateContentView and handed to
     * setupAdapter.
     */
    private int orientation = 0;

    //事件响应
    private UiHandler uiHandler = new UiHandler(this);
    /**
     * Message codes for uiHandler. Request codes (DELETE_REQUEST, UPDATE_CANCEL,
     * UPDATE_DISK_SPACE, MD5_ERROR) make handleUiMessage start a worker thread. The matching
     * COMPLETE codes are posted by that worker when it finishes. Every value must differ from the
     * others, because handleUiMessage switches on them.
     */
    private static final int MSG_TYPE_DELETE_COMPLETE = 0;
    private static final int MSG_TYPE_DELETE_REQUEST = 2;
    private static final int MSG_TYPE_COMMON_DATA_DIALOG = 3;
    private static final int MSG_TYPE_UPDATE_CANCEL = 4;
    /**
     * Posted by CancelUpdateThread after cancelUpdateData returns; its value sits between the
     * others but only has to be distinct.
     */
    private static final int MSG_TYPE_UPDATE_CANCEL_COMPLETE = 1;

    /**
     * Posted by refreshAdapters while the downloaded tab is shown. The COMPLETE reply carries the
     * sizes in its Bundle under TotalDownloadSize and DiskSpace.
     */
    private static final int MSG_TYPE_UPDATE_DISK_SPACE = 5;
    private static final int MSG_TYPE_UPDATE_DISK_SPACE_COMPLETE = 6;

    /**
     * Posted when the user confirms the MD5 error dialog; the COMPLETE reply only closes the
     * progress dialog.
     */
    private static final int MSG_TYPE_MD5_ERROR = 7;
    private static final int MSG_TYPE_MD5_ERROR_COMPLETE = 8;

    //更新硬盘空间文字
    private TextView diskSpaceText = null;
    //更新日志
    private LinearLayout updateLogLayout = null;
    /**
     * Text inside updateLogLayout, recolored by onUpdateStyle.
     */
    private TextView updateLogText = null;

    //未下载和已下载Tab
    private TextView undownloadTab = null;
    /**
     * Tab labels for the two list filters. Clicks swap their colors and backgrounds, and
     * onUpdateStyle reapplies the same pair from verticalAdapter.isUndownload() so the highlight
     * matches the active filter.
     */
    private TextView downloadTab = null;
    /**
     * Footer holding diskSpaceText. It is visible only while the downloaded tab is selected.
     */
    private RelativeLayout bottomStatusLayout = null;

    //删除数据的时候通知
    private MessageDialog noticeDialog = null;
    /**
     * Confirm dialog for delete or cancel. It is built once and reused while non-null, so its
     * message text and the item its confirm button acts on are those captured when it was built.
     * Both buttons set the field back to null, so the next request builds a fresh dialog for the
     * current item.
     */
    private MessageDialog cancelDownloadDialog = null;
    /**
     * Notice shown when the common data (province id 0) may not be deleted. It is built once and
     * never cleared; its only button posts MSG_TYPE_COMMON_DATA_DIALOG, and the handler dismisses
     * it.
     */
    private MessageDialog commonDataDialog = null;
    /**
     * Shown on the MD5 error event. Its one button starts the redownload and clears the field so
     * the next error builds a new dialog.
     */
    private MessageDialog md5ErrorDialog = null;

    /**
     * Builds the screen, then, when the show bundle carries KEY_PROVINCE_ID, acts on that province
     * as a tap would. The order matters: initViews creates the views, setupAdapter needs them to
     * create and load the adapter, and the switch below needs that adapter. The switch follows
     * ItemClickListener's status table with some differences. Status 1 has no mIsRequest check and
     * does not exempt province 0 from the common-data check. Statuses 2, 3, 11 and 12 are not
     * handled here.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {

        orientation = getResources().getConfiguration().orientation;

        // The preference defaults to true, so the first opening sees true. The flag is written
        // false before initDownloadInfoForfirst runs, and later openings skip that manager call.
        boolean isFirst = PreferenceHelper.getInstance(mActivity).getBoolean("SP_KEY_FIRST_INIT_FOR_LINKID", true);
        if (isFirst) {
            PreferenceHelper.getInstance(mActivity).putBoolean("SP_KEY_FIRST_INIT_FOR_LINKID", false);
            BNOfflineDataManager.getInstance().initDownloadInfoForfirst();
        }

        // Inflates the layout and fills every view field; all steps below read those fields.
        initViews(contentView, inflater);
        horizontalAdapter = null;

        // setupAdapter below replaces whatever adapter is set here and loads the data through
        // refreshAdapters.
        verticalListView.setAdapter(verticalAdapter);
        verticalListView.setVisibility(View.VISIBLE);
        horizontalListView.setVisibility(View.GONE);
        setupAdapter(orientation);

        // Listeners are attached after the adapters exist. They read the adapter fields at click
        // time, not at binding time.
        bindListeners();

        if (mShowBundle != null && mShowBundle.containsKey("KEY_PROVINCE_ID")) {
            int provinceId = mShowBundle.getInt("KEY_PROVINCE_ID");
            // 启动下载
            BaseOfflineAdapter adapter = null;
            if (verticalAdapter != null) {
                adapter = verticalAdapter;
            }
            if (horizontalAdapter != null) {
                adapter = horizontalAdapter;
            }
            OfflineDataInfo model = BNOfflineDataManager.getInstance().getDataInfoByProvinceId(provinceId);
            // Status 1 starts or queues a download. Statuses 4, 6, 8, 9 and 13 start an update
            // when mIsNewVer is set and otherwise take the download path. Status 10 starts an
            // update, and any other status does nothing.
            switch (model.mTaskStatus) {
                case 1:
                    // 再判断，是否已经下载了全国数据
                    // 如果没有下载全国数据，那么将会调用下载全国数据逻辑，这个时候
                    // 需要判断全国数据是否正在下载
                    if (!BNOfflineDataManager.getInstance().isCommonDataDownload()) {
                        OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                .getDataInfoByProvinceId(0);
                        if (commonModel != null && commonModel.mTaskStatus == 1) {
                            adapter.startDownload(model, true);
                        } else {
                            adapter.queueDownload(model, true);
                        }
                    }
                    // 已经下载过全国数据，可以开始下载
                    else {
                        adapter.startDownload(model, false);
                    }
                    break;

                case 4:
                case 6:
                case 8:
                case 9:
                case 13:
                    // 当前数据有新数据
                    if (model.mIsNewVer) {
                        LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + model.mTaskStatus);
                        adapter.startUpdate(model);
                        // Recomputes the shortcut helper's update flags on a background thread
                        // once the update has been requested.
                        refreshUpdateState();
                    }
                    // 当前数据无新数据
                    else {
                        if (!BNOfflineDataManager.getInstance().isCommonDataDownload()) {
                            OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                    .getDataInfoByProvinceId(0);
                            if (commonModel != null && commonModel.mTaskStatus == 1) {
                                adapter.startDownload(model, true);
                            } else {
                                adapter.queueDownload(model, true);
                            }
                        } else {
                            // With common data present, an item without new data is queued rather
                            // than started, unlike status 1.
                            adapter.queueDownload(model, false);
                        }
                    }
                    break;

                case 10:
                    adapter.startUpdate(model);
                    refreshUpdateState();
                    break;

                default:
                    break;
            }
        }

        return contentView;
    }

    /**
     * Registers this screen's observer first and only then checks for a pending resume request, so
     * events caused by the resumed downloads reach dataObserver.
     */
    @Override
    protected void onInitView() {
        // After registration, manager events refresh the lists and drive the download
        // notifications. The observer of the screen opened before is dropped; the last one stays
        // after its screen closes, so the notifications go on while the data downloads.
        BNOfflineDataManager.getInstance().deleteObserver(registeredObserver);
        registeredObserver = dataObserver;
        BNOfflineDataManager.getInstance().addObserver(dataObserver);
        checkContinueDownload();
    }

    /**
     * Handles the continue_download_dialog flag once per show bundle: the key is removed as soon
     * as it is read, so a later onInitView with the same bundle does nothing. On Wi-Fi it resumes
     * every suspended province. The first id is requested at once and the list scrolls to it. The
     * remaining ids are requested one by one on a worker thread with sleep(200) between calls.
     */
    private void checkContinueDownload() {
        if (mShowBundle != null &&
                mShowBundle.containsKey("continue_download_dialog") &&
                mShowBundle.getBoolean("continue_download_dialog", false)) {
            mShowBundle.remove("continue_download_dialog");
            // Off Wi-Fi only a toast appears. The flag is already gone, so the resume is not
            // retried on the next onInitView.
            if (!NetworkUtils.isWifiConnected()) {
                TipTool.onCreateToastDialog(mActivity, R.string.is_not_in_wifi);
                return;
            }

            List<Integer> ids = BNOfflineDataManager.getInstance().getSuspendDownloadDataInfo();
            // remove(0) takes the first id out, leaving only the rest for the worker thread. For
            // example, ids [5, 9, 12] request 5 directly and then 9 and 12 on the worker, with a
            // 200 ms sleep after each call.
            if (ids.size() > 0) {
                // 滑动到第一个暂停下载项
                int id = ids.remove(0);
                ArrayList<OfflineDataInfo> models = BNOfflineDataManager.getInstance().getUndowloadList();
                // The rest of the ids are resumed from inside the posted runnable, so they are
                // requested only when the first id matches a province in the undownload list.
                for (int i = 0; i < models.size(); i++) {
                    if (id == models.get(i).mProvinceId) {
                        final int index = i;
                        // Posted to the list's queue, so the selection and the worker thread run
                        // after the current main-thread work finishes.
                        verticalListView.post(new Runnable() {

                            @Override
                            public void run() {
                                verticalListView.setSelection(index);

                                new Thread("ContinueDownloadDataInfoInWifi") {
                                    @Override
                                    public void run() {
                                        for (Integer id : ids) {
                                            BNOfflineDataManager.getInstance().downloadProvinceData(id);
                                            try {
                                                sleep(200);
                                            } catch (InterruptedException e) {
                                            }
                                        }
                                    }
                                }.start();
                            }
                        });
                    }
                }
                // The first suspended id is requested here on the calling thread, whether or not
                // it was found in the list.
                BNOfflineDataManager.getInstance().downloadProvinceData(id);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    /**
     * Re-reads every color and drawable from ResourceUtils so the views match the current style.
     * The views are null-checked first, because this can run before initViews has filled them.
     */
    @Override
    protected void onUpdateStyle(boolean isDay) {
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_rp_tc_title_scheme_name));
        }

        if (verticalListView != null) {
            verticalListView.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
        }

        // The tab highlight follows the adapter's filter, not the last tab clicked, so the two
        // cannot disagree after a style change.
        if (verticalAdapter != null) {
            if (verticalAdapter.isUndownload()) {
                undownloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_press));
                downloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_normal));
                undownloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_undownload_list_pressed));
                downloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_download_list_normal));
            } else {
                undownloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_normal));
                downloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_press));
                undownloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_undownload_list_normal));
                downloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_download_list_pressed));
            }
        }

        if (bottomStatusLayout != null) {
            bottomStatusLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_bottom_status));
        }

        if (diskSpaceText != null) {
            diskSpaceText.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_od_bg_bottom_info));
        }

        if (updateLogText != null) {
            updateLogText.setTextColor(ResourceUtils.getColor(R.color.bnav_titlebar_middle_text));
        }

        if (updateLogLayout != null) {
            updateLogLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.color.bnav_titlebar_bg));
        }

        if (titleBar != null) {
            titleBar.updateStyle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //初始化界面元素
    private void initViews(ViewGroup viewGroup, LayoutInflater inflater) {
        // Inflated without a parent, so contentView becomes the root that onCreateContentView
        // returns. Every findViewById below searches inside it.
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_offline_data, null);
        contentLayout = (RelativeLayout) contentView.findViewById(R.id.offline_contentview);
        verticalListView = (ListView) contentView.findViewById(R.id.vertical_list_view);
        horizontalListView = (HorizontalListView) contentView.findViewById(R.id.horiontal_list_view);
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        diskSpaceText = (TextView) contentView.findViewById(R.id.textview_disk_space);
        //更新日志
        updateLogLayout = (LinearLayout) contentView.findViewById(R.id.update_log_layout);
        updateLogText = (TextView) contentView.findViewById(R.id.textview_update_log);
        // Opens fragment type 292 only when the update log file exists. Otherwise it shows a
        // toast, but only if mContext is set.
        updateLogLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!FileUtils.isExistUpdateLogFile()) {
                    if (mContext != null) {
                        TipTool.onCreateToastDialog(mContext, R.string.no_data_update_log);
                    }
                    return;
                }
                mNaviFragmentManager.showFragment(292, null);
            }
        });

        //底部信息栏
        bottomStatusLayout = (RelativeLayout) contentView.findViewById(R.id.bottom_status);
        // The footer starts hidden because the undownload tab starts highlighted.
        bottomStatusLayout.setVisibility(View.GONE);
        titleBar.updateStyle();

        // The middle title is added to the title bar's middle area, which is cast to FrameLayout.
        middleTitleView = inflater.inflate(R.layout.frag_offline_data_middle_title, null);
        ((FrameLayout) titleBar.getMiddleContent()).addView(middleTitleView);
        //undownload and download list
        undownloadTab = (TextView) middleTitleView.findViewById(R.id.offline_data_undownload);
        downloadTab = (TextView) middleTitleView.findViewById(R.id.offline_data_download);
        // Initial tab look: undownload pressed and download normal, consistent with the hidden
        // footer.
        undownloadTab.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.offline_data_undownload_list_pressed));
        downloadTab.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.offline_data_download_list_normal));

        // Each tab first updates its own look and the footer's visibility, then calls
        // setTabFilter, which switches the adapter filter and reloads the list. Selecting the
        // downloaded tab also leads refreshAdapters to request a disk-space recount.
        undownloadTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomStatusLayout.setVisibility(View.GONE);
                undownloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_press));
                downloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_normal));
                undownloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_undownload_list_pressed));
                downloadTab.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.offline_data_download_list_normal));
                setTabFilter(true);
            }
        });

        downloadTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomStatusLayout.setVisibility(View.VISIBLE);
                undownloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_normal));
                downloadTab.setTextColor(ResourceUtils.getColor(R.color.nsdk_default_title_text_press));
                undownloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_undownload_list_normal));
                downloadTab.setBackgroundDrawable(ResourceUtils
                        .getDrawable(R.drawable.offline_data_download_list_pressed));
                setTabFilter(false);
            }
        });

        initTitleBar();
    }

    /**
     * Does nothing when mActivity is null, leaving both adapter fields as they were. Otherwise it
     * builds a new adapter bound to itemOperationListener, clears the other adapter field, shows
     * the matching list and loads the data.
     */
    private void setupAdapter(int orientation) {
        if (mActivity != null) {
            if(1 == 1){// 切换到竖向listview
                horizontalAdapter = null;
                // A fresh adapter is made on each call. The tab strip in middleTitleView replaces
                // the plain title text.
                verticalAdapter = new VerticalOfflineAdapter(mActivity, itemOperationListener);
                verticalListView.setAdapter(verticalAdapter);
                verticalListView.setVisibility(View.VISIBLE);
                middleTitleView.setVisibility(View.VISIBLE);
                titleBar.setMiddleTextVisible(false);
                horizontalListView.setVisibility(View.GONE);
            }else{// 切换到横向listview

                verticalAdapter = null;
                horizontalAdapter = new HorizontalOfflineAdapter(mActivity, itemOperationListener);
                horizontalListView.setAdapter(horizontalAdapter);
                horizontalListView.setVisibility(View.VISIBLE);
                middleTitleView.setVisibility(View.INVISIBLE);
                titleBar.setMiddleTextVisible(true);
                verticalListView.setVisibility(View.GONE);
            }

            // Loads data into the new adapter and, on the downloaded tab, queues the disk-space
            // recount.
            refreshAdapters();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // 点击监听器
        View.OnClickListener mTitleRightBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        };
        View.OnClickListener mTitleLeftBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left title button navigates back with no result bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        };

        // The right content is hidden; its listener is still attached.
        titleBar.setRightContenVisible(false);
        titleBar.setLeftOnClickedListener(mTitleLeftBtnListener);
        titleBar.setRightOnClickedListener(mTitleRightBtnListener);

    }

    /**
     * 删除数据省份，更新列表
     */
    private class RemoveDataThread extends Thread {

        /**
         * Province id passed to removeProvinceData.
         */
        private int provinceId; //省份ID
        private Handler handler = null;

        public RemoveDataThread(int nProvinceId, Handler handler) {
            provinceId = nProvinceId;
            this.handler = handler;
        }

        /**
         * Calls removeProvinceData off the main thread, then posts MSG_TYPE_DELETE_COMPLETE to the
         * given handler, so the dialog is closed and the lists are reloaded on the handler's
         * thread. The message is sent only after the call returns; if the call throws, the thread
         * ends without sending it.
         */
        @Override
        public void run() {
            BNOfflineDataManager.getInstance().removeProvinceData(provinceId);

            Message msg = Message.obtain(handler, MSG_TYPE_DELETE_COMPLETE, 0, 0, null);
            msg.sendToTarget();
        }
    }

    /**
     * Same pattern as RemoveDataThread, but it calls cancelUpdateData and replies with
     * MSG_TYPE_UPDATE_CANCEL_COMPLETE.
     */
    private class CancelUpdateThread extends Thread {

        private int provinceId; //省份ID
        private Handler handler = null;

        public CancelUpdateThread(int nProvinceId, Handler handler) {
            provinceId = nProvinceId;
            this.handler = handler;
        }

        @Override
        public void run() {
            BNOfflineDataManager.getInstance().cancelUpdateData(provinceId);

            Message msg = Message.obtain(handler, MSG_TYPE_UPDATE_CANCEL_COMPLETE, 0, 0, null);
            msg.sendToTarget();
        }
    }

    /**
     * 设置已下载和未下载的过滤条件，已下载为false，未下载为true
     *
     * @param isUndownload true为未下载过滤条件，false为已下载过滤条件
     */
    private void setTabFilter(Boolean isUndownload) {
        // Only the vertical adapter has a filter; the reload runs either way.
        if (verticalAdapter != null) {
            verticalAdapter.setUndownloadFilter(isUndownload);
        }
        refreshAdapters();
    }

    /**
     * Reloads each existing adapter and asks its list to redraw. It is called from tab clicks,
     * setupAdapter, observer events of type 1 and the delete and cancel completions. On the
     * downloaded tab it also posts MSG_TYPE_UPDATE_DISK_SPACE, so each refresh there starts a new
     * DiskSpaceThread.
     */
    private void refreshAdapters() {
        if (verticalAdapter != null) {
            verticalAdapter.refreshData();
            verticalAdapter.notifyDataSetChanged();
        }

        if (horizontalAdapter != null) {
            horizontalAdapter.refreshData();
            horizontalAdapter.notifyDataSetChanged();
        }

        if (verticalAdapter != null && !verticalAdapter.isUndownload()) {
            Message msg = Message.obtain(uiHandler, MSG_TYPE_UPDATE_DISK_SPACE, 0, 0, null);
            msg.sendToTarget();
        }
    }

    /**
     * Per-item callback given to the adapters; the branch depends on the tab. When the undownload
     * filter is not active (or there is no vertical adapter), it offers delete or cancel after an
     * SD card check. On the undownload tab it acts like a tap, running the status table through
     * verticalAdapter.
     */
    private OfflineDataListener itemOperationListener = new OfflineDataListener() {
        @Override
        public void onOfflineDataReceived(final OfflineDataInfo model) {
            if (!(verticalAdapter != null && verticalAdapter.isUndownload())) {
                // handleSdcardError is called with these arguments. States 2 and 3 stop the action
                // with an SD card error toast.
                int state = SDCardUtils.handleSdcardError(0, true);
                if (state == 2 || state == 3) {
                    TipTool.onCreateToastDialog(mContext, R.string.sdcard_error);
                    return;
                }

                // A confirm dialog is offered for new-version data, for any province other than 0,
                // or for province 0 when the manager allows deleting the common data. Province 0
                // without new data and without that permission gets the notice instead. The dialog
                // text follows mIsNewVer: the cancel-download text when true, the delete text
                // otherwise.
                if (model.mIsNewVer || model.mProvinceId != 0 || BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()) {
                    try {
                        // The dialog, and the model its confirm button captured, are reused until
                        // a button clears the field.
                        if (cancelDownloadDialog == null) {
                            cancelDownloadDialog = new MessageDialog(mActivity)
                                    .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                    .setMessage(model.mIsNewVer ? R.string.cancel_download
                                            : R.string.del_navi_data_notification)
                                    .updateSecondBtn(R.string.alert_confirm)
                                    .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            // isAdded keeps a detached fragment from building the
                                            // loading dialog. If no dialog exists yet, the request
                                            // is still sent without one.
                                            if (progressDialog == null && isAdded()) {
                                                progressDialog = new LoadingDialog(mActivity).setTipText(
                                                        ResourceUtils.getString(R.string.waiting_delete_data));
                                            }
                                            if (progressDialog != null && !progressDialog.isShowing()) {
                                                progressDialog.show();
                                            }
                                            Message msg;
                                            // 删除请求
                                            if (model.mIsNewVer) {
                                                msg = Message.obtain(uiHandler, MSG_TYPE_UPDATE_CANCEL,
                                                        model.mProvinceId, 0, null);
                                            } else {
                                                msg = Message.obtain(uiHandler, MSG_TYPE_DELETE_REQUEST,
                                                        model.mProvinceId, 0, null);
                                            }
                                            msg.sendToTarget();
                                            if (cancelDownloadDialog != null) {
                                                cancelDownloadDialog.dismiss();
                                                cancelDownloadDialog = null;
                                            }
                                        }
                                    }).updateFirstBtn(R.string.alert_cancel)
                                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            if (cancelDownloadDialog != null) {
                                                cancelDownloadDialog.dismiss();
                                                cancelDownloadDialog = null;
                                            }
                                        }
                                    });
                        }

                        if (cancelDownloadDialog != null && !cancelDownloadDialog.isShowing()) {
                            cancelDownloadDialog.show();
                        }
                    } catch (Exception e) {
                    }

                } else { // 删除常用城市提示
                    // Built once and kept; the button only posts the close message.
                    if (commonDataDialog == null) {
                        commonDataDialog = new MessageDialog(mActivity)
                                .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                .setMessage(R.string.del_common_data_notification).updateFirstBtn(R.string.alert_i_know)
                                .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick() {
                                        Message msg = Message.obtain(uiHandler, MSG_TYPE_COMMON_DATA_DIALOG, 0, 0,
                                                null);
                                        msg.sendToTarget();
                                    }
                                });
                    }

                    if (commonDataDialog != null && !commonDataDialog.isShowing()) {
                        try {
                            commonDataDialog.show();
                        } catch (Exception e) {
                        }
                    }

                }

            } else {

                // 快速重复点击，防抖动处理
                if (!ForbidDaulClickUtils.isFastDoubleClick() && model != null) {
                    LogUtil.e("UTEST", "Item clicked model status:" + model.mTaskStatus);

                    // Same status table as ItemClickListener, always through verticalAdapter.
                    switch (model.mTaskStatus) {
                        case 1:
                            // An item whose mIsRequest is already set is left alone, so a status 1
                            // item is not started twice.
                            if (!model.mIsRequest) {
                                // 如果没有下载全国数据，那么将会调用下载全国数据逻辑，这个时候
                                // 需要判断全国数据是否正在下载
                                if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
                                    OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                            .getDataInfoByProvinceId(0);
                                    if (commonModel != null && commonModel.mTaskStatus == 1) {
                                        verticalAdapter.startDownload(model, true);
                                    } else {
                                        verticalAdapter.queueDownload(model, true);
                                    }
                                }
                                // 已经下载过全国数据，可以开始下载
                                else {
                                    verticalAdapter.startDownload(model, false);
                                }
                            }
                            break;

                        case 2:
                        case 3:
                            // Statuses 2 and 3 suspend the running download of this province.
                            BNOfflineDataManager.getInstance().suspendDownloadProvinceData(model.mProvinceId);
                            break;

                        case 4:
                        case 6:
                        case 8:
                        case 9:
                        case 13: {
                            // 当前数据有新数据
                            if (model.mIsNewVer) {
                                LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + model.mTaskStatus);
                                verticalAdapter.startUpdate(model);
                                refreshUpdateState();
                            }
                            // 当前数据无新数据
                            else {
                                LogUtil.e("UTEST", "chooseDownloadStrategy model status:" + model.mTaskStatus);
                                // 如果没有下载全国数据，那么将会调用下载全国数据逻辑，这个时候
                                // 需要判断全国数据是否正在下载
                                if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
                                    OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                            .getDataInfoByProvinceId(0);
                                    if (commonModel != null && commonModel.mTaskStatus == 1) {
                                        verticalAdapter.startDownload(model, true);
                                    } else {
                                        verticalAdapter.queueDownload(model, true);
                                    }
                                }
                                // 已经下载过全国数据，可以开始下载
                                else {
                                    // With common data present, an item without new data is
                                    // queued, not started.
                                    verticalAdapter.queueDownload(model, false);
                                }
                            }
                            break;
                        }

                        case 10:
                            verticalAdapter.startUpdate(model);
                            refreshUpdateState();
                            break;

                        case 11:
                        case 12:
                            // Statuses 11 and 12 suspend the update and then recompute the update
                            // flags.
                            BNOfflineDataManager.getInstance().suspendUpdateProvinceData(model.mProvinceId);
                            refreshUpdateState();
                            break;

                        default:
                            break;
                    }
                }

            }
        }

    };

    /**
     * Static nested class, so it holds no implicit reference to an outer instance; it forwards
     * each message to the fragment passed in. It is created by a field initializer with the
     * no-argument Handler constructor, so it uses the looper of the thread that constructs the
     * fragment, and handleUiMessage runs there.
     */
    private static class UiHandler extends Handler {
        private final OfflineDataFragment fragment;

        UiHandler(OfflineDataFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.handleUiMessage(msg);
        }
    }

    /**
     * Long press offers to delete the item's data or cancel its download or update, after the
     * debounce and SD card checks. It returns true once it has shown, or tried to show, a dialog.
     * It returns false when it stops early: a fast repeat, no model, status 16, an SD card error,
     * or status 1 on the undownload tab.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                                       final long id) {
            OfflineDataInfo tmpModel = null;
            if (horizontalAdapter != null) {
                // The row id, not the position, indexes the adapter's models; the horizontal
                // adapter is preferred when it exists.
                tmpModel = horizontalAdapter.getModel((int) id);
            } else if (verticalAdapter != null) {
                tmpModel = verticalAdapter.getModel((int) id);
            }
            if (!ForbidDaulClickUtils.isFastDoubleClick() && tmpModel != null) {
                // Status 16 shows the toast that deletion is forbidden during data merge, and the
                // press is not consumed.
                if (tmpModel.mTaskStatus == 16) {
                    TipTool.onCreateToastDialog(mContext, R.string.data_merge_forbit_del);
                    return false;
                }

                // Copied into finals so the dialog callbacks keep this item's id and version flag
                // after the list changes.
                final int finalProvinceId = tmpModel.mProvinceId;
                final boolean finalIsNewVer = tmpModel.mIsNewVer;

                int state = SDCardUtils.handleSdcardError(0, true);
                if (state == 2 || state == 3) {
                    TipTool.onCreateToastDialog(mContext, R.string.sdcard_error);
                    return false;
                }
                // Three cases: undownload tab, downloaded tab, and no vertical adapter at all.
                if (verticalAdapter != null && verticalAdapter.isUndownload()) {
                    // 开始下载，提前结束，不能删除
                    if (tmpModel.mTaskStatus == 1) {
                        return false;
                    }

                    // Province 0 without new data cannot be deleted unless the manager allows it;
                    // the notice dialog appears instead.
                    if (!tmpModel.mIsNewVer && tmpModel.mProvinceId == 0
                            && !BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()) { // 删除常用城市提示
                        if (commonDataDialog == null) {
                            commonDataDialog = new MessageDialog(mActivity)
                                    .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                    .setMessage(R.string.del_common_data_notification)
                                    .updateFirstBtn(R.string.alert_i_know)
                                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            Message msg = Message.obtain(uiHandler, MSG_TYPE_COMMON_DATA_DIALOG, 0, 0,
                                                    null);
                                            msg.sendToTarget();
                                        }
                                    });
                        }

                        if (commonDataDialog != null && !commonDataDialog.isShowing()) {
                            try {
                                commonDataDialog.show();
                            } catch (Exception e) {

                            }
                        }

                    } else {
                        try {
                            if (cancelDownloadDialog == null) {
                                // On this tab the dialog always shows the cancel-download text,
                                // while the confirm button still chooses cancel-update or delete
                                // by finalIsNewVer.
                                cancelDownloadDialog = new MessageDialog(mActivity)
                                        .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                        .setMessage(R.string.cancel_download).updateSecondBtn(R.string.alert_confirm)
                                        .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (progressDialog == null && isAdded()) {
                                                    progressDialog = new LoadingDialog(mActivity).setTipText(
                                                            ResourceUtils.getString(R.string.waiting_delete_data));
                                                }
                                                if (progressDialog != null && !progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                Message msg;
                                                // 删除请求
                                                if (finalIsNewVer) {
                                                    msg = Message.obtain(uiHandler, MSG_TYPE_UPDATE_CANCEL,
                                                            finalProvinceId, 0, null);
                                                } else {
                                                    msg = Message.obtain(uiHandler, MSG_TYPE_DELETE_REQUEST,
                                                            finalProvinceId, 0, null);
                                                }
                                                msg.sendToTarget();
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        }).updateFirstBtn(R.string.alert_cancel)
                                        .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        });

                            }
                            if (cancelDownloadDialog != null && !cancelDownloadDialog.isShowing()) {
                                cancelDownloadDialog.show();
                            }
                        } catch (Exception e) {

                        }
                    }
                } else if (verticalAdapter != null && !verticalAdapter.isUndownload()) {

                    // Same rule for province 0 as above, but without the mIsNewVer exemption.
                    if (tmpModel.mProvinceId == 0
                            && !BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()) { // 删除常用城市提示
                        if (commonDataDialog == null) {
                            commonDataDialog = new MessageDialog(mActivity)
                                    .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                    .setMessage(R.string.del_common_data_notification)
                                    .updateFirstBtn(R.string.alert_i_know)
                                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            Message msg = Message.obtain(uiHandler, MSG_TYPE_COMMON_DATA_DIALOG, 0, 0,
                                                    null);
                                            msg.sendToTarget();
                                        }
                                    });
                        }

                        if (commonDataDialog != null && !commonDataDialog.isShowing()) {
                            try {
                                commonDataDialog.show();
                            } catch (Exception e) {

                            }
                        }
                    } else {

                        // On the downloaded tab, statuses 11, 12 and 13 count as an update:
                        // confirming cancels the update and the cancel text is shown. Any other
                        // status deletes the data. For example, status 12 posts
                        // MSG_TYPE_UPDATE_CANCEL, and status 4 posts MSG_TYPE_DELETE_REQUEST.
                        final Boolean isUpdate = (tmpModel.mTaskStatus == 11
                                || tmpModel.mTaskStatus == 12
                                || tmpModel.mTaskStatus == 13);

                        try {
                            if (cancelDownloadDialog == null) {
                                cancelDownloadDialog = new MessageDialog(mActivity)
                                        .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                        .setMessage(isUpdate ? R.string.cancel_download
                                                : R.string.del_navi_data_notification)
                                        .updateSecondBtn(R.string.alert_confirm)
                                        .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (progressDialog == null && isAdded()) {
                                                    progressDialog = new LoadingDialog(mActivity).setTipText(
                                                            ResourceUtils.getString(R.string.waiting_delete_data));
                                                }
                                                if (progressDialog != null && !progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                Message msg;
                                                // 删除请求
                                                if (isUpdate) {
                                                    msg = Message.obtain(uiHandler, MSG_TYPE_UPDATE_CANCEL,
                                                            finalProvinceId, 0, null);
                                                } else {
                                                    msg = Message.obtain(uiHandler, MSG_TYPE_DELETE_REQUEST,
                                                            finalProvinceId, 0, null);
                                                }
                                                msg.sendToTarget();
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        }).updateFirstBtn(R.string.alert_cancel)
                                        .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        });

                            }
                            if (cancelDownloadDialog != null && !cancelDownloadDialog.isShowing()) {
                                cancelDownloadDialog.show();
                            }
                        } catch (Exception e) {

                        }
                    }
                } else {

                    // Without a vertical adapter only deletion is offered, apart from the province
                    // 0 notice.
                    if (tmpModel.mProvinceId == 0
                            && !BNOfflineDataManager.getInstance().isDeleteCommonDataVailid()) { // 删除常用城市提示
                        if (commonDataDialog == null) {
                            commonDataDialog = new MessageDialog(mActivity)
                                    .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                    .setMessage(R.string.del_common_data_notification)
                                    .updateFirstBtn(R.string.alert_i_know)
                                    .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick() {
                                            Message msg = Message.obtain(uiHandler, MSG_TYPE_COMMON_DATA_DIALOG, 0, 0,
                                                    null);
                                            msg.sendToTarget();
                                        }
                                    });
                        }

                        if (commonDataDialog != null && !commonDataDialog.isShowing()) {
                            try {
                                commonDataDialog.show();
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        try {
                            if (cancelDownloadDialog == null) {
                                cancelDownloadDialog = new MessageDialog(mActivity)
                                        .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                        .setMessage(R.string.del_navi_data_notification).updateSecondBtn(R.string.alert_confirm)
                                        .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (progressDialog == null && isAdded()) {
                                                    progressDialog = new LoadingDialog(mActivity).setTipText(
                                                            ResourceUtils.getString(R.string.waiting_delete_data));
                                                }
                                                if (!progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                Message msg;
                                                // 删除请求
                                                msg = Message.obtain(uiHandler, MSG_TYPE_DELETE_REQUEST,
                                                        finalProvinceId, 0, null);
                                                msg.sendToTarget();
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        }).updateFirstBtn(R.string.alert_cancel)
                                        .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (cancelDownloadDialog != null) {
                                                    cancelDownloadDialog.dismiss();
                                                    cancelDownloadDialog = null;
                                                }
                                            }
                                        });

                            }
                            if (cancelDownloadDialog != null && !cancelDownloadDialog.isShowing()) {
                                cancelDownloadDialog.show();
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            } else {
                return false;
            }
            return true;
        }

    }

    /**
     * Tap handler for both lists. It takes the model by row id from the active adapter, preferring
     * the horizontal one, and runs the status table on it. The window value 200 is passed to
     * isFastDoubleClick for debouncing.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            BaseOfflineAdapter adapter = null;
            OfflineDataInfo model = null;
            if (horizontalAdapter != null) {
                adapter = horizontalAdapter;
                model = (OfflineDataInfo) horizontalAdapter.getItem((int) id);
            } else if (verticalAdapter != null) {
                adapter = verticalAdapter;
                model = (OfflineDataInfo) verticalAdapter.getItem((int) id);
            }

            // 快速重复点击，防抖动处理
            if (!ForbidDaulClickUtils.isFastDoubleClick(200) && model != null) {
                LogUtil.e("UTEST", "Item clicked model status:" + model.mTaskStatus);

                // Status 1 starts or queues a download, and 2 and 3 suspend it. Statuses 4, 6, 8,
                // 9 and 13 start an update when newer data exists and otherwise download. Status
                // 10 starts an update, 11 and 12 suspend it, and other statuses are ignored. For
                // example, a status 1 province tapped while common data is absent and province 0's
                // entry also has status 1 calls startDownload(model, true).
                switch (model.mTaskStatus) {
                    case 1:
                        // 如果没有下载全国数据，那么将会调用下载全国数据逻辑，这个时候
                        // 需要判断全国数据是否正在下载
                        if (!model.mIsRequest) {
                            if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
                                OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                        .getDataInfoByProvinceId(0);
                                if (commonModel != null
                                        && commonModel.mTaskStatus == 1) {
                                    adapter.startDownload(model, true);
                                } else {
                                    adapter.queueDownload(model, true);
                                }
                            }
                            // 已经下载过全国数据，可以开始下载
                            else {
                                adapter.startDownload(model, false);
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // Suspends this province's running download through the manager.
                        BNOfflineDataManager.getInstance().suspendDownloadProvinceData(model.mProvinceId);
                        break;

                    case 4:
                    case 6:
                    case 8:
                    case 9:
                    case 13: {
                        // 当前数据有新数据
                        if (model.mIsNewVer) {
                            LogUtil.e("UTEST", "chooseUpdateStrategy model status:" + model.mTaskStatus);
                            adapter.startUpdate(model);
                            refreshUpdateState();
                        }
                        // 当前数据无新数据
                        else {
                            LogUtil.e("UTEST", "chooseDownloadStrategy model status:" + model.mTaskStatus);
                            // 如果没有下载全国数据，那么将会调用下载全国数据逻辑，这个时候
                            // 需要判断全国数据是否正在下载
                            if (!BNOfflineDataManager.getInstance().isCommonDataDownload() && model.mProvinceId != 0) {
                                OfflineDataInfo commonModel = BNOfflineDataManager.getInstance()
                                        .getDataInfoByProvinceId(0);
                                if (commonModel != null
                                        && commonModel.mTaskStatus == 1) {
                                    adapter.startDownload(model, true);
                                } else {
                                    adapter.queueDownload(model, true);
                                }
                            }
                            // 已经下载过全国数据，可以开始下载
                            else {
                                adapter.queueDownload(model, false);
                            }
                        }
                        break;
                    }

                    case 10:
                        adapter.startUpdate(model);
                        refreshUpdateState();
                        break;

                    case 11:
                    case 12:
                        // Suspends the update and recomputes the update flags.
                        BNOfflineDataManager.getInstance().suspendUpdateProvinceData(model.mProvinceId);
                        refreshUpdateState();
                        break;

                    default:
                        break;
                }
            }

        }
    }

    /**
     * Static, so it outlives the fragment that set it. onInitView uses it to find and unregister
     * the previous observer.
     */
    private static BNOfflineDataObserver registeredObserver;

    /**
     * Receives manager events by type. Type 1 reloads the lists. Type 2 turns download and update
     * progress into notifications and toasts. Type 3 with event 278 offers the MD5 redownload
     * dialog. The notification paths use the static BaseFragment.mContext, not this fragment's
     * views.
     */
    private BNOfflineDataObserver dataObserver = new BNOfflineDataObserver() {
        @Override
        public void update(final BNSubject subject, final int Type, final int event, final Object arg) {
            switch (Type) {
                case 1:
                    refreshAdapters();
                    break;
                case 2:

                    // arg is cast before any event check, so for type 2 the manager must pass a
                    // DownloadArg, or null for events that never read it.
                    BNOfflineDataObserver.DownloadArg action = (BNOfflineDataObserver.DownloadArg) arg;

                    // Events 259 and 258 only show a toast and return before any notification is
                    // touched.
                    if (event == 259) {
                        StringUtils.showToastText(BaseFragment.mContext, ResourceUtils
                                .getString(R.string.download_request_net_work));
                        return;
                    }

                    if (event == 258) {
                        StringUtils.showToastText(BaseFragment.mContext,
                                ResourceUtils.getString(R.string.download_request_fail));
                        return;
                    }

                    // Events 260 and 261 show progress with the percent as text; for example,
                    // mProgress 42 gives the text 42%.
                    if (event == 260 || event == 261) {
                        // 显示通知栏，正在下载
                        String notifTitle = ResourceUtils.formatString(R.string.downloading_alert, action.mName);
                        DownloadNotifier.getInstance(BaseFragment.mContext).showProgress(notifTitle,
                                action.mProgress, action.mProgress + "%");

                    } else if (event == 263 || event == 264) {
                        // 显示通知栏，暂停下载
                        String notifTitle = ResourceUtils.formatString(R.string.suspending_alert, action.mName);
                        DownloadNotifier.getInstance(BaseFragment.mContext).showSuspended(notifTitle);
                    } else if (event == 262) {
                        // Download completion both posts a result notification and shows the same
                        // title as a toast.
                        LogUtil.e("Alert", "Download finish alert ");
                        // 显示通知栏，下载完成
                        String notifTitle = ResourceUtils.formatString(R.string.download_complete_alert, action.mName);
                        DownloadNotifier.getInstance(BaseFragment.mContext).showResult(BaseFragment.mContext,
                                notifTitle);
                        StringUtils.showToastText(BaseFragment.mContext, notifTitle);
                    } else if (event == 269) {
                        // 删除通知栏
                        DownloadNotifier.getInstance(BaseFragment.mContext).cancelAll();
                    }
                    // 升级事件处理
                    // 升级进度
                    else if (event == 265 || event == 266) {
                        // 式图更新界面状态
                        AddressShortcutHelper.getInstance().setDataReady(true);
                        // During update progress the shortcut helper is marked data-ready and
                        // needing update, and then the progress notification is shown.
                        AddressShortcutHelper.getInstance().setNeedUpdate(true);
                        String notifTitle = ResourceUtils.formatString(R.string.updating_alert, action.mName);
                        DownloadNotifier.getInstance(BaseFragment.mContext).showProgress(notifTitle,
                                action.mProgress, action.mProgress + "%");

                    }
                    // 升级暂停
                    else if (event == 268) {
                        // Update suspension shows a suspended notification titled with the package
                        // name.
                        String notifTitle = ResourceUtils.formatString(R.string.update_suspend_alert, action.mName);
                        DownloadNotifier.getInstance(BaseFragment.mContext).showSuspended(notifTitle);
                    }
                    // 升级完成
                    else if (event == 267) {
                        // 升级完成，显示通知栏
                        // 式图更新界面状态
                        AddressShortcutHelper.getInstance().setDataReady(false);
                        LogUtil.e("", " update  downloadArg.mUpdatePoiCount " +
                                action.mUpdatePoiCount + "   downloadArg.mUpdateRouteCount " + action.mUpdateRouteCount);
                        String notifTitle;
                        // The completion text depends on which counts are positive: both give the
                        // route and POI counts, routes only gives the route count, POI only gives
                        // the POI count, and neither gives the name alone. For example,
                        // mUpdateRouteCount 3 and mUpdatePoiCount 0 select
                        // update_complete_alert_only_rp with 3.
                        if (action.mUpdatePoiCount > 0 && action.mUpdateRouteCount > 0) {
                            notifTitle = ResourceUtils.formatString(R.string.update_complete_alert, action.mName, action
                                    .mUpdateRouteCount, action.mUpdatePoiCount);
                        } else if (action.mUpdatePoiCount <= 0 && action.mUpdateRouteCount > 0) {
                            notifTitle = ResourceUtils.formatString(R.string.update_complete_alert_only_rp, action.mName,
                                    action.mUpdateRouteCount);
                        } else if (action.mUpdatePoiCount > 0 && action.mUpdateRouteCount <= 0) {
                            notifTitle = ResourceUtils.formatString(R.string.update_complete_alert_only_poi, action.mName,
                                    action.mUpdatePoiCount);
                        } else {
                            notifTitle = ResourceUtils.formatString(R.string.update_complete_alert0, action.mName);
                        }

                        DownloadNotifier.getInstance(BaseFragment.mContext).showFinished(BaseFragment.mContext,
                                notifTitle);
                        StringUtils.showToastText(BaseFragment.mContext, notifTitle);
                    }
                    else if (event == 288) {
                        // Events 288, 289 and 291 build their notification text inline, each
                        // ending with the package name; 290 clears all notifications as 269 does.
                        String notifTitle = "正在准备数据中:" + action.mName + " 数据包";
                        DownloadNotifier.getInstance(BaseFragment.mContext).showMerged(BaseFragment.mContext, notifTitle);
                    } else if (event == 289) {
                        String notifTitle = "等待中:" + action.mName + " 数据包";
                        DownloadNotifier.getInstance(BaseFragment.mContext).showMerged(BaseFragment.mContext, notifTitle);
                    } else if (event == 290) {
                        DownloadNotifier.getInstance(BaseFragment.mContext).cancelAll();
                    } else if (event == 291){
                        String notifTitle = "数据更新失败:" + action.mName + " 数据包";
                        DownloadNotifier.getInstance(BaseFragment.mContext).showMerged(BaseFragment.mContext, notifTitle);
                        StringUtils.showToastText(BaseFragment.mContext, "数据更新失败");
                    }

                    break;
                case 3:
                    // Event 278 reuses md5ErrorDialog while it exists. Its only button shows the
                    // progress dialog, posts MSG_TYPE_MD5_ERROR and clears the field.
                    if (event == 278) {
                        LogUtil.e("Alert", "EVENT_ERROR_MD5  princeId ");
                        try {
                            if (md5ErrorDialog == null) {
                                md5ErrorDialog = new MessageDialog(mActivity)
                                        .setTitleText(ResourceUtils.getString(R.string.alert_notification))
                                        .setMessage(R.string.del_md5_data_notification)
                                        .updateFirstBtn(R.string.del_md5_data_download)
                                        .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick() {
                                                if (progressDialog == null && isAdded()) {
                                                    progressDialog = new LoadingDialog(mActivity).setTipText(
                                                            ResourceUtils.getString(R.string.waiting_delete_data));
                                                }
                                                if (progressDialog != null && !progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                Message msg;

                                                msg = Message.obtain(uiHandler, MSG_TYPE_MD5_ERROR, 0, 0, null);
                                                msg.sendToTarget();
                                                if (md5ErrorDialog != null) {
                                                    md5ErrorDialog.dismiss();
                                                    md5ErrorDialog = null;
                                                }
                                            }
                                        });
                            }
                            if (md5ErrorDialog != null && !md5ErrorDialog.isShowing()) {
                                md5ErrorDialog.show();
                            }
                        } catch (Exception e) {

                        }

                    }
                    break;
            }
        }
    };

    /**
     * Runs on uiHandler's thread. Request messages replace the thread field with a new worker and
     * start it; a worker still running from an earlier request is not stopped, only dropped from
     * the field. Completion messages dismiss progressDialog and clear the field. The delete and
     * cancel completions also reload the lists and recompute the update flags.
     */
    private void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_TYPE_DELETE_COMPLETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (removeDataThread != null) {
                    removeDataThread = null;
                }
                refreshAdapters();
                refreshUpdateState();
                break;

            case MSG_TYPE_UPDATE_CANCEL_COMPLETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (cancelUpdateThread != null) {
                    cancelUpdateThread = null;
                }
                refreshAdapters();
                refreshUpdateState();
                break;

            case MSG_TYPE_DELETE_REQUEST:
                if (removeDataThread != null) {
                    removeDataThread = null;
                }
                // 开始进行删除数据
                removeDataThread = new RemoveDataThread(msg.arg1, uiHandler);
                if (removeDataThread != null && !removeDataThread.isAlive()) {
                    removeDataThread.start();
                }
                break;
            case MSG_TYPE_COMMON_DATA_DIALOG:
                // Closes the common-data notice; the dialog object stays for reuse.
                if (commonDataDialog != null && commonDataDialog.isShowing()) {
                    commonDataDialog.dismiss();
                }
                break;

            case MSG_TYPE_UPDATE_CANCEL:
                if (cancelUpdateThread != null) {
                    cancelUpdateThread = null;
                }
                // 开始进行取消升级
                cancelUpdateThread = new CancelUpdateThread(msg.arg1, uiHandler);
                if (cancelUpdateThread != null && !cancelUpdateThread.isAlive()) {
                    cancelUpdateThread.start();
                }
                break;

            case MSG_TYPE_UPDATE_DISK_SPACE:
                if (diskSpaceThread != null) {
                    diskSpaceThread = null;
                }
                diskSpaceThread = new DiskSpaceThread(uiHandler);
                if (diskSpaceThread != null && !diskSpaceThread.isAlive()) {
                    diskSpaceThread.start();
                }
                break;

            case MSG_TYPE_UPDATE_DISK_SPACE_COMPLETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (diskSpaceThread != null) {
                    diskSpaceThread = null;
                }
                // Reads the two sizes the worker put in the message Bundle and renders them in the
                // footer.
                Bundle data = msg.getData();
                updateDiskSpaceText(data.getLong("TotalDownloadSize"), data.getLong("DiskSpace"));
                break;

            case MSG_TYPE_MD5_ERROR:
                LogUtil.e("Alert", "MSG_TYPE_MD5_ERROR  princeId ");
                if (md5Thread != null) {
                    md5Thread = null;
                }
                md5Thread = new Md5RedownloadThread(uiHandler);
                if (md5Thread != null && !md5Thread.isAlive()) {
                    md5Thread.start();
                }
                break;

            case MSG_TYPE_MD5_ERROR_COMPLETE:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (md5Thread != null) {
                    md5Thread = null;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Counts the download size and the free disk space off the main thread using the live adapter,
     * preferring horizontalAdapter when both exist. It reports the values in a Bundle under
     * TotalDownloadSize and DiskSpace. When neither adapter exists no message is sent, and the
     * footer keeps its old text.
     */
    private class DiskSpaceThread extends Thread {

        private Handler handler = null;

        public DiskSpaceThread(Handler handler) {

            this.handler = handler;
        }

        @Override
        public void run() {
            BaseOfflineAdapter adapter = null;
            if (verticalAdapter != null) {
                adapter = verticalAdapter;
            }
            if (horizontalAdapter != null) {
                adapter = horizontalAdapter;
            }

            if (adapter != null) {
                // Sizes are computed first, then read back through the getters for the message.
                adapter.calculateSizes();

                Bundle b = new Bundle();
                b.putLong("TotalDownloadSize", adapter.getTotalDownloadSize());
                b.putLong("DiskSpace", adapter.getDiskSpace());
                Message msg = Message.obtain(handler, MSG_TYPE_UPDATE_DISK_SPACE_COMPLETE, 0, 0, null);
                msg.setData(b);
                msg.sendToTarget();
            }
        }
    }

    /**
     * Calls handleMd5ToRedownload off the main thread and replies with MSG_TYPE_MD5_ERROR_COMPLETE
     * when it returns.
     */
    private class Md5RedownloadThread extends Thread {

        private Handler md5Handler = null;

        public Md5RedownloadThread(Handler handler) {

            md5Handler = handler;
        }

        @Override
        public void run() {
            BNOfflineDataManager.getInstance().handleMd5ToRedownload();
            Message msg = Message.obtain(md5Handler, MSG_TYPE_MD5_ERROR_COMPLETE, 0, 0, null);
            msg.sendToTarget();


        }
    }

    /**
     * Queries the manager on a new thread named after this class and pushes both flags into
     * AddressShortcutHelper. Each call starts its own thread, so several quick calls can finish in
     * any order.
     */
    private void refreshUpdateState() {
        new Thread(getClass().getSimpleName()) {
            @Override
            public void run() {
                boolean isNewData = BNOfflineDataManager.getInstance().isNewUpdateData();
                boolean isUpdating = BNOfflineDataManager.getInstance().isNewDataUpdating();
                AddressShortcutHelper.getInstance().setDataReady(isNewData);
                AddressShortcutHelper.getInstance().setNeedUpdate(isUpdating);
            }
        }.start();
    }

    // 更新硬盘大小
    private void updateDiskSpaceText(final long totalDownloadSize, final long diskSpace) {
        String tempTotalDownloadSize;
        // For a long, this test is true only for zero or negative values, which show as 0M; larger
        // values are formatted by ByteSizeToStringForLong. The disk space is formatted without
        // this check.
        if ((double) totalDownloadSize < 0.0000001) {
            tempTotalDownloadSize = "0M";
        } else {
            tempTotalDownloadSize = StringUtils.ByteSizeToStringForLong(totalDownloadSize);
        }
        String tempDiskSpace = StringUtils.ByteSizeToStringForLong(diskSpace);
        LogUtil.e("OfflineData", "updateDiskSpaceTV totalDownloadSize:" + totalDownloadSize + "  diskSpace: " + diskSpace
                + "tempTotalDownloadSize:" + tempTotalDownloadSize + "  tempDiskSpace: " + tempDiskSpace);
        // The two strings fill offline_data_disk_space in order: download size first, then disk
        // space.
        diskSpaceText.setText(ResourceUtils.formatString(R.string.offline_data_disk_space, tempTotalDownloadSize,
                tempDiskSpace));
    }

    // 绑定各监听器
    private void bindListeners() {
        // Both lists share one instance of each listener. Because the listeners read the adapter
        // fields when an event arrives, no rebinding is needed after setupAdapter swaps adapters.
        itemClickListener = new ItemClickListener();
        itemLongClickListener = new ItemLongClickListener();

        if (verticalListView != null) {
            verticalListView.setOnItemClickListener(itemClickListener);
            verticalListView.setOnItemLongClickListener(itemLongClickListener);
        }

        if (horizontalListView != null) {
            horizontalListView.setOnItemClickListener(itemClickListener);
            horizontalListView.setOnItemLongClickListener(itemLongClickListener);
        }

    }

}
