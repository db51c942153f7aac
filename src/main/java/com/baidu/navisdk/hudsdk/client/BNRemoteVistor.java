/*
 * Gives one shared entry point for the HUD client and forwards each connection call to the
 * BNSocketClient singleton, so it keeps no connection state of its own. The method comments set
 * the order: init with callbacks first, then open so guidance starts flowing, isConnect to poll,
 * close and unInit to finish. setShowLog instead sets a static flag on LogUtil.
 */
package com.baidu.navisdk.hudsdk.client;

import android.content.Context;

import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback.OnConnectCallback;
import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback.OnRGInfoEventCallback;
import com.baidu.navisdk.hudsdk.socket.client.BNSocketClient;
import com.baidu.navisdk.hudsdk.util.LogUtil;

public class BNRemoteVistor {
	private BNRemoteVistor() {
	}

	public static BNRemoteVistor getInstance() {
		return LayzerHolder.mInstance;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily,
	 * and class initialization runs it only once even with concurrent callers.
	 */
	private static final class LayzerHolder {
		private static final BNRemoteVistor mInstance = new BNRemoteVistor();
	}

	/**
	 * 初始化相关入参信息，HUD SDK内部在调用open相关接口后才会正常发送引导信息
	 */
	@Deprecated
	public void init(Context ctx, final String appName, final String pversion,
			final int serverType, final OnRGInfoEventCallback pcallback,
			final OnConnectCallback pCallback) {
		BNSocketClient.getInstance().init(ctx, appName, pversion, serverType,
				pcallback, pCallback);
	}

	/**
	 * 初始化相关入参信息，HUD SDK内部在调用open相关接口后才会正常发送引导信息
	 */
	public void init(Context ctx, final String appName, final String pversion,
			final OnRGInfoEventCallback pcallback,
			final OnConnectCallback pCallback) {
		// Passes 0 for the server type that the deprecated overload lets callers choose.
		BNSocketClient.getInstance().init(ctx, appName, pversion, 0, pcallback,
				pCallback);
	}

	/**
	 * 反初始化
	 */
	public void unInit() {
		BNSocketClient.getInstance().unInit();
	}

	/**
	 * 使用HUD的host ip进行启动
	 */
	@Deprecated
	public void open(final String hostAddr) {
		BNSocketClient.getInstance().open(hostAddr);
	}

	/**
	 * 以自发现HUD host的方式进行启动
	 */
	public void open() {
		BNSocketClient.getInstance().open();
	}

	/**
	 * 设置ip
	 */
	public void setServerIPAddr(String addr) {
		BNSocketClient.getInstance().setServerIPAddr(addr);
	}

	/**
	 * 是否连接上服务端
	 */
	public boolean isConnect() {
		return BNSocketClient.getInstance().isConnect();
	}

	public void close(final int reason, final String errorMsg) {
		BNSocketClient.getInstance().close(reason, errorMsg);
	}

	public void setShowLog(boolean isShowLog) {
		// This writes a static field, so the setting applies to every LogUtil user in the process,
		// not just this client.
		LogUtil.LOGGABLE = isShowLog;
	}

}
