/*
 * Declares the string keys of app-level commands and ties each key to the class that handles it,
 * through a @CommandDeclare annotation that names that class. The keys use a dotted form:
 * "appcmd", then an area such as car, usercenter, share or plugin, then the action, for example
 * "appcmd.plugin.getlist". The interface holds only these constants. CommandManager passes this
 * interface's class object to the HookCommandDispatcher it builds, and sets that dispatcher on the
 * command center. A new command is added as another annotated constant here, with its handler
 * class imported. Each key string must stay distinct from the others so that it pairs with exactly
 * one handler class.
 */
package com.baidu.navi.logic;

import com.baidu.navi.logic.commandparser.car.AppCmdCarGetUserCarNoInfo;
import com.baidu.navi.logic.commandparser.car.AppCmdCarGetUserCarTypeInfo;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginDetail;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetCarInfo;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetList;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetWeather;
import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginSearch;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareGetShortUrl;
import com.baidu.navi.logic.commandparser.poishare.AppCmdPoiShareParseShortUrl;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterCalcScore;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterDeleteMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetHomeNotify;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetNotSyncMileage;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetScoreMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetShopAddrMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterGetShortUrl;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterLoginAndExit;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterMarkMsg;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterNewMsg;
import com.baidu.navisdk.logic.CommandDeclare;

/**
 * 应用命令的键及其处理类
 */

public interface AppCommandConstants {
	/**
	 * 车主认证：获取用户名和车牌号
	 */
	@CommandDeclare(AppCmdCarGetUserCarNoInfo.class)
	public final static String K_APPCOMMAND_KEY_CAR_GETUSERCARNOINFO = "appcmd.car.getusercarnoinfo";

	/**
	 * 车主认证：获取车型注册信息
	 */
	@CommandDeclare(AppCmdCarGetUserCarTypeInfo.class)
	public final static String K_APPCOMMAND_KEY_CAR_GETUSERCARTYPEINFO = "appcmd.car.getusercartypeinfo";

	/**
	 * 个人中心：获取短地址
	 */
	@CommandDeclare(AppCmdUserCenterGetShortUrl.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_SHORTURL = "appcmd.usercenter.shorturl";

	/**
	 * 个人中心：获取新消息
	 */
	@CommandDeclare(AppCmdUserCenterNewMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_NEWMSG = "appcmd.usercenter.newmsg";

	/**
	 * 个人中心：获取积分信息
	 */
	@CommandDeclare(AppCmdUserCenterGetScoreMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_SCORE = "appcmd.usercenter.score";

	/**
	 * 个人中心：获取店铺地址信息
	 */
	@CommandDeclare(AppCmdUserCenterGetShopAddrMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_SHOP = "appcmd.usercenter.shop";

	/**
	 * 个人中心：获取消息
	 */
	@CommandDeclare(AppCmdUserCenterGetMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_GETMSG = "appcmd.usercenter.getmsg";

	/**
	 * 个人中心：标记消息
	 */
	@CommandDeclare(AppCmdUserCenterMarkMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_MARKMSG = "appcmd.usercenter.markmsg";

	/**
	 * 个人中心：删除消息
	 */
	@CommandDeclare(AppCmdUserCenterDeleteMsg.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_DELETEMSG = "appcmd.usercenter.deletemsg";

	/**
	 * 个人中心：登录或退出登陆
	 */
	@CommandDeclare(AppCmdUserCenterLoginAndExit.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_LOGIN = "appcmd.usercenter.login";

	/**
	 * 计算积分
	 */
	@CommandDeclare(AppCmdUserCenterCalcScore.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_CALC_SCORE = "appcmd.usercenter.calc.score";

	/**
	 * 获取未同步的里程
	 */
	@CommandDeclare(AppCmdUserCenterGetNotSyncMileage.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_NOT_SYNC_MILEAGE = "appcmd.usercenter.get.nosyncmileage";
	/**
	 * 获取home提示信息
	 */
	@CommandDeclare(AppCmdUserCenterGetHomeNotify.class)
	public final static String K_APPCOMMAND_KEY_USERCENTER_HOMENOTIFYMSG = "appcmd.usercenter.homemsg";
    
	/**
	 * 解析分享短串
	 */
	@CommandDeclare(AppCmdPoiShareParseShortUrl.class)
	public final static String K_APPCOMMAND_KEY_POISHARE_PARSESHORTURL = "appcmd.share.parseshorturl";
	
	/**
	 * 获取短串
	 */
	@CommandDeclare(AppCmdPoiShareGetShortUrl.class)
	public final static String K_APPCOMMAND_KEY_POISHARE_GETSHORTURL = "appcmd.share.getshorturl";

	/**
	 * 获取车辆信息
	 */
	@CommandDeclare(AppCmdPluginGetCarInfo.class)
	public final static String K_APPCOMMAND_KEY_PLUGIN_GETCARINFO = "appcmd.plugin.getcarinfo";
	
	/**
	 * 获取搜索结果列表
	 */
	@CommandDeclare(AppCmdPluginSearch.class)
	public final static String K_APPCOMMAND_KEY_PLUGIN_SEARCH = "appcmd.plugin.search";
	
	/**
	 * 获取插件列表
	 */
	@CommandDeclare(AppCmdPluginGetList.class)
	public final static String K_APPCOMMAND_KEY_PLUGIN_GETLIST = "appcmd.plugin.getlist";

	/**
	 * Key for the weather plugin command, handled by AppCmdPluginGetWeather; like the other plugin
	 * keys it uses the "appcmd.plugin." prefix followed by the action name.
	 */
	@CommandDeclare(AppCmdPluginGetWeather.class)
	public final static String K_APPCOMMAND_KEY_PLUGIN_GETWEATHER = "appcmd.plugin.getweather";

	/**
	 * Key for the plugin detail command, handled by AppCmdPluginDetail; its string
	 * "appcmd.plugin.detail" differs from every other key declared here, so it pairs with this one
	 * handler class.
	 */
	@CommandDeclare(AppCmdPluginDetail.class)
	public final static String K_APPCOMMAND_KEY_PLUGIN_DETAIL = "appcmd.plugin.detail";

}
