/*
 * Builds the car-mode About screen: a header with the app icon and version, and a six-entry grid
 * whose taps open text pages, web pages or an update check. The update check runs on a worker
 * thread, stores its result in hasNewApp and apkInfo, then posts message 5560 to msgHandler, which
 * either offers the update dialog or reports that the app is current. Accepting the update
 * registers msgHandler with VMsgDispatcher and offlineDataObserver with BNOfflineDataManager, and
 * both drive the same progress dialog and call installApk on completion. Cancel and onDestroy
 * remove both listeners, while msgHandler's success and failure branches unregister only the
 * handler.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.AppStoreRedirect;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.debug.NavSDKDebug;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.vi.VMsgDispatcher;

import java.io.File;

public class CarModeAboutFragment extends ContentFragment {
	/**
	 * Row titles in grid order. These indices are the positions that handleItemClick and getView
	 * switch on, so reordering the array means updating both switches.
	 */
	private static final int[] titleResIds = { R.string.check_update,
			R.string.agreement, R.string.service_terms, R.string.tieba,
			R.string.qq, R.string.weibo };
	private ImageView appIcon;
	private TextView versionText;
	private GridView aboutList;
	private TextView cuidText;
	private View divider;
	private ViewGroup rootView;

	/**
	 * State for countRapidClicks: lastClickTime is the elapsedRealtime of the previous icon tap,
	 * and clickCount counts consecutive taps that each came less than a second after the one
	 * before.
	 */
	private long lastClickTime;
	private int clickCount;
	/**
	 * Fetched from the activity on the first update check and reused after that. It is
	 * non-cancelable, so it stays up until message 5560 dismisses it.
	 */
	protected LoadingDialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_about,
				null);
		// Fills the view fields that initHeader and setupList dereference, so it has to run before
		// them.
		bindViews();
		return rootView;
	}

	private void bindViews() {
		appIcon = (ImageView) rootView.findViewById(R.id.iv_app_icon_code);
		versionText = (TextView) rootView.findViewById(R.id.tv_app_version);
		aboutList = (GridView) rootView.findViewById(R.id.ls_about_list);
		cuidText = (TextView) rootView.findViewById(R.id.tv_cuid);
		divider = rootView.findViewById(R.id.ls_divider);
	}

	@Override
	protected void onInitView() {
		initHeader();
		setupList();
	}

	private void initHeader() {
		// On the Google Play channel the icon is swapped for a dedicated drawable. The same
		// channel check later sends the user to the store instead of downloading.
		if (PackageUtil.isChannelGooglePlay() && appIcon != null) {
			appIcon.setImageDrawable(ResourceUtils
					.getDrawable(R.drawable.bnav_setting_icon_app_icon_code_for_google));
		}
		appIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the tap streak trips, the debug flag is set and the CUID is shown under the
				// icon. The CUID then stays visible.
				if (countRapidClicks()) {
					NavSDKDebug.sAboutSevenClick = true;
					cuidText.setText("CUID:" + PackageUtil.getCuid());
					cuidText.setVisibility(View.VISIBLE);
				}
			}
		});
		updateVersionText();
	}

	private void setupList() {
		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				handleItemClick(pos);
			}
		});
		aboutList.setAdapter(new AboutListAdapter(mContext, titleResIds));
	}

	/**
	 * The row count follows the array passed in. getItem returns null because clicks are
	 * dispatched by position alone.
	 */
	private class AboutListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int[] resIds;

		public AboutListAdapter(Context context, int[] resId) {
			resIds = resId;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return resIds.length;
		}

		public Object getItem(int pos) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View view = inflater.inflate(
					R.layout.carmode_frag_about_list_item, null);
			TextView title = (TextView) view
					.findViewById(R.id.about_item_title);
			TextView content = (TextView) view
					.findViewById(R.id.about_item_content);
			title.setText(resIds[position]);
			title.setVisibility(View.VISIBLE);
			// Only the three community rows, positions 3 to 5, get a second line with their group
			// text. Rows 0 to 2 hide that line with GONE, so they show the title alone.
			if (position == 4) {
				content.setText(R.string.qq_group);
				content.setVisibility(View.VISIBLE);
			} else if (position == 3) {
				content.setText(R.string.tieba_group);
				content.setVisibility(View.VISIBLE);
			} else if (position == 5) {
				content.setText(R.string.weibo_group);
				content.setVisibility(View.VISIBLE);
			} else {
				content.setVisibility(View.GONE);
			}

			view.setBackgroundResource(R.drawable.carmode_textview_selector);

			return view;
		}

	}

	/**
	 * Dispatches by grid position and logs an analytics event for each entry. Position 4 matches
	 * no case, so tapping that row has no effect.
	 */
	private void handleItemClick(int pos) {
		switch (pos) {
		// 检查更新
		case 0:
			checkForUpdate();
			StatisticManager.onEvent(mContext, "410262", "410262");
			break;
		// 使用条款
		case 1:
			// Both legal pages use fragment id 264. They differ only in the title and body strings
			// passed under bundle_title and bundle_content.
			Bundle agreement = new Bundle();
			agreement.putString("bundle_title",
					ResourceUtils.getString(R.string.title_agreement));
			agreement.putString("bundle_content",
					ResourceUtils.getString(R.string.alert_disclaimer_content));
			mNaviFragmentManager
					.showFragment(264, agreement);
			StatisticManager.onEvent(mContext, "410263", "410263");
			break;
		// 服务条款
		case 2:
			Bundle serviceTerms = new Bundle();
			serviceTerms.putString("bundle_title",
					ResourceUtils.getString(R.string.service_terms_title));
			serviceTerms.putString("bundle_content",
					ResourceUtils.getString(R.string.service_terms_detail));
			mNaviFragmentManager
					.showFragment(264, serviceTerms);
			StatisticManager.onEvent(mContext, "410267", "410267");
			break;
		// 贴吧
		case 3:
			openTieba();
			StatisticManager.onEvent(mContext, "410266", "410266");
			break;
		// 微博
		case 5:
			openWeibo();
			StatisticManager.onEvent(mContext, "410265", "410265");
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the offline toast and returns false, so callers only need to return.
	 */
	private boolean checkNetwork() {
		boolean isConnected = NetworkUtils
				.isNetworkAvailable(BNaviModuleManager.getContext());

		if (!isConnected) {
			TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
			return false;
		}

		return true;
	}

	public void openTieba() {
		if (!checkNetwork()) {
			return;
		}
		// Web pages use fragment id 289, with the title under about_title_key and the URL under
		// about_url_key. openWeibo builds the same kind of bundle.
		Bundle tieba = new Bundle();
		tieba.putString("about_title_key",
				ResourceUtils.getString(R.string.tieba));
		tieba.putString("about_url_key",
				"http://forum.example/f?ie=utf-8&kw=navi");
		mNaviFragmentManager.showFragment(289, tieba);
	}

	public void openWeibo() {
		if (!checkNetwork()) {
			return;
		}
		Bundle weibo = new Bundle();
		weibo.putString("about_title_key",
				ResourceUtils.getString(R.string.weibo));
		weibo.putString("about_url_key",
				"http://microblog.example/navi");
		mNaviFragmentManager.showFragment(289, weibo);
	}

	private void checkForUpdate() {

		// Tests connectivity with mContext rather than through checkNetwork, but shows the same
		// toast when offline.
		if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (waitDialog == null) {
				waitDialog = mActivity.getLoadingDialog();
				waitDialog
						.setTipText(
								ResourceUtils
										.getString(R.string.wait_for_check_new_apk))
						.setCancelable(false);
			}
			// The isShowing guard stops the dialog from being shown twice. Each tap still starts
			// another check thread.
			if (!waitDialog.isShowing()) {
				waitDialog.show();
			}

			// The version check blocks, so it runs on a named worker thread. That thread writes
			// hasNewApp and apkInfo, then posts 5560 so that msgHandler reads the result.
			new Thread(getClass().getSimpleName()) {
				@Override
				public void run() {
					hasNewApp = false;
					apkInfo = new ApkInfo();
					CheckNewInfo checkModel = new CheckNewInfo();
					int[] nDistrictID = new int[35];
					// 检查有没有新版本
					BNOfflineDataManager.getInstance().checkNewVer(checkModel,
							apkInfo, nDistrictID, hasNewApp);
					// The verdict is taken from checkModel.mNewApp after the call, which
					// overwrites the false set at the top of run.
					hasNewApp = checkModel.mNewApp;
					Message msg = Message.obtain(msgHandler,
							5560, 0,
							0, null);
					msg.sendToTarget();
				}
			}.start();
		} else {
			TipTool.onCreateToastDialog(mContext, R.string.network_unconnected);
		}
	}

	@Override
	public void onDestroy() {
		// Both listeners are also removed here, in case the fragment closes while a download is
		// still reporting.
		VMsgDispatcher.unregisterMsgHandler(msgHandler);
		BNOfflineDataManager.getInstance().deleteObserver(offlineDataObserver);
		super.onDestroy();
	}

	@Override
	protected void onUpdateOrientation(int orientation) {

	}

	/**
	 * apkInfo is filled by the check thread. apkSizeText is set in showUpdateDialog and appended
	 * as the total in every progress label.
	 */
	private ApkInfo apkInfo;
	private String apkSizeText;

	private void updateVersionText() {
		// Version Code
		String version = PackageUtil.getVersionName();
		// The localized template receives the version name through String.format, and the build
		// number is appended in parentheses. For example, name 1.2.3 and build 456 give text
		// ending in "1.2.3(456)".
		String ver = String.format(
				ResourceUtils.getString(R.string.app_version_about), version);

		// Build Code
		String all = ver + "(" + PackageUtil.getBuildNo() + ")";
		versionText.setText(all);
	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}

	private boolean hasNewApp; // 是否有新版本
	private MsgHandler msgHandler = new MsgHandler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while mContext is null are dropped.
			if (mContext == null) {
				return;
			}

			switch (msg.what) {
			// 5560 is the result message posted by the check thread. The wait dialog is dismissed
			// in both branches.
			case 5560:
				if (hasNewApp) {
					waitDialog.dismiss();
					showUpdateDialog();
				} else {
					waitDialog.dismiss();
					TipTool.onCreateToastDialog(mContext,
							R.string.is_newest_apk);
				}
				break;
			case MsgDefine.MSG_NAVI_DOWNLOAD_APK_PROGRESS:
				// The percentage is read from arg2, and the downloaded amount is size times
				// percent divided by 100. For example, a 20,000,000-byte package at 45 percent
				// shows 9,000,000 bytes formatted, then "/" and apkSizeText.
				int nProgress = msg.arg2;
				if (progressBar != null) {
					progressBar.setProgress(nProgress);
				}
				if (percentText != null) {
					percentText.setText(nProgress + "%");
				}
				if (downloadText != null) {
					String downloadString = StringUtils
							.ByteSizeToString(apkInfo.mApkSize * nProgress
									/ 100);
					downloadString = downloadString + "/" + apkSizeText;
					downloadText.setText(downloadString);
				}
				break;
			case MsgDefine.MSG_NAVI_DOWNLOAD_APK_SUCCESS:
				// The handler unregisters itself before installing, so no further download
				// messages reach it.
				VMsgDispatcher.unregisterMsgHandler(msgHandler);
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				installApk();
				break;
			case MsgDefine.MSG_NAVI_DOWNLOAD_APK_FAIL:
			case MsgDefine.MSG_NAVI_DOWNLOAD_APK_NET_ERROR:
				VMsgDispatcher.unregisterMsgHandler(msgHandler);
				percentText.setText("");
				downloadText.setText(mContext
						.getString(R.string.download_apk_error));
				break;

			default:
				break;
			}
		}

		// Lists the codes this handler receives once it is registered. START is observed but has
		// no case in handleMessage, so it falls to default.
		@Override
		public void careAbout() {
			observe(MsgDefine.MSG_NAVI_DOWNLOAD_APK_PROGRESS);
			observe(MsgDefine.MSG_NAVI_DOWNLOAD_APK_SUCCESS);
			observe(MsgDefine.MSG_NAVI_DOWNLOAD_APK_START);
			observe(MsgDefine.MSG_NAVI_DOWNLOAD_APK_FAIL);
			observe(MsgDefine.MSG_NAVI_DOWNLOAD_APK_NET_ERROR);
		}
	};

	/**
	 * A second progress channel from BNOfflineDataManager, registered alongside msgHandler. Type 2
	 * carries progress and completion, and type 3 carries errors.
	 */
	private BNOfflineDataObserver offlineDataObserver = new BNOfflineDataObserver() {

		@Override
		public void update(BNSubject o, int Type, int event, Object arg) {
			switch (Type) {
			case 2:
				DownloadArg downloadArg = (DownloadArg) arg;
				// A null argument counts as 0 percent. Only the byte figure clamps the percent to
				// 100; the bar and the percent text get the raw value.
				int nProgress = downloadArg == null ? 0 : downloadArg.mProgress;
				switch (event) {
				case 272:
				case 273:
					if (progressBar != null) {
						progressBar.setProgress(nProgress);
					}
					if (percentText != null) {
						percentText.setText(nProgress + "%");
					}
					if (downloadText != null && apkInfo != null) {
						nProgress = nProgress > 100 ? 100 : nProgress;
						String downloadString = StringUtils
								.ByteSizeToString(apkInfo.mApkSize * nProgress
										/ 100);
						downloadString = downloadString + "/" + apkSizeText;
						downloadText.setText(downloadString);
					}
					break;
				// Completion closes the download dialog and installs. Unlike msgHandler's success
				// branch, no listener is removed here.
				case 274:
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					installApk();
					break;
				}
				break;
			case 3:
				switch (event) {
				case 275:
				case 276:
					if (percentText != null) {
						percentText.setText("");
					}
					if (downloadText != null) {
						// The error string is read through the activity's base context.
						downloadText.setText(mActivity.getBaseContext()
								.getString(R.string.download_apk_error));
					}
					break;
				}
				break;
			}
		};
	};

	private void showUpdateDialog() {
		// Computed once here so that every progress update can reuse it as the total.
		apkSizeText = StringUtils.ByteSizeToString(apkInfo.mApkSize);

		String appInformation = ResourceUtils
				.getString(R.string.software_size)
				+ apkSizeText
				+ " "
				+ ResourceUtils.getString(R.string.software_version)
				+ apkInfo.mApkVer
				+ ".\r\n" + apkInfo.mInfo;
		// Nothing is shown if there is no activity. The second button is only relabeled and gets
		// no listener here.
		if (mActivity != null) {
			new MessageDialog(mActivity)
					.updateTitle(R.string.alert_update_apk_title)
					.setMessage(appInformation)
					.updateFirstBtn(R.string.alert_update_apk_now)
					.highlightSecondBtnText()
					.updateFirstBtnListener(new CommonDialog.ButtonClickListener() {

						@Override
						public void onClick() {
							if (PackageUtil.isChannelGooglePlay()) {
								AppStoreRedirect.openStore();
							} else {
								// Both listeners are registered before startDownload, so progress
								// from the download it starts reaches them.
								VMsgDispatcher.registerMsgHandler(msgHandler);
								BNOfflineDataManager.getInstance().addObserver(
										offlineDataObserver);
								startDownload();
							}
						}
					}).updateSecondBtn(R.string.alert_update_apk_next).show();
		}
	}

	/**
	 * 安装软件
	 */
	private void installApk() {
		// The download is read from GetSDCardPath() plus "/BaiduNavi.apk". It is copied under
		// cache/update so that FileProvider, with authority packageName + ".fileprovider", can
		// serve it.
		String saveFileName = SysOSAPI.getInstance().GetSDCardPath()
				+ "/BaiduNavi.apk";
		// the installer reads the app's own copy, through a content URI
		File apkFile = new File(mActivity.getCacheDir(), "update/BaiduNavi.apk");
		StorageUtil.copyFile(saveFileName, apkFile.getPath());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start from this context, and GRANT_READ_URI_PERMISSION lets
		// it open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", apkFile),
				"application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

	/**
	 * Views of the download dialog, created once in startDownload. They stay null until then,
	 * which is why most uses null-check them.
	 */
	private ProgressBar progressBar;
	private TextView downloadText;
	private TextView percentText;
	private CommonDialog downloadDialog;

	private void startDownload() {

		// The dialog and its views are built only on the first download and reused after that. The
		// label starts at "0M/" plus the total size.
		if (downloadDialog == null && mActivity != null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.software_update_layout, null);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			downloadText = (TextView) view.findViewById(R.id.text_download);
			percentText = (TextView) view.findViewById(R.id.text_persent);
			String downloadString = "0M/"
					+ StringUtils.ByteSizeToString(apkInfo.mApkSize);
			downloadText.setText(downloadString);

			downloadDialog = new CommonDialog(mActivity)
					.setTitleText(R.string.alert_download_apk_title)
					.setContent(view)
					.setFirstBtnText(R.string.alert_cancel)
					.setOnFirstBtnClickListener(new CommonDialog.ButtonClickListener() {

						@Override
						public void onClick() {
							// Cancel detaches both listeners first, then pauses the download and
							// discards the partial data.
							VMsgDispatcher.unregisterMsgHandler(msgHandler);
							BNOfflineDataManager.getInstance().deleteObserver(
									offlineDataObserver);
							BNOfflineDataManager.getInstance()
									.pauseAppDataDownLoad();
							BNOfflineDataManager.getInstance().removeAppData();
						}
					});
		}
		if (downloadDialog != null && !downloadDialog.isShowing()) {
			downloadDialog.show();
		}

		// Any earlier download is paused and its data removed before downloading again, so every
		// attempt starts from zero.
		BNOfflineDataManager.getInstance().pauseAppDataDownLoad();
		BNOfflineDataManager.getInstance().removeAppData();
		BNOfflineDataManager.getInstance().downLoadAppData();
	}

	/**
	 * 1秒内连续快速点击累计7次后返回true
	 */
	private boolean countRapidClicks() {
		boolean changingToDebugMode = false;
		long pre = lastClickTime;
		long now = SystemClock.elapsedRealtime();
		long duration = now - pre;
		// A tap within 1000 ms of the previous one increments the count, and a slower tap resets
		// it to 0. The first tap of a streak therefore counts 0, and seven more quick taps reach
		// 7; each gap is measured on its own, not the whole streak.
		if (duration < 1000) {
			clickCount++;
		} else {
			clickCount = 0;
		}
		lastClickTime = now;
		// The running count is toasted from 4 upward. On reaching 7 the count resets to 0 and true
		// is returned.
		if (clickCount > 3) {
			TipTool.onCreateToastDialog(mActivity, "连击:" + clickCount);
		}
		if (clickCount >= 7) {
			clickCount = 0;
			changingToDebugMode = true;
		}
		return changingToDebugMode;
	}

}
