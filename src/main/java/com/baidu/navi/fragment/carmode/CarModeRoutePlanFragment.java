/*
 * Lets the user build a route from a start point, up to three via points and a destination, pick
 * each point on another screen, and start route calculation. It also offers a history list of past
 * routes and a route preference panel. The routeNodes vector is shared with nodeAdapter, so edits
 * to it appear after refreshRouteNodes. Each onResume first merges in a picked point or the points
 * passed in the show bundle, then starts a background thread that reverse-geocodes unnamed nodes;
 * the results come back on poiResultHandler and rename the matching nodes. startRoutePlan hands
 * the filled nodes to BNRoutePlaner, and its result messages arrive on routeResultHandler.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.navi.R;
import com.baidu.navi.adapter.carmode.RoutePlanNodeAdapter;
import com.baidu.navi.adapter.RoutePlanHistoryAdapter;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.stat.RoutePlanLogger;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.logic.CommandManager;
import com.baidu.navi.logic.news.model.ContactInfo;
import com.baidu.navi.pluginframework.javascript.NaviJavascriptInterface;
import com.baidu.navi.util.ListViewUtils;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.StatusListener;
import com.baidu.navi.view.draglistview.DragListView;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.model.datastruct.PointSelectNode;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.RoutePlanPreferenceDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Vector;

public class CarModeRoutePlanFragment extends ContentFragment implements View.OnClickListener {
	private ViewGroup rootView;
	private View footerView;
	private DragListView dragListView;
	private CommonTitleBar titleBar;
	/**
	 * Created lazily by showPreferenceDialog, so it stays null until the preference panel is first
	 * opened; onResume and poiResultHandler check it before pushing car info into it.
	 */
	RoutePlanPreferenceDialog routePlanPrefDialog;
	private ScrollView scrollView;
	private int dividerPx = 0;
	/*************View***********************/
	// 开始节点
	private View startNodeView;
	// 开始路径
	private Button startRouteButton = null;
	// 清除路径
	private Button clearRouteButton = null;
	// 算路偏好选择view
	private RelativeLayout preferenceLayout;
	// 路径节点适配器
	private RoutePlanNodeAdapter nodeAdapter = null;
	// 添加路径节点按钮
	private ImageView addNodeButton = null;
	// 路径选点历史列表
	private ListView historyListView = null;
	// 路径选点历史适配器
	private RoutePlanHistoryAdapter historyAdapter;
	// 按钮与清空历史描述
	private TextView clearHistoryDescView = null;
	// 路线节点
	private Vector<RoutePlanNode> routeNodes = new Vector<RoutePlanNode>();
	// 算路model
	private RoutePlanModel routePlanModel = null;
	// 是否需要重新初始化
	private boolean needInitial = false;
	private long lastTimestamp = 0;

	/**
	 * Read from the bundle key "from_route_guide" in restoreRouteData. While it is true, starting
	 * a plan first asks to quit the current navigation, and failed results set routeFailedInGuide.
	 */
	private boolean fromRouteGuide = false;
	
	/**
	 * Read from the bundle key "from_poi_detail"; it selects the restoreRouteData branch that
	 * copies the POI detail point into the start, via or end slot.
	 */
	private boolean fromPoiDetail = false;
	
	/**
	 * true: 算路失败需要返回引导态
	 */
	private boolean routeFailedInGuide = false;
	/**
	 * Reverse-geocoding worker started by startPoiLookup on every onResume and interrupted in
	 * onPause.
	 */
	private Thread routeThread;

	private int pickedHour;
	// 选择时间的分钟
	private int pickedMinute;

	/**
	 * Both adapters are created here, before onCreateContentView, because setupView binds them to
	 * their lists. nodeAdapter holds the routeNodes vector itself, not a copy, so every mutation
	 * of routeNodes shows up after notifyDataSetChanged.
	 */
	@Override
	public void onAttach(Activity activity) {
		LogUtil.e("RoutePlan", "RoutePlanFragment onAttach");
		routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		nodeAdapter = new RoutePlanNodeAdapter(getActivity(), nodeDeleteListener, routeNodes);
		historyAdapter = new RoutePlanHistoryAdapter(mActivity, this);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		LogUtil.e("RoutePlan", "RoutePlanFragment onDetach");
		super.onDetach();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_route_plan, null);
		footerView = inflater.inflate(R.layout.common_listview_footer, null);
		mOrientation = mActivity.getResources().getConfiguration().orientation;
		dragListView = (DragListView) rootView.findViewById(R.id.drag_sort_list_1);
        dividerPx = ScreenUtil.getInstance().dip2px(1);
		setupView();
		return rootView;
	}

	@Override
	protected void onInitView() {
		LogUtil.e("RoutePlan", "onInitView start");
		// Resets the list to the last valid location as start plus an empty destination;
		// onResume's restoreRouteData then overlays any picked or passed points onto this base.
		initRouteNodes(false);
		// Opened as the route history of "where to" (304, from 49): the history shows first.
		if (mShowBundle != null && mShowBundle.getInt("from_Fragment") == 49) {
			showHistoryList();
		}
		LogUtil.e("RoutePlan", "onInitView end");
	}

	@Override
	public boolean onBackPressed() {
		// Back is consumed in priority order: a visible history list is hidden first. Otherwise an
		// open preference panel is closed and the route recalculated with the chosen preference.
		// Otherwise a plan that failed during guidance returns to fragment 258, and only then does
		// the default handling run.
		boolean stopProcess = true;

		if (!hideHistoryList()) {
			if (preferenceLayout != null && preferenceLayout.getVisibility() == View.VISIBLE) {
				hidePreferenceDialog();
				if (routePlanPrefDialog != null) {
					routePlanPrefDialog.reCalcRouteByPreference();
				}
			} else {
				if (routeFailedInGuide && mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
					mNaviFragmentManager.backTo(258, null);
				} else {
					stopProcess = super.onBackPressed();
				}
			}
		}

		return stopProcess;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_route_plan) {
			// The double-click guard and the drag check keep a route from being planned twice, or
			// while a reorder is still in progress.
			if (!ForbidDaulClickUtils.isFastDoubleClick()) {
				if (!dragListView.isDragging()) {
					if (fromRouteGuide) {
						// When opened from guidance, confirming quits navigation, removes fragment
						// 113 and clears the flag before planning; cancelling plans nothing.
						new MessageDialog(mActivity).setMessage(R.string.alert_exit_cur_navi).updateFirstBtn(R.string.alert_cancel)
								.updateSecondBtn(R.string.alert_confirm).highlightSecondBtnText()
								.updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
									@Override
									public void onClick() {
										if (mNaviFragmentManager != null) {
											BNavigator.getInstance().quitNav();
											mNaviFragmentManager.removeFragment(113);
											fromRouteGuide = false;
											// restoreRouteData reads this bundle key again on
											// every resume that is not a return from point
											// selection, so it is cleared in the bundle too, not
											// just in the field.
											mShowBundle.putBoolean("from_route_guide", false);
										}
										RoutePlanStatItem.getInstance().setEntryFromNavi(true);
										startRoutePlan();
									}
								}).show();
					} else {
						startRoutePlan();
					}
					StatisticManager.onEvent(mContext, "410172", "410172");
				}
			}
		} else if (id == R.id.btn_clear_route) {
			LogUtil.e("RoutePlan", "btn_clear_route");
			// With isClear true, even the start becomes an empty node, giving two blank rows. The
			// add button is shown again because the count is back to two.
			initRouteNodes(true);
			dragListView.resetDrag();
			refreshRouteNodes();
			addNodeButton.setVisibility(View.VISIBLE);
			StatisticManager.onEvent(mContext, "410171", "410171");
		} else if (id == R.id.iv_route_plan_add_btn) {
			addRouteNode();
		}
	}

	/**
	 * {@see android.app.Fragment #onResume()}
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("RoutePlan", "RoutePlanFragment onResume isNeedInitial=" + needInitial);

		// restoreRouteData runs before startPoiLookup so that the lookup thread snapshots the
		// nodes as restored, not the ones from before the resume.
		BNMapController.getInstance().onResume();
		BNRouteGuider.getInstance().addRGSubStatusListener(rgSubStatusListener);
		restoreRouteData();
		startPoiLookup();

		refreshRouteNodes();
		historyAdapter.refreshData();

		if (fromRouteGuide) {
			mActivity.updateGuardMode(false);
		}

		// When the preference panel exists and NaviJavascriptInterface.carInfoChange is set, the
		// flag is reset. Car type info is requested at once and car number info 500 ms later; both
		// answers come back on poiResultHandler as what codes 1003002 and 1003001.
		if(routePlanPrefDialog != null && NaviJavascriptInterface.carInfoChange){
			NaviJavascriptInterface.carInfoChange = false;
			ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo", 5, poiResultHandler,
					1003002, 100000);
			CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
			poiResultHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ReqData reqdataCarNo = new ReqData("appcmd.car.getusercarnoinfo", 5, poiResultHandler,
							1003001, 100000);
					CommandManager.getInstance().getCommandCenter().sendRequest(reqdataCarNo);
				}
			}, 500);
		}
	}

	/**
	 * {@see android.app.Fragment #onPause()}
	 */
	@Override
	public void onPause() {
		LogUtil.e("RoutePlan", "RoutePlanFragment onPause");
		// Pairs with onResume: stops the lookup worker, cancels pending reverse-geocoding queries
		// and removes the guidance listener added there.
		if (routeThread != null && routeThread.isAlive()) {
			routeThread.interrupt();
		}
		routeThread = null;
		BNPoiSearcher.getInstance().cancelQuery();
		BNRouteGuider.getInstance().removeRGSubStatusListener(rgSubStatusListener);
		super.onPause();
	}

	/**
	 * {@see android.app.Fragment #onStop()}
	 */
	@Override
	public void onStop() {
		LogUtil.e("RoutePlan", "RoutePlanFragment onStop");
		super.onStop();
	}

	/**
	 * {@see android.app.Fragment #onDestroyView()}
	 */
	@Override
	public void onDestroyView() {
		LogUtil.e("RoutePlan", "RoutePlanFragment onDestroyView");
		needInitial = true;
		// The handler is added in startRoutePlan and in the history click; removing it here keeps
		// results that arrive after the view is gone from reaching this fragment.
		BNRoutePlaner.getInstance().removeRouteResultHandler(routeResultHandler);

		if (dragListView != null) {
			dragListView.resetDrag();
		}

		super.onDestroyView();
	}


	/**
	 * The adapter is notified first, then ListViewUtils.refresh is applied to the drag list so
	 * that it picks up the new rows.
	 */
	private void refreshRouteNodes() {
		nodeAdapter.notifyDataSetChanged();
		ListViewUtils.refresh(dragListView);
	}

	/**
	 * Sizes a list to show all rows at once. Each row is measured with unspecified specs and the
	 * heights are summed, plus one divider between each pair of rows. Example: three 80px rows
	 * with a 1px divider give 240 + 2 = 242px.
	 */
	private void updateListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;

		int listSize = adapter.getCount();
		for (int i = 0; i < listSize; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Public entry that plans the history route at row pos through RouteCustomManager instead of
	 * BNRoutePlaner directly.
	 */
	public void openHistoryRoute(int pos) {
		ArrayList<RoutePlanNode> poiList = historyAdapter.getRouteNodes(pos);
		RouteCustomManager.getInstance().calcRoute(poiList, mNaviFragmentManager);
	}

	/**
	 * Result by argument: false gives [last valid location as a my-position node (mFrom 1), empty
	 * destination]; true gives two empty nodes. The padding loop guarantees at least two nodes in
	 * either case.
	 */
	private void initRouteNodes(boolean isClear) {
		routeNodes.clear();

		if (!isClear) {
			GeoPoint gp;

			gp = BNGeoLocateManager.getInstance().getLastValidLocation();
			RoutePlanNode startNode = new RoutePlanNode(gp, 1, null, null);
			routeNodes.add(startNode);
		}

		LogUtil.e("RoutePlan", "initRoutePlanData............enter, mSrcData.size() = " + routeNodes.size());

		while (routeNodes.size() < 2) {
			routeNodes.add(new RoutePlanNode());
		}

		if (routeNodes.size() < 2) {
			int lackCount = 2 - routeNodes.size();
			for (int j = 0; j < lackCount; ++j) {
				routeNodes.add(new RoutePlanNode());
			}
		}
		//print message
		int size = routeNodes.size();
		StringBuffer str = new StringBuffer();
		str.append("mSrcData size: ");
		str.append(size);
		for (int i = 0; i < size; ++i) {
			RoutePlanNode routePlanNode = routeNodes.get(i);
			str.append(" | " + i + ":");
			str.append(" From:" + routePlanNode.mFrom);
			str.append(" GEO{" + routePlanNode.mGeoPoint.toString());
			str.append("} name:" + routePlanNode.mName);
		}
		LogUtil.e("RoutePlan", str.toString());

	}

	/**
	 * 添加经由点
	 */
	private void addRouteNode() {
		if (mActivity != null) {
			int cnt = routeNodes.size();
			if (cnt < 5) {
				routeNodes.add(cnt - 1, new RoutePlanNode());
				refreshRouteNodes();
			} else {
				addNodeButton.setVisibility(View.GONE);
			}
			if (routeNodes.size() == 5) {
				addNodeButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sets display names by source: mFrom 8 gets the home string and 3 the company string. mFrom 1
	 * is reformatted as "my position" only when renameMyPos is true; this file only passes false.
	 */
	private void applyNodeName(RoutePlanNode node, boolean renameMyPos) {
		if (node != null && mActivity != null) {
			switch (node.mFrom) {
			case 1:
				if (renameMyPos) {
					node.mName = ResourceUtils.formatString(R.string.nav_node_my_position, new Object[]{node.mName});
				}
				break;
			case 8:
				node.mName = ResourceUtils.getString(R.string.nav_node_home);
				break;
			case 3:
				node.mName = ResourceUtils.getString(R.string.nav_node_company);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the filled nodes of routeNodes to BNRoutePlaner, after making sure the start has a
	 * position. If the start or at least two filled nodes are missing, it shows the
	 * incomplete-route toast instead.
	 */
	private void startRoutePlan() {
		// check route input node count
		if (routeNodes.size() < 1) {
			// toast message: route node count less than 2
			TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
		} else {
			// start node input process
			RoutePlanNode startNode = routeNodes.get(0);
			// A start node must exist. Otherwise the plan is refused with the incomplete-route
			// toast.
			if (startNode != null) {
				// A my-position start with no data yet takes the current location. If the location
				// is invalid, planning stops with a toast.
				if (1 == startNode.mFrom) {
					if (!startNode.isNodeSettedData()) {
						BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
						if (!locManager.isLocationValid()) {
							// toast message: location is invalid
							TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_loc_invalid);
							return;
						} else {
							routeNodes.get(0).copy(locManager.getCurLocationNode());
						}
					}
				}
				RoutePlanNode updatedStartNode = routeNodes.get(0);
				if (updatedStartNode != null && updatedStartNode.isNodeSettedData()) {
					// check middle point
					ArrayList<RoutePlanNode> navNodeList = new ArrayList<RoutePlanNode>();
					int srcSize = routeNodes.size();
					for (int i = 0; i < srcSize; ++i) {
						RoutePlanNode node = routeNodes.get(i);
						// Intermediate rows, meaning neither first nor last and only when there
						// are more than two, have their sub-POI lists cleared before being
						// submitted.
						if ((routeNodes.size() > 2) && (i >= 1) && (i < routeNodes.size() - 1)) {
							node.clearSubPoiList();
						}
						// Empty rows are skipped. Example: [set start, empty via, set end] submits
						// two nodes and plans; [set start, empty end] gives one node and the
						// toast.
						if (node.isNodeSettedData()) {
							navNodeList.add(node);
						}
					}
					if (navNodeList.size() >= 2) {
						// The handler is registered before the points are submitted, so the result
						// messages reach this fragment; onDestroyView removes it.
						BNRoutePlaner.getInstance().addRouteResultHandler(routeResultHandler);
						// Calc Route
						BNRoutePlaner.getInstance().setPointsToCalcRoute(navNodeList);

						RoutePlanLogger.logRoutePlan();
					} else {
						// toast message: route node count less than 2
						TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
					}
				} else {
					// toast message: route node count less than 2
					TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
				}
			} else {
				// toast message: route node count less than 2
				TipTool.onCreateToastDialog(mActivity, R.string.route_plan_toast_route_node_not_complete);
			}
		}
	}

	/***********************RG Callback Start***********************/
	private Handler routeResultHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper, so UI and fragment calls here are on the UI thread. Case 4
			// (logged as success) removes and re-shows fragment 52. Cases 6, 7 and 36 only flag a
			// failure during guidance, which makes back return to fragment 258. Case 32 (cancel)
			// also quits navigation.
			switch (msg.what) {
			case 3:
				LogUtil.e("RoutePlan", "onRoutePlanYawingSuccess");
				break;
			case 4:
				LogUtil.e("RoutePlan", "onRoutePlanSuccess");

				if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
					mNaviFragmentManager.removeFragment(52);
					mNaviFragmentManager.showFragment(52, null);
				}

				break;
			case 6:
				LogUtil.e("RoutePlan", "onRoutePlanYawingFail mIsFromRouteGuide=" + fromRouteGuide);
				if (fromRouteGuide) {
					routeFailedInGuide = true;
				}
				break;
			case 7:
				LogUtil.e("RoutePlan", "onRoutePlanFail mIsFromRouteGuide=" + fromRouteGuide);
				historyAdapter.refreshData();

				if (fromRouteGuide) {
					routeFailedInGuide = true;
				}
				break;
			case 32:
				LogUtil.e("RoutePlan", "onRoutePlanCanceled");
				historyAdapter.refreshData();

				if (fromRouteGuide) {
					BNavigator.getInstance().quitNav();
					routeFailedInGuide = true;
				}

				break;
			case 36:
				LogUtil.e("RoutePlan", "onRoutePlanFail mIsFromRouteGuide=" + fromRouteGuide);
				historyAdapter.refreshData();

				if (fromRouteGuide) {
					routeFailedInGuide = true;
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Opens point selection for the tapped row, then logs a statistic chosen by role: first row,
	 * last row or via row.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			if (mActivity != null) {
				LogUtil.e("RoutePlan", "onItemClick position=" + position);
				selectRouteNode(position);

				if (0 == position) {
					StatisticManager.onEvent(mContext, "410167", "410167");
				} else if (position == routeNodes.size() - 1) {
					StatisticManager.onEvent(mContext, "410169", "410169");
				} else {
					StatisticManager.onEvent(mContext, "410168", "410168");
				}
			}
		}
	};

	/**
	 * With more than two nodes, the deleted row is removed. With exactly two, it is replaced by an
	 * empty node so the start and end slots always remain. Example: deleting row 0 of [A, B] gives
	 * [empty, B].
	 */
	private StatusListener nodeDeleteListener = new StatusListener() {

		@Override
		public void onStatusChange(int position) {
			if (position < routeNodes.size()) {
				if (routeNodes.size() > 2) {
					routeNodes.remove(position); // delete the current poi
				} else if (routeNodes.size() == 2) {
					routeNodes.remove(position); // delete the current poi
					routeNodes.insertElementAt(new RoutePlanNode(), position);
				}
				refreshRouteNodes();
			}
			// 如果经由过多，删除后窄到4个经由点，那么显示加入
			if (addNodeButton.getVisibility() == View.GONE) {
				addNodeButton.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Stores the chosen time in pickedHour and pickedMinute.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			pickedHour = hourOfDay;
			pickedMinute = minute;
		}
	};

	/**
	 * Only the yawing callback acts: when opened from guidance, the fragment goes back.
	 */
	private BNRouteGuider.OnRGSubStatusListener rgSubStatusListener = new BNRouteGuider.OnRGSubStatusListener() {
		@Override
		public void onReRouteComplete(Message msg) {

		}

		@Override
		public void onArriveDest(Message msg) {

		}

		@Override
		public void onArriveDestNear(Message msg) {

		}

		@Override
		public void onRoutePlanYawing(Message msg) {
			if (fromRouteGuide) {
				if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
					mNaviFragmentManager.back((Bundle) null);
				}
			}
		}

		@Override
		public void onReRouteCarFree(Message message) {

		}

	};

	/**
	 * Re-reads the orientation, then rebinds rows and recomputes the drag list height, because row
	 * sizes depend on orientation.
	 */
	@Override
	protected void onUpdateOrientation(int ori) {
		LogUtil.e("RoutePlan", "onUpdateOrientation orientation=" + ori);

		if (rootView != null && mActivity != null) {
			mOrientation = mActivity.getResources().getConfiguration().orientation;

			nodeAdapter.notifyDataSetChanged();
			updateListViewHeight(dragListView);

			historyAdapter.updateOrientation(ori);
			historyAdapter.refreshData();

		}
	}

	@Override
	protected void onUpdateStyle(boolean isDay) {
		refreshRouteNodes();
		historyAdapter.refreshData();
	}

	/**
	 * findViews must run first, since every listener below is attached to the views it finds.
	 * Nothing is set up when mActivity is null.
	 */
	private void setupView() {
		LogUtil.e("RoutePlan", "setupView mOrientation=" + mOrientation);

		if (mActivity != null) {


			findViews();

			if (clearHistoryDescView != null) {
				clearHistoryDescView.setVisibility(View.VISIBLE);
			}
            // The footer row of the history list clears the whole history.
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    historyAdapter.clearHistory();
                    StatisticManager.onEvent(mContext, "410174", "410174");
                }
            });


			titleBar.setLeftOnClickedListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showHistoryList();

				}
			});
			// The preference layout is made visible before showPreferenceDialog adds the dialog
			// into it; onBackPressed tests that visibility to decide whether to close the panel.
			titleBar.setRightOnClickedListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ForbidDaulClickUtils.isFastDoubleClick()) {
						preferenceLayout.setVisibility(View.VISIBLE);
						showPreferenceDialog();

					}
				}
			});
			// swallows clicks so they do not reach the views below the preference layer
			preferenceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			if (clearRouteButton != null) {
				clearRouteButton.setVisibility(View.VISIBLE);
				clearRouteButton.setOnClickListener(this);
			}

			if (startRouteButton != null) {
				startRouteButton.setVisibility(View.VISIBLE);
				startRouteButton.setOnClickListener(this);
			}
			if (addNodeButton != null) {
				addNodeButton.setVisibility(View.VISIBLE);
				addNodeButton.setOnClickListener(this);
			}

			if (historyListView != null) {
				setupHistoryList();
			}

			setupNodeList();
			refreshRouteNodes();

			LogUtil.e("RoutePlan", "setupView()................leave");
		}
	}

	/**
	 * Visibility alone decides the mode: a visible history list covers the route editor.
	 */
	private void showHistoryList() {
		historyListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when it actually hid the list, so onBackPressed consumes back just once
	 * for this.
	 */
	private boolean hideHistoryList() {
		boolean result = false;

		if (historyListView.getVisibility() == View.VISIBLE) {
			historyListView.setVisibility(View.GONE);
			result = true;
		}

		return result;
	}

	/**
	 * The footer is added before setAdapter, which older Android versions require for footers to
	 * appear.
	 */
	private void setupHistoryList() {
		historyAdapter.setListView(historyListView);
		historyAdapter.setFooterView(footerView);
		historyListView.addFooterView(footerView);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
				// History taps plan the stored nodes right away, bypassing the node list. From
				// guidance, the same quit-navigation confirmation as the plan button is shown
				// first.
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					if (fromRouteGuide) {
						new MessageDialog(mActivity).setMessage(R.string.alert_exit_cur_navi)
								.updateFirstBtn(R.string.alert_cancel).updateSecondBtn(R.string.alert_confirm)
								.highlightSecondBtnText().updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
							@Override
							public void onClick() {
								if (mNaviFragmentManager != null) {
									BNavigator.getInstance().quitNav();
									mNaviFragmentManager.removeFragment(113);
									fromRouteGuide = false;
									mShowBundle.putBoolean("from_route_guide", false);
								}
								RoutePlanStatItem.getInstance().setEntryFromNavi(true);
								ArrayList<RoutePlanNode> poiList = historyAdapter.getRouteNodes(pos);
								BNRoutePlaner.getInstance().addRouteResultHandler(routeResultHandler);
								BNRoutePlaner.getInstance().setPointsToCalcRoute(poiList, 1);
							}
						}).show();
					} else {
						ArrayList<RoutePlanNode> poiList = historyAdapter.getRouteNodes(pos);
						BNRoutePlaner.getInstance().addRouteResultHandler(routeResultHandler);
						BNRoutePlaner.getInstance().setPointsToCalcRoute(poiList);
					}

					RoutePlanLogger.logHistoryRoutePlan();
					StatisticManager.onEvent(mContext, "410173", "410173");
				}
			}
		});

		// Long clicks go to the adapter and are always consumed, so no normal click follows them.
		historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    historyAdapter.handleLongClick(position);
                }
				// Returning true consumes the long click.
				return true;
			}
		});
	}

	/**
	 * The list only shows the shared routeNodes through nodeAdapter; taps open point selection.
	 */
	private void setupNodeList() {
		if (dragListView != null) {
			dragListView.setVisibility(View.VISIBLE);
			dragListView.setOnItemClickListener(itemClickListener);
			dragListView.setAdapter(nodeAdapter);
		}
	}

	/**
	 * The history-clear description lives in the footer view, not rootView, so it is looked up
	 * there. dragListView is looked up again here as well.
	 */
	private void findViews() {
		startNodeView = rootView.findViewById(R.id.rl_route_plan_start_node);
		startRouteButton = (Button) rootView.findViewById(R.id.ll_route_plan);
		clearRouteButton = (Button) rootView.findViewById(R.id.btn_clear_route);
		dragListView = (DragListView) rootView.findViewById(R.id.drag_sort_list_1);
		addNodeButton = (ImageView) rootView.findViewById(R.id.iv_route_plan_add_btn);

		/* history list */
		historyListView = (ListView) rootView.findViewById(R.id.history_route_list);
		clearHistoryDescView = (TextView) footerView.findViewById(R.id.btn_clear_history_desc);

		/* preference view */
		preferenceLayout = (RelativeLayout) rootView.findViewById(R.id.preference_list_layout);
		titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
		titleBar.setLeftText(R.string.route_plan_history_title);
		titleBar.setMiddleText(R.string.route_plan_name);
		titleBar.setRightText(R.string.route_plan_prefrence);
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view_layout);
	}

	/**
	 * Two sources, in this order. A point picked on the selection screen is applied first and then
	 * cleared, so it is applied only once. Otherwise the show bundle decides whether points come
	 * from guidance input or from a POI detail.
	 */
	private void restoreRouteData() {
		// 返回地图poi选点
		if (routePlanModel.isSelectNode()) {
			LogUtil.e("RoutePlan", "isSelectNode Back");
			PointSelectNode selestNode = routePlanModel.getPointSelectNode();
			if (selestNode.getRoutePlanNode().isNodeSettedData()) {
				int index = selestNode.getPointIndex();
				// An index equal to the size means a new via point, inserted before the
				// destination. Example: with 3 nodes and index 3, it goes to position 2. An index
				// inside the range overwrites that node.
				if (index == routeNodes.size()) {
					routeNodes.add(index - 1, selestNode.getRoutePlanNode());
					refreshRouteNodes();
					LogUtil.e("RoutePlan", "~~~ add Via Node " + String.valueOf(routeNodes.get(index - 1).toString()));
				} else if ((index >= 0) && (index < routeNodes.size())) {
					//将选中返回的地点设置到Node中
					RoutePlanNode old = routeNodes.get(index);
					old.copy(selestNode.getRoutePlanNode());
					LogUtil.e("RoutePlan", "Node[" + index + "]:" + String.valueOf(routeNodes.get(index).toString()));
				}

			}
			routePlanModel.clearSelectNode();
		} else {
			// 从其他页面进入（引导态 常用路线）
			if (mShowBundle != null) {
				fromRouteGuide = mShowBundle.getBoolean("from_route_guide", false);
				fromPoiDetail = mShowBundle.getBoolean("from_poi_detail", false);
			}
			if (fromRouteGuide) {
				// 从其他界面开始导航，使用上次输入参数作为默认参数
				ArrayList<RoutePlanNode> navNodeList = routePlanModel.getRouteInput();
				RoutePlanNode node;
				int pointCount = navNodeList.size();
				if (pointCount >= 2) {
					routeNodes.clear();
					// Drops the already-passed via points while in guidance. Example: 4 input
					// points and 2 remaining destinations give 3 - 2 = 1, so index 1 is skipped
					// and nodes 0, 2 and 3 are kept. A negative remaining count keeps every point.
					int nOldViaNum = pointCount - 1;//算路必须的点为起终点，其余为经由点
					int nLeftDest = BNRoutePlaner.getInstance().getRemainedDests();//引导中算路，引导点下标从N-1开始
					LogUtil.e("RoutePlan", "pointCount: " + pointCount + ", remainedDestsNum: " + nLeftDest);
					if (nLeftDest >= 0) {
						nOldViaNum -= nLeftDest;
					} else {
						nOldViaNum = 0;
					}
					for (int i = 0; i < pointCount; ++i) {
						//i = 1下标为经由点，经由点 1 --- N-2，如果其中有剩余导航点和索引，跳过最后N-1
						if ((i > 0) && (nOldViaNum > 0)) {
							--nOldViaNum;
						} else {
							node = new RoutePlanNode(navNodeList.get(i));
							LogUtil.e("RoutePlan", "Node[" + i + "]:" + node.toString());
							// A my-position node is refreshed with the current system location
							// when that location has data; otherwise the stored point is kept.
							if (1 == node.mFrom) {
								RoutePlanNode myPos = BNSysLocationManager.getInstance().getCurLocationNode();
								if (myPos != null && myPos.isNodeSettedData()) {
									node.copy(myPos);
									LogUtil.e("RoutePlan", "SysLocation Node[" + i + "]:" + node.toString());
								}
							}
							applyNodeName(node, false);
							LogUtil.e("RoutePlan", "Last Node[" + i + "]:" + node.toString());
							routeNodes.add(new RoutePlanNode(node));
						}
					}
				}
			} else if (fromPoiDetail) {
				// 从poi详情进入
				int poiType = mShowBundle.getInt("set_poi_type", -1);
				if (poiType != -1) {
					RoutePlanNode node = routePlanModel.getPointPoiDetail();
					int size = routeNodes.size();
					if (node.isNodeSettedData()) {
						if (poiType == 0) { // 开始节点
							routeNodes.get(0).copy(node);
						} else if (poiType == 2) { // 结束节点
							routeNodes.get(size - 1).copy(node);
						} else if (poiType == 1) { // 途中经过
							RoutePlanNode newNode = new RoutePlanNode();
							newNode.copy(node);
							//新增中间点
							routeNodes.add(size - 1, newNode);
						}
					}
					// The detail point is cleared after use, so a later resume does not insert it
					// again.
					routePlanModel.clearPointPoiDetail();
				}
			}
		}
	}

	/**
	 * Matches nodes by geo point equality, so every node at the looked-up point takes the POI's
	 * name and address.
	 */
	private void updateNodeByPoi(GeoPoint geoPoint, SearchPoi poi) {
		if ((geoPoint != null) && (poi != null)) {
			int size = routeNodes.size();
			for (int i = 0; i < size; ++i) {
				RoutePlanNode node = routeNodes.get(i);
				if (node.mGeoPoint.equals(geoPoint)) {
					node.mName = poi.mName;
					node.mDescription = poi.mAddress;
				}
			}
			refreshRouteNodes();
		}
	}

	/**
	 * 获取逆地理
	 */
	private void startPoiLookup() {
		Vector<RoutePlanNode> routePlanData = new Vector<RoutePlanNode>();
		//将点添加到临时的数组
		for (RoutePlanNode node : routeNodes) {
			routePlanData.add(new RoutePlanNode(node));
		}
		//在子线程中对地图点取反查询
		routeThread = new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				RoutePlanNode node;
				int size = routePlanData.size();
				for (int i = 0; i < size; ++i) {
					node = routePlanData.get(i);
					if (4 == node.mFrom) {
						if (node.isNodeSettedData() && (TextUtils.isEmpty(node.mName) || ResourceUtils
								.getString(R.string.bnav_string_route_plan_map_point).equals(node.mName))) {
							requestPoiByPoint(node.mGeoPoint);
						}
					} else if (1 == node.mFrom) {
						if (mActivity != null && (TextUtils.isEmpty(node.mName) || ResourceUtils
								.getString(R.string.route_plan_start_my_pos).equals(node.mName))) {
							requestPoiByPoint(node.mGeoPoint);
						}
					}
				}
			}
		};
		routeThread.start();
	}

	/**
	 * Repeats the call until it reports the request as accepted. The answer arrives on
	 * poiResultHandler under what 1003.
	 */
	private void requestPoiByPoint(GeoPoint geoPoint) {
		// 地图选点转换为建筑物数据
		LogUtil.e("RoutePlan", "asynGetPoiByPoint " + geoPoint.toString());
		//发起逆地理
		boolean bRet = false;
		while (!bRet) {
			bRet = BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPoint, 10000, poiResultHandler);
		}
	}

	private Handler poiResultHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper. For 1003, the POI is read from PoiSearchModel, not from the
			// message, and applied at its view point. For 1003002, the oil type is set on the
			// planner even if the panel does not exist yet. Every case acts only when arg1 is 0.
			switch (msg.what) {
			// poi点转换地理
			case 1003: {
				if (msg.arg1 == 0) {
					PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
							"PoiSearchModel");
					SearchPoi poi = poiSearchModel.getAntiGeoPoi();
					updateNodeByPoi(poi.mViewPoint, poi);
				}
			}
				break;
			case 1003001: {
				if (0 == msg.arg1) {
					String carInfo = (String) msg.obj;
					if(carInfo != null && routePlanPrefDialog != null){
						routePlanPrefDialog.setCarNo(carInfo);
					}
				}
			}
			break;
			case 1003002: {
				if (0 == msg.arg1) {
					ContactInfo carInfo = (ContactInfo) msg.obj;
					if(carInfo != null && routePlanPrefDialog != null){
						routePlanPrefDialog.setCarDisp(carInfo.detail, carInfo.region);
					}
					if (carInfo != null) {
						BNRoutePlaner.getInstance().setCalcPrefCarOilEnum(carInfo.index);
					}
				}
			}
			break;
			default: {
			}
			}
		}

	};

	/**
	 * The row role sets the selection type: 0 is start (type 0), the last row is end (type 2), and
	 * other rows are vias (type 1) titled with the end-node string plus the index. The model keeps
	 * the index so that restoreRouteData can place the picked point on return.
	 */
	private void selectRouteNode(int index) {
		if (!ForbidDaulClickUtils.isFastDoubleClick() && mActivity != null) {
			String title;
			int poiType = 0;
			if (index == 0) {
				title = ResourceUtils.getString(R.string.route_plan_start_node);
				poiType = 0;
			} else if (index == routeNodes.size() - 1) {
				title = ResourceUtils.getString(R.string.route_plan_end_node);
				poiType = 2;
			} else {
				title = ResourceUtils.getString(R.string.route_plan_end_node) + index;
				poiType = 1;
			}
			routePlanModel.setPointSelectNodeInfo(index, title);

			Bundle bundle = new Bundle();
			bundle.putInt("from_Fragment", 50);
			bundle.putInt("select_point_action", 1);
			bundle.putInt("set_poi_type", poiType);

			if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
				mNaviFragmentManager.showFragment(51, bundle);
			}
		}
	}

	/**
	 * The dialog is built once and reused. It is re-added on every show because
	 * hidePreferenceDialog removes all views from the layout.
	 */
	private void showPreferenceDialog() {
		if (routePlanPrefDialog == null) {
			routePlanPrefDialog = new RoutePlanPreferenceDialog(mContext, new RoutePlanPreferenceDialog.OnPrefListener() {
                @Override
                public void onCloseClick(boolean isChanged) {
                    hidePreferenceDialog();
                }

                @Override
                public void onRequestCarNoInfo() {
                    ReqData reqdata = new ReqData("appcmd.car.getusercarnoinfo", 5, poiResultHandler,
                            1003001, 100000);
                    CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
                }

                @Override
                public void onRequestCarTypeInfo() {
                    ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo", 5, poiResultHandler,
                            1003002, 100000);
                    CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
                }

                @Override
                public void onOpenCarSetWebView(String url) {
                    openCarSetPage(url);
                }
            }, true, false, 2, null);
		}

		preferenceLayout.removeAllViews();
		preferenceLayout.addView(routePlanPrefDialog);

	}
	/**
	 * With no network, only a toast is shown. When not logged in, car type info is requested after
	 * a login succeeds. When logged in, the URL opens in fragment 289, or a toast appears if the
	 * URL is empty.
	 */
	private void openCarSetPage(String mUrl) {


		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			TipTool.onCreateToastDialog(mContext, R.string.travel_ref_network_exception);
		} else {
			// 判断是否已经登录
			if (!LoginManager.getInstance().isLogin()) {
				LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {

					@Override
					public void onReloginSuccess(boolean isSuccess) {

						ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo", 5, poiResultHandler,
								1003002, 100000);
						CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);
					}

					@Override
					public void onLoginSuccess() {
						ReqData reqdata = new ReqData("appcmd.car.getusercartypeinfo", 5, poiResultHandler,
								1003002, 100000);
						CommandManager.getInstance().getCommandCenter().sendRequest(reqdata);

					}
				});
			} else {
				String url = mUrl;
				if (StringUtils.isEmpty(url)) {
					TipTool.onCreateToastDialog(mContext, R.string.navi_pref_not_login);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("about_title_key", "");
					bundle.putString("about_url_key", url);
					bundle.putInt("carlife", 1);
					mNaviFragmentManager.showFragment(289, bundle);
				}
			}

		}
	}


	/**
	 * Removing the dialog and hiding the layout together return the panel to its closed state,
	 * which onBackPressed checks by visibility.
	 */
	private void hidePreferenceDialog() {
		if (preferenceLayout != null) {
			preferenceLayout.removeAllViews();
			preferenceLayout.setVisibility(View.GONE);
		}
	}

}
