package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;

/**
 * Rows of the offline data page: one province each, with its size, its state and a button that
 * hands the province to the OfflineDataListener. The download requests go to the offline data
 * manager, which runs one download at a time and lines the others up behind it. Subclasses choose
 * which provinces the list holds and the row layout.
 */
public abstract class BaseOfflineAdapter extends BaseAdapter {

    protected final Activity activity;
    private final OfflineDataListener listener;
    protected ArrayList<OfflineDataInfo> models = new ArrayList<OfflineDataInfo>();
    private long totalDownloadSize;
    private long diskSpace;

    protected BaseOfflineAdapter(Activity activity, OfflineDataListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Reads the provinces of this list from the offline data manager again. */
    public abstract void refreshData();

    protected abstract int getRowLayout();

    /**
     * Downloads the province; withCommonData first asks for the country-wide data the province
     * data needs.
     */
    public void startDownload(OfflineDataInfo model, boolean withCommonData) {
        requestDownload(model, withCommonData);
    }

    /**
     * Lines the province up behind the download running now (the country-wide data when
     * afterCommonData is set, which is resumed if it was suspended).
     */
    public void queueDownload(OfflineDataInfo model, boolean afterCommonData) {
        requestDownload(model, afterCommonData);
    }

    private void requestDownload(OfflineDataInfo model, boolean withCommonData) {
        BNOfflineDataManager manager = BNOfflineDataManager.getInstance();
        if (withCommonData) {
            manager.downloadProvinceData(0);
        }
        manager.downloadProvinceData(model.mProvinceId);
        refreshData();
        notifyDataSetChanged();
    }

    /** Fetches the newer version of the province's data. */
    public void startUpdate(OfflineDataInfo model) {
        BNOfflineDataManager.getInstance().updateProvinceData(model.mProvinceId);
        refreshData();
        notifyDataSetChanged();
    }

    /** Sums the size of the downloaded data and reads the free storage; runs off the UI thread. */
    public void calculateSizes() {
        long total = 0;
        for (OfflineDataInfo info : BNOfflineDataManager.getInstance().getDownloadedList()) {
            total += info.mSize;
        }
        totalDownloadSize = total;
        diskSpace = StorageUtil.getSdcardFreeSize();
    }

    public long getTotalDownloadSize() {
        return totalDownloadSize;
    }

    public long getDiskSpace() {
        return diskSpace;
    }

    public OfflineDataInfo getModel(int index) {
        return index >= 0 && index < models.size() ? models.get(index) : null;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(getRowLayout(), null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_offline_name);
            holder.size = (TextView) convertView.findViewById(R.id.tv_offline_size);
            holder.status = (TextView) convertView.findViewById(R.id.tv_offline_status);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.pb_offline_progress);
            holder.operate = (TextView) convertView.findViewById(R.id.btn_offline_operate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OfflineDataInfo model = models.get(position);
        holder.name.setText(model.mName);
        holder.size.setText(StringUtils.ByteSizeToStringForLong(model.mSize));
        holder.status.setText(getStatusText(model));
        boolean running = model.mTaskStatus == 2 || model.mTaskStatus == 11;
        holder.progress.setVisibility(running ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(model.mProgress);
        holder.operate.setText(getOperateText(model));
        holder.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOfflineDataReceived(model);
                }
            }
        });
        return convertView;
    }

    private String getStatusText(OfflineDataInfo model) {
        switch (model.mTaskStatus) {
            case 1:
                return activity.getString(R.string.offline_status_undownload);
            case 2:
                return activity.getString(R.string.offline_status_downloading, model.mProgress);
            case 3:
            case 12:
                return activity.getString(R.string.offline_status_waiting);
            case 10:
                return activity.getString(R.string.offline_status_new_version);
            case 11:
                return activity.getString(R.string.offline_status_updating, model.mProgress);
            case 13:
                return activity.getString(R.string.offline_status_error);
            case 16:
                return activity.getString(R.string.offline_status_merging);
            default:
                // 4 and the other engine pause states.
                return activity.getString(model.mProgress >= 100 ? R.string.offline_status_downloaded
                        : R.string.offline_status_suspended);
        }
    }

    /** What the row button does for this state on the list the row is in. */
    protected String getOperateText(OfflineDataInfo model) {
        switch (model.mTaskStatus) {
            case 1:
                return activity.getString(R.string.offline_operate_download);
            case 2:
            case 3:
            case 11:
            case 12:
                return activity.getString(R.string.offline_operate_pause);
            case 10:
                return activity.getString(R.string.offline_operate_update);
            default:
                return activity.getString(model.mProgress >= 100 ? R.string.offline_operate_delete
                        : R.string.offline_operate_resume);
        }
    }

    private static class ViewHolder {
        TextView name;
        TextView size;
        TextView status;
        ProgressBar progress;
        TextView operate;
    }
}
