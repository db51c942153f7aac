/*
 * Backs a list of NaviTrajectory track entries. Each row shows the track's sync state, route name,
 * distance, average speed and duration, plus either a date or, in edit mode, a checkbox. For each
 * row, getView calls inflateItemView, which leaves that row's widgets in the viewHolder field, and
 * then calls bindItem, which sets currentTrack and fills those widgets, so the two must run in
 * that order. Selection is kept as a set of track uuids rather than positions; toggleSelection,
 * selectAll and clearSelection change it, and leaving edit mode empties it. The numeric format
 * helpers turn raw string fields into display text and fall back to 0 when a string does not
 * parse.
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

public class TrackListAdapter2 extends BaseAdapter {
  /**
   * setTracks copies into this list rather than keeping the caller's list.
   */
  protected ArrayList<NaviTrajectory> tracks = new ArrayList<NaviTrajectory>();// 轨迹列表
  protected boolean editMode;// 是否进入编辑模式
  /**
   * Uuids of checked tracks; because they are not positions, they stay valid when renameTrack
   * moves a track.
   */
  protected HashSet<String> selectedUuids = new HashSet<String>();// 被选中的轨迹
  String unknownRoadName = "未知路";
  /**
   * Shared scratch state: bindItem sets it and updateSelectionView reads it for the row being
   * bound.
   */
  protected NaviTrajectory currentTrack;// 在getView中用，每一个itemView对应的轨迹项
  protected LayoutInflater inflater;
  /**
   * Static, so every instance sees the context passed to the most recently constructed adapter.
   */
  protected static Context appContext;
  /**
   * Holder of the row last returned by inflateItemView; bindItem writes into it.
   */
  private TrackViewHolder viewHolder;

  public TrackListAdapter2(Context context) {
    appContext = context;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return tracks == null ? 0 : tracks.size();
  }

  @Override
  public Object getItem(int i) {
    if (tracks != null && i >= 0 && i < tracks.size()) {
      return tracks.get(i);
    }
    return null;
  }

  @Override
  public long getItemId(int i) {
    // Ids are positions, so they shift when tracks are removed or reordered.
    return i;
  }

  /**
   * Binding has to follow inflation because bindItem writes through the viewHolder field that
   * inflateItemView has just set; the background is set again on every call.
   */
  @Override
  public View getView(int i, View reusableView, ViewGroup viewGroup) {
    // 加载item布局
    View itemView = inflateItemView(reusableView);
    // 设置holder中的各个项
    bindItem(i);
    // 设置背景
    itemView.setBackgroundResource(R.drawable.carmode_list_bg_selector);
    return itemView;
  }

  /**
   * 更新同步图标
   * 
   * @param hasSync
   * @param syncIcon
   */
  protected void updateSyncIcon(boolean hasSync, ImageView syncIcon) {
    if (syncIcon != null) {
      if (hasSync) {
        syncIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.carmode_track_sync));
      } else {
        syncIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.carmode_track_sync_default));
      }
    }
  }

  /**
   * 是否显示selectionView
   * 
   * @param editImageView
   * @param trackTime
   */
  protected void updateSelectionView(ImageView editImageView, TextView trackTime) {
    // If any input is missing, nothing changes and the row keeps its previous visibility.
    if (editImageView == null || trackTime == null || selectedUuids == null || currentTrack == null)
      return;

    // Edit mode swaps the date for a checkbox, which is checked when currentTrack's uuid is in the
    // selection.
    if (editMode) {
      editImageView.setVisibility(View.VISIBLE);
      trackTime.setVisibility(View.GONE);
      // 选择标记
      if (selectedUuids.contains(currentTrack.mUUID)) {
        editImageView.setImageDrawable(ResourceUtils
            .getDrawable(R.drawable.carmode_icon_checkbox_checked));
      } else {
        editImageView.setImageDrawable(ResourceUtils.getDrawable(R.drawable.carmode_icon_checkbox_default));
      }
    } else {
      editImageView.setVisibility(View.GONE);
      trackTime.setVisibility(View.VISIBLE);
      // 轨迹采集时间
      trackTime.setText(formatDate(currentTrack.mDate));
    }

  }

  /**
   * 年月日
   * 
   * @param date
   *          秒为单位
   * @return
   */
  private CharSequence formatDate(String date) {
    String result = "";
    if (date == null) {
      return result;
    }
    // Seconds times 1000 gives the milliseconds Date expects; a string that fails to parse leaves
    // 0, which formats as the epoch.
    long mDate = 0;
    try {
      mDate = Long.parseLong(date);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Date dNow = new Date(mDate * 1000);
    // Two-digit year with dots as separators; a new formatter is built on each call.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy.MM.dd");
    result = simpleDateFormat.format(dNow);
    return result;
  }

  /**
   * 进入编辑模式或退出编辑模式
   * 
   * @param isEditState
   */
  public void setEditMode(boolean isEditState) {
    // Leaving edit mode drops every selection, so entering it again starts with nothing checked.
    editMode = isEditState;
    // 退出编辑模式时清空已选中的项
    if (!isEditState)
      clearSelection();
  }

  /**
   * 将对应位置toggle
   * 
   * @param position
   *          进入本函数接收到的是long形
   */
  public void toggleSelection(long position) {
    // The position arrives as a long and is narrowed to int to index the list.
    if (tracks == null || selectedUuids == null || tracks.get((int) position) == null)
      return;
    // Toggles by uuid, so a track stays checked even if its position later changes.
    String mTrackKey = tracks.get((int) position).mUUID;
    if (selectedUuids.contains(mTrackKey)) {
      selectedUuids.remove(mTrackKey);
    } else {
      selectedUuids.add(mTrackKey);
    }
  }

  /**
   * 全选
   */
  public void selectAll() {
    if (tracks == null || selectedUuids == null)
      return;

    for (NaviTrajectory item : tracks) {
      // Set semantics mean repeated selectAll calls add no duplicates.
      selectedUuids.add(item.mUUID);
    }
  }

  /**
   * 清除所有被选择的轨迹
   */
  public void clearSelection() {
    if (selectedUuids != null) {
      selectedUuids.clear();
    }
  }

  /**
   * 删除某条轨迹
   * 
   * @param uuid
   */
  public void removeTrack(String uuid) {
    if (tracks.isEmpty())
      return;

    Iterator<NaviTrajectory> iterator = tracks.iterator();
    while (iterator.hasNext()) {
      NaviTrajectory track = iterator.next();
      // Removes only the first track with this uuid; returning right after the remove means the
      // iterator is never advanced over the changed list.
      if (track.mUUID.equals(uuid)) {
        tracks.remove(track);
        return;
      }
    }
  }

  /**
   * 重命名某条轨迹
   * 
   * @param uuid
   * @param newName
   */
  public void renameTrack(String uuid, String newName) {
    if (tracks.isEmpty())
      return;

    Iterator<NaviTrajectory> iterator = tracks.iterator();
    while (iterator.hasNext()) {
      NaviTrajectory track = iterator.next();
      if (track.mUUID.equals(uuid)) {
        // Remove then add moves the renamed track to the end of the list, so its position and id
        // change.
        tracks.remove(track);
        track.mName = newName;
        tracks.add(track);
        return;
      }
    }
  }

  /**
   * 是否选择列表为空
   * 
   * @return
   */
  public boolean isSelectionEmpty() {
    return selectedUuids == null || selectedUuids.size() == 0;
  }

  public void setTracks(ArrayList<NaviTrajectory> data) {
    if (tracks == null) {
      tracks = new ArrayList<NaviTrajectory>();
    }
    // Clears and refills the existing list instead of keeping the argument's reference.
    tracks.clear();
    tracks.addAll(data);
  }

  /**
   * 是否已全选
   * 
   * @return
   */
  public boolean isAllSelected() {
    // Checks every listed track, so selected uuids of tracks no longer listed are ignored.
    if (tracks == null || selectedUuids == null) {
      return false;
    }
    for (NaviTrajectory item : tracks) {
      if (!selectedUuids.contains(item.mUUID)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns the live set, so changes made by the caller alter the selection directly.
   */
  public HashSet<String> getSelectedUuids() {
    return selectedUuids;
  }

  /**
   * Stores the given set itself; a null set makes isSelectionEmpty true, isAllSelected false and
   * the selection methods do nothing.
   */
  public void setSelectedUuids(HashSet<String> mDelectDataList) {
    this.selectedUuids = mDelectDataList;
  }

  /**
   * 格式化路线名称 xx->xx 超过10个字则截取
   * 
   * @param routeName
   * @return
   */
  protected CharSequence formatRouteName(String routeName) {
    if (routeName == null)
      return "无名";
    // Shortens only names of the form start->end with exactly two parts, when the start has more
    // than 4 characters and both parts together have more than 10; e.g. a 6-character start and
    // 5-character end become the first 4 start characters, "...->", then the whole end.
    if (routeName.contains("->")) {
      String[] split = routeName.split("->");
      if (split.length == 2) {
        String sb = split[0];
        String eb = split[1];
        if (sb.length() > 4 && (sb.length() + eb.length() > 10)) {
          sb = sb.substring(0, 4);
          routeName = sb + "...->" + eb;
        }
      }
    }
    return routeName;
  }

  /**
   * 格式化距离 米单位转换为公里单位 并加上公里单位符号
   * 
   * @param indexStr
   * @return
   */
  public static String formatDistance(String indexStr) {
    if (indexStr == null) {
      return "";
    }
    double index = 0;
    String result = "";
    // Converts meters to kilometers with at most one decimal and grouping separators: "12345"
    // becomes 12.3 km, and text that does not parse shows 0 km.
    DecimalFormat fnum = new DecimalFormat("###,###,###.#");
    try {
      index = Double.parseDouble(indexStr);
    } catch (Exception e) {
      index = 0;
    }
    result = fnum.format(index / 1000d) + " km";
    return result;
  }

  /**
   * 格式化速度
   * 
   * @param fStr
   * @return
   */
  public static String formatSpeed(String fStr) {
    if (fStr == null) {
      return "";
    }
    float index = 0.0f;
    String result = "";
    try {
      index = Float.parseFloat(fStr);
    } catch (Exception e) {
      index = 0.0f;
    }
    DecimalFormat fnum = new DecimalFormat("###,###,###.#");
    // Multiplying by 3.6 converts meters per second to km/h: "10" becomes 36 km/h.
    result = fnum.format(index * 3.6) + " km/h";
    return result;
  }

  /**
   * 行驶时间
   * 
   * @param indexStr
   *          秒为单位
   * @return
   */
  public static String formatDuration(String indexStr) {
    if (indexStr == null) {
      return "";
    }
    int index = 0;
    String result = "";
    try {
      index = Integer.parseInt(indexStr);
    } catch (Exception e) {
      index = 0;
    }
    // Under a minute shows seconds; otherwise whole minutes, with hours split off at 60 minutes or
    // more and leftover seconds dropped: 3725 is 62 min, shown as 1 hour 2 min, and 150 shows 2
    // min.
    if (index < 60) {
      result = index + " sec";
    } else {
      int min = index / 60;
      int hour = min / 60;
      min = min % 60;
      if (hour > 0) {
        result = hour + " hour " + min + " min";
      } else {
        result = min + " min";
      }
    }
    return result;
  }

  public View inflateItemView(View converView) {
    // A recycled view without a tag gets a freshly inflated row; otherwise the holder stored in
    // its tag is reused.
    if (converView == null || converView.getTag() == null) {
      converView = inflater.inflate(R.layout.car_mode_track_list_item_new, null);
      viewHolder = new TrackViewHolder();// 设置ViewHoder以避免大量findViewById调用
      viewHolder.syncIcon = (ImageView) converView.findViewById(R.id.sync_status);
      viewHolder.nameText = (TextView) converView.findViewById(R.id.track_name);
      viewHolder.distanceText = (TextView) converView.findViewById(R.id.track_distance);
      viewHolder.speedText = (TextView) converView.findViewById(R.id.track_speed);
      viewHolder.durationText = (TextView) converView.findViewById(R.id.track_duration);
      viewHolder.timeText = (TextView) converView.findViewById(R.id.track_time);
      viewHolder.selectIcon = (ImageView) converView.findViewById(R.id.select_icon);
      converView.setTag(viewHolder);
    } else {
      viewHolder = (TrackViewHolder) converView.getTag();
    }
    return converView;
  }

  /**
   * Sets currentTrack before the helper calls, because updateSelectionView reads that field rather
   * than taking the track as an argument.
   */
  public void bindItem(int i) {
    // 当前的轨迹
    currentTrack = (NaviTrajectory) getItem(i);
    // 同步图标
    updateSyncIcon(currentTrack.mHasSync, viewHolder.syncIcon);
    // 路线名称
    viewHolder.nameText.setText(formatRouteName(currentTrack.mName));
    // 距离
    viewHolder.distanceText.setText(formatDistance(currentTrack.mDistance));
    // 速度
    viewHolder.speedText.setText(formatSpeed(currentTrack.mAverageSpeed));
    // 时长
    viewHolder.durationText.setText(formatDuration(currentTrack.mDuration));
    // selectionView或timeText
    updateSelectionView(viewHolder.selectIcon, viewHolder.timeText);
  }

  /**
   * 轨迹item布局ViewHolder
   * 
   */
  public static class TrackViewHolder {
    public ImageView syncIcon;
    public TextView nameText;
    public TextView distanceText;
    public TextView speedText;
    public TextView durationText;
    public TextView timeText;
    public ImageView selectIcon;
  }
}
