/*
 * A full-screen translucent dialog lists voice-command help as an expandable list. Group titles
 * come from string resources and each group's entries from a string-array resource at the same
 * index. The constructor inflates the layout, makes the title bar's left area dismiss the dialog,
 * applies colors, fills groupTitles and childItems through loadData, and only then attaches
 * HelpListAdapter. That order matters because the adapter reads those two lists straight from the
 * enclosing dialog.
 */
package com.baidu.navi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;

import java.util.ArrayList;

public class AsrHelpDetailDialog extends Dialog {
    
    private static final String TAG = AsrHelpDetailDialog.class.getSimpleName();
    /**
     * Static, so every instance shares it and each new dialog overwrites it with its own context;
     * loadData reads it to resolve resources.
     */
    private static Context context;

    private View contentView;
    private ExpandableListView listView;
    private CommonTitleBar titleBar;
    private ArrayList<String> groupTitles;
    private ArrayList<ArrayList<String>> childItems;
    
    /**
     * Paired by index with helpChildArrays: entry i here titles the group whose lines come from
     * helpChildArrays[i], so both arrays must keep the same order and length (eight each).
     */
    private static final int[] helpTitles = {R.string.asr_help_awake_xiaodu, 
        R.string.asr_help_search_and_start_navi, R.string.asr_help_nearby, R.string.asr_help_edog, 
        R.string.asr_help_weather, R.string.asr_help_navi_control, R.string.asr_help_use_map, 
        R.string.asr_help_other_order};
    /**
     * loadData indexes this array with the loop counter of helpTitles, so removing an entry here
     * without removing its title would go past the end of this array.
     */
    private static final int[] helpChildArrays = {R.array.asr_help_awake_xiaodu_child, 
        R.array.asr_help_search_and_start_navi_child, R.array.asr_help_nearby_child, 
        R.array.asr_help_edog_child, R.array.asr_help_weather_child, R.array.asr_help_navi_control_child, 
        R.array.asr_help_use_map_child, R.array.asr_help_other_order_child};

