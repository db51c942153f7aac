/*
 * Shows the results of a place (POI) search on a car-mode screen as a paged list, markers on the
 * map, a city chooser and a sort panel. initFromBundle takes the first SearchPoiPager from
 * PoiSearchModel. If that page's first POI has mType 1, the page goes to the city chooser;
 * otherwise it becomes currentPager and is bound to a CarModeSearchAdapter. Later searches
 * (paging, online or global retry, picking a city) go through BNPoiSearcher.asynSearchWithPager
 * and come back to searchHandler. searchHandler swaps currentPager, refreshes the adapter, the
 * pull state and the map markers. Voice commands, map taps and list taps all read currentPager and
 * open the detail fragment (id 33) or return the chosen POI to the caller.
 */
package com.baidu.navi.fragment.carmode;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.SearchListenerHolder;
import com.baidu.navi.adapter.carmode.CarModeSearchAdapter;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.xpulltorefresh.XListView;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.logic.CommandResult;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 搜索结果
 *
 */
public class CarModeSearchResultFragment extends MapContentFragment {
    /**
     * Root of the inflated layout; every other view field is looked up from it in
     * onCreateContentView.
     */
    private ViewGroup contentView;
    private XListView listView;

    private View listLayoutView;
    private View mapLayoutView;
    private View cityResultView;

    private CommonTitleBar titleBar;
    /**
     * True when the bundle holds the key "select_point_action" at all. A map tap then hands the
     * POI back to the calling fragment instead of opening its detail, and the adapter is built
     * with this flag.
     */
    private boolean selectPointMode = false;
    /**
     * Set in initFromBundle to true when select_point_action is 4 or 5, and logged there.
     */
    private boolean isSettingHomeOrComp = false;

    private RelativeLayout sortCoverLayout;
    private ImageView closeSortButton;
    private RelativeLayout sortByKeyLayout;
    private RelativeLayout sortByDistanceLayout;
    private ImageView sortByKeyIcon;
    private ImageView sortByDistanceIcon;

    /**
     * Orientation read when the view is created; onUpdateOrientation keeps it current.
     */
    private int orientation = 0;

    /**
     * The district list the user last picked a city from. showDistrictList compares a new district
     * list with it to detect the same list coming back. It is cleared when a normal page arrives,
     * a search fails or the chooser is closed.
     */
    private List<SearchPoi> lastCityResults;
    /**
     * Defaults to 1 and is replaced only when the bundle's "search_mode" is 0 or 1.
     * openPoiResultDetail forwards it as "search_result_mode".
     */
    private int searchResultMode = 1;
    /**
     * Page on screen. Pages link to each other through getPrevPager and getNextPager, and paging
     * only moves this reference along the chain.
     */
    private SearchPoiPager currentPager = null;
    private CarModeSearchAdapter resultAdapter;
    private String searchKey;
    private int districtId;

    /**
     * Set when incoming_type is 35. onResume then speaks the result count once, with
     * voiceResponded guarding against repeats on later resumes.
     */
    private boolean fromVoiceSearch = false;

    private boolean voiceResponded = false;

    /**
     * Voice command types from the bundle, -1 when absent. speakResultCount uses its personalised
     * reply only when both are known.
     */
    private int voiceTopType = -1;
    private int voiceSubType = -1;

    /**
     * Refreshed from currentPager on every voice selection.
     */
    private ArrayList<SearchPoi> voicePoiList;


    /**
     * True when the first page loaded in initFromBundle was a district list. Voice selection then
     * answers with code 2 and opens no detail.
     */
    private boolean isLocationResult = false;

    /**
     * True when incoming_type is 33. It decides how many fragments the title back button pops.
     */
    private boolean fromPoiSelect = false;

    /**
     * These start as 200-slot arrays, but onMapItemClicked replaces both with the adapter's arrays
     * before putting them in the detail bundle.
     */
    private int[] childStartArray = new int[200];
    private int[] childCountArray = new int[200];

