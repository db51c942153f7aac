/*
 * Shared base for the plugin-list fragments. It keeps the full, downloaded, running and
 * downloading plugin lists, reconciles them with the PluginController, and passes the filtered
 * results to an adapter. A refresh runs checkApkPlugin, then mergePluginList, then
 * mergeDownloadedList, so APK install records are corrected before states are recomputed and the
 * lists are split. Download events reach the fragment through update and repeat that sequence. It
 * also shows the delete and mobile-data confirmation dialogs, routes a plugin to an H5 or native
 * fragment after network, OS and login checks, and builds the cookie and URL a WebView uses.
 */
package com.baidu.navi.pluginframework.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.pluginframework.adapter.PluginAdapterBase;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the plugin lists, mAdapter and mPluginController. checkApkPlugin and
 * mergePluginList dereference mAllPlugins and mPluginController without null checks, so both must
 * be set before any refresh.
 */
public class PluginBaseFragment extends ContentFragment implements PluginController.PluginObserver {
    public static final String CAR_LIFE_FLAG = "carlife";
    public static final int QUERY_NATIVE_PLUGIN = 0;
    public static final int QUERY_HTML_PLUGIN = 1;
    public static final int QUERY_ALL_PLUGIN = -1;
	
	/**
	 * Stays -1 until setPluginID is called; PluginContentFragment sets it from the show bundle's
	 * plugin.id.
	 */
	private int mPluginID = -1;
	public int getPluginID() {
		return mPluginID;
	}
	
	public void setPluginID(int pluginId) {
		this.mPluginID = pluginId;
	}
	
	protected PluginController mPluginController;
	protected PluginAdapterBase<PluginContext> mAdapter;
	
