/*
 * Receives a command's result as a type code plus a keyed parameter map.
 */
package com.baidu.navi.pluginframework;

import java.util.Map;

public interface ICommandCallback extends IPluginAccessible {
	public void callback(int type, Map<String, IPluginAccessible> param); 	
}
