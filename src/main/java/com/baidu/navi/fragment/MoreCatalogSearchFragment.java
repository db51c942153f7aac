/*
 * Shows a fully expanded category list from MoreCatalogExpandableAdapter and runs a nearby
 * category search when startSearch is called, then hands any results to another fragment.
 * onCreateContentView builds the view. onInitView then reads the incoming type, which decides
 * whether the search centers on a POI from PoiSearchModel or on the current location, and writes
 * the matching header text. startSearch checks the location and picks online or offline mode
 * through computeNetMode. It may ask the user first in a networking dialog, then calls doSearch,
 * which posts an asynchronous pager query whose reply arrives in searchHandler. The fields
 * searchMode, offlineSearch and searchId are shared across these steps, and the networking dialog
 * lives in a static field common to all instances.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.MoreCatalogExpandableAdapter;
import com.baidu.navi.route.OfflineDataHelper;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshExpandableListView;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNNetworkingDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.List;

/**
 * 更多分类搜索页面
 */
public class MoreCatalogSearchFragment extends ContentFragment {
    private CommonTitleBar titleBar;
    private ViewGroup contentView;
    private MoreCatalogExpandableAdapter catalogAdapter;
    private ExpandableListView expandableListView;
    private ViewGroup headTitleLayout;
    private PullToRefreshExpandableListView refreshListView;
    /**
     * Static, so all instances share one networking dialog; dismissNetworkingDialog sets it to
     * null and showNetworkingDialog always builds a new one.
     */
    private static BNNetworkingDialog networkingDialog;
    private MessageDialog alertDialog = null;

