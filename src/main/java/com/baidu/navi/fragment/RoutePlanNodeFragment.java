/*
 * Shows a screen for choosing a route point, with a search field, three category shortcuts and a
 * list of earlier destinations backed by HistoryListAdapter. onAttach creates the
 * RoutePlanNodeController and the adapter first, because the later steps use both:
 * onCreateContentView inflates the layout, finds the views, styles them and builds the title bar,
 * and onInitView then wires the click listeners and the list. Searching, category taps and history
 * picks are passed to the controller. When the show bundle marks an address action, a history pick
 * goes to AddressShortcutHelper instead and the screen closes. onResume, orientation changes and
 * day/night changes each end by recomputing whether the list is shown.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.route.RoutePlanNodeController;
import com.baidu.navi.view.CatalogItem;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;

public class RoutePlanNodeFragment extends ContentFragment {
    
    private ViewGroup mRootView;
    private LinearLayout mHeadLayout;
    private ListView mListView;
    private CommonTitleBar mTitleBar;
    
    private EditText mSearchEditText;
    // 记录导航起终点
    private HistoryListAdapter mListAdapter;
    
    /**
     * Created in onAttach; it receives the category actions, the search-field taps and, outside
     * address-action mode, the chosen history node.
     */
    private RoutePlanNodeController mNodeSelector;
    
    private CatalogItem mMyPlaceItem;
    private CatalogItem mMapPlaceItem;
    private CatalogItem mFavouritePlaceItem;
    
    private View mDividerFir;
    private View mDividerSec;
    
    private LinearLayout mHistoryDestTextLayout;
    private TextView mHistoryDestTextView;
    private View mFooterView;
    private TextView mBtnClearHistroyDescText;
    private ImageView mClearHistoryDescDivider;
    
    private TextView mCityText;
    
    // 列表项分割线高度
    private int dividerHeight = 0;
    /**
     * Set again on each onCreateContentView call; it picks the layout, the title bar content,
     * where the city name goes and whether applyThemeStyle restyles anything.
     */
    private boolean isCarMode = false;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // This must be set before inflation, findViews and setupTitleBar, because all three branch
        // on it.
        isCarMode = !OrientationHelper.isNormalMode();
        if (isCarMode) {
            mRootView = (ViewGroup) inflater
                    .inflate(R.layout.carmode_frag_route_plan_node, null);
        } else {
            mRootView = (ViewGroup) inflater.inflate(
                R.layout.frag_route_plan_node, null);
        }
        // The footer is inflated here, not in setupHistoryList, because findViews reads its
        // children and onInitView attaches its click listener.
        mFooterView = inflater
                .inflate(R.layout.common_listview_footer, null);
        // One dip converted to pixels (at density 2.0 this gives 2); it is used only for the
        // normal-mode list divider.
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
        findViews();

        setupTitleBar(inflater);

        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller and adapter are built here so they exist before onInitView and onResume
        // use them; the adapter holds no views until setupHistoryList hands it the list and
        // footer.
        mNodeSelector = new RoutePlanNodeController(mActivity, this,
                mNaviFragmentManager);
        mListAdapter = new HistoryListAdapter(mActivity, false);
        // This reads OrientationHelper directly because isCarMode is only set later, in
        // onCreateContentView.
        mListAdapter.setCarMode(!OrientationHelper.isNormalMode());
        mListAdapter.loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Divider and list visibility are recomputed on each resume, so history changes made on
        // other screens show up on return.
        updateDividerVisibility();
        updateCityName();
    }

    private void updateCityName() {
        String cityName = GeoLocateModel.getInstance().getCurCityName();
        // Names longer than two characters are cut to their first two, so a five-character name
        // shows only its first two; null, empty and short names pass through unchanged.
        if (!TextUtils.isEmpty(cityName) && cityName.length() > 2) {
            cityName = cityName.substring(0, 2);
        }
        // In car mode the label comes from the city layout that setupTitleBar inflates; in normal
        // mode it is the title bar's right text.
        if (isCarMode) {
            mCityText.setText(cityName);
        } else {
            mTitleBar.setRightText(cityName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onInitView() {
        // 设置点击的监听
        setCategoryClickListeners();
        setupHistoryList();

        mFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the footer row clears the history; setupHistoryList adds this footer to
                // the list.
                mListAdapter.clearHistory();

            }
        });
    }

    private void findViews() {
        mListView = (ListView) mRootView.findViewById(R.id.route_plan_history_lv);
        mHeadLayout = (LinearLayout)mRootView.findViewById(R.id.node_select_head_layout);
        // Focus is cleared from the header and then given to the my-place item, so the first
        // focused control is that shortcut.
        mHeadLayout.clearFocus();

        mMyPlaceItem = (CatalogItem) mRootView.findViewById(R.id.my_place);
        mMyPlaceItem.requestFocus();
        mMapPlaceItem = (CatalogItem) mRootView.findViewById(R.id.map_place);
        mFavouritePlaceItem = (CatalogItem) mRootView
                .findViewById(R.id.favourite_place);
        
        mDividerFir = mRootView.findViewById(R.id.divider1);
        mDividerSec = mRootView.findViewById(R.id.divider2);
        
        mHistoryDestTextLayout = (LinearLayout) mRootView.
                findViewById(R.id.rp_node_history_desc_text_layout);
        mHistoryDestTextView = (TextView) mRootView.
                findViewById(R.id.rp_node_histroy_desc_text_view);
        
        mBtnClearHistroyDescText = (TextView) mFooterView.findViewById(
                R.id.btn_clear_history_desc);
        mClearHistoryDescDivider = (ImageView) mFooterView.findViewById(
                R.id.clear_history_desc_divider);
        
        // 应用主题
        applyThemeStyle();
    }

    /**
     * 应用主题样式
     */
    private void applyThemeStyle() {
        // Only normal mode is restyled; the car-mode layout keeps its own resources. onUpdateStyle
        // calls this again to reapply day/night colours.
        if (!isCarMode) {
            mActivity.refreshDayNightStyle();

            int bkgColor = ResourceUtils.getColor(R.color.quick_route_background);
            mRootView.setBackgroundColor(bkgColor);
            mMyPlaceItem.setDayNightStyle(R.drawable.bnav_rp_icon_point_in_my);
            mMapPlaceItem
                    .setDayNightStyle(R.drawable.bnav_rp_icon_point_in_map);
            mFavouritePlaceItem
                    .setDayNightStyle(R.drawable.bnav_rp_icon_point_favorite);

            mDividerFir
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_common_line_vertical));
            mDividerSec
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_common_line_vertical));
            mListView.setDivider(ResourceUtils
                    .getDrawable(R.drawable.divide_list));
            mListView.setDividerHeight(dividerHeight);
            bkgColor = ResourceUtils.getColor(R.color.history_dest_text_view_background);
            mHistoryDestTextLayout.setBackgroundColor(bkgColor);
            // One colour serves both the history header text and the clear-history text.
            bkgColor = ResourceUtils.getColor(R.color.history_dest_text_view_text_color);
            mHistoryDestTextView.setTextColor(bkgColor);
            mBtnClearHistroyDescText.setTextColor(bkgColor);
            
            mClearHistoryDescDivider.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.divide_list));
            mFooterView.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.history_list_item_bg_selector));
            
        }
    }

    private void setupTitleBar(LayoutInflater inflater) {
        // 标题栏
        mTitleBar = (CommonTitleBar) mRootView.findViewById(R.id.title_bar);
        // Car mode inflates a separate city view for the right side and its own search bar; normal
        // mode inflates only the search bar and shows the city as title-bar right text.
        if(isCarMode){
            View cityLay = inflater.inflate(R.layout.carmode_quick_rp_city_layout, null);
            mCityText = (TextView) cityLay.findViewById(R.id.city_text);
            RelativeLayout searchLay = (RelativeLayout) inflater
                    .inflate(R.layout.carmode_com_title_bar_edit, null);
            mSearchEditText = (EditText)searchLay.findViewById(R.id.et_search);
            mSearchEditText.setHint(R.string.search_title_hint);
            mTitleBar.setRightContent(cityLay);
            mTitleBar.setMiddleContent(searchLay);
        }else{
            RelativeLayout layout = (RelativeLayout) inflater
                    .inflate(R.layout.com_title_bar_edit, null);
            mTitleBar.setMiddleContent(layout);

            mSearchEditText = (EditText) layout.findViewById(R.id.et_search);
        }
        // The field cannot take focus, so no keyboard opens; a tap instead opens the search page
        // through the controller.
        mSearchEditText.setFocusable(false);
        mSearchEditText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mNodeSelector.openSearchPage();
            }
        });

        mTitleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });

        mTitleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
                // The right side opens another fragment by id, with no arguments.
                mNaviFragmentManager.showFragment(36, null);
            }
        });
    }

    /**
     * One listener serves all three shortcuts. It finds the chosen item from the clicked view's
     * parent, not from the view itself, and ignores any click whose parent is not a CatalogItem.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getParent() == null || !(v.getParent() instanceof CatalogItem)) {
                return;
            }
            int id = ((CatalogItem) v.getParent()).getId();
            if (id == R.id.my_place) {
                mNodeSelector.useCurrentLocation();
            } else if (id == R.id.map_place) {
                mNodeSelector.openRouteEditPage();
            } else if (id == R.id.favourite_place) {
                mNodeSelector.openNearbyPage();
            }

        }
    };

    /**
     * 设置点击的监听
     */
    private void setCategoryClickListeners() {
        mMyPlaceItem.setOnClickListener(categoryClickListener);
        mMapPlaceItem.setOnClickListener(categoryClickListener);
        mFavouritePlaceItem.setOnClickListener(categoryClickListener);
    }

    private void setupHistoryList() {

        // 处理列表项点击
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Taps that come too quickly after the previous one are dropped, so a node is
                // never chosen twice.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    RoutePlanNode node = mListAdapter.getNode(position);
                    // In address-action mode the node goes to AddressShortcutHelper and the screen
                    // goes back. A from_Fragment value of 50 (-1 when the key is absent) also
                    // stores the node as RoutePlanModel's point-select node.
                    if (AddressShortcutHelper.isAddressAction(mShowBundle)) {
                        AddressShortcutHelper.handleAddressSelect(node, mActivity, mShowBundle);
                        if (mShowBundle.getInt("from_Fragment", -1) == 50) {
                            ((RoutePlanModel) NaviDataEngine.getInstance()
                                    .getModel("RoutePlanModel"))
                                    .setPointSelectNode(node);
                        }
                        
                        mNaviFragmentManager.back((Bundle) null);
                    } else {
                        // Otherwise the controller selects the node and is given the node's own
                        // mFrom as its source.
                        mNodeSelector.selectNode(node, node.mFrom);
                    }
                }
            }
        };
        // 列表处理项长按事件
        AdapterView.OnItemLongClickListener longListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Long presses hand the row position to the adapter; true is returned even for a
                // dropped fast repeat, so the press never also counts as a normal tap.
                if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                    mListAdapter.handleLongClick(position);
                }
                // Returning true consumes the long click.
                return true;
            }
        };

        mListView.setOnItemClickListener(listener);
        mListView.setOnItemLongClickListener(longListener);
        // 修改底部显示
        mListView.addFooterView(mFooterView);
        
        // The adapter keeps the list and the footer so that its own refresh can update them.
        mListAdapter.setListView(mListView);
        mListAdapter.setFooterView(mFooterView);
        
        mListView.setAdapter(mListAdapter);
        
        refreshListVisibility();
    }

    private void refreshHistoryForOrientation(int orientation) {
        // The list is forced visible first; refreshListVisibility below hides it again if the
        // adapter is empty.
        mListView.setVisibility(View.VISIBLE);
        mListAdapter.updateOrientation(orientation);
        refreshListVisibility();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        refreshHistoryForOrientation(orientation);
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // 刷新背景
        mTitleBar.updateStyle();
        // The theme is reapplied after the title bar so that the body colours follow the new
        // day/night mode.
        applyThemeStyle();
        refreshListVisibility();
    }

    /**
     * 刷新显示
     */
    private void updateDividerVisibility() {
        // In address-action mode both dividers are hidden; nothing here shows them again, and the
        // null checks cover layouts without them.
        if(AddressShortcutHelper.isAddressAction(mShowBundle)){
            if(mDividerFir != null ){
                mDividerFir.setVisibility(View.GONE);
            }
            if(mDividerSec != null){
                mDividerSec.setVisibility(View.GONE);
            }
        }
        // 列表可见性
        refreshListVisibility();
    }

    private void refreshListVisibility() {
        // 列表可见性
        if (mListAdapter.getCount() == 0) {
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
        }
        mListAdapter.refresh();
    }
    
    public Bundle getShowBundle(){
        return this.mShowBundle;
    }

    /**
     * Returns the hosting activity's loading dialog.
     */
    public LoadingDialog getContentHost() {
        return mActivity.getLoadingDialog();
    }
}
