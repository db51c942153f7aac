/*
 * Holds the string ids that the app attaches to usage-statistics log events, one public static
 * final String per tracked action, grouped by the screen named in each section comment. The class
 * has no methods and no state, so callers only read these constants and pass them on. Every
 * literal is a compile-time constant, which the compiler copies into each class that reads it, so
 * after a value changes those classes must be recompiled too. No two constants in this class share
 * a value.
 */
package com.baidu.navi.util;

/* <p/>
 * 日志统计id
 */
public class StatisticConstants {

	// 品牌专区
	// 隐形广告发送
	public static final String PUSH_LAUNCH = "410316";

	// 收藏页
	public static final String FAVORTIES_SORT_BY_NAME = "410317";// 按名称排序
	/**
	 * Each id is a String of digits, not a number, so code that matches an incoming id must
	 * compare with equals rather than ==, since == only holds when both sides are the same
	 * interned literal.
	 */
	public static final String FAVORTIES_SORT_BY_TIME = "410318";// 时间排序
	/**
	 * These count ids are spelt FAVORTIES, while the editing block further down uses FAVORITES, so
	 * a search for one spelling misses the other group.
	 */
	public static final String FAVORTIES_NUM_MINE = "410319";// 我的收藏个数
	public static final String FAVORTIES_NUM_WANNAGO = "410320";// 想去点个数

	// 主页
	public static final String CARLIFE_ASSEＭBLY_ACCUMULATIVEINSTALL_03 = "410188";// 累计安装，进入,04
	/**
	 * This name, and the ones just above and below, spell ASSEＭBLY with a full-width Ｍ. That is a
	 * different identifier character from the ASCII M in the next two constants, so any reference
	 * must copy the name exactly rather than retype it.
	 */
	public static final String CARLIFE_ASSEＭBLY_ACCUMULATIVEUNINSTALL_03 = "410190";// 累计卸载，进入,04
	public static final String CARLIFE_ASSEＭBLY_NEWDAILYINSTALL_03 = "410187";// 新增安装，进入,04
	/**
	 * Within the car-life block the values are not in line order: 410186 to 410191 are interleaved
	 * across install, uninstall and daily use. Finding a free id therefore means scanning the
	 * values, not reading the last line.
	 */
	public static final String CARLIFE_ASSEMBLY_DAILYUNINSTALL_03 = "410189";// 日常卸载，进入,04
	public static final String CARLIFE_ASSEMBLY_DAILYUSE_03 = "410191";// 日常使用，进入,04
	public static final String CARLIFE_ASSEMBLY_DAILYUSE_02 = "410186";// 日常使用，进入,02

	public static final String CARLIFE_ASSEMBLY_DAILYUSE_01 = "410181";// 日常使用_返回,04

	/**
	 * 410175 and 410176 sit directly after the route-view block, which ends at 410174 even though
	 * it is declared further down.
	 */
	public static final String CARLIFE_REFRESH = "410176";// 刷新,03
	public static final String CARLIFE_RETURN = "410175";// 返回,03

	// mapMode
	public static final String MODESELECT_MAPMODE = "410000";// 地图模式,02
	public static final String MODESELECT_CARMODE = "410001";// 车联模式,02
	// homePanel
	public static final String HOME_SEARCH = "410002";// 搜索,03
	/**
	 * The map-mode, home-panel and recommendation ids run without a gap from 410000 to 410018.
	 */
	public static final String HOME_VOICEASSISTANT = "410003";// 语音助手,03
	public static final String HOME_ORIENTATE = "410004";// 定位,03
	public static final String HOME_NORTH = "410005";// 正北,03
	public static final String HOME_FOLLOW = "410006";// 跟随,03
	public static final String HOME_TRAFFICSWITCH = "410007";// 实时路况,03
	public static final String HOME_ZOOMIN = "410008";// 放大,03
	public static final String HOME_ZOOMOUT = "410009";// 缩小,03
	public static final String HOME_WILLINGGO = "410010";// 目的页，想去的那里,03
	public static final String HOME_ROUTE = "410011";// 路线规划,03
	public static final String HOME_CARLIFE = "410012";// 车联浮标,03
	public static final String HOME_MINE = "410013";// 个人中心,03
	public static final String HOME_BASEMAPMODE_ONLINE = "410014";// 在线,04
	public static final String HOME_BASEMAPMODE_OFFLINE = "410015";// 离线,04
	// 推荐下载
	public static final String RECOMMENDATION_GOOD = "410016"; // 推荐-非常好
	public static final String RECOMMENDATION_SOSO = "410017"; // 推荐-一般般
	public static final String RECOMMENDATION_LATER = "410018"; // 推荐-稍后体验

