/*
 * Shows the same three recording-setting rows as a vertical list and reads each value from
 * PreferenceHelper every time a row is drawn. Rows 0 and 1 show the once-max length in minutes and
 * the storage limit as a formatted size. Row 2 shows a two-part StatusButton for the recycle flag,
 * and its click listener writes the flag back to preferences, so this row both shows and changes
 * the setting. Row views are inflated once and reused through a holder in the view tag; getView
 * returns null when the activity is null.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.ui.widget.StatusButton;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class VerticalSettingAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Row titles by position; their order must match the switch cases in getView.
     */
    private static final int[] itemNameIds = {
            R.string.car_drv_record_once_max_length,
            R.string.car_drv_record_max_storage,
            R.string.car_drv_recycle_record,
    };

    public VerticalSettingAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at three to match itemNameIds and the three switch cases.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item objects; their values are read from preferences while binding.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = null;
        VerticalSettingHolder holder = null;
        // Without an activity no view can be inflated, so the method returns null.
        if (activity != null) {
            if (convertView != null) {
                // A reused view already has the holder that was set in the branch below.
                holder = (VerticalSettingHolder) convertView.getTag();
            } else {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.car_drv_setting_vertical_list_item, null);
                holder = new VerticalSettingHolder();

                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.itemSwitch = (StatusButton) convertView
                        .findViewById(R.id.item_switch);
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.itemValue = (TextView) convertView
                        .findViewById(R.id.item_value);
                holder.topMargin = convertView
                        .findViewById(R.id.top_margin);
                // Storing the holder in the tag lets later calls reuse this view without looking
                // up its children again.
                convertView.setTag(holder);
            }

            // Guards the title index against getCount and the table length differing.
            if (position < itemNameIds.length) {
                holder.itemName.setText(activity.getResources().getString(
                        itemNameIds[position]));
            }

            // load value
            switch (position) {
                case 0:
                    int onceMaxLength = PreferenceHelper.getInstance(activity)
                            .getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
                    holder.itemValue.setText(onceMaxLength
                            + activity.getApplicationContext().getString(
                                    R.string.car_drv_minite));
                    // Each case sets the visibility of every toggled view, because a recycled view
                    // may come from another row; only row 0 keeps its top margin visible.
                    holder.itemValue.setVisibility(View.VISIBLE);
                    holder.itemSwitch.setVisibility(View.INVISIBLE);
                    holder.topMargin.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    int maxStorage = PreferenceHelper.getInstance(activity).getInt(
                            "CAR_DRV_RECORD_MAX_STORAGE", 200);
                    // Megabytes times 1048576L gives bytes as a long without overflow; the default
                    // 200 gives 209715200.
                    holder.itemValue.setText(StorageUtil.formatSize(maxStorage * 1048576L));
                    holder.itemValue.setVisibility(View.VISIBLE);
                    holder.itemSwitch.setVisibility(View.INVISIBLE);
                    holder.topMargin.setVisibility(View.GONE);
                    break;

                case 2:
                    boolean recycleRecord = PreferenceHelper.getInstance(activity).getBoolean(
                            "CAR_DRV_RECYCLE_RECORD", true);
                    holder.itemValue.setVisibility(View.INVISIBLE);
                    holder.itemSwitch.setVisibility(View.VISIBLE);
                    holder.topMargin.setVisibility(View.GONE);
                    holder.itemSwitch.setAllButtonText(R.string.settings_open,
                            R.string.settings_close);
                    // Left means on and right means off; the listener below writes the flag with
                    // the same mapping.
                    if (recycleRecord) {
                        holder.itemSwitch.setLeftBtnChecked();
                    } else {
                        holder.itemSwitch.setRightBtnChecked();
                    }
                    holder.itemSwitch.updateDayStyle();
                    // The listener is set again on every bind of row 2, replacing the earlier one;
                    // a LEFT click stores true and any other click stores false.
                    holder.itemSwitch.setAllBtnClickListener(new StatusButton.onStatusButtonClickListener() {
                        @Override
                        public void onClick(StatusButton sButton,
                                StatusButton.StatusButtonChild child) {
                            if (child == StatusButton.StatusButtonChild.LEFT) {
                                PreferenceHelper.getInstance(activity).putBoolean(
                                        "CAR_DRV_RECYCLE_RECORD", true);
                            } else {
                                PreferenceHelper.getInstance(activity).putBoolean(
                                        "CAR_DRV_RECYCLE_RECORD", false);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
            
            // apply style
            holder.itemLayout.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.bnav_common_card_selector)); 
            holder.itemName.setTextColor(ResourceUtils
                    .getColor(R.color.bnav_rp_point_text_color));  
            listItem = convertView;
        }
        return listItem;
    }

    /**
     * Caches the row's child views, including the switch, so binding does no lookups by id.
     */
    private class VerticalSettingHolder {
        public RelativeLayout itemLayout;
        public TextView itemName;
        public StatusButton itemSwitch;
        public TextView itemValue;
        public View topMargin;
    }
}
