/*
 * Debug plugin whose details point to a local HTML page, which the constructor copies from the
 * app's assets into the plugin's download directory.
 */
package com.baidu.navi.pluginframework.logic.debug;

import android.content.Context;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.DexCenter;
import com.baidu.navi.pluginframework.logic.PluginModel;
import com.baidu.navisdk.util.common.FileUtils;

public class H5Plugin extends PluginContext {
	public H5Plugin(Context context, DexCenter center, PluginModel model) {
		super(true, "PluginTest9999");
		mType = 48;
		// The page's URL is a plain string built from the download directory and file name; the
		// copy on the next line puts the file there.
		mDetails = "file://" + center.getDownloadDir(this) + "h5.html";
		FileUtils.copyAssetsFile(context.getAssets(), "h5.html", center.getDownloadDir(this), "h5.html");
	}
}
