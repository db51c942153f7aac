/*
 * Debug plugin that fakes an install: it copies a bundled jar from assets to the plugin's download
 * path, reads its description, and registers it in the model's downloaded list.
 */
package com.baidu.navi.pluginframework.logic.debug;

import android.content.Context;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.logic.DexCenter;
import com.baidu.navi.pluginframework.logic.PluginModel;
import com.baidu.navisdk.util.common.FileUtils;

public class JarPlugin extends PluginContext{
	private PluginModel mPluginModel;
	public JarPlugin(Context context, DexCenter center, PluginModel model) {
		super(true, "PluginTest9999");
		mPluginModel = model;
		// 安装临时目录和SDCard下目录
		String tempPath = center.getDownloadTmpPath(this);
		String sdPath = center.getDownloadPath(this);
		PluginDownloadedContext downloadedContext = new PluginDownloadedContext(this, tempPath, sdPath);
		// Runs inside the constructor, so mPluginModel must be assigned before this call because
		// mockInstall uses it.
		mockInstall(context, downloadedContext);
	}
	
	public void mockInstall(Context context, PluginDownloadedContext downloadedContext){
		FileUtils.copyAssetsFile(context.getAssets(), "PluginTest.jar",
				downloadedContext.mSDCardPath);
		// The description is read only after the jar has been copied to the SD-card path.
		downloadedContext.readPluginDesc(context);
		// Deleting by id before adding lets a repeated mock install replace this plugin's earlier
		// entry.
		mPluginModel.delInDownloadedListById(downloadedContext.mID);
		mPluginModel.addToDownloadedList(downloadedContext);
	}
}
