package com.baidu.navi.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the plugin panel on the map home page: an icon and a name per plugin. The two
 * built-in entries (ids -1, the speed-camera cruiser, and -2, the dash cam) have icons of their
 * own; the other icons are loaded from their URL, from the network only when loadFromNetwork is
 * set (otherwise from the icon cache).
 */
public class PluginGridAdapter<P extends PluginContext> extends BaseAdapter {

    private final NaviActivity activity;
    private final boolean loadFromNetwork;
    private List<P> items = new ArrayList<P>();

    public PluginGridAdapter(NaviActivity activity, boolean loadFromNetwork) {
        this.activity = activity;
        this.loadFromNetwork = loadFromNetwork;
    }

    public void setData(List<P> items) {
        this.items = items == null ? new ArrayList<P>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.plugin_grid_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_plugin_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_plugin_name);
        P plugin = items.get(position);
        name.setText(plugin.mName);
        name.setTextColor(ResourceUtils.getColor(R.color.bnav_home_text_color));
        if (plugin.mID == -1) {
            icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.plugin_ic_cruiser));
        } else if (plugin.mID == -2) {
            icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.plugin_ic_record));
        } else {
            Drawable drawable = UrlDrawable.getDrawable(ResourceUtils.resolveIconUrl(plugin.mIconUrl, loadFromNetwork));
            icon.setImageDrawable(drawable != null ? drawable : ResourceUtils.getDrawable(R.drawable.plugin_ic_default));
        }
        return convertView;
    }
}
