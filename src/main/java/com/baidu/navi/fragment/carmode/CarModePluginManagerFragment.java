/*
 * Shows a car-mode grid of plugins where the first two cells are fixed entries and every later
 * cell is a plugin, and routes taps and long presses to launching, stopping, uninstalling or
 * detail screens. The fragment registers itself with the PluginController singleton in onCreate
 * and unregisters in onDestroy. Building the content view loads the controller's plugin lists,
 * attaches the adapter and listeners, and, when connected, requests the next page of plugins while
 * a loading dialog shows. The query result arrives on uiHandler as message 1001001, which merges
 * the lists and refreshes on success or rolls the page back and toasts on failure, then closes the
 * dialog.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.pluginframework.adapter.CarModeNativePluginFuncCenterListAdapter;
import com.baidu.navi.pluginframework.adapter.PluginAdapterBase;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.statistic.CruiseStatItem;

public class CarModePluginManagerFragment extends PluginBaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The loading dialog currently on screen, or null once dismissed; it is only read and written
     * inside runnables posted to the UI thread.
     */
    private LoadingDialog progressDialog;
    private ViewGroup mRootView = null;
    private int pluginListType;
    private int mOrientation = 0;
    private GridView mPluginGridView = null;

    @Override
    public void showProgressDialog() {
        // Posted to the UI thread so callers on any thread can use it; a dialog still showing is
        // dismissed first so only the newest one stays referenced.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != progressDialog && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                progressDialog = mActivity.getLoadingDialog();
                progressDialog.setTipText(ResourceUtils
                        .getString(R.string.plugin_loading));
                progressDialog.show();
            }
        });
    }

    /**
     * Clears the reference even when no dialog is showing, so the next showProgressDialog fetches
     * a fresh dialog.
     */
    private void dismissProgressDialog() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (null != progressDialog && (progressDialog.isShowing())) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginController = PluginController.getInstance();
        // Paired with removeObserver in onDestroy, so the fragment stays registered for its whole
        // lifetime.
        mPluginController.addObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStoreRedirect.handle(mActivity, mContext);
        // Rebuilding on every resume lets state changes made while the fragment was paused appear
        // when it returns.
        rebuildAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mOrientation = this.getResources().getConfiguration().orientation;
        mRootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_plugin_manager, null);
        mPluginGridView = (GridView) mRootView.findViewById(R.id.carmode_cr_plungin_gridview);
        mPluginGridView.setSelector(ResourceUtils
                .getDrawable(R.drawable.carmode_list_bg_selector));

        // Must run after the grid lookup above, because initPluginList sets the adapter and
        // listeners on mPluginGridView.
        initPluginList();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPluginController.removeObserver(this);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Redraws the item views for the new day or night style; before the adapter exists there
        // is nothing to redraw.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the controller's all, downloaded, running and downloading lists, then builds the
     * adapter that the grid displays.
     */
    private void initPluginList() {
        mAllPlugins = mPluginController.getAllPluginList();
        mDownloadedPlugins = mPluginController.getDownloadedPluginList();
        mRunningPlugins = mPluginController.getRunningPluginList();
        mDownloadingPlugins = mPluginController.getDownloadingList();

        mAdapter = new CarModeNativePluginFuncCenterListAdapter<>(
                mActivity, false);
        mAdapter.setOnPluginEventListener(new PluginAdapterBase.OnPluginEventListener() {

            @Override
            public void onPluginDeleted(BaseAdapter adapter) {
                // Rebuilds only when there is no current adapter or the deletion was reported by a
                // different adapter instance.
                if (null == mAdapter || !mAdapter.equals(adapter)) {
                    rebuildAdapter();
                }
            }

            @Override
            public void onPluginDownloading() {
                remergeAndRefresh();
            }
        });

        mPluginGridView.setAdapter(mAdapter);

        mPluginGridView.setOnItemClickListener(this);
        mPluginGridView.setOnItemLongClickListener(this);

        // A connect state of 0 is treated as offline. The page is pre-incremented here and
        // uiHandler decrements it on failure, so with mPage at 0 page 1 is requested, and a failed
        // query returns mPage to 0 so a retry asks for page 1 again.
        if (NetworkUtils.mConnectState != 0) {
            // 查询插件列表
            mPluginController.queryPluginList(pluginListType, ++mPage,
                    uiHandler, 0);
            // 显示进度条
            showProgressDialog();
        } else {
            TipTool.onCreateToastDialog(mActivity,
                    ResourceUtils.getString(R.string.plugin_network_error));
        }
    }

    /**
     * 插件列表前两个位置写死，其余位置为插件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Cells 0 and 1 are fixed entries; from cell 2 onward getPluginByPos maps the position to
        // a plugin, and a null result is ignored.
        if (position == 0) {
            StatisticManager.onEvent(mContext, "410181",
                    "");
            mNaviFragmentManager.showFragment(114, null);
            CruiseStatItem.getInstance().setCruiseFrom("2");
        } else if (position == 1) {
            StatisticManager.onEvent(mContext, "410186", "");
            Bundle bd = new Bundle();
            bd.putInt("carmodecarlife", 1);
            mNaviFragmentManager.showFragment(129,
                    bd);

        } else {
            final PluginContext plugin = getPluginByPos(position);
            if (plugin != null) {
                StatisticManager.onEvent(mContext,
                        "410191",
                        plugin.mID + "");

                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                // Running and downloaded plugins open directly, while the update state and every
                // other state go to showNormalPluginFragment.
                switch (plugin.mState) {
                    case PluginContext.K_STATE_RUNNING:
                    case PluginContext.K_STATE_DOWNLOADED:

                        // APK plugins start through the package manager's launch intent with the
                        // action replaced by VIEW; other plugins open in the plugin content
                        // fragment.
                        if (plugin.isApkPlugin()) {

                            String packageName = mPluginController
                                    .getApkPluginPackageName(plugin.mID);
                            Intent mIntent = mActivity.getPackageManager()
                                    .getLaunchIntentForPackage(packageName);
                            // A null launch intent means the package cannot be launched. The
                            // download record is deleted, the state is reset to normal so the cell
                            // no longer acts as downloaded, the grid is rebuilt, and a toast names
                            // the plugin.
                            if (mIntent != null) {
                                mIntent.setAction("android.intent.action.VIEW");
                                mActivity.startActivity(mIntent);
                            } else {
                                // 应用已不存在：删除下载记录
                                PluginController.getInstance()
                                        .deleteDownloadedPluginById(plugin.mID);
                                plugin.mState = PluginContext.K_STATE_NORMAL;
                                if (mAdapter != null) {
                                    rebuildAdapter();
                                }
                                TipTool.onCreateToastDialog(
                                        mActivity,
                                        ResourceUtils.formatString(
                                                R.string.plugin_no_install_error,
                                                new Object[]{plugin.mName}));
                            }

                        } else {
                            mNaviFragmentManager.showFragment(
                                    PluginFragmentManager.TYPE_PLUGIN_CONTENT, bd);
                        }
                        break;
                    case PluginContext.K_STATE_UPDATE:
                        showNormalPluginFragment(plugin, bd);
                        break;
                    default:
                        showNormalPluginFragment(plugin, bd);
                        break;
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Long presses on the two fixed cells are consumed with no action; returning true stops
        // AdapterView from also delivering a click.
        if (position == 0 || position == 1) {
            return true;
        }
        PluginContext plugin = getPluginByPos(position);
        if (plugin != null) {
            // APK plugins are killed if still running and uninstalled otherwise, then the grid is
            // rebuilt to show the new state.
            if (plugin.isApkPlugin()) {
                // 判断该插件是否还在运行
                if (mPluginController.checkApkPlginIsRunning(plugin.mID)) {
                    // 如果插件正在运行：结束插件
                    mPluginController.killApkPlugin(plugin);
                } else {
                    // 否则：卸载
                    mPluginController.unInstallApkPlugin(plugin, mActivity);
                }
                if (null != mAdapter) {
                    rebuildAdapter();
                }
            } else {
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                // Other plugins: a running one is unloaded and the grid rebuilt, a downloaded one
                // asks for confirmation before deletion, and any other state opens its detail
                // fragment.
                switch (plugin.mState) {
                    case PluginContext.K_STATE_RUNNING:
                        unloadPlugin(plugin.mID);

                        rebuildAdapter();
                        break;
                    case PluginContext.K_STATE_DOWNLOADED:
                        showDeleteConfirmDialog(position, plugin);
                        break;
                    default:
                        showNormalPluginFragment(plugin, bd);
                        break;
                }
            }
        }
        // Always consumes the long press, including when no plugin matches the position.
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where handleMessage runs.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // When canProcessUI() is false the message is dropped, and the loading dialog is not
            // dismissed by this path either.
            if (canProcessUI()) {
                switch (msg.what) {
                    // 插件列表查询结果
                    case 1001001: {
                        // On arg1 0, APK plugins are checked first, then the downloaded list and
                        // then the full list are merged before the grid is notified. An arg1 of 1
                        // and any other value are handled the same way: the page is rolled back
                        // and a network error toast is shown.
                        if (0 == msg.arg1) {
                            checkApkPlugin();
                            // 合并下载列表数据
                            mergeDownloadedList();
                            // 合并所有列表数据
                            mergePluginList();
                            notifyDataSetChanged();
                        } else if (1 == msg.arg1) {
                            mPage--;
                            TipTool.onCreateToastDialog(
                                    mActivity,
                                    ResourceUtils
                                            .getString(R.string.plugin_network_error));
                        } else {
                            mPage--;
                            TipTool.onCreateToastDialog(
                                    mActivity,
                                    ResourceUtils
                                            .getString(R.string.plugin_network_error));
                        }

                        // Runs after every arg1 outcome, so each query that reaches this handler
                        // closes its dialog.
                        dismissProgressDialog();
                        break;
                    }
                    default:
                        break;
                }
            }
        }

    };

}
