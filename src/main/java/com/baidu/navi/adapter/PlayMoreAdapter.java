/*
 * Lists the entries of a string-array resource as single text rows, building or reusing each row's
 * TextView through the view tag. The first row gets a fixed color literal and the second gets the
 * logout color resource; later rows keep whatever color their view already has.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.R;

public class PlayMoreAdapter extends BaseAdapter {
    private String[] playMoreItems;
    private Context context;

    public PlayMoreAdapter(Context context) {
        playMoreItems = context.getResources().getStringArray(
                R.array.car_drv_play_more_array);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns zero when the array is null or empty.
        return (playMoreItems != null && playMoreItems.length > 0) ? playMoreItems.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return playMoreItems != null ? playMoreItems[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = null;
        // For a position past the array the method returns null rather than a view.
        if (position < playMoreItems.length) {
            TextView textView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.user_center_list_dialog_item, null);
                textView = (TextView) convertView.findViewById(R.id.text_view);
                // The tag holds the TextView itself, because that is the only child the row
                // updates.
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(playMoreItems[position]);
            textView.setBackgroundResource(R.drawable.bnav_common_btn_white_selector);
            // Only positions 0 and 1 change the text color; other positions leave it untouched.
            switch (position) {
            case 0:
                textView.setTextColor(0xff4384f0);
                break;
            case 1:
                textView.setTextColor(context.getResources().getColor(
                        R.color.bnav_user_center_syn_logout));
                break;
            default:
                break;
            }
            listItem = convertView;
        }
        return listItem;
    }
}