    public AsrHelpDetailDialog(Context _context) {
        // Uses the platform translucent no-title theme rather than an app dialog style, so the
        // dialog fills the window over the previous screen.
        super(_context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = _context;
        LayoutInflater factory = LayoutInflater.from(context);
        contentView = factory.inflate(R.layout.xiaodu_float_click_detail_dialog, null);
        setContentView(contentView);
        listView = (ExpandableListView) contentView.findViewById(R.id.lv_search_district);
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setMiddleText(R.string.title_asr_help);
        titleBar.getLeftContent().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                
            }
        });
        // Styling and data loading both happen before setAdapter, so the first layout pass already
        // sees the full group list and the themed colors.
        applyStyle();
        loadData();
        listView.setAdapter(new HelpListAdapter(context));
    }
    
    private void applyStyle() {
        titleBar.updateStyle();
        contentView.setBackgroundColor(ResourceUtils.getColor(R.color.common_list_bg_color));
    }
    
    /**
     * Builds both lists from scratch on each call: one title string per group, plus a copy of that
     * group's string array as an ArrayList, so group i of groupTitles always lines up with entry i
     * of childItems.
     */
    private void loadData() {
        groupTitles = new ArrayList<String>();
        childItems = new ArrayList<ArrayList<String>>();
        for (int i=0; i<helpTitles.length; i++) {
            groupTitles.add(context.getResources().getString(helpTitles[i]));
            String[] tempChild = context.getResources().getStringArray(helpChildArrays[i]);
            ArrayList<String> childitem = new ArrayList<String>();
            for (int j=0; j<tempChild.length; j++) {
                childitem.add(tempChild[j]);
            }
            childItems.add(childitem);
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Inner class that keeps no data of its own; every count and item lookup goes back to the
     * dialog's groupTitles and childItems.
     */
    private class HelpListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private LayoutInflater inflater;
        
        public HelpListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getGroupCount() {
            // Unlike the other lookups this has no null check, so it relies on loadData having run
            // before the adapter is attached.
            return groupTitles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Out-of-range or empty input yields zero children rather than an exception, e.g.
            // groupPosition 8 with eight groups returns 0.
            if (childItems == null || childItems.size() == 0
                    || (groupPosition < 0 || groupPosition >= childItems.size())) {
                return 0;
            }
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Bounds are checked against childItems but the title comes from groupTitles; this
            // works because loadData always grows the two lists together.
            if (childItems == null || childItems.size() == 0) {
                // Falls back to the Integer 0 instead of null, so getGroupView's toString call
                // still gets a value.
                return 0;
            }
            if (groupPosition < 0 || groupPosition >= childItems.size()) {
                return 0;
            }
            return groupTitles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Each guard returns null for a missing group, an empty group or an index outside it;
            // getChildView turns that null into empty text.
            if (childItems == null || childItems.size() == 0) {
                return null;
            }
            if (groupPosition < 0 || groupPosition >= childItems.size()) {
                return null;
            }
            ArrayList<String> child = childItems.get(groupPosition);
            if (child == null || child.size() == 0) {
                return null;
            }
            if (childPosition < 0 || childPosition >= child.size()) {
                return null;
            }
            return child.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The position serves as the id; hasStableIds can report true because the lists never
            // change after loadData.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Only the child position is returned, so ids repeat across groups (the first child of
            // every group is 0) and are unique only within one group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {

            // View-holder pattern: a newly inflated row caches its title, arrow and divider in the
            // tag, and a recycled row reads them back instead of searching again.
            GroupHolder holder = null;

            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(
                        R.layout.search_district_group_list_item, null);
                holder.title = (TextView) convertView
                        .findViewById(R.id.catalog_tv);
                holder.arrow = (ImageView) convertView
                        .findViewById(R.id.eclipse_iv);
                holder.divider = convertView
                        .findViewById(R.id.list_item_divider);
                convertView
                        .setBackgroundDrawable(ResourceUtils
                                .getDrawable(R.drawable.common_list_bg_selector));
                convertView.setTag(holder);

            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Text, colors and divider are set on every bind, not only at inflation, so a recycled
            // row never keeps another group's title.
            holder.title.setText(getGroup(groupPosition).toString());
            holder.title.setTextColor(ResourceUtils
                    .getColor(R.color.common_list_main_text_color));
            holder.divider
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.divide_list));

            // The arrow follows the expand state passed in by the list: up when the group is open,
            // down when it is closed.
            if (isExpanded) {
                holder.arrow.setImageResource(R.drawable.ic_list_eclipse_up);
            } else {
                holder.arrow.setImageResource(R.drawable.ic_list_eclipse_down);
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            // Child rows keep no holder, so each bind looks the divider and text view up again
            // with findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.search_district_child_list_item, null);

            }
            View divider = convertView.findViewById(R.id.list_item_divider);
            TextView text = (TextView) convertView
                    .findViewById(R.id.catalog_child_tv);

            // getChild runs twice here; when it returns null the row shows empty text rather than
            // a stale entry from a recycled view.
            if (getChild(groupPosition, childPosition) != null) {
                text.setText(getChild(groupPosition, childPosition).toString());
            } else {
                text.setText("");
            }
            text.setTextColor(ResourceUtils
                    .getColor(R.color.common_list_main_text_color));
            divider.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.divide_list));
            convertView
                    .setBackgroundDrawable(ResourceUtils
                            .getDrawable(R.drawable.common_list_child_bg_selector));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows take clicks and selection highlight, which their
            // selector background shows.
            return true;
        }

        /**
         * Cached child views of one group row, stored as the row's tag.
         */
        private class GroupHolder {
            private TextView title;
            private ImageView arrow;
            private View divider;
        }

    }

}
