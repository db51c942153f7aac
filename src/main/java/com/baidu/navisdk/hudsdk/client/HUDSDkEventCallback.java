/*
 * Declares the two listener interfaces a HUD client implements: OnConnectCallback for the link
 * lifecycle, authentication and close reasons, and OnRGInfoEventCallback for guidance events, each
 * taking one BNRemoteMessage payload type. Both are handed to BNRemoteVistor.init, which passes
 * them on to the socket client.
 */
package com.baidu.navisdk.hudsdk.client;

import com.baidu.navisdk.hudsdk.BNRemoteMessage;

public interface HUDSDkEventCallback {

	// 连接相关
	public static interface OnConnectCallback {

		/**
		 * Interface constants are implicitly public static final, so they can be referenced as
		 * OnConnectCallback.CLOSE_NORMAL; the codes run consecutively from 400 to 409, and a new
		 * code should not reuse one of these values.
		 */
		final static int CLOSE_NORMAL = 400;
		final static int CLOSE_AUTH_FAILED = 401;
		final static int CLOSE_SERVER_ERROR = 402;
		final static int CLOSE_SEND_TIMEOUT = 403;
		final static int CLOSE_READ_TIMEOUT = 404;
		final static int CLOSE_SOCKET_ERROR = 405;
		final static int CLOSE_PROTOCOL_ERROR = 406;
		final static int CLOSE_NETWORK_NOT_OPEN = 407;
		final static int CLOSE_LBS_AUTH_FALIED = 408;
		final static int CLOSE_WAIT_LBS_AUTH_RESULT = 409;

		// 链路连接成功
		public void onConnected();

		// 重新连接成功
		public void onReConnected();

		// 链接断开
		public void onClose(int code, String msg);

		/**
		 * onEndLBSAuth reports its outcome as a code and message, while the HUD server check
		 * arrives separately through onAuth as a BNRGAuthSuccess payload.
		 */
		public void onEndLBSAuth(int code, String msg);

		/**
		 * HUD 服务端链接校验结果
		 */
		public void onAuth(BNRemoteMessage.BNRGAuthSuccess pauth);

		public void onStartLBSAuth();

	}

	/**
	 * Every method is abstract, so an implementation must override all of them even for events it
	 * ignores; for the payload classes with no fields, only the fact of the call carries
	 * information.
	 */
	public static interface OnRGInfoEventCallback {

		// 发起算路
		public void onRoutePlanYawing(BNRemoteMessage.BNRGRPYawing rpYawing);

		// 算路结束
		public void onRoutePlanYawComplete(BNRemoteMessage.BNRGRPYawComplete rpYawComplete);

		// 导航开始
		public void onNaviStart(BNRemoteMessage.BNRGNaviStart start);

		// 导航结束
		public void onNaviEnd(BNRemoteMessage.BNRGNaviEnd naviEnd);

		// 巡航开始
		public void onCruiseStart(BNRemoteMessage.BNRGCruiseStart cruiseStart);

		// 巡航结束
		public void onCruiseEnd(BNRemoteMessage.BNRGCruiseEnd cruiseEnd);

		// GPS信号弱
		public void onGPSLost(BNRemoteMessage.BNRGGPSLost gpsLost);

		// GPS信号正常
		public void onGPSNormal(BNRemoteMessage.BNRGGPSNormal gpsNormal);

		// 当前道路
		public void onCurrentRoad(BNRemoteMessage.BNRGCurrentRoad bnrgCurrentRoad);

		// 下一条道路
		public void onNextRoad(BNRemoteMessage.BNRGNextRoad bnrgNextRoad);

		// 剩余路程
		public void onRemainInfo(BNRemoteMessage.BNRGRemainInfo bnrgRemainInfo);

		public void onAssistant(BNRemoteMessage.BNRGAssistant bnrgAssistant);

		public void onServiceArea(BNRemoteMessage.BNRGServiceArea bnrgServiceArea);

		public void onManeuver(BNRemoteMessage.BNRGManeuver maneuver);

		/**
		 * 目的地相关信息
		 */
		public void onDestInfo(BNRemoteMessage.BNRGDestInfo destInfo);

		/**
		 * 车位置信息
		 */
		public void onCarInfo(BNRemoteMessage.BNRGCarInfo carInfo);

		/**
		 * 车辆状态
		 */
		public void onCarFreeStatus(BNRemoteMessage.BNRGCarFreeStatus freeStatus);

		/**
		 * 车辆是否在隧道中
		 */
		public void onCarTunelInfo(BNRemoteMessage.BNRGCarTunelInfo tunelInfo);

		/**
		 * 路线属性信息
		 */
		public void onRouteInfo(BNRemoteMessage.BNRGRouteInfo routeInfo);

		/**
		 * 当前shape point索引更新
		 */
		public void onCurShapeIndexUpdate(
				BNRemoteMessage.BNRGCurShapeIndexUpdate mBnusRoutePoint);

		/**
		 * 附近摄像头位置列表
		 */
		public void onNearByCamera(BNRemoteMessage.BNRGNearByCameraInfo cameraInfo);

		/**
		 * 大路网图
		 */
		public void onEnlargeRoad(BNRemoteMessage.BNEnlargeRoad bnEnlargeRoad);

	}

}
