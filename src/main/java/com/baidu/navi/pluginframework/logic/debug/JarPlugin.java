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
		// Must be set before mockInstall runs, because mockInstall uses mPluginModel.
		mPluginModel = model;
		// 安装临时目录和SDCard下目录
		String tempPath = center.getDownloadTmpPath(this);
		String sdPath = center.getDownloadPath(this);
		PluginDownloadedContext context2 = new PluginDownloadedContext(this, tempPath, sdPath);
		mockInstall(context, context2);
	}
	
	public void mockInstall(Context context, PluginDownloadedContext context2){
		FileUtils.copyAssetsFile(context.getAssets(), "PluginTest.jar",
				context2.mSDCardPath);
		context2.readPluginDesc(context);
		// Deleting by ID before adding keeps one downloaded entry per ID when this runs more than
		// once.
		mPluginModel.delInDownloadedListById(context2.mID);
		mPluginModel.addToDownloadedList(context2);
	}
}
