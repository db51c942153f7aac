/*
 * Base adapter for a list of recorded trajectories, built as a template: getView calls
 * initItemView to get a row view, bindItem to fill it, and applyTextColors and the background
 * setter to style it. Here initItemView returns convertView unchanged and bindItem does nothing,
 * so a subclass must inflate the row, tag it with a TrackViewHolder and set currentTrack. Edit
 * mode and selection are tracked as a set of track UUIDs that the select, toggle and clear methods
 * change and the subclass reads while binding. Static helpers turn the track's raw string fields
 * into distance, speed and duration text.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class TrackListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * The adapter's own list, which setTracks fills by copying elements in; removeTrack and
     * renameTrack change it in place.
     */
    protected ArrayList<NaviTrajectory> tracks = new ArrayList<>();
    /**
     * Holds the row being bound right now; bindItem sets it and updateEditState reads it, so it is
     * valid only during one getView call.
     */
    protected NaviTrajectory currentTrack;
    protected boolean editMode;
    /**
     * Selection is keyed by UUID rather than position, so it survives renameTrack moving a track
     * to the end of the list.
     */
    protected HashSet<String> selectedIds = new HashSet<>();
    
    String defaultRoadName = "未知路"; 

    public TrackListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if(tracks == null || position < 0 || position >= tracks.size()) {
            return null;
        }
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The order matters: initItemView must run first so the row's views are ready before
        // bindItem fills them and applyTextColors reads the tag.
        View view = initItemView(convertView);
        bindItem(position);
        applyTextColors(view);
        view.setBackgroundDrawable(ResourceUtils
                .getDrawable(R.drawable.common_list_bg_selector));
        return view;
    }

    public View initItemView(View convertView) {
        return convertView;

    }

    public void bindItem(int position) {

    }

    public void applyTextColors(View convertView) {
    	
        // Requires the view tag to be a TrackViewHolder, which only a subclass's initItemView
        // sets.
        TrackViewHolder holder = (TrackViewHolder) convertView.getTag();
        holder.nameView.setTextColor(ResourceUtils
                .getColor(R.color.common_list_main_text_color));
        holder.distanceView.setTextColor(ResourceUtils
                .getColor(R.color.common_list_second_text_color));
        holder.speedView.setTextColor(ResourceUtils
                .getColor(R.color.common_list_second_text_color));
        holder.durationView.setTextColor(ResourceUtils
                .getColor(R.color.common_list_second_text_color));
        holder.timeView.setTextColor(ResourceUtils
                .getColor(R.color.common_list_second_text_color));
    }

    /**
     * 设置同步图标
     */
    protected void setSyncIcon(boolean mHasSync, ImageView synImageView) {
        // A null image view is ignored.
        if (synImageView != null) {
            if (mHasSync) {
                synImageView.setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.track_sync));
            } else {
                synImageView.setImageDrawable(ResourceUtils
                        .getDrawable(R.drawable.track_sync_default));
            }
        }
    }

    /**
     * 更新编辑状态
     * @param editImageView
     * @param trackTime
     */
    protected void updateEditState(ImageView editImageView, TextView trackTime) {
        // Does nothing unless currentTrack is set, so bindItem must assign it before calling this.
        if (editImageView != null && trackTime != null && selectedIds != null && currentTrack != null) {
            // In edit mode the checkbox takes the date's place; outside edit mode the date comes
            // back and the checkbox is hidden.
            if(editMode) {
                editImageView.setVisibility(View.VISIBLE);
                trackTime.setVisibility(View.GONE);
                if(selectedIds.contains(currentTrack.mUUID)){
                	editImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_common_check_box_checked));
                }else{
                	editImageView.setImageDrawable(ResourceUtils
                            .getDrawable(R.drawable.bnav_common_check_box_unchecked));
                }
            } else {
                editImageView.setVisibility(View.GONE);
                trackTime.setVisibility(View.VISIBLE);
                trackTime.setText(formatDate(currentTrack.mDate));
            }   
        }
    }

    private CharSequence formatDate(String mDate) {
        if(mDate == null) {
            return "";
        }

        long time = 0;
        try {
            // mDate holds seconds since the epoch as a string; an unparsable value leaves time at
            // 0, so the epoch date is shown.
            time = Long.parseLong(mDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date dNow = new Date(time * 1000);
        // Formatted in the default time zone and locale; a value of "86400" becomes 86400000 ms,
        // which is one day after the epoch.
        SimpleDateFormat ft = new SimpleDateFormat("yy.MM.dd");
        return ft.format(dNow);
    }

    /**
     * 设置编辑模式
     * @param isEditState
     */
    public void setEditMode(boolean isEditState) {
        editMode = isEditState;
        // Leaving edit mode clears the selection, so the next time edit mode starts nothing is
        // selected.
        if(!isEditState) {
            clearSelection();
        }
    }

    /**
     * Item 位置切换选中状态
     * @param id
     */
    public void toggleSelection(long id) {
        // The id is used as a list position; the track at that position has its UUID added if it
        // is absent and removed if it is present.
        if(tracks != null && selectedIds != null && tracks.get((int) id) != null) {
            String mTrackKey = tracks.get((int) id).mUUID;
            if(selectedIds.contains(mTrackKey)) {
                selectedIds.remove(mTrackKey);
            } else {
                selectedIds.add(mTrackKey);
            }
        }
    }
    
    /**
     * 全选
     */
    public void selectAll() {
        // Adds the UUID of every listed track; ids already in the set are kept even if their
        // tracks are no longer listed.
        if (tracks != null && selectedIds != null) {
            Iterator<NaviTrajectory> iterator = tracks.iterator();
            while (iterator.hasNext()) {
                NaviTrajectory item = iterator
                        .next();
                selectedIds.add(item.mUUID);
            }
        }
    }
    
    /**
     * 清除选中状态
     */
    public void clearSelection() {
        if(selectedIds != null) {
            selectedIds.clear();
        }
    }
    
    /**
     * 删除
     */
    public void removeTrack(String uuid) {
        // Removes only the first track with a matching UUID; the loop stops right after
        // tracks.remove, because going on with the same iterator would fail on the changed list.
        if(!tracks.isEmpty()){
            Iterator<NaviTrajectory> it = tracks.iterator();
            while (it.hasNext()) {
                NaviTrajectory article = it.next();
                if (article.mUUID.equals(uuid)) {
                    tracks.remove(article);
                    break;
                }
            }
        }
    }

    /**
     * 重命名
     */
    public void renameTrack(String uuid,String newName) {
        if(!tracks.isEmpty()){
            Iterator<NaviTrajectory> it = tracks.iterator();
            while (it.hasNext()) {
                NaviTrajectory article = it.next();
                if (article.mUUID.equals(uuid)) {
                    // Renaming removes the track and adds it back, so it moves to the end of the
                    // list; the break is needed for the same iterator reason as in removeTrack.
                    tracks.remove(article);
                    article.mName=newName;
                    tracks.add(article);
                    break;
                }
            }
        }
    }
    
    public boolean isSelectionEmpty() {
        return (selectedIds == null || selectedIds.size() == 0);
    }

    public void setTracks(ArrayList<NaviTrajectory> data) {
        // Recreates the list if it was set to null, so the clear and addAll below always have a
        // target.
        if(tracks == null) {
            tracks = new ArrayList<NaviTrajectory>();
        }

        tracks.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        tracks.addAll(data);
    }

    public boolean isAllSelected() {
        // Checks every listed track, so selected ids of tracks no longer listed are ignored.
        if (tracks == null || selectedIds == null) {
            return false;
        }
        for (NaviTrajectory item : tracks) {
            if (!selectedIds.contains(item.mUUID)) {
                return false;
            }
        }
        // With an empty track list the loop never runs, so this returns true.
        return true;
    }

    public HashSet<String> getSelectedIds() {
        // Returns the live set, so changes made by the caller change the adapter's selection.
        return selectedIds;
    }

    public void setSelectedIds(HashSet<String> mDelectDataList) {
        // Adopts the caller's set; a null set turns the selection methods into no-ops and makes
        // isSelectionEmpty return true.
        selectedIds = mDelectDataList;
    }
    
    /**
     * 路名格式化，起点过长时缩短
     */
    protected CharSequence formatRoadName(String mName) {
        if(mName == null) {
            return "无名";
        }
        
        //起点->终点，起点太长处理为 "前四个字...->终点"
        if(mName.contains("->")) {
            // A name with more than one "->" splits into more than two parts and is returned
            // unchanged.
            String[] tmp = mName.split("->");
            if(tmp.length == 2){
                String startPoint = tmp[0];
                String endPoint = tmp[1];
                if(startPoint.length() > 4) {
                    // Shortens only when the start is over four characters and both parts together
                    // exceed ten: "ABCDEF->GHIJK" has 6+5=11 characters and becomes
                    // "ABCD...->GHIJK".
                    if((startPoint.length() + endPoint.length()) > 10) {
                        startPoint = startPoint.substring(0, 4);
                        mName = startPoint + "...->" + endPoint;
                    }
                }
            }
        }
        
        return mName;
    }
    

    /**
     * 返回距离的格式化单位(km)
     * @param mDistance 单位m
     * @return distance and unit (500 km)
     */
    public static String formatDistance(String mDistance) {
        if(mDistance == null) {
            return "";
        }

        // Groups thousands and keeps at most one decimal digit.
        DecimalFormat fnum = new DecimalFormat("###,###,###.#"); 

        double distance = 0;
        try {
            // An unparsable value stays 0 and renders as "0 km"; "12345" metres becomes 12.345 and
            // then "12.3 km".
            distance = Double.parseDouble(mDistance);
        } catch (Exception e) { 
        }

        return fnum.format(distance/1000) + " km"; 
    }

    /**
     * 返回速度的格式化(km/h)
     * @param mAverageSpeed 单位m/s
     * @return 格式化速度
     */
    public static String formatSpeed(String mAverageSpeed) {
        if(mAverageSpeed == null) {
            return "";
        }

        // An unparsable value stays 0 and gives "0 km/h".
        float speed = 0;
        try {
            speed = Float.parseFloat(mAverageSpeed);
        } catch (Exception e) {
        }

        DecimalFormat fnum = new DecimalFormat("###,###,###.#"); 

        //km/h
        return fnum.format(speed * 3.6) + " km/h";
    }

    /**
     * 返回时间的格式化
     * @param mDuration 单位s
     * @return 秒, 分 or 小时/分
     */
    public static String formatDuration(String mDuration) {
        if(mDuration == null) {
            return "";
        }

        int time = 0;
        try {
            time = Integer.parseInt(mDuration);
        } catch (Exception e) {
        }

        // Under a minute shows seconds; 59 gives "59 sec". An unparsable value gives "0 sec".
        if(time < 60) {
            return time + " sec";
        } else {
            // For 3725 s, minuter is 62, hour is 1, and the remainder leaves minuter at 2, giving
            // "1 hour 2 min"; 125 s gives "2 min", with leftover seconds dropped.
            int minuter = time / 60;
            int hour =  minuter / 60;
            minuter = minuter % 60;
            if(hour > 0) {
                return hour + " hour " + minuter + " min";
            } else {
                return minuter + " min";
            }
        }
    }

    /**
     * Child views of one track row, stored in the row's tag by the subclass and read by
     * applyTextColors.
     */
    public static class TrackViewHolder {
        public ImageView syncStatusView;
        public TextView nameView;
        public TextView distanceView;
        public TextView speedView;
        public TextView durationView;
        public TextView timeView;
        public ImageView selectIconView;// 编辑状态
    }
}
