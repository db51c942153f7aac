/*
 * Shows a list dialog whose rows come from the fav_long_press_array string resource and reports a
 * tap on the first or second row to an OnLongPressActionListener. The constructor loads the
 * strings and wraps them in ItemAdapter for display, then installs the click handler. ItemAdapter
 * gives rows 0 to 2 a top, middle and last background. Both callbacks receive selectedPosition,
 * while the tapped row index only chooses which callback runs.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * 足迹长按对话框
 * 
 */
public class FavLongPressDialog extends BaseListDialog {

    private Activity activity;

    private String[] itemNames;

    private OnLongPressActionListener listener;

    /**
     * Value handed to both listener callbacks; the tapped row index itself never reaches the
     * listener.
     */
    private int selectedPosition;

    public FavLongPressDialog(Activity activity, OnLongPressActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        itemNames = this.activity.getResources().getStringArray(R.array.fav_long_press_array);

        ItemAdapter listAdapter = new ItemAdapter(itemNames);
        setListAdapter(listAdapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 maps to onFirstAction and row 1 to onSecondAction. Any other row, or a
                // null listener, fires nothing, yet the dialog is still dismissed below.
                if (FavLongPressDialog.this.listener != null) {
                    switch (position) {
                        case 0:
                            FavLongPressDialog.this.listener
                                    .onFirstAction(FavLongPressDialog.this.selectedPosition);
                            break;
                        case 1:
                            FavLongPressDialog.this.listener
                                    .onSecondAction(FavLongPressDialog.this.selectedPosition);
                            break;
                        default:
                            break;
                    }
                }
                FavLongPressDialog.this.dismiss();
            }
        });
    }

    /**
     * Adapter for the long-press menu items
     * 
     */
    private class ItemAdapter extends BaseAdapter {
        private String[] items;

        public ItemAdapter(String[] dataList) {
            this.items = dataList;
        }

        @Override
        public int getCount() {
            // A null array and an empty array both yield 0 rows, so the list shows nothing instead
            // of failing.
            return (items != null && items.length > 0) ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return (items != null ? items[position] : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            TextView textView;
            // Holder pattern: a freshly inflated row stores its TextView as its tag, and a
            // recycled row reads it back, so reuse skips findViewById.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.user_center_list_dialog_item, null);
                textView = (TextView) view.findViewById(R.id.text_view);
                view.setTag(textView);
            } else {
                textView = (TextView) view.getTag();
            }

            textView.setText(items[position]);

            // Row style depends on position. Rows 0 and 1 use the highlight color with the top and
            // middle backgrounds, and row 2 uses the SDK title color with its own background. Rows
            // past 2 get no style set here.
            switch (position) {
                case 0:
                    textView.setTextColor(ResourceUtils.getColor(R.color.navi_dialog_high_light));
                    textView.setBackgroundDrawable(BNStyleManager
                            .getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_common_dialog_top));
                    break;
                case 1:
                    textView.setTextColor(ResourceUtils.getColor(R.color.navi_dialog_high_light));
                    textView.setBackgroundDrawable(BNStyleManager
                            .getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_middle));
                    break;
                case 2:
                    textView.setTextColor(BNStyleManager.getColor(com.baidu.navisdk.R.color.nsdk_string_rg_comment_dialog_title));
                    textView.setBackgroundDrawable(BNStyleManager
                            .getDrawable(com.baidu.navisdk.R.drawable.nsdk_common_dialog_chang));
                    break;
                default:
                    break;
            }

            return view;
        }

    }

    /**
     * long press action listener
     * 
     */
    public interface OnLongPressActionListener {
        /**
         * onFirstAction answers row 0 and onSecondAction answers row 1. Both receive the dialog's
         * selectedPosition, and each call is followed by dismissal.
         */
        void onFirstAction(int position);

        void onSecondAction(int position);
    }
}
