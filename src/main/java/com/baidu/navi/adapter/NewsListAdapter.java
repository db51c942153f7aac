/*
 * Shows a list of news items, each row with an optional picture, a title, a source, a formatted
 * publish time and an expiry notice. setNews replaces the data with a copy of the given list.
 * getView reuses or inflates a row, caches its views in a holder stored as the view's tag, then
 * binds the item at that position. The shared viewHolder field carries the row's views from
 * obtainItemView into bindNewsItem, so those two calls must run back to back for the same row.
 * Colors follow ContentFragmentManager.isMapMode() and the isDay flag given at construction.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.fragment.ContentFragmentManager;
import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.route.UserCenterMsgManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewsItem> newsList = new ArrayList<NewsItem>();
    /**
     * Holds the views of the row obtained most recently and is overwritten by every getView call.
     */
    NewsViewHolder viewHolder;
    private boolean isDay = false;
    /**
     * One density-independent pixel, converted to pixels once at construction.
     */
    private int dividerHeight;

    public NewsListAdapter(Context context, boolean Day) {
        inflater = LayoutInflater.from(context);
        isDay = Day;
        dividerHeight = ScreenUtil.getInstance().dip2px(1);
    }

    public void setNews(List<NewsItem> news) {
        // The list is copied, so later changes to the caller's list do not reach the adapter, and
        // a null argument throws NullPointerException. Observers are not notified here, so the
        // caller must call notifyDataSetChanged itself.
        this.newsList = new ArrayList<NewsItem>(news);
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setNews calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = obtainItemView(convertView, position);
        bindNewsItem(position);
        return view;
    }

    // 复用或创建每一项的视图，并缓存 ViewHolder
    private View obtainItemView(View convertView, int position) {
        // On first use the row is inflated and its views are looked up once. Recycled rows get the
        // same holder back from their tag.
        if (convertView == null) {
            viewHolder = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.frag_news_center_list_item, null);
            viewHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.news_item_layout);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.news_image);
            viewHolder.title = (TextView)convertView.findViewById(R.id.tv_news_title);
            viewHolder.source = (TextView)convertView.findViewById(R.id.tv_news_source);
            viewHolder.time = (TextView)convertView.findViewById(R.id.tv_news_time);
            viewHolder.validTipsLayout = (LinearLayout)convertView.findViewById(R.id.news_valid_tips_layout);
            viewHolder.validTips = (TextView)convertView.findViewById(R.id.tv_news_valid_tips);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsViewHolder)convertView.getTag();
        }

        return convertView;
    }

    private void bindNewsItem(int position) {
        // Leaves the row as it is when the position is past the end of the data or the item is
        // null.
        if (newsList == null || position >= newsList.size()) {
            return;
        }

        NewsItem newsInfo = newsList.get(position);
        if (newsInfo == null) {
            return;
        }

        // The picture is shown only when picLink is non-empty. Otherwise it is set to GONE, so the
        // text takes its space.
        if (!StringUtils.isEmpty(newsInfo.picLink)) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setBackgroundDrawable(UrlDrawable.getDrawable(newsInfo.picLink));
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
        viewHolder.title.setText(newsInfo.title);
        viewHolder.source.setText(newsInfo.fromTitle);
        String time = UserCenterMsgManager.getInstance().formatUpdateTime(newsList.get(position).publishTime);
        // An empty formatted time hides the time view rather than showing a blank.
        if (TextUtils.isEmpty(time)) {
            viewHolder.time.setVisibility(View.GONE);
        } else {
            viewHolder.time.setText(time);
            viewHolder.time.setVisibility(View.VISIBLE);
        }
        // The notice is reset to hidden on every bind, because a recycled row may have shown it
        // for an earlier item.
        viewHolder.validTipsLayout.setVisibility(View.GONE);

        // Items with uid "default" are judged by the clock: they are valid while the current time
        // is before stopTime and status is not 1. Example with stopTime 1000: at 999 with status 0
        // the title is normal; at 1000 the title is invalid and the notice shows; at 999 with
        // status 1 the title is invalid but the notice stays hidden.
        if ("default".equals(newsInfo.uid)) {
            // 静态数据，以时间为标准
            long curTime = System.currentTimeMillis() / 1000;
            // Milliseconds are divided by 1000, so stopTime is compared in seconds.
            if (curTime < newsInfo.stopTime && newsInfo.status != 1) {
                // 有效
                if (ContentFragmentManager.isMapMode()) {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_normal));
                } else {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_normal_carmode));
                }
            } else {
                // 失效
                if (curTime >= newsInfo.stopTime) {
                    viewHolder.validTipsLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.validTipsLayout.setVisibility(View.GONE);
                }
                if (ContentFragmentManager.isMapMode()) {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_invalid));
                } else {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_invalid_carmode));
                }
                // Gives the notice its mode-specific background and its text color.
                if (viewHolder.validTipsLayout != null) {
                    if (ContentFragmentManager.isMapMode()) {
                        viewHolder.validTipsLayout.setBackgroundColor(ResourceUtils.getColor(R.color.news_list_item_valid_tips_layout));
                    } else {
                        viewHolder.validTipsLayout.setBackgroundColor(ResourceUtils
                                .getColor(R.color.news_list_item_valid_tips_layout_carmode));
                    }
                    viewHolder.validTips.setTextColor(ResourceUtils.getColor(R.color.news_list_item_valid_tips));
                }
            }
        } else {
            // For other items only status decides: 0 gets the normal title color, and any other
            // value gets the invalid color.
            if (newsInfo.status == 0) {
                if (ContentFragmentManager.isMapMode()) {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_normal));
                } else {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_normal_carmode));
                }
            } else {
                if (ContentFragmentManager.isMapMode()) {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_invalid));
                } else {
                    viewHolder.title.setTextColor(ResourceUtils.getColor(R.color.news_list_item_title_invalid_carmode));
                }
            }
        }
        
        if (ContentFragmentManager.isMapMode()) {
            viewHolder.source.setTextColor(ResourceUtils.getColor(R.color.news_list_item_source_time_normal));
            viewHolder.time.setTextColor(ResourceUtils.getColor(R.color.news_list_item_source_time_normal));
        } else {
            viewHolder.source.setTextColor(ResourceUtils.getColor(R.color.news_list_item_source_time_normal_carmode));
            viewHolder.time.setTextColor(ResourceUtils.getColor(R.color.news_list_item_source_time_normal_carmode));
        }

        // The divider is visible in both cases; isDay only changes its color.
        if (isDay) {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundColor(0xFFD7D8D9);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.divider.setBackgroundColor(0xFF2E333C);
        }

        // 背景
        if (ContentFragmentManager.isMapMode()) {
            viewHolder.itemLayout.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.history_list_item_bg_selector));
        } else {
            viewHolder.itemLayout.setBackgroundDrawable(ResourceUtils
                    .getDrawable(R.drawable.news_list_item_background_carmode));
        }
    }

    /**
     * Caches the row's views so that rebinding a recycled row needs no findViewById calls.
     */
    public static class NewsViewHolder {
        public LinearLayout itemLayout;
        public ImageView image;
        public TextView title;
        public TextView source;
        public TextView time;
        public LinearLayout validTipsLayout;
        public TextView validTips;
        public View divider;
    }
}
