/*
 * Shows a car-mode card with the details of one map point: title, address, distance, and buttons
 * for street view, phone call, trip reference, nearby search, favorite, share and start
 * navigation. A caller sets a PoiController with setController, then passes a point through
 * showGeoPoint, showSearchPoi, setSearchPoi or setFavSearchPoi. Each of these reaches
 * refreshPoiInfo, which fills in the texts and asks the controller for the favorite state. Reverse
 * geocoding and share-link requests report to a main-looper Handler, and favorite results arrive
 * through favCallback; both update shared flags such as fromSearchResult and isFavorite before
 * redrawing. Tapping the name area or the detail text switches between a collapsed and an expanded
 * layout and reports the new state to a ToggleListener.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;

/**
 * CarmodePoiDetailView
 * 车机模式下展示poi详情的卡片
 * 
 */
public class CarmodePoiDetailView extends FrameLayout {
	/** poi 索引编号 */
	private int index;
	/** 通用poi */
	private SearchPoi searchPoi;
	/** 操作控制器 */
	private PoiController controller;
	/** 是否已收藏 */
	private boolean isFavorite = false;
	/** 是否点击过收藏按钮, 在详情页点击收藏按钮后为true */
	private boolean favClicked = false;
	/** 是否已经解析反地理编码数据 */
	private boolean antiGeoResolved = false;
	/** poi来自搜索结果 */
	private boolean fromSearchResult = false;
	/** 是否是我的位置，需要屏蔽一些功能 */
	private boolean myPositionMode = false;
	/** poi是展开状态 */
	private Boolean expanded = false;
	/**
	 * Created in initHandler and handed to controller requests so that their results come back to
	 * this view.
	 */
	private Handler uiHandler;
	/** 页面的父Activity */
	private Context context;
	/** 生成分享url的等待dialog */
	private LoadingDialog shareDialog = null;
	/**
	 * Called after each tap on the name area or the detail text, with the expanded value that
	 * results from the tap.
	 */
	private ToggleListener toggleListener;
	/**
	 * Used only when fromBrowseMap is true, so that collapsing goes back a fragment instead of
	 * hiding the inner layout.
	 */
	private ContentFragmentManager fragmentManager;

	private View panelView;
	private View infoInnerLayout;
	// poi名称和地址区域
	private View nameAddrLayout;
    // 收起poi时候显示的浏览详情信息，展开poi后隐藏
	private TextView detailOpenText;
	private TextView titleText;
	private TextView addrText;
	private TextView gonaviText;
	private TextView distanceText;
	// 分隔竖线
	private View lineVertical;
	private TextView streetText;
	private TextView callText;
	// 拨打电话按钮的默认图标
	private Drawable[] callDrawables;
	private TextView tripRefText;
	// 收藏和取消收藏
	private TextView favText;
	// 位置分享
	private TextView sharePosText;
	// 周边搜索
	private TextView spaceSearchText;
	// 街景按钮
	private View streetButton;
	// 拨打电话按钮
	private View phoneCallButton;
	// 出行参考按钮
	private View tripRefButton;
	// 周边搜索按钮
	private View spaceSearchButton;
	// 收藏-取消收藏按钮
	private View favButton;
	// 分享位置按钮，先生成短链接再分享
	private View sharePosButton;
	// 开始导航
	private View gonaviButton;

	// poi编号
	private TextView numText;
	private ProgressBar hasStreetProgress;
	private ProgressBar isFavProgress;
	/**
	 * Made visible by showLoading while a reverse geocode runs for a map point; the handler hides
	 * it on both success and failure.
	 */
	private ProgressBar progressAntiGeo;

	/**
	 * Receives the expanded flag after a toggle, for example so a host can resize or move the map
	 * around the card.
	 */
	public interface ToggleListener {
		public void onToggle(boolean expand);
	}

	/**
	 * All three constructors run the same steps in the same order: inflate and wire the views,
	 * then create the handler. uiHandler stays null while initViews runs, but nothing in initViews
	 * uses it.
	 */
	public CarmodePoiDetailView(Context context) {
		super(context);
		this.context = context;
		initViews(context);
		initData();
		initHandler();
	}

