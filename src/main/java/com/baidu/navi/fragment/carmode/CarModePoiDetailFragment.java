/*
 * Shows details of one point of interest, or a browsable list of them, over a visible map in car
 * mode, choosing its starting content from the "incoming_type" value in mShowBundle. onInitView
 * gives the shared PoiController singleton to both views and then dispatches to one handleComeFrom
 * method. Each of these methods reads either the bundle or the list held by PoiSearchModel and
 * sets which of the two views is visible. While the fragment is resumed, mapObserver turns map
 * clicks and long presses into a new selection. Back navigation returns from the detail view to
 * the list when the list holds more than one result, and otherwise leaves the fragment.
 */
package com.baidu.navi.fragment.carmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.R;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.view.CarmodePoiDetailView;
import com.baidu.navi.view.CarmodePoiListView;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.modelfactory.FavoriteModel;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.a.b;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class CarModePoiDetailFragment extends MapContentFragment {

    private int viewState = 0;

    private ViewGroup contentView;
    private MapTitleBar titleBar;
    private CarmodePoiListView poiListView;
    private CarmodePoiDetailView poiDetailView;

    /**
     * Results the list view pages through: the leading parent results in normal mode, or the
     * children of one parent when searchType is 1. Its size decides whether back returns to the
     * list.
     */
    private ArrayList<SearchPoi> searchPoiList;
    /**
     * The focused parent at index 0, followed by that parent's children; passed to selectPoi and
     * updatePoiList together with childIndexOffset.
     */
    private ArrayList<SearchPoi> displayPoiList;
    /**
     * Screen offset used whenever the map is moved to a POI: half of dip2px(80), so a result of
     * 160 gives 80.
     */
    private int centerOffsetX = (ScreenUtil.getInstance().dip2px(80)) / 2;
    /**
     * Half of dip2px(70); unlike centerY in onResume, the status bar height is not subtracted
     * here.
     */
    private int centerOffsetY = (ScreenUtil.getInstance().dip2px(70)) / 2;;

    /**
     * Zero unless a child list is shown; then it is the current child's position in
     * displayPoiList, counting the parent at index 0. onPoiLayerClicked takes its child branch
     * only when this is nonzero.
     */
    private int childIndexOffset = 0;
    /**
     * Read from "fc_type" in handleComeFromSearchResult and -1 until then; the value 1 selects
     * child-list mode.
     */
    private int searchType = -1;
    /**
     * childStartArray[i] is where the children of result i begin in the model list;
     * childStartArray[0] also serves as the number of leading parent results. Both arrays start as
     * zero-filled and are replaced, possibly with null, on the search-result path.
     */
    private int[] childStartArray = new int[200];
    /**
     * childCountArray[i] is how many children result i has; it is read together with
     * childStartArray at the same index.
     */
    private int[] childCountArray = new int[200];

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        setMapVisible(true);
        contentView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_poi_detail, null);
        // Returning true consumes every touch on this layout, so touches on the panel are not
        // handled further.
        contentView.findViewById(R.id.poilayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        titleBar = (MapTitleBar) contentView.findViewById(R.id.title_bar);
        poiListView = (CarmodePoiListView) contentView.findViewById(R.id.poilistview);
        poiDetailView = (CarmodePoiDetailView) contentView.findViewById(R.id.poidetailview);
        return contentView;
    }

    @Override
    protected void onInitView() {
        LogUtil.e("PoiSearch",
                "@移动统计 @搜周边-POI详情页-进入次数");
        LogUtil.e("PoiSearch", "getBundle()");

        // The controller receives the fragment manager and is handed to both views before
        // handleComeFrom runs, because the handlers fill those views right away.
        PoiController.getInstance().setNaviFragmentManager(mNaviFragmentManager);

        poiListView.setController(PoiController.getInstance());
        poiDetailView.setController(PoiController.getInstance());

        handleComeFrom();

        titleBar.setLeftOnClickedListener(createBackClickListener());
    }

    @Override
    protected void setDefaultLocMode() {
        setLocMode(1);
    }

    @Override
    protected void onUpdateOrientation(int newOrientation) {}

    @Override
    protected void onUpdateStyle(boolean isDayMode) {
        super.onUpdateStyle(isDayMode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with deleteObserver in onPause, so map callbacks reach this fragment only while
        // it is resumed.
        BNMapController.getInstance().addObserver(mapObserver);

        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");

        ArrayList<SearchPoi> poiList = poiSearchModel.getPoiList();

        ArrayList<SearchPoi> mUpdatePoiList = null;
        // Takes the first childStartArray[0] entries of the model list as the main list, but only
        // when the list is strictly longer. For example, a start of 10 with 25 results gives
        // results 0 to 9. A list of exactly 10, or a start of 0, leaves the value null.
        if (childStartArray != null && childStartArray[0] > 0 && poiList != null
                && poiList.size() > childStartArray[0]) {
            mUpdatePoiList = new ArrayList<SearchPoi>(childStartArray[0]);
            for (int i = 0; i < childStartArray[0]; i++) {
                mUpdatePoiList.add(poiList.get(i));
            }

        }
        // 更新主点数据到PoiController中，为了后续的业务（共享、周边搜等）使用
        PoiController.getInstance().setMainPoiList(mUpdatePoiList);

        // Layer 4 is shown and refreshed for every incoming type except 85, which handleComeFrom
        // routes to the favorite path.
        if (mShowBundle.getInt("incoming_type") != 85) {
            BNMapController.getInstance().showLayer(4, true);
            BNMapController.getInstance().updateLayer(4);
        }

        BNMapController.getInstance().showLayer(3, true);
        BNMapController.getInstance().showLayer(6, true);
        BNMapController.getInstance().showLayer(7, true);
        BNMapController.getInstance().updateLayer(3);

        //中心点y坐标偏移量
        int bottomY;
        int centerY;

        // Example: if dip2px(70) is 140 and the status bar is 50 pixels, bottomY is 90 and centerY
        // is 45.
        bottomY = (ScreenUtil.getInstance().dip2px(70) - ScreenUtil.getInstance()
                .getStatusBarHeight());
        centerY = bottomY / 2;

        int centerX = (ScreenUtil.getInstance().dip2px(80)) / 2;

        // Centers on whichever POI the visible view shows, at level 15; see getDisplayedSearchPoi.
        PoiController.getInstance().centerPoiAtLevel(getDisplayedSearchPoi(), centerX, centerY, 15);
    }

    /**
     * Uses the detail view's POI only when that view is VISIBLE; both GONE and INVISIBLE fall
     * through to the list view's current POI.
     */
    private SearchPoi getDisplayedSearchPoi() {
        SearchPoi poi;
        if (poiDetailView.getVisibility() == View.VISIBLE) {
            poi = poiDetailView.getSearchPoi();
        } else {
            poi = poiListView.getCurrentSearchPoi();
        }
        return poi;
    }

    @Override
    public void onPause() {
        // The observer is removed first, so no click handler runs while caches are cleared and
        // layers 4 and 3 are hidden. Layers 6 and 7, which onResume shows, are not hidden here.
        BNMapController.getInstance().deleteObserver(mapObserver);

        BNPoiSearcher.getInstance().clearBkgCache();
        BNPoiSearcher.getInstance().clearPoiCache();

        BNMapController.getInstance().showLayer(4, false);
        BNMapController.getInstance().showLayer(3, false);
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().updateLayer(3);
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Moves from detail back to the list only when the list holds two or more results and is
        // not already showing. Re-selecting the list's current index, list and id restores its
        // selection.
        if (searchPoiList != null && searchPoiList.size() > 1
                && poiListView.getVisibility() != View.VISIBLE) {
            showPoiListView();
            poiListView.selectPoi(poiListView.getCurretnIndex(),
                    poiListView.getCurrentPoiList(),
                    poiListView.getCurretnId());
        } else {
            Bundle returnBundle = null;
            // When the user marked a favorite in the detail view, the previous fragment receives a
            // bundle with these keys; otherwise it receives null.
            if (poiDetailView != null && poiDetailView.isFavoritedByUser()) {
                returnBundle = new Bundle();
                returnBundle.putInt("from_Fragment", 33);
                returnBundle.putInt("fav_action_key", 2);
            }
            mNaviFragmentManager.back(returnBundle);
        }

        // Always reports the event as handled, in both branches.
        return true;
    }

    /**
     * Each supported incoming type calls one setup method. Type 84 and any unknown value call
     * onBackPressed at once, during onInitView.
     */
    private void handleComeFrom() {
        int mComeFrom = mShowBundle.getInt("incoming_type");
        switch (mComeFrom) {
        case 81:
            handleComeFromBrowseMap();
            break;
        case 82:
            handleComeFromBrowseMapPoi();
            break;
        case 83:
            handleComeFromSearchResult();
            break;
        case 84:
            LogUtil.e("PoiSearch", "from streetscape");
            onBackPressed();
            break;
        case 85:
            LogUtil.e("PoiSearch", "from favorite");
            handleComeFromFavorite();
            break;
        case 86:
            handleComeFromSinglePoi();
            break;
        case 87:
            handleComeFromLocation();
            break;
        default:
            onBackPressed();
            break;
        }
    }

    /**
     * Coordinates arrive as integer E6 values under "lat" and "lon". Without them, a "short_uri"
     * hides the list and hands the URI to the detail view's share. With neither, the views keep
     * their current state.
     */
    private void handleComeFromLocation() {
        if (mShowBundle.containsKey("lat")
                && mShowBundle.containsKey("lon")) {
            int latitudeE6 = mShowBundle
                    .getInt("lat");
            int longitudeE6 = mShowBundle
                    .getInt("lon");
            GeoPoint geoPt = new GeoPoint();
            geoPt.setLatitudeE6(latitudeE6);
            geoPt.setLongitudeE6(longitudeE6);
            poiDetailView.setMyPositionMode(false);
            // The offset here is 0 horizontally and half the detail view's current height
            // vertically, not centerOffsetX and centerOffsetY.
            poiDetailView.showGeoPoint(geoPt, 0, poiDetailView.getHeight() / 2);
            poiDetailView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
        } else if (mShowBundle.containsKey("short_uri")) {
            String shortUri = mShowBundle.getString("short_uri");
            poiListView.setVisibility(View.GONE);
            poiDetailView.share(shortUri);
        }
    }

    private void handleComeFromFavorite() {
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
        FavoriteModel userDataModel = FavoriteModel.getInstance();
        SearchPoi poi = userDataModel.getFavoriteSearchPoi();
        // Without a stored favorite POI, nothing is set up and the fragment goes back.
        if (poi == null) {
            onBackPressed();
        } else {
            // Net mode is fixed at 0 here, while the search-result path takes it from
            // "search_result_mode".
            PoiController.getInstance().setSearchNetMode(0);
            poiDetailView.setSearchPoi(poi);
            poiDetailView.setMyPositionMode(isMyPosition);
            poiDetailView.verifyController();
            poiDetailView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            PoiController.getInstance().setCurrentPoi(poi);
        }
    }

    private void handleComeFromSinglePoi() {
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        // The single-POI and both browse-map paths require the model to hold exactly one non-null
        // POI; any other content goes straight back with a null bundle.
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
        } else {
            poiDetailView.setMyPositionMode(false);

            PoiController.getInstance().setCurrentPoi(poiList.get(0));
            // Unlike the browse-map paths, this one moves the map through the controller and
            // passes the POI with setFavSearchPoi.
            PoiController.getInstance().moveMapToPoi(poiList.get(0), centerOffsetX, centerOffsetY);
            poiDetailView.setFavSearchPoi(poiList.get(0));
            poiDetailView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            poiDetailView.toggleExpanded();
            poiDetailView.setFromBrowseMap(true, mNaviFragmentManager);

        }
    }

    private void handleComeFromBrowseMap() {
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
        LogUtil.e("PoiSearch", "from handleComeFromBrowsermap");
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
        } else {
            poiDetailView.setMyPositionMode(isMyPosition);
            // Shows only the POI's mViewPoint location, while handleComeFromBrowseMapPoi passes
            // the whole POI to showSearchPoi.
            poiDetailView.showGeoPoint(poiList.get(0).mViewPoint, centerOffsetX,
                    centerOffsetY);
            poiDetailView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            poiDetailView.verifyController();
            poiDetailView.toggleExpanded();
            PoiController.getInstance().setCurrentPoi(poiList.get(0));
            poiDetailView.setFromBrowseMap(true, mNaviFragmentManager);
        }
    }

    private void handleComeFromBrowseMapPoi() {
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
        LogUtil.e("PoiSearch", "from handleComeFromBrowsermap");
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
        } else {
            poiDetailView.setMyPositionMode(isMyPosition);
            poiDetailView.showSearchPoi(poiList.get(0), centerOffsetX, centerOffsetY);
            poiDetailView.setVisibility(View.VISIBLE);
            poiListView.setVisibility(View.GONE);
            poiDetailView.verifyController();
            poiDetailView.toggleExpanded();
            PoiController.getInstance().setCurrentPoi(poiList.get(0));
            poiDetailView.setFromBrowseMap(true, mNaviFragmentManager);
        }
    }

    /**
     * Builds searchPoiList and displayPoiList from bundle indexes into the model list, goes back
     * if "current_poi" falls outside the list, and then shows either the detail view or the list
     * view.
     */
    private void handleComeFromSearchResult() {
        LogUtil.e("PoiSearch", "from search  result");
        int mCurrentBkgIndex = mShowBundle.getInt("current_poi");
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();

        searchType = mShowBundle.getInt("fc_type", 0);

        int mChildNum = mShowBundle.getInt("current_child_count", 0);
        int mStartIndex = mShowBundle.getInt("child_start_poi", 0);
        int mParentIndex = mShowBundle
                .getInt("current_parent_position", 0);
        childCountArray = mShowBundle.getIntArray("child_count_array");
        childStartArray = mShowBundle.getIntArray("child_start_array");
        int size = 0;
        // 组合展示的poi列表
        displayPoiList = new ArrayList<SearchPoi>(mChildNum + 1);
        // Child mode example: with a start of 10, 3 children and current 11, childIndexOffset is
        // 2, searchPoiList is p10, p11, p12, and displayPoiList is the parent, p10, p11, p12.
        if (searchType == 1) {
            size = mChildNum;
            childIndexOffset = mCurrentBkgIndex - mStartIndex + 1;
            // 将parent添加到列表
            displayPoiList.add(poiList.get(mParentIndex));
            searchPoiList = new ArrayList<SearchPoi>(size);
            for (int i = 0; i < size; i++) {
                searchPoiList.add(poiList.get(i + mStartIndex));
                // 将child添加到列表
                displayPoiList.add(poiList.get(i + mStartIndex));
            }
            if ((mCurrentBkgIndex - mStartIndex >= searchPoiList.size())
                    || (mCurrentBkgIndex < 0)) {
                // 防止越界
                mNaviFragmentManager.back((Bundle) null);
                return;
            }

        } else {
            // The size is childStartArray[0], capped at the model list size. If the array is null
            // or its first entry is 0, the size stays 0, the list stays empty, and the bounds
            // check below goes back.
            if (childStartArray != null && childStartArray[0] > 0) {
                if (poiList.size() > childStartArray[0]) {
                    size = childStartArray[0];
                } else {
                    size = poiList.size();
                }
            }
            searchPoiList = new ArrayList<SearchPoi>(size);
            childIndexOffset = 0;

            for (int i = 0; i < size; i++) {
                searchPoiList.add(poiList.get(i));
            }

            if (mCurrentBkgIndex >= searchPoiList.size() || mCurrentBkgIndex < 0) {
                // 防止越界
                mNaviFragmentManager.back((Bundle) null);
                return;
            }

            displayPoiList.add(poiList.get(mCurrentBkgIndex));

            // The current result's children are added only when both arrays cover the index, the
            // count is positive, the start is not negative, and start plus count fits in the model
            // list.
            if (childCountArray != null && childStartArray != null
                    && mCurrentBkgIndex < childCountArray.length
                    && mCurrentBkgIndex < childStartArray.length
                    && childCountArray[mCurrentBkgIndex] > 0
                    && childStartArray[mCurrentBkgIndex] >= 0
                    && poiList.size() >= childStartArray[mCurrentBkgIndex]
                            + childCountArray[mCurrentBkgIndex]) {
                for (int j = 0; j < childCountArray[mCurrentBkgIndex]; j++) {
                    displayPoiList
                            .add(poiList.get(childStartArray[mCurrentBkgIndex] + j));
                }
            }
        }

        int mSearchRsultNetMode = mShowBundle
                .getInt("search_result_mode");
        PoiController.getInstance().setSearchNetMode(mSearchRsultNetMode);// 主要是在列表界面判断是否需要分页
        LogUtil.e("PoiSearch", "searchRsultNetMode = " + mSearchRsultNetMode);

        if (mShowBundle.containsKey("district_id")) {
            int mCurrentDistrictId = mShowBundle
                    .getInt("district_id");
            PoiController.getInstance().setDistrictId(mCurrentDistrictId);
        }

        if (mShowBundle.containsKey("search_key")) {
            String mSearchKey = mShowBundle
                    .getString("search_key");
            PoiController.getInstance().setSearchKey(mSearchKey);
        }

        // A single result goes straight to the detail view and the controller gets the combined
        // list. Several results show the list view, which in normal mode also receives both child
        // arrays.
        if (searchType == 0) {
            if (searchPoiList.size() == 1) {

                poiDetailView.setSearchPoi(searchPoiList.get(0));

                poiListView.selectPoi(mCurrentBkgIndex, displayPoiList, childIndexOffset);
                poiDetailView.setVisibility(View.VISIBLE);
                poiListView.setVisibility(View.GONE);
                poiDetailView.verifyController();

                PoiController.getInstance().updatePoiList(displayPoiList, 0);
            } else {
                poiListView.setSearchPoiList(searchPoiList);
                poiListView.setChildIndex(childStartArray);
                poiListView.setChildCnt(childCountArray);
                poiListView.selectPoi(mCurrentBkgIndex, displayPoiList, childIndexOffset);
                poiDetailView.setVisibility(View.INVISIBLE);
                poiListView.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchPoiList.size() == 1) {
                poiDetailView.setSearchPoi(searchPoiList.get(0));
                // In child mode the selected index is relative to the first child, so current 11
                // with a start of 10 selects 1.
                poiListView.selectPoi(mCurrentBkgIndex - mStartIndex, displayPoiList,
                        childIndexOffset);
                poiDetailView.setVisibility(View.VISIBLE);
                poiListView.setVisibility(View.GONE);
                poiDetailView.verifyController();
                PoiController.getInstance().updatePoiList(displayPoiList, childIndexOffset);
            } else {
                poiListView.setSearchPoiList(searchPoiList);
                poiListView.selectPoi(mCurrentBkgIndex - mStartIndex, displayPoiList,
                        childIndexOffset);
                poiDetailView.setVisibility(View.INVISIBLE);
                poiListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        // The list that getPoiList returns is emptied before the base class is destroyed.
        poiList.clear();
        super.onDestroy();
    }

    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
    }

    private void onFavoritePoiClicked(MapItem arg) {

        // Map clicks on the favorite, base and POI layers are all ignored while b.b_3.b is true.
        if (b.b_3.b) {
            return;
        }

        // The constructor takes longitude first, then latitude. Nothing happens unless
        // BNFavoriteManager finds a favorite at exactly this point.
        GeoPoint favGeoPoint = new GeoPoint(arg.mLongitude, arg.mLatitude);
        FavoritePoiInfo favData = BNFavoriteManager.getInstance().getFavPoiInfoByGeoPoint(
                favGeoPoint);
        SearchPoi poi = new SearchPoi();
        if (favData != null) {
            poi.mName = favData.mFavName;
            poi.mAddress = favData.mFavAddr;
            poi.mPhone = favData.mPhone;
            poi.mViewPoint = favGeoPoint;
            // The view point and guide point are both the tapped location; name, address and phone
            // come from the stored favorite.
            poi.mGuidePoint = favGeoPoint;

            poiDetailView.setMyPositionMode(false);
            PoiController.getInstance().setCurrentPoint(favGeoPoint);
            PoiController.getInstance().moveMapToPoint(favGeoPoint, centerOffsetX, centerOffsetY);
            poiDetailView.setFavSearchPoi(poi);
            showPoiDetailView();
        }
    }

    private void onBasePoiClicked(MapItem arg) {
        if (arg == null) {
            return;
        }
        if (b.b_3.b) {
            return;
        }
        GeoPoint point = new GeoPoint(arg.mLongitude, arg.mLatitude);
        SearchPoi poi = new SearchPoi();
        if (arg.mTitle != null) {
            // Backslashes are removed from the title. With no title, the POI has no name but still
            // opens the detail view.
            poi.mName = arg.mTitle.replace("\\", "");
        }
        poi.mViewPoint = point;
        poi.mGuidePoint = point;
        poiDetailView.showSearchPoi(poi, centerOffsetX, centerOffsetY);
        poiDetailView.setMyPositionMode(false);
        showPoiDetailView();
    }

    private void onPoiLayerClicked(MapItem arg) {

        if (arg == null) {
            return;
        }

        if (b.b_3.b) {
            return;
        }

        if (childIndexOffset != 0) {
            // 从子列表点击进入的poi

            int idSearcher = arg.mItemID - 1;

            if (searchPoiList.size() == 1) {
                poiDetailView.setSearchPoi(searchPoiList.get(0));
                PoiController.getInstance().setFocusPoi(searchPoiList.get(0));
                PoiController.getInstance().updatePoiList(displayPoiList, (arg).mItemID);
                poiDetailView.setVisibility(View.VISIBLE);
                poiListView.setVisibility(View.GONE);
            } else {
                poiDetailView.setMyPositionMode(false);
                poiListView.selectPoi(idSearcher, displayPoiList, (arg).mItemID);
                poiDetailView.setVisibility(View.INVISIBLE);
                poiListView.setVisibility(View.VISIBLE);
            }
        } else {
            // 非从子列表点击进入的poi
            int idSearcher = arg.mItemID;

            poiDetailView.setMyPositionMode(false);
            ArrayList<SearchPoi> CurrentPoiList = poiListView.getCurrentPoiList();

            // Here the item ID indexes the list view's current list directly; a null list or an ID
            // past its end leaves the view unchanged.
            if (CurrentPoiList != null && idSearcher < CurrentPoiList.size()) {
                SearchPoi focusPoi = CurrentPoiList.get(idSearcher);
                PoiController.getInstance().updatePoiList(CurrentPoiList, idSearcher);
                PoiController.getInstance().setFocusPoi(focusPoi);
                poiDetailView.setFavSearchPoi(focusPoi);
                showPoiDetailView();
            }
        }
    }

    protected void onBkgLayerClicked(MapItem arg) {
        if (arg == null) {
            return;
        }
        poiDetailView.setMyPositionMode(false);
        // The background-layer UID is parsed into an index into the model list; clicks whose index
        // is not below the list size are ignored.
        int idSearcher = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
        int mCurrentId = poiListView.getCurretnId();

        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        ArrayList<SearchPoi> poiList = poiSearchModel.getPoiList();

        if (poiList != null && childStartArray != null && childCountArray != null
                && poiList.size() > idSearcher) {

            // With a list view id of 0, a parent-plus-children list is built. For example, index 4
            // with 2 children starting at 20 gives p4, p20, p21 and selects index 4 with offset 0.
            // With no children, only the current index is set.
            if (mCurrentId == 0) {
                int mSearcherChild = childCountArray[idSearcher];
                ArrayList<SearchPoi> mSearchPoiList = new ArrayList<SearchPoi>(
                        mSearcherChild + 1);
                mSearchPoiList.add(poiList.get(idSearcher));

                // When the model holds just one POI, the detail view opens on that POI instead of
                // the list.
                if (poiList.size() == 1) {
                    showPoiDetailView();
                    PoiController.getInstance().setCurrentPoi(poiList.get(0));
                    PoiController.getInstance().setFocusPoi(poiList.get(0));
                    PoiController.getInstance().refreshPoiLayer();
                } else {
                    if (mSearcherChild > 0
                            && poiList.size() >= childStartArray[idSearcher] + mSearcherChild) {
                        for (int i = 0; i < mSearcherChild; i++) {
                            mSearchPoiList.add(poiList.get(childStartArray[idSearcher] + i));
                        }
                    }
                    if (mSearchPoiList.size() > 1) {
                        poiListView.selectPoi(idSearcher, mSearchPoiList, 0);
                    } else {
                        poiListView.setCurrentIndex(idSearcher);
                    }

                    PoiController.getInstance().refreshPoiLayer();
                    showPoiListView();
                }
            } else {

                SearchPoi focusPoi = poiList.get(idSearcher);

                ArrayList<SearchPoi> CurrentPoiList = poiListView.getCurrentPoiList();
                // Any other id replaces element 0 of the list view's current list with the clicked
                // result, sends that list to the controller with index 0, and shows the detail
                // view.
                CurrentPoiList.set(0, focusPoi);
                PoiController.getInstance().updatePoiList(CurrentPoiList, 0);
                PoiController.getInstance().setFocusPoi(focusPoi);
                poiDetailView.setFavSearchPoi(focusPoi);
                showPoiDetailView();
            }
        }
    }

    private BNMapObserver mapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int event, Object arg) {
            // type selects the event group and event the event within it. The log text names each
            // case.
            if (2 == type) {
                // A long press carries a MotionEvent; the events in the other group carry a
                // MapItem, which each handler casts.
                switch (event) {
                case 517:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                    MotionEvent motionEvent = (MotionEvent) arg;
                    onLongPress(motionEvent);
                    break;
                default:
                    break;
                }
            } else if (1 == type) {
                switch (event) {
                case 257:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_FINISHED");
                    PoiController.getInstance().refreshPoiLayer();
                    break;
                case 264:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                    onBasePoiClicked((MapItem) arg);
                    break;
                case 265:
                    onBkgLayerClicked((MapItem) arg);
                    break;
                case 276:
                    onFavoritePoiClicked((MapItem) arg);
                    break;
                case 277:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                    onPoiLayerClicked((MapItem) arg);
                    break;
                default:
                    break;
                }
            }
        }
    };

    private void onLongPress(MotionEvent e) {
        // Converts the touch's screen coordinates to a map point and stores it in PoiSearchModel
        // before the detail view shows it.
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) e.getX(),
                (int) e.getY());
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                "PoiSearchModel");
        poiSearchModel.setAntiGeoPoint(geoPt);

        showPoiDetailView();
        poiDetailView.setMyPositionMode(false);
        poiDetailView.showGeoPoint(geoPt, centerOffsetX, centerOffsetY);
    }

    /**
     * Opening or closing either view here uses GONE, while the search-result paths hide the detail
     * view with INVISIBLE, which keeps its layout space.
     */
    private void showPoiDetailView() {
        // 打开POI详情页
        poiListView.setVisibility(View.GONE);
        poiDetailView.setVisibility(View.VISIBLE);
    }

    private void showPoiListView() {
        poiListView.setVisibility(View.VISIBLE);
        poiDetailView.setVisibility(View.GONE);
    }

    /**
     * 语音分享
     */
    @Override
    public boolean onVoiceCommand(int viewId, int commandId, int languageId, Object object,
            boolean isSpeechResult) {
        // Only view 3 with command 4 shares the displayed POI and sends response 1; every command
        // still reaches the base class.
        if (3 == viewId && 4 == commandId) {
            PoiController.getInstance().sharePoi(getDisplayedSearchPoi());
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(viewId, 1);
        }
        return super.onVoiceCommand(viewId, commandId, languageId, object, isSpeechResult);
    }

    @Override
    protected void onLocationModeChanged(int mapMode) {
        super.onLocationModeChanged(mapMode);

        // Only mode 0 with a valid last known location switches the detail view to my-position
        // mode at that point; a null or invalid location leaves the views unchanged.
        if (mapMode == 0) {
            GeoPoint geoPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            LogUtil.e("PoiSearch", "onLocationBtnClicked: " + geoPoint);
            if (geoPoint != null && geoPoint.isValid()) {
                poiDetailView.setMyPositionMode(true);
                poiDetailView.showGeoPoint(geoPoint, centerOffsetX, centerOffsetY);
                poiDetailView.setVisibility(View.VISIBLE);
                poiListView.setVisibility(View.GONE);
                poiDetailView.verifyController();
                PoiController.getInstance().setCurrentPoint(geoPoint);
            }
        }
    }
}
