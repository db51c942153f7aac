/*
 * Runs app start-up as a chain of handler messages. After a short delay it picks a storage path,
 * shows the disclaimer, sets up the database and engine, initialises modules and checks offline
 * data, then opens either a first-boot page or the navigation flow. Each step ends by posting the
 * next message to LaunchHandler, which forwards it to handleStateMessage, so the steps run one
 * after another on the handler's thread. Dialogs pause the chain until the user answers.
 * sdcardPath from the first step feeds the engine config, and provinceIds with provinceCount carry
 * the data-check result into the delete thread.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.animation.AnimationFactory;
import com.baidu.navi.init.MapInitializer;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.NaviFlowLauncher;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonDialog.ButtonClickListener;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.SdcardSelectionDialog;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.AudioUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.common.StorageOptions;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.navisdk.util.logic.BNSysSensorManager;
import com.baidu.navisdk.util.statistic.IBNStatisticsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LaunchFragment extends ContentFragment {
	private ViewGroup contentView = null;

	/**
	 * Created in onCreate, before onInitView posts the first message, so every step has a handler
	 * to target.
	 */
	private LaunchHandler handler;
	private String sdcardPath = null;

	/**
	 * Holds up to 36 province ids filled by checkVer. provinceCount[0] says how many entries are
	 * valid, and the delete thread loops over exactly that many.
	 */
	private int[] provinceIds = new int[36];
	private int[] provinceCount = new int[1];
	
	/**
	 * Created lazily when the user confirms data removal, and dismissed in MSG_AFTER_DATA_UPDATE.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new LaunchHandler(this);

		// Geolocation is initialised here, ahead of the engine and module setup that follow later
		// in the message chain.
		BNGeoLocateManager.getInstance().init(this.mContext);
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		contentView = (ViewGroup) inflater.inflate(R.layout.frag_lunch, null);
		// Locks the screen to portrait while the splash is shown.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LogUtil.e("Common", "Time test:Start in Lunch ");
		return contentView;
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}

	@Override
	protected void onInitView() {
		// The 800 ms delay lets the content view appear before storage detection and any dialog
		// start.
		handler.sendEmptyMessageDelayed(MSG_STORAGE_CHOOSE, 800);
	}

	@Override
	protected Map<View, Animation> animationIn(long totalDuration, int fragmentAnimType, boolean curDisplay) {
		return null;
	}

	@Override
	protected Map<View, Animation> animationOut(int fragmentAnimType, boolean isBack) {
		HashMap<View, Animation> animMap = null;
		// Only forward transitions animate the launch cover; a back transition returns null and
		// leaves the cover as it is.
		if (!isBack) {
			Animation alphaAnimation = null;
			// Type 258 fades out over 400 ms; any other type slides left over 300 ms.
			if (fragmentAnimType == 258) {
				alphaAnimation = AnimationFactory.createTimedAnimation(
						mContext, AnimationFactory.ANIM_FADE_OUT, -1L, 400L);
			} else {
				alphaAnimation = AnimationFactory.createTimedAnimation(
						mContext, AnimationFactory.ANIM_LEFT_OUT1, -1L, 300L);

			}
			if (alphaAnimation != null) {
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The cover is hidden only when the animation ends, and then the activity
						// is notified.
						mActivity.getLaunchCoverView().setVisibility(View.GONE);
						mActivity.onLaunchCoverHidden();
					}
				});
				animMap = new HashMap<View, Animation>();
				animMap.put(mActivity.getLaunchCoverView(), alphaAnimation);
			}
		}
		return animMap;
	}

	/**
	 * 移除启动画面
	 * 
	 */
	@Override
	public void onDestroyView() {
		// The splash surface is removed before super.onDestroyView. contentView must be non-null
		// here, which holds once onCreateContentView has run.
		SurfaceView sv = (SurfaceView)contentView.findViewById(R.id.sv_splash);
		contentView.removeView(sv);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		mActivity.handleBackPressed();
		return true;
	}

	private void chooseStoragePath() {
		StorageOptions.determineStorageOptions(mActivity
				.getApplicationContext());
		// These arrays are read only after determineStorageOptions fills them; the same index i in
		// paths, labels and sizes describes the same volume.
		final String[] paths = StorageOptions.paths;
		final String[] labels = StorageOptions.labels;
		final String[] sizes = StorageOptions.sizes;
		// With no storage at all, a dialog with the back key disabled offers a single button that
		// exits the app.
		if (paths.length == 0) {
			MessageDialog messageDialog = new MessageDialog(mActivity);
			messageDialog
					.updateTitle(R.string.alert_notification)
					.setMessage(R.string.alert_no_sdcard)
					.updateFirstBtn(R.string.quit)
					.updateFirstBtnListener(new ButtonClickListener() {
						@Override
						public void onClick() {
							mActivity.exitApp(false);
						}
					}).updateBackKey(false).show();
		} else if (paths.length < 2) {
			// A single volume is used directly. If the test file cannot be written, only a toast
			// shows and no message is posted, so start-up stops here.
			sdcardPath = paths[0];
			if (SDCardUtils.writeTestFileToSdcard(sdcardPath)) {
				Message message = handler.obtainMessage(MSG_POST_STORAGE_CHOOSE);
				handler.sendMessage(message);
			} else {
				TipTool.onCreateToastDialog(mContext,
						R.string.alert_sdcard_cannot_use);
			}
		} else {
			// With two or more volumes, a saved choice skips the dialog when it is still writable.
			// The literal "null" is the default meaning nothing was saved, and an unwritable saved
			// path falls through to the dialog.
			String choosePath = PreferenceHelper.getInstance(
					mActivity.getApplicationContext()).getString(
					"SP_COMMON_CHOOSED_SDCARD_PATH", "null");
			if (!choosePath.equals("null")) {
				sdcardPath = choosePath;
				if (SDCardUtils.writeTestFileToSdcard(sdcardPath)) {
					Message message = handler
							.obtainMessage(MSG_POST_STORAGE_CHOOSE);
					handler.sendMessage(message);
					return;
				}
			}
			// SD卡列表显示属性
			final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < paths.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each row gets a volume caption with its size, a label, and a check flag preset
				// to true where offline data already exists, so several rows can start out
				// checked.
				map.put("volume", ResourceUtils.getString(R.string.sdcard_storage_volume) + sizes[i]);
				map.put("label", labels[i]);
				map.put("check",
						SysOSAPI.getInstance()
								.checkExistsOfflineData(paths[i]) ? Boolean.TRUE
								: Boolean.FALSE);
				data.add(map);
			}
			// SD卡列表对话框
			final SdcardSelectionDialog chooseSDcardDialog = new SdcardSelectionDialog(
					mActivity, data);
			chooseSDcardDialog.show();
			// 列表事件处理
			final ListView mListView = chooseSDcardDialog.getListView();
			chooseSDcardDialog.setConfirmListener(new SdcardSelectionDialog.OnConfirmListener() {
				@Override
				public void onConfirm() {
					int pos = chooseSDcardDialog.getCheckedPosition();
					// pos must be a valid index into paths; with two volumes only 0 or 1 pass, and
					// a negative value toasts that nothing was chosen. A writable pick is saved
					// for the next start and closes the dialog; an unwritable one keeps the dialog
					// open and shows a toast.
					if (pos >= 0 && pos <= paths.length - 1) {
						sdcardPath = paths[pos];
						if (sdcardPath != null
								&& SDCardUtils
										.writeTestFileToSdcard(sdcardPath)) {
							PreferenceHelper
									.getInstance(mActivity.getApplicationContext())
									.putString("SP_COMMON_CHOOSED_SDCARD_PATH",
											sdcardPath);
							Message message = handler
									.obtainMessage(MSG_POST_STORAGE_CHOOSE);
							handler.sendMessage(message);
							chooseSDcardDialog.dismiss();
						} else {
							TipTool.onCreateToastDialog(mContext,
									R.string.alert_sdcard_cannot_use);
						}
					} else {
						TipTool.onCreateToastDialog(mContext,
								R.string.alert_sdcard_no_choose);
					}
				}
			});
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							int size = data.size();
							// Makes the list single-choice: clicking row 1 of three sets the check
							// flags to false, true, false, then records the position and refreshes
							// the list.
							for(int i = 0; i < size; i++) {
								if(i == position) {
									data.get(i).put("check", Boolean.TRUE);
								} else {
									data.get(i).put("check", Boolean.FALSE);
								}
							}
							chooseSDcardDialog.resetCheckedCount();
							chooseSDcardDialog.setCheckedPosition(position);
							((BaseAdapter) mListView.getAdapter())
									.notifyDataSetChanged();
						}
					});
		}
	}

	/**
	 * 显示免责声明。
	 * 
	 */
	public void showDisclaimer() {
		// Defaults to true, so the disclaimer keeps showing until the user accepts with the
		// checkbox ticked.
		boolean naviFlag = PreferenceHelper.getInstance(
				mActivity.getApplicationContext()).getBoolean(
				"NAVI_SHOW_DISCLAIMER", true);
		if (naviFlag) {
			View layout = null;
			// The landscape layout needs explicit scrolling on its text view.
			if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				layout = View.inflate(mContext, R.layout.carmode_nav_disclaimer, null);
				TextView textView = (TextView) layout.findViewById(R.id.TextView02);
				textView.setMovementMethod(new ScrollingMovementMethod());
			} else {
				layout = View.inflate(mContext, R.layout.nav_disclaimer, null);
			}
			final CheckBox checkbox = (CheckBox) layout.findViewById(R.id.nav_disclaimer_checkbox);

			// While the activity is finishing, no dialog is shown and no message is posted, so the
			// chain ends here.
			if (!mActivity.isFinishing()) {
				new MessageDialog(mActivity)
				.updateContent(layout)
				.updateTitle(R.string.alert_disclaimer)
				.updateBackKey(false)
				.highlightSecondBtnText()
				.updateSecondBtn(R.string.alert_disclaimer_accept)
				.updateFirstBtnListener(new ButtonClickListener() {
					@Override
					public void onClick() {
						mActivity.exitApp(false);
					}
				}).updateFirstBtn(R.string.alert_disclaimer_reject)
				.updateSecondBtnListener(new ButtonClickListener() {
					@Override
					public void onClick() {
						// A ticked box stores false so the disclaimer is not shown again; an
						// unticked box stores true. Both continue to the engine step.
						if(checkbox.isChecked()) {
							PreferenceHelper
							.getInstance(mContext)
							.putBoolean(
									"NAVI_SHOW_DISCLAIMER", false);
						} else {
							PreferenceHelper
							.getInstance(mContext)
							.putBoolean(
									"NAVI_SHOW_DISCLAIMER", true);
						}
						Message message = handler.obtainMessage(MSG_POST_AGREE_DISCLAIMER);
						handler.sendMessage(message);
					}
				}).show();
			}
		} else {
			Message message = handler.obtainMessage(MSG_POST_AGREE_DISCLAIMER);
			handler.sendMessage(message);
		}
	}

	/***************************************************************
	 * Handler
	 ***************************************************************/

	private static final int MSG_STORAGE_CHOOSE = -1;
	/**
	 * The internal steps use negative ids. MSG_POST_ENGINE_INIT is read as the engine's result,
	 * with arg1 0 meaning success.
	 */
	private static final int MSG_POST_STORAGE_CHOOSE = -2;
	private static final int MSG_POST_AGREE_DISCLAIMER = -3;
	private static final int MSG_AFTER_ENGINE_INIT = -4;
	private static final int MSG_AFTER_DATA_UPDATE = -5;
	private static final int MSG_ENGINE_INIT_FAILED = -6;
	// 引擎初始化结果消息
	private static final int MSG_POST_ENGINE_INIT = 1301;

	/**
	 * Holds the fragment and forwards every message unchanged to handleStateMessage.
	 */
	private static class LaunchHandler extends Handler {
		private final LaunchFragment fragment;

		private LaunchHandler(LaunchFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			fragment.handleStateMessage(msg);
		}
	}

	private void handleStateMessage(Message msg) {
		switch (msg.what) {

		// 选择SD卡
		case MSG_STORAGE_CHOOSE:
			chooseStoragePath();
			break;

		// 显示免责声明
		case MSG_POST_STORAGE_CHOOSE:
			showDisclaimer();
			break;

		// 同意免责声明
		case MSG_POST_AGREE_DISCLAIMER: {
			// 数据库与sd卡路径设置
			DBManager.init(getContext());
			// The database and storage path are set before the engine config is built, and the
			// config reuses sdcardPath.
			SysOSAPI.getInstance().initSDcardPath(sdcardPath);

			EngineCommonConfig engineCommonConfig = new EngineCommonConfig();
			// All four network modes are set to 0.
			engineCommonConfig.mSearchNetMode = 0;
			engineCommonConfig.mGuidanceNetMode = 0;
			engineCommonConfig.mMapEngineNetMode = 0;
			engineCommonConfig.mOtherEngineNetMode = 0;

			engineCommonConfig.mStrProductName = "baidu-navi";
			engineCommonConfig.mStrPath = SysOSAPI.getInstance()
					.GetModuleFileName() + "/";

			engineCommonConfig.mRootPath = sdcardPath;
			// For example, sdcardPath "/sdcard" gives root "/sdcard" and app folder
			// "/sdcard/BaiduNavi/".
			engineCommonConfig.mStrAppFolderName = sdcardPath + "/BaiduNavi/";

			// Statistics are recorded before engine init begins. The handler is passed in so the
			// result comes back as a message.
			recordMultiSdcardStatistics();
			// 应用程序同意免责声明后，调用初始化Engine，如果未同意已免责声明，则程序退出
			BNaviEngineManager.getInstance().initEngine(engineCommonConfig, this.handler);
		}
			break;

		// 引擎初始化完毕
		case MSG_POST_ENGINE_INIT:
			// arg1 0 continues start-up and any other value shows the failure dialog; both paths
			// post another message instead of calling directly.
			if (msg.arg1 == 0) {// 引擎初始化成功
				Message message = handler.obtainMessage(MSG_AFTER_ENGINE_INIT);
				handler.sendMessage(message);
			} else {
				Message message = handler.obtainMessage(MSG_ENGINE_INIT_FAILED);
				handler.sendMessage(message);
			}
			break;

		case MSG_ENGINE_INIT_FAILED:
			TextView content = new TextView(mActivity);
			content.setText(R.string.alert_engine_init_failed);
			content.setTextColor(0xff3f484b);
			content.setTextSize(18.0f);
			// The dialog's only button exits the app.
			CommonDialog commonDialog = new CommonDialog(mActivity);
			commonDialog
					.setTitleText(R.string.alert_notification)
					.setContent(content)
					.setFirstBtnText(R.string.alert_confirm)
					.setOnFirstBtnClickListener(
							new CommonDialog.ButtonClickListener() {

								@Override
								public void onClick() {
									mActivity.exitApp(false);
								}
							}).show();
			break;

		// 在引擎初始化之后，其他模块初始化之前，引擎不能访问网络，不能新版本信息
		case MSG_AFTER_ENGINE_INIT:
			LogUtil.e("Common", "Time test:after engine init");
			// Stops the chain once the activity is gone, because every later step uses mActivity.
			if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
				return;
			}
			
			BNPoiSearcher.getInstance().setNetMode(
					BNSettingManager.getPrefSearchMode());

			// Setup audio
			AudioUtils.init();

			// Start module alone and init
			boolean checkNewData = PreferenceHelper.getInstance(mActivity.getBaseContext())
					.getBoolean("NAVI_AUTO_CHECK_NEW_DATA", true);
			BNaviModuleManager.setup(checkNewData);
			
			// 刷新地理位置城市信息
			GeoLocateModel.getInstance().asyncGetCurrentDistricts();
			MapInitializer.getInstance().init(mActivity);
			// Setup sensor manager
			BNSysSensorManager.getInstance().initSensor(mContext);

			// 设置统计监听
			// Setup statistics
			setupStatisticsListener();

			// 设置在第一次切换到地图界面时，需要播放动画;
			mActivity.setMapEnterAnimationNeeded();
			// 把地图mask设置为不显示
			mActivity.hideMapMask();
			LogUtil.e("Common",
					"Time test:after map init");

			LogUtil.e("Common", "Time test:after map mask init");

			// 数据库检测
			provinceCount[0] = 0;
			BNOfflineDataManager.getInstance().checkVer(provinceIds,
					provinceCount);
			LogUtil.e("Common", "MSG_AFTER_ENGINE_INIT checkVer");
			// 数据库检测
			if (provinceCount[0] > 0) {
				confirmDataUpdate();
			} else {
				Message dataUpdateMsg = Message.obtain(handler,
						MSG_AFTER_DATA_UPDATE, 0, 0,
						null);
				dataUpdateMsg.sendToTarget();
			}
			// Runs right after either branch is dispatched, so it does not wait for the user's
			// answer to the data dialog.
			BNVoiceCommandController.getInstance().init();

			break;

		case MSG_AFTER_DATA_UPDATE: {
			// Closes the loading dialog shown while old province data was being deleted, when that
			// path was taken.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			PreferenceHelper pref = PreferenceHelper.getInstance(mActivity.getApplicationContext());
			// The key includes the version name, so each new version gets first-boot handling
			// exactly once.
			String verKey = "SP_KEY_FIRST_BOOT_" + PackageUtil.getVersionName();
			boolean isFirstBoot = pref.getBoolean(verKey, true);
			// On first boot the flag is cleared, automatic data update is enabled and fragment 263
			// is shown; the break skips the launcher.
			if (isFirstBoot) {
				pref.putBoolean(verKey, false);
				BNSettingManager.setAutoUpdateNewData(true);
				mNaviFragmentManager.showFragment(263, null);
				break;
			}
			new NaviFlowLauncher(mActivity, mNaviFragmentManager).launch();
		}
			break;

		default:
			break;
		}
	}
	
	private void confirmDataUpdate() {
		// Returns when the activity is missing or finishing, and in that case
		// MSG_AFTER_DATA_UPDATE is never posted.
		if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
		// Exceptions while building or showing the dialog are swallowed.
		try {
			MessageDialog dialog = new MessageDialog(mActivity);
	        dialog.updateTitle(R.string.alert_title_update_data)
	                .setMessage(ResourceUtils.getString(R.string.alert_province_data_updated))
	                .updateBackKey(false)
	                .updateFirstBtn(R.string.alert_confirm)
	                .highlightFirstBtnText()
	                .updateFirstBtnListener(new CommonDialog.ButtonClickListener() {
	
	                    @Override
	                    public void onClick() {
	                        // The loading dialog is created once and reused.
	                        if (loadingDialog == null) {
	                            loadingDialog = new LoadingDialog(mActivity)
	                                    .setTipText(ResourceUtils.getString(R.string.wait_for_del_old_data));
	                        }
	                        if (loadingDialog != null && !loadingDialog.isShowing()) {
	                            loadingDialog.show();
	                        }
	                        // Deletion runs off the main thread. After removing provinceIds[0]
	                        // through provinceIds[count-1], it posts MSG_AFTER_DATA_UPDATE so the
	                        // remaining steps run back on the handler.
	                        new Thread(getClass().getSimpleName()) {
	                            @Override
	                            public void run() {
	                                for (int i = 0; i < provinceCount[0]; i++) {
	                                    BNOfflineDataManager.getInstance().removeProvinceData(provinceIds[i]);
	                                }
	                                // 删除完后发送消息，执行后处理
	                                Message msg = Message.obtain(
	                                        handler, MSG_AFTER_DATA_UPDATE, 0, 0, null);
	                                msg.sendToTarget();
	                            }
	                        }.start();
	                    }
	                })
	                .updateSecondBtn(R.string.alert_quit)
	                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
	
	                    @Override
	                    public void onClick() {
	                        // Quitting here passes true to exitApp, while the other exit paths in
	                        // this class pass false.
	                        mActivity.exitApp(true);
	                    }
	                })
	        		.show();
		} catch (Exception e) {
		}
    }


	/***************************************************************
	 * 数据统计相关方法
	 ***************************************************************/
	private void recordMultiSdcardStatistics() {
		long lastTime = PreferenceHelper.getInstance(
				mActivity.getApplicationContext()).getLong(
				"KEY_STATISTICS_MULTI_SDCARD", 0);
		// Converts to whole days since the epoch by dividing by 86,400,000; for example,
		// 172,800,000 ms gives day 2.
		long currentTime = System.currentTimeMillis() / (24 * 60 * 60 * 1000);

		// lastTime defaults to 0, so the first call always passes; after that this runs at most
		// once per day, and the day is stored only when two or more volumes exist.
		if (currentTime - lastTime >= 1) {
			if (StorageOptions.paths != null
					&& StorageOptions.paths.length >= 2) {
				if (sdcardPath.equals(StorageOptions.paths[0])) {
				}
				PreferenceHelper.getInstance(mActivity.getApplicationContext())
						.putLong("KEY_STATISTICS_MULTI_SDCARD", currentTime);
			}
		}

	}

	private void setupStatisticsListener() {
		// Forwards all four statistics callbacks unchanged to StatisticManager.
		BNStatisticsManager.getInstance().setStatisticsListener(
				new IBNStatisticsListener() {

					@Override
					public void onEventStart(Context context, String event,
							String attribute) {
						StatisticManager
								.onEventStart(context, event, attribute);
					}

					@Override
					public void onEventEnd(Context context, String event,
							String attribute) {
						StatisticManager.onEventEnd(context, event, attribute);
					}

					@Override
					public void onEventDuration(Context context, String event,
							String attribute, int duration) {
						StatisticManager.onEventDuration(context, event,
								attribute, duration);
					}

					@Override
					public void onEvent(Context context, String event,
							String attribute) {
						StatisticManager.onEvent(context, event, attribute);
					}
				});
	}
}
