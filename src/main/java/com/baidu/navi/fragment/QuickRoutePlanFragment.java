/*
 * Shows a quick route-planning screen: starting from the current location, the user can route to a
 * frequent place or a history entry, or open the search, favorites and city-selection screens.
 * onAttach builds the data manager and both adapters, onCreateContentView inflates and looks up
 * the views, and onInitView wires the listeners, in that order. While the fragment is resumed,
 * messageHandler runs refreshTask every few minutes, and onPause cancels it. messageHandler also
 * receives the asynchronous district and route-condition replies and stores their results in the
 * adapters and planManager.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.HistoryListAdapter;
import com.baidu.navi.adapter.QuickNaviListAdapter;
import com.baidu.navi.route.RouteLauncher;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.route.RoutePlanCallback;
import com.baidu.navi.route.RoutePlanDataManager;
import com.baidu.navi.stat.RoutePlanLogger;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.OnToggleListener;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * 快速算路
 */
public class QuickRoutePlanFragment extends ContentFragment {
	/**
	 * Root layout; it also receives the theme background color in onUpdateStyle.
	 */
	private View contentView;
	/** 顶部home、corp列表 */
	private ViewGroup headerView;
	/** 历史记录列表底部布局: 显示 '清空历史记录' */
	private View historyFooterView;
	/** 首页和公司地址 */
	private View homeView, companyView;
	private TextView homeNameView, homeDescView, companyNameView, companyDescView;
	private ImageView homeIconView, companyIconView;
	private CommonTitleBar titleBar;
	private RelativeLayout searchBarLayout;
	private ImageView divider;
	/** 常去列表 */
	private ListView quickNaviList;
	private QuickNaviListAdapter quickPlanAdapter;

	/** 历史列表 */
	private ListView historyList;
	private HistoryListAdapter historyAdapter;

	/** 进入收藏夹界面 */
	private RelativeLayout favoriteLayout;
	private ImageView favoriteEnterIcon;
	private TextView favoriteText;
	/** 历史列表描述 */
	private LinearLayout historyDescLayout;
	private TextView historyDescText;
	private TextView clearHistoryButton;
	/** 清空历史记录按钮去上方的分割线 */
	private ImageView clearHistoryDivider;
	private EditText searchEdit;
	/**
	 * Created in onAttach; every handler and listener here dereferences it, so none may run before
	 * attachment.
	 */
	private RoutePlanDataManager planManager = null;
	/**
	 * One dip converted to pixels in onCreateContentView; onUpdateStyle applies it to both lists.
	 */
	int dividerHeight = 0;
	/**
	 * Passed as the timeout argument to each district lookup started by refreshCityData.
	 */
	int requestTimeout = 30000;	
	// 线程进行定时刷新，页面消失时停止线程
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// District-lookup reply. The reply carries no tag, so the returned coordinates are
			// compared with the home and company points to decide which city id to store.
			case 1003:
				if (msg.arg1 == 0) { // 成功取到城市id
					RspData rsp = (RspData) msg.obj;
					ReqData mReq = rsp.mReq;
					Bundle bundle = (Bundle) rsp.mData;
					int cityId = bundle.getInt("city");
					int latitudeE6 = bundle.getInt("LatitudeE6");
					int longitudeE6 = bundle.getInt("LongitudeE6"); 
					// GeoPoint takes longitude first, then latitude.
					GeoPoint requestPt = new GeoPoint(longitudeE6, latitudeE6);
					GeoPoint homePt = planManager.getHomeNode().mGeoPoint;
					GeoPoint corpPt = planManager.getCompanyNode().mGeoPoint;
					// If home and company share a point, only home is updated; a reply that
					// matches neither, for example after an address change, is dropped.
					if(requestPt.equals(homePt)){	// 家的地址的城市id请求
						quickPlanAdapter.setHomeCityId(cityId);
						planManager.setHomeCityId(cityId);
					} else if(requestPt.equals(corpPt)){
						quickPlanAdapter.setCompanyCityId(cityId);
						planManager.setCompanyCityId(cityId);
					}
				}

