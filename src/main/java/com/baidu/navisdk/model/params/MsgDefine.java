/*
 * Defines the integer message IDs as public static final constants, grouped by banner comments
 * into map rendering, navigation, shared app, map interaction and HUD sets. The class has no
 * methods and no state. Code that sends or handles messages tells them apart only by these
 * numbers, so every value in the class is distinct. Each field is a compile-time constant, so Java
 * copies its value into any class that refers to it, and changing a number means recompiling those
 * classes.
 */
package com.baidu.navisdk.model.params;

/**
 * MsgDefine 统一消息ID
 */

public class MsgDefine {

    /**
     * The four render animation states use 100–103, far below the 4097-and-up message range, so
     * they cannot collide with any message ID below.
     */
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_FINISH = 100;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_STOP = 101;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_RUN = 102;
    public static final int MSG_MAP_PARAM_RENDER_ANIMATION_NONE = 103;

    /******************* 地图相关消息类型 **************************/
    public static final int MSG_TYPE_ZOOM_UPDATE = 4097;

    /******************* Navi模块相关消息类型 **************************/
    public static final int MSG_NAVI_STATUS_CHANGE = 4098;

    /**
     * From 4097 up to MSG_NAVI_TRAFFICLAYER_NEED_REFRESH (4138), the IDs rise by one per
     * declaration. A new ID placed between two of these needs a free value, not an insertion that
     * shifts the others.
     */
    public static final int MSG_NAVI_ROUTE_PLAN_RESULT = 4099;

    public static final int MSG_NAVI_SIMPLE_MAP_UPDATE = 4100;

    // 局部地图字段
    public static final int MSG_NAVI_RASTER_EXP_MAP_SHOW = 4101;

    public static final int MSG_NAVI_RASTER_EXP_MAP_UPDATE = 4102;

    public static final int MSG_NAVI_RASTER_EXP_MAP_HIDE = 4103;

    public static final int MSG_NAVI_ASSIST_ICON_SHOW = 4104;

    public static final int MSG_NAVI_ASSIST_ICON_UPDATE = 4105;

    public static final int MSG_NAVI_ASSIST_ICON_HIDE = 4106;

    // 剩余area字段
    public static final int MSG_NAVI_REMAIN_INFO_UPDATE = 4107;

    // 道路名信息
    public static final int MSG_NAVI_ROAD_NAME_CHANGE = 4108;

    public static final int MSG_NAVI_DIRECT_BOARD_SHOW = 4109;

    public static final int MSG_NAVI_DIRECT_BOARD_UPDATE = 4110;

    public static final int MSG_NAVI_DIRECT_BOARD_HIDE = 4111;

    public static final int MSG_NAVI_HIDE_SIMPLE_GUIDE_INFO = 4112;

    public static final int MSG_NAVI_SHOW_SIMPLE_GUIDE_INFO = 4113;

    public static final int MSG_NAVI_HUD_UPDATE = 4114;

    public static final int MSG_NAVI_SYNC_OPERATION = 4115;

    public static final int MSG_NAVI_GPS_STATUS_CHANGE = 4116;

    public static final int MSG_NAVI_GPS_TRACK_PLAN_RESULT = 4117;

    /**
     * The download events use 4118–4123, the update events 4124–4126 and the apk download events
     * 4127–4131, each set in a run of consecutive numbers.
     */
    public static final int MSG_NAVI_DOWNLOAD_PROGRESS = 4118; // 下载进度

    public static final int MSG_NAVI_DOWNLOAD_ERROR = 4119;    // 下载失败

    public static final int MSG_NAVI_DOWNLOAD_FINISH = 4120;    // 下载完成

    public static final int MSG_NAVI_DOWNLOAD_START = 4121;    // 下载开始

    public static final int MSG_NAVI_DOWNLOAD_MD5_ERROR = 4122;    // 下载数据文件MD5校验失败

    public static final int MSG_NAVI_DOWNLOAD_REMOVE_TEMP_FILE = 4123;    // 下载结束后删除缓存的临时文件

    public static final int MSG_NAVI_UPDATE_PROGRESS = 4124; // 更新中

    public static final int MSG_NAVI_UPDATE_SUCCESS = 4125;    // 更新成功

    public static final int MSG_NAVI_UPDATE_START = 4126;    // 开始更新

    public static final int MSG_NAVI_DOWNLOAD_APK_PROGRESS = 4127;    // 下载apk中

    public static final int MSG_NAVI_DOWNLOAD_APK_SUCCESS = 4128;    // 下载apk完成

    public static final int MSG_NAVI_DOWNLOAD_APK_START = 4129;    // 开始下载新版apk

    public static final int MSG_NAVI_DOWNLOAD_APK_FAIL = 4130;    // 下载apk失败