    // search listener
    private SearchListenerHolder.SearchListener pagerListener = new SearchListenerHolder.SearchListener() {

        // Re-runs the search from the first page with net mode 1. It walks getPrevPager back to
        // the head of the chain, copies the head, clears the model's stored pagers and starts an
        // async search whose reply reaches searchHandler. With no connection it only shows a
        // toast.
        @Override
        public void onSearchOnline() {
            // search again online, starting from the first pager
            if (NetworkUtils.getConnectStatus()) {
                // currentPager must be non-null here. The loop ends as soon as getPrevPager
                // returns null, so srcPager is then the head page.
                SearchPoiPager srcPager = currentPager;
                while (true) {
                    SearchPoiPager pager = srcPager.getPrevPager();
                    if (pager == null) {
                        SearchPoiPager nextPager = srcPager.copy();
                        nextPager.setNetMode(1);
                        mActivity.showLoadingDialog(searchCancelListener);
                        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                                .getModel("PoiSearchModel");
                        // initFromBundle reads index 0 of this list, so stale pagers are dropped
                        // before the new search starts.
                        model.getSearchPoiPagerList().clear();
                        // The searcher's net mode is set to match the pager before querying, so
                        // this query runs in mode 1. onPause restores the user's preference.
                        BNPoiSearcher.getInstance().setNetMode(nextPager.getNetMode());
                        BNPoiSearcher.getInstance()
                                .asynSearchWithPager(nextPager, searchHandler);
                        break;
                    } else {
                        srcPager = pager;
                    }
                }
            } else {
                // handled network error
                TipTool.onCreateToastDialog(getActivity(), R.string.network_not_use);
            }
        }

        // Same walk back to the head page as onSearchOnline. Here the copy also gets the district
        // returned by getDistrictById(0) before the async search starts, so the query is not bound
        // to the current district.
        @Override
        public void onSearchGlobal() {
            // goto global search, ignore district
            // 必须先判断网络状态
            if (NetworkUtils.getConnectStatus()) {
                SearchPoiPager srcPager = currentPager;
                while (true) {
                    SearchPoiPager pager = srcPager.getPrevPager();
                    if (pager == null) {
                        SearchPoiPager nextPager = srcPager.copy();
                        nextPager.setNetMode(1);
                        DistrictInfo district = BNPoiSearcher.getInstance().getDistrictById(0);
                        nextPager.setDistrict(district);
                        mActivity.showLoadingDialog(searchCancelListener);
                        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                                .getModel("PoiSearchModel");
                        model.getSearchPoiPagerList().clear();
                        BNPoiSearcher.getInstance().setNetMode(nextPager.getNetMode());
                        BNPoiSearcher.getInstance()
                                .asynSearchWithPager(nextPager, searchHandler);
                        break;
                    } else {
                        srcPager = pager;
                    }
                }
            } else {
                // handled network error
                TipTool.onCreateToastDialog(getActivity(), R.string.network_not_use);
            }
        }
    };

