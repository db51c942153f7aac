/*
 * Backs a car-mode list of POI search results. The first entries of the pager's POI list are
 * parent results, and their child results follow after them in the same list. updateData picks a
 * search mode from the pager and the network state, and that mode decides whether getCount adds a
 * trailing search-button row. getView renders each parent row, records its child count and the
 * index where its children begin in shared arrays, and hands that slice of the list to a nested
 * grid adapter. Clicks on rows, children, the navigate button and the footer button go through
 * click listeners that pass the shared arrays to another fragment, start navigation, or call the
 * search listener.
 */
package com.baidu.navi.adapter.carmode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.SearchListenerHolder;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navi.route.PoiController;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.datastruct.SearchPoiPager;
import com.baidu.navisdk.model.modelfactory.NaviDataEngine;
import com.baidu.navisdk.model.modelfactory.PoiSearchModel;
import com.baidu.navisdk.model.modelfactory.RoutePlanModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.statistic.SearchStatItem;

import java.util.List;

public class CarModeSearchAdapter extends BaseAdapter {
    private ContentFragmentManager fragmentSwitcher;
    private List<SearchPoi> poiList;
    private boolean pendingFlag = false;
    private SearchPoiPager pager;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Indexed by parent row position and filled in by getView. Slot 0 starts as the per-page
     * count, which is also the list index of the first child, and it caps the number of parent
     * rows. Capacity is fixed at 200 entries.
     */
    private int[] childStartArray = new int[200];
    private int[] childCountArray = new int[200];
    private int[] parentPositionArray = new int[200];
    /**
     * Compared with pager.getSearchType() in updateData to decide whether the district and network
     * checks apply.
     */
    private static int SEARCH_TYPE_CITY = 1;
    private static int SEARCH_TYPE_DISTRICT = 2;

    /**
     * Values for searchMode; any mode other than MODE_LOCAL adds the footer search row.
     */
    private static int MODE_LOCAL = 1;
    private static int MODE_ONLINE = 2;
    private static int MODE_ONLINE_COUNTRY = 3;
    private int searchMode = MODE_LOCAL;

    private SearchListenerHolder.SearchListener searchListener;
    private boolean isSetMode;
    /**
     * Caller arguments from setArguments, read only when isSetMode is true and the navigate button
     * is clicked, so they must be set before that click.
     */
    private Bundle argBundle;

    /**
     * Keeps the pager's list and the context, then runs updateData so searchMode and the first
     * child start are ready before the list first asks for its count.
     */
    public CarModeSearchAdapter(Context context, SearchPoiPager pager, ContentFragmentManager fragmentSwitcher, boolean isSetMode) {
        this.poiList = pager.getPoiList();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.pager = pager;
        this.fragmentSwitcher = fragmentSwitcher;
        this.isSetMode = isSetMode;

        updateData(pager);

        childStartArray[0] = pager.getCountPerPager();
    }

