/*
 * Builds, once in the constructor, a two-level list from the POI searcher. It holds an optional
 * group for the located district, then one group per top-level district with its sub-districts as
 * children. Each item carries a pinyin form of its name for prefix search. The expandable list
 * reads groups and children from this list, and search walks it and packs its matches into a
 * DistrictSearchResult. updateStyle re-reads the text colour that both view methods apply.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.pinyin.PinyinUtils;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;

import java.util.ArrayList;

/**
 * The city picker of the search page. Group 0 is the city the user is in, when it is known; the
 * other groups are the provinces, each holding its cities. A province with a single city (a
 * municipality) is picked as a whole and has no children to open: getChildrenCount gives 0 for it. Group and
 * child ids are district ids.
 */
public class DistrictListAdapter extends BaseExpandableListAdapter {

    /** A city row. */
    public static class DistrictChildItem {
        public int id;
        public String name;
        public String pinyin;
    }

    /**
     * Where a search matched first, and every match packed as group * 100 + child (a province
     * that is picked as a whole is packed with child 0).
     */
    public static class DistrictSearchResult {
        public int groupPosition;
        public int childPosition;
        /**
         * In the order found: groups ascending, and children ascending within each group.
         */
        public ArrayList<Integer> positions = new ArrayList<Integer>();
    }

    /**
     * A group row and its children; children stays empty for a district with at most one
     * sub-district.
     */
    private static class GroupItem {
        DistrictChildItem district;
        ArrayList<DistrictChildItem> children = new ArrayList<DistrictChildItem>();
    }

    private final Activity activity;
    private final ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
    private int textColor;
    /**
     * Whether group 0 is the located district. When set, every province group moves down by one,
     * and search and getGroupView both read it.
     */
    private boolean hasCurrent;

    public DistrictListAdapter(Activity activity) {
        this.activity = activity;
        BNPoiSearcher searcher = BNPoiSearcher.getInstance();
        DistrictInfo current = GeoLocateModel.getInstance().getCurrentDistrict();
        if (current != null) {
            groups.add(toGroup(current));
            hasCurrent = true;
        }
        // The sub-districts of 0 are the top-level ones. Each one's own sub-districts become its
        // children only when there are two or more: a district with 1 city stays childless and is
        // matched as itself in search.
        for (DistrictInfo province : searcher.getSubDistricts(0)) {
            GroupItem group = toGroup(province);
            ArrayList<DistrictInfo> cities = searcher.getSubDistricts(province.mId);
            if (cities.size() > 1) {
                for (DistrictInfo city : cities) {
                    group.children.add(toItem(city));
                }
            }
            groups.add(group);
        }
        updateStyle();
    }

    private static DistrictChildItem toItem(DistrictInfo info) {
        DistrictChildItem item = new DistrictChildItem();
        item.id = info.mId;
        item.name = info.mName;
        // Computed once here, so search only runs startsWith on stored strings.
        item.pinyin = PinyinUtils.toPinyin(info.mName);
        return item;
    }

    private static GroupItem toGroup(DistrictInfo info) {
        GroupItem group = new GroupItem();
        group.district = toItem(info);
        return group;
    }

    /**
     * Finds the districts whose pinyin starts with the prefix; null when none does.
     */
    public DistrictSearchResult search(String prefix) {
        if (prefix == null || prefix.length() == 0) {
            return null;
        }
        DistrictSearchResult result = null;
        // When group 0 is the current city, it repeats a city, so the search starts at the provinces.
        for (int g = hasCurrent ? 1 : 0; g < groups.size(); g++) {
            GroupItem group = groups.get(g);
            // A childless group is matched by its own pinyin and recorded with child 0.
            if (group.children.isEmpty()) {
                if (group.district.pinyin.startsWith(prefix)) {
                    result = addMatch(result, g, 0);
                }
                continue;
            }
            for (int c = 0; c < group.children.size(); c++) {
                if (group.children.get(c).pinyin.startsWith(prefix)) {
                    result = addMatch(result, g, c);
                }
            }
        }
        return result;
    }

    /**
     * The first match fixes groupPosition and childPosition, and every match, the first included,
     * is appended packed; for example group 3, child 7 becomes 307. The packing stays unambiguous
     * only while a group has fewer than 100 children.
     */
    private static DistrictSearchResult addMatch(DistrictSearchResult result, int group, int child) {
        if (result == null) {
            result = new DistrictSearchResult();
            result.groupPosition = group;
            result.childPosition = child;
        }
        result.positions.add(group * 100 + child);
        return result;
    }

    /**
     * The colour is cached rather than looked up per row, so call this after the style changes,
     * then redraw.
     */
    public void updateStyle() {
        textColor = ResourceUtils.getColor(R.color.district_list_text);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<DistrictChildItem> children = groups.get(groupPosition).children;
        return children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).district;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).district.id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the searcher's district ids, not positions, so they stay with a row across
        // redraws.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are reused; only the text and colour are set again for each position.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.district_group_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_district_name);
        TextView tag = (TextView) convertView.findViewById(R.id.tv_district_tag);
        name.setText(groups.get(groupPosition).district.name);
        name.setTextColor(textColor);
        // Other rows get an empty tag, because a recycled view may still carry the current-city
        // label.
        tag.setText(groupPosition == 0 && hasCurrent ? activity.getString(R.string.district_current_city) : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.district_child_item, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_district_name);
        name.setText(groups.get(groupPosition).children.get(childPosition).name);
        name.setTextColor(textColor);
        return convertView;
    }
}
