/*
 * Shows a map screen where the user either picks a road link under a fixed center marker and
 * submits an avoid reason (action 7), or views a stored report at a given point (action 8). The
 * constructor reads the action, report type, name and coordinates from the bundle, inflates a
 * car-mode or normal layout, binds the views and attaches a map control panel. In add mode, the
 * marker's screen point is turned into a geo point after the first layout and after every map
 * render end. A background thread then asks the native road control to select the link there and
 * hands the road name to a handler that sets the title text. onResume and onPause add and remove a
 * map observer that routes gesture, render, zoom and compass events back into this class.
 */
package com.baidu.navisdk.ui.ugc.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.jni.nativeif.JNIUgcRoadControl;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNBaseDialog;
import com.baidu.navisdk.ui.widget.BNMapControlPanel;
import com.baidu.navisdk.ui.widget.BNMapTitleBar;
import com.baidu.navisdk.ui.widget.BNMessageDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.map.MapAnimation;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import java.util.concurrent.atomic.AtomicInteger;

public class UgcPickLinkOnMapView implements View.OnClickListener {

	private static final String TAG = "RoutePlan";
	private MapGLSurfaceView mNMapView;
	private Activity mActivity = null;
	private Bundle mShowBundle;
	private RelativeLayout mBgView;
	private ViewGroup mViewGroup = null;
	private BNMapTitleBar mTitleBar;
	private ImageView mCenterPointView;
	private TextView mRoadNameTV;
	private TextView mDescTV;
	private View iv_h_divider_1;
	private LinearLayout ugc_yaw_InvalidRoad;
	private ImageView mInvalidRoadView;
	private LinearLayout ugc_yaw_NarrowRoad;
	private ImageView mNarrowRoadView;
	private ImageView ugc_yaw_InvalidRoad_iv_select;
	private ImageView ugc_yaw_NarrowRoad_iv_select;
	/**
	 * 0 means no reason is chosen, and the save button refuses to submit while it is 0; the two
	 * reason toggles set it and are mutually exclusive.
	 */
	private int ugcType = 0; // ugcType== 1: 路不通 ugcType== 2: 不好走
	private TextView mSaveTV;
	private Context mContext;
	private ImageView ugc_yaw_title_im;
	private LinearLayout ugc_yaw_inner_panel;
	private LinearLayout ugc_detail_inner_panel;
	private ImageView ugc_detail_type_im;
	private TextView ugc_detail_type_tv;
	private TextView ugc_detail_type_name;
	/**
	 * Read from "select_point_action", defaulting to -1: 7 is the add flow and 8 is the view flow,
	 * and any other value leaves both panels as the layout defines them.
	 */
	private int ugcBAction;
	private int ugcBFrom;
	private int ugcBType;
	private String ugcBName;
	/**
	 * Stay -1 when the bundle lacks the keys; they are only used in onResume for action 8 to build
	 * the point the map jumps to.
	 */
	private int ugcBX = -1;
	private int ugcBY = -1;
	private static final int MAP_SCALE_DEFAULT = 14;
	private boolean isCarMode = false;
	private static final int UGC_SET_ROADNAME = 1;
	private boolean mShowTwoBtn = true;// true：是否显示普通底部移图层的两种状态的mapbtn
	private boolean mAddMapCtrlPanel = true;// 是否添加底部移图层的mapbtn
	/**
	 * 80 dp in pixels, added to the marker's x in car mode; at density 2 this is 160 px.
	 */
	private int mCarModeHomeSideBarWidth = 0;
	/**
	 * Makes the one-shot layout listener in setupViews run setupCenterView only once.
	 */
	private boolean mHasInitCenterView = false;
	/**
	 * Written by the worker thread in selectLinkAndSetRoadName and read by the save button on the
	 * UI thread, so it is volatile; it reflects the last selection that ran, not the last one
	 * requested.
	 */
	private volatile boolean mIsSelectLinkSuc = false;
	/**
	 * Serialises the native selectLink calls, so only one worker thread talks to the native road
	 * control at a time.
	 */
	private final Object mSelectLinkLock = new Object();
	/**
	 * Each request takes the next number; a worker that gets the lock after a newer request was
	 * made returns at once. Example: requests 3, 4 and 5 are pending while 2 holds the lock;
	 * workers 3 and 4 see 5 and skip, so only 5 calls native.
	 */
	private final AtomicInteger mSelectLinkSeq = new AtomicInteger(0);
	private BNMapControlPanel mMapControlPanel;
	/**
	 * Screen x and y of the marker tip (bottom centre), filled by setupCenterView; until then both
	 * are 0, and render events convert that point.
	 */
	private int[] mCenterPointLocation;
	/**
	 * Bound to the main looper; used only for the one-second retry in setupCenterView.
	 */
	private Handler mHandler;
	private DistrictInfo mDistrict;
	private boolean mFirstItsOn = false;
	/**
	 * Bound to the looper of the thread that constructs this object; it unpacks the road name from
	 * the message's Bundle and ignores the message if the title view is missing.
	 */
	private Handler mHander = new Handler() { // 在主线程更新选中道路的名称
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UGC_SET_ROADNAME: {
				String roadName = ((Bundle) msg.obj).getString(
						"UGC_SET_ROADNAME");
				LogUtil.e("RoutePlan", " selectLinkAndSetRoadName UGC_SET_ROADNAME  roadName " + roadName);
				if (mRoadNameTV != null) {
					mRoadNameTV.setText(roadName);
				}
			}
				break;
			}
		};
	};
	
	/**
	 * Registered so the panel has a location listener; a click does nothing extra here.
	 */
	private BNMapControlPanel.ILocationBtnClickListener mLocationBtnClickListener = new BNMapControlPanel.ILocationBtnClickListener() {

		@Override
		public void onClick(int curLocMode) {
		}
	};

	private UgcPickLinkOnMapViewCallback mUgcPickLinkOnMapViewCallback;

	/**
	 * 设置“ITS路况”按钮监听
	 */
	public BNMapControlPanel.IItsClickListener mItsClickListener = new BNMapControlPanel.IItsClickListener() {

		@Override
		public void onClickIts() {
			// Captures the first-use flag before any change, because it is cleared below when
			// traffic is switched on.
			mFirstItsOn = BNSettingManager.isFirstItsOn();
			GeoPoint center = BNMapController.getInstance().getGeoPosByScreenPos(
					ScreenUtil.getInstance().getWidthPixels() / 2, ScreenUtil.getInstance().getHeightPixels() / 2);
			// The district is looked up only when the offline check passes; otherwise mDistrict
			// keeps whatever value it had, possibly null, and the support check below is skipped.
			if (center != null && BNOfflineDataManager.getInstance().isProvinceDataDownload(0)) {
				mDistrict = BNPoiSearcher.getInstance().getDistrictByPoint(center, 0);
			}

			// Either the shared panel flag or the stored setting counts as "on", and both are
			// cleared together so the next click switches traffic on again.
			if (BNMapControlPanel.mIsItsOpen || BNSettingManager.isRoadCondOnOrOff()) {
				BNMapController.getInstance().showTrafficMap(false);
				BNSettingManager.setRoadCondOnOff(false);
				BNMapControlPanel.mIsItsOpen = false;
			} else {
				// When this preference is false (its default is true), the click does nothing
				// while traffic is off.
				if (PreferenceHelper.getInstance(mContext).getBoolean("NAVI_REAL_HISTORY_ITS", true)) {

					if (mFirstItsOn) {
						BNSettingManager.setFirstItsOn(false);
					}

					if (NetworkUtils.isNetworkAvailable(mContext)) {
						BNMapController.getInstance().switchITSMode(true);
						BNMapController.getInstance().showTrafficMap(true);
						BNSettingManager.setRoadCondOnOff(true);
						BNMapControlPanel.mIsItsOpen = true;

						// A known district whose id fails the road-condition check gets the
						// missing-data toast; an unknown district gets the normal "on" toast.
						if (mDistrict != null && !BNMapController.getInstance().checkRoadConditionSupport(mDistrict.mId)) {
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_its_online_missing_data));
						} else {
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_its_online_is_on));
						}

					} else {
						// Without network, traffic stays off and the dialog explains it; the flag
						// is reset so the panel does not show traffic as open.
						showItsSettingDialog();
						BNMapControlPanel.mIsItsOpen = false;
					}



				}
			}
		}



	};


    /**
     * “ITS设置”有弹出框时的对话框
     */
    private BNMessageDialog mItsSettingAlertDialog;
    
    /**
     * Builds the dialog lazily and reuses it until its button is pressed; the button dismisses it
     * and clears the field, so the next call builds a new one.
     */
    private void showItsSettingDialog() {
        if (mItsSettingAlertDialog == null) {
            mItsSettingAlertDialog = new BNMessageDialog(mActivity);
            mItsSettingAlertDialog.setTitleText(BNStyleManager.getString(R.string.alert_notification));
            mItsSettingAlertDialog.setMessage(BNStyleManager.getString(R.string.its_switch_to_history));
            mItsSettingAlertDialog.setFirstBtnText(BNStyleManager.getString(R.string.alert_know));
            mItsSettingAlertDialog.setOnFirstBtnClickListener(new BNBaseDialog.OnNaviClickListener() {

                @Override
                public void onClick() {
                    if (mActivity != null && mItsSettingAlertDialog != null) {
                        mItsSettingAlertDialog.dismiss();
                        mItsSettingAlertDialog = null;
                    }
                }
            });
        }
        mItsSettingAlertDialog.show();
    }


	/**
	 * Implemented by the host to leave this screen; it is called on back, on the title bar's left
	 * button and after a successful save.
	 */
	public interface UgcPickLinkOnMapViewCallback {
		void onUgcJumpBack();
	}

	/**
	 * Order matters: the bundle is read before setupViews, which branches on the action and type,
	 * and findViews must run before setupViews and the panel. If inflation returns null, every
	 * later step is skipped and getParentView returns null.
	 */
	public UgcPickLinkOnMapView(Bundle Instance, Activity activity, MapGLSurfaceView nMapView,
			UgcPickLinkOnMapViewCallback ugcPickLinkOnMapViewCallback) {
		// Car mode is whatever is not map mode; it picks the layout, hides the title bar and
		// shifts the marker x in setupCenterView.
		isCarMode = !BNSettingManager.isUsingMapMode();
		this.mActivity = activity;
		mContext = mActivity.getApplicationContext();
		this.mShowBundle = Instance;
		mUgcPickLinkOnMapViewCallback = ugcPickLinkOnMapViewCallback;
		mHandler = new Handler(Looper.getMainLooper());
		mViewGroup = (ViewGroup) JarUtils.inflate(mActivity, isCarMode ? R.layout.carmode_frag_ugc_pick_link_on_map : R.layout.nsdk_layout_ugc_pick_link_on_map, null);
		this.mNMapView = nMapView;
		if (mViewGroup != null) {

			if (mShowBundle != null) {
				ugcBAction = mShowBundle.getInt("select_point_action", -1);
				ugcBFrom = mShowBundle.getInt("from_Fragment", -1);
				ugcBType = mShowBundle.getInt(
						"UGC_MAP_POINT_TYPE", -1);
				ugcBName = "";
				// Bundle.getString returns null when the key is absent, so the empty default above
				// is overwritten and the detail name may be shown as null text.
				ugcBName =mShowBundle
						.getString("UGC_MAP_ROAD_NAME");
				
				ugcBX = mShowBundle.getInt("UGC_MAP_POINT_X", -1);
				ugcBY = mShowBundle.getInt("UGC_MAP_POINT_Y", -1);
			}

			mTitleBar = (BNMapTitleBar) mViewGroup.findViewById(R.id.title_bar);
			if (isCarMode) {
				mTitleBar.setVisibility(View.GONE);
			}
			mCarModeHomeSideBarWidth = ScreenUtil.getInstance().dip2px(80);
			mCenterPointLocation = new int[2];

			findViews();
			setupViews();
			// Both flags true, so a panel with two buttons is always built here and made visible.
			loadMapCtrlPanel(mViewGroup, true, true);
			
			mBgView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets a layer mode for action 8 or 7; any other action leaves the current layer mode
	 * unchanged.
	 */
	public void onInitMap() {

		LogUtil.e(TAG, "ugcpopup onInitMap===  ugcBAction " + ugcBAction);
		if (ugcBAction == 8) {
            BNMapController.getInstance().setLayerMode(10);
		}else if (ugcBAction == 7) {
			 BNMapController.getInstance().setLayerMode(12);
		}
	}

	/**
	 * 获取view
	 */
	public View getParentView() {
		return mViewGroup;
	}

	/**
	 * 处理view的操作
	 */
	public void onInitView() {
	}

	public void onUpdateOrientation(int mOrientation) {

	}

	
	/**
	 * Creates a new panel object on every call while mAddMapCtrlPanel is true, styles it for day,
	 * refreshes it and attaches the ITS and location listeners; with a null view or context
	 * nothing happens.
	 */
	public void reloadMapControlPanel(View parentView) {
		if (parentView != null && mContext != null) {
			if (mAddMapCtrlPanel) {
				mMapControlPanel = new BNMapControlPanel(mContext, parentView, mShowTwoBtn);
				mMapControlPanel.onUpdateStyle(true);
				mMapControlPanel.updateView();
				mMapControlPanel.setItsClickListener(mItsClickListener);
				mMapControlPanel.setLocationBtnClickListener(mLocationBtnClickListener);
				
			}
		}
	}
	
	/**
	 * Stores the flags before reloading, because reloadMapControlPanel reads both of them.
	 */
	public void loadMapCtrlPanel(View parentView, boolean twoBtn, boolean mapDialogOrNot) {
		mShowTwoBtn = twoBtn;
		mAddMapCtrlPanel = mapDialogOrNot;
		reloadMapControlPanel(parentView);
		if (mMapControlPanel != null) {
			mMapControlPanel.setVisible(true);
		}
	}

	/**
	 * Needs mViewGroup to be inflated; a view id missing from the chosen layout leaves its field
	 * null.
	 */
	public void findViews() {
		mBgView = (RelativeLayout) mViewGroup.findViewById(R.id.mapview_frame);
		mCenterPointView = (ImageView) mViewGroup.findViewById(R.id.center_point);
		mRoadNameTV = (TextView) mViewGroup.findViewById(R.id.ugc_yaw_title_tx);
		mDescTV = (TextView) mViewGroup.findViewById(R.id.ugc_yaw_title_desc);
		iv_h_divider_1 = mViewGroup.findViewById(R.id.iv_h_divider_1);
		ugc_yaw_InvalidRoad = (LinearLayout) mViewGroup.findViewById(R.id.ugc_yaw_InvalidRoad);
		ugc_yaw_NarrowRoad = (LinearLayout) mViewGroup.findViewById(R.id.ugc_yaw_NarrowRoad);
		mInvalidRoadView = (ImageView) mViewGroup.findViewById(R.id.ugc_yaw_InvalidRoad_iv);
		mNarrowRoadView = (ImageView) mViewGroup.findViewById(R.id.ugc_yaw_NarrowRoad_iv);
		ugc_yaw_InvalidRoad_iv_select = (ImageView) mViewGroup.findViewById(R.id.ugc_yaw_InvalidRoad_iv_select);
		ugc_yaw_NarrowRoad_iv_select = (ImageView) mViewGroup.findViewById(R.id.ugc_yaw_NarrowRoad_iv_select);
		mSaveTV = (TextView) mViewGroup.findViewById(R.id.ugc_commit);
		ugc_yaw_title_im = (ImageView) mViewGroup.findViewById(R.id.ugc_yaw_title_im);
		ugc_yaw_inner_panel = (LinearLayout) mViewGroup.findViewById(R.id.ugc_yaw_inner_panel);
		ugc_detail_inner_panel = (LinearLayout) mViewGroup.findViewById(R.id.ugc_detail_inner_panel);
		ugc_detail_type_im = (ImageView) mViewGroup.findViewById(R.id.ugc_detail_type_im);
		ugc_detail_type_tv = (TextView) mViewGroup.findViewById(R.id.ugc_detail_type_tv);
		ugc_detail_type_name = (TextView) mViewGroup.findViewById(R.id.ugc_detail_type_name);
	}

	/**
	 * Wires the back button, the save action and the two reason toggles, sets zoom, then shows the
	 * add or detail panel for the action.
	 */
	public void setupViews() {
		mTitleBar.setLeftOnClickedListener(this);
		mSaveTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap within the utility's short window is dropped, so one save cannot
				// submit twice.
				if (ForbidDaulClickUtils.isFastDoubleClick()) {
					return; // 处理重复点击事件
				}

				switch (ugcBAction) {
				case 7: // 添加道路
					LogUtil.e("Map", "ugc====================add");

					if (ugcType == 0) {
						TipTool.onCreateToastDialog(mContext,"请先选择躲避原因");
						return;
					}

					// The native add takes only the reason, so it relies on the link the last
					// selectLink call chose; without a successful selection the failure toast is
					// shown and nothing is sent.
					if(mIsSelectLinkSuc){
						final JNIUgcRoadControl jniUgcRoadControl = JNIUgcRoadControl.sInstance;
						boolean ret = jniUgcRoadControl.add(ugcType);
						LogUtil.e("Map", "ugc======tance.add  ret "+ ret + "  mIsSelectLinkSuc " + mIsSelectLinkSuc);
						// Only a successful add counts the event, shows the saved toast and leaves
						// the screen; a failed add keeps the user here to retry.
						if (ret) {
							BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410381", "410381");
							TipTool.onCreateToastDialog(mContext,
									JarUtils.getResources().getString(R.string.nsdk_string_rg_ugc_road_save_toast));
							if(mUgcPickLinkOnMapViewCallback != null){
								mUgcPickLinkOnMapViewCallback.onUgcJumpBack();
							}
						}else{
							TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_ugc_add_fail));
						}
					}else{
						TipTool.onCreateToastDialog(mContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_ugc_add_fail));
					}
					

					break;

				default:
					break;
				}
			}
		});

		// Tapping this toggle hides the other one's check mark. Tapping it again clears the
		// choice: tap here gives 1, tap narrow gives 2, and a second tap on narrow gives 0.
		mInvalidRoadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ugc_yaw_NarrowRoad_iv_select != null) {
					ugc_yaw_NarrowRoad_iv_select.setVisibility(View.INVISIBLE);
				}
				if (ugc_yaw_InvalidRoad_iv_select != null) {
					if (ugc_yaw_InvalidRoad_iv_select.getVisibility() == View.INVISIBLE) {
						ugc_yaw_InvalidRoad_iv_select.setVisibility(View.VISIBLE);
						ugcType = 1;
					} else {
						ugc_yaw_InvalidRoad_iv_select.setVisibility(View.INVISIBLE);
						ugcType = 0; // reset
					}
				}
			}
		});

		// Mirrors the invalid-road toggle and sets 2 instead of 1.
		mNarrowRoadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ugc_yaw_InvalidRoad_iv_select != null) {
					ugc_yaw_InvalidRoad_iv_select.setVisibility(View.INVISIBLE);
				}
				if (ugc_yaw_NarrowRoad_iv_select != null) {
					if (ugc_yaw_NarrowRoad_iv_select.getVisibility() == View.INVISIBLE) {
						ugc_yaw_NarrowRoad_iv_select.setVisibility(View.VISIBLE);
						ugcType = 2;
					} else {
						ugc_yaw_NarrowRoad_iv_select.setVisibility(View.INVISIBLE);
						ugcType = 0; // reset
					}
				}
			}
		});
		// Runs before the panels switch, so both flows start at map level 17.
		initMapStatus();
		// Mirrors the action only for 7 and 8; any other action stays 0 and skips both branches
		// below.
		int whichtoSeeDetail = 0;
		switch (ugcBAction) {
		case 7:
			whichtoSeeDetail = 7; // add
			break;
		case 8:
			whichtoSeeDetail = 8; // check
			break;
		default:
			break;
		}

		if (whichtoSeeDetail == 8) {
			ugc_detail_inner_panel.setVisibility(View.VISIBLE);
			ugc_yaw_inner_panel.setVisibility(View.GONE);
			mCenterPointView.setVisibility(View.GONE);
			// Only types 1, 2, 4 and 4096 set an icon and label; any other type keeps the layout's
			// defaults.
			if (ugcBType == 1) {
				ugc_detail_type_im.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_ugc_manager_invalid_road));
				ugc_detail_type_tv.setText("路不通");
			} else if (ugcBType == 2) {
				ugc_detail_type_im.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_ugc_manager_narrow_road));
				ugc_detail_type_tv.setText("不好走");
			} else if (ugcBType == 4) {
				ugc_detail_type_im.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_ugc_manager_forbid));
				ugc_detail_type_tv.setText("交规限制");
			} else if (ugcBType == 4096) {
				ugc_detail_type_im.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_ugc_manager_other));
				ugc_detail_type_tv.setText("其他");
			}

			ugc_detail_type_name.setText(ugcBName);
		} else if (whichtoSeeDetail == 7) {
			ugc_detail_inner_panel.setVisibility(View.GONE);
			ugc_yaw_inner_panel.setVisibility(View.VISIBLE);
			mCenterPointView.setVisibility(View.VISIBLE);
		}

		// The marker has no position or size before layout, so the first road lookup waits for the
		// first global layout, and the listener removes itself after running once.
		if(whichtoSeeDetail == 7){
			mCenterPointView.getViewTreeObserver().addOnGlobalLayoutListener(//
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							if (!mHasInitCenterView) {
								mHasInitCenterView = true;
								setupCenterView();//刚进入界面的时候更新当前道路名
								mCenterPointView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						}
					});
		}
	}

		/**
		 * Normal mode passes isDayStyle only to the title bar and takes every other resource from
		 * the style manager. Car mode always loads the night check marks and row backgrounds
		 * straight from the jar resources, whatever isDayStyle is.
		 */
		public void onUpdateStyle(boolean isDayStyle) {
		if(!isCarMode) {
			mTitleBar.onUpdateStyle(isDayStyle);

			if (ugc_yaw_title_im != null) {
				ugc_yaw_title_im.setImageDrawable(BNStyleManager
						.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_poi));
			}

			if (mRoadNameTV != null) {
				mRoadNameTV.setTextColor(BNStyleManager
						.getColor(R.color.poi_name));
			}

			if (mDescTV != null) {
				mDescTV.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_park_detail_sub_title));
			}

			if (iv_h_divider_1 != null) {
				iv_h_divider_1.setBackgroundColor(BNStyleManager
						.getColor(R.color.nsdk_rg_common_line));
			}

			if (mInvalidRoadView != null) {
				mInvalidRoadView
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_invalid_road));
			}
			if (mNarrowRoadView != null) {
				mNarrowRoadView
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_narrow_road));
			}

			if (ugc_yaw_inner_panel != null) {
				ugc_yaw_inner_panel.setBackgroundColor(BNStyleManager
						.getColor(R.color.common_list_bg_color));
			}

			if (ugc_detail_inner_panel != null) {
				ugc_detail_inner_panel.setBackgroundColor(BNStyleManager
						.getColor(R.color.common_list_bg_color));
			}

			if (ugc_yaw_InvalidRoad != null) {
				// 边界背景样式，包括背景颜色
				ugc_yaw_InvalidRoad
						.setBackgroundDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));
				// Assumes the second child of each reason row is a TextView; a layout whose rows
				// differ would fail this cast.
				TextView textView = ((TextView) ugc_yaw_InvalidRoad
						.getChildAt(1));
				textView.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_menu_text_color));
			}

			if (ugc_yaw_NarrowRoad != null) {
				// 边界背景样式，包括背景颜色
				ugc_yaw_NarrowRoad
						.setBackgroundDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector));

				TextView textView = ((TextView) ugc_yaw_NarrowRoad
						.getChildAt(1));

				textView.setTextColor(BNStyleManager
						.getColor(R.color.nsdk_rg_menu_text_color));
			}

			if (ugc_yaw_InvalidRoad_iv_select != null) {
				ugc_yaw_InvalidRoad_iv_select
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_select_ic));
			}

			if (ugc_yaw_NarrowRoad_iv_select != null) {
				ugc_yaw_NarrowRoad_iv_select
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_select_ic));
			}

			if (ugc_detail_type_name != null) {
				ugc_detail_type_name.setTextColor(BNStyleManager
						.getColor(R.color.route_custom_push_title_value));
			}
		} else{
			if (mInvalidRoadView != null) {
				mInvalidRoadView
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_invalid_road));
			}
			if (mNarrowRoadView != null) {
				mNarrowRoadView
						.setImageDrawable(BNStyleManager
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_narrow_road));
			}
			if (ugc_yaw_InvalidRoad_iv_select != null) {
				ugc_yaw_InvalidRoad_iv_select
						.setImageDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_select_ic_night));
			}

			if (ugc_yaw_NarrowRoad_iv_select != null) {
				ugc_yaw_NarrowRoad_iv_select
						.setImageDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_ugc_yaw_select_ic_night));
			}

			if (ugc_yaw_InvalidRoad != null) {
				// 边界背景样式，包括背景颜色
				ugc_yaw_InvalidRoad
						.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector_night));
			}
			if (ugc_yaw_NarrowRoad != null) {
				ugc_yaw_NarrowRoad
						.setBackgroundDrawable(JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_common_bg_pressed_mask_selector_night));
			}

		}
	}

	/**
	 * Flips the panel's visibility on each single tap on the map; it does nothing when no panel
	 * was built.
	 */
	private void switchMapcontrolVisible() {
		if (mMapControlPanel != null) {
			if (mMapControlPanel.isVisible()) {
				mMapControlPanel.setVisible(false);
			} else {
				mMapControlPanel.setVisible(true);
			}
		}
	}

	/**
	 * 指南针点击方法 - 点击指南针复位角度
	 */
	public void handleCompassClicked() {
		// Resets rotation and tilt with no animation and keeps the other map status values.
		final MapStatus mapstatus = BNMapController.getInstance().getMapStatus();
		mapstatus._Rotation = 0; // 地图角度 0 初始状态指向上
		mapstatus._Overlooking = 0; // 地图倾斜角度
		BNMapController.getInstance().setMapStatus(mapstatus, MapAnimation.AnimationType.eAnimationNone);
	}

	/**
	 * Each resume registers the observer and onPause removes it, so the two calls must stay paired
	 * to avoid duplicate event handling.
	 */
	public void onResume() {
		if (mMapControlPanel != null) {
			mMapControlPanel.onResume();
		}

		BNMapController.getInstance().addObserver(mBNMapObserver);

		if (ugcBAction == 8) {
			// Jumps to the stored point; if the bundle had no coordinates this is (-1, -1).
			RGUgcRoadModel.getInstance().animationByFrogleap(new GeoPoint(ugcBX, ugcBY), 0L, 0L);

			LogUtil.e("RoutePlan", " ugcpopup  roadname  updateLayer11 NE_Map_Layer_Type_UGC_Popup ");
	 		// Shows layer 23, hides layer 25, then refreshes both so the change is drawn.
	 		BNMapController.getInstance().showLayer(23, true);
	 		BNMapController.getInstance().showLayer(25, false);
			BNMapController.getInstance().updateLayer(23);
			BNMapController.getInstance().updateLayer(25);
		}else if (ugcBAction == 7) {
			
		}
	}
	
	
	
	/**
	 * The x coordinate is the marker's centre and the y coordinate is its bottom edge, where the
	 * pin points. Example: left 500, width 40, top 300 and height 60 give (520, 360), and in car
	 * mode a 160 px sidebar moves x to 680.
	 */
	private void setupCenterView(){
		if(isCarMode){
			mCenterPointLocation[0] = mCenterPointView.getLeft()
					+ mCenterPointView.getWidth() / 2 + mCarModeHomeSideBarWidth;
		}else{
			   mCenterPointLocation[0] = mCenterPointView.getLeft()
						+ mCenterPointView.getWidth() / 2;
		   }
		mCenterPointLocation[1] = mCenterPointView.getTop()
				+ mCenterPointView.getHeight();
		
		GeoPoint curGeoPoint = BNMapController.getInstance().getGeoPosByScreenPos(
				mCenterPointLocation[0], mCenterPointLocation[1]);
		// A point counts only if both E6 values are positive; otherwise the lookup is retried once
		// after 1000 ms and then given up, leaving later render events to select the link.
		if (curGeoPoint != null && curGeoPoint.getLatitudeE6() > 0
				&& curGeoPoint.getLongitudeE6() > 0) {
			selectLinkAndSetRoadName(curGeoPoint);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GeoPoint curGeoPoint = BNMapController.getInstance().getGeoPosByScreenPos(
							mCenterPointLocation[0], mCenterPointLocation[1]);
					if (curGeoPoint != null && curGeoPoint.getLatitudeE6() > 0
							&& curGeoPoint.getLongitudeE6() > 0) {
						selectLinkAndSetRoadName(curGeoPoint);
					}
				}
			}, 1000L);
		}
		
	}

	/**
	 * Starts a new thread for each call, because the native selection runs off the UI thread; the
	 * number taken here marks which request is newest.
	 */
	private void selectLinkAndSetRoadName(final GeoPoint geoPt) {
		final int seq = mSelectLinkSeq.incrementAndGet();
		Thread selLinkThread = new Thread("ugcPick") {
			@Override
			public void run() {
				synchronized (mSelectLinkLock) {
				// Skips work for requests that newer ones have replaced while this thread waited
				// for the lock.
				if (seq != mSelectLinkSeq.get()) {
					return;
				}
				// Saved before the name is fetched, so the save button sees the result even when
				// no name follows.
				mIsSelectLinkSuc = JNIUgcRoadControl.sInstance.selectLink(
						geoPt.getLongitudeE6(), geoPt.getLatitudeE6());
				
				LogUtil.e(TAG, " selectLinkAndSetRoadName  mIsSelectLinkSuc " + mIsSelectLinkSuc);
				if(mIsSelectLinkSuc){
					final String roadname = JNIUgcRoadControl.sInstance
							.getCurSelectLinkName();
					LogUtil.e(TAG, " selectLinkAndSetRoadName roadname " + roadname + "  mIsSelectLinkSuc " + mIsSelectLinkSuc);
					// A failed selection or an empty name posts nothing, so the title keeps the
					// previous road name.
					if (mHander != null && !StringUtils.isEmpty(roadname)) {
						Message msg = new Message();
						msg.what = UGC_SET_ROADNAME;
						Bundle bd =new Bundle();
						bd.putString("UGC_SET_ROADNAME", roadname);
						msg.obj =bd;
						mHander.sendMessage(msg);
					}
				}
				}
			}
		};

		selLinkThread.start();
	}

	/**
	 * The panel is paused only if it was meant to be added; the observer is always removed,
	 * pairing with onResume.
	 */
	public void onPause() {
		
		if (mAddMapCtrlPanel && mMapControlPanel != null) {
			mMapControlPanel.onPause();
		}

		BNMapController.getInstance().deleteObserver(mBNMapObserver);
		
	}

	public void onStop() {

	}

	public void onDestroyView() {

	}

	/**
	 * Leaves the screen through the host callback; with no callback the press is ignored.
	 */
	public void onBackPressed() {
		if(mUgcPickLinkOnMapViewCallback != null){
			mUgcPickLinkOnMapViewCallback.onUgcJumpBack();
		}
	}

	/**
	 * Calls the empty onDestroyView, then hides the panel when one was added.
	 */
	public void onDestroy() {
		onDestroyView();
		
		if (mAddMapCtrlPanel && mMapControlPanel != null) {
			mMapControlPanel.hide();
		}
	}

	/**
	 * Handles clicks from the title bar's left button, the only view this class registers itself
	 * on; any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_imageview) {
			if(mUgcPickLinkOnMapViewCallback != null){
				mUgcPickLinkOnMapViewCallback.onUgcJumpBack();
			}
		}
	}
	
	/**
	 * Changes only the zoom level to 17 and applies it at once, keeping the centre and angles.
	 */
	private void initMapStatus() {
		  MapStatus mapStatus = BNMapController.getInstance().getMapStatus();
		  mapStatus._Level = 17.0f;
		  BNMapController.getInstance().setMapStatus(mapStatus, MapAnimation.AnimationType.eAnimationNone);
	}

	/**
	 * Type 2 events are gestures and type 1 events are map state; any other type or event is
	 * ignored.
	 */
	private BNMapObserver mBNMapObserver = new BNMapObserver() {
		@Override
		public void update(BNSubject subject, int type, int event, Object arg) {
			// Case 2: 监听手势
			if (2 == type) {
				switch (event) {

				case 518: // 滑动手势
					if (mMapControlPanel != null) {
						mMapControlPanel.handleScrollGesture();
					}
					break;
				// Besides the panel's own handling, a single tap shows or hides the whole panel.
				case 514: // 单击手势
					if (mMapControlPanel != null) {
						mMapControlPanel.handleSingleTouchGesture();
					}
					switchMapcontrolVisible();
					break;

				}
			}
			// Case 1：监听图层状态
			if (1 == type) {
				switch (event) {

				case 257: // 地图渲染结束

					if (mMapControlPanel != null) {
						mMapControlPanel.updateView();
					}

					// In add mode every render end selects the link under the marker again, so
					// panning updates the road name. Only null is rejected here, unlike the
					// positive-coordinate check in setupCenterView.
					if (ugcBAction == 7) {
						
						GeoPoint curGeoPoint = BNMapController.getInstance().getGeoPosByScreenPos(
								mCenterPointLocation[0], mCenterPointLocation[1]);
						if (curGeoPoint == null) {
							break;
						}
						LogUtil.e(TAG, "---------------------------x getLongitudeE6= " + curGeoPoint.getLongitudeE6() + ", curGeoPoint.getLatitudeE6() = "
								+ curGeoPoint.getLatitudeE6() + ", mCenterPointLocation[0] = " + mCenterPointLocation[0] + ", mCenterPointLocation[1] = "
								+ mCenterPointLocation[1]);
						selectLinkAndSetRoadName(curGeoPoint);
					}

					
					break;
                // Refreshes the panel so its controls match the new zoom level.
                case 274:
                	LogUtil.e(TAG, "MapObserver update: EVENT_MAP_ZOOM_UPDATE");
					if (mMapControlPanel != null) {
						mMapControlPanel.updateView();
					}
                	break;
				// Resets the map to north-up and flat through handleCompassClicked.
				case 262: // 指南针点击
					handleCompassClicked();
					break;

				}
			}
		}
	};
}