	// search whichGo
	public static final String WILLINGGO_SEARCH = "410029";// 开始搜索,03
	/**
	 * The destination-page ids run consecutively from 410029 to 410042. The range 410019 to
	 * 410028, between this block and the recommendation ids, is not used by any constant in this
	 * class.
	 */
	public static final String WILLINGGO_CITY = "410030";// 切城市,03
	public static final String WILLINGGO_HOME = "410031";// 我的家或设置家,03
	public static final String WILLINGGO_SETHOME = "410032";// 设置家,04
	public static final String WILLINGGO_HOMEREGERENCE = "410033";// 我的家，04
	public static final String WILLINGGO_COMPANY = "410034";// 公司或设置公司,03
	public static final String WILLINGGO_SETCOMPANY = "410035";// 设置公司,04
	public static final String WILLINGGO_COMPANYREFERENCE = "410036";// 我的公司,04
	public static final String WILLINGGO_OTHERSHOTCUT = "410037";// 收藏夹其他快捷方式,03
	public static final String WILLINGGO_OTHERSHOTCUTREFERENCE = "410038";// 对应的其他快捷方式,04
	public static final String WILLINGGO_FAVORITE = "410039";// 我的收藏,03
	public static final String WILLINGGO_HISTORY = "410040";// 历史,03
	public static final String WILLINGGO_HISTORYREFERENCE = "410041";// 对应的历史方式,03
	public static final String WILLINGGO_CLEARHISTORY = "410042";// 清空历史,04

	// city search
	public static final String SEARCH_RETURN = "410043";// 返回,03
	/**
	 * City search carries straight on from 410043 to 410056, followed by 410057 to 410059 for the
	 * more page.
	 */
	public static final String SEARCH_CITY = "410044";// 城市,03
	public static final String SEARCH_GASSTATION = "410045";// 加油站,03
	public static final String SEARCH_VIEWSPOT = "410046";// 景点,03
	public static final String SEARCH_BANK = "410047";// 银行,03
	public static final String SEARCH_HOTEL = "410048";// 酒店,03
	public static final String SEARCH_CATERING = "410049";// 美食,03
	public static final String SEARCH_MORE = "410050";// 更多,03
	public static final String SEARCH_HISTORY = "410051";// 历史,04
	public static final String SEARCH_HISTORYRIGHTARROW = "410052";// 历史搜索右箭头,04
	public static final String SEARCH_CLEARHISTORY = "410053";// 清空历史,04
	public static final String SEARCH_KEYWORDS_NEARBY = "410054";// 关键字附近,03
	public static final String SEARCH_KEYWORDS_HISTORY = "410055";// 关键字历史,03
	public static final String SEARCH_KEYWORDS_SUG = "410056";// 关键字联想,03

	// 更多
	public static final String SEARCH_MORE_RETURN = "410057";// 返回
	public static final String SEARCH_MORE_KEYWORDS = "410058";// 关键字搜索
	public static final String SEARCH_MORE_CATEGORY_AUTO_REPAIR = "410059";// 更多分类搜索：汽车维修
	/**
	 * This id has no trailing comment and takes 410131, so 410060 through 410130 are unused in
	 * this class. The search-list ids then resume at 410132.
	 */
	public static final String SEARCH_MORE_HISTORY = "410131";

	// search list
	public static final String POISEARCHLIST_RETURN = "410132";// 返回
	public static final String POISEARCHLIST_SORT_BYKEYWORDS = "410133";// 关键字排序
	public static final String POISEARCHLIST_SORT_BYDISTANCE = "410134";// 距离排序
	public static final String POISEARCHLIST_POINAME = "410135";// poi名称
	public static final String POISEARCHLIST_MAPPIN = "410136";// 地图上点标
	public static final String POISEARCHLIST_STARTBUTTON = "410137";// 起步

	// 路线视图
	public static final String ROUTE_RETURN = "410166";// 返回
	/**
	 * The route-view ids 410166 to 410174 come numerically after the POI-detail and reference-line
	 * blocks, although they are declared before them.
	 */
	public static final String ROUTE_SETSTART = "410167";// 设置起点
	public static final String ROUTE_SETWAYPOINT = "410168";// 设置途径点
	public static final String ROUTE_SETDESTINATION = "410169";// 设置终点
	public static final String ROUTE_DRAGSORT = "410170";// 拖动排序
	public static final String ROUTE_RESET = "410171";// 一键复位
	public static final String ROUTE_START = "410172";// 开始
	public static final String ROUTE_HISTORY = "410173";// 历史
	public static final String ROUTE_CLEARHISTORY = "410174";// 清空历史