    /**
     * Replaces the data source and recomputes searchMode, then notifies the list so that getCount
     * re-reads the new size and footer state.
     */
    public void updateData(SearchPoiPager pager) {
        this.pager = pager;
        this.poiList = pager.getPoiList();

        childStartArray[0] = pager.getCountPerPager();

        int netMode = pager.getNetMode();
        int searchType = pager.getSearchType();
        // City or district searches go online only with a nonzero district id and a live
        // connection. netMode 0 gives MODE_ONLINE, 1 gives MODE_ONLINE_COUNTRY, and any other
        // value keeps the previous mode.
        if (searchType == SEARCH_TYPE_CITY || searchType == SEARCH_TYPE_DISTRICT) {
            int districtId = 0;
            DistrictInfo districtInfo = pager.getDistrct();
            if (null != districtInfo) {
                districtId = districtInfo.mId;
            }

            if (0 == districtId || !NetworkUtils.getConnectStatus()) {
                searchMode = MODE_LOCAL;
            } else {
                if (netMode == 0) {
                    searchMode = MODE_ONLINE;
                } else if (netMode == 1) {
                    searchMode = MODE_ONLINE_COUNTRY;
                }
            }
        } else {
            // Other search types go online only when netMode is 0 and the device is connected;
            // this branch never chooses the nationwide mode.
            if (netMode == 0 && NetworkUtils.getConnectStatus()) {
                searchMode = MODE_ONLINE;
            } else {
                searchMode = MODE_LOCAL;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Shared by a parent row's name area, its navigate button and the footer button. The view id
     * chooses the action, and each view's tag carries the data that action needs.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A second tap arriving too soon after the first is dropped, so the same fragment is
            // not opened twice.
            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.poi_name_addr_layout:
                    if (!isSetMode) {
                        // getView tags this layout with the row position as an Integer.
                        Integer index = (Integer) v.getTag();

                        // Logs the tapped name with the statistics event before the bounds check
                        // below, so an out-of-range tag logs nothing and then returns.
                        if (null != poiList && null != index && index >= 0 && index < poiList.size()){
                            SearchPoi poi = poiList.get(index);
                            if (poi != null){
                                String avAddress = poi.mName;
                                StatisticManager.onEvent(context, "410135", avAddress);
                            }
                        }

                        if (null == index || index < 0 || index >= poiList.size()) {
                            return;
                        }

                        // The detail fragment reads the full list from the shared PoiSearchModel,
                        // while the bundle carries only indexes into it.
                        PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                                .getModel("PoiSearchModel");
                        model.setPoiList(pager.getPoiList());

                        Bundle bundle = new Bundle();
                        bundle.putInt("incoming_type", 83); // 请求类型
                        bundle.putInt("search_result_mode", pager.getNetMode());
                        // fc_type 0 marks a parent-row tap; the child grid sends 1 to the same
                        // fragment.
                        bundle.putInt("fc_type", 0);
                        bundle.putInt("current_poi", index);
                        bundle.putInt("current_child_count", childCountArray[index]);//当前孩子的个数
                        bundle.putInt("child_start_poi", childStartArray[index]);//当前孩子的开始序号
                        // The whole arrays are passed so the next fragment can locate every
                        // parent's children. For example, with 10 rows per page and child counts 3
                        // and 2, the children of row 1 start at index 13.
                        bundle.putIntArray("child_count_array", childCountArray);
                        bundle.putIntArray("parent_position_array", parentPositionArray);
                        bundle.putIntArray("child_start_array", childStartArray);
                        if (fragmentSwitcher != null) {
                            fragmentSwitcher
                                    .showFragment(33,
                                            bundle);
                        }


                        SearchStatItem.getInstance().setResultIndex(index);
                        SearchStatItem.getInstance().onEvent();
                    }
                    break;
                case R.id.btn_poi_gonavi:
                    StatisticManager.onEvent(context, "410137", "410137");
                    // getView tags the navigate button with its SearchPoi, which may be null.
                    SearchPoi searchPoi = (SearchPoi) v.getTag();
                    if (null != searchPoi) {
                        if (!isSetMode) {
                            PoiController.getInstance().startNavi(searchPoi);
                        } else {
                            // In set mode the point is stored rather than navigated to. Action 1
                            // sets it on the RoutePlanModel; other actions save it through
                            // AddressShortcutHelper with the action value. Either way the screen
                            // returns to the fragment given in from_Fragment.
                            if (argBundle.getInt("select_point_action") == 1) {
                                // 算路点设置
                                RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
                                model.setPointSelectNode(searchPoi);
                                fragmentSwitcher.backTo(argBundle.getInt("from_Fragment"), null);

                            } else {
                                Bundle addressShortcutBundle = new Bundle();
                                addressShortcutBundle.putInt("select_point_action", argBundle.getInt("select_point_action"));
                                AddressShortcutHelper.setAddressFromPoi(searchPoi, context, addressShortcutBundle);
                                fragmentSwitcher.backTo(argBundle.getInt("from_Fragment"), null);
                            }
                        }
                    }
                    break;
                case R.id.search_btn:
                    if (searchListener != null) {
                        // Only the two online modes call the listener. In MODE_LOCAL getCount
                        // leaves the footer out, so this case cannot occur from a tap.
                        if (searchMode == MODE_ONLINE_COUNTRY ) {
                            searchListener.onSearchGlobal();
                        } else if ( searchMode == MODE_ONLINE) {
                            searchListener.onSearchOnline();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The number of parent rows is the smaller of childStartArray[0] and the list size, or 10 when
     * slot 0 is not positive. For example, a per-page count of 10 with 25 entries gives 10 rows,
     * or 11 with the footer in an online mode.
     */
    @Override
    public int getCount() {
        if (poiList == null) {
            return 0;
        }

        int listCount = 10;

        if (null != childStartArray && childStartArray[0] > 0) {
            int count = childStartArray[0];
            if (poiList.size() >= count) {
                listCount = count;
            } else {
                listCount = poiList.size();
            }
        }

        if (searchMode != MODE_LOCAL) {
            listCount++;
        }
        return listCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each call inflates a fresh view and ignores convertView. It also fills the child arrays for
     * this position, and each child start value is built from the previous position's entries.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Repeats the row count from getCount without the footer, so the position equal to
        // listCount is exactly the footer row.
        int listCount = 10;
        if (null != childStartArray && childStartArray[0] > 0){
            int count = childStartArray[0];
            if (poiList.size() >= count){
                listCount = count;
            } else {
                listCount = poiList.size();
            }
        }

        if (position == listCount) {
            view = inflater.inflate(R.layout.carmode_layout_search_item, null);
            TextView search_btn = (TextView) view.findViewById(R.id.search_btn);
            // MODE_ONLINE shows the normal online label; any other mode reaching here shows the
            // nationwide label.
            if (searchMode == MODE_ONLINE) {
                search_btn.setText(ResourceUtils.getString(R.string.search_online_normal));
            } else {
                search_btn.setText(ResourceUtils.getString(R.string.search_online_country));
            }

            search_btn.setTextColor(ResourceUtils.getColor(R.color.carmode_common_main_text));
            search_btn.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.carmode_list_bg_selector));
            search_btn.setOnClickListener(itemClickListener);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance().dip2px(70));
            view.setLayoutParams(params);
            return view;
        }

        ResultItemHolder listItemViews;

        view = inflater.inflate(R.layout.carmode_search_result_list_item, null);

        listItemViews = new ResultItemHolder();
        listItemViews.verticalLine = view.findViewById(R.id.line_poi_vertical_a);
        listItemViews.goNaviButton = view.findViewById(R.id.btn_poi_gonavi);
        listItemViews.nameAddrLayout = view.findViewById(R.id.poi_name_addr_layout);
        listItemViews.titleText = (TextView) view.findViewById(R.id.tv_poi_title);
        listItemViews.addressText = (TextView) view.findViewById(R.id.tv_poi_addr);
        listItemViews.goNaviText = (TextView) view.findViewById(R.id.tv_poi_gonavi);
        listItemViews.distanceText = (TextView) view.findViewById(R.id.tv_poi_distance);
        listItemViews.numberText = (TextView) view.findViewById(R.id.tv_num);
        listItemViews.horizontalLine = view.findViewById(R.id.line_poi_horizontal);
        //子子项
        listItemViews.childGrid = (GridView) view.findViewById(R.id.grideview);
        listItemViews.resultIcon = (ImageView) view.findViewById(R.id.ic_result);

        ChildGridAdapter mChildGrideListAdapter = new ChildGridAdapter(context);
        listItemViews.childGrid.setAdapter(mChildGrideListAdapter);
        SearchPoi item = poiList.get(position);
        if (null != item) {
            listItemViews.titleText.setText(item.mName);
            listItemViews.addressText.setText(item.mAddress);
            String distance = PoiController.getInstance().getDistanceText(item);
            listItemViews.distanceText.setText(distance);
        }

        // These tags are read back in itemClickListener: the POI for the navigate button and the
        // position for the name area.
        listItemViews.goNaviButton.setTag(item);

        listItemViews.nameAddrLayout.setTag(position);
        listItemViews.nameAddrLayout.setOnClickListener(itemClickListener);

        listItemViews.goNaviButton.setOnClickListener(itemClickListener);

        listItemViews.numberText.setText((position + 1) + "");

        // In set mode the button confirms a selection instead of starting navigation, so its label
        // changes.
        if (isSetMode) {
            listItemViews.goNaviText.setText(ResourceUtils.getString(R.string.detail_ok));
        }
        // A parent's children start where the previous parent's children end: start[n] =
        // start[n-1] + count[n-1]. With 10 rows per page and counts 3 and 2, row 1 starts at 13
        // and row 2 at 15. Row 0 keeps the per-page count set in updateData.
        childCountArray[position] = (null != item) ? item.mChildCnt : 0;
        if (position >= 1) {
            childStartArray[position] = childStartArray[position - 1] + childCountArray[position - 1];
        }
        parentPositionArray[position] = position;
        // The grid adapter receives this row's slice before notifyDataSetChanged, so its getCount
        // and getView see the new values.
        mChildGrideListAdapter.setChildCount(childCountArray[position]);
        mChildGrideListAdapter.setChildSum(childStartArray[position]);
        mChildGrideListAdapter.setParentPosition(parentPositionArray[position]);
        mChildGrideListAdapter.notifyDataSetChanged();
        if (childCountArray[position] <= 0) {
            listItemViews.resultIcon.setVisibility(View.GONE);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance().dip2px(70));
            view.setLayoutParams(params);
        } else {
            listItemViews.resultIcon.setVisibility(View.GONE);
            // Children fill a three-column grid, so the number of grid rows is the child count
            // divided by 3, rounded up. For example, 4 children give 2 grid rows and a height of
            // 2*32+90 = 154 dp, versus 70 dp for a row with no children.
            int GridViewRow = (int) Math.ceil(childCountArray[position] / 3.0);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance().dip2px(GridViewRow *32+90));
            view.setLayoutParams(params);
        }

        return view;
    }