	/**
	 * Each list is null until filled; mergeDownloadedList tolerates a null mDownloadedPlugins, but
	 * both refresh paths require mAllPlugins.
	 */
	protected List<PluginContext> mAllPlugins = null;
	protected List<PluginContext> mDownloadedPlugins = null;
	protected List<PluginContext> mRunningPlugins = null;
	protected List<PluginContext> mDownloadingPlugins = null;
	/**
	 * Reused across refreshes: mergePluginList clears and refills this list rather than allocating
	 * a new one.
	 */
	protected List<PluginContext> mMergePlugins = null;
	protected int mPage = 0;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		return null;
	}
	
	
	@Override
	protected void onInitView() {
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
	}
	
	/**
	 * Unlike remergeAndRefresh, this also hands the downloading and running lists to the adapter
	 * before notifying it. With no adapter it still corrects the controller's records and
	 * recomputes plugin states.
	 */
	protected void rebuildAdapter() {
		checkApkPlugin();
		mergePluginList();
		mergeDownloadedList();
		if (mAdapter != null) {
			mAdapter.setDownloadingList(mDownloadingPlugins);
			mAdapter.setRunningList(mRunningPlugins);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Applies only to APK plugins and aligns the controller's downloaded records with what is
	 * installed. A record whose package is not installed is deleted and the plugin is reset to
	 * normal. An installed package with no record gets a record built from its temp and sdcard
	 * paths. Both refresh paths call this first, before states are recomputed.
	 */
	protected void checkApkPlugin() {
		for (int i = 0; i < mAllPlugins.size(); i++) {
			PluginContext pc = mAllPlugins.get(i);
			if (pc.isApkPlugin()) {
				if (mPluginController.checkPluginInDownloadedList(pc.mID)) {
					// 如果apk版已经下载了，检查其是否已经安装
					if (!mPluginController.checkApkPluginInstall(pc, mContext)) {
						// 如果没安装，则删除之前的下载记录
						mPluginController.deleteDownloadedPluginById(pc.mID);
						pc.mState = PluginContext.K_STATE_NORMAL;
					}
				} else {
					// 如果没下载记录，但已经安装，则补上下载记录
					if (pc.mState == PluginContext.K_STATE_NORMAL) {
						if (mPluginController.checkApkPluginInstall(pc, mContext)) {
							// 安装检测成功再更新已经安装
							String tmpPluginFile = mPluginController.getDownloadPluginTmpPath(pc);
							String sdcardPluginFile = mPluginController.getDownloadPluginSdcardPath(pc);
							PluginDownloadedContext pdc = new PluginDownloadedContext(pc, tmpPluginFile, sdcardPluginFile);
							mPluginController.addDownloadedPlugin(pdc);
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the controller to refresh each plugin's mState, then keeps only those left in
	 * K_STATE_NORMAL. For example, from plugins A, B and C, if the controller moves B to any other
	 * state, mMergePlugins becomes A and C.
	 */
	protected void mergePluginList() {
		// 更新插件当前状态
		if (mMergePlugins == null) {
			mMergePlugins = new ArrayList<PluginContext>(0);
		}
		mMergePlugins.clear();
		for (int i = 0; i < mAllPlugins.size(); i++) {
			PluginContext pc = mAllPlugins.get(i);
			mPluginController.updatePluginContextState(pc);
			if (pc.mState == PluginContext.K_STATE_NORMAL) {
				mMergePlugins.add(pc);
			}
		}
		if (mAdapter != null) {
			mAdapter.setPluginList(mMergePlugins);
		}
	}
	
	/**
	 * Builds a new list on every call from mDownloadedPlugins minus any plugin whose ID is in the
	 * controller's running list. A null or empty source yields an empty list, so the adapter never
	 * receives null.
	 */
	protected void mergeDownloadedList() {
		ArrayList<PluginContext> downloadedPlugins = new ArrayList<PluginContext>(0);
		if (mDownloadedPlugins != null && mDownloadedPlugins.size() > 0) {
			for (int i = 0; i < mDownloadedPlugins.size(); i++) {
				PluginContext pc = mDownloadedPlugins.get(i);
				if (!mPluginController.checkPluginInRunningList(pc.mID)) {
					downloadedPlugins.add(pc);
				}
			}
		}
		if (mAdapter != null) {
			mAdapter.setDownloadedList(downloadedPlugins);
		}
	}
	
	/**
	 * Runs the same three steps as rebuildAdapter but leaves the adapter's downloading and running
	 * lists untouched; every handled download event uses it.
	 */
	protected void remergeAndRefresh() {
		checkApkPlugin();
		mergePluginList();
		mergeDownloadedList();
		notifyDataSetChanged();
	}
	
	protected void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns null when no adapter is set; the cast assumes every adapter item is a PluginContext.
	 */
	protected PluginContext getPluginByPos(int position) {
		return mAdapter != null?(PluginContext) mAdapter.getItem(position):null;
	}
	
	/**
	 * 卸载插件
	 * @param pluginId
	 */
	protected void unloadPlugin(int pluginId) {
		PluginRunningContext result = (PluginRunningContext) mPluginController.getRunningPluginById(pluginId);
		if (result != null) {
			mPluginController.forceUnloadPlugin(result);
		} else {
			TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_run_fail));
		}
	}
	
	/**
	 * 显示删除确认对话框
	 * @param pos
	 */
	protected void showDeleteConfirmDialog(int pos, final PluginContext pc) {
		String tmp = ResourceUtils.getString(R.string.plugin_delete_confirm_message);
		String msg = String.format(tmp, pc.mName);
		MessageDialog dialog = new MessageDialog(mActivity)
				.setMessage(msg)
				.updateFirstBtn(R.string.alert_cancel)
				.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

					@Override
					public void onClick() {
						if (pc != null) {
							PluginController.getInstance().deleteDownloadedPluginById(pc.mID);
							pc.mState = PluginContext.K_STATE_NORMAL;
							if (mAdapter != null) {
								rebuildAdapter();
							}
							TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_upload_success));
						}
					}
				}).updateSecondBtn(R.string.alert_confirm);
		dialog.show();
	}
	
	/**
	 * 显示流量下载提示对话框
	 */
	protected void showNoWifiNetworkDialog(final PluginContext plugin) {
		String tmp = ResourceUtils.getString(R.string.plugin_download_network_mobile);
		// mSize is treated as bytes and converted to megabytes for the message; for example,
		// 3145728 bytes gives 3.0.
		float sizeM = (float) (plugin.mSize * 1.0) / (1024 * 1024);
		String msg = String.format(tmp, plugin.mName, sizeM);
		MessageDialog dialog = new MessageDialog(mActivity)
				.setMessage(msg)
				.updateFirstBtn(R.string.alert_cancel)
				.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {

					@Override
					public void onClick() {
						if (plugin != null) {
							mAdapter.setIsDownloadFlag(true);
							if (plugin.mState == PluginContext.K_STATE_UPDATE) {
								// 先从下载列表删除该插件，再重新下载
								PluginController.getInstance().deleteDownloadedPluginById(plugin.mID);
							}
							PluginController.getInstance().downloadPlugin(plugin);
						}
					}
				}).updateSecondBtn(R.string.alert_confirm);
		dialog.show();
	}
	
	/**
	 * A null plugin does nothing. An H5 plugin must pass checks in order: a connect state of 0 or
	 * API level 9 or lower shows a toast and returns. When bit 0 of mType is set and the user is
	 * not logged in, a login starts instead. Any other plugin goes straight to fragment 774 (H5)
	 * or 770 (native), and bd is passed unchanged in every case.
	 */
	protected void showNormalPluginFragment(final PluginContext plugin, final Bundle bd) {
		if (plugin != null) {
			if (plugin.isH5Plugin()) { // H5插件
				if ( NetworkUtils.mConnectState == 0 ) {
					String name = ResourceUtils.getString(R.string.plugin_network_error);
					TipTool.onCreateToastDialog(mActivity, name);
					return;
				}
				
				if (Build.VERSION.SDK_INT <= 9) {
					String name = "当前系统版本不支持，请升级系统";
					TipTool.onCreateToastDialog(mActivity, name);
					return;
				}
				
				if ((plugin.mType & 1) != 0) { // 需要登录
					if (!LoginManager.getInstance().isLogin()) { // 未登录	
						LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {
							
							@Override
							public void onReloginSuccess(boolean success) {
								// This callback opens fragment 774 whatever value success carries.
								mNaviFragmentManager.showFragment(774, bd);
							}
							
							@Override
							public void onLoginSuccess() {
								// 打开H5窗口
								mNaviFragmentManager.showFragment(774, bd);
							}
						});
						// Returns at once, so the fragment opens only from a login callback.
						return;
					}
				}					
     		    // 打开H5窗口
				mNaviFragmentManager.showFragment(774, bd);
            } else { // 本地插件
            	mNaviFragmentManager.showFragment(770, bd);
            }
		}
	}
	

	// =====================实现PluginObserver接口中的update方法============================
	@Override
	public void update(int observerName, int event, Object data) {
		// Only the DOWNLOAD type with PAUSE, SUCCESS, FAILURE or NET_FAILURE is handled; other
		// types and events are ignored. Every handled event calls remergeAndRefresh, and all but
		// PAUSE show a toast first.
		switch (observerName) {
		case PluginController.PluginObserver.Type.DOWNLOAD: // 下载回调
			switch (event) {
			case PluginController.PluginObserver.Event.PAUSE:
				remergeAndRefresh();
				break;
				
			case PluginController.PluginObserver.Event.SUCCESS:
				// 下载成功
				TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_success_to_download));
				remergeAndRefresh();
				break;
				
			case PluginController.PluginObserver.Event.FAILURE:
				// 下载失败
				TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_failed_to_download));
				remergeAndRefresh();
				break;
				
			case PluginController.PluginObserver.Event.NET_FAILURE:
				// 连接失败	
				TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
				remergeAndRefresh();
				break;
			}
			break;
		}
	}
	
	/**
	 * WebView使用的cookie
	 */
	public void cookieSync() {
		// A null BDUSS becomes an empty string, so the cookie is still written, with an empty
		// value.
		String mBduss = LoginManager.getInstance().getBduss();
		if (mBduss == null) {
			mBduss = "";
		}
		
	   	// createInstance must run before sync, which pushes the cookie set below into persistent
	   	// storage.
	   	CookieSyncManager syncManager = CookieSyncManager.createInstance(mContext);
	   	CookieManager manager = CookieManager.getInstance();
	   	manager.setAcceptCookie(true);
	   	String string = "BDUSS=" + mBduss + "; domain=mapsite.example; path=/; secure";
	   	manager.setCookie("https://www.mapsite.example", string);
	   	syncManager.sync();
	}
	
	/**
	 * WebView使用的URL
	 */
	public String getWebViewURL(int cityId) {
		String url = "https://car.mapsite.example/car/getbanner?";
		url += "cityCode=" + cityId;
		String bduss = LoginManager.getInstance().getBduss();
		if (bduss == null) {
			bduss = "";
		}
		url += "&bduss=" + bduss;
		return url;
	}

}
