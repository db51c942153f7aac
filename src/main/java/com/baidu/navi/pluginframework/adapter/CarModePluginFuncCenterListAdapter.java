/*
 * Binds each row of a car-mode plugin list to a plugin item from the base adapter. Each row shows
 * an icon URL chosen by orientation, the plugin name and an install-state badge. getView inflates
 * or recycles a row through a ViewHolder, binds the item, then hands it to updateInstallPanel,
 * which derives the badge from the item view type and download state. Unlike the native list
 * variant, no positions are reserved for fixed entries.
 */
package com.baidu.navi.pluginframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navisdk.util.common.ScreenUtil;

public class CarModePluginFuncCenterListAdapter<P extends PluginContext>
		extends PluginAdapterBase<PluginContext> {

	/**
	 * Only compared against landscape. The two-argument constructor sets portrait, and the other
	 * takes the caller's value.
	 */
	private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
	private boolean mIsSearchResult = false;

	private OnPluginEventListener mPluginEventListener;

	public CarModePluginFuncCenterListAdapter(Context context,
			boolean isDayStyle) {
		super(context, isDayStyle, 0);
		mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
		mIsSearchResult = false;
	}

	public CarModePluginFuncCenterListAdapter(Context context,
			boolean isDayStyle, int orien, boolean isSearchResult) {
		super(context, isDayStyle, 0);
		mLastOrientation = orien;
		mIsSearchResult = isSearchResult;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// mContext must be an Activity for this cast to succeed.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.carmode_plugin_item, null);

			ScreenUtil mScreenUtil = ScreenUtil.getInstance();
			int width = mScreenUtil.getWidthPixels();
			int barheight = mScreenUtil.getStatusBarHeight();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (width - barheight) / 4);
			convertView.setLayoutParams(lp);

			vh.icon = (ImageView) convertView.findViewById(R.id.carmode_cl_img);
			vh.name = (TextView) convertView.findViewById(R.id.carmode_cl_txt);
			vh.state = (TextView) convertView
					.findViewById(R.id.carmode_cl_status_img);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PluginContext pc = (PluginContext) getItem(position);
		if (pc != null) {
			Drawable d = UrlDrawable.getDrawable(ResourceUtils.getIconUrl(
					pc.mIconUrl, isLandScape()));
			vh.icon.setImageDrawable(d);
			vh.name.setText(pc.mName);
		}
		// Runs even for a null item; updateInstallPanel returns early in that case.
		updateInstallPanel(vh, position, pc);

		return convertView;
	}

	private boolean isLandScape() {
		return mLastOrientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void updateInstallPanel(ViewHolder vh, int pos, PluginContext pc) {
		if (vh == null || pc == null)
			return;
		// Type 1 shows a green 运行中 badge and type 2 a red 更新 badge only while mState is
		// K_STATE_UPDATE. Type 3 leaves the badge untouched, and any other type shows a green 安装
		// badge unless the plugin is H5.
		int type = getItemViewType(pos);
		Object obj = getItem(pos);
		if (obj != null) {
			PluginContext tmpPC = (PluginContext) obj;
			// 已下载完成的推荐项按未安装处理
			if (type == 3
					&& tmpPC.mState == PluginContext.K_STATE_DOWNLOADING
					&& tmpPC.mChildState == PluginContext.K_CHILD_STATE_PAUSE) {
				// A type 3 item that is downloading but paused is shown as not installed.
				type = 0;
			}
		}
		switch (type) {
		case 1:// 已安装
			vh.state.setVisibility(View.VISIBLE);
			vh.state.setBackgroundResource(R.drawable.carmode_cr_green);
			vh.state.setText("运行中");
			break;
		case 2:// 待升级
			if (pc.mState == PluginContext.K_STATE_UPDATE) { // 待更新
				vh.state.setVisibility(View.VISIBLE);
				vh.state.setBackgroundResource(R.drawable.carmode_cr_red);
				vh.state.setText("更新");
			} else {
				vh.state.setVisibility(View.GONE);
			}
			break;
		case 3:
			break;

		default:
			if (pc.isH5Plugin()) {
				vh.state.setVisibility(View.GONE);
			} else {
				vh.state.setVisibility(View.VISIBLE);
				vh.state.setBackgroundResource(R.drawable.carmode_cr_green);
				vh.state.setText("安装");
			}
			break;
		}
	}

	/**
	 * Holds the row's child views on its tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView state;// 显示安装状态
	}
}
