/*
 * Shows a bottom panel for one map point, which is either a tapped or located position or the
 * current map-search result. Each entry method sets three mode flags and `currentPoi`, draws or
 * clears the marker, and recentres the map with a fixed offset. It may then start an anti-geo
 * search, whose result arrives later on `searchHandler` and refills the panel. The mode flags and
 * `currentPoi` are shared by the handler and both click listeners, so they must be set before any
 * drawing call reads them.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.route.PoiController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MapPoiPanel extends BasePanel {

	private boolean hasPoi = false;
	/**
	 * True while the panel shows the map-search POI; then loading leaves the text views alone, a
	 * search result keeps the current name, and the detail bundle uses incoming_type 82 instead of
	 * 81.
	 */
	private boolean mapSearchMode = false;
	/**
	 * Set only by showMapSearchDetail; when true the detail click sends incoming_type 86 whatever
	 * mapSearchMode says.
	 */
	private boolean extraMode = false;
	/**
	 * When true no marker is drawn and the fav button toggles favorites; when false the button
	 * label is the navigate string and a click starts navigation.
	 */
	private boolean myPositionMode; //true:此坐标是我的位置,false:地图上任何位置

	private ProgressBar progressBar;
	private TextView addressView;
	private TextView favView;
	private TextView detailView;
	private TextView titleView;
	private LinearLayout favButton;
	private View illegalDetailLayout;

	private View panelView;
	private Context context;

	/**
	 * Shared singleton that draws the marker, moves the map and runs the anti-geo search for this
	 * panel.
	 */
	private PoiController poiOverlayManager;

	private ContentFragmentManager fragmentManager;

	private NaviActivity activity;

	/**
	 * The point shown; the detail click and navigation read it at click time, and search results
	 * can replace it.
	 */
	private SearchPoi currentPoi;

	/**
	 * Binds views from the parent layout and then hides, which also clears any marker, so the
	 * panel starts hidden.
	 */
	public MapPoiPanel(NaviActivity activity, View parentView, ContentFragmentManager fragmentManager) {
		this.activity = activity;
		context = activity;
		this.fragmentManager = fragmentManager;
		this.poiOverlayManager = PoiController.getInstance();
		this.panelView = parentView.findViewById(R.id.layout_poi_panel);
		bindViews(panelView);
		hide();
	}

	@Override
	public void showMapPoint(GeoPoint geoPoint, boolean isMyPositionMode) {
		// Both search flags are cleared and myPositionMode stored first, because showGeoPoint and
		// updateFavState read them.
		this.mapSearchMode = false;
		this.extraMode = false;
		this.myPositionMode = isMyPositionMode;
		showGeoPoint(geoPoint);
	}

	@Override
	public void showMapSearchPoi() {
		this.extraMode = false;
		this.mapSearchMode = true;
		this.myPositionMode = false;
		// Takes the POI that map search left in the shared data model instead of building one from
		// a point.
		PoiSearchModel poiSearchModel = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"));
		this.currentPoi = poiSearchModel.getMapSearchPoi();
		this.poiOverlayManager.showPoiMarker(currentPoi);
		BNMapController.getInstance().getMapStatus();
		// Map offset in pixels: if dip2px(80) returns 160 and the status bar is 50 px, x = 80 and
		// y = (160 - 50) / 2 = 55.
		long x = ScreenUtil.getInstance().dip2px(70 + 10) / 2;
		long y = (ScreenUtil.getInstance().dip2px(70 + 10) - ScreenUtil.getInstance().getStatusBarHeight()) / 2;
		poiOverlayManager.moveMapToPoi(currentPoi, x, y);
		// Hides a loading bar and restores views left over from an earlier point before the search
		// POI is drawn.
		progressBar.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.VISIBLE);
		favButton.setEnabled(true);
		showPoi(currentPoi);
		// A result of -1 skips the search and keeps the model POI as shown; any other value is
		// passed on to startAntiGeoSearch.
		int errorCode = poiOverlayManager.getNetMode(currentPoi.mViewPoint);
		if(errorCode != -1) {
			// Loading is shown only if the search actually started; in map-search mode showLoading
			// only makes the panel visible, so the model's name stays on screen.
			if(poiOverlayManager.startAntiGeoSearch(currentPoi, errorCode, searchHandler)) {
				showLoading();
			}
		}
	}

	@Override
	public void showMapSearchDetail() {
		this.extraMode = true;
		this.mapSearchMode = true;
		this.myPositionMode = false;
		PoiSearchModel poiSearchModel = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"));
		this.currentPoi = poiSearchModel.getMapSearchPoi();
		this.poiOverlayManager.showPoiMarker(currentPoi);
		long x = ScreenUtil.getInstance().dip2px(70 + 10) / 2;
		long y = (ScreenUtil.getInstance().dip2px(70 + 10) - ScreenUtil.getInstance().getStatusBarHeight()) / 2;
		poiOverlayManager.moveMapToPoi(currentPoi, x, y);
		progressBar.setVisibility(View.GONE);
		showPoi(currentPoi);
	}

	@Override
	public void hide() {
		if (panelView != null) {
			panelView.setVisibility(View.GONE);
		}
		poiOverlayManager.clearPoiMarker();
	}

	@Override
	public boolean isPanelShowing() {
		return panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onOrientationChanged(int orientation) {
		
	}

	@Override
	public void refreshPoi() {
		if(!myPositionMode) {
			poiOverlayManager.showPoiMarker(currentPoi);
		}
		else {
			poiOverlayManager.clearPoiMarker();
		}
		BNMapController.getInstance().getMapStatus();
		long x = ScreenUtil.getInstance().dip2px(70 + 10) / 2;
		long y = (ScreenUtil.getInstance().dip2px(70 + 10) - ScreenUtil.getInstance().getStatusBarHeight()) / 2;
		poiOverlayManager.moveMapToPoi(currentPoi, x, y);
	}

	private void showPanel() {
		if (panelView != null) {
			panelView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when a point is already current; it then swaps in the argument, and updatePanel
	 * skips a null one while the panel is still shown.
	 */
	private void showPoi(SearchPoi searchPoi) {
		if (currentPoi != null) {
			this.currentPoi = searchPoi;
			this.hasPoi = true;
			updatePanel(currentPoi);
			showPanel();
		}
	}

	/**
	 * Runs on the main looper so the view changes happen on the UI thread; only what 1003 is
	 * handled, and a nonzero arg1 means no result.
	 */
	private Handler searchHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				if (msg.arg1 != 0) {
					showNoPoiResult();
				} else {
					PoiSearchModel poiSearchModel = ((PoiSearchModel) NaviDataEngine.getInstance().getModel(
							"PoiSearchModel"));
					SearchPoi poi = poiSearchModel.getAntiGeoPoi();
					// Outside map search the views hidden by showLoading are restored, and a
					// result of type 0 has its name put into the search_poi_fix format.
					if (!mapSearchMode) {
						progressBar.setVisibility(View.GONE);
						titleView.setVisibility(View.VISIBLE);
						addressView.setVisibility(View.VISIBLE);
						detailView.setVisibility(View.VISIBLE);
						
						favButton.setEnabled(true);
						if(poi != null && poi.mType == 0) {
							poi.mName = String.format(ResourceUtils.getString(R.string.search_poi_fix), poi.mName);
						}
						
						showPoi(poi);
					} else {
						// In map search the searched name is kept and the result only supplies the
						// other fields.
						if (currentPoi != null && poi != null) {
							String name = currentPoi.mName;
							poi.mName = name;
						}
						showPoi(poi);
					}
				}
				break;
			}
		}
	};

	private void bindViews(View panelView) {
		if (panelView != null) {
			illegalDetailLayout = panelView.findViewById(R.id.layout_illegal_detail);
			progressBar = (ProgressBar) panelView.findViewById(R.id.progress_antigeo);
			titleView = (TextView) panelView.findViewById(R.id.tv_poi_title);
			addressView = (TextView) panelView.findViewById(R.id.tv_poi_addr);
			favView = ((TextView) panelView.findViewById(R.id.tv_poi_fav));
			detailView = (TextView) panelView.findViewById(R.id.tv_poi_detail);
			// Clears the detail label's background.
			detailView.setBackgroundDrawable(null);
			favButton = (LinearLayout) panelView.findViewById(R.id.btn_fav);
		}
	}

	/**
	 * A null address makes the address view INVISIBLE, so it keeps its layout space; a fresh
	 * FavoriteClickListener is bound to this exact poi on each call.
	 */
	private void updatePanel(SearchPoi poi) {
		if (poi != null) {
			panelView.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_bg));
			titleView.setText(poi.mName);
			if (poi.mAddress == null) {
				addressView.setVisibility(View.INVISIBLE);
			} else {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(poi.mAddress);
			}
			updateFavState(poi);
			favButton.setOnClickListener(new FavoriteClickListener(poi, favView));
			illegalDetailLayout.setOnClickListener(detailClickListener);
			detailView.setOnClickListener(detailClickListener);
		}
	}

	/**
	 * In my-position mode a null poi counts as not in favorites, so loading shows the add-favorite
	 * label.
	 */
	private void updateFavState(SearchPoi poi) {
		if(myPositionMode) {
			boolean isExistInFav = false;
			if (poi != null) {
				isExistInFav = BNFavoriteManager.getInstance().isPoiExistInFavByPoint(poi);
			}
			if (isExistInFav) {
				favView.setText(R.string.detail_favorite);
			} else {
				favView.setText(R.string.detail_add_favorite);
			}
		}
		else {
			favView.setText(R.string.detail_navi);
		}
	}

	/**
	 * A null or invalid point is ignored and leaves the panel as it was; otherwise one point is
	 * used as both view and guide point.
	 */
	public void showGeoPoint(GeoPoint geoPoint) {
		if (geoPoint != null && geoPoint.isValid()) {
			SearchPoi poi = new SearchPoi();
			poi.mViewPoint = geoPoint;
			poi.mGuidePoint = geoPoint;
			currentPoi = poi;
			if(!myPositionMode) {
				poiOverlayManager.showPoiMarker(currentPoi);
			}
			else {
				poiOverlayManager.clearPoiMarker();
			}
			BNMapController.getInstance().getMapStatus();
			long x = ScreenUtil.getInstance().dip2px(70 + 10) / 2;
			long y = (ScreenUtil.getInstance().dip2px(70 + 10) - ScreenUtil.getInstance().getStatusBarHeight()) / 2;
			poiOverlayManager.moveMapToPoint(geoPoint, x, y);
			int errorCode = poiOverlayManager.getNetMode(geoPoint);
			// With no search the point gets the poi_on_map name and the panel is filled at once.
			if(errorCode == -1) {
				currentPoi.mName = ResourceUtils.getString(R.string.poi_on_map);
				showPanel();
				updatePanel(currentPoi);
			}
			else {
				if(poiOverlayManager.startAntiGeoSearch(currentPoi, errorCode, searchHandler)) {
					showLoading();
				}
			}
		}
	}

	/**
	 * Outside map search, the text views are hidden and the fav button is disabled until
	 * searchHandler restores them; the panel is made visible in every mode.
	 */
	private void showLoading() {
		if (!mapSearchMode) {
			progressBar.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);
			detailView.setVisibility(View.GONE);
			favButton.setEnabled(false);
			updateFavState(null);
		}
		showPanel();
	}

	/**
	 * In map-search mode only the progress bar is hidden, so the search POI's text stays as it
	 * was.
	 */
	private void showNoPoiResult() {
		progressBar.setVisibility(View.GONE);
		if (!mapSearchMode) {
			titleView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.GONE);
			titleView.setText(R.string.poi_on_map);
			currentPoi.mName = ResourceUtils.getString(R.string.poi_on_map);
			detailView.setVisibility(View.GONE);
			favButton.setEnabled(false);
		}
	}

	/**
	 * Puts currentPoi as the only item of the model's list, so index 0 in the bundle points to it.
	 * extraMode is checked last, so after showMapSearchDetail the type goes 82 then 86.
	 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PoiSearchModel poiSearchModel = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel"));
			ArrayList<SearchPoi> pois = new ArrayList<SearchPoi>(1);
			pois.add(currentPoi);
			poiSearchModel.setPoiList(pois);
			Bundle bundle = new Bundle();
			bundle.putInt("current_poi", 0);
			if (mapSearchMode) {
				bundle.putInt("incoming_type", 82);
			} else {
				bundle.putInt("incoming_type", 81);
			}
			if (extraMode) {
				bundle.putInt("incoming_type", 86);
			}
			bundle.putBoolean("ISMYPOSITION", myPositionMode);
			fragmentManager.showFragment(33, bundle);
		}
	};

	/**
	 * Holds the poi from the last updatePanel; favorites act on that poi, while navigation uses
	 * currentPoi at click time.
	 */
	private class FavoriteClickListener implements View.OnClickListener {
		private TextView favText;
		private SearchPoi poi;

		public FavoriteClickListener(SearchPoi poi, TextView favText) {
			this.poi = poi;
			this.favText = favText;
		}

		@Override
		public void onClick(View v) {
			if(!myPositionMode) {
				poiOverlayManager.startNavi(currentPoi);
			}
			else {
				// Toggles: a point not yet saved is added, a saved one is removed.
				boolean alreadyFav = BNFavoriteManager.getInstance()
						.isPoiExistInFavByPoint(poi);
				if (!alreadyFav) {
					int result = BNFavoriteManager.getInstance().addNewPoiToFavorite(poi);
					switch (result) {
					case 0: // 添加失败
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_fail));
						break;
					case 1: // 添加成功
						// After a change the map layer is updated and the label is switched to
						// match the new state.
						BNMapController.getInstance().updateLayer(16);
						favText.setText(R.string.detail_favorite);
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_favorite));
						break;
					case -1: // 重复添加或收藏点为null
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_add_duplicate_or_null));
						break;
					case -2: // 收藏满了
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_full));
						break;
					}
				} else {
					if (BNFavoriteManager.getInstance().removePoiFromFavorite(poi)) {
						BNMapController.getInstance().updateLayer(16);
						favText.setText(R.string.detail_add_favorite);
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_cancle));
					} else {
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_cancle_fail));
					}
				}
			}
		}

	}

}
