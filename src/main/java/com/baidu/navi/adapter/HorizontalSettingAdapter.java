/*
 * Shows three fixed recording-setting rows and reads each row's current value from
 * PreferenceHelper every time the row is drawn, so the list never holds its own copy of the
 * settings. Row 0 shows the single-recording length in minutes, row 1 shows the storage limit as a
 * formatted size, and row 2 shows the recycle flag as an on/off label on a green or red
 * background. Row views are inflated once and then reused through a holder kept in the view tag.
 * getView returns null when the adapter was built with a null activity.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class HorizontalSettingAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Row titles indexed by position; their order must match the cases of the switch in getView.
     */
    private static final int[] recordItemNameIds = {
            R.string.car_drv_record_once_max_length,
            R.string.car_drv_record_max_storage,
            R.string.car_drv_recycle_record,
    };

    public HorizontalSettingAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at three to match recordItemNameIds and the three switch cases.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data objects, because getView reads their values straight from
        // preferences.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = null;
        HorizontalSettingHolder holder = null;
        // With no activity there is no inflater or resources, so nothing is built and the method
        // returns null.
        if (activity != null) {
            if (convertView != null) {
                // A recycled row already has the holder that was attached below, so no view
                // lookups are repeated.
                holder = (HorizontalSettingHolder) convertView.getTag();
            } else {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.car_drv_setting_horizontal_list_item, null);

                holder = new HorizontalSettingHolder();

                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.itemImage = (ImageView) convertView
                        .findViewById(R.id.item_image);
                holder.itemName = (TextView) convertView
                        .findViewById(R.id.item_name);
                holder.itemValue = (TextView) convertView
                        .findViewById(R.id.item_value);
                holder.itemStatus = (TextView) convertView
                        .findViewById(R.id.item_status);
                holder.leftMargin = convertView
                        .findViewById(R.id.left_margin);
                
                // The tag carries the holder so that a later call with this view as convertView
                // can take the branch above.
                convertView.setTag(holder);
            }

            // Guards the array index in case getCount and the title table ever differ in length.
            if (position < recordItemNameIds.length) {
                holder.itemName.setText(activity.getResources().getString(
                        recordItemNameIds[position]));
            }

            // load value
            switch (position) {
                case 0:
                    // Defaults to 1 when the key was never written; a stored 3 renders as "3"
                    // followed by the minute string.
                    int onceMaxLength = PreferenceHelper.getInstance(activity)
                            .getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
                    holder.itemValue.setText(onceMaxLength
                            + activity.getApplicationContext().getString(
                                    R.string.car_drv_minite));
                    // Every case sets the visibility of all four views, because a recycled view
                    // may come from a row with a different layout state; only row 0 shows the left
                    // margin.
                    holder.itemValue.setVisibility(View.VISIBLE);
                    holder.itemStatus.setVisibility(View.INVISIBLE);
                    holder.itemImage.setVisibility(View.INVISIBLE);
                    holder.leftMargin.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    int maxStorage = PreferenceHelper.getInstance(activity).getInt(
                            "CAR_DRV_RECORD_MAX_STORAGE", 200);
                    // The stored value counts megabytes, and multiplying by the long 1048576L
                    // turns it into bytes without int overflow; the default 200 becomes 209715200
                    // bytes.
                    holder.itemValue.setText(StorageUtil.formatSize(maxStorage * 1048576L));
                    holder.itemValue.setVisibility(View.VISIBLE);
                    holder.itemStatus.setVisibility(View.INVISIBLE);
                    holder.itemImage.setVisibility(View.INVISIBLE);
                    holder.leftMargin.setVisibility(View.GONE);
                    break;

                case 2:
                    // Defaults to true, so a fresh install shows the "on" label with the green
                    // background.
                    boolean recycleRecord = PreferenceHelper.getInstance(activity).getBoolean(
                            "CAR_DRV_RECYCLE_RECORD", true);
                    holder.itemValue.setVisibility(View.INVISIBLE);
                    holder.itemStatus.setVisibility(View.VISIBLE);
                    holder.itemImage.setVisibility(View.VISIBLE);
                    holder.itemStatus
                            .setText(recycleRecord ? R.string.car_drv_recycle_record_on
                                    : R.string.car_drv_recycle_record_off);
                    holder.itemStatus
                            .setBackgroundResource(recycleRecord ? R.drawable.nsdk_drawable_bg_green_ellipse
                                    : R.drawable.bg_red_ellipse);
                    holder.leftMargin.setVisibility(View.GONE);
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
     * Caches the row's child views so that binding does no lookups by id.
     */
    private class HorizontalSettingHolder {
        public RelativeLayout itemLayout;
        public TextView itemName;
        public ImageView itemImage;
        public TextView itemValue;
        public TextView itemStatus;
        public View leftMargin;
    }
}
