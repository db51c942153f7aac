/*
 * Grid adapter for the plugin function center that draws each plugin as a square cell with an
 * icon, a name and a status badge. It has no built-in slots. getView inflates a cell or recycles
 * one, applies the day or night look, and fills icon and name from the item found by the base
 * class's position mapping. updateInstallPanel then picks the badge from that position's view type
 * and the plugin's state.
 */
package com.baidu.navi.pluginframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navisdk.util.common.ScreenUtil;

/** 
 * 插件功能中心Adapter
 * @ClassName: PluginFuncCenterListAdapter 
 * 
 */
public class PluginFuncCenterListAdapter<P extends PluginContext> extends PluginAdapterBase<PluginContext> {
    public PluginFuncCenterListAdapter(Context context, boolean isDayStyle) {
        // Zero built-in slots, so position 0 is the first item of the first non-empty section.
        super(context, isDayStyle,0);
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder vhHolder = null;
        if(convertView == null){
            vhHolder = new ViewHolder();
            // Requires mContext to be an Activity, since the cast throws otherwise.
            view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.bnavi_layout_carlife_item, null);

            // Cells are square and a third of the screen width wide; a 1080-pixel-wide screen
            // gives 360 by 360.
            int itemWidth = ScreenUtil.getInstance().getWidthPixels() / 3;
            AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
            view.setLayoutParams(itemParams);


            vhHolder.icon = (ImageView) view.findViewById(R.id.bnav_cl_img);
            vhHolder.name = (TextView) view.findViewById(R.id.bnav_cl_txt);
            vhHolder.state = (ImageView) view.findViewById(R.id.bnav_cl_status_img);
            vhHolder.parent = (LinearLayout) view.findViewById(R.id.cr_grid_item);
            view.setTag(vhHolder);
        }else{
            // Recycled cells reuse the holder kept in the tag, so the findViewById lookups run
            // once per cell.
            vhHolder = (ViewHolder) view.getTag();
        }

        // 换肤
        if (!isDayStyle) {
            vhHolder.parent.setBackgroundResource(R.drawable.bg_carlife_grid_item_night_selector);
            vhHolder.name.setTextColor(ResourceUtils.getColor(R.color.bnav_cl_grid_item_night));
        }else{
            vhHolder.parent.setBackgroundResource(R.drawable.bg_carlife_grid_item_selector);
            vhHolder.name.setTextColor(0xFF000000);
        }

        PluginContext pc = (PluginContext) getItem(position);
        if (null != pc) {
            String iconUrl = pc.mIconUrl;
            boolean isLoadFromNetWork = false; // 本地加载

            // The false flag asks for the local form of the icon URL.
            Drawable drawable = UrlDrawable.getDrawable(ResourceUtils.resolveIconUrl(iconUrl, isLoadFromNetWork));
            if (null != drawable) {
                vhHolder.icon.setImageDrawable(drawable);
            } else {
                // Setting null keeps a recycled cell from showing the previous plugin's icon.
                vhHolder.icon.setImageDrawable(null);
            }
            vhHolder.name.setText(pc.mName);
        }

        // Runs even for a null item; updateInstallPanel then returns at once.
        updateInstallPanel(vhHolder, position, pc);

        return view;
    }

    /***
     * 更新安装状态数据
     *
     */
    private void updateInstallPanel(ViewHolder vhHolder, int pos, PluginContext presentPluginContext) {
        if((null == vhHolder) || (null == presentPluginContext)) {
            return;
        }
        int type = this.getItemViewType(pos);
        if(null != getItem(pos)){
            PluginContext pc = (PluginContext)getItem(pos);
            // A paused download is drawn like a plugin not yet downloaded, so it falls to the
            // default branch and gets the download badge, or none for an H5 plugin.
            if(type == VIEW_TYPE_DOWNLOADDING && pc.mState == PluginContext.K_STATE_DOWNLOADING && pc.mChildState == PluginContext.K_CHILD_STATE_PAUSE){
                type = VIEW_TYPE_COMMON;
            }
        }
        switch (type) {
            // Running shows the running badge. Downloaded shows the update badge when the state is
            // update and hides it otherwise. Downloading leaves the badge view as it was. The
            // default case, which includes -1, shows the download badge unless the plugin is H5.
            case VIEW_TYPE_RUNNING:
                vhHolder.state.setVisibility(View.VISIBLE);
                vhHolder.state.setImageDrawable(ResourceUtils.getDrawable(R.drawable.cr_running));
                break;
            case VIEW_TYPE_DOWNLOADED:
                if(presentPluginContext.mState == PluginContext.K_STATE_UPDATE){
                    vhHolder.state.setVisibility(View.VISIBLE);
                    vhHolder.state.setImageDrawable(ResourceUtils.getDrawable(R.drawable.cr_update));
                    break;
                }
                vhHolder.state.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_DOWNLOADDING:
                break;
            case VIEW_TYPE_UPDATE:{
                vhHolder.state.setVisibility(View.VISIBLE);
                vhHolder.state.setImageDrawable(ResourceUtils.getDrawable(R.drawable.cr_update));
                break;
            }
        default:
            if (presentPluginContext.isH5Plugin()) {
                vhHolder.state.setVisibility(View.GONE);
            } else {
                vhHolder.state.setVisibility(View.VISIBLE);
                vhHolder.state.setImageDrawable(ResourceUtils.getDrawable(R.drawable.cr_download));
            }
            break;
        }
    }

    /**
     * Child views of one cell, looked up once and cached in the cell's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView state;
        LinearLayout parent;
    }
}
