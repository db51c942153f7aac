/*
 * Shows one plugin's details in car mode and drives its download and launch. onCreate resolves the
 * plugin id from the show bundle into a PluginContext and registers the page as a PluginController
 * observer; onDestroy unregisters it. updateFootButton sets the foot button's label from the
 * plugin state. A click either launches the plugin or, after a storage check, starts a download.
 * Download and detail-query results come back through update(), which drives the progress dialog
 * and, on success, swaps pluginContext for a downloaded context. footButton must be looked up in
 * onInitView before initHeaderViews, which writes its text.
 */
package com.baidu.navi.fragment.carmode;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.download.DownloadInfo;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.fragment.PluginBaseFragment;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.pluginframework.view.PluginDownloadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.WebviewUtils;

public class CarModePluginDetailsFragment extends PluginBaseFragment
		implements PluginController.PluginObserver {

	private ViewGroup rootView = null;
	private MapTitleBar titleBar = null;
	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView versionView = null;
	private TextView sizeView = null;
	private TextView developView = null;
	private WebView detailWebView;
	private Button footButton;

	private PluginController pluginController;
	private PluginContext pluginContext = null;
	private PluginDownloadingDialog downloadingDialog;
	/**
	 * This is the last known orientation. isLandscape reads it to pick the icon URL, and
	 * onUpdateOrientation compares new values against it.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;

	/**
	 * The formatted plugin size is cached after its first computation and reused in the button
	 * labels, the size line and the mobile-network prompt.
	 */
	private String sizeString = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pluginController = PluginController.getInstance();
		// Lookup goes through the running, downloaded, downloading and finally the normal list,
		// and the first non-null match wins.
		if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
			int tmpid = mShowBundle.getInt("plugin.id");
			setPluginID(tmpid);
			pluginContext = pluginController.getRunningPluginById(tmpid);
			if (pluginContext == null) {
				pluginContext = pluginController.getDownloadedPluginById(tmpid);
			}
			if (pluginContext == null) {
				pluginContext = pluginController.getDownloadingPluginById(tmpid);
			}
			if (pluginContext == null) {
				pluginContext = pluginController.getNormalPluginById(tmpid);
			}
		}
		
		// With no plugin found, the page backs out and never registers as an observer.
		if (pluginContext == null) {
			mNaviFragmentManager.back(null);
		} else {
			pluginController.addObserver(this);
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Orientation is captured before the views are built, so the first icon fetch in
		// initHeaderViews matches the current screen.
		orientation = getResources().getConfiguration().orientation;
		rootView = (ViewGroup) inflater.inflate(
				R.layout.carmode_frag_carlife_detail, null);
		// The dialog is built with the view, so it exists before any click or observer callback
		// shows or updates it.
		initDownloadDialog();
		return rootView;
	}

	@Override
	protected void onInitView() {
		// A page that backs out in onCreate (no such plugin) still gets its view built once.
		if (pluginContext == null) {
			return;
		}
		footButton = (Button) rootView.findViewById(R.id.carmode_cl_foot_txtview);
		// initHeaderViews sets the button to the download label first; updateFootButton then
		// overwrites it according to the current state.
		initHeaderViews();
		updateFootButton();
		refreshPluginState();
		setupFootButton();
	}

	private void setupFootButton() {
		// plugin state
		footButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while a download is active; during that time the progress
				// dialog's cancel is the only control.
				if (pluginContext == null
						|| isDownloading(pluginContext)) {
					return;
				}

				// State is refreshed right before the decision, so a download that finished or an
				// APK that became installed is picked up.
				refreshPluginState();
				if (pluginContext.mState == PluginContext.K_STATE_DOWNLOADED || pluginContext.mState == PluginContext.K_STATE_RUNNING) {
					// The page backs out before launching. An APK plugin is started by the
					// controller, and any other plugin opens the plugin content fragment with its
					// id.
					mNaviFragmentManager.back(null);
					if (pluginContext.isApkPlugin()) {
						pluginController.startApkPlugin(pluginContext, mActivity);
					} else {
						Bundle resultBundle = new Bundle();
						resultBundle.putInt("plugin.id", pluginContext.mID);
						mNaviFragmentManager.showFragment(
								PluginFragmentManager.TYPE_PLUGIN_CONTENT,	resultBundle);
					}
				} else {
					// Every other state, including K_STATE_UPDATE and K_STATE_NORMAL, goes through
					// the storage check and the download start.
					if (!startDownloadIfSpaceAvailable(pluginContext.mState)) {
						;
					}
				}
			}
		});
	}

	private boolean isDownloading(PluginContext plugin) {
		// Both conditions must hold: a plugin in the controller's downloading list whose child
		// state is not normal does not count as downloading.
		return pluginController.checkPluginInDownloadingList(plugin.mID) &&
				plugin.mChildState == PluginContext.K_CHILD_STATE_NORMAL;
	}

	private void refreshPluginState() {
		pluginController.updatePluginContextState(pluginContext);
	}

	private void updateFootButton() {
		if (pluginContext == null) {
			return;
		}
		refreshPluginState();
		String installStr = this.getString(R.string.carlife_download);
		String runStr = getString(R.string.plugin_start_run);
		if (sizeString == null) {
			sizeString = StringUtils.ByteSizeToString(pluginContext.mSize);
		}
		// Order matters: downloaded, update and running are checked before isDownloading, so those
		// labels win over the downloading text.
		if (pluginContext.mState == PluginContext.K_STATE_DOWNLOADED) {
			// A downloaded APK plugin that is no longer installed loses its downloaded record and
			// drops back to K_STATE_NORMAL, showing the download label again.
			if (pluginContext.isApkPlugin() && 
					!pluginController.checkApkPluginInstall(pluginContext, mContext)) {
				footButton.setText(String.format(installStr, sizeString));
				pluginController.deleteDownloadedPluginById(pluginContext.mID);
				pluginContext.mState = PluginContext.K_STATE_NORMAL;
			} else {
				footButton.setText(runStr);
			}
		} else if (pluginContext.mState == PluginContext.K_STATE_UPDATE) {
			footButton.setText(String.format(installStr, sizeString));
		} else if (pluginContext.mState == PluginContext.K_STATE_RUNNING) {
			footButton.setText(runStr);
		} else if (isDownloading(pluginContext)) {
			footButton.setText(R.string.plugin_downloading);
		} else {
			footButton.setText(String.format(installStr, sizeString));
			// An APK plugin that is installed but has no downloaded record gets one built from its
			// temp and SD-card paths and is marked K_STATE_DOWNLOADED, so its label becomes run.
			if (pluginContext.isApkPlugin() && 
					pluginController.checkApkPluginInstall(pluginContext, mContext)) {
				footButton.setText(runStr);
				String tmpPath = pluginController.getDownloadPluginTmpPath(pluginContext);
				String sdcardPath = pluginController.getDownloadPluginSdcardPath(pluginContext);
				PluginDownloadedContext downloaded = new PluginDownloadedContext(
						pluginContext, tmpPath, sdcardPath);
				pluginController.addDownloadedPlugin(downloaded);
				pluginContext.mState = PluginContext.K_STATE_DOWNLOADED;
			} else {
				footButton.setText(String.format(installStr, sizeString));
				footButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showNetworkConfirmDialog(final PluginContext pc) {
		if (sizeString == null) {
			sizeString = StringUtils.ByteSizeToString(pluginContext.mSize);
		}
		String tmp = String.format(ResourceUtils.getString(R.string.plugin_download_network_mobile), pc.mName, sizeString);
		MessageDialog dialog = new MessageDialog(mActivity).setMessage(tmp)
				.updateFirstBtn(R.string.alert_cancel)
				.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
					@Override
					public void onClick() {
						// Confirming does the same steps as the direct path: an update first
						// deletes the old downloaded copy, then the progress dialog is reset to 0
						// and the download starts.
						if (pc != null) {
							if (pc.mState == PluginContext.K_STATE_UPDATE) {
								PluginController.getInstance().deleteDownloadedPluginById(pc.mID);
							}
							downloadingDialog.show();
							downloadingDialog.setProgress(0);
							PluginController.getInstance().downloadPlugin(pc);
						}
					}
				}).updateSecondBtn(R.string.alert_confirm);
		dialog.show();
	}
	
	private boolean startDownloadIfSpaceAvailable(int pluginState) {
		boolean downloadStarted = true;

		// The free-space check asks for the plugin size plus 1 MiB of headroom. For example, a
		// 3,000,000-byte plugin needs 4,048,576 bytes.
		int res = SDCardUtils.handleSdcardError(pluginContext.mSize + 1024*1024, false);
		switch (res) {
		case 0: {
			// An APK plugin on a connected non-Wi-Fi network asks for confirmation first, and the
			// method still returns true. With no network at all, it falls through and starts the
			// download directly.
			if (pluginContext.isApkPlugin() && 
					NetworkUtils.isNetworkAvailable(mContext) &&
					(!NetworkUtils.isWifi(mContext))) {
				showNetworkConfirmDialog(pluginContext);
				break;
			}
			// An update removes the existing downloaded copy before fetching the new one.
			if (pluginState == PluginContext.K_STATE_UPDATE) {
				PluginController.getInstance().deleteDownloadedPluginById(pluginContext.mID);
			}
			downloadingDialog.show();
			downloadingDialog.setProgress(0);
			PluginController.getInstance().downloadPlugin(pluginContext);
		}
			break;
		// Code 1 shows the storage-shortage toast and codes 2 and 3 show the card-error toast. Any
		// other nonzero code reports failure with no message.
		case 1: {
			String content = ResourceUtils.getString(R.string.nsdk_string_od_sdcard_storage_deficiency);
			TipTool.onCreateToastDialog(mActivity, content);
			downloadStarted = false;
		}
			break;
		case 2:
		case 3: {
			String content = ResourceUtils.getString(R.string.nsdk_string_od_sdcard_error);
			TipTool.onCreateToastDialog(mActivity, content);
			downloadStarted = false;
		}
			break;
		default:
			downloadStarted = false;
			break;
		}

		return downloadStarted;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs whether or not onCreate registered the observer.
		PluginController.getInstance().removeObserver(this);
	}

	private void initDownloadDialog() {
		downloadingDialog = new PluginDownloadingDialog(mActivity);
		downloadingDialog.setTitleText(R.string.download);
		downloadingDialog.setFirstBtnEnabled(true);
		downloadingDialog.setFirstBtnText(R.string.plugin_cancel_download);
		downloadingDialog
				.setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {
					@Override
					public void onClick() {
						cancelDownload();
					}
				});
		// 加入cancel触发的处理
		downloadingDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Because dismissing also cancels, every dismiss() of this dialog deletes
						// the downloading entry: the cancel button and the PAUSE, FAILURE and
						// NET_FAILURE handling all do this. The success path uses hide() instead.
						cancelDownload();
					}
				});
	}

	private void cancelDownload() {
		// The plugin is removed from the controller's downloading list, and mState is then
		// refreshed to match.
		PluginController.getInstance().deleteDownloadingPluginById(pluginContext.mID);
		refreshPluginState();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initHeaderViews() {
		iconView = (ImageView) rootView.findViewById(R.id.carmode_cl_header_imgview);
		nameView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtname);
		detailWebView = (WebView) rootView.findViewById(R.id.carmode_item_detail);
		detailWebView.setWebViewClient(new DetailWebViewClient());
		versionView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtver);
		sizeView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtsize);
		developView = (TextView) rootView.findViewById(R.id.carmode_cl_header_txtdevelop);

		WebSettings settings = detailWebView.getSettings();
		// JavaScript is enabled for the detail page. The wide viewport and overview mode fit the
		// page to the view width, and zoom is turned off.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);

		if (pluginContext != null) {
			// The icon URL depends on orientation, so onUpdateOrientation repeats this call when
			// the screen turns.
			iconView.setImageDrawable(UrlDrawable.getDrawable(ResourceUtils.getIconUrl(pluginContext.mIconUrl, isLandscape())));
			nameView.setText(pluginContext.mName);
			String buttonStr = getString(R.string.carlife_download);
			
			// sizeString is computed here unconditionally, so the null check below and later label
			// code reuse this value.
			sizeString = StringUtils.ByteSizeToString(pluginContext.mSize);
			footButton.setText(String.format(buttonStr, sizeString));
			
			if (sizeString == null) {
				sizeString = StringUtils.ByteSizeToString(pluginContext.mSize);
			}
			sizeView.setText(String.format(ResourceUtils.getString(R.string.carlife_size),
							sizeString));
			versionView.setText(String.format(ResourceUtils.getString(R.string.carlife_version),
							pluginContext.mVersion));
			developView.setText(String.format(ResourceUtils.getString(R.string.carlife_develop),
							getVendorDisplayName(pluginContext.mVendor)));
			// mDetails is loaded here as a URL; a later QUERY_PLUGIN success replaces the page
			// with mDetails shown as plain text.
			detailWebView.loadUrl(pluginContext.mDetails);
		} else {
			LogUtil.e("Plugin", "The PluginContext is null.");
			mNaviFragmentManager.back(null);
		}
	}

	@Override
	protected void onUpdateOrientation(int newOrientation) {
		// The icon is reloaded only on a real change, and the field is updated first because
		// isLandscape reads it.
		if (newOrientation != orientation) {
			// set orientation
			orientation = newOrientation;
			// re load plugin context into header view
			if (pluginContext != null && iconView != null) {
				// iconView stays null when onInitView returned early, so the check keeps a
				// rotation from touching unbuilt views.
				iconView.setImageDrawable(UrlDrawable.getDrawable(ResourceUtils.getIconUrl(pluginContext.mIconUrl, isLandscape())));
			}
		}
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		if (detailWebView != null) {
		}
	}

	@Override
	public void update(int category, int msg, Object obj) {
		switch (category) {
		case PluginController.PluginObserver.Type.DOWNLOAD:
			switch (msg) {
			case PluginController.PluginObserver.Event.START:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					// START and PROGRESS both set the maximum and the current value, so a progress
					// event that arrives without a start still sizes the bar. Both sizes are cast
					// to int.
					downloadingDialog.setMax((int) info.totalSize);
					downloadingDialog.setProgress((int) info.downloadedSize);
				}
				break;
			case PluginController.PluginObserver.Event.PROGRESS:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					downloadingDialog.setMax((int) info.totalSize);
					downloadingDialog.setProgress((int) info.downloadedSize);
				}
				break;
			case PluginController.PluginObserver.Event.PAUSE:
				// dismiss() fires the dismiss listener, so a pause also removes the plugin from
				// the downloading list.
				if (downloadingDialog != null && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				break;
			case PluginController.PluginObserver.Event.SUCCESS:
				if (obj instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) obj;
					// The controller is told whether this download is an update, and the page
					// changes only when finishDownload returns true.
					boolean flag = PluginController.getInstance().finishDownload(
							(Integer) info.id, pluginContext.mState == PluginContext.K_STATE_UPDATE);
					if (flag) {
						refreshPluginState();
						pluginContext.mMD5 = info.md5;
						// For an update, the new version, summary, icon and main class are copied
						// from the controller's update record before the context is wrapped.
						if (pluginContext.mState == PluginContext.K_STATE_UPDATE) {
							PluginContext updatePlugin = PluginController.getInstance()
									.getUpdatePluginById(pluginContext.mID);
							if (updatePlugin != null) {
								pluginContext.mVersion = updatePlugin.mVersion;
								pluginContext.mVersionCode = updatePlugin.mVersionCode;
								pluginContext.mSummary = updatePlugin.mSummary;
								pluginContext.mIconUrl = updatePlugin.mIconUrl;
								pluginContext.mMainClass = updatePlugin.mMainClass;
							}
						}
						// pluginContext becomes a downloaded context carrying the temp and SD-card
						// paths, and later clicks and cancels use this new object.
						pluginContext = new PluginDownloadedContext(
								pluginContext, info.tmpPath, info.sdCardPath);
						// hide() does not fire the dismiss listener, so cancelDownload is not
						// called for the finished download.
						downloadingDialog.hide();
						footButton.setText(R.string.plugin_start_run);
					}
				}
				break;
			case PluginController.PluginObserver.Event.FAILURE:
				TipTool.onCreateToastDialog(mActivity,
						ResourceUtils.getString(R.string.plugin_failed_to_download));
				if (downloadingDialog != null && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				break;
			case PluginController.PluginObserver.Event.NET_FAILURE:
				// 网络错误
				TipTool.onCreateToastDialog(mActivity,
						ResourceUtils.getString(R.string.plugin_network_error));
				if (downloadingDialog != null && downloadingDialog.isShowing()) {
					downloadingDialog.dismiss();
				}
				break;
			}
			break;
		case PluginController.PluginObserver.Type.QUERY_PLUGIN:
			switch (msg) {
			case PluginController.PluginObserver.Event.FAILURE:
				// A failed detail query shows a page bundled in the app's assets.
				detailWebView.loadUrl("file:///android_asset/nodetail.html");
				LogUtil.e("Plugin", "Load Plugin Detail fail!");
				break;
			case PluginController.PluginObserver.Event.SUCCESS:
				if (obj instanceof PluginContext) {
					PluginContext p = (PluginContext) obj;
					pluginContext.mDetails = p.mDetails;
					// The fetched details are stored on the plugin and shown as plain text, not
					// rendered as HTML.
					detailWebView.loadData(pluginContext.mDetails, "text/plain",
							"UTF-8");
				}
				break;
			}
			break;
		}
	}

	private boolean isLandscape() {
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private String getVendorDisplayName(String vendorName) {
		String displayName = vendorName;
		// Only this one vendor string is swapped for a fixed display name; any other value,
		// including null, is returned unchanged.
		if ("baidu".equals(vendorName)) {
			displayName = "示例厂商";
		}
		return displayName;
	}

	private class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this WebView, and returning true stops the system from
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// updateFootButton runs again on each resume, so the label and state catch up with
		// installs or downloads that finished while the page was away.
		updateFootButton();
		WebviewUtils.resumeWebview(detailWebView);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused together with the fragment and resumed in onResume.
		WebviewUtils.pauseWebview(detailWebView);
	}
}
