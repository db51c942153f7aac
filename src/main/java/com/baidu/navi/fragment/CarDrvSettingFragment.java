/*
 * Runs the car-recording settings screen. In portrait it shows a pull-to-refresh list backed by
 * VerticalSettingAdapter; in any other orientation it shows a horizontal list backed by
 * HorizontalSettingAdapter, and each adapter is built the first time its layout is needed. Row
 * clicks open list dialogs for the longest single recording in minutes and the storage limit in
 * megabytes, and the third horizontal row flips the recycle flag. Picked values are written to
 * PreferenceHelper under the CAR_DRV_* keys, then both adapters are notified so their rows redraw.
 * onCreateContentView must run initViews before updateLayout, and initOptionData before any dialog
 * opens, because the fill methods read the label arrays.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.navi.R;
import com.baidu.navi.adapter.HorizontalSettingAdapter;
import com.baidu.navi.adapter.VerticalSettingAdapter;
import com.baidu.navi.logic.news.report.ReportConstants;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navi.view.BaseListDialog;
import com.baidu.navi.view.CommonDialog;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarDrvSettingFragment extends ContentFragment {

    private ViewGroup containerView = null;
    private HorizontalListView horizontalList = null;
    private PullToRefreshListView verticalList = null;
    private HorizontalSettingAdapter horizontalAdapter = null;
    private VerticalSettingAdapter verticalAdapter = null;
    private ListView listView = null;
    private CommonTitleBar titleBar = null;
    /**
     * Orientation last applied by updateLayout; onUpdateStyle reuses it so a theme change rebuilds
     * the same layout.
     */
    private int orientation = 0;

    /**
     * Rows behind the time dialog's SimpleAdapter; fillTimeOptions refills this same list, so
     * notifyDataSetChanged on that adapter shows the new check marks.
     */
    private ArrayList<Map<String, Object>> timeItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter timeAdapter = null;
    private BaseListDialog timeDialog;
    /**
     * Built once in initOptionData with one label per ReportConstants.typeValues entry, in the
     * same order, so a dialog position also indexes typeValues.
     */
    private String[] timeLabels = null;
    /**
     * Minutes picked in the open time dialog; 0 means nothing is picked, which the > 0 checks rely
     * on, and it is set back to 0 after a save.
     */
    private int selectedTime = 0;

    private ArrayList<Map<String, Object>> storageItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter storageAdapter = null;
    private BaseListDialog storageDialog;
    /**
     * Holds one label per ReportConstants.sizeValues entry plus a last label with the free SD card
     * space, which is not a selectable limit.
     */
    private String[] storageLabels = null;
    /**
     * Megabyte limit picked in the open storage dialog, with 0 meaning none; it is compared
     * against the recording folder size before saving.
     */
    private int selectedStorage = 0;
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        orientation = getResources().getConfiguration().orientation;
        // The order matters: initViews assigns the list and title views that updateLayout and
        // onUpdateStyle dereference, and initOptionData must fill the label arrays before a dialog
        // can be shown.
        initViews(containerView, inflater);
        updateLayout(orientation);
        initOptionData();

        return containerView;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        updateLayout(orientation);
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // updateLayout reapplies the stored orientation and refreshes the adapters. The background
        // color is then set on the vertical list even while it is hidden, so the color is already
        // right when portrait shows it.
        updateLayout(orientation);
        if (!isDay) {
            verticalList.setBackgroundColor(ResourceUtils.getColor(R.color.default_circle_indicator_stroke_color));
        } else {
            verticalList.setBackgroundColor(ResourceUtils.getColor(R.color.quick_route_background));
        }
        titleBar.updateStyle();
    }

    private void initViews(ViewGroup containerView, LayoutInflater inflater) {
        // Inflated with no parent; this root becomes the fragment's content view, and all later
        // view lookups go through it.
        this.containerView = (ViewGroup) inflater.inflate(R.layout.frag_car_drv_setting, null);
        verticalList = (PullToRefreshListView) this.containerView.findViewById(R.id.vertical_list_view);
        listView = verticalList.getRefreshableView();
        horizontalList = (HorizontalListView) this.containerView.findViewById(R.id.horiontal_list_view);
        titleBar = (CommonTitleBar) this.containerView.findViewById(R.id.title_bar);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation passes no bundle to the previous screen.
                CarDrvSettingFragment.mNaviFragmentManager.back((Bundle) null);
            }
        });
    }

    private void updateLayout(int orientation) {
        // Before the fragment has an activity nothing happens, not even the orientation field
        // update, so adapters are never built without a context.
        if (mActivity != null) {
            // Only ORIENTATION_PORTRAIT selects the vertical list; landscape and undefined both
            // fall through to the horizontal one.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (verticalAdapter == null) {
                    verticalAdapter = new VerticalSettingAdapter(mActivity);
                }
                verticalList.setVisibility(View.VISIBLE);
                horizontalList.setVisibility(View.GONE);
                verticalList.setAdapter(verticalAdapter);
            } else {
                if (horizontalAdapter == null) {
                    horizontalAdapter = new HorizontalSettingAdapter(mActivity);
                }
                horizontalList.setVisibility(View.VISIBLE);
                verticalList.setVisibility(View.GONE);
                horizontalList.setAdapter(horizontalAdapter);
            }

            this.orientation = orientation;

            // Every adapter built so far is notified, including the one whose list is currently
            // hidden.
            if (horizontalAdapter != null) {
                horizontalAdapter.notifyDataSetChanged();
            }
            if (verticalAdapter != null) {
                verticalAdapter.notifyDataSetChanged();
            }
            // Listeners are set again on each layout pass, and each call replaces the previous
            // listener on both lists.
            bindItemClicks();
        }
    }

    private void bindItemClicks() {
        if (verticalList != null) {
            verticalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The vertical list chooses by item id 0 or 1, so which row opens which dialog
                    // follows the ids VerticalSettingAdapter returns; it has no recycle branch.
                    if (id == 0L) {
                        showTimeDialog();
                    } else if (id == 1L) {
                        showStorageDialog();
                    }
                }
            });
        }
        if (horizontalList != null) {
            horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The horizontal list chooses by position: 0 opens the time dialog, 1 opens
                    // the storage dialog, and 2 toggles recycling in place without a dialog.
                    if (position == 0) {
                        showTimeDialog();
                    } else if (position == 1) {
                        showStorageDialog();
                    } else if (position == 2) {
                        // An unset flag reads as true, so the first tap stores false.
                        boolean isRecycle = PreferenceHelper.getInstance(
                                mActivity).getBoolean(
                                        "CAR_DRV_RECYCLE_RECORD", true);
                        PreferenceHelper.getInstance(mActivity).putBoolean(
                                "CAR_DRV_RECYCLE_RECORD", !isRecycle);
                        // Only the horizontal adapter is refreshed, since this toggle can only be
                        // reached from the horizontal list.
                        if (horizontalAdapter != null) {
                            horizontalAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    private void initOptionData() {
        // 时间选项
        timeLabels = new String[ReportConstants.typeValues.length];
        int i;
        // Each label is the number followed by the minute string; if an entry were 10, the label
        // would be 10 plus that string, the same text fillTimeOptions builds for a saved 10.
        for (i = 0; i < ReportConstants.typeValues.length; ++i) {
            timeLabels[i] = ReportConstants.typeValues[i] + ResourceUtils.getString(R.string.car_drv_minite);
        }
        // 容量选项
        storageLabels = new String[ReportConstants.sizeValues.length + 1];
        for (i = 0; i < ReportConstants.sizeValues.length; ++i) {
            // Megabytes become bytes with long arithmetic: 200 gives 209,715,200, and from 2048
            // upward an int product would overflow.
            storageLabels[i] = StorageUtil.formatSize(ReportConstants.sizeValues[i] * 1024L * 1024L);
        }
        // Free space is measured only once here, so the last label keeps that figure even if
        // dialogs are reopened later.
        storageLabels[ReportConstants.sizeValues.length] = ResourceUtils.getString(R.string.car_drv_sd_remain)
                + StorageUtil.formatSize(StorageUtil.getSdcardFreeSize());
    }

    private void showTimeDialog() {
        // An unset preference reads as 1 minute, which becomes the checked row if 1 is among
        // typeValues.
        int value = PreferenceHelper.getInstance(mActivity)
                .getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
        fillTimeOptions(value);
        // A new adapter and dialog are made on every open, both over the shared timeItems list.
        timeAdapter = new SimpleAdapter(mContext, timeItems,
                R.layout.tv_iv_list_item,
                new String[] {"KEY_ITEM_TEXT", "KEY_ITEM_IMAGE"}, new int[] {
                        R.id.text_view, R.id.image_view
                });
        timeDialog = new BaseListDialog(mActivity)
                .setListAdapter(timeAdapter)
                .setTitleText(R.string.car_drv_record_once_max_length)
                .setConfirmButtonText(R.string.alert_confirm)
                .setConfirmButtonListener(
                        new CommonDialog.ButtonClickListener() {

                            @Override
                            public void onClick() {
                                // Confirm only saves once a row has set selectedTime above 0; with
                                // nothing picked it does nothing and leaves the dialog open.
                                if (selectedTime > 0) {
                                    PreferenceHelper.getInstance(mActivity).putInt(
                                            "CAR_DRV_RECORD_ONCE_MAX_LENGTH", selectedTime);
                                    if (horizontalAdapter != null) {
                                        horizontalAdapter.notifyDataSetChanged();
                                    }
                                    if (verticalAdapter != null) {
                                        verticalAdapter.notifyDataSetChanged();
                                    }
                                    selectedTime = 0;
                                    // Cancelling and dropping the reference means the next open
                                    // builds a fresh dialog instead of reusing this one.
                                    if (timeDialog != null && timeDialog.isShowing()) {
                                        timeDialog.cancel();
                                        timeDialog = null;
                                    }
                                }
                            }
                        }).setCancelButtonText(R.string.alert_cancel)
                .setCancelButtonListener(new CommonDialog.ButtonClickListener() {

                            @Override
                            public void onClick() {

                            }
                        }).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                                // Positions outside typeValues are ignored, leaving selectedTime
                                // as it was.
                                if (position >= 0
                                        && position < ReportConstants.typeValues.length) {
                                    selectedTime = ReportConstants.typeValues[position];
                                    fillTimeOptions(selectedTime);
                                    timeAdapter.notifyDataSetChanged();
                                }
                                // A tap that set a value saves and closes at once, following the
                                // same steps as confirm.
                                if (selectedTime > 0) {
                                    PreferenceHelper.getInstance(mActivity).putInt(
                                            "CAR_DRV_RECORD_ONCE_MAX_LENGTH", selectedTime);
                                    if (horizontalAdapter != null) {
                                        horizontalAdapter.notifyDataSetChanged();
                                    }
                                    if (verticalAdapter != null) {
                                        verticalAdapter.notifyDataSetChanged();
                                    }
                                    selectedTime = 0;
                                    if (timeDialog != null && timeDialog.isShowing()) {
                                        timeDialog.cancel();
                                        timeDialog = null;
                                    }
                                }
                            }

                        });
        if (timeDialog != null && !timeDialog.isShowing()) {
            timeDialog.show();
        }
    }

    /**
     * Checks the row whose text equals the saved value plus the minute string. For example, a
     * saved 5 matches the label built from a typeValues entry 5, and a value not in typeValues
     * leaves every row unchecked.
     */
    private void fillTimeOptions(int value) {
        timeItems.clear();
        String setValue = value + ResourceUtils.getString(R.string.car_drv_minite);
        int i;
        Map<String, Object> item;
        for (i = 0; i < timeLabels.length; ++i) {
            item = new HashMap<String, Object>();
            item.put("KEY_ITEM_TEXT", timeLabels[i]);
            if (setValue.contentEquals(timeLabels[i])) {
                item.put("KEY_ITEM_IMAGE",
                        com.baidu.navi.R.drawable.bnav_user_center_check_box_checked);
            } else {
                item.put("KEY_ITEM_IMAGE",
                        com.baidu.navi.R.drawable.bnav_user_center_check_box_unchecked);
            }
            timeItems.add(item);
        }
    }

    private void showStorageDialog() {
        // A new dialog starts with nothing chosen, however the one before was closed.
        selectedStorage = 0;
        // An unset limit reads as 200 MB.
        int value = PreferenceHelper.getInstance(mActivity)
                .getInt("CAR_DRV_RECORD_MAX_STORAGE", 200);
        fillStorageOptions(value);
        storageAdapter = new SimpleAdapter(mContext, storageItems,
                R.layout.tv_iv_list_item, new String[] {
                        "KEY_ITEM_TEXT", "KEY_ITEM_IMAGE"
                }, new int[] {
                        R.id.text_view, R.id.image_view
                });
        storageDialog = new BaseListDialog(mActivity)
                .setListAdapter(storageAdapter)
                .setTitleText(R.string.car_drv_record_max_storage)
                .setConfirmButtonText(R.string.alert_confirm)
                .setConfirmButtonListener(
                        new CommonDialog.ButtonClickListener() {

                            @Override
                            public void onClick() {
                                // Recording folder size under the SD card path, cut to whole
                                // megabytes by two integer divisions; for example, 314,572,800
                                // becomes 300.
                                int fileSize = (int) (StorageUtil
                                        .getFolderSize(SysOSAPI.getInstance()
                                                .GetSDCardPath() + "/cardrv/") / 1024 / 1024);

                                if (selectedStorage > 0) {
                                    // A limit below what is already recorded is refused with a
                                    // toast whose text depends on the recycle flag; nothing is
                                    // saved and the dialog stays open. For example, picking 200
                                    // with 300 in the folder is refused, while 300 or more is
                                    // saved.
                                    if (selectedStorage < fileSize) {
                                        boolean isRecycle = PreferenceHelper
                                                .getInstance(mActivity)
                                                .getBoolean(
                                                        "CAR_DRV_RECYCLE_RECORD",
                                                        true);
                                        if (isRecycle) {
                                            TipTool.onCreateToastDialog(mActivity,
                                                    R.string.car_drv_set_storage_recycle_set_less_set);
                                        } else {
                                            TipTool.onCreateToastDialog(mActivity,
                                                    R.string.car_drv_set_storage_recycle_not_set_less_set);
                                        }
                                    } else {
                                        // A limit equal to or above the folder size is stored,
                                        // followed by the same refresh and close steps as the time
                                        // dialog.
                                        PreferenceHelper.getInstance(mActivity).putInt(
                                                "CAR_DRV_RECORD_MAX_STORAGE", selectedStorage);
                                        if (horizontalAdapter != null) {
                                            horizontalAdapter.notifyDataSetChanged();
                                        }
                                        if (verticalAdapter != null) {
                                            verticalAdapter.notifyDataSetChanged();
                                        }
                                        selectedStorage = 0;
                                        if (storageDialog != null && storageDialog.isShowing()) {
                                            storageDialog.cancel();
                                            storageDialog = null;
                                        }
                                    }
                                }
                            }
                        }).setCancelButtonText(R.string.alert_cancel)
                .setCancelButtonListener(new CommonDialog.ButtonClickListener() {

                    @Override
                    public void onClick() {

                    }
                }).setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                        // The last row is the free-space line and lies outside sizeValues, so
                        // tapping it leaves selectedStorage as it was; right after opening that
                        // value is 0, so the tap does nothing.
                        if (position >= 0
                                && position < ReportConstants.sizeValues.length) {
                            selectedStorage = ReportConstants.sizeValues[position];
                            fillStorageOptions(selectedStorage);
                            storageAdapter.notifyDataSetChanged();
                        }
                        // The folder is measured again on each tap, so the check uses its size at
                        // that moment.
                        int fileSize = (int) (StorageUtil
                                .getFolderSize(SysOSAPI.getInstance()
                                        .GetSDCardPath() + "/cardrv/") / 1024 / 1024);

                        if (selectedStorage > 0) {
                            if (selectedStorage < fileSize) {
                                boolean isRecycle = PreferenceHelper
                                        .getInstance(mActivity)
                                        .getBoolean(
                                                "CAR_DRV_RECYCLE_RECORD",
                                                true);
                                if (isRecycle) {
                                    TipTool.onCreateToastDialog(mActivity,
                                            R.string.car_drv_set_storage_recycle_set_less_set);
                                } else {
                                    TipTool.onCreateToastDialog(mActivity,
                                            R.string.car_drv_set_storage_recycle_not_set_less_set);
                                }
                            } else {
                                PreferenceHelper.getInstance(mActivity).putInt(
                                        "CAR_DRV_RECORD_MAX_STORAGE", selectedStorage);
                                if (horizontalAdapter != null) {
                                    horizontalAdapter.notifyDataSetChanged();
                                }
                                if (verticalAdapter != null) {
                                    verticalAdapter.notifyDataSetChanged();
                                }
                                selectedStorage = 0;
                                if (storageDialog != null && storageDialog.isShowing()) {
                                    storageDialog.cancel();
                                    storageDialog = null;
                                }
                            }
                        }
                    }

                });
        if (storageDialog != null && !storageDialog.isShowing()) {
            storageDialog.show();
        }
    }

    /**
     * Formats the saved megabytes the same way the labels were built and checks the row with equal
     * text; for example, 200 is formatted from 209,715,200 bytes and matches the label made from a
     * sizeValues entry 200.
     */
    private void fillStorageOptions(int value) {
        storageItems.clear();
        String setValue = StorageUtil.formatSize(value * 1024L * 1024L);
        int i;
        Map<String, Object> item;
        for (i = 0; i < storageLabels.length; ++i) {
            item = new HashMap<String, Object>();
            item.put("KEY_ITEM_TEXT", storageLabels[i]);
            if (setValue.contentEquals(storageLabels[i])) {
                item.put("KEY_ITEM_IMAGE",
                        com.baidu.navi.R.drawable.bnav_user_center_check_box_checked);
            } else {
                item.put("KEY_ITEM_IMAGE",
                        com.baidu.navi.R.drawable.bnav_user_center_check_box_unchecked);
            }
            // 最后一项是剩余空间提示，不显示勾选框
            if (i == storageLabels.length - 1) {
                item.put("KEY_ITEM_IMAGE", null);
            }
            storageItems.add(item);
        }
    }
}