    /**
     * Set by setSearchParams and passed to the results screen under search_key.
     */
    String searchKey;
    String locationDesc;
    /**
     * Filled by readIncomingType only for incoming types 1 and 2; it then supplies both the header
     * text and the search center.
     */
    SearchPoi selectedPoi = null;
    /**
     * Last valid location, replaced by the selected POI's view point when the search starts from a
     * POI; doSearch builds its search circle from it.
     */
    GeoPoint centerPoint;
    /**
     * Net mode of the current search; computeNetMode sets 0 for its offline choice and 1 for its
     * online one, and the retry paths change it later.
     */
    private int searchMode = 1;
    /**
     * Set by computeNetMode to 30000 for a plain online search and to 5000 in every other case.
     */
    int searchTimeout = 0;
    /**
     * Category id from setSearchParams; the offline retry and the result bundle use it rather than
     * the id passed to startSearch.
     */
    private int searchId = 0;
    private int orientation = 0;
    /**
     * True when the incoming type was 1 or 2; it skips the location-type check, centers the search
     * on selectedPoi and reuses mShowBundle for the next screen.
     */
    private boolean fromPoiDetail = false;
    /**
     * True when the offline helper returned net mode 0 for the center point; the search handler
     * clears it after its single offline retry.
     */
    private boolean offlineSearch = false;
    private boolean dayStyle = true;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Orientation is captured once, when the view is created; onUpdateStyle updates the style.
        dayStyle = OrientationHelper.isDayStyle();
        orientation = getResources().getConfiguration().orientation;
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_catalog_more_search, null);

        setupHeadTitle();// 设置List项头部位置点描述
        refreshListView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.lv_catalog_more);
        // The pull-to-refresh wrapper holds the real ExpandableListView, which gets the adapter
        // and the click listeners.
        expandableListView = refreshListView.getRefreshableView();

        // Needs contentView inflated first, because the title bar is looked up inside it.
        setupTitleBar(inflater);
        // 设置分组点击监听器和子项点击监听器
        expandableListView.setOnGroupClickListener(createGroupClickListener());
        expandableListView.setOnChildClickListener(createChildClickListener());

        return contentView;
    }

    /**
     * Picks the day header or the car-mode header and leaves headTitleLayout pointing at the
     * visible one, where updateLocationDesc later looks for its text view.
     */
    private void setupHeadTitle() {
        // 设置List项头部位置点描述
        headTitleLayout = (ViewGroup) contentView.findViewById(R.id.head_title);
        if (dayStyle) {
            int textColor = ResourceUtils.getColor(R.color.common_list_second_text_color);
            int bgColor = ResourceUtils.getColor(R.color.common_list_bg_color);
            headTitleLayout.setBackgroundColor(bgColor);
            headTitleLayout.setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.head_title_carmode).setVisibility(View.GONE);

            // The day header must hold at least three TextView children; each one is recolored
            // with the secondary list text color.
            for (int i = 0; i < 3; i++) {
                TextView tv = (TextView) headTitleLayout.getChildAt(i);
                tv.setTextColor(textColor);
            }
        } else {
            headTitleLayout.setVisibility(View.GONE);
            // Reassigning the field sends later lookups to the car-mode header; a later day-style
            // call looks head_title up again from contentView.
            headTitleLayout = (ViewGroup) contentView.findViewById(R.id.head_title_carmode);
            headTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupTitleBar(LayoutInflater inflater) {
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        RelativeLayout titleBarEditLayout;
        if (dayStyle) {
            titleBarEditLayout = (RelativeLayout) inflater.inflate(R.layout.com_title_bar_edit, null);
        } else {
            titleBarEditLayout = (RelativeLayout) inflater.inflate(R.layout.carmode_com_title_bar_edit, null);
            // Only the car-mode style swaps in its own background for the right button.
            titleBar.setRightTextBackground(ResourceUtils.getDrawable(R.drawable.carmode_titlebar_special_selector));
        }
        EditText mSearchET = (EditText) titleBarEditLayout.findViewById(R.id.et_search);
        mSearchET.setHint(R.string.more_catalog_search_hint);
        // Not focusable, so a tap fires the click listener and opens the search screen instead of
        // raising a keyboard.
        mSearchET.setFocusable(false);
        mSearchET.setOnClickListener(createSearchClickListener());
        // The middle area and the right button both use the right-click listener, while the left
        // button uses the search listener, which routes by view id.
        titleBar.setMiddleOnClickedListener(createRightClickListener());
        titleBar.setMiddleContent(titleBarEditLayout);

        titleBar.setLeftOnClickedListener(createSearchClickListener());
        titleBar.setRightOnClickedListener(createRightClickListener());

        titleBar.setRightText(R.string.search);
    }

    /**
     * 该方法必须在readIncomingType()后调用
     */
    private void updateLocationDesc() {
        // Reads selectedPoi.mName when fromPoiDetail is set, so selectedPoi must already be
        // filled; otherwise the default location text is shown.
        if (!fromPoiDetail) {
            // 快捷入口 -> 垂直市场词搜索 -> 更多搜索
            LogUtil.e("PoiSearch", "quick route -> name search -> morecatalog search");
            locationDesc = ResourceUtils.getString(R.string.more_catalog_desc_location_default);
        } else {
            LogUtil.e("PoiSearch", "poi detail -> morecatalog search");
            locationDesc = selectedPoi.mName;
        }
        int resId;
        if (dayStyle) {
            resId = R.id.tv_desc_location;
        } else {
            resId = R.id.tv_desc_location_carmode;
        }
        // The id chosen above has to match the header that setupHeadTitle made headTitleLayout
        // point to.
        TextView tv = (TextView) headTitleLayout.findViewById(resId);
        tv.setText(locationDesc);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancels any pending POI query and hides the loading dialog that doSearch showed.
        BNPoiSearcher.getInstance().cancelQuery();
        mActivity.dismissLoadingDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The networking dialog sits in a static field, so it is dismissed and released when this
        // fragment is destroyed.
        dismissNetworkingDialog();
        super.onDestroy();
    }

    @Override
    protected void onInitView() {
        // Order matters: readIncomingType sets fromPoiDetail and selectedPoi, and
        // updateLocationDesc reads both.
        readIncomingType();
        updateLocationDesc();
    }

    @Override
    protected void onUpdateOrientation(int newOrientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        dayStyle = isDayStyle;
        // updateListAdapter is private and called only here, so the adapter is created on the
        // first style update.
        updateListAdapter(orientation, isDayStyle);
        // The header is rebuilt before updateLocationDesc, so the location text lands in the
        // header for the new style.
        setupHeadTitle();
        updateLocationDesc();
        titleBar.updateStyle();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the caller the back press has been handled.
        mNaviFragmentManager.back((Bundle) null);
        return true;
    }

    /**
     * 获取传入的类型
     */
    private void readIncomingType() {
        // With no bundle or no incoming_type key, fromPoiDetail keeps its value and selectedPoi is
        // not read from the model.
        if (mShowBundle != null && mShowBundle.containsKey("incoming_type")) {
            int from = mShowBundle.getInt("incoming_type");
            switch (from) {
            // Types 1 and 2 both take the POI stored in PoiSearchModel as the search center.
            case 1:
            case 2:
                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel(
                        "PoiSearchModel");
                selectedPoi = poiSearchModel.getSpaceSearchPoi();
                fromPoiDetail = true;
                break;
            default:
                break;

            }
        }
    }

    private void updateListAdapter(int orientation, boolean isDayStyle) {
        // The adapter reads the dayStyle field once, at creation, and onUpdateStyle sets that
        // field before calling here; later calls only refresh the existing adapter.
        if (catalogAdapter == null) {
            catalogAdapter = new MoreCatalogExpandableAdapter(mActivity, dayStyle, this);
            expandableListView.setAdapter(catalogAdapter);
            refreshListView.setVisibility(View.VISIBLE);
            // 展开二级列表
            int count = catalogAdapter.getGroupCount();
            // Every group is expanded once, right after creation; the group click listener then
            // keeps the groups open.
            for (int i = 0; i < count; i++) {
                expandableListView.expandGroup(i);
            }
        }
        catalogAdapter.notifyDataSetChanged();

        expandableListView.invalidate();
    }

    private View.OnClickListener createSearchClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // One listener serves both the left image and the search field, routed by view id;
                // clicks from any other id do nothing.
                int id = v.getId();
                if (id == R.id.left_imageview) {
                    StatisticManager.onEvent(mContext, "410057", "410057");
                    mNaviFragmentManager.back((Bundle) null);
                } else if (id == R.id.et_search) {
                    StatisticManager.onEvent(mContext, "410058", "410058");
                    // From a POI, the incoming bundle is reused and marked poi_center_mode;
                    // otherwise a new bundle carries only incoming_type 1.
                    if (fromPoiDetail) {
                        Bundle bundle = mShowBundle;
                        bundle.putBoolean("poi_center_mode", true);
                        bundle.putInt("incoming_type", 1);
                        // The fragment is shown only while the activity is alive and the fragment
                        // manager exists.
                        if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(34, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("incoming_type", 1);
                        if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                            mNaviFragmentManager.showFragment(34, bundle);
                        }
                    }
                }
            }
        };
        return listener;
    }

    private View.OnClickListener createRightClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same routing as the search-field branch of createSearchClickListener, logged
                // under the same event id.
                StatisticManager.onEvent(mContext, "410058", "410058");
                if (fromPoiDetail) {
                    Bundle bundle = mShowBundle;
                    bundle.putBoolean("poi_center_mode", true);
                    bundle.putInt("incoming_type", 1);
                    if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                        mNaviFragmentManager.showFragment(34, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("incoming_type", 1);
                    if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                        mNaviFragmentManager.showFragment(34, bundle);
                    }
                }
            }

        };

        return listener;
    }

    private ExpandableListView.OnGroupClickListener createGroupClickListener() {
        ExpandableListView.OnGroupClickListener listener = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so ExpandableListView never collapses
                // the groups that updateListAdapter expanded.
                return true;

            }
        };
        return listener;
    }

    private ExpandableListView.OnChildClickListener createChildClickListener() {
        ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Returning false leaves child clicks unhandled here, so the list's default
                // handling applies.
                return false;
            }

        };
        return listener;
    }

    /**
     * 根据离线数据、搜索设置和网络状态计算最终的搜索网络模式，并设置超时时间
     */
    private int computeNetMode(int netMode) {
        int settingMode = BNSettingManager.getPrefSearchMode();
        // netMode 0 sets offlineSearch, which searchHandler and handleEmptyResult read later.
        if (netMode == 0) {
            offlineSearch = true;
        } else {
            offlineSearch = false;
        }
        int finalNetMode = 0;
        // 在线模式:如果有离线数据，可以选择离线或者在线;无离线就走在线
        if (settingMode == 2) {
            if (offlineSearch == true) {
                finalNetMode = 0;
            } else {
                finalNetMode = 1;
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(mContext) && (offlineSearch == true)) {
                finalNetMode = 0;
            } else
                finalNetMode = 1;
        }

        // Only an online mode without the offline flag gets the 30000 timeout.
        if (offlineSearch == false && finalNetMode == 1) {
            searchTimeout = 30000;
        } else {
            searchTimeout = 5000;
        }

        return finalNetMode;
    }

    /**
     * 搜索开始的方法
     */
    public void startSearch(final int id) {
        // 搜索次数统计
        StatisticManager.onEvent(mContext, "410059", "" + id);

        // 检测出中心点
        int locateType = BNGeoLocateManager.getInstance().getCurLocationType();
        // Starts from the last valid location; this is overwritten below when the search starts
        // from a POI.
        centerPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
        // Shows a toast and stops when the location is invalid, or when its type is neither 61 nor
        // 161 and the search did not start from a POI.
        if (!BNGeoLocateManager.getInstance().isLocationValid()
                || (locateType != 61 && locateType != 161 && !fromPoiDetail)) {
            TipTool.onCreateToastDialog(mContext, R.string.space_search_center_error);
            return;
        }
        // 如果是poi详情进来的，中心点必须是poi点
        if (fromPoiDetail && selectedPoi != null) {
            centerPoint = selectedPoi.mViewPoint;
        }
        // 设置搜索模式
        searchMode = OfflineDataHelper.getInstance(mContext).getNetModeForPoint(centerPoint);
        // Read here so the dialog check below uses the same preference as computeNetMode.
        int settingMode = BNSettingManager.getPrefSearchMode();
        searchMode = computeNetMode(searchMode);

        // With preference 2, an online mode and no offline flag, the user is asked first: confirm
        // searches and stores first_online_search false, download opens another fragment, and
        // cancel only closes the dialog.
        if (OfflineDataHelper.getInstance(mContext).isNetModeAvailable(searchMode) == true && offlineSearch == false
                && settingMode == 2) {
            // 提示联网搜索
            showNetworkingDialog(mActivity, R.string.routeplan_network_tip, R.string.routeplan_confirm,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doSearch(id);
                            LogUtil.e("PoiSearch", "@移动统计 @我要去-在线POI检索-提示框联网搜索次数");
                            PreferenceHelper.getInstance(mContext).putBoolean("first_online_search",
                                    false);
                            dismissNetworkingDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转离线地图下载界面
                            if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                                mNaviFragmentManager.showFragment(97, null);
                            }
                            dismissNetworkingDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissNetworkingDialog();
                        }
                    });
        } else {
            doSearch(id);
        }
    }

    /**
     * 搜索
     */
    protected void doSearch(int id) {
        // The circle is built from centerPoint and 5000, so startSearch must have set centerPoint
        // first.
        SearchCircle cricle = new SearchCircle(centerPoint, 5000);
        // 确保网络可用
        if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode) == false) {
            return;
        }
        SearchPoiPager pager;
        // A POI-centered search passes only the circle; otherwise the current district from
        // GeoLocateModel is passed as well.
        if (fromPoiDetail) {
            pager = new SearchPoiPager(id, cricle, 10, searchMode);
        } else {
            DistrictInfo curDis = GeoLocateModel.getInstance().getCurrentDistrict();
            pager = new SearchPoiPager(id, curDis, cricle, 10, searchMode);
        }
        // This dialog is dismissed when a 1005 reply reaches searchHandler, or in onPause.
        mActivity.showLoadingDialog();
        // The results screen shows the first page in the model: the pages of earlier searches go.
        BNPoiSearcher.getInstance().clearPoiCache();
        BNPoiSearcher.getInstance().asynSearchWithPager(pager, searchHandler);
    }

    /**
     * Receives replies from asynSearchWithPager; only what 1005 is handled, and within it arg1 0
     * marks success.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            final RspData rspData = (RspData) msg.obj;
            if (msg.what == 1005) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    mActivity.dismissLoadingDialog();
                }
                SearchPoiPager poiPager = (SearchPoiPager) rspData.mData;
                if (poiPager == null) {
                    // A null pager retries once offline when the search ran online with
                    // offlineSearch set; because offlineSearch is cleared right after doSearch, a
                    // second null reply ends in the failure toast.
                    if ((searchMode == 1) && offlineSearch) {
                        // 在线和离线可选
                        searchMode = 0;
                        // The retry uses searchId from setSearchParams, not the id that
                        // startSearch received.
                        doSearch(searchId);
                        offlineSearch = false;
                        return ;
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        TipTool.onCreateToastDialog(mContext, R.string.search_space_result_failed);
                        return ;
                    }
                }
                // The pager is tagged with the mode that produced the last result, which can
                // differ from searchMode.
                poiPager.setNetMode(BNPoiSearcher.getInstance().getNetModeOfLastResult());
                int status = msg.arg1;
                if (status == 0) {
                    List<SearchPoi> poiList = poiPager.getPoiList();
                    if (poiList != null && poiList.size() != 0) {
                        // When mShowBundle exists, the keys written here also stay on this
                        // fragment's own bundle.
                        Bundle bundle = mShowBundle;
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        if (fromPoiDetail) {
                            bundle.putBoolean("poi_center_mode", true);
                        }
                        bundle.putString("search_key", searchKey);
                        bundle.putInt("search_id", searchId);
                        bundle.putInt("search_mode", searchMode);
                        // The results fragment receives incoming_type 33 and search_type 19 along
                        // with the key, the id and the final mode.
                        bundle.putInt("incoming_type", 33);

                        // 设置搜索类型
                        bundle.putInt("search_type", 19);
                            if (mActivity != null && !mActivity.isFinishing() && mNaviFragmentManager != null) {
                                mNaviFragmentManager.showFragment(35,
                                        bundle);
                            }
                    } else {
                        LogUtil.e("PoiSearch", "search with pager fail");
                        // A successful reply with no POIs goes to handleEmptyResult, which may
                        // offer an online retry.
                        handleEmptyResult(poiPager);
                    }
                } else {
                    LogUtil.e("PoiSearch", "Space Search fail");
                    TipTool.onCreateToastDialog(mContext, R.string.search_space_result_failed);
                }
            }
        }
    };

    // 设置搜索关键字和搜索ID
    public void setSearchParams(String searchKey, int searchId) {
        this.searchKey = searchKey;
        this.searchId = searchId;
    }

    /**
     * 处理空结果
     */
    private boolean handleEmptyResult(final SearchPoiPager poiPager) {
        // Only an offline search that still has offlineSearch set offers an online retry; the
        // confirm button re-sends the same pager with its net mode switched to 1.
        if ((searchMode == 0) && offlineSearch) {
            showAlertDialog(R.string.search_result_empty_offline, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick() {
                    dismissAlertDialog();
                    searchMode = 1;
                    // searchMode stays 1 even when this check fails and nothing is sent.
                    if (OfflineDataHelper.getInstance(mContext).checkNetworkAvailable(searchMode) == false) {
                        return ;
                    }
                    mActivity.showLoadingDialog();
                    poiPager.setNetMode(searchMode);
                    BNPoiSearcher.getInstance().asynSearchWithPager(poiPager, searchHandler);
                }
            }, new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick() {
                    dismissAlertDialog();
                }
            });
        } else if (searchMode == 1) {
            // An online empty result picks its toast according to the current network state.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
            } else {
                TipTool.onCreateToastDialog(mContext, R.string.space_search_network_unavailable);
            }
            return false;
        } else {
            TipTool.onCreateToastDialog(mContext, R.string.search_result_toast_failed);
            return true;
        }
        return true;
    }

    public static void showNetworkingDialog(Activity activity, int textId, int confirmId,
            View.OnClickListener confirmAction, View.OnClickListener downloadAction,
            View.OnClickListener cancelAction) {

        // Dismissing first sets the field to null, so the null check always passes and each call
        // builds a new dialog with the listeners given.
        dismissNetworkingDialog();
        if (networkingDialog == null) {
            networkingDialog = new BNNetworkingDialog(activity);
            networkingDialog.setConfirmNetworkingListener(confirmAction);
            networkingDialog.setDownloadListener(downloadAction);
            networkingDialog.setCancleListener(cancelAction);
        }
        networkingDialog.show();
    }

    public static boolean dismissNetworkingDialog() {
        if (networkingDialog != null && networkingDialog.isShowing()) {
            networkingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts with a new
        // instance.
        networkingDialog = null;
        return true;
    }

    public void showAlertDialog(int message, CommonDialog.ButtonClickListener onSecondBtn,
            CommonDialog.ButtonClickListener onFirstBtn) {
        // As with the networking dialog, a new MessageDialog is built on each call; the second
        // button carries the confirm text and the first carries cancel.
        dismissAlertDialog();
        if (alertDialog == null) {
            alertDialog = new MessageDialog(mActivity).setMessage(message).updateSecondBtn(R.string.alert_confirm)
                    .updateSecondBtnListener(onSecondBtn).updateFirstBtn(R.string.alert_cancel)
                    .updateFirstBtnListener(onFirstBtn);
        }
        alertDialog.show();
    }

    public boolean dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
        return true;
    }
}