    /**
     * Groups the views found in one result row; getView builds a new holder on every call.
     */
    static class ResultItemHolder {
        View goNaviButton;
        View nameAddrLayout;
        View verticalLine;
        TextView titleText;
        TextView addressText;
        TextView goNaviText;
        TextView distanceText;
        TextView numberText;
        View horizontalLine;
        ImageView resultIcon;
        GridView childGrid;
    }

    /**
     * Shows one parent's children in a grid, reading childCount entries from the outer poiList
     * starting at index childStart.
     */
    protected class ChildGridAdapter extends BaseAdapter {
        Context context;
        /**
         * childCount drives getCount. childStart is the absolute list index of this parent's first
         * child. parentPosition is sent along with child clicks.
         */
        int childCount = 0;
        int childStart = 0;
        int parentPosition = 0;

        public ChildGridAdapter(Context mContext) {
            super();
            context = mContext;
        }

        @Override
        public int getCount() {
            return childCount;
        }

        public void setChildCount( int ChildCount){
            childCount = ChildCount;
        }

        public void setParentPosition( int ParentPosition){
            parentPosition = ParentPosition;
        }

        public void setChildSum( int ChildSUM){
            childStart = ChildSUM;
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return getChildView(convertView, position);
        }

        /**
         * Looks up the child by the absolute index childStart + position. The view is tagged with
         * that index, which the click listener reads; this final tag replaces the holder set just
         * before it.
         */
        protected View getChildView(View convertView, final int position) {
            ChildItemHolder holder = new ChildItemHolder();

            View childView = inflater.inflate(R.layout.carmode_search_result_list_child_item, null);
            holder.nameText = (TextView) childView.findViewById(R.id.tv_child_name);
            holder.dotIcon = (ImageView) childView.findViewById(R.id.ic_child_dot);
            childView.setTag(holder);

            SearchPoi childPoi = poiList.get(childStart + position);
            holder.nameText.setText(childPoi.mAliasName);
            childView.setTag(childStart + position);
            childView.setOnClickListener(childClickListener);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance().dip2px(32));
            childView.setLayoutParams(params);
            return childView;
        }