    public static final int MSG_NAVI_DOWNLOAD_APK_NET_ERROR = 4131;    // 下载apk网络错误

    /**
     * Version checks (4132–4134) and download-info checks (4135–4137) each pair a success, a
     * failure and a network-error ID.
     */
    public static final int MSG_NAVI_CHECK_NEW_VER_SUCCESS = 4132; // 查询版本信息成功

    public static final int MSG_NAVI_CHECK_NEW_VER_FAIL = 4133; // 查询版本信息失败

    public static final int MSG_NAVI_CHECK_NEW_VER_NET_ERROR = 4134; // 查询版本信息网络错误

    public static final int MSG_NAVI_CHECK_DOWNLOAD_SUCCESS = 4135; // 查询下载信息成功

    public static final int MSG_NAVI_CHECK_DOWNLOAD_FAIL = 4136; // 查询下载信息失败

    public static final int MSG_NAVI_CHECK_DOWNLOAD_NET_ERROR = 4137; //  查询下载信息网络错误

    public static final int MSG_NAVI_TRAFFICLAYER_NEED_REFRESH = 4138;//路况需要更新

    /**
     * From here on, declaration order no longer matches numeric order. This field is 4143 and the
     * next is 4142. The values 4139–4141 and 4145 are not used by any field in this class.
     */
    public static final int MSG_NAVI_CRUISE_YAW = 4143; //    巡航绕行推荐

    public static final int MSG_NAVI_MAIN_AUXILIARY_UPDATE = 4142;

    public static final int MSG_NAVI_MAIN_AUXILIARY_HIDE = 4144;

    public static final int MSG_NAVI_HIGHWAYINFO_SHOW = 4146;

    public static final int MSG_NAVI_HIGHWAYINFO_UPDATE = 4147;

    public static final int MSG_NAVI_HIGHWAYINFO_HIDE = 4148;

    public static final int MSG_NAVI_CRUISE_SWITCH_NO_DATA = 4149;//个性化巡航无资源

    public static final int MSG_NAVI_CRUISE_SWITCH_EXIST_DATA = 4150;//个性化巡航有资源

    public static final int MSG_NAVI_CRUISE_NET_SWITCH_HIDE = 4151;

    /**
     * These fields use mixed-case names, unlike the upper-case constants above. Refer to them
     * exactly as spelled.
     */
    public static final int MSG_NAVI_Satellite_Fixing_Update = 4152;// 星历更新

    public static final int MSG_NAVI_Satellite_Fix_Success_Update = 4153;// 星历更新成功

    public static final int MSG_NAVI_VoiceRegUIOperate = 4154;

    public static final int MSG_NAVI_VoiceRegPageOperate = 4155;

    public static final int MSG_NAVI_VoiceRegSearchOperate = 4156;

    public static final int MSG_NAVI_VoiceRegGuidanceOperate = 4157;

    public static final int MSG_NAVI_VoiceRegCannotRecord = 4158;

    public static final int MSG_NAVI_VoiceRegRegStatus = 4159;

    public static final int MSG_NAVI_PreferenceOptionsChx = 4160;

    public static final int MSG_NAVI_VoiceRegPoiDataNoNew = 4161;

    public static final int MSG_NAVI_PostDestParking = 4162; // 终点到达，停入停车场

    public static final int MSG_NAVI_VoiceDataProgressUpdate = 4163; // POI采集音频下载进度更新

    public static final int MSG_NAVI_VoiceDataDownloadFailed = 4164; // POI采集音频下载失败

    public static final int MSG_NAVI_VoiceDataDownloadFinish = 4165; // POI采集音频下载完成

    public static final int MSG_NAVI_VoiceDataDownloadStart = 4166; // POI采集音频开始下载

    public static final int MSG_NAVI_VoiceDataDownloadMD5Error = 4167; // 下载音频不合法

    public static final int MSG_NAVI_Check_Data_Ver_Fail = 4168; // 数据版本检查失败

    /**
     * Build-guide success is 4170 and failure is 4173, with 4171 declared between them. Look
     * values up by name rather than assuming adjacent fields differ by one.
     */
    public static final int MSG_NAVI_Success_BuildGuideRoute = 4170; //驾车导航建立导航成功调用

    public static final int MSG_NAVI_Fail_BuildGuideRoute = 4173;  //  建立导航失败调用

    public static final int MSG_NAVI_Star_State = 4171; // 导航状态监听

    public static final int MSG_NAVI_KeyWordResult = 4175;//关键字设置结果

    public static final int MSG_NAVI_UpdateRoadCondition = 4174;//更新路况

    /**
     * 4169 is declared here, well after 4170–4175. It fills the gap left between
     * MSG_NAVI_Check_Data_Ver_Fail (4168) and 4170.
     */
    public static final int MSG_NAVI_PostAvoidRouteAppear = 4169; // 避免拥堵发起算路

