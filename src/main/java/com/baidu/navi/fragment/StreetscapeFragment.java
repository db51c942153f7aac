/*
 * Shows a street-view panorama screen on the shared map controller, with a title bar that can
 * auto-hide and an info panel whose button starts route calculation. onCreateContentView picks a
 * day or car-mode layout, registers a dispatcher message handler and builds a
 * StreetscapeController. onViewCreated then puts the controller into waiting mode and starts it,
 * and a later message of the observed kind switches it to full street mode. While the fragment is
 * resumed, a map observer toggles the title bar on taps and re-centres the map when the panorama
 * moves. onDestroyView undoes the registration and resets the controller mode.
 */
package com.baidu.navi.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.map.MapAnimation.AnimationType;
import com.baidu.nplatform.comapi.map.base.StreetscapeMode;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.streetscape.controller.StreetscapeController;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

import java.lang.ref.WeakReference;

public class StreetscapeFragment extends MapContentFragment {
	/**
	 * Set together with startTime only when the screen is opened from the enlarged road map;
	 * onDestroyView reports the elapsed milliseconds and clears the flag, e.g. start 1000, destroy
	 * 6500 gives 5500.
	 */
	private Boolean isEnlargeMapMode = false;
	private long startTime = -1;
	private ViewGroup contentView;

	private View mapViewFrame;
	private View lineVertical;
	private MapTitleBar titleBar;
	private View gonaviButton;
	private TextView poiTitleText;
	private TextView poiAddrText;
	private TextView poiGonaviText;
	private TextView poiDistanceText;
	private RelativeLayout infoLayout;

	private SearchPoi destinationPoi;
	private StreetscapeController streetscapeController;

	/**
	 * Delayed hide messages go through a handler that holds this fragment only weakly, so a
	 * pending message does not keep the fragment alive.
	 */
	private Handler titleHandler = new WeakFragmentHandler(this);

	/**
	 * Fixed when the view is created; it selects the layout, the theme colours, which title button
	 * means back, and what onBackPressed restores.
	 */
	private boolean isDayMode = true;

	private LoadingDialog loadingDialog;

	/**
	 * True only when no show bundle was passed in; enterWaitingMode hands it to startStreetscape.
	 */
	private boolean isFirstShow;

	/**
	 * Subscribes to a single message type through careAbout, and drops every message once the
	 * hosting activity is gone or finishing.
	 */
	private MsgHandler streetscapeMsgHandler = new MsgHandler() {
		@Override
		public void handleMessage(final Message msg) {
			if (mActivity == null || mActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 4202:
				LogUtil.e("Streetscape", "V_WM_STREETSCAPE msg.arg1 = "
						+ msg.arg1 + "msg.arg2 = " + msg.arg2);
				switch (msg.arg1) {
				case 70:
					// When arg2 is 0, street info is first requested into a fresh bundle; in every
					// case the controller is then prepared, switched to STREET mode and shown.
					if (msg.arg2 == 0) {
						Bundle bundle = new Bundle();
						BNMapController.getInstance().getCurrentStreetInfo(
								bundle, "");
					}
					streetscapeController.prepareStreet();
					streetscapeController.setMode(StreetscapeMode.STREET);
					streetscapeController.showStreet();
					break;
				default:
					break;
				}
				break;
			}
		}

		@Override
		public void careAbout() {
			observe(4202);
		}
	};