	// POI详情
	public static final String POIDETAIL_RETURN = "410138";// 返回
	/**
	 * POI details take 410138 to 410157, filling exactly the range between the search list (ending
	 * at 410137) and the reference-line block (starting at 410158).
	 */
	public static final String POIDETAIL_SLIPLEFT = "410139";// poi左滑
	public static final String POIDETAIL_SLIPRIGHT = "410140";// poi右滑
	public static final String POIDETAIL_CLICKLEFT = "410141";// 向左轮播
	public static final String POIDETAIL_CLICKRIGHT = "410142";// 向右轮播
	public static final String POIDETAIL_START = "410143";// 起步
	public static final String POIDETAIL_STREETVIEW_RETURN = "410144";// 全景返回
	public static final String POIDETAIL_STREETVIEW_START = "410145";// 全景起步
	public static final String POIDETAIL_CALL = "410146";// 拨打电话
	public static final String POIDETAIL_REFERENCE = "410147";// 参考
	public static final String POIDETAIL_SEARCHNEARBY = "410148";// 周边搜索
	/**
	 * The five share ids 410149 to 410153 are separate values per channel, so reporting a share
	 * means picking the one that matches the chosen channel.
	 */
	public static final String POIDETAIL_SHARE_WECHAT = "410149";// 微信分享
	public static final String POIDETAIL_SHARE_WECHATCIRCLE = "410150";// 微信朋友圈分享
	public static final String POIDETAIL_SHARE_WEIBO = "410151";// 微博分享
	public static final String POIDETAIL_SHARE_MESSAGE = "410152";// 短信分享
	public static final String POIDETAIL_SHARE_MAIL = "410153";// 邮件分享
	public static final String POIDETAIL_COLLECTIONSWITCH = "410154";// 收藏开关
	public static final String POIDETAIL_STARTPOINT = "410155";// 起点
	public static final String POIDETAIL_WAYPOINT = "410156";// 途径点
	public static final String POIDETAIL_DESTINATION = "410157";// 终点

	// 参考线
	public static final String REFERENCE_AVERAGETIME_0TO20MILESLOADING = "410158";// 此参考线，0-20公里
	/**
	 * The five average-time ids follow the distance bands in their trailing comments, given in
	 * kilometres. No code here picks between them, so whether an exact boundary such as 20 or 50
	 * km maps to the lower or the higher band is decided wherever one is chosen.
	 */
	public static final String REFERENCE_AVERAGETIME_20TO50MILESLOADING = "410159";// 此参考线，20-50公里
	public static final String REFERENCE_AVERAGETIME_50TO100MILESLOADING = "410160";// 此参考线，50-100公里
	public static final String REFERENCE_AVERAGETIME_100TO150MILESLOADING = "410161";// 此参考线，100-150公里
	public static final String REFERENCE_AVERAGETIME_150MOREMILESLOADING = "410162";// 此参考线，150公里以上
	public static final String REFERENCE_SLIPLEFT = "410163";// 向左滑动
	public static final String REFERENCE_SLIPRIGHT = "410164";// 向右滑动
	public static final String REFERENCE_STARTNAVIGATION = "410165";// 开始导航（起步）

	// 设置
	// 消息
	public static final String PERSONALCENTER_RETURN = "410217";// 消息中心，返回
	/**
	 * The personal-centre ids run from 410217 to 410226 in declaration order. The favourites,
	 * trail, feedback and about blocks then continue without a gap up to 410267.
	 */
	public static final String PERSONALCENTER_LOGIN_SUCCESS = "410218";// 消息中心，登录成功

	public static final String PERSONALCENTER_LOGIN_FAILURE = "410219";// 消息中心，登录失败

	public static final String PERSONALCENTER_SETTING = "410220";// 消息中心，设置
	public static final String PERSONALCENTER_DATAMANAGEMENT = "410221";// 消息中心，地图数据管理
	public static final String PERSONALCENTER_FAVORITESMANAGEMENT = "410222";// 消息中心，收藏夹管理

	public static final String PERSONALCENTER_TRAILMANAGEMENT = "410223";// 消息中心，轨迹管理

	public static final String PERSONALCENTER_MESSAGE = "410224";// 消息中心，消息

	public static final String PERSONALCENTER_MILEAGE = "410225";// 消息中心，里程

	public static final String PERSONALCENTER_FEEDBACK = "410226";// 消息中心，反馈

	// 收藏我的
	public static final String FAVORITES_EDIT_SELECTALL = "410227";// 全选

	public static final String FAVORITES_EDIT_FINISH = "410228";// 完成

	public static final String FAVORITES_EDIT_CANCELFAVORTIES = "410229";// 取消收藏

	public static final String FAVORITES_EDIT = "410230";// 编辑

	public static final String FAVORITES_OTHERFAVORTIES_SETWILLINGGO = "410231";// 设为想去点

	/**
	 * The same action on a different kind of favourite has its own id. Deleting a want-to-go point
	 * logs 410232 for another favourite, 410235 for home and 410236 for company, so the caller
	 * must choose by the kind of item.
	 */
	public static final String FAVORITES_OTHERFAVORTIES_DELETEWILLINGGO = "410232";// 删除想去点

