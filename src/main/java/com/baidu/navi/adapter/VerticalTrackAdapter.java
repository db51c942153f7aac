/*
 * Fills in the two hooks of TrackListAdapter for the vertical track list. initItemView inflates or
 * reuses a row and keeps its holder in a field, and bindItem then fills that holder from the track
 * at the given position. The two methods share that field, so they only work together when the
 * base getView calls initItemView right before bindItem for the same row.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

public class VerticalTrackAdapter extends TrackListAdapter {
    /**
     * Points to the holder of the row most recently returned by initItemView, which is the row
     * bindItem fills next.
     */
    private TrackViewHolder holder;

    public VerticalTrackAdapter(Context context) {
        super(context);
    }

    @Override
    public View initItemView(View convertView) {
        // A view without a tag is treated like a missing one and a new row is inflated, so
        // applyTextColors always finds a holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (TrackViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(
                    R.layout.track_vertical_list_item_new, null);
            holder = new TrackViewHolder();
            holder.syncStatusView = (ImageView) convertView
                    .findViewById(R.id.sync_status);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.track_name);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.track_distance);
            holder.speedView = (TextView) convertView
                    .findViewById(R.id.track_speed);
            holder.durationView = (TextView) convertView
                    .findViewById(R.id.track_duration);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.track_time);
            holder.selectIconView = (ImageView) convertView
                    .findViewById(R.id.select_icon);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindItem(int position) {
        // Setting currentTrack here is what lets updateEditState below read this row's UUID and
        // date.
        currentTrack = (NaviTrajectory) getItem(position);

        // sync icon
        setSyncIcon(currentTrack.mHasSync, holder.syncStatusView);
        holder.nameView.setText(formatRoadName(currentTrack.mName));
        holder.distanceView.setText(formatDistance(currentTrack.mDistance));
        holder.speedView.setText(formatSpeed(currentTrack.mAverageSpeed));
        // The time view is filled by updateEditState, and only outside edit mode.
        holder.durationView.setText(formatDuration(currentTrack.mDuration));

        // 编辑状态
        updateEditState(holder.selectIconView, holder.timeView);
    }

}
