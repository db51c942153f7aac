/*
 * Backs a list of custom routes from RouteCustomModel. Each row shows the route's name, push time,
 * push on/off switch and repeat weekdays, plus a condition bar with distance and time when a
 * matching condition info exists. getView calls bindView, which inflates or reuses a row, sets the
 * edit-mode checkbox and resets colours. It then calls bindData, which fills the same shared
 * holder by position through RouteCustomManager. A parallel statusList holds a selected flag per
 * route id for edit mode. Deletion trims routeCustomList, statusList and conditionInfos together.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.route.RouteCustomManager;
import com.baidu.navi.util.ListViewUtils;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.MessageDialog;
import com.baidu.navi.view.QuickNaviRoadCondLayout;
import com.baidu.navisdk.model.datastruct.RouteConditionInfo;
import com.baidu.navisdk.ui.widget.StatusButton;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.db.model.RouteCustomModel;
import com.baidu.navisdk.util.db.object.RouteCustomDBObject;

import java.util.ArrayList;

public class RouteCustomListAdapter extends BaseAdapter {
    /**
     * weekTexts index 0 is the Sunday view, through index 6 for Saturday.
     */
    public static class RouteCustomViewHolder {
        public LinearLayout itemLayout;
        public TextView nameText;
        public TextView timeText;
        public QuickNaviRoadCondLayout roadCondLayout;
        public TextView pushTimeText;
        public LinearLayout selectLayout;
        public CheckBox selectBtn;
        public ImageView divider;
        public StatusButton pushSwitch;
        public TextView weekTexts[];
    }

    /**
     * Edit-mode flag for one route, keyed by route id rather than position; selected is 0 or 1.
     */
    public class RouteCustomStatus {
        public int routeId;
        public int selected;
    }
    
    private ArrayList<RouteCustomDBObject> routeCustomList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holder of the row most recently passed through bindView. bindData writes into it, so it is
     * only valid during a single getView call.
     */
    RouteCustomViewHolder holder;
    private ListView listView;
    private boolean editMode;
    
    /**
     * Stays null until setConditionInfos is called. findConditionInfo and removeConditionInfo both
     * check for null.
     */
    private ArrayList<RouteConditionInfo> conditionInfos;
    private ArrayList<RouteCustomStatus> statusList;
    
    /**
     * Loads the route list, then builds one unselected status per route. initStatusList relies on
     * routeCustomList already being set.
     */
    public RouteCustomListAdapter(NaviActivity activity) {
        super();
        context = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editMode = false;
        routeCustomList = RouteCustomModel.getInstance().getRouteCustomList();
        statusList = new ArrayList<RouteCustomStatus>();
        initStatusList();
    }

    @Override
    public int getCount() {
        return routeCustomList.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < routeCustomList.size())
            return routeCustomList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view = bindView(convertView, position);
        bindData(position);
        return view;
    }
    
    /**
     * The select layout carries the position as its tag. In edit mode the checkbox mirrors the
     * stored flag for this position; outside edit mode both are hidden.
     */
    private View bindView(View convertView, final int position) {
        if (null == convertView) {
            holder = new RouteCustomViewHolder();
            convertView = inflater.inflate(R.layout.route_custom_list_item_layout, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.route_custom_item);
            holder.nameText = (TextView) convertView.findViewById(R.id.route_custom_name_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.route_custom_time_and_distance_tv);
            holder.roadCondLayout = (QuickNaviRoadCondLayout) convertView.findViewById(R.id.road_cond_layout);
            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.select_layout);
            holder.selectBtn = (CheckBox) convertView.findViewById(R.id.select_btn);
            holder.divider = (ImageView) convertView.findViewById(R.id.divider_hor);
            holder.pushTimeText = (TextView) convertView.findViewById(R.id.route_custom_push_time_tv);
            holder.weekTexts = new TextView[7];
            holder.weekTexts[0] = (TextView) convertView.findViewById(R.id.repeat_sun);
            holder.weekTexts[1] = (TextView) convertView.findViewById(R.id.repeat_mon);
            holder.weekTexts[2] = (TextView) convertView.findViewById(R.id.repeat_tue);
            holder.weekTexts[3] = (TextView) convertView.findViewById(R.id.repeat_wed);
            holder.weekTexts[4] = (TextView) convertView.findViewById(R.id.repeat_thu);
            holder.weekTexts[5] = (TextView) convertView.findViewById(R.id.repeat_fri);
            holder.weekTexts[6] = (TextView)convertView.findViewById(R.id.repeat_sat);
            
            holder.pushSwitch = (StatusButton) convertView.findViewById(R.id.push_switch_btn);
            
            convertView.setTag(holder);
        } else {
            holder = (RouteCustomViewHolder) convertView.getTag();
        }
        
        holder.selectLayout.setTag(Integer.valueOf(position));
        
        if (editMode) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.selectBtn.setVisibility(View.VISIBLE);
            holder.selectBtn.setButtonDrawable(ResourceUtils.getDrawable(R.drawable.nsdk_drawable_common_check_box_selector));
            if (isSelected(position) == 0) {
                holder.selectBtn.setChecked(false);
            } else {
                holder.selectBtn.setChecked(true);
            }
        } else {
            holder.selectLayout.setVisibility(View.GONE);
            holder.selectBtn.setVisibility(View.GONE);
        }
        
        // applyTheme resets every weekday to the default colour, and bindData then recolours the
        // repeat days. This step must therefore come before bindData.
        applyTheme();
        return convertView;
    }
    
    
    private void bindData(final int position) {
        
        // A position past the end gives null, and the row then keeps its recycled contents.
        RouteCustomDBObject obj = (RouteCustomDBObject)getItem(position);
        if (obj != null) {
            holder.nameText.setText(RouteCustomManager.getInstance().getRouteName(position));
            holder.pushTimeText.setText(RouteCustomManager.getInstance().getPushTime(position));
            holder.pushSwitch.setAllButtonText(R.string.route_custom_switch_open, R.string.route_custom_switch_close);
            // The switch's tag holds the push time text, so the click handler can parse it when
            // push is turned on.
            holder.pushSwitch.setTag(RouteCustomManager.getInstance().getPushTime(position));
            int status = RouteCustomManager.getInstance().getPushStatus(position);
            // A push status of 0 shows the right (off) button as checked; any other value checks
            // the left (on) button.
            if (status == 0) { // 关闭
                holder.pushSwitch.setRightBtnChecked();
            } else { //开启
                holder.pushSwitch.setLeftBtnChecked();
            }
            // A new listener replaces the old one on every bind, so a click always acts on the
            // position captured in this bind.
            holder.pushSwitch.setAllBtnClickListener(new StatusButton.onStatusButtonClickListener() {
                @Override
                public void onClick(StatusButton sButton, StatusButton.StatusButtonChild child) {
                    if (child == StatusButton.StatusButtonChild.LEFT) {
                        // Left turns push on, passing the first two values parseTime returns from
                        // the trimmed tag text. Right turns it off, passing -1 for both.
                        String timeStr = (String) sButton.getTag();   // 1为推送状态开启
                        timeStr = timeStr.trim();
                        int time[] = RouteCustomManager.getInstance().parseTime(timeStr);
                        RouteCustomManager.getInstance().updatePushStatus(context, position, 1, time[0], time[1]);
                    } else {
                        RouteCustomManager.getInstance().updatePushStatus(context, position, 0, -1, -1);
                    }
                }
            });
            
            // Repeat days are 1-based: day 1 colours weekTexts[0], the Sunday view, and day 7
            // colours weekTexts[6].
            int dates[] = RouteCustomManager.getInstance().getRepeatDays(position);
            if (dates != null) {
                for (int i = 0; i < dates.length; i++) {
                    holder.weekTexts[dates[i]-1].setTextColor(ResourceUtils.getColor(R.color.route_custom_repeat_week_day_selected));
                }
            }
            
            
        int routeCustomId = -1;
        if(obj != null) {
            routeCustomId = obj.getId();
        }
        
        // Condition infos are matched by route id, held in each info's mPoiType.
        RouteConditionInfo condInfo = findConditionInfo(routeCustomId);
        if (condInfo != null) {
                holder.roadCondLayout.setVisibility(View.VISIBLE);
                holder.roadCondLayout.setRoadCondition(condInfo.mDistance, condInfo.mRoadConCnt, condInfo.mRoadShapeIndex, condInfo.mRouteCondType);
                
                StringBuffer timeSB = new StringBuffer();
                StringBuffer distanceSB = new StringBuffer();
                StringUtils.formatTime2(condInfo.mDuration, 2, timeSB);
                StringUtils.formatDistance(condInfo.mDistance, StringUtils.UnitLangEnum.ZH, distanceSB);
                String travelTime = timeSB.toString();
                String travelDistance = distanceSB.toString();
                
                // The text is the distance, a space, one fixed character, then the time.
                String travelText = travelDistance + " " + "\u7ea6" + travelTime;
                holder.timeText.setText(travelText);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.roadCondLayout.updateRoadCondBar();
            } else {
                holder.roadCondLayout.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views here are used without null checks, so the row layout must contain every one of them.
     */
    private void applyTheme() {
        holder.itemLayout.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.common_list_bg_selector));
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.divide_list);
        holder.divider.setBackgroundDrawable(drawable);
        
        holder.pushSwitch.updateDayStyle();
        
        int color = ResourceUtils.getColor(R.color.route_custom_mgr_list_text_color);
        holder.nameText.setTextColor(color);
        holder.timeText.setTextColor(color);
        holder.pushTimeText.setTextColor(color);
        
        color = ResourceUtils.getColor(R.color.route_custom_repeat_week_day_default);
        for (int i = 0; i < 7; i++) {
            holder.weekTexts[i].setTextColor(color);
        }
    }
    
    /**
     * 刷新列表
     */
    public void refresh() {
        // Redraws the rows from the current lists; selection flags are left as they are.
        notifyDataSetChanged();
        ListViewUtils.refresh(listView);
    }
    
    public void setListView(ListView listview) {
        this.listView = listview;
    }
    
    public void setConditionInfos(ArrayList<RouteConditionInfo> infos) {
        // A null list is accepted. findConditionInfo then returns null for every route, which
        // hides all condition bars.
        this.conditionInfos = infos;
    }
    
  //设置编辑模式
    public void setEditMode(boolean isEditStatus) {
        // Only read in bindView, so the mode change shows on the next redraw.
        editMode = isEditStatus;
    }
    
    /**
     * Rebuilds the statuses from scratch with every route unselected, and leaves edit mode. Any
     * earlier selection is lost.
     */
    public void initStatusList() {
        editMode = false;
        if (statusList == null) {
            statusList = new ArrayList<RouteCustomStatus>();
        }
        statusList.clear();
        RouteCustomStatus obj = null;
        for (int i = 0, size = routeCustomList.size(); i < size; i++) {
            obj = new RouteCustomStatus ();
            obj.routeId = routeCustomList.get(i).getId();
            obj.selected = 0;
            statusList.add(obj);
        }
    }
    
    /**
     * Leaves edit mode and unselects everything. Unlike selectAll, it does not redraw the list.
     */
    public void clearSelection() {
        editMode = false;
        if (statusList != null) {
            for (int i = 0, size = statusList.size(); i < size; i++) {
                statusList.get(i).selected = 0;
            }
        }
    }
    
    /**
     * Sets every flag to 1 or 0, then redraws so the checkboxes match.
     */
    public void selectAll(boolean isSelectAll) {
        if (statusList != null) {
            int selected = isSelectAll ? 1 : 0;
            for (int i = 0, size = statusList.size(); i < size; i++) {
                statusList.get(i).selected = selected;
            }
            refresh();
        }
    }
    
    /**
     * Flips the stored flag and the checkbox found under the given row view directly, without a
     * full refresh. A position with no status leaves both untouched.
     */
    public void toggleSelect(View view, int position) {
        CheckBox cb = (CheckBox)view.findViewById(R.id.select_btn);
        RouteCustomStatus editInfo = getEditInfo(position);
        if (editInfo != null) {
            if (editInfo.selected == 0) {
                editInfo.selected = 1;
                cb.setChecked(true);
            } else {
                editInfo.selected = 0;
                cb.setChecked(false);
            }
        }
    }
    
    public int getSelectedCount() { //获取选中项数量
        if (statusList == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0, size = statusList.size(); i < size; i++) {
            if (statusList.get(i).selected == 1) {
                count ++;
            }
        }
        return count;
    }
    
    /**
     * Maps the position to a route id, then searches statusList linearly. It returns null for an
     * out-of-range position, a null entry, or a route with no status.
     */
    public RouteCustomStatus getEditInfo(int position) {
        if (routeCustomList == null || routeCustomList.size() == 0) {
            return null;
        }
        if (position >= 0 && position < routeCustomList.size()) {
            RouteCustomDBObject obj = routeCustomList.get(position);
            if (obj == null) {
                return null;
            }
            int id = obj.getId();
            for (int i = 0, size = statusList.size(); i < size; i++) {
                if (statusList.get(i).routeId == id) {
                    return statusList.get(i);
                }
            }
        }
        return null;
    }
    
    /** 当前选中状态 */
    public int isSelected(int position) {
        // A route without a status counts as unselected.
        RouteCustomStatus editInfo = getEditInfo(position);
        return (editInfo == null) ? 0 : editInfo.selected;
    }
    
    /** 经过条件信息 **/
    public RouteConditionInfo findConditionInfo(int routeCustomId) {
        // A matching info with zero segments is given one segment spanning its whole distance,
        // with type 0, so the bar has something to draw. This changes the stored object itself.
        // Example: mDistance 1200 becomes mRoadShapeIndex {1200} and mRouteCondType {0}.
        if (conditionInfos != null) {
            for (RouteConditionInfo info : conditionInfos) {
                // 通过type找到对应点的经过
                if (info.mPoiType == routeCustomId) {
                    if (info.mRoadConCnt == 0) {
                        info.mRoadConCnt = 1;
                        info.mRoadShapeIndex = new int[info.mRoadConCnt];
                        info.mRouteCondType = new int[info.mRoadConCnt];
                        info.mRoadShapeIndex[info.mRoadConCnt - 1] = info.mDistance;
                        info.mRouteCondType[info.mRoadConCnt - 1] = 0;
                    }
                    return info;
                }
            }
        }
        return null;
    }
    
    public void confirmDelete(final int position) {
        MessageDialog dialog = new MessageDialog((Activity)context);
        dialog.setMessage(R.string.alert_delete)
        .updateFirstBtn(R.string.alert_cancel)
        .updateSecondBtn(R.string.alert_confirm)
        .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick() {
                // Runs only when the confirm button is pressed, so the list and position are
                // checked again at that moment.
                if (routeCustomList == null || routeCustomList.size() == 0) {
                    return;
                }
                
                if (position >= 0 && position < routeCustomList.size()) {
                    // Must run before the route leaves the list, because removeConditionInfo reads
                    // the route id by position.
                    removeConditionInfo(position);  //移除经过条件信息
                    if (statusList != null) { // 移除编辑信息列表中的数据状态
                        int id = routeCustomList.get(position).getId();
                        for (int i = 0, s_size = statusList.size(); i < s_size; i++) {
                            if (statusList.get(i).routeId == id) {
                                statusList.remove(i);
                                break;
                            }
                        }
                        // The route is deleted through the manager by id, then removed from the
                        // model by position, and the list is redrawn.
                        RouteCustomManager.getInstance().deleteRouteCustom(context, id); //删除自定义线路
                        RouteCustomModel.getInstance().removeRouteCustomByPos(position);
                        refresh();
                    }
                }
            }
        }).show();
    }
    
    //删除所有选中项
    public void deleteSelected() {
        // After each removal the scan restarts at 0, because later positions shift. The condition
        // info is removed first, while the route's id can still be read by position.
        for (int i = 0; i < routeCustomList.size();) {
            if (isSelected(i) == 1) {
                removeConditionInfo(i);
                int id = routeCustomList.get(i).getId();
                RouteCustomManager.getInstance().deleteRouteCustom(context, id);
                RouteCustomModel.getInstance().removeRouteCustomByPos(i);
                i = 0;
            } else {
                i++;
            }
        }
        
        // Statuses of the removed routes are dropped only afterwards, since isSelected above needs
        // them to find the selected rows.
        for (int i = 0; i < statusList.size();) {
            if (statusList.get(i).selected == 1) {
                statusList.remove(i);
                i = 0;
            } else {
                i++;
            }
        }
        
        refresh();
    }
    
    /**
     * Removes only the first info whose mPoiType equals the route's id. Nothing happens when
     * conditionInfos is null or the position is out of range.
     */
    private void removeConditionInfo(int position) {
        if (conditionInfos != null) {
            RouteCustomDBObject obj = (RouteCustomDBObject)getItem(position);
            if (obj != null) {
                int id = obj.getId();
                for (int i = 0; i < conditionInfos.size(); i++) {
                    if (conditionInfos.get(i).mPoiType == id) {
                        conditionInfos.remove(i);
                        break;
                    }
                }
            }
        }
    }
      
}
