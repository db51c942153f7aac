/*
 * Wraps a loaded plugin instance. Each lifecycle method records its step in mRunningState and then
 * forwards the call to the plugin.
 */
package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.view.View;

import com.baidu.navi.pluginframework.IPluginAccessible;

public class PluginRunningContext extends PluginDownloadedContext implements
		IPluginAccessible {
	
	private static final long serialVersionUID = 1L;
	public static final int K_PLUGIN_STATE_INIT = 1;
	public static final int K_PLUGIN_STATE_CREATE = 2;
	public static final int K_PLUGIN_STATE_RESUME = 3;
	public static final int K_PLUGIN_STATE_PAUSE = 4;
	public static final int K_PLUGIN_STATE_DESTROY = 5;
	public static final int K_PLUGIN_STATE_EXIT = 6;
	public Plugin mPlugin;
	public long mStartTime;
	public int mRunningState = K_PLUGIN_STATE_INIT;

	/**
	 * The state is recorded before the plugin call, so it is set even if the callback throws.
	 */
	public void innerCreate(Activity context) {
		mRunningState = K_PLUGIN_STATE_CREATE;
		mPlugin.onCreate(context);
	}

	public void innerResume() {
		mRunningState = K_PLUGIN_STATE_RESUME;
		mPlugin.onResume();
	}

	public void innerPause() {
		mRunningState = K_PLUGIN_STATE_PAUSE;
		mPlugin.onPause();
	}

	public boolean innerDestroy() {
		mRunningState = K_PLUGIN_STATE_DESTROY;
		return mPlugin.onDestroy();
	}
	
	/**
	 * Back presses and view requests leave mRunningState unchanged.
	 */
	public boolean innerBackPressed() {
		return mPlugin.onBackPressed();
	}

	public View innerGetView() {
    	return mPlugin.getView();
    }
	
	public PluginRunningContext(PluginDownloadedContext pc, Plugin p) {
		// The pc object passes through the PluginContext copy constructor, so its mIcon, mHash and
		// mIconsDir are not carried over.
		super(pc, pc.mTmpPath, pc.mSDCardPath);
		mState = K_STATE_RUNNING;
		mStartTime = System.currentTimeMillis();
		mPlugin = p;
		// p must not be null. For example, a start time of 1000 and a plugin hash code of 42 give
		// "100042".
		mHash = Long.toString(mStartTime) + p.hashCode();
	}

}