    /**
     * Pull-down goes to the previous, already loaded page. Pull-up shows the next page if it is
     * cached, otherwise it fetches one.
     */
    private XListView.XListViewListener loadMoreListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            // pull to goto prev page
            searchHandler.postDelayed(new Runnable() {
                // Runs one second after the pull. stopRefresh comes first so the header retracts
                // even when no previous page exists.
                @Override
                public void run() {
                    listView.stopRefresh();
                    SearchPoiPager prevPager = currentPager.getPrevPager();
                    if (prevPager != null) {
                        currentPager = prevPager;
                        resultAdapter.updateData(currentPager);
                        // Enables or disables both pulls for the new position and scrolls to the
                        // top before the markers are redrawn.
                        updatePullState();
                        showPoisOnMap();
                    }
                }
            }, 1000);
        }

        @Override
        public void onLoadMore() {
            // pull to goto next page
            SearchPoiPager nextPager = currentPager.getNextPager();
            // A cached next page with at least one POI is shown after a one-second delay without a
            // new search. An empty or missing one is fetched instead.
            if (nextPager != null && nextPager.getPoiList() != null
                    && nextPager.getPoiList().size() > 0) {
                // next page already loaded, show it after a delay
                searchHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.stopLoadMore();
                        // The next pager is read again inside the delayed task because
                        // currentPager may have changed during the delay.
                        SearchPoiPager nextPager = currentPager.getNextPager();
                        if (nextPager != null) {
                            currentPager = nextPager;
                            resultAdapter.updateData(currentPager);
                            updatePullState();
                            showPoisOnMap();
                        }
                    }
                }, 1000);
            } else {
                // createNextPager returns null when no further page can be made. The footer is
                // then stopped right away; otherwise searchHandler stops it when the reply
                // arrives.
                SearchPoiPager newPager = currentPager.createNextPager();
                if (newPager != null) {
                    BNPoiSearcher.getInstance().setNetMode(newPager.getNetMode());
                    BNPoiSearcher.getInstance()
                            .asynSearchWithPager(newPager, searchHandler);
                } else {
                    listView.stopLoadMore();
                }
            }
        }
    };

    /**
     * Receives every asynSearchWithPager reply; only message code 1005 is acted on. arg1 0 with a
     * non-empty page is success. A null page, an empty list or any other arg1 shows a failure
     * toast, and the fragment leaves only if no adapter was ever created.
     */
    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment is gone; they are dropped so the views and the
            // fragment manager are not touched.
            if (isDetached() || isRemoving()) {
                return;
            }

            RspData rspData = (RspData) msg.obj;
            if (msg.what == 1005) {
                // Done for every 1005 reply, success or failure, so the loading dialog and the
                // load-more footer never stay up.
                mActivity.dismissLoadingDialog();
                listView.stopLoadMore();
                SearchPoiPager poiPage = (SearchPoiPager) rspData.mData;

                if (poiPage == null) {
                    LogUtil.e("PoiSearch", "search with pager fail");
                    TipTool.onCreateToastDialog(mContext,
                            R.string.search_result_toast_failed);
                    // no result show
                    if (resultAdapter == null) {
                        // A null adapter means no result list was ever shown, so there is nothing
                        // to stay on.
                        mNaviFragmentManager.back(null);
                    }
                } else if (msg.arg1 == 0) {
                    List<SearchPoi> pois = poiPage.getPoiList();
                    if (pois == null || pois.size() == 0) {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext,
                                R.string.search_result_toast_failed);
                        // no result show
                        if (resultAdapter == null) {
                            mNaviFragmentManager.back(null);
                        }
                    } else {
                        SearchPoi poi = pois.get(0);
                        // A page whose first POI has mType 1 goes to the city chooser instead of
                        // the list; net mode 1 makes the chooser show weights. currentPager is
                        // left unchanged in that case.
                        if (poi.mType == 1) {
                            boolean isOnline = (poiPage.getNetMode() == 1);
                            showDistrictList(pois, isOnline);
                        } else {
                            // The first successful page creates and binds the adapter. Later pages
                            // only push new data into it.
                            currentPager = poiPage;
                            if (resultAdapter != null) {
                                resultAdapter.updateData(currentPager);
                            } else {
                                // set adapter
                                resultAdapter = new CarModeSearchAdapter(getActivity(),
                                        currentPager, mNaviFragmentManager, selectPointMode);
                                resultAdapter.setSearchListener(pagerListener);
                                resultAdapter.setArguments(mShowBundle);
                                listView.setAdapter(resultAdapter);
                            }
                            updatePullState();
                            showPoisOnMap();
                            // Cleared so the next district list is not compared with one picked
                            // before this page.
                            lastCityResults = null;
                        }
                    }
                } else {
                    // The network-error and other-error branches act the same way: toast, clear
                    // lastCityResults, and leave if no list exists.
                    if (CommandResult.isNetworkErr(msg.arg1)) {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext,
                                R.string.search_result_toast_failed);
                        lastCityResults = null;
                        if (resultAdapter == null) {
                            mNaviFragmentManager.back(null);
                        }
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext,
                                R.string.search_result_toast_failed);
                        lastCityResults = null;
                        if (resultAdapter == null) {
                            mNaviFragmentManager.back(null);
                        }
                    }
                }
            }
        }
    };

    /**
     * Shared by every loading dialog here. Cancelling before any list exists leaves the fragment;
     * in every case the pending query is cancelled.
     */
    private DialogInterface.OnCancelListener searchCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (resultAdapter == null) {
                onBackPressed();
            }

            BNPoiSearcher.getInstance().cancelQuery();
        }
    };

    /**
     * Registered in onResume and removed in onPause. Of the map events, only the item-click key
     * 265 leads to navigation, through onMapItemClicked; key 257 clears the drawn POIs and the
     * others only log.
     */
    private BNMapObserver mapObserver = new BNMapObserver() {
        @Override
        public void update(BNSubject subject, int type, int key, Object object) {
            switch (type) {
                case 2:
                    // 地图手势事件
                    switch (key) {
                        case 517:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                            MotionEvent e = (MotionEvent) object;
                            break;
                    }
                    break;

                case 1:
                    // 地图上元素的点击事件响应
                    switch (key) {
                        case 257:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_FINISHED");
                            // 点击poi执行完毕的回调
                            PoiController.getInstance().clearPois();
                            break;
                        case 264:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                            break;
                        case 277:
                            LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                            break;
                        case 265:
                            StatisticManager
                                    .onEvent(mContext, "410136",
                                            "410136");
                            // The event object is cast to MapItem. onMapItemClicked turns its uid
                            // into an index on the current page.
                            onMapItemClicked((MapItem) object);
                            break;
                        default:
                            break;
                    }
            }
        }
    };

    @Override
    protected void onInitMap() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflates the layout and wires the title bar, list, city chooser and sort panel. The
        // title's left listener uses sortCoverLayout, which is assigned further down; that works
        // because the field is read only when a click happens.
        setMapVisible(true);

        orientation = getResources().getConfiguration().orientation;

        contentView = (ViewGroup) inflater.inflate(R.layout.car_mode_frag_search_result, null);

        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        listView = (XListView) contentView.findViewById(R.id.lv_search_result);
        mapLayoutView = contentView.findViewById(R.id.view_map_layout);
        listLayoutView = contentView.findViewById(R.id.listview_layout);

        View btnBack = contentView.findViewById(R.id.iv_back_to_resultlist);
        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showListLayout();

            }
        });

        //City列表页面
        cityResultView = contentView.findViewById(R.id.city_result_view);
        // Returning true consumes every touch, so the list and the map under the city chooser get
        // none while it is shown.
        cityResultView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        View ivCloseCityResult = contentView.findViewById(R.id.iv_close_city_result);
        // With no adapter there is no list behind the chooser, so closing it leaves the fragment;
        // otherwise it just hides and forgets the last district list.
        ivCloseCityResult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultAdapter == null) {
                    onBackPressed();
                } else {
                    cityResultView.setVisibility(View.GONE);
                    lastCityResults = null;
                }
            }
        });

        titleBar.setLeftOnClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sortCoverLayout.setVisibility(View.VISIBLE);
            }
        });
        titleBar.setRightOnClickedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapLayout();
            }
        });

        // Auto-load and pull-down start off. updatePullState turns each pull on or off once a page
        // is bound.
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(loadMoreListener);
        listView.setPullRefreshEnable(false);

        sortCoverLayout = (RelativeLayout) contentView.findViewById(R.id.sr_cover_sorting);
        sortCoverLayout.setVisibility(View.GONE);
        sortCoverLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;  //事件由本view消费
            }
        });

        closeSortButton = (ImageView) contentView.findViewById(R.id.iv_close_sorting);
        sortByKeyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sort_by_key);
        sortByDistanceLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sort_by_distance);
        sortByKeyIcon = (ImageView) contentView.findViewById(R.id.iv_sort_by_key);
        sortByDistanceIcon = (ImageView) contentView.findViewById(R.id.iv_sort_by_distance);

        // One listener factory serves all three sort views; the click handler dispatches on the
        // view id.
        closeSortButton.setOnClickListener(createSortClickListener());
        sortByKeyLayout.setOnClickListener(createSortClickListener());
        sortByDistanceLayout.setOnClickListener(createSortClickListener());
        return contentView;
    }

    /**
     * Maps the page's search type to a sort type and icon: 1 selects key order (sort type 1), and
     * 2 to 5 select distance order (sort type 2). Any other type leaves both untouched.
     * currentPager must already be set.
     */
    private void updateSortIcons() {
        switch(currentPager.getSearchType()) {
            case 1:
                sortByKeyIcon.setVisibility(View.VISIBLE);
                sortByDistanceIcon.setVisibility(View.GONE);
                currentPager.setSortType(1);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                sortByKeyIcon.setVisibility(View.GONE);
                sortByDistanceIcon.setVisibility(View.VISIBLE);
                currentPager.setSortType(2);
                break;
        }
    }

    @Override
    protected void onInitView() {
        initFromBundle();
        listView.setSelector(ResourceUtils.getDrawable(R.drawable.carmode_list_bg_selector));
        listView.setTextColor(ResourceUtils.getColor(R.color.carmode_common_second_text));
        titleBar.setLeftText(R.string.carmode_searchresult_sort);
        titleBar.setLeftTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
        titleBar.setRightText(R.string.map);
        titleBar.setRightTextColor(ResourceUtils.getColor(R.color.carmode_blue_text));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mActivity != null) {

            // Speaks the count only once per voice search. The count is the size of the current
            // page, not of all results.
            if (fromVoiceSearch && !voiceResponded) {
                // 语音搜索的情况下，提示操作
                voiceResponded = true;
                if (currentPager != null && currentPager.getPoiList() != null) {
                    speakResultCount(currentPager.getPoiList().size());
                }
            }
            // The map's location mode is set to 2 and layer 3 is hidden and refreshed, then the
            // page's POIs are drawn. Adding the observer last pairs it with deleteObserver in
            // onPause.
            setLocMode(2);

            BNMapController.getInstance().showLayer(3, false);
            BNMapController.getInstance().updateLayer(3);
            showPoisOnMap();

            BNMapController.getInstance().addObserver(mapObserver);
        }
    }

    @Override
    protected void afterAnimationIn(int animationId) {
        super.afterAnimationIn(animationId);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Searches made here may have forced net mode 1, so leaving the screen restores the user's
        // preferred search mode.
        BNPoiSearcher.getInstance().setNetMode(BNSettingManager.getPrefSearchMode());

        BNMapController.getInstance().deleteObserver(mapObserver);
    }

    @Override
    protected void onUpdateOrientation(int newOrientation) {
        // Only records the new orientation; no layout is changed here.
        if (newOrientation != orientation) {
            orientation = newOrientation;
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the sort panel first, then the city chooser if a list lies behind it, and
        // otherwise navigates back. It always returns true, so the event never passes further.
        if (sortCoverLayout != null && sortCoverLayout.getVisibility() == View.VISIBLE) {
            sortCoverLayout.setVisibility(View.GONE);
        } else if (cityResultView != null && cityResultView.getVisibility() == View.VISIBLE
                && resultAdapter != null) {
            cityResultView.setVisibility(View.GONE);
            lastCityResults = null;
        } else {
            if (fromPoiSelect) {
                mNaviFragmentManager.back(null);
            } else {
                mNaviFragmentManager.back(null);
            }
        }
        return true;
    }

    /**
     * 根据Bundle参数改变
     */
    private void initFromBundle() {
        // Nothing is set up when no bundle was passed.
        if (mShowBundle != null) {
            searchKey = mShowBundle.getString("search_key");
            // The title is a single-line TextView, centred, 20sp, ending in an ellipsis when the
            // search key is too long.
            TextView titleView = new TextView(mActivity);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResourceUtils.getColor(R.color.carmode_common_main_text));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setText(searchKey);
            titleBar.setMiddleContent(titleView);
            titleBar.setMiddleTextColor(ResourceUtils.getColor(R.color.carmode_titlebar_title));

            PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                    .getModel("PoiSearchModel");
            // districtId keeps its previous value when the key is absent. openPoiResultDetail
            // forwards it.
            if (mShowBundle.containsKey("district_id")) {
                districtId = mShowBundle.getInt("district_id");
            }

            if (mShowBundle.getInt("incoming_type") == 33) {
                fromPoiSelect = true;
            } else {
                fromPoiSelect = false;
            }

            // Voice mode resets voiceResponded so the next onResume speaks the count. Both type
            // keys default to -1.
            if (mShowBundle.getInt("incoming_type") == 35) {
                fromVoiceSearch = true;
                voiceResponded = false;

                voiceTopType = mShowBundle.getInt("Key_Bundle_VC_Top_Type", -1);
                voiceSubType = mShowBundle.getInt("Key_Bundle_VC_Sub_Type", -1);
            } else {
                fromVoiceSearch = false;
            }

            // A "search_mode" other than 0 or 1 keeps the current searchResultMode.
            if (mShowBundle.getInt("search_mode") == 1) {
                searchResultMode = 1;
            } else if (mShowBundle.getInt("search_mode") == 0) {
                searchResultMode = 0;
            }

            // Only the presence of the key counts here. The getInt below returns 0 when the key is
            // absent, so isSettingHomeOrComp is then false.
            if (mShowBundle.containsKey("select_point_action")) {
                selectPointMode = true;
            } else {
                selectPointMode = false;
            }

            int selectPointAction = mShowBundle.getInt("select_point_action");
            if(selectPointAction == 5 || selectPointAction == 4) {
                isSettingHomeOrComp = true;
                LogUtil.e("PoiSearch","isSetHomeComp ="+isSettingHomeOrComp);
            } else {
                isSettingHomeOrComp = false;
            }


            List<SearchPoiPager> mSearchResultList = model.getSearchPoiPagerList();

            // Only the first stored pager is used. An empty store or an empty first page sends the
            // fragment back.
            if (mSearchResultList.size() > 0) {
                // 从Model获得
                currentPager = mSearchResultList.get(0);
                updateSortIcons();
                List<SearchPoi> listPoi = currentPager.getPoiList();
                if (listPoi != null && listPoi.size() > 0) {
                    SearchPoi poi = listPoi.get(0);
                    // A district list makes the chooser the first screen, marks isLocationResult
                    // and answers the voice command with code 2 at once.
                    if (poi.mType == 1) {
                        boolean isOnline = (currentPager.getNetMode() == 1);
                        showDistrictList(listPoi, isOnline);

                        isLocationResult = true;
                        BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
                                voiceTopType, 2);
                    } else {
                        // The adapter gets the full bundle and the pager listener so its online
                        // and global retry actions can reach pagerListener.
                        resultAdapter = new CarModeSearchAdapter(getActivity(), currentPager,
                                mNaviFragmentManager, selectPointMode);
                        resultAdapter.setArguments(mShowBundle);
                        resultAdapter.setSearchListener(pagerListener);
                        listView.setAdapter(resultAdapter);
                        updatePullState();
                        isLocationResult = false;
                    }
                } else {
                    // 没有数据则返回搜索首页
                    mNaviFragmentManager.back(null);
                }
            } else {
                // 没有数据则返回搜索首页
                mNaviFragmentManager.back(null);
            }

        }
    }

    /**
     * Pull-down is enabled only when a previous page exists, and pull-up only when this is not the
     * last page. The list then scrolls to the top. Nothing happens when currentPager is null.
     */
    private void updatePullState() {
        if (currentPager != null) {
            if (currentPager.getPrevPager() != null) {
                listView.setPullRefreshEnable(true);
            } else {
                listView.setPullRefreshEnable(false);
            }

            if (currentPager.isLastPager()) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

            listView.setSelection(0);
        }
    }

    /**
     * Builds the click handler for the sort panel. The key and distance options set the pager's
     * sort type, refresh the adapter, swap the tick icons and redraw the page's POIs.
     */
    private OnClickListener createSortClickListener() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    if (fromPoiSelect) {
                        mNaviFragmentManager.back(null);
                    } else {
                        // When the screen was not opened for POI selection, two fragments are
                        // popped.
                        mNaviFragmentManager.back(null);
                        mNaviFragmentManager.back(null);
                    }

                } else if (id == R.id.right_imageview) {
                    sortCoverLayout.setVisibility(View.VISIBLE);

                } else if (id == R.id.iv_close_sorting) {
                    sortCoverLayout.setVisibility(View.GONE);

                } else if (id == R.id.rl_sort_by_key) {
                    StatisticManager.onEvent(mContext, "410133",
                            "410133");
                    currentPager.setSortType(1);
                    sortCoverLayout.setVisibility(View.GONE);
                    refreshAdapterData();
                    sortByKeyIcon.setVisibility(View.VISIBLE);
                    sortByDistanceIcon.setVisibility(View.GONE);
                    // The whole page list is drawn here, without the 10-point limit and map
                    // fitting that showPoisOnMap applies.
                    PoiController.getInstance().showPois(currentPager.getPoiList());

                } else if (id == R.id.rl_sort_by_distance) {
                    StatisticManager.onEvent(mContext, "410134",
                            "410134");
                    // 按距离排序需要有效的定位
                    GeoPoint pt = BNGeoLocateManager.getInstance().getLastValidLocation();
                    // Distance order needs a valid last known location. Without one only a toast
                    // is shown and the sort type stays as it was.
                    if (pt != null && pt.isValid()) {
                        currentPager.setSortType(2);
                        sortCoverLayout.setVisibility(View.GONE);
                        refreshAdapterData();
                        sortByKeyIcon.setVisibility(View.GONE);
                        sortByDistanceIcon.setVisibility(View.VISIBLE);
                        ArrayList<SearchPoi> searchPois = currentPager.getPoiList();
                        PoiController.getInstance().showPois(searchPois);
                    } else {
                        TipTool.onCreateToastDialog(mContext,
                                R.string.carmode_searchresult_sort_fail);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Pushes currentPager into the adapter, which must already exist.
     */
    protected void refreshAdapterData() {
        resultAdapter.updateData(currentPager);
    }

    private void speakResultCount(int count) {
        // With both voice types known, it answers with voiceTopType, code 1 and a sentence holding
        // the count; for 8 results the text becomes "为您搜索到8条结果". Otherwise it sends the generic
        // response (5, 2).
        if (voiceTopType != -1 && voiceSubType != -1) {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
                    voiceTopType, 1, "为您搜索到" + count + "条结果");
        } else {
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(
                    5, 2);
        }
    }

    @Override
    public boolean onVoiceCommand(int commandType, int actionId, int commandResultCode,
                                  Object object, boolean fromCache) {
        // Only command type 3 with action 3 selects a result. Result codes 21 to 30 map to indexes
        // 0 to 9, so 24 selects the fifth POI. Success answers 1; a failed pick on a normal list
        // answers 3. The call is always passed on to super.
        if (3 == commandType && 3 == actionId) {
            if (21 <= commandResultCode && commandResultCode <= 30) {
                if (handleVoiceSelection(commandResultCode - 21)) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandType,
                            1);
                } else if (!isLocationResult) {
                    BNVoiceCommandController.getInstance().commonVoiceCommandResponse(commandType,
                            3);
                }
            }
        }
        return super.onVoiceCommand(commandType, actionId, commandResultCode, object, fromCache);
    }

    /**
     * 根据语音指令选择搜索结果
     *
     * @param id 语音指令中的id，从0到9
     * @return true：语音指令正确，提示有效指令；false：语音指令错误，提示无效指令
     */
    private boolean handleVoiceSelection(int id) {
        // For a district list, a response is sent here and false is returned, and onVoiceCommand
        // sends no further response.
        if (isLocationResult == true) {
            // 返回提示有效指令
            BNVoiceCommandController.getInstance().commonVoiceCommandResponse(voiceTopType,
                    2);
        } else {
            // On a normal list, a pending voice request to set home or office stores the picked
            // POI's address. The matching flag is cleared first, so one selection uses it up.
            voicePoiList = currentPager != null ? currentPager.getPoiList() : null;
            if (voicePoiList != null) {
                if (id >= 0 && id < voicePoiList.size()) {
                    SearchPoi sp = voicePoiList.get(id);
                    if(sp != null) {
                        if (BNVoiceCommandController.getInstance().isSettingHome()) {
                            BNVoiceCommandController.getInstance().setIsSettingHome(false);
                            AddressSettingModel.setHomeAddress(mActivity, sp.mAddress, sp.mName,
                                    sp.mGuidePoint.getLongitudeE6(), sp.mGuidePoint.getLatitudeE6(), sp.mOriginUID);
                        } else if (BNVoiceCommandController.getInstance().isSettingOffice()) {
                            BNVoiceCommandController.getInstance().setIsSettingOffice(false);
                            AddressSettingModel.setCompAddress(mActivity, sp.mAddress, sp.mName,
                                    sp.mGuidePoint.getLongitudeE6(), sp.mGuidePoint.getLatitudeE6(), sp.mOriginUID);
                        }
                    }
                }
            }
            // The detail page opens even after a home or office address was stored, and its result
            // becomes the return value.
            return openPoiResultDetail(id);
        }

        return false;
    }

    private boolean openPoiResultDetail(int id) {
        // Copies the page list into PoiSearchModel and opens fragment 33 for the given index. It
        // returns true for any index within the list, even if the activity is finishing and no
        // fragment is shown.
        if (currentPager != null) {
            // Poi list
            List<SearchPoi> mPoiList = currentPager.getPoiList();
            if (mPoiList == null) {
                // do nothing
            } else if (id >= 0 && id < mPoiList.size()) {
                PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                model.setPoiList(mPoiList);
                // poibundle is the same object as mShowBundle, so these puts also change this
                // fragment's own arguments; for example incoming_type becomes 83.
                Bundle poibundle = mShowBundle;
                poibundle.putInt("incoming_type", 83);
                poibundle.putInt("search_result_mode", searchResultMode);
                poibundle.putInt("current_poi", id);
                poibundle.putString("search_key", searchKey);
                poibundle.putInt("district_id", districtId);
                if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                    mNaviFragmentManager
                            .showFragment(33, poibundle);
                }
                return true;
            }
        }

        return false;
    }

    // 描绘poi
    private void showPoisOnMap() {
        // Without a page or a POI list there is nothing to draw.
        if (currentPager == null || currentPager == null || currentPager.getPoiList() == null) {
            return;
        }
        // 期望只显示10个点
        int cnt = 10;
        // At most 10 points are drawn: a page of 7 draws 7, and a page of 25 draws the first 10.
        if (currentPager.getPoiList().size() < 10) {
            cnt = currentPager.getPoiList().size();
        }
        ArrayList<SearchPoi> pois = new ArrayList<SearchPoi>(cnt);
        for (int i = 0; i < cnt; ++i) {
            pois.add(currentPager.getPoiList().get(i));

        }
        PoiController.getInstance().showPois(pois);

        // The rectangle starts 80dp from the left, has its top at the screen height minus the
        // status bar, its right at the screen width and its bottom at 0. updateMapView fits the
        // drawn points within it.
        Rect rect = new Rect();
        rect.left = ScreenUtil.getInstance().dip2px(80);
        rect.top = ScreenUtil.getInstance().getHeightPixels()
                - ScreenUtil.getInstance().getStatusBarHeight();
        rect.right = ScreenUtil.getInstance().getWidthPixels();
        rect.bottom = 0;
        // 更新mapview所有点的适合
        BNMapController.getInstance().updateMapView(pois, rect, false);

    }

    private void showDistrictList(final List<SearchPoi> list, final boolean isOnline) {
        // 绑定与上次结果相等问题
        if (lastCityResults != null && lastCityResults.size() == list.size()) {
            // The loop stops at the first null or differing id, so i reaches the size only when
            // all ids match. With 3 entries and a difference at index 2, i ends at 2 and the list
            // is shown.
            int i = 0;
            for (; i < lastCityResults.size(); i++) {
                SearchPoi preTemp = lastCityResults.get(i);
                SearchPoi temp = list.get(i);
                if (preTemp != null && temp != null && preTemp.mId == temp.mId) {
                    continue;
                } else {
                    break;
                }
            }

            if (i == lastCityResults.size()) {
                // 上次结果Id全部相等
                TipTool.onCreateToastDialog(getContext().getApplicationContext(),
                        R.string.search_result_toast_failed);

                // With an adapter present this only hides the chooser; without one it leaves the
                // fragment.
                onBackPressed();

                return;
            }
        }

        cityResultView.setVisibility(View.VISIBLE);
        // A new ArrayAdapter is built on every call, replacing the previous city rows.
        ListView cityListView = (ListView) cityResultView.findViewById(R.id.city_listview);
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.car_mode_city_result, R.id.city_tv);
        for (int i = 0; i < list.size(); i++) {
            SearchPoi temPoi = list.get(i);
            // Online lists show each name with its weight in brackets, and a weight of 0 is shown
            // as 1. A name "A" with weight 0 becomes "A(1)".
            if (isOnline == true) {
                int weight = temPoi.mWeight;
                if (weight == 0) {
                    weight = 1;
                }
                cityAdapter.add(temPoi.mName + "(" + weight + ")");
            } else {
                cityAdapter.add(temPoi.mName);
            }
        }
        cityListView.setAdapter(cityAdapter);

        OnItemClickListener mListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityResultView.setVisibility(View.GONE);
                // position indexes the final list captured when the chooser was built, not any
                // later one.
                SearchPoi searchPoi = list.get(position);
                // 地区搜索
                DistrictInfo district;
                // When the high 16 bits are set and the low 16 bits are zero, the high half is the
                // id looked up; 0x00120000 becomes 0x12. With bit 31 set the masked value is
                // negative, so the full id is used.
                if ((searchPoi.mDistrictId & 0xffff0000) > 0 && (searchPoi.mDistrictId & 0xffff) == 0) {
                    district = BNPoiSearcher.getInstance().getDistrictById(searchPoi.mDistrictId >> 16);
                } else {
                    district = BNPoiSearcher.getInstance().getDistrictById(searchPoi.mDistrictId);
                }
                // 设置搜索结果界面
                SearchPoiPager localOneResultPager = new SearchPoiPager(
                        currentPager.getSearchKey(), district, 10, currentPager.getNetMode());
                // The new pager uses currentPager's search key and net mode with the chosen
                // district, so currentPager must already be set. Stored pagers are cleared before
                // the async search.
                mActivity.showLoadingDialog(searchCancelListener);
                PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                model.getSearchPoiPagerList().clear();
                BNPoiSearcher.getInstance().setNetMode(localOneResultPager.getNetMode());
                BNPoiSearcher.getInstance()
                        .asynSearchWithPager(localOneResultPager, searchHandler);
                // Recorded after the search starts, so a district list that comes back can be
                // compared with it in showDistrictList.
                lastCityResults = list;
            }
        };
        cityListView.setOnItemClickListener(mListener);
    }

    // 点击点事件
    protected void onMapItemClicked(MapItem item) {
        // The item's uid is turned into an index on the current page, and an index outside it is
        // ignored. Normally this opens the detail fragment with the adapter's child arrays;
        // resultAdapter must exist for that. In select-point mode the POI goes back to the caller.
        if (item != null) {
            int id = BNPoiSearcher.getInstance().parseBkgLayerId(item.mUid);
            if (selectPointMode == false) {
                if (id < 0 || id >= currentPager.getPoiList().size()) {
                    return;
                }
                PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                model.setPoiList(currentPager.getPoiList());
                // 记录当前数组状态
                childCountArray = resultAdapter.getChildCountArray();
                childStartArray = resultAdapter.getChildStartArray();
                // 跳转到详情
                Bundle targetBundle = new Bundle();
                targetBundle.putInt("incoming_type", 83);
                // Unlike openPoiResultDetail, this passes the page's net mode as
                // "search_result_mode".
                targetBundle.putInt("search_result_mode", currentPager.getNetMode());
                targetBundle.putInt("current_poi", id);
                targetBundle.putIntArray("child_count_array", childCountArray);
                targetBundle.putIntArray("child_start_array", childStartArray);
                if (mNaviFragmentManager != null) {
                    mNaviFragmentManager.showFragment(33,
                            targetBundle);
                }
            } else {
                if (id < 0 || id >= currentPager.getPoiList().size()) {
                    return;
                }

                SearchPoi searchPoi = currentPager.getPoiList().get(id);
                // Action 1 stores the POI as the route plan's selected node. Any other action
                // stores it as a home or company address through AddressShortcutHelper. Both then
                // return to the fragment named by "from_Fragment".
                if (mShowBundle.getInt("select_point_action") == 1) {
                    // 选择目的地或经过点
                    RoutePlanModel routeplanMode = (RoutePlanModel) NaviDataEngine
                            .getInstance().getModel("RoutePlanModel");
                    routeplanMode.setPointSelectNode(searchPoi);
                    // 回到from头
                    mNaviFragmentManager.backTo(
                            mShowBundle.getInt("from_Fragment"), null);
                } else {
                    // 选择公司/家
                    Bundle homeCompBundle = new Bundle();
                    homeCompBundle
                            .putInt("select_point_action", mShowBundle.getInt("select_point_action"));
                    AddressShortcutHelper.setAddressFromPoi(searchPoi, mActivity, homeCompBundle);
                    mNaviFragmentManager.backTo(
                            mShowBundle.getInt("from_Fragment"), null);
                }
            }
        }

    }

    /**
     * Switches to the map view; the title's right button calls it, and the back-to-list button
     * calls showListLayout to switch back.
     */
    private void showMapLayout() {
        listLayoutView.setVisibility(View.GONE);
        mapLayoutView.setVisibility(View.VISIBLE);
    }

    private void showListLayout() {
        listLayoutView.setVisibility(View.VISIBLE);
        mapLayoutView.setVisibility(View.GONE);

    }

}
