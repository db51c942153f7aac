/*
 * Feeds an expandable list in which each group is one CalogInfo entry, showing its date and name,
 * and each child is one bundle from that entry, showing an icon and a count text chosen by the
 * bundle's type. Group and child views are inflated fresh on every call, and the map-mode or
 * car-mode layout is picked by ContentFragmentManager.isMapMode(). The widgets of the latest view
 * are kept in the groupHolder or childHolder field. The apply*Style methods restyle whichever
 * holder the last view call filled, so they have to run right after that call. The number of
 * children in a group comes from CalogInfo.countValid(), and dividers mark where a group ends:
 * below its last child, or below a group that has no children.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.logic.news.model.CalogInfo;

import java.util.ArrayList;

public class DataUpdateLogAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Group data indexed by groupPosition; setUpdateInfos stores the given list itself rather than
	 * copying it.
	 */
	private ArrayList<CalogInfo> updateInfos;
	/**
	 * Holder of the most recently built group view; applyGroupStyle reads it, so it only matches a
	 * view right after getGroupView sets it.
	 */
	private GroupViewHolder groupHolder;
	private ChildViewHolder childHolder;

	public DataUpdateLogAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		updateInfos = new ArrayList<CalogInfo>();
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged.
	 */
	public void setUpdateInfos(ArrayList<CalogInfo> mUpdateInfos) {
		this.updateInfos = mUpdateInfos;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Returns null for an empty or null list, or a group index out of range.
		View view = null;
		if (updateInfos == null || updateInfos.size() == 0 || groupPosition < 0
				|| groupPosition >= updateInfos.size()) {
			return view;
		}
		CalogInfo mCalogInfo = updateInfos.get(groupPosition);
		// A missing bundle leaves count and type at 0; type 0 has no icon or text mapping, so the
		// road fallbacks below apply.
		Bundle childBundle = mCalogInfo.getCalogBundle(childPosition);
		int calogCnt = 0;
		int calogType = 0;
		if (childBundle != null) {
			calogCnt = childBundle
					.getInt("calogCnt");
			calogType = childBundle
					.getInt("calogType");
		}

		// convertView is ignored: a new holder and view are built on every call, and the layout
		// depends on map mode at call time.
		childHolder = new ChildViewHolder();
		if (ContentFragmentManager.isMapMode() == true)
			view = inflater.inflate(
					R.layout.data_update_child_layout, null);
		else
			view = inflater.inflate(
					R.layout.carmode_data_update_child_layout, null);
		childHolder.layout = (LinearLayout) view
				.findViewById(R.id.data_update_child_layout_id);
		childHolder.icon = (ImageView) view.findViewById(R.id.update_calog_icon);
		childHolder.infoText = (TextView) view.findViewById(R.id.update_info_tv);
		childHolder.divider = view.findViewById(R.id.divider);
		view.setTag(childHolder);

		// Both lookups return -1 for any type other than 1, 2 or 3, and then the road icon and
		// road description are used; e.g. type 5 with count 12 shows the road text formatted with
		// 12.
		int iconId = getCalogIconRes(calogType);
		int descId = getCalogDescRes(calogType);
		if (iconId != -1) {
			childHolder.icon.setImageResource(iconId);
		} else {
			childHolder.icon.setImageResource(R.drawable.bnav_dataupdate_icon_road);
		}
		if (descId != -1) {
			childHolder.infoText.setText(ResourceUtils.formatString(descId,
					new Object[] { calogCnt }));
		} else {
			childHolder.infoText.setText(ResourceUtils.formatString(R.string.data_update_calog_road_description,
							new Object[] { calogCnt }));
		}

		// 分组最后一项显示分割线
		int childCnt = getChildrenCount(groupPosition);
		// Only the last child, index count-1, shows its divider; e.g. with 3 valid entries only
		// childPosition 2 does.
		if (childPosition == childCnt - 1) {
			childHolder.divider.setVisibility(View.VISIBLE);
		} else {
			childHolder.divider.setVisibility(View.GONE);
		}

		// Must come after the holder fields are set above, since it styles childHolder; outside
		// map mode it changes nothing.
		applyChildStyle();
		
		return view;
	}

	/**
	 * Maps type 1, 2 and 3 to the road, POI and camera icons; any other value gives -1.
	 */
	public int getCalogIconRes(int calogType) {
		int iconId = -1;
		switch (calogType) {
		case 1:
			iconId = R.drawable.bnav_dataupdate_icon_road;
			break;
		case 2:
			iconId = R.drawable.bnav_dataupdate_icon_poi;
			break;
		case 3:
			iconId = R.drawable.bnav_dataupdate_icon_camera;
			break;
		default:
			break;
		}
		return iconId;
	}

	/**
	 * Same type mapping as getCalogIconRes, but to format strings that take the count as their one
	 * argument.
	 */
	public int getCalogDescRes(int calogType) {
		int calogDesId = -1;
		switch (calogType) {
		case 1:
			calogDesId = R.string.data_update_calog_road_description;
			break;
		case 2:
			calogDesId = R.string.data_update_calog_poi_description;
			break;
		case 3:
			calogDesId = R.string.data_update_calog_camera_description;
			break;
		default:
			break;
		}
		return calogDesId;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Same bounds guard as the view methods, so a bad position gives 0 children instead of an
		// exception.
		if (updateInfos == null || updateInfos.size() == 0 || groupPosition < 0
				|| groupPosition >= updateInfos.size()) {
			return 0;
		}
		// The valid count from the group's CalogInfo decides how many childPositions getChildView
		// is asked to build.
		return updateInfos.get(groupPosition).countValid();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Items and ids are not exposed: getGroup and getChild return null, and both id methods
		// return 0.
		return null;
	}

	@Override
	public int getGroupCount() {
		return updateInfos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		if (updateInfos == null || updateInfos.size() == 0 || groupPosition < 0
				|| groupPosition >= updateInfos.size()) {
			return view;
		}

		groupHolder = new GroupViewHolder();
		if (ContentFragmentManager.isMapMode() == true)
			view = inflater.inflate(
					R.layout.data_update_group_layout, null);
		else
			view = inflater.inflate(
					R.layout.carmode_data_update_log_group_layout, null);
		groupHolder.layout = (LinearLayout) view
				.findViewById(R.id.data_update_group_layout_id);
		groupHolder.dateText = (TextView) view.findViewById(R.id.date_tv);
		groupHolder.provinceText = (TextView) view.findViewById(R.id.provice_tv);
		groupHolder.divider = view.findViewById(R.id.divider);
		view.setTag(groupHolder);

		CalogInfo mCalogInfo = updateInfos.get(groupPosition);
		groupHolder.dateText.setText(mCalogInfo.getDate());
		groupHolder.provinceText.setText(mCalogInfo.getName());

		// 没有子项的分组显示分割线
		int chiildCnt = getChildrenCount(groupPosition);
		// A group with no valid children shows its own divider, since no child row will draw one
		// below it.
		if (chiildCnt == 0) {
			groupHolder.divider.setVisibility(View.VISIBLE);
		} else {
			groupHolder.divider.setVisibility(View.GONE);
		}

		applyGroupStyle();
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void applyGroupStyle() {
		// Only map mode is restyled here; the car-mode layout keeps the colors it is inflated
		// with.
		if (ContentFragmentManager.isMapMode() == true) {
			groupHolder.layout.setBackgroundColor(ResourceUtils.getColor(
							R.color.bnav_usercenter_dataupdatelog_group_bg));
			
			groupHolder.dateText.setTextColor(ResourceUtils.getColor(
							R.color.bnav_usercenter_dataupdatelog_group_text_color));
			groupHolder.provinceText.setTextColor(ResourceUtils.getColor(
							R.color.bnav_usercenter_dataupdatelog_group_text_color));
			groupHolder.divider.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.divide_list));
		}
	}

	public void applyChildStyle() {
		if (ContentFragmentManager.isMapMode() == true) {
			childHolder.layout.setBackgroundColor(ResourceUtils.getColor(
					R.color.bnav_usercenter_dataupdatelog_child_bg));
			
			childHolder.infoText.setTextColor(ResourceUtils.getColor(
							R.color.bnav_usercenter_dataupdatelog_child_text_color));
			
			childHolder.divider.setBackgroundDrawable(ResourceUtils
					.getDrawable(R.drawable.divide_list));
		}
	}
	
	/**
	 * Widgets of one group row; getGroupView stores it as the view's tag.
	 */
	public static class GroupViewHolder {
		public LinearLayout layout;
		public TextView dateText;
		public TextView provinceText;
		public View divider;
	}

	public static class ChildViewHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView infoText;
		public View divider;
	}
}
