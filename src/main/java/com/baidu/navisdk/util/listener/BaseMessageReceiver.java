package com.baidu.navisdk.util.listener;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's system listeners (network, phone, SD card). They share one list of handlers:
 * a handler registered through any of them gets the messages of all of them (5555 network, 5556
 * phone, 5565 SD card) and picks by what.
 */
public abstract class BaseMessageReceiver extends BroadcastReceiver {

	private static final List<Handler> sHandlers = new ArrayList<Handler>();

	public static void registerMessageHandler(Handler handler) {
		synchronized (sHandlers) {
			if (handler != null && !sHandlers.contains(handler)) {
				sHandlers.add(handler);
			}
		}
	}

	public static void unRegisterMessageHandler(Handler handler) {
		synchronized (sHandlers) {
			sHandlers.remove(handler);
		}
	}

	protected static void dispatchMessage(int what, int arg1, int arg2) {
		Handler[] handlers;
		synchronized (sHandlers) {
			handlers = sHandlers.toArray(new Handler[sHandlers.size()]);
		}
		for (Handler handler : handlers) {
			Message.obtain(handler, what, arg1, arg2).sendToTarget();
		}
	}
}
