/*
 * Lists TimedRecord videos as rows that show a thumbnail, a length and a creation time. The
 * orientation picks both the row layout and the thumbnail size; each holder remembers the
 * orientation it was inflated for, so rows from the other orientation are rebuilt rather than
 * reused. The thumbnail comes from ThumbnailLoader: a bitmap returned right away is shown at once,
 * and the callback sets the bitmap on the image view it receives. setVideos and setOrientation
 * both end in notifyDataSetChanged, which redraws the list.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class VideoListAdapter extends BaseAdapter {
    /**
     * The adapter's own list; setVideos replaces its contents with copied elements.
     */
    private ArrayList<TimedRecord> videos = new ArrayList<TimedRecord>();
    private Activity activity;
    private int orientation;
    /**
     * Stays 0 until setOrientation runs, and the constructor does not call it, so sizes are first
     * computed by setVideos or setOrientation.
     */
    private int thumbnailWidth = 0;
    private int thumbnailHeight = 0;
    private ThumbnailLoader thumbnailLoader = null;

    public VideoListAdapter(Activity activity, int orientation) {
        this.activity = activity;
        this.orientation = orientation;

        thumbnailLoader = new ThumbnailLoader(activity);
    }

    public void setVideos(ArrayList<TimedRecord> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        // Recomputes the thumbnail sizes and notifies the list, which also makes the new data
        // appear.
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Any value other than portrait, including undefined, uses the landscape layout and size.
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            thumbnailWidth = ScreenUtil.getInstance().dip2px(370);
            thumbnailHeight = ScreenUtil.getInstance().dip2px(125);
        } else {
            thumbnailWidth = ScreenUtil.getInstance().dip2px(247);
            thumbnailHeight = ScreenUtil.getInstance().dip2px(157);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item objects; callers get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = null;
        TimedRecord videoInfo = null;
        
        // A position past the list leaves videoInfo null, so the method returns null.
        if (position < videos.size()) {
            videoInfo = videos.get(position);
        }
        
        if (activity != null && videoInfo != null) {
            VideoViewHolder holder = null;
            // Reuses a view only if its holder was inflated for the current orientation; the cast
            // assumes every convertView came from this adapter.
            if (convertView != null
                    && ((VideoViewHolder) convertView.getTag()).orientation == orientation) {
                holder = (VideoViewHolder) convertView.getTag();
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.car_drv_vertical_list_item, null);
                } else {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.car_drv_horizontal_list_item, null);
                }

                holder = new VideoViewHolder();
                holder.orientation = orientation;
                holder.thumbnailView = (ImageView) convertView
                        .findViewById(R.id.brief_imageview);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.time_textview);
                holder.lengthView = (TextView) convertView
                        .findViewById(R.id.length_textview);

                convertView.setTag(holder);
            }
            
            try {
                // A non-null return is the thumbnail to show now; otherwise the image view keeps
                // its current bitmap until the callback sets one.
                Bitmap bitmap = thumbnailLoader.loadThumbnail(holder.thumbnailView,
                                videoInfo.title, thumbnailWidth,
                                thumbnailHeight, new ThumbnailLoader.ImageCallback() {
                                    @Override
                                    public void onImageLoaded(ImageView iv, Bitmap bitmap) {
                                        iv.setImageBitmap(bitmap);
                                    }
                                });

                if (bitmap != null) {
                    holder.thumbnailView.setImageBitmap(bitmap);
                } 

                // Replaces the layout params with new RelativeLayout params of the computed size,
                // which carry none of the rules from the layout file.
                holder.thumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));

                // load video length
                String length = null;
                // The length is taken from priority; zero or a negative value shows the
                // unknown-length string instead.
                if (videoInfo.priority > 0) {
                    length = StorageUtil.formatDuration(videoInfo.priority);
                } else {
                    length = activity.getApplicationContext().getString(
                            R.string.car_drv_unknown_length);
                }
                holder.lengthView.setText(length);

                // load video create time
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm", Locale.getDefault());
                String createDate = format.format(videoInfo.createDate);
                holder.timeView.setText(createDate);
            } catch (Exception e) {
                
            }
            
            // The row is returned even if the try block failed part-way, so some of its views may
            // still show values from their earlier use.
            listItem = convertView;
        }
        return listItem;
    }
    

    /**
     * Child views of one video row, plus the orientation the row was inflated for.
     */
    private class VideoViewHolder {
        public ImageView thumbnailView;
        public TextView timeView;
        public TextView lengthView;
        /**
         * Compared with the adapter's orientation to decide whether this row can be reused.
         */
        public int orientation;
    }
}
