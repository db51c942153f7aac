/*
 * Holds the icon set and main class name for a plugin.
 */
package com.baidu.navi.pluginframework.base;

import java.io.Serializable;

public class PluginDesc implements Serializable {
	public String mMainClass;
	public PluginIcon mIcon;

	public PluginDesc() {
		mIcon = new PluginIcon();
	}

}