	/**
	 * Registered only by the go-navi click and bound to the main looper; each outcome it handles
	 * removes it again, and outcome 4 also asks the fragment manager for fragment 52.
	 */
	private Handler routeResultHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
			case 32:
				BNRoutePlaner.getInstance().removeRouteResultHandler(
						routeResultHandler);
				break;
			case 4:
				if (mNaviFragmentManager != null) {
					mNaviFragmentManager.showFragment(52, null);
				}
				BNRoutePlaner.getInstance().removeRouteResultHandler(
						routeResultHandler);
				break;
			}
		};
	};

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {

		LogUtil.e("Streetscape", "onCreateContentView");

		// Paired with the unregister call in onDestroyView, so each created view holds exactly one
		// registration.
		VMsgDispatcher.registerMsgHandler(streetscapeMsgHandler);

		isDayMode = ContentFragmentManager.isMapMode();

		streetscapeController = new StreetscapeController();
		streetscapeController.setMapController(BNMapController.getInstance()
				.getMapController());

		// The same null check on mShowBundle decides isFirstShow further down.
		if (mShowBundle != null) {
			streetscapeController.setShowBundle(mShowBundle);
		}

		if (isDayMode) {
			contentView = (ViewGroup) inflater.inflate(
					R.layout.frag_streetscape, null, false);
		} else {
			contentView = (ViewGroup) inflater.inflate(
					R.layout.carmode_frag_streetscape, null, false);
		}

		mapViewFrame = contentView.findViewById(R.id.mapview_frame);
		titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
		lineVertical = contentView.findViewById(R.id.line_poi_vertical_a);
		gonaviButton = contentView.findViewById(R.id.btn_poi_gonavi);
		poiTitleText = (TextView) contentView.findViewById(R.id.tv_poi_title);
		poiAddrText = (TextView) contentView.findViewById(R.id.tv_poi_addr);
		poiGonaviText = (TextView) contentView.findViewById(R.id.tv_poi_gonavi);
		poiDistanceText = (TextView) contentView
				.findViewById(R.id.tv_poi_distance);
		infoLayout = (RelativeLayout) contentView
				.findViewById(R.id.info_layout);

		// Must follow the view lookups above, because it dereferences those views.
		applyThemeColors();

		// The day layout uses the left title button for back; car mode hides it and uses the right
		// one instead.
		if (isDayMode) {
			titleBar.setLeftOnClickedListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} else {
			titleBar.setLeftButtonVisible(false);
			titleBar.setRightOnClickedListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}

		// The dialog is taken from the activity once per fragment instance and kept when the view
		// is recreated.
		if (loadingDialog == null) {
			loadingDialog = mActivity.getLoadingDialog();
			loadingDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}

		if (mShowBundle != null) {
			isFirstShow = false;
		} else {
			isFirstShow = true;
		}

		return contentView;
	}

	/**
	 * Fills the info panel from one of two sources: the controller's title and address when it was
	 * opened from the enlarged road map, otherwise the current POI. If there is no POI, the texts
	 * keep their layout defaults. The button always routes to destinationPoi, which is read before
	 * the branch.
	 */
	private void setupPoiInfo() {
		destinationPoi = PoiController.getInstance().getCurrentPoi();

		if ("com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMEnlargeRoadMapView"
				.equals(streetscapeController.getSourceViewName())) {
			isEnlargeMapMode = true;
			startTime = System.currentTimeMillis();
			poiTitleText.setText(streetscapeController.getTitle());
			infoLayout.getChildAt(0).setVisibility(View.INVISIBLE);
			infoLayout.getChildAt(1).setVisibility(View.INVISIBLE);
			poiAddrText.setText(streetscapeController.getAddress());
		} else if (destinationPoi != null) {
			poiTitleText.setText(destinationPoi.mName);
			poiDistanceText.setText(PoiController.getInstance().getDistanceText(destinationPoi));
			poiAddrText.setText(destinationPoi.mAddress);
		}

		// The result handler is added before route calculation starts, so it is already in place
		// when a result arrives.
		gonaviButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticManager.onEvent(mContext, "410145", "410145");
				BNRoutePlaner.getInstance().addRouteResultHandler(
						routeResultHandler);
				PoiController.getInstance().startCalcRoute(destinationPoi);
			}
		});
	}

	/**
	 * Only day mode sets colours here; the car-mode layout keeps its own.
	 */
	private void applyThemeColors() {
		if (isDayMode) {
			lineVertical.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.bnav_common_line_vertical));
			gonaviButton.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
			poiTitleText.setTextColor(ResourceUtils.getColor(R.color.poi_name));
			poiAddrText.setTextColor(ResourceUtils.getColor(R.color.poi_addr));
			poiGonaviText.setTextColor(ResourceUtils.getColor(R.color.poi_gonavi));
			poiDistanceText.setTextColor(ResourceUtils.getColor(R.color.poi_distance));
			infoLayout
					.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_bg));
		}
	}

	@Override
	protected void onInitView() {
		setupPoiInfo();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.e("Streetscape", "onViewCreated");
		// Needs the controller and mapViewFrame created in onCreateContentView.
		enterWaitingMode();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		applyThemeColors();

		// The title bar style follows the theme only in day mode.
		if (isDayMode && titleBar != null) {
			titleBar.updateStyle(isDayStyle);
		}
	}

	/**
	 * Does nothing once the fragment has been collected, and only the hide message is acted on.
	 */
	public static class WeakFragmentHandler extends Handler {
		private final WeakReference<StreetscapeFragment> fragmentRef;

		public WeakFragmentHandler(StreetscapeFragment fragment) {
			fragmentRef = new WeakReference<StreetscapeFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			StreetscapeFragment fragment = fragmentRef.get();

			if (fragment != null) {
				switch (msg.what) {
				case DELAY_TO_HIDE_TITLE_BAR:
					fragment.hideTitleBar();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Message id for the delayed title-bar hide; it is cancelled whenever the bar is shown or
	 * hidden.
	 */
	private static final int DELAY_TO_HIDE_TITLE_BAR = 1;

	/**
	 * Cancels any pending hide first, then slides the bar up by its own height over 100 ms and
	 * removes it from layout. Does nothing if the bar is already hidden.
	 */
	private void hideTitleBar() {
		titleHandler.removeMessages(DELAY_TO_HIDE_TITLE_BAR);

		if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
			TranslateAnimation animationTitle = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
			animationTitle.setDuration(100);
			titleBar.startAnimation(animationTitle);
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Values for showTitleBar; only touch-up arms the auto-hide timer.
	 */
	private static final int USER_ACTION_TOUCH_UP = 2;
	private static final int USER_ACTION_ONE_CLICK = 3;

	/**
	 * 根据用户点击地图的行为显示标题栏
	 * 
	 * @param userAction
	 *            用户点击地图的行为
	 */
	private void showTitleBar(int userAction) {
		// Removing the pending hide here means each call restarts the 2-second timer instead of
		// stacking another one.
		titleHandler.removeMessages(DELAY_TO_HIDE_TITLE_BAR);

		if (titleBar != null) {
			if (titleBar.getVisibility() == View.GONE) {
				TranslateAnimation animationTitle = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0);
				animationTitle.setDuration(100);
				titleBar.startAnimation(animationTitle);
				titleBar.setVisibility(View.VISIBLE);
			}

			// For example, enterWaitingMode passes TOUCH_UP, so the bar appears and hides 2000 ms
			// later. A tap shows it with ONE_CLICK, so it stays until the next tap.
			if (userAction == USER_ACTION_TOUCH_UP) {
				titleHandler.sendEmptyMessageDelayed(DELAY_TO_HIDE_TITLE_BAR,
						2000);
			}
		}
	}

	private void toggleTitleBar() {
		if (titleBar != null) {
			if (titleBar.getVisibility() == View.VISIBLE) {
				hideTitleBar();
			} else {
				showTitleBar(USER_ACTION_ONE_CLICK);
			}
		}
	}

	/**
	 * Hides the map frame, shows the title bar with auto-hide and moves the controller to
	 * STREET_WAITING. If startStreetscape reports failure, the pending map jump is cancelled.
	 */
	private void enterWaitingMode() {
		LogUtil.e("Streetscape", "gotoWaitingMode");
		if (mapViewFrame != null) {
			mapViewFrame.setVisibility(View.GONE);
		}
		showTitleBar(USER_ACTION_TOUCH_UP);
		streetscapeController.init();
		streetscapeController.setMode(StreetscapeMode.STREET_WAITING);
		if (!streetscapeController.startStreetscape(isFirstShow)) {
			cancelMapJump();
		}
	}

	/**
	 * The parameter must be a StreetscapeInfoModel or the cast throws. The current map status is
	 * copied with the panorama's centre, rotation and pano id and applied without animation; the
	 * cast truncates any fractional rotation. The controller then records and loads that same pano
	 * id.
	 */
	public void updateStreetscapeInfo(Object mapStatus) {
		StreetscapeInfoModel tmpItem = (StreetscapeInfoModel) mapStatus;
		MapStatus nextMapStatus = BNMapController.getInstance().getMapStatus();
		nextMapStatus._CenterPtX = tmpItem.ssX;
		nextMapStatus._CenterPtY = tmpItem.ssY;
		nextMapStatus._CenterPtZ = tmpItem.ssZ;
		nextMapStatus._Rotation = (int) tmpItem.ssRotation;
		nextMapStatus._panoId = tmpItem.ssPanoId;
		BNMapController.getInstance().setMapStatus(nextMapStatus,
				AnimationType.eAnimationNone);
		streetscapeController.setCurrentPanoId(tmpItem.ssPanoId);
		streetscapeController.loadPanoData(tmpItem.ssPanoId);
	}

	@Override
	public void showProgressDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onPrepareData() {
	}

	/**
	 * Only type 1 events are handled, and event 273 carries the new panorama position. The
	 * observer is added in onResume and removed in onPause, so taps are handled only while the
	 * fragment is resumed.
	 */
	BNMapObserver mapObserver = new BNMapObserver() {
		public void update(BNSubject subject, int type, int event,
				Object parameter) {
			if (1 == type) {
				switch (event) {
				case 272:// 街景单击
					toggleTitleBar();
					break;
				case 273:
					updateStreetscapeInfo(parameter);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onResume() {
		LogUtil.e("Streetscape", "onResume");
		BNMapController.getInstance().addObserver(mapObserver);
		// Each resume puts the controller back into STREET mode.
		streetscapeController.setMode(StreetscapeMode.STREET);
		super.onResume();
	}

	@Override
	public void onPause() {
		LogUtil.e("Streetscape", "onPause");
		BNMapController.getInstance().deleteObserver(mapObserver);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		LogUtil.e("Streetscape", "onDestroyView");
		if (isEnlargeMapMode) {
			isEnlargeMapMode = false;
			BNStatisticsManager.getInstance().onEventDuration(
					BNaviModuleManager.getContext(), "410340", "410340",
					(int) (System.currentTimeMillis() - startTime));
		}
		// Teardown unregisters the message handler, leaves the street-view map and resets the
		// controller to DEFAULT mode.
		VMsgDispatcher.unregisterMsgHandler(streetscapeMsgHandler);
		BNMapController.getInstance().exitStreetScapeMap();
		streetscapeController.setMode(StreetscapeMode.DEFAULT);
		super.onDestroyView();
	}

	@Override
	public boolean onBackPressed() {
		// In car mode the map frame is shown again and the title bar and info panel are hidden
		// before navigating back.
		if (!isDayMode && mapViewFrame != null) {
			mapViewFrame.setVisibility(View.VISIBLE);
			titleBar.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
		}

		StatisticManager.onEvent(mContext, "410144", "410144");

		if (mNaviFragmentManager != null) {
			mNaviFragmentManager.back((Bundle) null);
		}

		// Always reports the back press as consumed.
		return true;
	}

	@Override
	protected void beforeAnimationOut(int backOrReturnMap) {
	}

	/**
	 * Called only when startStreetscape fails in enterWaitingMode.
	 */
	private void cancelMapJump() {
		BNMapController.getInstance().cancelMapJump();
	}

}
