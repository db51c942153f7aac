/*
 * Defines the payloads the HUD client hands to its callbacks, one nested static class per event.
 * The empty classes carry meaning by their type alone, such as navigation start or GPS loss, while
 * the others hold guidance data such as road names, remaining distance, maneuvers, enlarged
 * junction images, car position and route shape. Most data classes expose public fields next to
 * their accessors, so a field may be filled through a setter or by direct assignment. A field that
 * is never set keeps the Java default of 0, false or null.
 */
package com.baidu.navisdk.hudsdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BNRemoteMessage {

	/**
	 * 偏航算路完成
	 */
	public static class BNRGRPYawComplete {

	}

	/**
	 * 偏航算路中
	 */
	public static class BNRGRPYawing {

	}

	/**
	 * 导航开始
	 */
	public static class BNRGNaviStart {

	}
	
	/**
	 * 导航结束
	 */
	public static class BNRGNaviEnd {

	}
	/**
	 * 巡航开始
	 */
	public static class BNRGCruiseStart {

	}
	
	/**
	 * 巡航结束
	 */
	public static class BNRGCruiseEnd {

	}
	/**
	 * gps信号弱
	 */
	public static class BNRGGPSLost {

	}
	/**
	 * gps信号正常
	 */
	public static class BNRGGPSNormal {

	}
	/**
	 * 大路网图
	 */
	public static class BNEnlargeRoad {
		/**
		 * 大路网类型
		 */
		public int type;
		/**
		 * 大路网展示状态
		 */
		public int isEnlargeState;
		/**
		 * 大路网底图 
		 */
		public Bitmap basicImage;
		/**
		 * 大路网中指路箭头
		 */
		public Bitmap arrowImage;
		/**
		 *  每段放大图总长度
		 */
		public int totalDist;
		/**
		 * 剩余距离
		 */
		public int remainDist;
		/**
		 * 道路名称
		 */
		public String roadName;
		/**
		 * 车位置x坐标
		 */
		public int carPosX;
		/**
		 * 车位置Y坐标
		 */
		public int carPosY;
		/**
		 * 车位置旋转角度
		 */
		public int carRotate;
		/**
		 * 车上一个位置X坐标
		 */
		public int lastCarPosX;
		/**
		 * 车上一个位置Y坐标
		 */
		public int lastCarPosY;
		
		/**
		 * 上一次车位置旋转角度
		 */
		public int lastCarRotate;
		
		/**
		 * 大路网类型
		 */
		public void setEnlargeRoadType(int type){
			// Each setter in this class only stores its argument in the matching public field;
			// nothing validates or derives values, so assigning the field directly has the same
			// effect.
			this.type = type;
		}
		/**
		 * 大路网展示状态
		 */
		public void setEnlargeRoadState(int state){
			this.isEnlargeState = state;
		}
		/**
		 * 大路网底图
		 */
		public void setBasicImage(Bitmap bitmap){
			// Only the Bitmap reference is stored, so this message and the caller hold the same
			// Bitmap object.
			this.basicImage = bitmap;
		}
		/**
		 * 道路箭头
		 */
		public void setArrowImage(Bitmap bitmap){
			this.arrowImage = bitmap;
		}
		/**
		 * 每段放大图总长度
		 */
		public void setTotalDist(int dist){
			this.totalDist = dist;
		}
		/**
		 * 剩余距离
		 */
		public void setRemainDist(int dist){
			// No relation between remainDist and totalDist is enforced here; a remaining distance
			// larger than the total is stored as given.
			this.remainDist = dist;
		}
		/**
		 * 道路名
		 */
		public void setRoadName(String road){
			this.roadName = road;
		}
		public void setCarPosX(int x){
			this.carPosX = x;
		}
		public void setCarPosY(int y){
			this.carPosY = y;
		}
		public void setCarPosRotate(int rotate){
			this.carRotate = rotate;
		}
		/**
		 * The last-position setters keep the previous car pose beside the current one; this class
		 * never copies current into last itself, so whoever fills the message must set both
		 * groups.
		 */
		public void setLastCarPosX(int x){
			this.lastCarPosX = x;
		}
		public void setLastCarPosY(int y){
			this.lastCarPosY = y;
		}
		public void setLastCarPosRotate(int rotate){
			this.lastCarRotate = rotate;
		}
		public int getEnlargeRoadType(){
			return this.type;
		}
		public int getEnlargeRoadState(){
			return this.isEnlargeState;
		}
		public Bitmap getBasicImage(){
			return this.basicImage;
		}
		public Bitmap getArrowImage(){
			return this.arrowImage;
		}
		public int getTotalDist(){
			return this.totalDist;
		}
		public int getRemainDist(){
			return this.remainDist;
		}
		public String getRoadName(){
			return this.roadName;
		}
		public int getCarPosX(){
			return this.carPosX;
		}
		public int getCarPosY(){
			return this.carPosY;
		}
		public int getCarPosRotate(){
			return this.carRotate;
		}
		public int getLastCarPosX(){
			return this.lastCarPosX;
		}
		public int getLastCarPosY(){
			return this.lastCarPosY;
		}
		public int getLastCarPosRotate(){
			return this.lastCarRotate;
		}
	}
	
	/**
	 * 下一道路名
	 */
	public static class BNRGNextRoad {
		/**
		 * The field is private, so the name is set only through setNextRoadName and stays null
		 * until then.
		 */
		private String nextRoadName;
		public void setNextRoadName(String name) {
			this.nextRoadName = name;
		}

		public String getNextRoadName() {
			return this.nextRoadName;
		}
	}
	/**
	 * 当前道路名
	 */
	public static class BNRGCurrentRoad {
		private String curRoadName;
		public void setCurrentRoadName(String name) {
			this.curRoadName = name;
		}

		public String getCurrentRoadName() {
			return this.curRoadName;
		}
	}

	/**
	 * 剩余路程
	 */
	public static class BNRGRemainInfo {
		/**
		 * Distance and time are set independently, so a message may carry one and leave the other
		 * at 0.
		 */
		private int remainDistance;
		private int remainTime;

		public void setRemainDistance(int dist) {
			this.remainDistance = dist;
		}

		public void setRemainTime(int remainTime) {
			this.remainTime = remainTime;
		}

		public int getRemainDistance() {
			return this.remainDistance;
		}

		public int getRemainTime() {
			return this.remainTime;
		}
	}

	/**
	 * 辅助信息
	 */
	public static class BNRGAssistant {
		/**
		 * 更新类型
		 */
		public int mUpdateType;

		/**
		 * BNRGAssistant has getters but no setters, so its public fields must be assigned directly
		 * by whoever builds it.
		 */
		public int getAssistUpdateType() {
			return mUpdateType;
		}

		/**
		 * 辅助信息类型
		 */
		public int getAssistantType() {
			return mAssistType;
		}

		public int mAssistType;

		/**
		 * 限速
		 */
		public int getAssistantLimitedSpeed() {
			return mSpeed;
		}

		public int mSpeed;

		/**
		 * 剩余距离
		 */
		public int getAssistantDistance() {
			return mRemainDist;
		}

		public int mRemainDist;
	}

	/**
	 * 服务区
	 */
	public static class BNRGServiceArea {
		private String name;
		private int distance;

		public void setServiceAreaName(String name) {
			this.name = name;
		}

		public void setServiceAreaDistance(int distance) {
			this.distance = distance;
		}

		public String getServiceAreaName() {
			return this.name;
		}

		public int getServiceAreaDistance() {
			return this.distance;
		}
	}

	/**
	 * Two accessor pairs share storage: getManeuverName, getName and both name setters use the
	 * field name, and getManeuverDistance, getDistance and both distance setters use distance, so
	 * a write through one pair changes what the other returns.
	 */
	public static class BNRGManeuver {

		/**
		 * 获取maneuver名称 如京滨
		 */
		public String getManeuverName() {
			return this.name;
		}

		public void setManeuverName(String name) {
			this.name = name;
		}

		/**
		 * 获取maneuver距离路口距离 如 1000
		 */
		public int getManeuverDistance() {
			return this.distance;
		}

		public void setManeuverDistance(int dist) {
			this.distance = dist;
		}

		/**
		 * 获取maneuver下一条道路的名称 如京滨高速
		 */
		public String getNextRoadName() {
			return this.nextRoadName;
		}

		public void setNextRoadName(String nextRoadName) {
			this.nextRoadName = nextRoadName;
		}

		/**
		 * 获取maneuverName
		 */
		public String getName() {
			return this.name;
		}

		public void setName(String mName) {
			this.name = mName;
		}

		/**
		 * 获取maneuverDist
		 */
		public int getDistance() {
			return this.distance;
		}

		public void setDistance(int mDistance) {
			this.distance = mDistance;
		}

		public String name;
		public String nextRoadName;
		public int distance;

		/**
		 * 列表引导状态跟新广播tips
		 */
		public String getRGTips() {
			// From here on the fields have only getters, so tips, the straight flag, id,
			// coordinates, ring and lane data must be assigned to the public fields directly.
			return mRGTips;
		}

		public String mRGTips;
		/**
		 * 是否直行状态
		 */
		public boolean getIsStragiht(){
			return mIsStraight;
		}
		public boolean mIsStraight;
		/**
		 * 转向点id
		 */
		public int getManeuverId() {
			return mManeuverId;
		}

		public int mManeuverId;
		/**
		 * 转向点坐标经度
		 */
		public double getManeuverLon() {
			return mLongitude;
		}

		public double mLongitude;

		/**
		 * 转向点坐标纬度
		 */
		public double getManeuverLat() {
			return mLatitude;
		}

		public double mLatitude;

		/**
		 * 环岛信息
		 */
		public int getManeuverRingInfo() {
			return mRingFlag;
		}

		public int mRingFlag;

		/**
		 * 车道信息相关
		 */
		public int getManeuverTotalLaneSum() {
			return mLaneCount;
		}

		/**
		 * The lane count, the total lane type and the two lane arrays are stored independently; no
		 * check ties the array lengths to mLaneCount.
		 */
		public int mLaneCount;

		public int getManeuverLaneTotalType() {
			return mTotalLaneAddType;
		}

		public int mTotalLaneAddType;

		/**
		 * Returns the array itself rather than a copy, so a callback that changes its elements
		 * changes this message as well.
		 */
		public int[] getManeuverLaneTypeArray() {
			return mLaneAddTypeArray;
		}

		public int[] mLaneAddTypeArray;

		public int[] getManeuverLaneSignArray() {
			return mLaneSignArray;
		}

		public int[] mLaneSignArray;
	}

	/**
	 * This is the payload of OnConnectCallback.onAuth; its fields are private, so only the setters
	 * can fill them.
	 */
	public static class BNRGAuthSuccess {

		public void setServerType(int type) {
			this.serverType = type;
		}

		public void setServerVersion(String version) {
			this.serverVersion = version;
		}

		public void setAuthResMsg(String msg) {
			this.authResMsg = msg;
		}

		public int getServerType() {
			return this.serverType;
		}

		public String getServerVersion() {
			return this.serverVersion;
		}

		public String getAuthResMsg() {
			return this.authResMsg;
		}

		private int serverType;
		private String serverVersion;
		private String authResMsg;
	}

	/**
	 * The icon is a plain int passed through unchanged, while coordinates are doubles and total
	 * distance an int.
	 */
	public static class BNRGDestInfo {

		public double getDestLongitude() {
			return mDestLongitude;
		}

		public void setDestLongitude(double mDestLongitude) {
			this.mDestLongitude = mDestLongitude;
		}

		public double getDestLatitude() {
			return mDestLatitude;
		}

		public void setDestLatitude(double mDestLatitude) {
			this.mDestLatitude = mDestLatitude;
		}

		public int getDestTotalDist() {
			return mDestTotalDist;
		}

		public void setDestTotalDist(int mDestTotalDist) {
			this.mDestTotalDist = mDestTotalDist;
		}

		public int getDestIcon() {
			return mDestIcon;
		}

		public void setDestIcon(int mDestIcon) {
			this.mDestIcon = mDestIcon;
		}

		public double mDestLongitude;
		public double mDestLatitude;
		public int mDestTotalDist;
		public int mDestIcon;

	}

	/**
	 * Speed is held as an int and heading as a double, so a fractional angle is kept but a
	 * fractional speed is not.
	 */
	public static class BNRGCarInfo {

		public double getLongitude() {
			return mLongitude;
		}

		public void setLongitude(double mLongitude) {
			this.mLongitude = mLongitude;
		}

		public double getLatitude() {
			return mLatitude;
		}

		public void setLatitude(double mLatitude) {
			this.mLatitude = mLatitude;
		}

		public int getCurSpeed() {
			return mCurSpeed;
		}

		public void setCurSpeed(int mCurSpeed) {
			this.mCurSpeed = mCurSpeed;
		}

		public double getCarAngle() {
			return mCarAngle;
		}

		public void setCarAngle(double mCarAngle) {
			this.mCarAngle = mCarAngle;
		}

		public double mLongitude;
		public double mLatitude;
		public int mCurSpeed;
		public double mCarAngle;

	}

	/**
	 * Tunnel state is an int with only a getter, unlike the boolean in BNRGCarFreeStatus, so the
	 * builder assigns mIsInTunel directly.
	 */
	public static class BNRGCarTunelInfo {

		public int getIsInTunel() {
			return this.mIsInTunel;
		}

		// 是否在隧道内
		public int mIsInTunel;

	}

	public static class BNRGCarFreeStatus {

		public boolean getCarFreeStatus() {
			return this.mIsCarFree;
		}

		public boolean mIsCarFree;

	}

	/**
	 * The three lists are public and start as null, so a callback has to allow for a null list as
	 * well as an empty one when part of the route data was not supplied.
	 */
	public static class BNRGRouteInfo {
		public int mRouteId;

		/**
		 * Getter names differ from the fields they return: getARShapePointList returns
		 * mARRouteInfoList and getRestrictInfoList returns mRestritInfoList.
		 */
		public ArrayList<ShapePoint> getARShapePointList() {
			return mARRouteInfoList;
		}

		public ArrayList<ShapePoint> mARRouteInfoList;

		public ArrayList<TimeLineInfo> mTimeLineInfoList;

		/**
		 * 获取路线路况场景信息
		 */
		public ArrayList<TimeLineInfo> getTimeLineList() {
			return mTimeLineInfoList;
		}

		/**
		 * 获取限行相关的显示信息
		 */
		public ArrayList<RestrictInfo> getRestrictInfoList() {
			return mRestritInfoList;
		}

		public ArrayList<RestrictInfo> mRestritInfoList;

		/**
		 * 限行信息
		 */
		public static class RestrictInfo {

			public double mLongitude;
			public double mLatitude;
			public int mRestritType;
			public int mFromStartDist;

		}

		/**
		 * 路线的路况场景信息
		 */
		public static class TimeLineInfo {

			/**
			 * The two distances bound one stretch of the route measured from the start, for
			 * example 1200 to 3400 for a 2200 long stretch; nothing here checks that the end lies
			 * past the start.
			 */
			public int mRouteType;
			public int mFromTimeStartDist;
			public int mFromTimeEndDist;

		}

		/**
		 * Each point pairs a road type and its distance from the route start with its longitude
		 * and latitude.
		 */
		public static class ShapePoint {

			// 道路类型
			public int mLastRouteType;
			// 从起点距离
			public int mFromStartDist;
			public double mLongitude;
			public double mLatitude;

		}

	}

	/**
	 * Carries progress in two forms, a shape point index and a distance from the start; both are
	 * public and default to 0 until assigned.
	 */
	public static class BNRGCurShapeIndexUpdate {

		public int getIndex() {
			return this.mShapeIndex;
		}

		public int getFromStartDist() {
			return mFromStartDist;
		}

		// Shape坐标点的索引
		public int mShapeIndex;
		// 从起点距离
		public int mFromStartDist;

	}

	/**
	 * The camera list is public and null until assigned; each CameraInfo carries a position, a
	 * type code and its distance from the route start.
	 */
	public static class BNRGNearByCameraInfo {

		public ArrayList<CameraInfo> getNearByCameraInfoList() {
			return mCameraInfoList;
		}

		public ArrayList<CameraInfo> mCameraInfoList;

		public static class CameraInfo {

			// 经度
			public double mLongitude;
			// 纬度
			public double mLatitude;
			// 摄像头类型
			public int mCameraType;
			// 从起点距离
			public int mFromStartDist;

		}

	}

}
