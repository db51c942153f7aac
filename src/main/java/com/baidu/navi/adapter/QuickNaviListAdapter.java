/*
 * Supplies list rows for a quick-navigation screen. The first two rows are the home and company
 * nodes, and the rest come from FavoriteManager's going-to list; refresh rebuilds all of them.
 * getView first inflates or reuses a row and restyles it in bindView, then bindItem fills it from
 * the node at that position. Home and company rows go on to bindTravelInfo, which shows one of: an
 * address-setup tip, a different-city tip, a too-near tip, the node's description, or the
 * route-condition bar with distance and time text. The shared holder field carries the row being
 * bound from bindView to bindItem, so the two must run in that order for each getView.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.QuickRoutePlanFragment;
import com.baidu.navi.route.FavoriteManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.ListViewUtils;
import com.baidu.navi.view.OnToggleListener;
import com.baidu.navi.view.QuickNaviRoadCondLayout;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class QuickNaviListAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so a reused row skips findViewById; it is stored as the row
     * view's tag.
     */
    public static class QuickNaviViewHolder {
        public LinearLayout itemLayout;
        public TextView timeText;
        public TextView nameText;
        public ImageView icon;
        public LinearLayout travelRefLayout;
        public ImageView travelRefIcon;
        public QuickNaviRoadCondLayout roadCondLayout;
    }

    /**
     * Row data in display order. After refresh, index 0 is the home node and index 1 the company
     * node; an empty list yields no rows.
     */
    private ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holder of the row most recently passed through bindView. bindItem and bindTravelInfo write
     * into it, so it only points at the right row during a single getView call.
     */
    QuickNaviViewHolder holder;
    private ListView listView;
    /**
     * Node of the row being bound. bindTravelInfo reads its description and point from here rather
     * than taking them as parameters.
     */
    private RoutePlanNode selectedNode;

    /**
     * Route summaries, matched to rows in findConditionInfo by comparing mPoiType with a node's
     * from value.
     */
    private ArrayList<RouteConditionInfo> conditionInfos = new ArrayList<RouteConditionInfo>();// 路线简要信息
    private OnToggleListener listener;
    /**
     * A value of -1 means unknown. The different-city branch in bindTravelInfo is taken only when
     * both the current and the target city id are known and differ.
     */
    private int currentCityId = -1; // 当前城市id
    private int homeCityId = -1; // 家所在城市id
    private int companyCityId = -1;
    
    QuickRoutePlanFragment fragment;
    private int orientation;
    public QuickNaviListAdapter(Context context, QuickRoutePlanFragment fragment, OnToggleListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = bindView(convertView, position);
        bindItem(position);
        return view;
    }

    /**
     * Inflates a row and fills a new holder when no recycled view is given; otherwise it takes the
     * holder from the view's tag. Either way, the tap area gets the current position as its tag
     * and the theme is reapplied, so a recycled row carries no styling from its earlier use.
     */
    private View bindView(View convertView, final int position) {
        if (null == convertView) {
            holder = new QuickNaviViewHolder();
            convertView = inflater.inflate(R.layout.quick_navi_list_item_layout, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.quick_navi_item);
            holder.timeText = (TextView) convertView.findViewById(R.id.quick_navi_time_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.quick_navi_poi_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.quick_navi_item_icon);
            holder.travelRefLayout = (LinearLayout) convertView.findViewById(R.id.travel_ref_layout);
            holder.travelRefIcon = (ImageView) convertView.findViewById(R.id.travel_ref_icon);
            // The listener is attached only when a row is first inflated; it reads the row's
            // current position from the tag set on every bind.
            holder.travelRefLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is rewritten on every bind, so a recycled row reports its current
                    // position, not the one it had when inflated.
                    int position = (Integer) v.getTag();
                    // A tap that ForbidDaulClickUtils reports as a fast double click is dropped
                    // entirely, including the statistic event.
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // Position 0 (home after refresh), position 1 (company) and every other
                        // row each log a different statistic event. The toggle listener is then
                        // told which row was tapped.
                        if (position == 0) {
                            StatisticManager.onEvent(context
                                    , "410033", "410033");
                        } else if (position == 1) {
                            StatisticManager.onEvent(context
                                    , "410036", "410036");
                        } else {
                            StatisticManager.onEvent(context
                                    , "410038", "410038");
                        }
                        if (listener != null) {
                            listener.onToggle(position, true);
                        }
                    }
                }
            });
            holder.roadCondLayout = (QuickNaviRoadCondLayout)convertView.findViewById(R.id.road_cond_and_description_layout);
            convertView.setTag(holder);
        } else {
            holder = (QuickNaviViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on inflation, because the click listener above reads the
        // position from this tag.
        holder.travelRefLayout.setTag(position);
        applyTheme();
        return convertView;
    }

    /**
     * Fills the holder for one row. A node whose from value is neither 8 nor 3 is a plain
     * favourite: it gets the favourite icon, and its time text and condition bar are hidden. From
     * 8 gets the home label and icon, from 3 the company label and icon, and both then go through
     * bindTravelInfo.
     */
    private void bindItem(int position) {
        // A position past the end of the list leaves the row exactly as the recycled view already
        // showed it.
        if (nodes == null || position >= nodes.size()) {
            return;
        }
        String name = null;
        int iconid = 0;
        selectedNode = nodes.get(position);
        if (selectedNode == null)
            return;
        if (selectedNode.getFrom() != 8
                && selectedNode.getFrom() != 3){
            name = selectedNode.getName();
            iconid = R.drawable.bnav_quickroute_ic_favority;
            holder.timeText.setVisibility(View.GONE);
            holder.roadCondLayout.setVisibility(View.GONE);
        } else {
            if (selectedNode.getFrom() == 8) {
                name = context.getString(R.string.go_home);
                iconid = R.drawable.bnav_quickroute_ic_home;
            } else {
                name = context.getString(R.string.go_to_company);
                iconid = R.drawable.bnav_quickroute_ic_company;
            }
            bindTravelInfo(selectedNode.getFrom());
        }

        // A node with no name falls back to the default POI label.
        if (StringUtils.isEmpty(name)) {
            name = context.getString(R.string.default_poi_name);
        }
        holder.nameText.setText(name);

        // Without network, the travel icon is hidden for every row type. Only bindTravelInfo's
        // route-info branch makes it visible again.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            holder.travelRefIcon.setVisibility(View.GONE);
        }

        if (iconid != 0) {
            holder.icon.setImageResource(iconid);
        }
    }

    /**
     * Starts with the home string ids, address and city id, and swaps in the company ones when
     * from is 3. It then picks exactly one state for the condition layout. Example: company
     * address set, same city, valid fix, distance 300 gives the too-near tip. Distance 800 with a
     * matching summary gives the distance/time text and the condition bar.
     */
    private void bindTravelInfo(int from) {
        String address = fragment.getHomeAddress();
        int tipAddrId = R.string.tip_home_addr_unkown;
        int setAddrId = R.string.setup_home_addr;
        int notMatchId = R.string.curlocation_not_match_home;
        int tooNearId = R.string.curLocate_is_too_near_home;
        int cityId = homeCityId;
        if (from == 3) {
            tipAddrId =  R.string.tip_comp_addr_unkown;
            setAddrId = R.string.setup_company_addr;
            notMatchId = R.string.curlocation_not_match_company;
            tooNearId = R.string.curLocate_is_too_near_company;
            address = fragment.getCompanyAddress();
            cityId = companyCityId;
        }
        holder.roadCondLayout.setVisibility(View.VISIBLE);
        // An address equal to the "unknown address" tip text (ignoring case) means none has been
        // set, so the user is prompted to set one.
        if (context.getResources().getString(tipAddrId).equalsIgnoreCase(address)) {
            // 地址未知时的情况
            // (1) 隐藏掉 用时&耗时 一栏
            // (2) 提示用户先设置地址
            holder.roadCondLayout.showTip(setAddrId);
            holder.timeText.setVisibility(View.GONE);
            holder.travelRefIcon.setVisibility(View.GONE);
        } else if (currentCityId != cityId && currentCityId != -1 && cityId != -1) {
            // 地址是非当前城市的情况
            // (1) 隐藏掉 用时&耗时 一栏
            // (2) 有定位时提示用户当前定位与目的地不在一个城市

            GeoPoint startPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            //当前无定位信息，显示节点描述
            if (startPoint == null || !startPoint.isValid()) {
                // With no valid location fix, the node's description is shown; the whole layout is
                // hidden when the description is null or empty.
                String description = selectedNode.getDescription();
                if (description != null && !description.equalsIgnoreCase("")) {
                    holder.roadCondLayout.showTip(description);
                } else {
                    holder.roadCondLayout.setVisibility(View.GONE);
                }
            } else {
                // With a fix, the tip says the current location and the destination are in
                // different cities.
                holder.roadCondLayout.showTip(notMatchId);
            }
            // Travel time and the travel icon are hidden in every different-city case.
            holder.timeText.setVisibility(View.GONE);
            holder.travelRefIcon.setVisibility(View.GONE);
        } else { // 地址是当前城市的情况
            // This branch covers the same city, or a city id that is still unknown. Route info
            // needs both a network connection and a valid fix; missing either one falls back to
            // the description.
            if (NetworkUtils.isNetworkAvailable(context)) {
                //当前无定位信息
                GeoPoint startPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
                if (startPoint == null || !startPoint.isValid()) {
                    String description = selectedNode.getDescription();
                    if (description != null && !description.equalsIgnoreCase("")) {
                        holder.roadCondLayout.showTip(description);
                    } else {
                        holder.roadCondLayout.setVisibility(View.GONE);
                    }
                    holder.timeText.setVisibility(View.GONE);
                    holder.travelRefIcon.setVisibility(View.GONE);
                } else {
                    //距离当前位置过近则提示
                    int distance = distanceToLocation(selectedNode.mGeoPoint);
                    // distanceToLocation returns -1 when it cannot compute a distance. That fails
                    // the >= 0 test, so an unknown distance goes on to the route-info lookup
                    // instead of the too-near tip. Values from 0 to 500 inclusive count as too
                    // near.
                    if(distance <= 500 && distance >= 0) {
                        holder.roadCondLayout.showTip(tooNearId);
                        holder.timeText.setVisibility(View.GONE);
                        holder.travelRefIcon.setVisibility(View.GONE);
                    } else {
                        // Looked up by the from value, 8 or 3, which findConditionInfo compares
                        // against each summary's mPoiType.
                        RouteConditionInfo routenodeinfo = findConditionInfo(from);
                        if (routenodeinfo != null) {
                            LogUtil.e("QuickNaviListAdapter",
                                    "setItemContent()........distance = " + routenodeinfo.mDistance);
                            holder.roadCondLayout.setRoadCondition(routenodeinfo.mDistance,
                                    routenodeinfo.mRoadConCnt,
                                    routenodeinfo.mRoadShapeIndex, routenodeinfo.mRouteCondType);
                            StringBuffer timeSB = new StringBuffer();
                            StringBuffer distanceSB = new StringBuffer();
                            StringUtils.formatTime2(routenodeinfo.mDuration, 2, timeSB);
                            StringUtils.formatDistance(routenodeinfo.mDistance,
                                    StringUtils.UnitLangEnum.ZH, distanceSB);
                            String travelTime = timeSB.toString();
                            String travelDistance = distanceSB.toString();

                            // Reads as the formatted distance, a slash, then the time produced by
                            // formatTime2.
                            String travelText = travelDistance
                                    + "/" + travelTime;
                            holder.timeText.setText(travelText);
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.travelRefIcon.setVisibility(View.VISIBLE);
                            // Redraws the bar after setRoadCondition has supplied the new segment
                            // data.
                            holder.roadCondLayout.updateRoadCondBar();

                        } else {
                            // No summary exists for this destination, so the same
                            // description-or-hide fallback as above applies.
                            String description = selectedNode.getDescription();
                            if (description != null && !description.equalsIgnoreCase("")) {
                                holder.roadCondLayout.showTip(description);
                            } else {
                                holder.roadCondLayout.setVisibility(View.GONE);
                            }
                            holder.timeText.setVisibility(View.GONE);
                            holder.travelRefIcon.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Without network, the same description fallback is used, and time and icon stay
                // hidden.
                String description = selectedNode.getDescription();
                if (description != null && !description.equalsIgnoreCase("")) {
                    holder.roadCondLayout.showTip(description);
                } else {
                    holder.roadCondLayout.setVisibility(View.GONE);
                }
                holder.timeText.setVisibility(View.GONE);
                holder.travelRefIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 与当前定位点的距离，无法计算时返回 -1
     */
    public int distanceToLocation(GeoPoint geoPoint) {
        // Straight-line distance from the raw E6 longitude and latitude differences, using
        // Pythagoras, truncated to int. For example, differences of 300 and 400 give 500. The
        // result stays -1 when either point is null or invalid.
        int ret = -1;
        if (geoPoint != null && geoPoint.isValid()) {
            GeoPoint startPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            if (startPoint != null && startPoint.isValid()) {
                double x = geoPoint.getLongitudeE6() - startPoint.getLongitudeE6();
                double y = geoPoint.getLatitudeE6() - startPoint.getLatitudeE6();
                ret = (int) Math.sqrt(x * x + y * y);
            }
        }
        return ret;
    }

    /**
     * Reapplies the background, text colours, travel icon drawable and condition layout style from
     * ResourceUtils on each bind. Each view is null-checked before use.
     */
    private void applyTheme() {
        if (holder.itemLayout != null) {
            holder.itemLayout.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.history_list_item_bg_selector));
        }
        if (holder.nameText != null) {
            holder.nameText.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
        }
        if (holder.timeText != null) {
            holder.timeText.setTextColor(ResourceUtils.getColor(R.color.bnav_rp_point_text_color));
        }
        if (holder.travelRefIcon != null) {
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.bnav_rp_travel_ref_selected);
            holder.travelRefIcon.setBackgroundDrawable(drawable);
        }
        if (holder.roadCondLayout != null) {
            holder.roadCondLayout.updateStyle();
        }
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < nodes.size())
            return nodes.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebuilds the rows from FavoriteManager's list, then inserts the company node at 0 and the
     * home node at 0. Home ends at index 0 and company at index 1, which the click statistics and
     * bindItem rely on.
     */
    public void refresh() {
        if (nodes != null) {
            nodes.clear();
        }
        nodes = FavoriteManager.getInstance().getGoingToNodes();
        nodes.add(0, AddressSettingModel.getCompAddrNode(context));
        nodes.add(0, AddressSettingModel.getHomeAddrNode(context));
        refreshLayout();
    }

    /**
     * notifyDataSetChanged always runs. The ListViewUtils refresh is skipped until setListView has
     * supplied a view.
     */
    public void refreshLayout() {
        notifyDataSetChanged();
        if (null != listView) {
            ListViewUtils.refresh(listView);
        }
    }

    /**
     * Returns null for an out-of-range index instead of throwing.
     */
    public RoutePlanNode getNode(int i) {
        LogUtil.e("navi_history", i + " position:  " + i);
        if (i >= 0 && i < nodes.size()) {
            return nodes.get(i);
        }
        return null;
    }
    
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** 经过条件信息 **/
    public void setConditionInfos(ArrayList<RouteConditionInfo> infos) {
        // A null list is ignored, so the previous summaries stay in use.
        if (infos != null) {
            conditionInfos = infos;
        }
    }

    /**
     * Returns the first summary whose mPoiType equals the given code, or null. Later entries with
     * the same code are never returned.
     */
    public RouteConditionInfo findConditionInfo(int pointType) {
        if (conditionInfos != null) {
            for (RouteConditionInfo info : conditionInfos) {
                // 通过type找到对应点的经过
                if (info.mPoiType == pointType) {
                    return info;
                }
            }
        }
        return null;
    }

    public void setListView(ListView view) {
        this.listView = view;
    }

    /**
     * City ids are only read while binding, so a change shows up in the next getView.
     */
    public void setHomeCityId(int cityId) {
        homeCityId = cityId;
    }

    public void setCompanyCityId(int cityId) {
        companyCityId = cityId;
    }

    public void setCurrentCityId(int cityId) {
        currentCityId = cityId;
    }
}
