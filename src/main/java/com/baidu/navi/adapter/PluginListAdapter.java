/*
 * Draws each row of the plugin list on top of PluginAdapterBase, whose getItem and getItemViewType
 * supply a row's plugin and its group. getView fills positions 0 and 1 from fixed resources and
 * any later position from the base's item. getStateText then turns the row's view type and the
 * plugin's own state into the label under its name. Name colours follow the isDayStyle flag the
 * base keeps.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.pluginframework.adapter.PluginAdapterBase;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.resource.ResourceUtils;

/**
 * Rows of the map-mode plugin manager: rows 0 and 1 are the built-in speed-camera cruiser and
 * dash cam, then the running, downloaded, downloading and other plugins in the order of
 * PluginAdapterBase, each with a label for its state.
 */
public class PluginListAdapter<P extends PluginContext> extends PluginAdapterBase<PluginContext> {

    private final Activity activity;

    public PluginListAdapter(Activity activity, boolean isDayStyle) {
        super(activity, isDayStyle, 2);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.plugin_list_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_plugin_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_plugin_name);
        TextView state = (TextView) convertView.findViewById(R.id.tv_plugin_state);
        name.setTextColor(ResourceUtils.getColor(isDayStyle ? R.color.plugin_list_text : R.color.plugin_list_text_night));
        // The state label starts hidden because a recycled row may still show the previous
        // plugin's label; only a nonzero state text makes it visible again.
        state.setVisibility(View.GONE);
        if (position == 0) {
            icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.plugin_ic_cruiser));
            name.setText(R.string.plugin_name_cruiser);
        } else if (position == 1) {
            icon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.plugin_ic_record));
            name.setText(R.string.plugin_name_record);
        } else {
            PluginContext plugin = (PluginContext) getItem(position);
            if (plugin != null) {
                // Passes false for the network flag, as PluginGridAdapter does when
                // loadFromNetwork is off; when no drawable comes back, the default plugin icon is
                // shown.
                Drawable drawable = UrlDrawable.getDrawable(ResourceUtils.resolveIconUrl(plugin.mIconUrl, false));
                icon.setImageDrawable(drawable != null ? drawable : ResourceUtils.getDrawable(R.drawable.plugin_ic_default));
                name.setText(plugin.mName);
                int stateText = getStateText(position, plugin);
                if (stateText != 0) {
                    state.setText(stateText);
                    state.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Returns a string resource id, or 0 for no label. A downloaded plugin in state K_STATE_UPDATE
     * reads as update, otherwise as downloaded. A downloading one is labelled only while
     * mIsDownloadFlag is set. In the default group, H5 plugins get no label and the others read as
     * install.
     */
    private int getStateText(int position, PluginContext plugin) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_RUNNING:
                return R.string.plugin_state_running;
            case VIEW_TYPE_DOWNLOADED:
                return plugin.mState == PluginContext.K_STATE_UPDATE ? R.string.plugin_state_update : R.string.plugin_state_downloaded;
            case VIEW_TYPE_DOWNLOADDING:
                return mIsDownloadFlag ? R.string.plugin_state_downloading : 0;
            default:
                return plugin.isH5Plugin() ? 0 : R.string.plugin_state_install;
        }
    }
}
