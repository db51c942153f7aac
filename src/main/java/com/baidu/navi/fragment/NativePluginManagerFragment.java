/*
 * Shows the plugin management screen: a title bar over a list whose first two rows open fixed
 * screens and whose other rows are plugins. The list is fed from PluginController's all,
 * downloaded, running and downloading lists. Clicking opens a plugin's page, and a long press
 * uninstalls, unloads, deletes or opens it depending on its kind and state. The fragment registers
 * as a controller observer in onCreateView and unregisters in onDestroyView, and it turns download
 * events into adapter progress, flag changes and list rebuilds. downloadingPlugin remembers the
 * last plugin whose download was started here, and both onResume and the success handler read it.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.navi.R;
import com.baidu.navi.adapter.PluginListAdapter;
import com.baidu.navi.download.DownloadInfo;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.adapter.PluginAdapterBase;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.statistic.CruiseStatItem;

/**
 * Plug in class management functionality management view
 */
public class NativePluginManagerFragment extends PluginBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ViewGroup rootView = null;

    private CommonTitleBar titleBar = null;

    private ListView pluginListView = null;

    /**
     * Set in startDownloadPlugin and never cleared here, so it can still point at a plugin whose
     * download finished or failed.
     */
    private PluginContext downloadingPlugin;

    private RelativeLayout pluginParentLayout;

    private boolean isStopped = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is taken and the observer registered before super.onCreateView, which
        // builds the content view and therefore setupList, so download events can reach update as
        // soon as the list exists.
        mPluginController = PluginController.getInstance();
        mPluginController.addObserver(this);
        LogUtil.e(getClass().getName(), "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e(getClass().getName(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the remembered plugin has left the controller's downloading list while this screen
        // was away, the adapter's downloading flag is cleared before the rebuild, so no row is
        // left showing progress.
        if (downloadingPlugin != null && !mPluginController.checkPluginInDownloadingList(downloadingPlugin.mID)) {
            mAdapter.setIsDownloadFlag(false);
        }
        rebuildAdapter();
        LogUtil.e(getClass().getName(), "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        LogUtil.e(getClass().getName(), "onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(getClass().getName(), "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the controller's downloading list is dealt with, and the
        // adapter flag cleared, only when the fragment is really going away and not just on stop.
        mPluginController.moveDowndingList();
        // Reset the download flag of the adapter
        mAdapter.setIsDownloadFlag(false);
        LogUtil.e(getClass().getName(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isStopped = false;
        // Pairs with addObserver in onCreateView; without it the controller would keep calling
        // update on a fragment whose views are gone.
        mPluginController.removeObserver(this);
        LogUtil.e(getClass().getName(), "onDestroyView");
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_map_home_plugin_manager, null);

        titleBar = (CommonTitleBar) rootView.findViewById(R.id.map_home_plugin_title_bar);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });

        titleBar.setMiddleText("插件管理");
        titleBar.setRightContenVisible(false);

        pluginListView = (ListView) rootView.findViewById(R.id.cr_plungin_listview);
        pluginParentLayout = (RelativeLayout) rootView.findViewById(R.id.cl_plugin_parent);
        setupList();

        return rootView;
    }

    @Override
    protected void onInitView() {

    }

    /**
     * The four inherited list fields must be filled before the adapter is created and attached,
     * since the merge and rebuild helpers read them.
     */
    private void setupList() {
        mAllPlugins = mPluginController.getAllPluginList();
        mDownloadedPlugins = mPluginController.getDownloadedPluginList();
        mRunningPlugins = mPluginController.getRunningPluginList();
        mDownloadingPlugins = mPluginController.getDownloadingList();
        mAdapter = new PluginListAdapter<>(mActivity, mDayStyle);
        mAdapter.setOnPluginEventListener(new PluginAdapterBase.OnPluginEventListener() {

            @Override
            public void onPluginDownloading() {
            }

            @Override
            public void onPluginDeleted(BaseAdapter adapter) {
                // Rebuilds only when the reporting adapter is not this fragment's current adapter,
                // or when there is none.
                if (mAdapter == null || !mAdapter.equals(adapter)) {
                    rebuildAdapter();
                }
            }
        });
        mAdapter.setOnPluginDownloadEventListener(new PluginAdapterBase.OnPluginDownloadEventListener() {

            @Override
            public void startDownloadPlugin(PluginContext mNowPluginContent) {
                // update the state
                downloadingPlugin = mNowPluginContent;
                updatePluginState(mNowPluginContent);
                // The lists are merged and redrawn only when the check returns true; storage
                // errors leave the list as it was.
                if (checkStorageAndDownload(mNowPluginContent.mState, mNowPluginContent)) {
                    mergePluginList();
                    mergeDownloadedList();
                    notifyDataSetChanged();
                }
            }
        });
        pluginListView.setAdapter(mAdapter);
        pluginListView.setOnItemClickListener(this);
        pluginListView.setOnItemLongClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 0 and 1 are fixed entries that open fragments 114 and 129 with their own statistic
        // events; only rows from 2 on are looked up as plugins.
        if (position == 0) {
            StatisticManager.onEvent(mContext, "410181", "");
            mNaviFragmentManager.showFragment(114, null);
            CruiseStatItem.getInstance().setCruiseFrom("2");
        } else if (position == 1) {
            StatisticManager.onEvent(mContext, "410186", "");
            mNaviFragmentManager.showFragment(129, null);
        } else {
            // getPluginByPos may return null for a row that no longer maps to a plugin, in which
            // case the click does nothing.
            PluginContext plugin = getPluginByPos(position);
            if (plugin != null) {
                StatisticManager.onEvent(mContext, "410191", "" + plugin.mID);
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                showNormalPluginFragment(plugin, bd);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The two fixed rows have no long-press action, but the event is still consumed.
        if (position == 0 || position == 1) {
            return true;
        }
        PluginContext plugin = getPluginByPos(position);
        if (plugin != null) {
            if (plugin.isApkPlugin()) {
                // An APK plugin that is installed or running is uninstalled and the list is
                // rebuilt at once; otherwise its detail fragment is opened, as on a normal click.
                if (mPluginController.checkApkPluginInstall(plugin, mContext)
                        || mPluginController.checkApkPlginIsRunning(plugin.mID)) {
                    mPluginController.unInstallApkPlugin(plugin, mActivity);
                    if (mAdapter != null) {
                        rebuildAdapter();
                    }
                } else {
                    Bundle bd = new Bundle();
                    bd.putInt("plugin.id", plugin.mID);
                    showNormalPluginFragment(plugin, bd);
                }
            } else {
                Bundle bd = new Bundle();
                bd.putInt("plugin.id", plugin.mID);
                // Non-APK plugins: a running one is unloaded, a downloaded one asks for delete
                // confirmation, and every other state opens its detail fragment.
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
        // Returning true marks the long press as consumed, so Android does not also deliver
        // onItemClick for the same press.
        return true;
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        pluginParentLayout.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_map_home_manager_gird_bg));
        titleBar.updateStyle();
    }

    @Override
    public void update(int moduleType, int event, Object object) {
        // Only DOWNLOAD events are handled; every other module type is ignored.
        switch (moduleType) {
            case PluginController.PluginObserver.Type.DOWNLOAD:
                switch (event) {
                    case PluginController.PluginObserver.Event.START:
                        if (object instanceof DownloadInfo) {
                            DownloadInfo info = (DownloadInfo) object;
                            // Percent is computed in long arithmetic so large byte counts do not
                            // overflow before the division, e.g. 512 of 2048 bytes gives 51200 /
                            // 2048 = 25.
                            int size = (int) (info.downloadedSize * 100L / info.totalSize);
                            // A value of 100 is not pushed to the adapter, so the bar stays below
                            // full until SUCCESS installs the plugin and clears the flag.
                            if (size != 100) {
                                mAdapter.setDownloadSize(size);
                                notifyDataSetChanged();
                            }
                        }
                        break;
                    case PluginController.PluginObserver.Event.PROGRESS:
                        if (object instanceof DownloadInfo) {
                            DownloadInfo info = (DownloadInfo) object;
                            int size = (int) (info.downloadedSize * 100L / info.totalSize);
                            if (size != 100) {
                                mAdapter.setDownloadSize(size);
                                notifyDataSetChanged();
                            }
                        }
                        break;
                    case PluginController.PluginObserver.Event.FAILURE:
                        // On failure the downloading flag is cleared before the lists are merged
                        // again, so the row goes back to its non-downloading look.
                        mAdapter.setIsDownloadFlag(false);
                        remergeAndRefresh();
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_failed_to_download));
                        break;
                    case PluginController.PluginObserver.Event.SUCCESS:
                        if (object instanceof DownloadInfo) {
                            DownloadInfo info = (DownloadInfo) object;
                            boolean flag = false;
                            if (info != null) {
                                if (downloadingPlugin != null) {
                                    // The state-7 flag comes from the last plugin started on this
                                    // screen, not from a lookup by info.id.
                                    flag = PluginController.getInstance().finishDownload((Integer) info.id,
                                            downloadingPlugin.mState == PluginContext.K_STATE_UPDATE);
                                } else {
                                    flag = PluginController.getInstance().finishDownload((Integer) info.id, false);
                                }
                            }
                            // Only when finishDownload reports success is the flag cleared, the
                            // list rebuilt and the success toast shown; a false result leaves the
                            // progress state unchanged.
                            if (flag) {
                                mAdapter.setIsDownloadFlag(false);
                                rebuildAdapter();
                                TipTool.onCreateToastDialog(mContext, "安装成功");
                            }
                        }
                        break;
                    case PluginController.PluginObserver.Event.NET_FAILURE:
                        // Same handling as FAILURE except that the toast reports a network error.
                        mAdapter.setIsDownloadFlag(false);
                        remergeAndRefresh();
                        TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    private void updatePluginState(PluginContext mPluginContext) {
        PluginController.getInstance().updatePluginContextState(mPluginContext);
    }

    /**
     * Checks the storage space and starts the download
     *
     * @param pluginstate
     *            Need to handle the type of plug in
     * @param mPluginContext
     *            Plugin context object
     * @return whether the plugin lists should be refreshed
     */
    private boolean checkStorageAndDownload(int pluginstate, PluginContext mPluginContext) {
        // Asks for the plugin's size plus 1 MiB of headroom, e.g. mSize 3,000,000 bytes requests
        // 3,000,000 + 1,048,576 = 4,048,576 bytes.
        int state = SDCardUtils.handleSdcardError(mPluginContext.mSize + 1 * 1024 * 1024, false);
        boolean isNeedUpdate = true;
        switch (state) {
            case 0:
                // 插件是apk之后,针对流量网络进行提示
                if (mPluginContext.isApkPlugin() && NetworkUtils.isNetworkAvailable(mContext)
                        && !NetworkUtils.isWifi(mContext)) {
                    mAdapter.setIsDownloadFlag(false);
                    showNoWifiNetworkDialog(mPluginContext);
                } else {
                    // For an update, the existing downloaded copy is deleted before the new
                    // download starts.
                    if (pluginstate == PluginContext.K_STATE_UPDATE) {
                        PluginController.getInstance().deleteDownloadedPluginById(mPluginContext.mID);
                    }
                    PluginController.getInstance().downloadPlugin(mPluginContext);
                }
                break;
            // State 1 shows the storage-deficiency toast and states 2 and 3 the SD card error
            // toast; these and any other non-zero state return false, so the caller does not
            // refresh.
            case 1:
                TipTool.onCreateToastDialog(mContext,
                        ResourceUtils.getString(R.string.nsdk_string_od_sdcard_storage_deficiency));
                isNeedUpdate = false;
                break;
            case 2:
            case 3:
                TipTool.onCreateToastDialog(mContext, ResourceUtils.getString(R.string.nsdk_string_od_sdcard_error));
                isNeedUpdate = false;
                break;
            default:
                isNeedUpdate = false;
                break;
        }
        return isNeedUpdate;
    }

}
