/*
 * A plugin whose package is being fetched to a temporary path, with a counter for the bytes
 * received so far.
 */
package com.baidu.navi.pluginframework.base;

import com.baidu.navi.pluginframework.IPluginAccessible;

import java.io.File;

public class PluginDownloadingContext extends PluginContext implements
		IPluginAccessible {

	private static final long serialVersionUID = 1L;

	public int mDownloadSize = 0;
	public String mTmpPath;
	public String mSDCardPath;

	public PluginDownloadingContext(PluginContext pc, String tmp, String sdcard) {
		super(pc);
		mTmpPath = tmp;
		mSDCardPath = sdcard;
		mState = K_STATE_DOWNLOADING;
	}

	public void deleteTmpFile() {
		File tmp = new File(mTmpPath);
		// The boolean result of delete is ignored.
		tmp.delete();
	}
}
