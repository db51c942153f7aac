package com.baidu.navi.adapter;

import android.app.Activity;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

/**
 * The portrait offline data list. It shows one of two tabs: the provinces not yet downloaded
 * (the default) or the downloaded ones.
 */
public class VerticalOfflineAdapter extends BaseOfflineAdapter {

    private boolean undownload = true;

    public VerticalOfflineAdapter(Activity activity, OfflineDataListener listener) {
        super(activity, listener);
        refreshData();
    }

    /** true shows the not-downloaded tab, false the downloaded tab; refreshData applies it. */
    public void setUndownloadFilter(boolean undownload) {
        this.undownload = undownload;
    }

    public boolean isUndownload() {
        return undownload;
    }

    @Override
    public void refreshData() {
        models = undownload ? BNOfflineDataManager.getInstance().getUndowloadList()
                : BNOfflineDataManager.getInstance().getDownloadedList();
    }

    @Override
    protected int getRowLayout() {
        return R.layout.offline_data_vertical_item;
    }
}
