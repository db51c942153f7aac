/*
 * Stand-in for the navigation engine's VMsgDispatcher (com.baidu.navisdk.vi), which carries the
 * native engine's messages to the app's MsgHandlers; the engine is not available here. The engine
 * stand-ins send their messages through sendMessage, which hands each to the handlers registered
 * at that time that observe its code (MsgHandler.isObserving), on the handler's own thread.
 */
package com.baidu.navisdk.vi;

import com.baidu.navisdk.comapi.base.MsgHandler;

import java.util.ArrayList;
import java.util.List;

public class VMsgDispatcher {

    private static final List<MsgHandler> sHandlers = new ArrayList<MsgHandler>();

    public static void registerMsgHandler(MsgHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (sHandlers) {
            if (sHandlers.contains(handler)) {
                return;
            }
            sHandlers.add(handler);
        }
    }

    public static void unregisterMsgHandler(MsgHandler handler) {
        synchronized (sHandlers) {
            sHandlers.remove(handler);
        }
    }

    /** Sends an engine message to the registered handlers. */
    public static void sendMessage(int what, int arg1, int arg2, Object obj) {
        List<MsgHandler> handlers;
        synchronized (sHandlers) {
            handlers = new ArrayList<MsgHandler>(sHandlers);
        }
        for (MsgHandler handler : handlers) {
            if (handler.isObserving(what)) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        }
    }
}
