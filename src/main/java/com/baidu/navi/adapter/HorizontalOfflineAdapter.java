package com.baidu.navi.adapter;

import android.app.Activity;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

/**
 * The landscape offline data list: every province in one sideways list, those still to download
 * first and the downloaded ones after them.
 */
public class HorizontalOfflineAdapter extends BaseOfflineAdapter {

    public HorizontalOfflineAdapter(Activity activity, OfflineDataListener listener) {
        super(activity, listener);
        refreshData();
    }

    @Override
    public void refreshData() {
        models = BNOfflineDataManager.getInstance().getUndowloadList();
        models.addAll(BNOfflineDataManager.getInstance().getDownloadedList());
    }

    @Override
    protected int getRowLayout() {
        return R.layout.offline_data_horizontal_item;
    }
}