        /**
         * Ignored in set mode. Otherwise it builds the same detail request as a parent tap, but
         * with fc_type 1 and this grid's own start, count and parent position instead of array
         * lookups.
         */
        private View.OnClickListener childClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isSetMode) {
                    return;
                }

                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                Integer index = (Integer) v.getTag();

                if (null != poiList && null != index && index >= 0 && index < poiList.size()){
                    SearchPoi poi = poiList.get(index);
                    if (poi != null){
                        String avAddress = poi.mName;
                        StatisticManager.onEvent(ChildGridAdapter.this.context, "410135", avAddress);
                    }
                }

                if (null == index || index < 0 || index >= poiList.size()) {
                    return;
                }

                // Records the tapped index for search statistics before switching fragments.
                SearchStatItem.getInstance().searchStatistics(index);
                PoiSearchModel model = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                model.setPoiList(pager.getPoiList());

                Bundle bundle = new Bundle();
                bundle.putInt("fc_type", 1);
                bundle.putInt("incoming_type", 83); // 请求类型
                bundle.putInt("search_result_mode", pager.getNetMode());
                bundle.putInt("current_poi", index);
                bundle.putInt("child_start_poi", childStart);
                bundle.putInt("current_child_count", childCount);
                bundle.putInt("current_parent_position", parentPosition);
                bundle.putIntArray("child_count_array", childCountArray);
                bundle.putIntArray("parent_position_array", parentPositionArray);
                bundle.putIntArray("child_start_array", childStartArray);
                if (fragmentSwitcher != null) {
                    fragmentSwitcher
                            .showFragment(33, bundle);
                }
            }
        };

        protected class ChildItemHolder {
            TextView nameText;
            ImageView dotIcon;
        }

    }

    /**
     * Returns the live array that getView fills, not a copy, so it holds values only for rows that
     * have already been rendered.
     */
    public int[] getChildCountArray() {
        return childCountArray;
    }

    public int[] getChildStartArray() {
        return childStartArray;
    }

    /**
     * The listener receives the footer button's online or nationwide search request.
     */
    public void setSearchListener(SearchListenerHolder.SearchListener listener) {
        searchListener = listener;
    }

    /**
     * Required before the navigate button is tapped in set mode, when select_point_action and
     * from_Fragment are read from it.
     */
    public void setArguments(Bundle arguments) {
        argBundle = arguments;
    }
}
