/*
 * Shows a list of storage volumes for the user to confirm a choice; each volume is a map with
 * "label", "volume" and "check" entries. The constructor counts the entries whose "check" is true
 * to pick the hint text, then hands a copy of the list to SdcardAdapter. While drawing rows, the
 * adapter reads checkedCount from the dialog. Below two, it draws each checkbox image from "check"
 * and records a checked row through setCheckedPosition, so the position is known only after rows
 * are drawn. The back key and outside touches cannot cancel the dialog, and the OK button only
 * notifies the confirm listener.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 双SD卡选择框
 */
public class SdcardSelectionDialog extends Dialog {
    private TextView titleBar;
    private TextView titleDetail;
    private ListView listView;
    private TextView okButton;

    private OnConfirmListener confirmListener;
    /**
     * Number of entries with "check" true, counted in the constructor; resetCheckedCount sets it
     * to zero so that later row drawing applies checkbox images and records positions.
     */
    private int checkedCount = 0;
    /**
     * Stays -1 until a row with "check" true is drawn while checkedCount is below two, or until
     * setCheckedPosition is called directly.
     */
    private int checkedPosition = -1;

    public SdcardSelectionDialog(Activity activity, ArrayList<HashMap<String, Object>> mDataList) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.sdcard_selection_layout);
        titleBar = (TextView) this.findViewById(R.id.title_bar);
        titleDetail = (TextView) this.findViewById(R.id.title_detail);
        listView = (ListView) this.findViewById(R.id.listView1);
        Resources resources = JarUtils.getResources();
        listView.setSelector(resources.getDrawable(com.baidu.navisdk.R.drawable.bnav_common_bg_pressed_mask_selector));
        okButton = (TextView) this.findViewById(R.id.ok_btn);
        // The dialog stays open after confirming; the listener has to dismiss it if needed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        // Keeps the label of the last checked entry, which matters only when exactly one entry is
        // checked.
        String sdcard = null;
        for (int i = 0; i < mDataList.size(); i++) {
            Boolean check = (Boolean) mDataList.get(i).get("check");
            if (check) {
                sdcard = (String) mDataList.get(i).get("label");
                checkedCount++;
            }
        }

        // Counts of 0, 1 and 2 pick different hint strings; with three or more checked entries,
        // titleDetail is not set here.
        if (checkedCount == 0) {
            titleDetail.setText(R.string.muti_sdcard_choose_alert);
        } else if (checkedCount == 2) {
            titleDetail.setText(R.string.muti_sdcard_choose_alert_sdcard0_1);
        } else if (checkedCount == 1) {
            // With one checked entry, the hint depends on whether its label equals this fixed
            // literal; the same literal picks the row icon in getView.
            if ("手机内存卡".equals(sdcard)) {
                titleDetail.setText(R.string.muti_sdcard_choose_alert_sdcard0);
            } else {
                titleDetail.setText(R.string.muti_sdcard_choose_alert_sdcard1);
            }
        }

        SdcardAdapter listAdapter = new SdcardAdapter(mDataList);
        listView.setAdapter(listAdapter);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    public SdcardSelectionDialog setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ListView getListView() {
        return listView;
    }

    public void resetCheckedCount() {
        checkedCount = 0;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    /**
     * Holds the same map objects as the caller's list in a new list. A change inside a map shows
     * after a redraw, but adding or removing entries in the caller's list does not.
     */
    public class SdcardAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

        public SdcardAdapter(ArrayList<HashMap<String, Object>> mDataList) {
            for (int i = 0; i < mDataList.size(); i++) {
                items.add(mDataList.get(i));
            }
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0) {
                return items.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on each call. The CheckBox itself is always unchecked, and the
         * checked look comes only from its button drawable. For example, with one checked entry at
         * position 1, drawing row 1 gives it the checked image and sets checkedPosition to 1. With
         * two checked and no reset, no image is set and checkedPosition is unchanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.sdcard_selection_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_storage);
            TextView labelText = (TextView) view.findViewById(R.id.TextView01);
            TextView volumeText = (TextView) view.findViewById(R.id.TextView02);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox1);
            checkBox.setChecked(false);

            if (items != null && position >= 0 && position < items.size()) {
                String sdcard = (String) items.get(position).get("label");
                labelText.setText(sdcard);
                volumeText.setText((String) items.get(position).get("volume"));
                Boolean check = (Boolean) items.get(position).get("check");
                if (checkedCount < 2) {
                    checkBox.setButtonDrawable(check ? R.drawable.bnav_common_check_box_checked
                            : R.drawable.bnav_common_check_box_unchecked);
                }

                if (checkedCount < 2 && check) {
                    setCheckedPosition(position);
                }

                // Rows whose label differs from this literal get the second storage icon.
                if ("手机内存卡".equals(sdcard)) {
                    imageView.setImageResource(R.drawable.bnav_sdcard_choose_sdcard0);
                } else {
                    imageView.setImageResource(R.drawable.bnav_sdcard_choose_sdcard1);
                }
            }
            return view;
        }
    }

    /**
     * Called on each OK button click; no selection is passed in.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

}