				break;

			// Route-condition reply from the request in refreshTask; the list goes to the adapter
			// before refresh so the redraw shows it.
			case RoutePlanDataManager.REQUEST_ROUTE_CONDITION: {
				if (msg.arg1 == 0) {
					RspData rsp = (RspData) msg.obj;
					ArrayList<RouteConditionInfo> districtLst = (ArrayList<RouteConditionInfo>) rsp.mData;
					updateRouteConditions(districtLst);
					quickPlanAdapter.refresh();
				}
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Self-rescheduling refresh. onResume posts it at once, then it reposts itself every 180000 ms
	 * until onPause removes it.
	 */
	private Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// When online, the quick list is redrawn later, when the condition reply arrives; when
			// offline it is redrawn here with the data it already has.
			if (NetworkUtils.isNetworkAvailable(BaseFragment.mContext)) {
				planManager.request(RoutePlanDataManager.REQUEST_ROUTE_CONDITION, messageHandler);
				historyAdapter.refresh();
			} else {
				quickPlanAdapter.refresh();
				historyAdapter.refresh();
			}
			messageHandler.postDelayed(this, 3 * 60 * 1000);
		}
	};

	/**
	 * Shared by both adapters; bIsFromQuickList picks which adapter resolves position.
	 */
	private OnToggleListener quickItemListener = new OnToggleListener() {

		@Override
		public void onToggle(int position, boolean bIsFromQuickList) {
			// 起点
			RoutePlanNode startPoint = BNGeoLocateManager.getInstance().getCurLocationNode();
			// A route needs a located start node and a network. Each missing precondition shows a
			// toast and aborts before any end node is read.
			if (startPoint == null || !startPoint.isNodeSettedData()) {
				TipTool.onCreateToastDialog(BaseFragment.mContext, ResourceUtils.getString(R.string.wait_for_loacte));
				return;
			} else {
				if(!NetworkUtils.isNetworkAvailable(BaseFragment.mContext)){
					TipTool.onCreateToastDialog(BaseFragment.mContext, ResourceUtils.getString(R.string.travel_ref_network_exception));
					return;
				}
			}

			// 终点
			RoutePlanNode endPoint;
			if(bIsFromQuickList) {
				endPoint = quickPlanAdapter.getNode(position);
			} else {
				endPoint = historyAdapter.getNode(position);
			}

			// The node list is ordered start then end, for example [current location, chosen
			// destination].
			ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
			nodeList.add(startPoint);
			nodeList.add(endPoint);

			// 计算路线
			Bundle bundle = new Bundle();
			// Tags the launch with the same source value the favorites entry passes.
			bundle.putInt("from_Fragment", 49);
			RouteLauncher.getInstance().startRoutePlan(nodeList, mNaviFragmentManager, bundle);
		}
	};

	/**
	 * planManager reports changes through these; data and address changes go back to planManager
	 * as notify codes 4 and 5, and a history change just redraws the history list.
	 */
	private RoutePlanCallback planCallback = new RoutePlanCallback() {
		@Override
		public void onDataChanged() {
			planManager.notifyChange(4);
		}

		@Override
		public void onAddressChanged() {
			planManager.notifyChange(5);
		}
		
		@Override
		public void onHistoryChanged() {
			// 通知历史记录刷新
			historyAdapter.refresh();
		}
	};

	/**
	 * Inflates four layouts with no parent. findViews must run before setupSearchBar, because the
	 * latter places the search bar into titleBar.
	 */
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// 加载出 头部 和 低部的View
		contentView = (ViewGroup) inflater.inflate(R.layout.frag_quick_route_plan, null);
		headerView = (ViewGroup) inflater.inflate(R.layout.navi_history_listview_headview, null);
		historyFooterView = inflater.inflate(R.layout.common_listview_footer, null);
		searchBarLayout = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit, null);

		findViews();
		setupSearchBar();
		dividerHeight = ScreenUtil.getInstance().dip2px(1);
		return contentView;
	}

	/**
	 * Relies on views from onCreateContentView and on adapters from onAttach.
	 */
	@Override
	protected void onInitView() {
		setupTitleBarListeners();

		setupNaviListView();
		setupHistoryList();
		setupFavoriteClicks();

		// The footer has its own listener, so a tap on it clears all history without reaching the
		// list's item listener.
		historyFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				historyAdapter.clearHistory();
				StatisticManager.onEvent(BaseFragment.mContext, "410042", "410042");

			}
		});
	}
	
	/**
	 * The row and its arrow icon both open fragment 88 with the same source tag; only the row
	 * click records a statistics event.
	 */
	private void setupFavoriteClicks() {
		favoriteLayout.setClickable(true);
		favoriteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putInt("from_Fragment", 49);
				mNaviFragmentManager.showFragment(88, data);
				StatisticManager.onEvent(BaseFragment.mContext, "410039", "410039");
			}
		});
		
		favoriteEnterIcon.setClickable(true);
		favoriteEnterIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putInt("from_Fragment", 49);
				mNaviFragmentManager.showFragment(88, data);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// City ids are settled first, so the adapter refreshes that follow already have any known
		// ids.
		refreshCityData();
		quickPlanAdapter.refresh(); // 真正去哪里的条目刷新
		historyAdapter.refresh();
		updateCityTitle();
		// The first refresh runs right away; pairing this post with removeCallbacks in onPause
		// keeps a single loop alive per resume.
		messageHandler.post(refreshTask);
		int size = FavoriteManager.getInstance().getFavoriteCount();
		// The favorites entry is hidden when there are no favorites and shown otherwise.
		if (size == 0) {
			favoriteLayout.setVisibility(View.GONE);
		} else {
			favoriteLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新当前城市数据
	 */
	public void refreshCityData() {
		// An id of -1 means unknown. A lookup starts only for a saved address whose id is still
		// unknown, and its result arrives later through messageHandler. Known ids go to the
		// adapter at once. A lookup that has not yet succeeded is retried on each resume.
		DistrictInfo curCityDistrictInfo = GeoLocateModel.getInstance().getCurrentDistrict();
		int curCityId = curCityDistrictInfo.mId; // 当前城市
		quickPlanAdapter.setCurrentCityId(curCityId);

		int homeCityId = planManager.getHomeCityId();
		int compCityId = planManager.getCompanyCityId();
		if (homeCityId == -1) { // 城市id未知时按坐标异步获取
			if (planManager.hasHomeAddress()) {
				BNPoiSearcher.getInstance().asynGetDistrictByPoint(planManager.getHomeNode().mGeoPoint, requestTimeout,
						messageHandler);
			}
		}
		if (compCityId == -1) {
			boolean compAddr = planManager.hasCompanyAddress();
			if (compAddr) {
				BNPoiSearcher.getInstance().asynGetDistrictByPoint(planManager.getCompanyNode().mGeoPoint, requestTimeout,
						messageHandler);
			}
		}
		if (homeCityId != -1) 
			quickPlanAdapter.setHomeCityId(homeCityId);
		if (compCityId != -1)
			quickPlanAdapter.setCompanyCityId(compCityId);
	}

	public void updateRouteConditions(ArrayList<RouteConditionInfo> districtLst) {
		// Only stores the list; callers must refresh the adapter to see it.
		quickPlanAdapter.setConditionInfos(districtLst);
	}
	/** 更新标题栏的城市名*/
	private void updateCityTitle() {
		String districtName = GeoLocateModel.getInstance().getCurCityName();
		titleBar.setRightText(districtName);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs after super.onAttach, so mActivity and mNaviFragmentManager are read after the
		// superclass attach step.
		planManager = new RoutePlanDataManager(mActivity, planCallback, mNaviFragmentManager);
		// The quick adapter gets this fragment, which provides getHomeAddress and
		// getCompanyAddress.
		quickPlanAdapter = new QuickNaviListAdapter(mActivity, this, quickItemListener);
		historyAdapter = new HistoryListAdapter(mActivity, true, quickItemListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only the periodic task is cancelled; lookup replies already queued for messageHandler
		// still arrive.
		messageHandler.removeCallbacks(refreshTask);
	}

	/************** Finding Views ********************/
	private void findViews() {
		// Home and company reuse one item layout with the same child ids, so each child is looked
		// up inside its own container rather than in contentView.
		quickNaviList = (ListView) contentView.findViewById(R.id.quick_navi_list);
		historyList = (ListView) contentView.findViewById(R.id.quick_route_plan_history_lv);
		
		// 在家/在公司
		homeView = headerView.findViewById(R.id.home);
		homeNameView = (TextView) homeView.findViewById(R.id.poi_name);
		homeDescView = (TextView) homeView.findViewById(R.id.poi_description);
		homeIconView = (ImageView) homeView.findViewById(R.id.icon_view);
		companyView = headerView.findViewById(R.id.company);
		companyNameView = (TextView) companyView.findViewById(R.id.poi_name);
		companyDescView = (TextView) companyView.findViewById(R.id.poi_description);
		companyIconView = (ImageView) companyView.findViewById(R.id.icon_view);
		
		titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
		//收藏
		favoriteLayout = (RelativeLayout) contentView.findViewById(R.id.favority_des_layout);
		favoriteEnterIcon = (ImageView) contentView.findViewById(R.id.favority_enter_icon);
		favoriteText = (TextView) contentView.findViewById(R.id.favority_text);
		
		// 历史记录
		historyDescLayout = (LinearLayout) this.contentView.findViewById(R.id.history_des_text_layout);
		historyDescText = (TextView) this.contentView.findViewById(R.id.histroy_desc_text_view);
		clearHistoryButton = (TextView) this.historyFooterView.findViewById(R.id.btn_clear_history_desc);
		clearHistoryDivider = (ImageView) this.historyFooterView.findViewById(R.id.clear_history_desc_divider);
		this.divider = (ImageView) contentView.findViewById(R.id.divider1);
	}

	private void setupSearchBar() {
	
		searchEdit = (EditText) searchBarLayout.findViewById(R.id.et_search);
		// Not focusable, so a tap opens the search screen instead of the keyboard.
		searchEdit.setFocusable(false);
		titleBar.setMiddleContent(searchBarLayout);
		searchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.e("DEBUG","@移动统计 @搜周边-POI详情页-进入次数");
				Bundle bundle = new Bundle();
				bundle.putInt("incoming_type", 34);
				// Opens fragment 34, with the same value passed as incoming_type.
				mNaviFragmentManager.showFragment(34, bundle);
				StatisticManager.onEvent(BaseFragment.mContext, "410029", "410029");
			}
		});
	}


	private void setupTitleBarListeners() {
		// Left button goes back; the right button, which shows the city name, opens fragment 36
		// for city selection.
		titleBar.setLeftOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNaviFragmentManager.back(null);
			}
		});
		
		// 跳转到城市选择界面
		titleBar.setRightOnClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticManager.onEvent(BaseFragment.mContext, "410030", "410030");
				LogUtil.e("DEBUG","@移动统计 @我要去-城市选择");
				mNaviFragmentManager.showFragment(36, null);
			}
		});
	}

    private void setupNaviListView() {
		// The adapter is given the list view as well, besides being set on it.
		quickNaviList.setAdapter(quickPlanAdapter);
		quickPlanAdapter.setListView(quickNaviList);
		quickNaviList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The fast double-click check drops repeated taps so one tap plans only one route.
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					RoutePlanNode node = quickPlanAdapter.getNode(position);
	                                       
	                // Nodes from 8 and 3 go to planManager's home and company entry handlers. Only
	                // other nodes plan a route directly and are logged.
	                if (node.getFrom() == 8){
	                    planManager.onHomeEntryClick();
	                } else if (node.getFrom() == 3) {
	                    planManager.onCompanyEntryClick();
	                } else {
	                    planManager.planRouteTo(node);
	                    RoutePlanLogger.logQuickItemClick();	
	                    StatisticManager.onEvent(BaseFragment.mContext, "410037", "410037");
	                }
				}
			}
		});
	}

	private void setupHistoryList() {
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		historyList.addFooterView(historyFooterView);
		historyList.setAdapter(historyAdapter);
		historyAdapter.setListView(historyList);
		historyAdapter.setFooterView(historyFooterView);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ForbidDaulClickUtils.isFastDoubleClick()) {
					RoutePlanNode node = historyAdapter.getNode(position);
					planManager.planRouteTo(node);
					RoutePlanLogger.logHistoryItemClick();
					StatisticManager.onEvent(BaseFragment.mContext, "410040", "410040");
				}
			}

		});
		
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The long press is always reported as consumed, even when the fast-click guard
				// skips it, so no item click follows.
				if(!ForbidDaulClickUtils.isFastDoubleClick()) {
					historyAdapter.getNode(position);
					historyAdapter.handleLongClick(position);
				}
				// Returning true tells the list the long press was consumed.
				return true;
			}
		});
	}

	/**************** Updating UI ******************/
	@Override
	protected void onUpdateOrientation(int orientation) {
		// Each adapter gets the new orientation and then relays out its rows.
		quickPlanAdapter.setOrientation(orientation);
		quickPlanAdapter.refreshLayout();
		historyAdapter.setOrientation(orientation);
		historyAdapter.refreshLayout();
	}

	@Override
	protected void onUpdateStyle(boolean isDay) {
		// Re-reads every themed color and drawable so the screen follows the day or night style.
		titleBar.updateStyle();
		quickPlanAdapter.refresh();
		historyAdapter.refresh();


		int backgroundDrawableId = ResourceUtils.getColor(R.color.quick_route_background);
		contentView.setBackgroundColor(backgroundDrawableId);

		int historyDescTextViewBgColor = ResourceUtils.getColor(R.color.history_dest_text_view_background);
		historyDescLayout.setBackgroundColor(historyDescTextViewBgColor);
		int descTexViewColor = ResourceUtils.getColor(R.color.history_dest_text_view_text_color);
		historyDescText.setTextColor(descTexViewColor);
		clearHistoryButton.setTextColor(descTexViewColor);
		historyFooterView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.history_list_item_bg_selector));

		int favTextColor = ResourceUtils.getColor(R.color.bnav_rp_point_text_color);
		favoriteText.setTextColor(favTextColor);
		
		Drawable dividerDrawable = ResourceUtils.getDrawable(R.drawable.divide_list);
		// setDivider resets the divider height to the drawable's own height, so the 1 dp height
		// must be set after it.
		historyList.setDivider(dividerDrawable);
		quickNaviList.setDivider(dividerDrawable);
		historyList.setDividerHeight(dividerHeight);
		quickNaviList.setDividerHeight(dividerHeight);

		// A single drawable instance serves as background for both divider views.
		Drawable clearDivDrawable = ResourceUtils.getDrawable(R.drawable.divide_list);
		clearHistoryDivider.setBackgroundDrawable(clearDivDrawable);
		this.divider.setBackgroundDrawable(clearDivDrawable);
		
		Drawable favArrowDrawable = ResourceUtils.getDrawable(R.drawable.bnav_quickroute_btn_enter_fav);
		favoriteEnterIcon.setImageDrawable(favArrowDrawable);
	}
	
	/**
	 * @Description: 取在家地址
	 */
	public String getHomeAddress() {
        String s;
        
        // Falls back to the unknown-home tip string when no home address is saved.
        if (planManager.hasHomeAddress()) {
			s = planManager.getHomeAddress();
		} else {
		    if (!isAdded()) {
		        
		    }
			s = ResourceUtils.getString(R.string.tip_home_addr_unkown);
		}
	    
	    return s;
	}
	
	/**
	 * @Description: 取在公司地址
	 */
	public String getCompanyAddress() {
	    // Same rule as getHomeAddress: the saved company address, or the unknown-company tip
	    // string.
	    return planManager.hasCompanyAddress() ? planManager.getCompanyAddress()
	            : ResourceUtils.getString(R.string.tip_comp_addr_unkown);
	}
}
