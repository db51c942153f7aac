/*
 * Hosts one downloaded plugin inside a fragment. It reads plugin.id from the show bundle, looks up
 * the downloaded record and logs in first if the record requires it. It then reuses or loads the
 * running plugin and attaches that plugin's view under a title bar. Resume, pause, back,
 * orientation, day/night style and view destruction are forwarded to the PluginController
 * singleton, and public methods expose the title bar and the car-mode side bar.
 */
package com.baidu.navi.pluginframework.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.datastruct.OrientationEventData;
import com.baidu.navi.pluginframework.datastruct.StyleEventData;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.ui.util.TipTool;

public class PluginContentFragment extends PluginBaseFragment {
	
	public PluginController mPluginController;
	private View mView;
	private CommonTitleBar mTitleBar;
	private PluginDownloadedContext mPluginDownloadedContext;
	

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		mPluginController = PluginController.getInstance();	
		mView = inflater.inflate(R.layout.frag_plugin_content, null);
		mTitleBar = (CommonTitleBar) mView.findViewById(R.id.title_bar);
		mTitleBar.setLeftOnClickedListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mNaviFragmentManager.back((Bundle) null);
			}
		});
		
		if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
			int pluginId = mShowBundle.getInt("plugin.id");
			setPluginID(pluginId);
			mPluginDownloadedContext = mPluginController.getDownloadedPluginById(pluginId);
		}
		
		if ( mPluginDownloadedContext == null ) {
			return mView;
		}
		
		// 登录
		if ( mPluginDownloadedContext.getIsNeedLogin() ) {
			if ( !LoginManager.getInstance().isLogin() ) {
				LoginManager.getInstance().login(mActivity, new LoginManager.LoginCallback() {

					@Override
					public void onLoginSuccess() {
						initView(mView);
					}

					@Override
					public void onReloginSuccess(boolean isSuccess) {
						initView(mView);
					}
				});
				return mView;
			}
		}
		
		initView(mView);
		return mView;
	}
	
	/**
	 * Reuses the running context for the plugin ID if one exists, otherwise loads the plugin; if
	 * both fail, only a toast is shown. On success the plugin is made current before onCreate and
	 * getView, neither of which takes a plugin argument. Its view is added to plugin_content only
	 * when non-null.
	 */
	private void initView(View view) {
		PluginRunningContext result = (PluginRunningContext) mPluginController.getRunningPluginById( mPluginDownloadedContext.mID );
		if (result == null) {
			result = mPluginController.loadPlugin( mPluginDownloadedContext );
		}
		
		if (result == null) {
			TipTool.onCreateToastDialog(mActivity, ResourceUtils.getString(R.string.plugin_failed_to_load_plugin));
		} else {
			mPluginController.bringBackgroundPluginToCurrent(result);
			mPluginController.onCreate( mActivity, this );
			View pluginView = getPluginView();
			if (pluginView != null) {
				FrameLayout containner = (FrameLayout) view.findViewById(R.id.plugin_content);
				containner.addView(pluginView);

			} 
		}
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		boolean ret = mPluginController.onDestroy();
		if (ret) {
			mPluginController.unloadCurrent();
		} else {
			mPluginController.bringCurrentPluginToBackground();
		}
	}
	
	private View getPluginView() {
		return PluginController.getInstance().getView();
	}
	
	@Override
	protected void onInitView() {
	}

	@Override
	protected void onUpdateOrientation(int orientation) {
		// Orientation and style changes are forwarded to the plugin framework as event objects
		// under fixed keys.
		OrientationEventData eventData = new OrientationEventData();
        eventData.mOrientation = orientation;
        mPluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_ORIENTATION_DATA, "navi.orientation", eventData);
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
    	StyleEventData eventData = new StyleEventData();
        eventData.mDayStyle = isDayStyle;
        mPluginController.notifyPluginFramework(IPluginAccessible.K_PLUGIN_EVENT_STYLE_DATA, "navi.style", eventData);
        // Relies on onCreateContentView having run, since mView is assigned there; the color is
        // resolved after the style change.
        mView.setBackgroundColor(ResourceUtils.getColor(R.color.bnav_common_bg));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mPluginController.onResume();
	}
	
	@Override
    public void onPause() {
		super.onPause();
		mPluginController.onPause();
	}

	@Override
	public boolean onBackPressed() {
		// Returns the plugin's answer, so true means the plugin consumed the key; otherwise
		// default handling runs but false is still returned.
		boolean ret = mPluginController.onBackPressed();
		// 插件未处理返回键时交给默认处理
		if (!ret) {
			super.onBackPressed();
		}
		return ret;
	}
	
	// ================================= 顶部栏设置 ====================================

	public void setMiddleText(String text) {
		// Every title-bar method needs onCreateContentView to have run first, because mTitleBar is
		// assigned there.
		mTitleBar.setMiddleText(text);
	}
	
	public void setRightOnlyText(String text) {
		mTitleBar.setRightText(text);
	}
	
	public void setRightOnlyImageDrawable(Drawable drawable) {
		mTitleBar.setRightIcon(drawable);
	}
	
	public void setRightImageBackGround() {
		
	}
	
	public void setRightTextBackGround() {
		
	}

	public void setRightOnClickedListener(android.view.View.OnClickListener l) {
		mTitleBar.setRightOnClickedListener(l);
	}
	
	public void setLeftOnClickedListener(android.view.View.OnClickListener l) {
		mTitleBar.setLeftOnClickedListener(l);
	}
	
	public void hideTitle() {
		mTitleBar.setVisibility(View.GONE);
	}
	
	public void setTitleBarRightContentVisible(boolean isVisible) {
		mTitleBar.setRightContenVisible(isVisible);
	}
	
	public void setTitleBarLeftContentVisible(boolean isVisible) {
		mTitleBar.setLeftContenVisible(isVisible);
	}
	
	public void setTitleBarVisible(boolean isVisible) {
		mTitleBar.setVisibility(isVisible?View.VISIBLE : View.GONE);
	}
	
	public void setMiddleContent(View view) {
		mTitleBar.setMiddleContent(view);
	}
	
	/**
	 * 隐藏汽车模式LeftSideBar
	 */
	public void hideCarModeSideBar() {
		// Assumes the hosting activity is a NaviActivity; the cast throws for any other activity.
		NaviActivity mainActivity = (NaviActivity) getActivity();
		mainActivity.hideCarModeSideBar();
	}
	
	/**
	 * 显示汽车模式LeftSideBar
	 */
	public void showCarModeSideBar() {
		NaviActivity mainActivity = (NaviActivity) getActivity();
		mainActivity.showCarModeSideBar(false);
	}

	public void finish() {
		// Goes back only while this fragment is on top, so a late call after another fragment was
		// shown does not pop that fragment.
		if (mNaviFragmentManager.getCurrentFragment() == this) {
			mNaviFragmentManager.back((Bundle) null);
		}
	}
}
