/*
 * Shows the summary screen at the end of a navigation trip: the driven trajectory on the map,
 * counts of driving events, the time spent, an estimate of time that could have been saved, and a
 * credit or violation panel. onCreate registers with the map and the route planner and reads the
 * mileage list from mShowBundle. onCreateContentView inflates a portrait or landscape layout,
 * binds the views and calls loadTrackData, which reads the trajectory from the native layer, fills
 * the counts and the city list, then starts the network requests and a route calculation. Replies
 * arrive on userHandler (car info, score, shop info) and routePlanHandler (route results), and a
 * five-second timeout task shares routePlanOverTimeFlag and routeCanceled with the route handler.
 * onDestroyView and onDestroy undo the registrations and map overlay flags set along the way.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetCarInfo;
import com.baidu.navi.logic.news.model.CarBindInfo;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.route.ShareManager;
import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.comapi.trajectory.MileageInfo;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectoryStatusInfo;
import com.baidu.navisdk.jni.nativeif.JNIGuidanceControl;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.RoutePlanOutlineItem;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMCommentRouteDialog;
import com.baidu.navisdk.ui.routeguide.model.RGUgcRoadModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class RouteGuideEndFragment extends MapContentFragment {

	private String trackTitle = "我的轨迹";

	private MapTitleBar titleBar;

	private RelativeLayout timeSaveSection;
	private RelativeLayout violationCreditParent;
	private LinearLayout trackInfoPanel;
	private LinearLayout defaultTrackInfo;

	/**
	 * Event counts, which updateTrackStatus writes with a trailing space.
	 */
	private TextView overSpeedCountText;
	private TextView rapidAccCountText;
	private TextView brakeCountText;
	private TextView curveCountText;

	private TextView cityNumText;
	private TextView saveTimeText;
	private TextView saveTypeText;
	private TextView costTimeText;
	private TextView trackDisText;
	private TextView defaultCostTimeText;

	private TextView creditAddText;
	private TextView creditScoreText;
	private TextView creditScorePreText;
	private TextView creditDefaultText;
	private TextView trackStatusText;
	private TextView violationOperateText;
	private TextView carInfoButton;
	private TextView integralMallButton;
	private TextView adText;
	private LinearLayout trackDetailInfo;
	private LinearLayout overSpeedItem;
	private LinearLayout rapidAccItem;
	private LinearLayout brakeItem;
	private LinearLayout curveItem;
	private LinearLayout trackPanel;
	private LinearLayout violationParent;
	private RelativeLayout creditParent;
	private LinearLayout guideRemarkButton;

	/**
	 * Height of trackPanel in pixels. It stays 0 until the first layout reports it, and
	 * fitTrackInMap takes it off the visible map area.
	 */
	private int panelHeight;

	private ViewGroup rootView;
	/**
	 * Set to 1 when the portrait map-mode layout is used and left at 0 otherwise. It is passed to
	 * the comment dialog as its mode argument.
	 */
	private int viewMode;

	/**
	 * Created lazily in loadTrackData and filled by the native trajectory layer for the current
	 * UUID. Its mUUID keys the later status and bounds lookups.
	 */
	private NaviTrajectory trajectory;
	/**
	 * Created up front so its counts read as defaults if the native status lookup fails.
	 * onUpdateStyle and the click handler test these counts to decide which items react.
	 */
	private NaviTrajectoryStatusInfo statusInfo = new NaviTrajectoryStatusInfo();
	/**
	 * Selecting an item in the click handler clears the other three flags through the reset
	 * methods, so a tap leaves at most one of these set.
	 */
	private boolean overSpeedSelected = false;
	private boolean rapidAccSelected = false;
	private boolean brakeSelected = false;
	private boolean curveSelected = false;
	private View rightDivider;
	/**
	 * Set by routePlanTimeoutTask under cancelLock. Once true, a later route result is ignored.
	 */
	private boolean routeCanceled = false;

	/**
	 * userLock guards routePlanOverTimeFlag and cancelLock guards routeCanceled. The timeout task
	 * and the route handler each take them one after the other, never nested.
	 */
	private Object userLock = new Object();
	private Object cancelLock = new Object();
	/**
	 * True from a successful calculation start until a route result arrives. The timeout task
	 * cancels the request only while it is still true.
	 */
	private boolean routePlanOverTimeFlag;

	/**
	 * Set from a successful car-info reply. While it is null, the car button never opens the bind
	 * page.
	 */
	private CarBindInfo carInfo;

	/**
	 * Number of distinct cities parsed from the route's district names, or 1 when the native name
	 * string is null. Together with the overspeed count it picks the panel that updateCreditPanel
	 * shows.
	 */
	private int cityCount = 0;
	/**
	 * Points from the score reply. It stays 0 if that reply fails, and a value of 0 or less hides
	 * the score in updateCreditPanel.
	 */
	private int syncScore;
	/**
	 * Account token written into the web cookie, or "-1" when no user is logged in or the token is
	 * empty.
	 */
	private String bduss;
	/**
	 * Trip duration read from the trajectory, in seconds as formatDuration reads it. Every saving
	 * is this value minus a planned time.
	 */
	private int costTime;
	/**
	 * Mileage list passed in mShowBundle under "guide_end_track". When it is absent, requestScore
	 * skips the score and shop requests.
	 */
	private ArrayList<MileageInfo> trackInfoList;
	private MileageInfo mileageInfo = new MileageInfo();
	private String logTag = "RouteGuideEndFragment";

	/**
	 * Reused node list. When a calculation starts it holds two nodes: the original start and the
	 * current location.
	 */
	private ArrayList<RoutePlanNode> calcRouteNodes;
	/**
	 * Switches the activity to full screen unless the app is already in global full-screen mode,
	 * then sets up the panel layout listener. onDestroyView reverses the switch under the same
	 * condition.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!ContentFragmentManager.isFullScreenMode() && mActivity != null) {
			mActivity.setFullScreen(true);
		}
		addLayoutListener();
	}

	/**
	 * Clears what onCreate, onCreateContentView, startCalcRoute and the track-item clicks set on
	 * the shared map controller and route planner.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// cancel general timeout callback
		userHandler.removeCallbacks(routePlanTimeoutTask);
		// Removing the observer stops map events from toggling trackInfoPanel after the view is
		// gone.
		BNMapController.getInstance().deleteObserver(mapObserver);

		// onCreateContentView forced portrait in map mode, so the user's orientation choice is
		// restored here.
		if (BNSettingManager.isUsingMapMode()) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}

		if (!ContentFragmentManager.isFullScreenMode() && mActivity != null) {
			mActivity.setFullScreen(false);
		}
		// All four overlays are turned off, because updateTrackStatus and the item clicks may have
		// left any of them on.
		BNMapController.getInstance().setShowTrackOverSpeed(false);
		BNMapController.getInstance().setShowTrackRapidAcc(false);
		BNMapController.getInstance().setShowTrackBrake(false);
		BNMapController.getInstance().setShowTrackCurve(false);
		BNRoutePlaner.getInstance().setIsGuideEnd(false); 
		// Unregisters the route handler in case no result message arrived to remove it.
		BNRoutePlaner.getInstance().removeRouteResultHandler(routePlanHandler);
		Log.e("onDestroyView", "wywy==setNaviCalcResultSpeak:" + BNRoutePlaner.getInstance().setNaviCalcResultSpeak(1));
	}

	/**
	 * Browse status was turned on in onCreate and is turned off only here, after the view is gone.
	 */
	@Override
	public void onDestroy() {
		JNIGuidanceControl.getInstance().SetBrowseStatus(false);
		super.onDestroy();
	}

	/**
	 * Index from 0 to 3 into the four drive-time slots compared in calcSaveTimeFromDrive. It is
	 * written only when a later slot beats the running minimum, and showSaveTimeText receives it
	 * as its type.
	 */
	private int bestRouteIndex;
	/**
	 * Preference tab read when the calculation starts. The value 16 makes the route handler skip
	 * the outline pass-time comparison.
	 */
	private int routePlanPreference;

	/**
	 * Hides the inherited map controls; 8 is View.GONE.
	 */
	@Override
	protected void setupMapControls() {
		setMapControlsVisibility(8);
	}
	
	/**
	 * Reads the passed mileage list and takes its first entry as the mileage whose distance
	 * requestScore shows. It also registers this screen with the map and the route planner before
	 * any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mShowBundle != null && mShowBundle.containsKey("guide_end_track")) {
			trackInfoList = mShowBundle.getParcelableArrayList("guide_end_track");
			if (trackInfoList != null && trackInfoList.size() > 0) {
				this.mileageInfo = trackInfoList.get(0);
				Log.e("wywylog", "wywylog infoList " + trackInfoList.size());
			}
		}

		// The map observer, guide-end flag and speak setting set here are undone in onDestroyView,
		// the browse status in onDestroy.
		BNMapController.getInstance().addObserver(mapObserver);
		JNIGuidanceControl.getInstance().SetBrowseStatus(true);
		BNRoutePlaner.getInstance().setIsGuideEnd(true);
		bduss = AccountManager.getInstance().getBduss();
		// An absent or empty token is stored as "-1", the same marker syncLoginCookies uses for a
		// logged-out user.
		if (bduss == null || bduss.isEmpty()) {
			bduss = "-1";
		}
		// The return value is only logged. This call passes 0 and onDestroyView passes 1.
		Log.e("onResume", "wywy==setNaviCalcResultSpeak(false) return:" + BNRoutePlaner.getInstance().setNaviCalcResultSpeak(0));
	}

	/**
	 * Map mode inflates the portrait layout and locks the screen to portrait. Otherwise the
	 * landscape layout is used and viewMode stays 0. Data loading starts here, inside initContent.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		this.setMapVisible(true);
		if (BNSettingManager.isUsingMapMode()) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			rootView = (ViewGroup) inflater.inflate(R.layout.frag_guide_end, null);
			viewMode = 1;
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.frag_guide_end_land, null);
		}
		initContent();

		return rootView;
	}

	/**
	 * findViews must run first, because loadTrackData writes straight into the bound text views.
	 */
	private void initContent() {
		findViews();
		loadTrackData();
	}

    /**
     * Fallback shown when no saving can be computed: offline, a calculation that did not start, a
     * timeout, or no faster route. Portrait hides the detail block, and landscape hides the
     * time-save section.
     */
    private void showDefaultTrackInfo() {
        if (BNSettingManager.isUsingMapMode()) {
            LinearLayout trackInfo = (LinearLayout) rootView.findViewById(R.id.rl_track_detail_info);
            trackInfo.setVisibility(View.GONE);
            defaultTrackInfo.setVisibility(View.VISIBLE);
        } else {
            timeSaveSection.setVisibility(View.GONE);
            defaultTrackInfo.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Shows the cost time, the saved time and the fixed save-type text. If Integer.valueOf throws
	 * on the duration, time stays 0 and is shown as "0 秒". Portrait reveals the detail block,
	 * while landscape hides the time-save section and shows the default block.
	 */
	private void showTrackInfo(int saveTime) {
		if (BNSettingManager.isUsingMapMode()) {
			LinearLayout trackInfo = (LinearLayout) rootView.findViewById(R.id.rl_track_detail_info);
			trackInfo.setVisibility(View.VISIBLE);
			defaultTrackInfo.setVisibility(View.GONE);
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
			saveTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_save_time), formatDuration(saveTime)));
			saveTypeText.setText(ResourceUtils.getString(R.string.navi_end_save_type));
		} else {
			timeSaveSection.setVisibility(View.GONE);
			defaultTrackInfo.setVisibility(View.VISIBLE);
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
			saveTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_save_time), formatDuration(saveTime)));
			saveTypeText.setText(ResourceUtils.getString(R.string.navi_end_save_type));
		}
	}

	/**
	 * Builds a prefix from the slot that calcSaveTimeFromDrive picked. Type 0 or 1 gives
	 * "推迟30分钟将", 2 gives "早出发60分钟将", and any other value gives "早出发30分钟将". For type 1 with
	 * saveTime 800, the saved time is formatted as "13 分钟".
	 */
	private void showSaveTimeText(int type, int saveTime) {
		StringBuffer prefix = new StringBuffer();
		if (type <= 1) {
			prefix.append("推迟");
			if (type == 0) {
				prefix.append("30分钟");
			} else {
				prefix.append("30分钟");
			}
		} else {
			prefix.append("早出发");
			if (type == 2) {
				prefix.append("60分钟");
			} else {
				prefix.append("30分钟");
			}
		}
		prefix.append("将");
		if (BNSettingManager.isUsingMapMode()) {
			LinearLayout trackInfo = (LinearLayout) rootView.findViewById(R.id.rl_track_detail_info);
			trackInfo.setVisibility(View.VISIBLE);
			defaultTrackInfo.setVisibility(View.GONE);
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
			saveTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_save_time), formatDuration(saveTime)).toString());
			saveTypeText.setText(prefix.toString());
		} else {
			timeSaveSection.setVisibility(View.GONE);
			defaultTrackInfo.setVisibility(View.VISIBLE);
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
			saveTimeText.setText(prefix.append(String.format(ResourceUtils.getString(R.string.navi_end_save_time), formatDuration(saveTime))).toString());
			saveTypeText.setText(prefix.toString());
		}
	}

	/**
	 * Portrait fills both the default and the detail cost text, so either block is ready when
	 * shown. Landscape updates only costTimeText.
	 */
	private void updateCostTimeText() {
		if (BNSettingManager.isUsingMapMode()) {
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			defaultCostTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time_default), formatDuration(time)));
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
		} else {
			int time = 0;
			try {
				time = Integer.valueOf(trajectory.mDuration);
			} catch (Exception e) {
			}
			costTimeText.setText(String.format(ResourceUtils.getString(R.string.navi_end_cost_time), formatDuration(time)));
		}
	}

	/**
	 * Order matters here. The trajectory is fetched before the counts, and updateTrackStatus sets
	 * cityListParam before requestCarInfo sends it. With no connection nothing is requested and
	 * the default block is shown. Otherwise the credit flow and the route calculation start side
	 * by side.
	 */
	public void loadTrackData() {
		if (trajectory == null) {
			trajectory = new NaviTrajectory();
		}
		// Loads the trajectory recorded under the current native UUID into the reused object.
		trajectory.mUUID = JNITrajectoryControl.sInstance.getCurrentUUID();
		JNITrajectoryControl.sInstance.getTrajectoryById(trajectory.mUUID, trajectory);
		int time = 0;
		try {
			time = Integer.valueOf(trajectory.mDuration);
		} catch (Exception e) {
		}
		// Kept in costTime for the saving comparisons in the route handler.
		costTime = time;
		Log.e("RouteGuideEnd", "wywy=viewShowController=true cost time" + costTime + " mUUID:" + trajectory.mUUID);
		updateCostTimeText();
		updateTrackStatus();
		// A connect state of 0 means no requests and no route calculation.
		if (NetworkUtils.mConnectState == 0) {
			showDefaultTrackInfo();
		} else {
			// A logged-in user goes through the car-info request, whose reply then calls
			// requestScore. A guest goes to requestScore at once and sees the car button.
			if (AccountManager.getInstance().isLogin()) {
				Log.e(logTag, "wywylog-bduss");
                requestCarInfo(userHandler, cityListParam);
			} else {
				Log.e(logTag, "wywylog-K_MSG_USERCENTER_CALC_SCORE violationCreditPanelShowControl");
				requestScore();
				violationOperateText.setText("将为您自动查询");
				carInfoButton.setVisibility(View.VISIBLE);
			}
			// A negative result means no timeout or result will follow, so the default block is
			// shown now.
			if (startCalcRoute() < 0) {
				showDefaultTrackInfo();
			}
		}
	}

	/**
	 * With a mileage list, asks for unsynced points and shop info (replies come on userHandler)
	 * and shows the first entry's distance. Without one, it updates the credit panel at once with
	 * whatever syncScore holds, which is 0 unless a score reply came.
	 */
	private void requestScore() {
		if (this.trackInfoList != null) {
			Log.e(logTag, "wywylog-getScore");
			ShareManager.getInstance().requestUnsyncPoint(trackInfoList, userHandler);
			ShareManager.getInstance().requestScoreShopInfo(userHandler);
			this.trackDisText.setText(mileageInfo.mDistance + "");
		} else {
			updateCreditPanel();
		}
	}

	/**
	 * The counts are written only when the native lookup returns 0; otherwise statusInfo keeps its
	 * earlier values. With overspeed events, the overspeed overlay is turned on and its flag
	 * flipped, which on the first call leaves it selected.
	 */
	private void updateTrackStatus() {
		int ret = JNITrajectoryControl.sInstance.getTrajectoryStatusById(trajectory.mUUID, statusInfo);
		if (ret == 0) {
			overSpeedCountText.setText(statusInfo.mOverSpeedCnt + " ");
			rapidAccCountText.setText(statusInfo.mRapidAccCnt + " ");
			brakeCountText.setText(statusInfo.mBrakeCnt + " ");
			curveCountText.setText(statusInfo.mCurveCnt + " ");
		}

		if (statusInfo.mOverSpeedCnt > 0) {
			overSpeedSelected = !overSpeedSelected;
			BNMapController.getInstance().setShowTrackOverSpeed(true);
		}
		String cityNames = JNIGuidanceControl.getInstance().GetCurrentRouteDistrictName();
		Set<String> citySet = parseCityNames(cityNames);
		// For example, the set {A, B} becomes ["A","B"] and is then URL-encoded as the city list
		// for requestCarInfo.
		if (citySet != null) {
			cityCount = citySet.size();
			JSONArray tmpJsonArray = new JSONArray();
			for (String s : citySet) {
				tmpJsonArray.put(s);
			}
			cityListParam = tmpJsonArray.toString();
			try {
				cityListParam = URLEncoder.encode(cityListParam,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Without district names, one city is assumed, and the current district name is
			// wrapped in brackets before encoding.
			cityCount = 1;
			cityListParam = "[" + GeoLocateModel.getInstance().getCurrentDistrict().mName +"]";
			try {
				cityListParam = URLEncoder.encode(cityListParam,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		LogUtil.e("wywy", "wywy:" + cityNames);
	}

	/*
	 * 解析城市名
	 */
	public Set<String> parseCityNames(String names) {
		// Entries are separated by commas and each one is split on "/". Only entries with more
		// than two parts count, and their second part is kept. For "a/b/c,d/e" the set is {b},
		// because "d/e" has only two parts. A null input gives null, and a non-null input with no
		// qualifying entry gives an empty set, so cityCount becomes 0. Duplicate names collapse in
		// the set.
		Set<String> tmpSet = null;
		if (names != null) {
			String[] nameArray = names.split(",");
			tmpSet = new HashSet<String>();
			for (int i = 0; i < nameArray.length; i++) {
				String[] cityArray = nameArray[i].split("/");
				if (cityArray.length > 2) {
					tmpSet.add(cityArray[1]);
				}
			}
		}
		return tmpSet;
	}

	/**
	 * URL-encoded city list built in updateTrackStatus. It is null until that runs and is sent
	 * with every car-info request.
	 */
	private String cityListParam = null;

	/**
	 * Plans a route from the original start to the current location to learn how long that trip
	 * takes now. Returns -1 when there are fewer than two input nodes, when the location is
	 * invalid (after a toast), or when the planner refuses the request. Returns 0 once the request
	 * is out and the five-second timeout is armed.
	 */
	private int startCalcRoute() {
		int result = -1;
		RoutePlanModel mRoutePlanMolde = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		ArrayList<RoutePlanNode> routeNodes = mRoutePlanMolde.getRouteInput();
		if (calcRouteNodes != null) {
			calcRouteNodes.clear();
		} else {
			calcRouteNodes = new ArrayList<RoutePlanNode>();
		}
		// Only the first input node is reused, so any later input nodes are left out of this
		// calculation.
		if (routeNodes != null && routeNodes.size() > 1) {
			calcRouteNodes.add(routeNodes.get(0));
			Log.e("getAvoidCongestionTime", "wywy startpoint" + routeNodes.get(0).getGeoPoint().toString());
			BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
			if (locManager.isLocationValid()) {
				// Inserted at index 1, so the planned trip ends where the car is now.
				calcRouteNodes.add(1, locManager.getCurLocationNode());
				Log.e("getAvoidCongestionTime", "wywy enodpoint" + locManager.getCurLocationNode().getGeoPoint().toString());
				routePlanPreference = BNRoutePlaner.getInstance().getShowPreferenceTap();
				Log.e("getAvoidCongestionTime", "wywy trueRoutePlanCal:" + routePlanPreference);
				BNRoutePlaner.getInstance().setGuideSceneType(2);
				// add route result handler
				BNRoutePlaner.getInstance().addRouteResultHandler(routePlanHandler);
				// start route calculation
				int res = BNRoutePlaner.getInstance().calcRouteToGetDriveInfo(calcRouteNodes, true);
				// A refused request brings no result message to unregister the handler, so it is
				// removed here.
				if (res < 0) {
					BNRoutePlaner.getInstance().removeRouteResultHandler(routePlanHandler);
					result = -1;
				} else {
					// route plan time out timer
					userHandler.postDelayed(routePlanTimeoutTask, 5000L);
					// Raised under userLock. The timeout task and the route handler read and clear
					// it under the same lock.
					synchronized (userLock) {
						this.routePlanOverTimeFlag = true;
					}
					result = 0;
				}
			} else {
				TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_loc_invalid);
				result = -1;
			}
		}
		return result;
	}

	/**
	 * The panel height is only known after layout, so fitting the track waits for a global layout
	 * pass.
	 */
	private void addLayoutListener() {
		if (panelHeight != 0) {
			return;
		}
		trackPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The panel height is measured on the first layout that reports it. Then the track
				// is fitted and the listener removes itself, so it runs once per fragment; onResume
				// adds no listener once the height is known.
				if (panelHeight == 0) {
					panelHeight = trackPanel.getHeight();
					fitTrackInMap();
					if (Build.VERSION.SDK_INT < 16) {
						trackPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						trackPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			}
		});
	}

	/**
	 * Fits the trajectory's GPS bounds into the screen area that the panel leaves uncovered; a
	 * bounds lookup returning -1 skips the fit. In portrait, with a 1080x1920 screen, a 60-pixel
	 * status bar and a 700-pixel panel, the visible area is Rect(0, 60, 1080, 1220).
	 */
	private void fitTrackInMap() {
		boolean vertical = mActivity.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Rect trackRect = new Rect();
		if (JNITrajectoryControl.sInstance.getGpsListBound(trajectory.mUUID, trackRect) != -1) {
			Rect showRect;
			if (vertical) {
				int w = ScreenUtil.getInstance().getWidthPixels();
				int h = ScreenUtil.getInstance().getHeightPixels();
				int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
				showRect = new Rect(0, statusBarHeight, w, h - panelHeight);
			} else {
				// In landscape the panel width is taken off the right side.
				int w = ScreenUtil.getInstance().getWidthPixels();
				int h = ScreenUtil.getInstance().getHeightPixels();
				showRect = new Rect(0, 0, w - panelHeight, h);
			}
			BNMapController.getInstance().updateMapViewForTrack(trackRect, showRect, vertical);
		}
	}

	/**
	 * Opens the URL in fragment 289 with an empty title and the carlife flag set to 1.
	 */
	private void openUrlPage(String url) {
		Bundle bundle = new Bundle();
		bundle.putString("about_title_key", "");
		bundle.putString("about_url_key", url);
		bundle.putInt("carlife", 1);
		mNaviFragmentManager.showFragment(289, bundle);
	}

	/**
	 * Deselects the overspeed item by clearing its flag, hiding its overlay and restoring the
	 * normal text color. The next three reset methods do the same for their own items.
	 */
	private void resetOverSpeedState() {
		if (overSpeedSelected) {
			overSpeedSelected = false;
		}
		BNMapController.getInstance().setShowTrackOverSpeed(false);
		((TextView) overSpeedItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		((TextView) overSpeedItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
	}

	private void resetRapidAccState() {
		if (rapidAccSelected) {
			rapidAccSelected = false;
		}
		((TextView) rapidAccItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		((TextView) rapidAccItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		BNMapController.getInstance().setShowTrackRapidAcc(false);
	}

	private void resetBrakeState() {
		if (brakeSelected) {
			brakeSelected = false;
		}
		((TextView) brakeItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		((TextView) brakeItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		BNMapController.getInstance().setShowTrackBrake(false);
	}

	private void resetCurveState() {
		if (curveSelected) {
			curveSelected = false;
		}
		((TextView) curveItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		((TextView) curveItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		BNMapController.getInstance().setShowTrackCurve(false);
	}

	/**
	 * Binds views by id from whichever layout was inflated. The shared click listener is attached
	 * to the four track items and to the remark, mall and car buttons.
	 */
	private void findViews() {
		trackPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_detail_panel);
		titleBar = (MapTitleBar)rootView.findViewById(R.id.title_bar);
		creditParent = (RelativeLayout) rootView.findViewById(R.id.tv_track_credit_parent);
		rightDivider = rootView.findViewById(R.id.track_detail_line_right); 
		guideRemarkButton = (LinearLayout) rootView.findViewById(R.id.guide_remark);
		guideRemarkButton.setOnClickListener(clickListener);

		trackInfoPanel = (LinearLayout) rootView.findViewById(R.id.ll_track_info_panel);
		overSpeedItem = (LinearLayout) rootView.findViewById(R.id.ll_track_info_overspeed);
		rapidAccItem = (LinearLayout) rootView.findViewById(R.id.ll_track_info_rapidAcc);
		brakeItem = (LinearLayout) rootView.findViewById(R.id.ll_track_info_brake);
		curveItem = (LinearLayout) rootView.findViewById(R.id.ll_track_info_turn);
		overSpeedItem.setOnClickListener(clickListener);
		rapidAccItem.setOnClickListener(clickListener);
		brakeItem.setOnClickListener(clickListener);
		curveItem.setOnClickListener(clickListener);

		defaultTrackInfo = (LinearLayout) rootView.findViewById(R.id.rl_track_detail_info_default);
		overSpeedCountText = (TextView) rootView.findViewById(R.id.tv_overspeed_num);
		rapidAccCountText = (TextView) rootView.findViewById(R.id.tv_rapidAcc_num);
		brakeCountText = (TextView) rootView.findViewById(R.id.tv_brake_num);
		curveCountText = (TextView) rootView.findViewById(R.id.tv_turn_num);
		costTimeText = (TextView) rootView.findViewById(R.id.tv_track_time_cost);
		defaultCostTimeText = (TextView) rootView.findViewById(R.id.tv_track_time_default);
		saveTimeText = (TextView) rootView.findViewById(R.id.tv_track_time_save);

		creditAddText = (TextView) rootView.findViewById(R.id.credit_add);
		adText = (TextView) rootView.findViewById(R.id.tv_track_ad);
		saveTypeText = (TextView) rootView.findViewById(R.id.tv_track_save_type);
		integralMallButton = (TextView) rootView.findViewById(R.id.tv_integral_mall_btn);
		integralMallButton.setOnClickListener(clickListener);
		violationOperateText = (TextView) rootView.findViewById(R.id.violation_operate);
		creditDefaultText = (TextView) rootView.findViewById(R.id.credit_default);
		timeSaveSection = (RelativeLayout) rootView.findViewById(R.id.track_time_save_section);
		violationParent = (LinearLayout) rootView.findViewById(R.id.violation_parent);
		trackDetailInfo = (LinearLayout) rootView.findViewById(R.id.track_detail_info);
		violationCreditParent = (RelativeLayout) rootView.findViewById(R.id.rl_violation_credit_parent);
		carInfoButton = (TextView) rootView.findViewById(R.id.tv_car_info_btn);
		carInfoButton.setOnClickListener(clickListener);
		trackStatusText = (TextView) rootView.findViewById(R.id.track_status);
		cityNumText = (TextView) rootView.findViewById(R.id.city_num);
		trackDisText = (TextView) rootView.findViewById(R.id.track_dis);
		creditScoreText = (TextView) rootView.findViewById(R.id.credit_score);
		creditScorePreText = (TextView) rootView.findViewById(R.id.credit_score_pre);
	}

	@Override
	protected void onInitView() {
		initTitleBar();
		initTouchBlock();
	}

	/**
	 * The right button is shown and then hidden again, so it ends hidden. The left button goes
	 * back.
	 */
	private void initTitleBar() {
		titleBar.setRightButtonVisible(true);
		titleBar.setLeftOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNaviFragmentManager.back(null);
			}
		});

		titleBar.setRightButtonVisible(false);

	}

	/**
	 * Consumes every touch on the panel, so touches on it go no further.
	 */
	private void initTouchBlock() {
		trackPanel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Orientation changes are ignored; the layout is chosen once in onCreateContentView.
	 */
	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	/**
	 * In full-screen mode, colors come from ResourceUtils whatever isDay is; otherwise isDay
	 * chooses day or night resources. In all three branches, an item with zero events gets the
	 * plain info background instead of the selector, and a selected item gets the highlight color.
	 */
	@Override
	protected void onUpdateStyle(boolean isDay) {
		super.onUpdateStyle(isDay);

		trackPanel.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_guide_end_background_normal));
        // The portrait default block styles only its second child, and the landscape block styles
        // its first three.
        if (BNSettingManager.isUsingMapMode()) {
			((TextView)defaultTrackInfo.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		} else {
			((TextView)defaultTrackInfo.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			((TextView)defaultTrackInfo.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			((TextView)defaultTrackInfo.getChildAt(2)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		}

		((TextView)timeSaveSection.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		((TextView)timeSaveSection.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
		
		rightDivider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));
		if(ContentFragmentManager.isFullScreenMode())
		{
			creditParent.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
			creditDefaultText.setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_black));
			adText.setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			overSpeedItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
			rapidAccItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
			brakeItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));
			curveItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bd_guide_end_trackinfo_selector));

			if (statusInfo.mOverSpeedCnt == 0) {
				overSpeedItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
			}
			if (statusInfo.mRapidAccCnt == 0) {
				rapidAccItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
			}
			if (statusInfo.mBrakeCnt == 0) {
				brakeItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
			}
			if (statusInfo.mCurveCnt == 0) {
				curveItem.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
			}
			if (!overSpeedSelected) {
				((TextView)overSpeedItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
				((TextView)overSpeedItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			} else {
				((TextView)overSpeedItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
				((TextView)overSpeedItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
			}
			if (!rapidAccSelected) {
				((TextView)rapidAccItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
				((TextView)rapidAccItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			} else {
				((TextView)rapidAccItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
				((TextView)rapidAccItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
			}
			if (!brakeSelected) {
				((TextView)brakeItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
				((TextView)brakeItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			} else {
				((TextView)brakeItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
				((TextView)brakeItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
			}
			if (!curveSelected) {
				((TextView)curveItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
				((TextView)curveItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
			} else {
				((TextView)curveItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
				((TextView)curveItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
			}
		}
		else
		{
			if (isDay) {
				creditParent.setBackgroundResource(R.drawable.route_guide_end_info_default);
				creditDefaultText.setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_black));
				adText.setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
				overSpeedItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector);
				rapidAccItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector);
				brakeItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector);
				curveItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector);

				if (statusInfo.mOverSpeedCnt == 0) {
					overSpeedItem.setBackgroundResource(R.drawable.route_guide_end_info_default);
				}
				if (statusInfo.mRapidAccCnt == 0) {
					rapidAccItem.setBackgroundResource(R.drawable.route_guide_end_info_default);
				}
				if (statusInfo.mBrakeCnt == 0) {
					brakeItem.setBackgroundResource(R.drawable.route_guide_end_info_default);
				}
				if (statusInfo.mCurveCnt == 0) {
					curveItem.setBackgroundResource(R.drawable.route_guide_end_info_default);
				}
				if (!overSpeedSelected) {
					((TextView)overSpeedItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
					((TextView)overSpeedItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
				} else {
					((TextView)overSpeedItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
					((TextView)overSpeedItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
				}
				if (!rapidAccSelected) {
					((TextView)rapidAccItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
					((TextView)rapidAccItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
				} else {
					((TextView)rapidAccItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
					((TextView)rapidAccItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
				}
				if (!brakeSelected) {
					((TextView)brakeItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
					((TextView)brakeItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
				} else {
					((TextView)brakeItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
					((TextView)brakeItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
				}
				if (!curveSelected) {
					((TextView)curveItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
					((TextView)curveItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal));
				} else {
					((TextView)curveItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
					((TextView)curveItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight));
				}
			} else {
				creditParent.setBackgroundResource(R.drawable.route_guide_end_info_default_night);
				creditDefaultText.setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_black_night));
				adText.setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
				overSpeedItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector_night);
				rapidAccItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector_night);
				brakeItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector_night);
				curveItem.setBackgroundResource(R.drawable.bd_guide_end_trackinfo_selector_night);

				if (statusInfo.mOverSpeedCnt == 0) {
					overSpeedItem.setBackgroundResource(R.drawable.route_guide_end_info_default_night);
				}
				if (statusInfo.mRapidAccCnt == 0) {
					rapidAccItem.setBackgroundResource(R.drawable.route_guide_end_info_default_night);
				}
				if (statusInfo.mBrakeCnt == 0) {
					brakeItem.setBackgroundResource(R.drawable.route_guide_end_info_default_night);
				}
				if (statusInfo.mCurveCnt == 0) {
					curveItem.setBackgroundResource(R.drawable.route_guide_end_info_default_night);
				}

				if (!overSpeedSelected) {
					((TextView)overSpeedItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
					((TextView)overSpeedItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
				} else {
					((TextView)overSpeedItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
					((TextView)overSpeedItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
				}
				if (!rapidAccSelected) {
					((TextView)rapidAccItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
					((TextView)rapidAccItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
				} else {
					((TextView)rapidAccItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
					((TextView)rapidAccItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
				}
				if (!brakeSelected) {
					((TextView)brakeItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
					((TextView)brakeItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
				} else {
					((TextView)brakeItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
					((TextView)brakeItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
				}
				if (!curveSelected) {
					((TextView)curveItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
					((TextView)curveItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_normal_night));
				} else {
					((TextView)curveItem.getChildAt(0)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
					((TextView)curveItem.getChildAt(1)).setTextColor(mActivity.getResources().getColor(R.color.bnav_guide_end_highlight_night));
				}
			}
		}

		// The violation panel uses the same resources in every mode. Children 1 and 4 of
		// trackDetailInfo keep their own colors.
		this.violationCreditParent.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.route_guide_end_info_default));
		((TextView)violationParent.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_black));
		((TextView)violationParent.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_black));
		((TextView)violationParent.getChildAt(2)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_black));
		((TextView)trackDetailInfo.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
		((TextView)trackDetailInfo.getChildAt(2)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
		((TextView)trackDetailInfo.getChildAt(3)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
		((TextView)trackDetailInfo.getChildAt(5)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
		((TextView)trackDetailInfo.getChildAt(6)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
		((TextView)trackDetailInfo.getChildAt(7)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_violation));
	}

	/**
	 * Turns seconds into text. A negative value gives "", under 60 gives "45 秒" style, under an
	 * hour gives minutes only, under a day gives hours and minutes, and beyond that gives days and
	 * hours without minutes. 3725 gives "1时2 分". 90000 is 1500 minutes and 25 hours, so it gives
	 * "1天1时".
	 */
	public static String formatDuration(int time) {
		String s = "";
		if (time < 0) {
			s ="";
		} else if (time < 60) {
			s = time + " 秒";
		} else {
			int minuter = time / 60;
			int hour = minuter / 60;
			minuter %= 60;
			if (hour > 0) {
				int day = hour / 24;
				if (day > 0) {
					hour %= 24;
					s = day + "天" + hour + "时";
				} else {
					s = hour + "时" + minuter + " 分";
				}
			} else {
				s = minuter + " 分钟";
			}
		}
		return s;
	}

	// 计算最佳方案节省时间
	private int calcSaveTimeFromDrive(ArrayList<RoutePlanOutlineItem> mRouteOutlineItemList) {
		// For each route, reads its drive-time array and takes the smallest of slots 0, 1, 46 and
		// 47. The first route whose minimum is below costTime gives the saving and ends the loop;
		// otherwise 0 is returned. With costTime 3600 and slots 3000, 2800, 3100, 3200, the
		// minimum 2800 is in slot 1, so bestRouteIndex is 1 and the saving is 800.
		int saveTimeDrive = 0;
		Log.e("RouteGuideEnd", "wywyy== DriveReference");
		for (int i = 0; i < mRouteOutlineItemList.size(); i++) {
			Bundle bundle = BNRoutePlaner.getInstance().getDriveInfo(i);
			int[] driveTime = parseDriveTimeArray(bundle);
			// A route without usable drive info is skipped.
			if (driveTime != null) {
				int[] tmpTime = { driveTime[0], driveTime[1], driveTime[46], driveTime[47] };
				Log.e("RouteGuideEnd", "wywyy== DriveReference " + tmpTime[0] + "," + tmpTime[1] + "," + tmpTime[2] + "," + tmpTime[3]);
				int min = tmpTime[0];
				for (int j = 1; j < tmpTime.length; j++) {
					if (tmpTime[j] < min) {
						min = tmpTime[j];
						bestRouteIndex = j;
					}
				}
				if (costTime > min) {
					Log.e("RouteGuideEnd", "wywyy== ture DriveReference " + min);
					saveTimeDrive = costTime - min;
					break;
				} else {
					Log.e("RouteGuideEnd", "wywyy== false DriveReference " + min);
				}
			}
		}
		return saveTimeDrive;
	}

	/**
	 * Expands run-length data into 49 slots. The first duration fills from slot 0, and the
	 * difference between consecutive indexArray entries sets how long each value repeats. A null
	 * bundle or a missing array gives null, and so does an empty indexArray.
	 */
	private int[] parseDriveTimeArray(Bundle bundle) {
		int[] dtDataArray = null;
		if (bundle != null) {
			int[] indexArray = bundle.getIntArray("indexArray");
			int[] durationArray = bundle.getIntArray("durationArray");
			if (indexArray != null && durationArray != null) {
				int pointCount = indexArray.length;
				if (pointCount != 0) {
					// 47 + 2 slots, so indices run from 0 to 48. calcSaveTimeFromDrive reads slots
					// 46 and 47.
					int dataCount = 47 + 2;

					dtDataArray = new int[dataCount];

					float arrData = durationArray[0];
					int arrSize = indexArray.length;
					int arrDelta = 0;
					int arrPoint = 0;
					// With indexArray {0, 3} and durationArray {600, 900}, slots 0-2 get 600 and
					// slots 3-48 get 900. At each step arrDelta is the next index minus the current
					// index minus one, so later runs count from where the previous one ended. With
					// one entry, all 49 slots hold durationArray[0].
					for (int i = 0; i < dataCount; i++) {
						if (arrSize > 1) {
							if (arrPoint < arrSize) {
								if (arrDelta == 0) {

									if (arrPoint < arrSize - 1) {
										arrDelta = indexArray[arrPoint + 1] - indexArray[arrPoint] - 1;
									}
									arrData = durationArray[arrPoint];
									arrPoint++;
								} else {
									arrDelta--;
								}
							}
						}
						dtDataArray[i] = (int) arrData;
					}
				} else {
					return null;
				}
			}
		}
		return dtDataArray;
	}

	/**
	 * 获取积分商城的地址，并打开之
	 */
	private void openIntegralMall() {
		// 首先判断是否有网络，无网络直接return
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			TipTool.onCreateToastDialog(BNaviModuleManager.getContext(), R.string.travel_ref_network_exception);
			return;
		}

		// 是否登录
		if (AccountManager.getInstance().isLogin()) {

			// A cached shop URL opens at once. Without one, shop info is requested again and
			// nothing opens on this tap.
			String urlStr = ShareManager.getInstance().getScoreShopUrl();
			if (urlStr == null || urlStr.isEmpty()) {
				ShareManager.getInstance().requestScoreShopInfo(userHandler);
			} else {

				if (mShowBundle == null) {
					mShowBundle = new Bundle();
				}
				// Cookies are synced before the fragment is shown, so the page loads with the
				// login cookie set.
				syncLoginCookies();
				mShowBundle.putString("url", urlStr);
				mNaviFragmentManager.showFragment(290, mShowBundle);
			}
		} else {
			// A guest is sent to login first. On success the same cached-URL check runs, and a
			// failed login does nothing.
			LoginManager.getInstance().login(new LoginManager.LoginCallback() {
				@Override
				public void onLoginResult(boolean isSuccess) {
					if (isSuccess) {

						String urlStr = ShareManager.getInstance().getScoreShopUrl();
						if (urlStr == null || urlStr.isEmpty()) {
							ShareManager.getInstance().requestScoreShopInfo(userHandler);
						} else {
							if (mShowBundle == null) {
								mShowBundle = new Bundle();
							}
							syncLoginCookies();

							mShowBundle.putString("url", urlStr);
							mNaviFragmentManager.showFragment(290, mShowBundle);
						}
					}
				}
			});
		}
	}

	/**
	 * Refreshes bduss from the account, or sets "-1" when logged out. It then writes bduss as a
	 * secure BDUSS cookie for the domain in the cookie string and syncs the cookie store.
	 */
	public void syncLoginCookies() {
		if (AccountManager.getInstance().isLogin()) {
			bduss = AccountManager.getInstance().getBduss();
		} else {
			bduss = "-1";
		}

		CookieSyncManager mCookieSyncManager = CookieSyncManager.createInstance(mContext);
		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.setAcceptCookie(true);
		mCookieManager.setCookie("https://www.baidu.com", "BDUSS=" + bduss + "; domain=baidu.com; path=/; secure");
		mCookieSyncManager.sync();
	}

	/**
	 * show comment route dialog
	 */
	private RGMMCommentRouteDialog commentDialog;

	/**
	 * Logs a statistics event and refreshes the yaw items. The dialog is used when there are no
	 * yaw items or the current city has no offline data: any earlier dialog is dismissed and a new
	 * one is created with arg as its mode. Otherwise fragment 325 opens, but only while the
	 * activity is alive.
	 */
	public void showCommentDialog(int arg) {
		BNStatisticsManager.getInstance().onEvent(
				BNaviModuleManager.getContext(),
				"410376",
				"410376");

		RGUgcRoadModel.getInstance().updateUgcYawItems(
				RGUgcRoadModel.getInstance().getUgcYawPointList());
		int unYawPointCnt = RGUgcRoadModel.getInstance().getUgcYawItemsNum();
		boolean hasData = GeoLocateModel.getInstance()
				.hasCurLocationCityOfflineData();

		LogUtil.e(logTag, "showCommentRouteView unYawPointCnt "
				+ unYawPointCnt + "  hasData " + hasData);

		if (unYawPointCnt == 0 || hasData == false) {
			// dismiss old dialog
			if (commentDialog != null) {
				commentDialog.dismiss();
				commentDialog = null;
			}

			if (commentDialog == null) {
				commentDialog = new RGMMCommentRouteDialog(mActivity, arg);
			}
			if (commentDialog != null) {
				commentDialog.show();
			}
            return;
		}
		if (mActivity != null && !mActivity.isFinishing()) {
			mNaviFragmentManager.showFragment(325, null);
		}
    }

	/**
	 * With at most one city and no overspeed events, the small credit panel appears only if
	 * syncScore is positive, replacing the violation panel; otherwise nothing changes. In all
	 * other cases the violation panel shows. It has "+N" in red when points exist, and either
	 * "跨城市" with the count for several cities or "行驶中" with the city fields hidden. Whichever
	 * panel appears is hidden again 20 seconds later.
	 */
	public void updateCreditPanel() {
		Log.e(logTag,"wywylog-cityNum:"+cityCount + " mOverSpeedCnt:"+ statusInfo.mOverSpeedCnt + " syncScore" + syncScore);
		if (cityCount <= 1 && statusInfo.mOverSpeedCnt <= 0) {
			if (syncScore > 0) {
				creditAddText.setText(String.format(ResourceUtils.getString(R.string.navi_end_credit_add), syncScore));
				creditParent.setVisibility(View.VISIBLE);
				this.violationCreditParent.setVisibility(View.GONE);
				userHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						creditParent.setVisibility(View.GONE);
					}
				}, 20 * 1000);
			}
		} else {
			if (syncScore <= 0) {
				creditScorePreText.setVisibility(View.GONE);
				creditScoreText.setVisibility(View.GONE);
			} else {
				creditScoreText.setText("+" + syncScore);
				creditScoreText.setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_red));
			}
			this.violationCreditParent.setVisibility(View.VISIBLE);
			creditParent.setVisibility(View.GONE);
			if (cityCount > 1) {
				trackStatusText.setText("跨城市");
				cityNumText.setText(cityCount + "");
			} else {
				trackStatusText.setText("行驶中");
				((TextView)trackDetailInfo.getChildAt(0)).setVisibility(View.GONE);
				((TextView)trackDetailInfo.getChildAt(2)).setVisibility(View.GONE);
				cityNumText.setVisibility(View.GONE);
			}
			userHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					violationCreditParent.setVisibility(View.GONE);
				}
			}, 20 * 1000);
		}

	}

	/**
	 * Sends the car-info command with the city list and the current district id. The request
	 * carries 1001003, the same code userHandler's switch handles for the reply.
	 */
	public void requestCarInfo(Handler handler, String cityList) {
		ReqData reqdata = new ReqData(
				"appcmd.plugin.getcarinfo",
				5,
				handler,
				1001003,
				30000);
		AppCmdPluginGetCarInfo.putCarParams(reqdata, cityList, GeoLocateModel.getInstance().getCurrentDistrict().mId);
		CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
	}

	/**
	 * Receives the replies to the network requests. It has no explicit looper, so it runs on the
	 * looper of the thread that creates the fragment.
	 */
	private Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Car-info reply: a bound car hides the car button, an unbound car shows it, and a
			// failed request hides it. requestScore follows in all three cases, which is how the
			// logged-in path reaches the score.
			case 1001003: {
				// 结果回调到此。
				if (msg.arg1 == 0) {
					Log.e(logTag,
							"wywylog-K_MSG_PLUGIN_GETCARINFO True");
					RspData rspData = (RspData) msg.obj;
					carInfo = (CarBindInfo) rspData.mData;
					if (carInfo.getHasCar()) {
						carInfoButton.setVisibility(View.GONE);
						violationOperateText.setText("将为您推送查询结果");
					} else {
						violationOperateText.setText("将为您自动查询");
						carInfoButton.setVisibility(View.VISIBLE);
					}
				} else {
					violationOperateText.setText("将为您自动查询");
					carInfoButton.setVisibility(View.GONE);
				}
				requestScore();
				Log.e(logTag,
						"wywylog-K_MSG_PLUGIN_GETCARINFO K_MSG_PLUGIN_GETCARINFO");
			}
				break;
			// Shop-info reply: the link is cached only when open is 1 and the link is non-empty.
			// Non-empty tips replace the ad text.
			case 1000008:

				if (msg.arg1 == 0) {
					Bundle bundle;
					RspData rspData = (RspData) msg.obj;
					bundle = (Bundle) rspData.mData;

					int errno = bundle.getInt("errno");
					if (errno == 0) {
						String url = bundle.getString("link");
						String tips = bundle.getString("tips");
						int open = bundle.getInt("open");
						if (open == 1 && !StringUtils.isEmpty(url)) {
							ShareManager.getInstance().setScoreShopUrl(url);
						}
						if (tips != null && !tips.equals("")) {
							adText.setText(tips);
						}
					}
				}
				break;
			// Score reply: point is stored only on success, but the credit panel updates either
			// way, using the last syncScore.
			case 1000009:
				Log.e(logTag, "wywy-K_MSG_USERCENTER_CALC_SCORE");
				if (msg.arg1 == 0) {
					Bundle bundle;
					RspData rspData = (RspData) msg.obj;
					bundle = (Bundle) rspData.mData;
					int errno = bundle.getInt("errno");
					if (errno == 0) {
						syncScore = bundle.getInt("point");
						Log.e("mUserHandler", "notSyncScore=" + syncScore);
					}
				}
				updateCreditPanel();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Posted five seconds after a calculation starts. If no result has cleared the flag, the
	 * request is cancelled and the default block is shown. routeCanceled is set in both cases, so
	 * a result that arrives afterwards is dropped.
	 */
	public Runnable routePlanTimeoutTask = new Runnable() {

		@Override
		public void run() {
			synchronized (userLock) {
				Log.e("RouteGuideEnd", "mUserHandler-mLockOverTime== routePlanOverTimeFlag " + routePlanOverTimeFlag);
				if (routePlanOverTimeFlag) {
					Log.e("RouteGuideEnd", "mUserHandler.postDelayed== cancleCalcRouteRequest ");
					BNRoutePlaner.getInstance().cancleCalcRouteRequest();
					showDefaultTrackInfo();
				}
			}
			synchronized (cancelLock) {
				routeCanceled = true; // prevent onRoutePlanSuccess after cancel
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.left_imageview) {
				StatisticManager.onEvent(mContext,
						"410175",
						"410175");
				mNaviFragmentManager.back(null);
			} else if (id == R.id.ll_track_info_overspeed) {

				// An item with no events ignores taps. Selecting it turns its overlay on,
				// highlights it and resets the other three; tapping it again only deselects it.
				// The rapid-acceleration, brake and curve items follow the same pattern.
				if (statusInfo.mOverSpeedCnt > 0) {
					if (!overSpeedSelected) {
						overSpeedSelected = !overSpeedSelected;
						BNMapController.getInstance().setShowTrackOverSpeed(true);
						((TextView) overSpeedItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						((TextView) overSpeedItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						resetRapidAccState();
						resetBrakeState();
						resetCurveState();
					} else {
						overSpeedSelected = !overSpeedSelected;
						BNMapController.getInstance().setShowTrackOverSpeed(false);
						((TextView) overSpeedItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						((TextView) overSpeedItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
					}
				}

			} else if (id == R.id.ll_track_info_rapidAcc) {

				if (statusInfo.mRapidAccCnt > 0) {
					if (!rapidAccSelected) {
						rapidAccSelected = !rapidAccSelected;
						((TextView) rapidAccItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						((TextView) rapidAccItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						BNMapController.getInstance().setShowTrackRapidAcc(true);
						resetOverSpeedState();
						resetBrakeState();
						resetCurveState();
					} else {
						rapidAccSelected = !rapidAccSelected;
						((TextView) rapidAccItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						((TextView) rapidAccItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						BNMapController.getInstance().setShowTrackRapidAcc(false);
					}
				}

			} else if (id == R.id.ll_track_info_brake) {

				if (statusInfo.mBrakeCnt > 0) {
					if (!brakeSelected) {
						brakeSelected = !brakeSelected;
						((TextView) brakeItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						((TextView) brakeItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						BNMapController.getInstance().setShowTrackBrake(true);
						resetRapidAccState();
						resetOverSpeedState();
						resetCurveState();
					} else {
						brakeSelected = !brakeSelected;
						((TextView) brakeItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						((TextView) brakeItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						BNMapController.getInstance().setShowTrackBrake(false);
					}
				}

			} else if (id == R.id.ll_track_info_turn) {

				if (statusInfo.mCurveCnt > 0) {
					if (!curveSelected) {
						curveSelected = !curveSelected;
						((TextView) curveItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						((TextView) curveItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_highlight));
						BNMapController.getInstance().setShowTrackCurve(true);
						resetRapidAccState();
						resetBrakeState();
						resetOverSpeedState();
					} else {
						curveSelected = !curveSelected;
						((TextView) curveItem.getChildAt(0)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						((TextView) curveItem.getChildAt(1)).setTextColor(ResourceUtils.getColor(R.color.bnav_guide_end_normal));
						BNMapController.getInstance().setShowTrackCurve(false);
					}
				}

			} else if (id == R.id.tv_integral_mall_btn) {
				openIntegralMall();
			} else if (id == R.id.guide_remark) {
				// Global view 258 is hidden, when a manager exists, before the comment dialog or
				// page opens.
				if (mNaviFragmentManager != null) {
					mNaviFragmentManager.hideGlobalView(258, null);
				}
				showCommentDialog(viewMode);
			}else if (id == R.id.tv_car_info_btn) {
				// A guest logs in first and, on success, car info is requested again. The bind
				// page is not opened on that tap.
				if (!AccountManager.getInstance().isLogin()) {
					LoginManager.getInstance().login(new LoginManager.LoginCallback() {
						@Override
						public void onLoginResult(boolean isSuccess) {
							if (isSuccess) {
                                requestCarInfo(userHandler, cityListParam);
							}
						}
					});
				} else {
					// The bind page opens only after car info has come back saying no car is
					// bound. The "&amp;" entities in the URL are turned back into "&".
					if (carInfo!= null && !carInfo.getHasCar()) {
						violationCreditParent.setVisibility(View.GONE);
						openUrlPage(carInfo.getBandCarUrl().replace("&amp;", "&"));
					}
				}
			}
		}

	};

	/**
	 * Bound to the main looper. Messages 7 and 32 only unregister the handler, and message 4
	 * computes the saving. Each handled message unregisters it, so it serves a single calculation.
	 */
	private Handler routePlanHandler = new Handler(Looper.getMainLooper()) { 

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 7: {
				BNRoutePlaner.getInstance().removeRouteResultHandler(routePlanHandler);
			}
				break;

			case 32: {
				BNRoutePlaner.getInstance().removeRouteResultHandler(routePlanHandler);
			}
				break;

			case 4: {
				Log.e("RouteGuideEnd", "wywyy== onRoutePlanSuccess ");
				BNRoutePlaner.getInstance().removeRouteResultHandler(routePlanHandler);
				// Clearing the flag stops a pending timeout from cancelling. The canceled check
				// then drops a result that came after the timeout fired.
				synchronized (userLock) {
					routePlanOverTimeFlag = false;
				}
				synchronized (cancelLock) {
					if (routeCanceled) {		//used to reject situation canceled after first route plan success
						Log.e("RouteGuideEnd", "onRoutePlanSuccess== canceled");
						return;
					}
				}

				RoutePlanModel mRoutePlanMolde = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
				ArrayList<RoutePlanOutlineItem> mRouteOutlineItemList = mRoutePlanMolde.getRouteOutlineData();
				// If the model holds no outlines yet, they are built from the planner's route info
				// and parsed into the model.
				if (mRouteOutlineItemList.size() == 0) {
					int routeCnt = BNRoutePlaner.getInstance().getRouteCnt();
					ArrayList<Bundle> routeResultBundle = new ArrayList<Bundle>();
					for (int index = 0; index < routeCnt; index++) {
						Bundle outlineBundle = new Bundle();
						BNRoutePlaner.getInstance().getRouteInfo(index, outlineBundle);
						routeResultBundle.add(outlineBundle);
					}
					mRoutePlanMolde.parseRouteResultOutline(routeResultBundle);
				}
				double minPassTime = Double.MAX_VALUE;
				Log.e("RouteGuideEnd", "wywyy== onRoutePlanSuccess routePlanCal " + routePlanPreference);
				// Except with preference 16, the fastest outline's pass time is compared with
				// costTime. Pass times of 3300 and 3100 against a costTime of 3600 give a saving
				// of 500 and end here. Otherwise the drive-time comparison below runs.
				if (routePlanPreference != 16) {
					Log.e("RouteGuideEnd", "wywyy== onRoutePlanSuccess NOT ROUTE_PLAN_MOD_AVOID_TAFFICJAM :mRouteOutlineItemList="
							+ mRouteOutlineItemList.size());
					for (int i = 0; i < mRouteOutlineItemList.size(); i++) {
						RoutePlanOutlineItem outLineTmp = mRouteOutlineItemList.get(i);
						if (outLineTmp.getPassTime() < minPassTime) {
							Log.e("RouteGuideEnd", "wywyy==minPassTime update old:" + minPassTime + " new " + outLineTmp.getPassTime());
							minPassTime = outLineTmp.getPassTime();
						}
					}
					if (minPassTime < costTime) {
						Log.e("RouteGuideEnd", "wywyy==true ROUTE_PLAN_MOD_AVOID_TAFFICJAM " + minPassTime);
						int saveTime =  costTime - (int)minPassTime;
						showTrackInfo(saveTime);
						return;
					}
				}

				Log.e("RouteGuideEnd", "wywyy==false ROUTE_PLAN_MOD_AVOID_TAFFICJAM " + minPassTime);
				int saveTime = calcSaveTimeFromDrive(mRouteOutlineItemList);
				// A positive drive-time saving shows with its prefix text, and zero falls back to
				// the default block.
				if (saveTime > 0) {
					showSaveTimeText(bestRouteIndex, saveTime);
				} else {
					showDefaultTrackInfo();
				}
			}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Reacts only to type 2 with event 514 by toggling trackInfoPanel between shown and hidden.
	 * The break inside the if leaves the inner switch right after showing the panel.
	 */
	private BNMapObserver mapObserver = new BNMapObserver() {

		@Override
		public void update(BNSubject o, int type, int event, Object arg) {
			/**
			 * 地图状态更改
			 */
			switch (type) {
			case 2:
				switch (event) {
				case 514:
					if(trackInfoPanel.getVisibility() == View.GONE)
					{
						trackInfoPanel.setVisibility(View.VISIBLE);
						break;
					}
					trackInfoPanel.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	};
}