	public static final String FAVORITES_OTHERFAVORTIES_RENAME = "410233";// 重命名

	public static final String FAVORITES_OTHERFAVORTIES_CANCELFAVORITES = "410234";// 其他收藏夹，收藏我的，取消收藏

	public static final String FAVORITES_HOME_DELETEWILLINGGO = "410235";// 家，收藏我的，删除想去点

	public static final String FAVORITES_COMPANY_DELETEWILLINGGO = "410236";// 公司，收藏我的，删除想去点

	public static final String FAVORITES_HOME_MODIFYADDRESS = "410237";// 家，收藏我的，修改地址
	/**
	 * As with deletion, changing an address is split by kind: 410237 for home and 410238 for
	 * company.
	 */
	public static final String FAVORITES_COMPANY_MODIFYADDRESS = "410238";// 公司，收藏我的，修改地址

	public static final String FAVORITES_GOINTOPOI = "410239";// 常去地点，收藏我的，点击进入POI

	public static final String FAVORITES_SYNC = "410240";// 同步
	// 轨迹
	public static final String TRAIL_EDIT = "410241";// 编辑

	public static final String TRAIL_EDIT_SELECTALL = "410242";// 全选

	public static final String TRAIL_EDIT_FINISH = "410243";// 完成

	public static final String TRAIL_EDIT_DELETE = "410244";// 删除

	/**
	 * Delete (410244) and confirm delete (410245) are distinct ids, so a two-step removal can log
	 * each step separately.
	 */
	public static final String TRAIL_EDIT_CONFIRMDELETE = "410245";// 确认删除

	public static final String TRAIL_RENAME = "410246";// 重命名

	public static final String TRAIL_TAPINTOTRAILDETAIL = "410247";// 轨迹详情，轨迹管理，进入轨迹详情

	public static final String TRAIL_CANCELFAVORITES = "410248";// 收藏

	public static final String TRAILDETAIL_SPREADUP = "410249";// 轨迹详情，展开POI信息

	public static final String TRAILDETAIL_SAHRE = "410250";// 轨迹管理-轨迹详情，分享

	public static final String TRAILDETAIL_EVALUATE_SUBMIT = "410251";// 轨迹管理-轨迹详情评价，提交
	// 用户反馈
	public static final String FEEDBACK_ADDPIC = "410252";// 增加图片

	public static final String FEEDBACK_DELETEPIC = "410253";// 删除图片

	public static final String FEEDBACK_CATEGORY_ORIENTATE = "410254";// 定位不准

	public static final String FEEDBACK_CATEGORY_MAP = "410255";// 地图服务差

	public static final String FEEDBACK_CATEGORY_ROADERROR = "410256";// 道路挂载错误

	public static final String FEEDBACK_CATEGORY_LOCATIONERROR = "410257";// 地址错误

	public static final String FEEDBACK_CATEGORY_ROUTE = "410258";// 路线

	public static final String FEEDBACK_CATEGORY_OHTERS = "410259";// 其他

	public static final String FEEDBACK_CATEGORY_ADDCONTACT = "410260";// 添加联系方式

	/**
	 * The feedback categories 410254 to 410259 are separate from the add-contact and submit ids
	 * that follow them.
	 */
	public static final String FEEDBACK_CATEGORY_SUBMIT = "410261";// 提交反馈
	// 关于
	public static final String ABOUT_CHECKUPDATE = "410262";// 检查新版本

	public static final String ABOUT_DISCLAIMER = "410263";// 免责声明

	public static final String ABOUT_OFFICIALWEBSITE = "410264";// 官方网站

	public static final String ABOUT_WEIBO = "410265";// 官方微博

	public static final String ABOUT_OFFICIALFORUM = "410266";// 官方论坛

	public static final String ABOUT_SERVICES = "410267";// 服务与支持

	// 导航
	public static final String NAVIGATION_PORTRAITTOHORIZONTAL = "410274";// 竖屏变常规，竖屏，拖动变常规按钮
	/**
	 * The two orientation ids take 410274 and 410275, leaving 410268 to 410273 unused in this
	 * class.
	 */
	public static final String NAVIGATION_HORIZONTALTOPORTRAIT = "410275";// 常规变竖屏，横屏，拖动变竖屏按钮。竖屏的填写和横屏类似，页面进入初始，拖动页面变，竖屏变横屏

	/**
	 * This id and the next are five digits long, outside the six-digit 410 range used by every
	 * other constant. Any check on a 410 prefix or on length would not match them.
	 */
	public static final String BSTATI_MORE_TOOLS_LOAD = "10404"; // 更多工具页加载数统计

	/**
	 * Unlike the other ids, which are named for user actions, this one is named for a CPU
	 * property.
	 */
	public static final String CPU_NON_NEON = "10405"; // 不支持neon的cpu

}