    public static final int MSG_NAVI_VoiceData_UploadMsg = 4176; // POI采集后返回的是需要上传的消息

    public static final int MSG_NAVI_VoiceData_BuildTTS = 4177; // 采集点被采纳，需要触发重新计算tts

    public static final int MSG_NAVI_VoiceData_NewRecommend = 4178; // 有新推荐路线

    /**
     * 4183 is declared before the street-view IDs 4179–4182, so 4176–4183 is fully used without
     * being in order.
     */
    public static final int MSG_NAVI_VoiceData_NewTaskInfo = 4183; // 任务播报，区分正常导航播报

    public static final int MSG_NAVI_DEST_STREET_VIEW_SHOW = 4179; // 终点街景显示

    public static final int MSG_NAVI_DEST_STREET_VIEW_UPDATE = 4180; // 终点街景更新

    public static final int MSG_NAVI_DEST_STREET_VIEW_HIDE = 4181; // 终点街景消失

    public static final int MSG_NAVI_DEST_STREET_VIEW_DOWNLOAD = 4182; // 终点街景资源下载

    /**
     * Merge download states take 4184–4187, directly after the 4183 task-info ID.
     */
    public static final int MSG_NAVI_DOWNLOAD_MERGE_START = 4184;// 开始下载更新文件包
    public static final int MSG_NAVI_DOWNLOAD_MERGE_WAIT = 4185;// 开始更新文件， 需要等待
    public static final int MSG_NAVI_DOWNLOAD_MERGE_SUCCESS = 4186;
    public static final int MSG_NAVI_DOWNLOAD_MERGE_FAIL = 4187; // 文件更新失败

    // 引擎中添加道路的消息
    public static final int MSG_NAVI_Type_UGC_DataSyncResult = 4188;// 数据同步
    /**
     * The UGC results run 4188–4192, and 4193–4195 stay free before the map interaction range
     * starts at 4196.
     */
    public static final int MSG_NAVI_Type_UGC_DataAddResult = 4189;
    public static final int MSG_NAVI_Type_UGC_DataModifyResult = 4190;
    public static final int MSG_NAVI_Type_UGC_DataRemoveResult = 4191;
    public static final int MSG_NAVI_Type_UGC_ChangeRoadResult = 4192;// 道路改变回调

    /**
     * 4172 is the last number freed by the out-of-order block above. With it, 4168–4176 are all
     * assigned.
     */
    public static final int MSG_NAVI_CHECK_OTHER_ROUTE = 4172; // 检查备选路线

    /******************* 通用模块之间的消息类型 **************************/

    public static final int MSG_APP_SAVESCREEN = 4200; // 截屏时使用的消息

    /**
     * 4202 is not used by any field here, so the app IDs jump from this 4201 to 4203.
     */
    public static final int MSG_APP_SAVESCREEN_BUFFER = 4201; // 截屏缓冲数据

    public static final int MSG_APP_TRAJECTORY_SYNC_RESULT = 4203; // 同步轨迹结果

    // 目的地街景数据下载消息
    public static final int MSG_APP_DEST_STREET_VIEW_DOWNLOAD_SUCCESS = 4204;

    /******************* Map模块与外部交互的消息类型 **************************/
    public static final int MSG_MAP_GLRENDER = 4196;

    /**
     * The map interaction IDs 4196–4199 are declared after the 4200-and-up app IDs, although they
     * are numerically lower.
     */
    public static final int MSG_MAP_REQUEST_START = 4197;

    public static final int MSG_MAP_REQUEST_END = 4198;

    public static final int MSG_SYNC_CLOUDDATA = 4199;

    // HUD通信消息
    public static final int MSG_NAVI_TYPE_HUD_GetRouteInfo = 4396;
    /**
     * The HUD IDs start at 4396, leaving 4205–4395 free between the app range and this one.
     */
    public static final int MSG_NAVI_TYPE_HUD_Tunnel_Update = 4397;
    public static final int MSG_NAVI_TYPE_HUD_ForwardCameras_Update = 4398;
    public static final int MSG_NAVI_TYPE_HUD_ShapeIdx_Update = 4399;
    /**
     * Although its name has no HUD prefix, this ID (4400) directly follows the HUD run 4396–4399
     * and is the highest value below the vector expand map range.
     */
    public static final int MSG_NAVI_DOWNLOAD_XIJIANG_SWITCH = 4400;


    /**
     * The vector expand map IDs 4608–4610 are the highest in the class, in a separate range above
     * 4400. They mirror the raster show, update and hide trio at 4101–4103.
     */
    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_SHOW = 4608;

    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_UPDATE = 4609;

    public static final int MSG_NAVI_VECTOR_EXPAND_MAP_HIDE = 4610;

}
