/*
 * Shows the details of one plugin and lets the user download or delete it. onCreate reads the id
 * from the show bundle and looks the plugin up in the shared PluginController lists. onInitView
 * then fills the icon, name and a WebView with the plugin details, and sets the two bottom buttons
 * from the plugin state. Downloads start through the controller. Progress, success and failure
 * come back through update(), because the fragment registers itself as a controller observer.
 * mPluginContext is shared by the button handlers, the dialogs and update(), and its mState is
 * changed by all of them. The screen is locked to portrait from view creation until onStop.
 */
package com.baidu.navi.pluginframework.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.pluginframework.view.PluginDownloadingDialog;
import com.baidu.navi.view.CommonDialog.ButtonClickListener;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.WebviewUtils;

/**
 * 功能中心Detail页
 */
public class PluginDetailsFragment extends PluginBaseFragment implements
		PluginController.PluginObserver {

	/**
	 * These colours are injected into the detail page through javascript: URLs: the label text
	 * colour and the page background, each with a day and a night value.
	 */
	public static final String LABLE_NAVI_DAY_COLOR = "#000";
	public static final String LABLE_NIGHT_COLOR = "#FFF";
	public static final String NAVI_DAY_COLOR = "#F5F6F6";
	public static final String NAVI_NIGHT_COLOR = "#34383C";

	// 默认一个插件的情况的下标
	public static final int DEFAULT_INDEX = 0;

	private ViewGroup mViewGroup = null;
	private MapTitleBar mTitleBar = null;
	private PluginController mPluginController = null;
	/**
	 * Built once per view by createProgressDialog and reused for every download; both its cancel
	 * button and its dismissal cancel the download.
	 */
	private PluginDownloadingDialog mProgressDialog = null;

	// 展示插件相关
	private ImageView mIconView = null;
	private TextView mNameView = null;
	private WebView mDetailWebView = null;
	/**
	 * The plugin on show. It stays null when the id is unknown, which makes the screen back out.
	 * After a successful download it is replaced by a PluginDownloadedContext.
	 */
	private PluginContext mPluginContext = null;
	/**
	 * The orientation last seen; isLandScape reads it to pick the icon URL.
	 */
	private int mLastOrientation = 0;
	/**
	 * A formatted size worked out from mPluginContext.mSize on first use, then reused for the
	 * button labels and the mobile-network dialog.
	 */
	private String mSize;
	/* 底部操作按钮 */
	private Button mDownloadButton;
	private Button mDelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPluginController = PluginController.getInstance();

		// Lists are searched in order: running, downloaded, downloading, then normal. The first
		// hit wins, so a plugin that is both downloaded and listed normally is shown from its
		// downloaded record.
		if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
			int tmpid = mShowBundle.getInt("plugin.id");
			setPluginID(tmpid);
			mPluginContext = mPluginController.getRunningPluginById(tmpid);
			if (mPluginContext == null) {
				mPluginContext = mPluginController.getDownloadedPluginById(tmpid);
			}
			if (mPluginContext == null) {
				mPluginContext = mPluginController.getDownloadingPluginById(tmpid);
			}
			if (mPluginContext == null) {
				mPluginContext = mPluginController.getNormalPluginById(tmpid);
			}

		}
		// The observer is registered only when a plugin was found. onDestroy removes it either
		// way.
		if (mPluginContext == null) {
			mNaviFragmentManager.back((Bundle) null);
		} else {
			mPluginController.addObserver(this);
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Portrait is forced while the view exists; onStop restores user orientation.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mLastOrientation = getResources().getConfiguration().orientation;
		mViewGroup = (ViewGroup) inflater.inflate(R.layout.frag_plugin_details_new, null);
		// The progress dialog must exist before the buttons can start a download.
		createProgressDialog();
		return mViewGroup;
	}

	@Override
	protected void onInitView() {
		// A screen that backs out in onCreate (no such plugin) still gets its view built once.
		if (mPluginContext == null) {
			return;
		}
		mTitleBar = (MapTitleBar) mViewGroup.findViewById(R.id.fun_plugin_title_bar);
		mTitleBar.setLeftOnClickedListener(getOnClickListener());
		mDownloadButton = (Button) mViewGroup.findViewById(R.id.cl_foot_txtview);
		mDelButton = (Button) mViewGroup.findViewById(R.id.cl_foot_txtview_del);
		// The buttons are looked up first because updateBottomView sets their text and visibility.
		updateBottomView();
		initBaseInfoViews();
		updatePluginState();
		setupBottomView();

	}

	private void setupBottomView() {
		mDownloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click does nothing while this plugin is already downloading. Otherwise the
				// state is refreshed, and checkSdcardSize either starts the download, asks for
				// confirmation, or shows a storage toast.
				if (mPluginContext != null && !checkPluginIsDownloading(mPluginContext)) {
					updatePluginState();
					if (!checkSdcardSize(mPluginContext.mState)) {
						return;
					}
				}
			}
		});

		mDelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteConfirmDialog(mPluginContext);
			}

		});

	}

	private boolean checkPluginIsDownloading(PluginContext plugin) {
		// Counts as downloading only when the controller lists the id and the child state is
		// normal.
		if (mPluginController.checkPluginInDownloadingList(plugin.mID) && (plugin.mChildState == PluginContext.K_CHILD_STATE_NORMAL)) {
			return true;
		}
		return false;
	}

	private void updatePluginState() {
		// The controller recomputes mState, so read the state only after this call.
		mPluginController.updatePluginContextState(mPluginContext);
	}

	private void updateBottomView() {
		if (mPluginContext == null) {
			return;
		}
		updatePluginState();

		String buttonStr = getString(R.string.carlife_download);

		if (mSize == null) {
			mSize = StringUtils.ByteSizeToString(mPluginContext.mSize);
		}

		// Each branch sets which single button is visible. The download label formats
		// carlife_download with the size, for example "3.0 MB" from 3,145,728 bytes if
		// ByteSizeToString gives that form.
		if (mPluginContext.mState == PluginContext.K_STATE_DOWNLOADED) {
			// 已下载
			if (mPluginContext.isApkPlugin() && !mPluginController.checkApkPluginInstall(mPluginContext, mContext)) {
				// 已下载，但是没有安装
				mDownloadButton.setText(String.format(buttonStr, mSize));
				mDownloadButton.setVisibility(View.VISIBLE);
				mDelButton.setVisibility(View.GONE);
				// A downloaded APK that is not installed has its downloaded record dropped and is
				// reset to normal, so it is offered for download again.
				mPluginController.deleteDownloadedPluginById(mPluginContext.mID);
				mPluginContext.mState = PluginContext.K_STATE_NORMAL;
			} else {
				// 已下载，并且已安装
				mDownloadButton.setVisibility(View.GONE);
				mDelButton.setVisibility(View.VISIBLE);
			}

		} else if (mPluginContext.mState == PluginContext.K_STATE_UPDATE) {
			// 有更新
			mDownloadButton.setText(String.format(buttonStr, mSize));
			mDownloadButton.setVisibility(View.VISIBLE);
			mDelButton.setVisibility(View.GONE);
		} else if (mPluginContext.mState == PluginContext.K_STATE_RUNNING) {
			// A running plugin offers only delete.
			mDownloadButton.setVisibility(View.GONE);
			mDelButton.setVisibility(View.VISIBLE);
		} else if (checkPluginIsDownloading(mPluginContext)) {
			// 下载中
			mDownloadButton.setVisibility(View.VISIBLE);
			mDelButton.setVisibility(View.GONE);
			mDownloadButton.setText(R.string.plugin_downloading);
		} else if (mPluginContext.isApkPlugin() && mPluginController.checkApkPluginInstall(mPluginContext, mContext)) {
			// 未下载， 但是已经安装(Apk 类型)
			mDownloadButton.setVisibility(View.GONE);
			mDelButton.setVisibility(View.VISIBLE);
			// An APK installed without a downloaded record gets one built from the controller's
			// temp and SD card paths. The state is set to downloaded, so later refreshes take the
			// first branch.
			String tmpPath = mPluginController.getDownloadPluginTmpPath(mPluginContext);
			String sdcardPath = mPluginController.getDownloadPluginSdcardPath(mPluginContext);
			PluginDownloadedContext downloaded = new PluginDownloadedContext(mPluginContext, tmpPath, sdcardPath);
			mPluginController.addDownloadedPlugin(downloaded);
			mPluginContext.mState = PluginContext.K_STATE_DOWNLOADED;
		} else {
			// 未下载
			mDownloadButton.setText(String.format(buttonStr, mSize));
			mDownloadButton.setVisibility(View.VISIBLE);
			mDelButton.setVisibility(View.GONE);
		}
	}

	// 删除确认弹窗
	protected void showDeleteConfirmDialog(final PluginContext pc) {
		// The plugin name fills the confirm message format.
		String tmp = String.format(ResourceUtils.getString(R.string.plugin_delete_confirm_message), pc.mName);
		MessageDialog dialog = new MessageDialog(mActivity).setMessage(tmp).updateFirstBtn(R.string.alert_cancel)
				.updateSecondBtnListener(new ButtonClickListener() {

					@Override
					public void onClick() {
						if (pc != null) {
							// APK plugins are uninstalled through the controller, and the list
							// adapter is rebuilt if one exists. Other plugins lose their
							// downloaded record, are reset to normal, and have their buttons reset
							// here.
							if (pc.isApkPlugin()) {
								PluginController.getInstance().unInstallApkPlugin(pc, mActivity);
								if (mAdapter != null) {
									rebuildAdapter();
								}
							} else {
								PluginController.getInstance().deleteDownloadedPluginById(pc.mID);
								pc.mState = PluginContext.K_STATE_NORMAL;
								TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_upload_success));
								mDownloadButton.setVisibility(View.VISIBLE);
								mDelButton.setVisibility(View.GONE);
								mDownloadButton.setText(ResourceUtils.formatString(R.string.carlife_download,
										new Object[] { StringUtils.ByteSizeToString(mPluginContext.mSize) }));
							}
						}
					}
				}).updateSecondBtn(R.string.alert_confirm);
		dialog.show();
	}

	// 流量下载确认弹窗
	private void showNetworkConfirmDialog(final PluginContext pc) {
		// The size is filled lazily, as in updateBottomView.
		if (mSize == null) {
			mSize = StringUtils.ByteSizeToString(mPluginContext.mSize);
		}
		String tmp = String.format(ResourceUtils.getString(R.string.plugin_download_network_mobile), pc.mName, mSize);
		MessageDialog dialog = new MessageDialog(mActivity).setMessage(tmp).updateFirstBtn(R.string.alert_cancel)
				.updateSecondBtnListener(new ButtonClickListener() {

					@Override
					public void onClick() {
						if (pc != null) {
							// For an update, the old downloaded copy is deleted before the new
							// download starts.
							if (pc.mState == PluginContext.K_STATE_UPDATE) {
								PluginController.getInstance().deleteDownloadedPluginById(pc.mID);
							}
							// Progress is reset so the dialog does not show values left over from
							// an earlier download.
							mProgressDialog.show();
							mProgressDialog.setProgress(0);
							// 开始下载
							PluginController.getInstance().downloadPlugin(pc);
						}
					}
				}).updateSecondBtn(R.string.alert_confirm);
		dialog.show();
	}

	private boolean checkSdcardSize(int pluginState) {
		// 检查sd卡空间
		boolean upgrade = true;
		// The space asked for is the plugin size plus 1 MiB; a 3,145,728 byte plugin needs
		// 4,194,304 bytes. Code 0 goes on, 1 shows a low-storage toast, 2 and 3 show an SD card
		// error toast, and any other code fails silently.
		int sdcardResult = SDCardUtils.handleSdcardError(mPluginContext.mSize + (1024 * 1024), false);
		switch (sdcardResult) {
		case 0:
			// An APK over a mobile connection waits for the user to confirm the dialog. With no
			// network at all, this test fails and the download starts directly.
			if (mPluginContext.isApkPlugin() && NetworkUtils.isNetworkAvailable(mContext) && !NetworkUtils.isWifi(mContext)) {
				// 如果是APK 插件，并且是使用流量下载，则弹窗提示
				showNetworkConfirmDialog(mPluginContext);
				break;
			}

			if (pluginState == PluginContext.K_STATE_UPDATE) {
				PluginController.getInstance().deleteDownloadedPluginById(mPluginContext.mID);
			}
			mProgressDialog.show();
			mProgressDialog.setProgress(0);
			// 开始下载
			PluginController.getInstance().downloadPlugin(mPluginContext);
			break;
		case 1:
			TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.nsdk_string_od_sdcard_storage_deficiency));
			upgrade = false;
			break;
		case 2:
		case 3:
			TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.nsdk_string_od_sdcard_error));
			upgrade = false;
			break;
		default:
			upgrade = false;
			break;
		}
		// Returns true for code 0 even when only the confirm dialog was shown.
		return upgrade;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PluginController.getInstance().removeObserver(this);
	}

	private void createProgressDialog() {
		mProgressDialog = new PluginDownloadingDialog(mActivity);
		mProgressDialog.setTitleText(R.string.download);
		mProgressDialog.setFirstBtnEnabled(true);
		mProgressDialog.setFirstBtnText(R.string.plugin_cancel_download);
		// The cancel button and the dismissal share cancelDownloading, so any close that ends in
		// dismiss drops the downloading record.
		mProgressDialog.setOnFirstBtnClickListener(new ButtonClickListener() {
			@Override
			public void onClick() {
				cancelDownloading();
			}
		});
		mProgressDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				cancelDownloading();
			}
		});
	}

	private void cancelDownloading() {
		// Removes the downloading entry, then recomputes the state so the buttons can reflect it.
		PluginController.getInstance().deleteDownloadingPluginById(mPluginContext.mID);
		updatePluginState();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initBaseInfoViews() {
		mIconView = (ImageView) mViewGroup.findViewById(R.id.cl_header_imgview);
		mNameView = (TextView) mViewGroup.findViewById(R.id.cl_header_txtview);
		mDetailWebView = (WebView) mViewGroup.findViewById(R.id.item_detail);
		mDetailWebView.setWebViewClient(new MyWebViewClient());

		WebSettings settings = mDetailWebView.getSettings();
		// JavaScript is needed because onUpdateStyle and onPageFinished restyle the page through
		// javascript: URLs.
		settings.setJavaScriptEnabled(true); // 设置支持JavaScript
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		settings.setSupportZoom(false);

		if (mPluginContext != null) {
			// The icon URL depends on the orientation recorded in onCreateContentView.
			mIconView.setImageDrawable(UrlDrawable.getDrawable(ResourceUtils.getIconUrl(mPluginContext.mIconUrl, isLandScape())));
			mNameView.setText(mPluginContext.mName);
			// mDetails is loaded here as a URL.
			mDetailWebView.loadUrl(mPluginContext.mDetails);
		} else {
			LogUtil.e("Plugin", "The PluginContext is null.");
			mNaviFragmentManager.back((Bundle) null);
		}
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
		// The icon is reloaded only on a real orientation change. The null check covers calls made
		// before the view is set up.
		if (orientation != mLastOrientation) {
			mLastOrientation = orientation;
			if (mPluginContext != null && mIconView != null) {
				mIconView.setImageDrawable(UrlDrawable.getDrawable(ResourceUtils.getIconUrl(mPluginContext.mIconUrl, isLandScape())));
			}
		}
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		if (mDetailWebView != null) {
			// The colours follow ResourceUtils.isDayStyle() rather than the isDayStyle argument.
			// The second script sets the colour of document.plugin_lable.
			mDetailWebView.loadUrl("javascript:document.body.style.backgroundColor='"
					+ (ResourceUtils.isDayStyle() ? NAVI_DAY_COLOR : NAVI_NIGHT_COLOR) + "'");
			mDetailWebView.loadUrl("javascript:document.plugin_lable.style.color='"
					+ (ResourceUtils.isDayStyle() ? LABLE_NAVI_DAY_COLOR : LABLE_NIGHT_COLOR) + "'");
		}
	}

	@Override
	public void update(int type, int event, Object arg) {
		switch (type) {
		case PluginController.PluginObserver.Type.DOWNLOAD:
			// 下载相关
			switch (event) {
			case PluginController.PluginObserver.Event.SUCCESS:
				// 下载完成
				if (arg instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) arg;
					// finishDownload is told whether this download was an update. Nothing below
					// runs unless it returns true.
					boolean flag = PluginController.getInstance().finishDownload((Integer) info.id, (mPluginContext.mState == PluginContext.K_STATE_UPDATE));
					if (flag) {
						updatePluginState();
						mPluginContext.mMD5 = info.md5;
						// After the state refresh, an update takes its version, summary, icon and
						// main class from the controller's update record.
						if (mPluginContext.mState == PluginContext.K_STATE_UPDATE) {
							PluginContext updatePlugin = PluginController.getInstance().getUpdatePluginById(mPluginContext.mID);
							if (updatePlugin != null) {
								mPluginContext.mVersion = updatePlugin.mVersion;
								mPluginContext.mVersionCode = updatePlugin.mVersionCode;
								mPluginContext.mSummary = updatePlugin.mSummary;
								mPluginContext.mIconUrl = updatePlugin.mIconUrl;
								mPluginContext.mMainClass = updatePlugin.mMainClass;
							}
						}
						// The context is rewrapped with the temp and SD card paths from the
						// download info, and later calls in this fragment use the new object.
						mPluginContext = new PluginDownloadedContext(mPluginContext, info.tmpPath, info.sdCardPath);
						// hide is used here, not dismiss; dismissing would fire the dismiss
						// listener and its cancelDownloading.
						mProgressDialog.hide();
						mDelButton.setVisibility(View.VISIBLE);
						mDownloadButton.setVisibility(View.GONE);
					}
				}
				break;
			case PluginController.PluginObserver.Event.NET_FAILURE:
				TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_network_error));
				// Dismissing also runs cancelDownloading through the dismiss listener, so a
				// network failure clears the downloading record.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case PluginController.PluginObserver.Event.PROGRESS:
				if (arg instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) arg;
					// Byte counts are narrowed to int for the dialog's max and progress.
					mProgressDialog.setMax(((int) info.totalSize));
					mProgressDialog.setProgress(((int) info.downloadedSize));
				}
				break;
			// START is handled the same as PROGRESS, so the dialog picks up sizes from the first
			// event.
			case PluginController.PluginObserver.Event.START:
				if (arg instanceof DownloadInfo) {
					DownloadInfo info = (DownloadInfo) arg;
					mProgressDialog.setMax(((int) info.totalSize));
					mProgressDialog.setProgress(((int) info.downloadedSize));
				}
				break;
			case PluginController.PluginObserver.Event.PAUSE:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			case PluginController.PluginObserver.Event.FAILURE:
				TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_failed_to_download));
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
			break;
		case PluginController.PluginObserver.Type.QUERY_PLUGIN:
			switch (event) {
			case PluginController.PluginObserver.Event.SUCCESS:
				if (arg instanceof PluginContext) {
					PluginContext p = (PluginContext) arg;
					// On a query result the details text is loaded as plain-text data, unlike
					// initBaseInfoViews, which loads mDetails as a URL.
					mPluginContext.mDetails = p.mDetails;
					mDetailWebView.loadData(mPluginContext.mDetails, "text/plain", "UTF-8");
				}
				break;
			case PluginController.PluginObserver.Event.FAILURE:
				// A failed query shows the bundled asset page in place of the details.
				mDetailWebView.loadUrl("file:///android_asset/nodetail.html");
				LogUtil.e("Plugin", "Load Plugin Detail fail!");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	private boolean isLandScape() {
		return (mLastOrientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onStop() {
		// Undoes the portrait lock set in onCreateContentView.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The buttons are refreshed on each resume, so state changes made while the screen was
		// hidden show up.
		updateBottomView();
		WebviewUtils.resumeWebview(mDetailWebView);
	}

	@Override
	public void onPause() {
		super.onPause();
		WebviewUtils.pauseWebview(mDetailWebView);
	}

	/**
	 * Only the title bar's left image view is handled, and it goes back.
	 */
	private OnClickListener getOnClickListener() {
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.left_imageview:
					mNaviFragmentManager.back((Bundle) null);
					break;
				default:
					break;
				}
			}
		};
		return listener;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open in this same WebView; returning true stops the default handling.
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
			// After each page finishes, the background and text colours for the current day or
			// night style are applied again.
			view.loadUrl("javascript:document.body.style.backgroundColor='" + (ResourceUtils.isDayStyle() ? NAVI_DAY_COLOR : NAVI_NIGHT_COLOR) + "'");
			view.loadUrl("javascript:document.body.style.color='" + (ResourceUtils.isDayStyle() ? "#000" : "#FFF") + "'");

		}
	}
}
