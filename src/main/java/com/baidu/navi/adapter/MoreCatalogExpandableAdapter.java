/*
 * Builds a two-level expandable list of place-search categories from parallel resource arrays:
 * each group row is a top-level category with an icon, and each child row packs up to three
 * subcategories as buttons. The constructor fills groups and childrenByGroup in lockstep through
 * addCatalogGroup, so index i in one list matches index i in the other. isMapMode picks the large
 * or small icon set and whether extra styling is applied, and it also decides the layouts together
 * with whether the activity is resumed. Tapping a subcategory button hands its name and decoded id
 * to the fragment, which sets the search parameters and then starts the search.
 */
package com.baidu.navi.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.fragment.MoreCatalogSearchFragment;
import com.baidu.navi.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreCatalogExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The four static arrays are parallel: entry i of each describes the same category, so they
	 * must keep the same length and order. The constructor loops over catalogIdResIds.length and
	 * indexes the others with the same i.
	 */
	private static final int[] catalogNameResIds = {
			R.array.space_catalog_name_traffic,
			R.array.space_catalog_name_scenery,
			R.array.space_catalog_name_bank,
			R.array.space_catalog_name_hotel,
			R.array.space_catalog_name_catering,
			R.array.space_catalog_name_car,
			R.array.space_catalog_name_shopping,
			R.array.space_catalog_name_entertainment,
			R.array.space_catalog_name_life,
			R.array.space_catalog_name_medical,
			R.array.space_catalog_name_government
	};
	
	/**
	 * Each referenced array holds hex strings without a prefix. Element 0 is the group's id, and
	 * the later elements are subcategory ids that match the names array element by element.
	 */
	private static final int[] catalogIdResIds = {
		R.array.space_catalog_id_traffic,
		R.array.space_catalog_id_scenery,
		R.array.space_catalog_id_bank,
		R.array.space_catalog_id_hotel,
		R.array.space_catalog_id_catering,
		R.array.space_catalog_id_car,
		R.array.space_catalog_id_shopping,
		R.array.space_catalog_id_entertainment,
		R.array.space_catalog_id_life,
		R.array.space_catalog_id_medical,
		R.array.space_catalog_id_government
	};

	private static final int[] catalogIconResIds = {
		R.drawable.bnav_space_catalog_traffic_xh,
		R.drawable.bnav_space_catalog_scenery_xh,
		R.drawable.bnav_space_catalog_bank_xh,
		R.drawable.bnav_space_catalog_hotel_xh,
		R.drawable.bnav_space_catalog_catering_xh,
		R.drawable.bnav_space_catalog_car_xh,
		R.drawable.bnav_space_catalog_shopping_xh,
		R.drawable.bnav_space_catalog_entertainment_xh,
		R.drawable.bnav_space_catalog_life_xh,
		R.drawable.bnav_space_catalog_medical_xh,
		R.drawable.bnav_space_catalog_goverment_xh
	};
	
	private static final int[] catalogSmallIconResIds = {
			R.drawable.carmode_search_ic_traffic_small,
			R.drawable.carmode_search_ic_tour_small,
			R.drawable.carmode_search_ic_bank_small,
			R.drawable.carmode_search_ic_hotel_small,
			R.drawable.carmode_search_ic_food_small,
			R.drawable.carmode_search_ic_car_small,
			R.drawable.carmode_search_ic_shop_small,
			R.drawable.carmode_search_ic_movie_small,
			R.drawable.carmode_search_ic_life_small,
			R.drawable.carmode_search_ic_hospital_small,
			R.drawable.carmode_search_ic_gov_small
		};	
	
	private NaviActivity activity;
	private List<CatalogGroupHolder> groups;	
	private List<List<CatalogChildHolder>> childrenByGroup;
	private MoreCatalogSearchFragment fragment;
	/**
	 * True selects the large icons and map-mode styling. False selects the small icons and, while
	 * the activity is resumed, the car-mode layouts.
	 */
	private boolean isMapMode = true;
			
	public MoreCatalogExpandableAdapter(NaviActivity outActivity, boolean isMapMode, MoreCatalogSearchFragment outFragment) {
		activity = outActivity;
		this.fragment = outFragment;
		this.isMapMode = isMapMode;
		groups = new ArrayList<CatalogGroupHolder>();
		childrenByGroup = new ArrayList<List<CatalogChildHolder>>();
		if (isMapMode) {
			for (int i = 0; i < catalogIdResIds.length; ++i) {
				addCatalogGroup(catalogNameResIds[i], catalogIdResIds[i], catalogIconResIds[i]);
			}
		} else {
			for (int i = 0; i < catalogIdResIds.length; ++i) {
				addCatalogGroup(catalogNameResIds[i], catalogIdResIds[i], catalogSmallIconResIds[i]);
			}
		}
	}

	/**
	 * Reads the name and id string arrays, turns element 0 into the group holder and splits the
	 * remaining elements into rows of three. Example: an id array with 8 entries gives a group
	 * from entry 0 and children [1,2,3], [4,5,6], [7], and the last row keeps id -1 in slots 1 and
	 * 2. The names array must be at least as long as the id array, or indexing throws. A non-hex
	 * entry makes Integer.decode throw NumberFormatException.
	 */
	private void addCatalogGroup(int strArrayId, int idArrayId, int catalogIcon) {
		Resources res = activity.getResources();
		String[] catalogName = res.getStringArray(strArrayId);
		String[] catalogId = res.getStringArray(idArrayId);
		final int groupMaxChildCount = 3;
		
		// add catalog group
		CatalogGroupHolder holder = new CatalogGroupHolder();
		// The "0x" prefix makes Integer.decode parse the entry as hexadecimal, so "1A" becomes 26.
		holder.id = Integer.decode("0x" + catalogId[0]);
		holder.name = catalogName[0];
		holder.iconRes = catalogIcon;		
		groups.add(holder);
		
		// add catalog children -- three hierarchy categories of every catalog group
		ArrayList<CatalogChildHolder> holderList = new ArrayList<CatalogChildHolder>();
		// j starts at 1 because entry 0 is the group itself. With a single entry the loop never
		// runs and the group gets an empty child list.
		int j = 1;
		while (j < catalogId.length) {
			CatalogChildHolder childHolder = new CatalogChildHolder();
			int i = 0;
			// i and j advance together. The loop stops after three slots or when the entries run
			// out, and unfilled slots keep id -1, which createChildView treats as the end of the
			// row.
			for (; i < groupMaxChildCount && j < catalogId.length; ++i, ++j) {
				childHolder.ids[i] = Integer.decode("0x" + catalogId[j]);
				childHolder.names[i] = catalogName[j];
			}
			holderList.add(childHolder);
		}
		childrenByGroup.add(holderList);
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<CatalogChildHolder> holderList = childrenByGroup.get(groupPosition);
		return holderList == null ? null : holderList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		CatalogGroupHolder holder = groups.get(groupPosition);
		// The id is the group's decoded category id. Because hasStableIds returns true, the list
		// relies on it to track rows.
		return holder == null ? -1 : holder.id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		CatalogChildHolder holder = (CatalogChildHolder) getChild(groupPosition, childPosition);
		// A child row's id is the id of its first subcategory. Slot 0 is always filled, because a
		// row is only created while at least one entry remains.
		return holder == null ? -1 : holder.ids[0];
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        List<CatalogChildHolder> holderList = childrenByGroup.get(groupPosition);
		// Counts rows of three, not subcategories, so seven subcategories give 3.
		return holderList == null ? -1 : holderList.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {		
		CatalogGroupHolder holder = (CatalogGroupHolder) getGroup(groupPosition);
		if (holder == null) {
			return null;
		}
		
		// The group view may be recycled from convertView. Map-mode styling is applied afterwards,
		// on top of the content.
		View view = createGroupView(convertView, holder.iconRes, holder.name, groupPosition);		
		if (isMapMode) {
			styleGroupView(view, groupPosition, isExpanded);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		CatalogChildHolder holder = (CatalogChildHolder) getChild(groupPosition, childPosition);
		if (holder == null) {
			return null;
		}
		// Child views are inflated fresh on every call and convertView is ignored, so state such
		// as a hidden divider never carries over between rows.
		View view = createChildView(holder, groupPosition, childPosition);
		if (isMapMode) {
			styleChildView(view, groupPosition, childPosition);
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// The ids come from resource data fixed at construction, so they do not change for a given
		// position.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * With no convertView, the car-mode layout is inflated only when not in map mode and the
	 * activity is resumed; otherwise the map-mode layout is used. A recycled view keeps whichever
	 * layout it was first inflated with.
	 */
	private View createGroupView(View convertView, int icon_res, String name, int position) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = convertView;
		
		if (null == view) {
			if (!isMapMode && activity.isActivityResumed()) {
				view = inflater.inflate(R.layout.carmode_catalog_more_group, null);
			} else {
				view = inflater.inflate(R.layout.catalog_more_group_list_item, null);
			}
		}
		
		if (null == view) {
			return null;
		}
		
		ImageView catalogIV = (ImageView) view.findViewById(R.id.catalog_iv);
		TextView catalogTV  = (TextView) view.findViewById(R.id.catalog_tv);		
		// The icon and text are set only when both views exist in the inflated layout.
		if (null != catalogIV && null != catalogTV) {
			catalogIV.setImageResource(icon_res);
			catalogTV.setText(name);	
			if (isMapMode) {
				catalogTV.setTextColor(ResourceUtils.getColor(R.color.common_list_second_text_color));
			}
		}
		return view;		
	}
	
	/**
	 * Applies the map-mode background and divider drawable. The layout must contain
	 * list_group_item_divider, because the divider is used without a null check.
	 */
	private void styleGroupView(View view, int groupPosition, boolean isExpanded) {
		if (view == null) {
			return;
		}		
		view.setBackgroundColor(ResourceUtils.getColor(R.color.catalog_group_bg_color));
		View divider = view.findViewById(R.id.list_group_item_divider);
		divider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bnav_common_line_horizontal));
	}
	
	private View createChildView(CatalogChildHolder holder, int groupPosition, int childPosition) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		System.out.println("getGenericChildView " + groupPosition + " - - " + childPosition);
		View view = null;
		if (!isMapMode && activity.isActivityResumed()) {
			view = inflater.inflate(R.layout.carmode_catalog_more_child, null);
		} else {
			view = inflater.inflate(R.layout.catalog_more_child_list_item, null);
		}
		
		if (view == null) {
			return null;
		}
		
		final int groupMaxChildCount = 3;
		// The buttons map by index to slots 0 to 2 of holder.ids and holder.names.
		Button catalogTV[] = 
		{
				(Button) view.findViewById(R.id.catalog_child_tv1),
				(Button) view.findViewById(R.id.catalog_child_tv2),
				(Button) view.findViewById(R.id.catalog_child_tv3)
		};
		
		if (isMapMode) {
			Drawable divider_vertical = ResourceUtils.getDrawable(R.drawable.bnav_catalog_divider_vertical);
			// Picks the day or night selector according to ResourceUtils.isDayStyle().
			int buttonBgId = ResourceUtils.isDayStyle() ?
					R.drawable.common_list_bg_selector :
					R.drawable.common_list_bg_selector_night;
			int textColor = ResourceUtils.getColor(R.color.common_list_main_text_color);		
			ImageView divider1 = (ImageView) view.findViewById(R.id.catalog_divider_vertical1);		
			ImageView divider2 = (ImageView) view.findViewById(R.id.catalog_divider_vertical2);		
			divider1.setImageDrawable(divider_vertical);
			divider2.setImageDrawable(divider_vertical);
			// Fills the buttons up to the first empty slot (id -1). When slot 1 is empty, meaning
			// the row has one subcategory, the second vertical divider is hidden. Buttons after
			// the stop keep the layout's defaults.
			for (int i = 0; i < groupMaxChildCount; ++i) {
				if (holder.ids[i] != -1) {
					catalogTV[i].setText(holder.names[i]);
					catalogTV[i].setTextColor(textColor);
					catalogTV[i].setBackgroundResource(buttonBgId);
					catalogTV[i].setOnClickListener(new CatalogChildClickListener(holder.names[i], holder.ids[i]));
				} else {
					if (i == 1) {
						divider2.setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		} else {
			// Car mode uses the same stop-at-first-empty rule but changes no colors, backgrounds
			// or dividers.
			for (int i = 0; i < groupMaxChildCount && holder.ids[i] != -1; ++i) {
				catalogTV[i].setText(holder.names[i]);
				catalogTV[i].setOnClickListener(new CatalogChildClickListener(holder.names[i], holder.ids[i]));				
			}			
		}
		return view;
	}
	
	private void styleChildView(View view, int groupPosition, int childPosition) {
		if (view == null) {
			return;
		}
		view.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
		View divider = view.findViewById(R.id.list_item_divider);
		divider.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.divide_list));			
		// Hides the bottom divider on the last child row of the group, using the row count from
		// getChildrenCount.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			divider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Captures one subcategory's name and id. On click it calls setSearchParams before
	 * startSearch, passing the same id to both.
	 */
	private class CatalogChildClickListener implements View.OnClickListener {

		private String name;
		private int id;
		
		public CatalogChildClickListener(String name, int id) {
			this.name = name;
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			fragment.setSearchParams(this.name, this.id);
			fragment.startSearch(this.id);
		}
		
	}
		
	private class CatalogGroupHolder {
		public String name;
		public int iconRes;
		public int id;
	}

	/**
	 * One child row of up to three subcategories. An id of -1 marks an empty slot, and the name in
	 * that slot stays null.
	 */
	private class CatalogChildHolder {
		public String[] names = new String[3];
		public int[] ids = {-1, -1, -1};
	}	
}