	public CarmodePoiDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
		initData();
		initHandler();
	}

	public CarmodePoiDetailView(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
		initData();
		initHandler();
	}

	/** 创建在主线程处理异步请求结果的Handler */
	private void initHandler() {
		// Requests such as startAntiGeoSearch, requestShareUrl and resolveShortUrl report back through
		// this handler. It is bound to the main looper, so the view updates below run on the UI
		// thread whatever thread posts.
		uiHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 反地理编码结果
				case 1003:
					// An arg1 of 0 takes the result path, which reads the geocoded point from the
					// shared PoiSearchModel rather than from the message, then merges it through
					// applyPoi.
					if (msg.arg1 == 0) {
						PoiSearchModel poiModel = (PoiSearchModel) NaviDataEngine
								.getInstance().getModel("PoiSearchModel");
						final SearchPoi poi = poiModel.getAntiGeoPoi();
						progressAntiGeo.setVisibility(View.GONE);
						titleText.setVisibility(View.VISIBLE);
						addrText.setVisibility(View.VISIBLE);
						antiGeoResolved = true;
						applyPoi(poi);
					} else {
						// On failure, a map point falls back to the poi_on_map title with no
						// address, and the same text is written into searchPoi.mName so the stored
						// point carries the shown name. A search result keeps its own name and
						// address.
						progressAntiGeo.setVisibility(View.GONE);
						if (!fromSearchResult) {
							titleText.setVisibility(View.VISIBLE);
							addrText.setVisibility(View.GONE);
							titleText.setText(R.string.poi_on_map);
							if (searchPoi != null) {
								searchPoi.mName = ResourceUtils.getString(R.string.poi_on_map);
							}
						}
					}
					break;

				// 分享短链接结果
				case 1002001:
					// Network errors are checked before the success code. On success the short URL
					// is the String in RspData.mData and is passed with shareCallback to sharePoi.
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
					if (CommandResult.isNetworkErr(msg.arg1)) {
						TipTool.onCreateToastDialog(context, "网络错误，请稍后尝试...");
					} else if (msg.arg1 == 0) {
						RspData rsp = (RspData) msg.obj;
						String shortUrl = (String) rsp.mData;
						controller.sharePoi(searchPoi,
								shortUrl, BNaviModuleManager.getActivity(),
								shareCallback);
					} else {
						TipTool.onCreateToastDialog(context, "未知错误，请稍后尝试...");
					}
					break;

					/** 将当前选中的poi点放到地图中央 */
				case 1002003:
					// The returned point is converted with MC2LLE6 and read from the LLx/LLy keys.
					// My-position mode is then left so the marker and navi button come back, and
					// the point is centered with a vertical offset of half this view's height.
					if (shareDialog != null) {
						shareDialog.dismiss();
					}
					if (msg.arg1 == 0) {
						RspData rsp = (RspData) msg.obj;
						Point ptmc = (Point) rsp.mData;
						Bundle ll = CoordinateTransformUtil.MC2LLE6(ptmc.x,
								ptmc.y);
						GeoPoint geoPoi = new GeoPoint(ll.getInt("LLx"),
								ll.getInt("LLy"));
						setMyPositionMode(false);
						showGeoPoint(geoPoi, 0, getHeight() / 2);
						setVisibility(View.VISIBLE);
					}
					break;
				}
			}

		};
	}
	
	/**
	 * Fixed heights for the two layouts: 329 dp when expanded and 169 dp when collapsed, converted
	 * to pixels by ScreenUtil.
	 */
	public int getViewHeight() {
		return expanded ? ScreenUtil.getInstance().dip2px(329)
				: ScreenUtil.getInstance().dip2px(169);
	}

	public void setController(PoiController controller) {
		this.controller = controller;
	}

	/**
	 * A null point is ignored and the previous point stays shown.
	 */
	public void setSearchPoi(SearchPoi poi) {
		if (poi != null) {
			searchPoi = poi;
			refreshPoiInfo();
		}
	}
	
	public void setFromBrowseMap(boolean isFromBrowseMapFragment, ContentFragmentManager naviFragmentManager){
		fromBrowseMap = isFromBrowseMapFragment;
		fragmentManager = naviFragmentManager;
	}
	
	/** poi来自收藏夹 */
	public void setFavSearchPoi(SearchPoi poi) {
		// isFavorite is set before refreshPoiInfo so the icon is right at once. The checkFavorite
		// call inside refreshPoiInfo may still overwrite it through onFavChecked. favClicked is
		// reset so isFavoritedByUser stays false until the user taps the button.
		if (poi != null) {
			isFavorite = true;
			favClicked = false;
			searchPoi = poi;
			refreshPoiInfo();
			refreshFavState();
		}
	}

	/**
	 * Merges a reverse-geocoded point into the current one. It does nothing unless both are
	 * non-null, and it replaces searchPoi with the new object.
	 */
	private void applyPoi(SearchPoi poi) {
		if (poi != null && searchPoi != null) {
			// A search result keeps the name the user searched for. For example, a geocoded point
			// named after a street still shows the original search name.
			if (fromSearchResult) {
				String orgpoiName = searchPoi.mName;
				searchPoi = poi;
				searchPoi.mName = orgpoiName;
			} else {
				searchPoi = poi;
				// For a map point of mType 0, the geocoded name is wrapped in the search_poi_fix
				// format string.
				if (poi.mType == 0) {
					searchPoi.mName = String.format(
							ResourceUtils.getString(R.string.search_poi_fix),
							searchPoi.mName);
				}
			}
			refreshPoiInfo();
		}
	}
	/** 设置poi编号，显示时从1开始，仅在FcType为0时显示 */
	public void setIndex(int index, int FcType) {

		// Example: index 0 with FcType 0 shows "1"; index -1, or any FcType other than 0, hides
		// the number.
		if (index < 0 || FcType != 0) {
			numText.setVisibility(View.GONE);
		} else {
			numText.setVisibility(View.VISIBLE);
			numText.setText("" + (index + 1));
		}
		// The index is stored even when the number is hidden, so getIndex returns it either way.
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public SearchPoi getSearchPoi() {
		return searchPoi;
	}

	/**
	 * Set through setFromBrowseMap. When true and a fragment manager is present, collapsing an
	 * expanded card calls back() instead.
	 */
	private boolean fromBrowseMap = false;
	/** 布局文件poi 信息面板布局初始化 */
	private void initViews(Context context) {
		// Inflated without a parent and then added to this FrameLayout below with MATCH_PARENT
		// width and WRAP_CONTENT height.
		panelView = LayoutInflater.from(context).inflate(
				R.layout.car_mode_poi_info_panel, null);
		streetButton = panelView.findViewById(R.id.btn_street);
		phoneCallButton = panelView.findViewById(R.id.btn_phone_call);
		tripRefButton = panelView.findViewById(R.id.btn_trip_ref);
		spaceSearchButton = panelView.findViewById(R.id.btn_space_search);
		favButton = panelView.findViewById(R.id.btn_fav);
		sharePosButton = panelView.findViewById(R.id.btn_share_pos);
		gonaviButton = panelView.findViewById(R.id.btn_poi_gonavi);
		nameAddrLayout = panelView.findViewById(R.id.poi_name_addr_layout);
		// clickListener is a field initializer, and field initializers run before the constructor
		// body calls initViews, so it is already non-null here.
		streetButton.setOnClickListener(clickListener);
		phoneCallButton.setOnClickListener(clickListener);
		tripRefButton.setOnClickListener(clickListener);
		spaceSearchButton.setOnClickListener(clickListener);
		favButton.setOnClickListener(clickListener);
		sharePosButton.setOnClickListener(clickListener);
		gonaviButton.setOnClickListener(clickListener);
		
		nameAddrLayout.setOnClickListener(clickListener);

		titleText = (TextView) panelView.findViewById(R.id.tv_poi_title);
		addrText = (TextView) panelView.findViewById(R.id.tv_poi_addr);
		gonaviText = (TextView) panelView.findViewById(R.id.tv_poi_gonavi);
		distanceText = (TextView) panelView.findViewById(R.id.tv_poi_distance);
		streetText = (TextView) panelView.findViewById(R.id.tv_poi_street);
		callText = (TextView) panelView.findViewById(R.id.tv_poi_call);
		// Captured before any change so refreshPoiInfo can restore the enabled call icon after
		// showing the disabled one.
		callDrawables = callText.getCompoundDrawables();
		tripRefText = (TextView) panelView.findViewById(R.id.tv_trip_ref);
		favText = (TextView) panelView.findViewById(R.id.tv_poi_fav);
		sharePosText = (TextView) panelView.findViewById(R.id.tv_poi_share_pos);
		spaceSearchText = (TextView) panelView
				.findViewById(R.id.tv_poi_space_search);
		numText = (TextView) panelView.findViewById(R.id.tv_num);
		hasStreetProgress = (ProgressBar) panelView
				.findViewById(R.id.progress_hasstreet);
		isFavProgress = (ProgressBar) panelView
				.findViewById(R.id.progress_isfav);
		progressAntiGeo = (ProgressBar) panelView
				.findViewById(R.id.progress_antigeo);
		lineVertical = panelView.findViewById(R.id.line_poi_vertical_a);
		// This listener replaces the clickListener set on nameAddrLayout above, so a tap here
		// toggles the card.
		nameAddrLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleExpanded();
				if (toggleListener != null) {
					toggleListener.onToggle(expanded);
				}
			}

		});

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(panelView, lp);

		infoInnerLayout = panelView.findViewById(R.id.rl_poi_info_inner);
		// expanded starts false, so the card first shows collapsed: the inner info is hidden and
		// the detail text is shown.
		infoInnerLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
		detailOpenText = (TextView) panelView.findViewById(R.id.tv_detail_open);
		detailOpenText.setVisibility(expanded ? View.GONE : View.VISIBLE);
		detailOpenText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleExpanded();
				if (toggleListener != null) {
					toggleListener.onToggle(expanded);
				}
			}
		});

	}

	public void setOnToggleListener(ToggleListener l) {
		toggleListener = l;
	}

	/** 展开或收起详情面板 */
	public void toggleExpanded() {
		// In the browse-map case only back() is called: expanded and the views stay unchanged, so
		// the listeners report true again.
		if (expanded) {
			if(fromBrowseMap && fragmentManager!=null) {
				fragmentManager.back(null);
			} else {
				infoInnerLayout.setVisibility(GONE);
				detailOpenText.setVisibility(View.VISIBLE);
				expanded = false;
				gonaviButton
						.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.carmode_btn_blue_bg_selector));
				gonaviText.setTextColor(ResourceUtils.getColor(R.color.white));
				distanceText.setTextColor(ResourceUtils.getColor(R.color.white));
				// The collapsed navi button uses the blue background with white 20 sp text. The
				// expanded state below uses the list background with blue 25 sp text.
				gonaviText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			}
		} else {
			infoInnerLayout.setVisibility(View.VISIBLE);
			detailOpenText.setVisibility(GONE);
			expanded = true;
			gonaviButton
					.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.carmode_list_bg_selector));
			gonaviText.setTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
			gonaviText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			distanceText.setTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
		}
	}

	/**
	 * expanded is a Boolean, so equals is used. A null isOut never equals it and always causes a
	 * toggle.
	 */
	public void syncExpanded(Boolean isOut) {
		if (!expanded.equals(isOut)) {
			toggleExpanded();
		}
	}

	private void initData() {
	}

	/**
	 * setController must be called first, because checkFavorite below dereferences controller.
	 * refreshStreetState relies on the null check made here.
	 */
	private void refreshPoiInfo() {
		if (searchPoi != null) {
			titleText.setText(searchPoi.mName);
			addrText.setText(searchPoi.mAddress);
			// A phone number that is empty or is the literal text "null" gets the disabled icon,
			// and the button is made unclickable.
			if (TextUtils.isEmpty(searchPoi.mPhone)
					|| searchPoi.mPhone.equals("null")) {
				Drawable hasNoPhone = ResourceUtils
						.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_hasphone_disable);
				callText.setCompoundDrawablesWithIntrinsicBounds(null, hasNoPhone,
						null, null);
				phoneCallButton.setClickable(false);
			} else {
				callText.setCompoundDrawables(callDrawables[0], callDrawables[1],
						callDrawables[2], callDrawables[3]);
				phoneCallButton.setClickable(true);
			}
			// With no connection the trip reference button is disabled. This branch does not
			// re-enable it when online; only setMyPositionMode does.
			if (!NetworkUtils.getConnectStatus()) {
				Drawable cannotDofre = ResourceUtils
						.getDrawable(R.drawable.bnav_poi_detail_ic_goout_disable);
				tripRefText.setCompoundDrawablesWithIntrinsicBounds(null,
						cannotDofre, null, null);
				tripRefButton.setClickable(false);
			}
			distanceText.setText(PoiController.getInstance()
					.getDistanceText(searchPoi));
			// Asynchronous: the answer comes back through favCallback.onFavChecked, after
			// onFavStart may have shown the progress bar.
			controller.checkFavorite(searchPoi, favCallback);
			refreshStreetState();
		}
	}

	private void refreshFavState() {
		Drawable d;
		if (isFavorite) {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_favorite);
			favText.setText(R.string.detail_favorite);
		} else {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_not_faverities);
			favText.setText(R.string.detail_unfavorite);
		}
		favText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
	}

	/**
	 * A non-empty mStreetId enables the street button and its icon; otherwise both are disabled.
	 */
	private void refreshStreetState() {
		Drawable d;
		if (!TextUtils.isEmpty(searchPoi.mStreetId)) {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_street);
			streetButton.setClickable(true);
		} else {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_street_disable);
			streetButton.setClickable(false);
		}
		streetText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
	}

	public void verifyController() {
		if (searchPoi != null && controller == null) {
		}
	}

	/**
	 * Builds a fresh point whose view and guide points are both the given GeoPoint, and marks it
	 * as a map point rather than a search result. An invalid or null point is ignored.
	 */
	public void showGeoPoint(GeoPoint geopoint, int xOffset, int yOffset) {
		if (geopoint != null && geopoint.isValid()) {
			fromSearchResult = false;
			final SearchPoi poi = new SearchPoi();
			poi.mViewPoint = geopoint;
			poi.mGuidePoint = geopoint;
			// In my-position mode the marker is cleared instead of placed, so no marker covers the
			// user's own location.
			if (!myPositionMode) {		

				controller.showPoiMarker(poi);
			} else {
				controller.clearPoiMarker();
			}
			int netMode = controller.getNetMode(geopoint);
			// A net mode of -1 skips reverse geocoding and map movement, and names the point
			// poi_on_map directly.
			if (netMode == -1) {
				poi.mName = ResourceUtils.getString(R.string.poi_on_map);
			} else {
				// The loading state is shown only if the request was actually started; otherwise
				// the title stays visible.
				if (controller.startAntiGeoSearch(poi, netMode, uiHandler)){
					showLoading();
				}
				controller.moveMapToPoint(geopoint, xOffset, yOffset);
			}
			setSearchPoi(poi);
		}
	}

	/**
	 * Requires a non-null point with a valid mViewPoint. It sets fromSearchResult to true, so any
	 * geocode result keeps the search name.
	 */
	public void showSearchPoi(SearchPoi searchPoi, int xOffset, int yOffset) {
		if (searchPoi != null && searchPoi.mViewPoint != null
				&& searchPoi.mViewPoint.isValid()) {
			fromSearchResult = true;
			// In my-position mode the marker is cleared and the map is not moved from here.
			if (!myPositionMode) {
				controller.showPoiMarker(searchPoi);
				controller.moveMapToPoi(searchPoi, xOffset, yOffset);
			} else {
				controller.clearPoiMarker();
			}
			int netMode = controller.getNetMode(searchPoi.mViewPoint);
			if (netMode != -1) {
				if (controller.startAntiGeoSearch(searchPoi, netMode, uiHandler))
					showLoading();
			}
			setSearchPoi(searchPoi);
		}
	}

	/**
	 * Only map points hide their title while geocoding; search results already have a name, so
	 * nothing changes for them.
	 */
	private void showLoading() {
		if (!fromSearchResult) {
			progressAntiGeo.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			addrText.setVisibility(View.GONE);
		}
	}

	/** 我的位置-设置当地图中心在我的位置时,不需要对我的位置进行的操作按钮 */
	public void setMyPositionMode(boolean isMyPosition) {
		// Hides the navi button and its divider, and disables trip reference, since these have no
		// use when the point is the user's own position.
		myPositionMode = isMyPosition;
		gonaviButton.setVisibility(isMyPosition ? View.GONE : View.VISIBLE);
		lineVertical.setVisibility(isMyPosition ? View.GONE : View.VISIBLE);
		tripRefButton.setClickable(!isMyPosition);
		gonaviButton.setClickable(!isMyPosition);
		Drawable d;
		if (isMyPosition) {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_goout_disable);
		} else {
			d = ResourceUtils
					.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_goout);
		}
		tripRefText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
	}

	public void share(String shortUri) {
		if (context != null) {
			if (shareDialog == null) {
				// context is cast to Activity, so this view must be created with an Activity
				// context. A single dialog is reused across shares.
				shareDialog = new LoadingDialog((Activity) context)
				.setTipText("分享中，请稍等...");
			}
			if (shareDialog != null && !shareDialog.isShowing()) {
				shareDialog.show();
			}
			// The handler dismisses shareDialog when a result code arrives.
			controller.resolveShortUrl(shortUri,
					uiHandler);
		}
	}

	/** 在本页点击过收藏按钮且当前为已收藏状态 */
	public boolean isFavoritedByUser() {
		return isFavorite && favClicked;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that come too quickly after the previous one are ignored, which stops duplicate
			// requests.
			if (ForbidDaulClickUtils.isFastDoubleClick()) {
				return;
			}
			int id = v.getId();
			/** detail_street 街景 */
			if (id == R.id.btn_street) {
				controller.openStreetView(searchPoi, getContext());

			/** detail_call 电话 */
			} else if (id == R.id.btn_phone_call) {
				StatisticManager.onEvent(BaiduNaviApplication.getInstance()
						.getApplicationContext(), "410146",
						"410146");
				controller.callPhone(searchPoi);

			/** detail_tripref 出行参考 */
			} else if (id == R.id.btn_trip_ref) {
				StatisticManager.onEvent(BaiduNaviApplication.getInstance()
						.getApplicationContext(), "410147",
						"410147");
				controller.showTripRef(searchPoi);

			/** detail_spacesearch 周边搜索 */
			} else if (id == R.id.btn_space_search) {
				StatisticManager.onEvent(BaiduNaviApplication.getInstance()
						.getApplicationContext(), "410148",
						"410148");
				controller.searchNearby(searchPoi);

			/** detail_fav 收藏 */
			} else if (id == R.id.btn_fav) {
				StatisticManager.onEvent(BaiduNaviApplication.getInstance()
						.getApplicationContext(), "410154",
						"410154");
				// Set before the request so isFavoritedByUser reflects that the user acted,
				// whatever the request outcome.
				favClicked = true;
				if (isFavorite) {
					controller.removeFavorite(searchPoi,
							favCallback);
				} else {
					controller.addFavorite(searchPoi,
									favCallback);
				}

			/** detail_share 位置分享 */
			} else if (id == R.id.btn_share_pos) {
				// Whichever of this branch or share() runs first creates the shared dialog. This
				// branch uses the module activity rather than context.
				if (shareDialog == null) {
					shareDialog = new LoadingDialog(BNaviModuleManager.getActivity())
							.setTipText("分享中，请稍等...");
				}
				if (shareDialog != null && !shareDialog.isShowing()) {
					shareDialog.show();
				}
				controller.requestShareUrl(searchPoi,
						uiHandler);

			} else if (id == R.id.btn_poi_gonavi) {
                // 开始导航
				StatisticManager.onEvent(BaiduNaviApplication.getInstance()
						.getApplicationContext(), "410143",
						"410143");
				controller.startNavi(searchPoi);
			}
		}

	};

	/**
	 * Shared by checkFavorite, addFavorite and removeFavorite. onFavStart disables the button, and
	 * each result restores it.
	 */
	private PoiController.FavCallback favCallback = new PoiController.FavCallback() {

		@Override
		public void onAddFavResult(boolean success) {
			// A failed add leaves isFavorite unchanged, so the icon keeps its previous state.
			if (success) {
				isFavorite = true;
			}
			isFavProgress.setVisibility(View.GONE);
			favText.setVisibility(View.VISIBLE);
			favButton.setClickable(true);
			refreshFavState();
		}

		@Override
		public void onRemoveFavResult(boolean success) {
			if (success) {
				isFavorite = false;
			}
			refreshFavState();
			isFavProgress.setVisibility(View.GONE);
			favText.setVisibility(View.VISIBLE);
			favButton.setClickable(true);
		}

		@Override
		public void onFavChecked(boolean fav) {
			// Replaces any earlier value, including the one set in setFavSearchPoi.
			isFavorite = fav;
			isFavProgress.setVisibility(View.GONE);
			favText.setVisibility(View.VISIBLE);
			favButton.setClickable(true);
			refreshFavState();
		}

		@Override
		public void onFavStart() {
			// The button stays unclickable until a result callback arrives, which blocks a second
			// request while one is pending.
			isFavProgress.setVisibility(View.VISIBLE);
			favText.setVisibility(View.GONE);
			favButton.setClickable(false);
		}

	};

	/**
	 * Passed to sharePoi; it takes no action when sharing finishes.
	 */
	private PoiController.ShareCallback shareCallback = new PoiController.ShareCallback() {

		@Override
		public void onShareFinish() {
		}

	};

	private PoiController.ExtraCallback extraCallback = new PoiController.ExtraCallback() {

	};
}
