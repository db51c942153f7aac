/*
 * Runs the whole client session on the main Looper. open starts authentication and posts the
 * result back to this Handler; only a passed check leads to connect. connect blocks on a new write
 * thread, and its result comes back as SOCKET_MSG_CONNECT. On success the read thread starts, the
 * handshake is sent and a self-rescheduling ping begins. mOpening and mConnected are the state
 * every incoming message checks, so anything that arrives after close is dropped. Every error path
 * ends in close, which stops both threads, clears queued messages and reports onClose at most once
 * per open.
 */
package com.baidu.navisdk.hudsdk.socket.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.hudsdk.BNRemoteConstants;
import com.baidu.navisdk.hudsdk.BNRemoteMessage;
import com.baidu.navisdk.hudsdk.HUDModuleManager;
import com.baidu.navisdk.hudsdk.client.BNRemoteClientSocket;
import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback.OnConnectCallback;
import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback.OnRGInfoEventCallback;
import com.baidu.navisdk.hudsdk.client.SocketRWState;
import com.baidu.navisdk.hudsdk.util.LogUtil;
import com.baidu.navisdk.hudsdk.util.SDKAuthManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HUD客户端：先做LBS鉴权，通过后连接导航（或地图）的socket服务端，发送握手信息并定时ping，
 * 把服务端发来的消息解成引导信息回调给集成方。
 * 它是读、写线程的master Handler（主线程）：读线程报告收到的消息体（16）和读错误，
 * 写线程报告写错误，出错时按错误关闭连接并回调onClose。
 */
public class BNSocketClient extends Handler {
    private static final String TAG = "BNRemote";

    /** ping间隔，小于服务端和客户端90秒的读超时 */
    private static final long PING_INTERVAL = 30 * 1000;

    /**
     * Created lazily on the main Looper, so handleMessage and every Runnable posted here run on
     * the main thread.
     */
    private static BNSocketClient sInstance;

    private String mAppName = "";
    private String mAppVersion = "";
    private int mServerType = 0;
    private OnRGInfoEventCallback mRGInfoCallback;
    private OnConnectCallback mConnectCallback;

    /**
     * One socket object serves every session: close closes it, and the next connect opens it
     * again.
     */
    private final BNRemoteClientSocket mSocket = new BNRemoteClientSocket();
    private HandlerThread mWriteThread;
    private SocketWriteHandler mWriteHandler;
    private SocketReadThread mReadThread;

    /**
     * mOpening covers the span from open to the connect result, and mConnected covers the span
     * from a successful connect to close. At most one of the two is true, and both false means
     * idle.
     */
    private boolean mOpening = false;
    private boolean mConnected = false;

    private BNSocketClient(Looper looper) {
        super(looper);
    }

    public static synchronized BNSocketClient getInstance() {
        if (sInstance == null) {
            sInstance = new BNSocketClient(Looper.getMainLooper());
        }
        return sInstance;
    }

    /**
     * @param serverType 0连接导航，其他值连接地图
     */
    public void init(Context ctx, String appName, String appVersion, int serverType,
            OnRGInfoEventCallback rgInfoCallback, OnConnectCallback connectCallback) {
        HUDModuleManager.setContext(ctx);
        mAppName = appName;
        mAppVersion = appVersion;
        mServerType = serverType;
        mRGInfoCallback = rgInfoCallback;
        mConnectCallback = connectCallback;
    }

    public void unInit() {
        // close runs before the callbacks are cleared, so the old OnConnectCallback still receives
        // onClose with CLOSE_NORMAL when a session was active.
        close(OnConnectCallback.CLOSE_NORMAL, "unInit");
        mRGInfoCallback = null;
        mConnectCallback = null;
    }

    public void setServerIPAddr(String addr) {
        mSocket.setServerIPAddr(addr);
    }

    public void open(String host) {
        setServerIPAddr(host);
        open();
    }

    /**
     * 先鉴权；鉴权失败时以CLOSE_LBS_AUTH_FALIED关闭，不会连接
     */
    public void open() {
        // A second open while authenticating, connecting or connected does nothing, so there is
        // never more than one session.
        if (mOpening || mConnected) {
            return;
        }
        mOpening = true;
        if (mConnectCallback != null) {
            mConnectCallback.onStartLBSAuth();
        }
        SDKAuthManager.getInstance().authenticate(new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(final int status, final String msg) {
                // The auth listener may be called on another thread, so the result is handed to
                // this Handler to keep all state changes on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onLBSAuthResult(status, msg);
                    }
                });
            }
        });
    }

    public boolean isConnect() {
        // The flag alone is not enough, because the socket may have dropped before the read or
        // write thread reported it.
        return mConnected && mSocket.isConnected();
    }

    /**
     * 关闭连接；打开中或已连接时回调onClose
     */
    public void close(int reason, String errorMsg) {
        // Captured before the flags are cleared, so that a close while already idle, such as a
        // second close, reports nothing.
        boolean wasActive = mOpening || mConnected;
        mOpening = false;
        mConnected = false;
        // Drops the pending ping, any queued read results or send errors, and a still-posted auth
        // result, so none of them acts after teardown.
        removeCallbacksAndMessages(null);
        if (mReadThread != null) {
            mReadThread.quit();
            mReadThread = null;
        }
        if (mWriteHandler != null) {
            mWriteHandler.quit();
            mWriteHandler = null;
            mWriteThread = null;
        }
        // Closed after both threads are told to quit, so a blocked read or write fails out of its
        // call instead of waiting.
        mSocket.close();
        if (wasActive && mConnectCallback != null) {
            mConnectCallback.onClose(reason, errorMsg);
        }
    }

    private void onLBSAuthResult(int status, String msg) {
        // The session was closed while authentication was running, so the late result is ignored
        // and no connection is made.
        if (!mOpening) {
            return;
        }
        if (mConnectCallback != null) {
            mConnectCallback.onEndLBSAuth(status, msg);
        }
        // The decision comes from SDKAuthManager.isAuthFailed, not from status; status and msg are
        // only passed on to onEndLBSAuth.
        if (SDKAuthManager.getInstance().isAuthFailed()) {
            close(OnConnectCallback.CLOSE_LBS_AUTH_FALIED, msg);
            return;
        }
        connect();
    }

    private void connect() {
        mWriteThread = new HandlerThread("HUD socket write");
        mWriteThread.start();
        mWriteHandler = new SocketWriteHandler(mWriteThread.getLooper(), mSocket, this);
        // serverType 0 selects port pool type 1, and any other value selects type 0.
        final int portPoolType = mServerType == 0 ? 1 : 0;
        // The blocking open runs on the write thread. Its result rst is passed back as arg1;
        // handleMessage treats 0 as success and anything else as a failed connect.
        mWriteHandler.post(new Runnable() {
            @Override
            public void run() {
                mSocket.resetPortPoolIndex();
                int rst = mSocket.open(portPoolType);
                sendMessage(obtainMessage(SocketRWState.SOCKET_MSG_CONNECT, rst, 0));
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case SocketRWState.SOCKET_MSG_CONNECT:
            // close ran while the connect was in progress, so its result is dropped.
            if (!mOpening) {
                break;
            }
            if (msg.arg1 != 0) {
                // A nonzero open result ends the attempt. mOpening is still true at this point, so
                // close reports onClose with CLOSE_SOCKET_ERROR.
                close(OnConnectCallback.CLOSE_SOCKET_ERROR, "connect failed");
                break;
            }
            // The flags switch before the read thread starts, so the first read result it reports
            // already passes the mConnected check in onRead.
            mOpening = false;
            mConnected = true;
            mReadThread = new SocketReadThread(mSocket, this);
            mReadThread.start();
            if (mConnectCallback != null) {
                mConnectCallback.onConnected();
            }
            // The handshake is queued on the write thread right after onConnected. The server's
            // reply (type 12) is handled in unpackMessage.
            sendAuth();
            // The first ping goes out 30 s after connecting and then every 30 s. The chain stops
            // when close removes the pending message or when mConnected is false.
            sendEmptyMessageDelayed(SocketRWState.SOCKET_MSG_CONTINUE_CONNECT, PING_INTERVAL);
            break;
        case SocketRWState.SOCKET_MSG_CONTINUE_CONNECT:
            if (mConnected && mWriteHandler != null) {
                // What 10 asks the write thread to send a ping. BNRemoteServer answers messageType
                // 10 with 14, which unpackMessage ignores.
                mWriteHandler.sendEmptyMessage(10);
                sendEmptyMessageDelayed(SocketRWState.SOCKET_MSG_CONTINUE_CONNECT, PING_INTERVAL);
            }
            break;
        case SocketRWState.SOCKET_MSG_READ:
            onRead(msg.arg1, msg.obj);
            break;
        case SocketRWState.SOCKET_MSG_SEND:
            // The write thread may put the error code in obj; if obj is not an Integer, the error
            // is treated as a generic SOCKET_SEND_ERROR.
            onSendError(msg.obj instanceof Integer ? (Integer) msg.obj : SocketRWState.SOCKET_SEND_ERROR);
            break;
        default:
            break;
        }
    }

    private void sendAuth() {
        // The app name goes under the packageName key. BNRemoteServer rejects a handshake whose
        // packageName is empty with errorCode 1, and unpackMessage turns that into
        // CLOSE_AUTH_FAILED.
        Bundle bundle = new Bundle();
        bundle.putString("appVersion", mAppVersion);
        bundle.putString("packageName", mAppName);
        bundle.putString("hudSdkVersion", BNRemoteConstants.HUD_SDK_VERSION);
        mWriteHandler.sendMessage(mWriteHandler.obtainMessage(11, bundle));
    }

    private void onSendError(int code) {
        if (!mConnected) {
            return;
        }
        // Timeouts map to CLOSE_SEND_TIMEOUT, code 1024 maps to CLOSE_PROTOCOL_ERROR, and every
        // other code maps to CLOSE_SOCKET_ERROR.
        if (code == SocketRWState.SOCKET_SEND_TIMEOUT) {
            close(OnConnectCallback.CLOSE_SEND_TIMEOUT, "send timeout");
        } else if (code == 1024) {
            close(OnConnectCallback.CLOSE_PROTOCOL_ERROR, "cannot encode message");
        } else {
            close(OnConnectCallback.CLOSE_SOCKET_ERROR, "send error");
        }
    }

    private void onRead(int state, Object obj) {
        // Read results queued before a close are ignored, so one failure never produces two
        // onClose calls.
        if (!mConnected) {
            return;
        }
        switch (state) {
        case SocketRWState.SOCKET_READ_SUCCESS:
            try {
                // A body that is not valid JSON, or that lacks a required field, throws
                // JSONException and ends the session with CLOSE_PROTOCOL_ERROR.
                unpackMessage(new String((byte[]) obj, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                close(OnConnectCallback.CLOSE_PROTOCOL_ERROR, e.getMessage());
            } catch (JSONException e) {
                close(OnConnectCallback.CLOSE_PROTOCOL_ERROR, e.getMessage());
            }
            break;
        case SocketRWState.SOCKET_READ_TIMEOUT:
            close(OnConnectCallback.CLOSE_READ_TIMEOUT, "read timeout");
            break;
        case SocketRWState.SOCKET_SERVER_ERROR:
            close(OnConnectCallback.CLOSE_SERVER_ERROR, "server closed the connection");
            break;
        case SocketRWState.SOCKET_READ_ERROR:
            close(OnConnectCallback.CLOSE_SOCKET_ERROR, "read error");
            break;
        default:
            // Any unlisted read state closes as a protocol error. The message is obj as text,
            // which is "null" when obj is null.
            close(OnConnectCallback.CLOSE_PROTOCOL_ERROR, String.valueOf(obj));
            break;
        }
    }

    /**
     * 消息格式：{"data":{"messageType":N,"messageData":{...}},"error":{"errorCode":0,"errorMessage":"ok"}}
     */
    private void unpackMessage(String text) throws JSONException {
        // Every received message is logged at error level, pongs included.
        LogUtil.e(TAG, "BNSocketClient receive " + text);
        JSONObject json = new JSONObject(text);
        // data, error, messageType and messageData are required for every type, including the pong
        // (14). A missing one throws, and onRead closes the session.
        JSONObject data = json.getJSONObject("data");
        JSONObject error = json.getJSONObject("error");
        int type = data.getInt("messageType");
        JSONObject body = data.getJSONObject("messageData");
        // The callback is read once, so the guidance switch below uses one consistent reference
        // even if unInit clears the field in between.
        OnRGInfoEventCallback rg = mRGInfoCallback;
        switch (type) {
        case 12:
            // Type 12 is the handshake reply. A nonzero errorCode closes with CLOSE_AUTH_FAILED
            // and the server's errorMessage, which optString turns into "" when absent.
            if (error.getInt("errorCode") != 0) {
                close(OnConnectCallback.CLOSE_AUTH_FAILED, error.optString("errorMessage"));
                return;
            }
            BNRemoteMessage.BNRGAuthSuccess auth = new BNRemoteMessage.BNRGAuthSuccess();
            auth.setServerType(body.getInt("serverType"));
            auth.setServerVersion(body.getString("serverVersion"));
            auth.setAuthResMsg(body.getString("repMsg"));
            if (mConnectCallback != null) {
                mConnectCallback.onAuth(auth);
            }
            return;
        case 13:
            // Type 13 closes only when msg is exactly End_Communication, as BNRemoteServer sends
            // on unInit; any other text is ignored.
            if ("End_Communication".equals(body.getString("msg"))) {
                close(OnConnectCallback.CLOSE_NORMAL, "End_Communication");
            }
            return;
        // Type 14 is the pong and needs no action.
        case 14:
            return;
        default:
            break;
        }
        // Guidance messages are dropped silently when no guidance callback is set.
        if (rg == null) {
            return;
        }
        // The keys read below match those BNRemoteServer.broadcast sends. Any missing key throws
        // and closes the connection rather than delivering a partial event.
        switch (type) {
        case 100:
            BNRemoteMessage.BNRGManeuver maneuver = new BNRemoteMessage.BNRGManeuver();
            maneuver.setManeuverName(body.getString("maneuverName"));
            maneuver.setManeuverDistance(body.getInt("distance"));
            maneuver.setNextRoadName(body.getString("nextRoadName"));
            rg.onManeuver(maneuver);
            break;
        case 101:
            BNRemoteMessage.BNRGServiceArea area = new BNRemoteMessage.BNRGServiceArea();
            area.setServiceAreaName(body.getString("serviceArea"));
            area.setServiceAreaDistance(body.getInt("distance"));
            rg.onServiceArea(area);
            break;
        case 102:
            // Key mapping example: {"assistantType":2,"limitedSpeed":60,"distance":300} sets
            // mAssistType 2, mSpeed 60 and mRemainDist 300.
            BNRemoteMessage.BNRGAssistant assistant = new BNRemoteMessage.BNRGAssistant();
            assistant.mAssistType = body.getInt("assistantType");
            assistant.mSpeed = body.getInt("limitedSpeed");
            assistant.mRemainDist = body.getInt("distance");
            rg.onAssistant(assistant);
            break;
        case 103:
            BNRemoteMessage.BNRGRemainInfo remain = new BNRemoteMessage.BNRGRemainInfo();
            // For example, {"remainDistance":1200,"remainTime":180} reaches onRemainInfo with 1200
            // and 180, copied unchanged.
            remain.setRemainDistance(body.getInt("remainDistance"));
            remain.setRemainTime(body.getInt("remainTime"));
            rg.onRemainInfo(remain);
            break;
        case 104:
            BNRemoteMessage.BNRGCurrentRoad currentRoad = new BNRemoteMessage.BNRGCurrentRoad();
            currentRoad.setCurrentRoadName(body.getString("currentRoadName"));
            rg.onCurrentRoad(currentRoad);
            break;
        case 105:
            BNRemoteMessage.BNRGNextRoad nextRoad = new BNRemoteMessage.BNRGNextRoad();
            nextRoad.setNextRoadName(body.getString("nextRoadName"));
            rg.onNextRoad(nextRoad);
            break;
        case 106:
            rg.onGPSLost(new BNRemoteMessage.BNRGGPSLost());
            break;
        case 107:
            rg.onGPSNormal(new BNRemoteMessage.BNRGGPSNormal());
            break;
        case 108:
            rg.onNaviStart(new BNRemoteMessage.BNRGNaviStart());
            break;
        case 109:
            rg.onNaviEnd(new BNRemoteMessage.BNRGNaviEnd());
            break;
        case 110:
            rg.onCruiseStart(new BNRemoteMessage.BNRGCruiseStart());
            break;
        case 111:
            rg.onCruiseEnd(new BNRemoteMessage.BNRGCruiseEnd());
            break;
        case 112:
            rg.onRoutePlanYawing(new BNRemoteMessage.BNRGRPYawing());
            break;
        case 113:
            rg.onRoutePlanYawComplete(new BNRemoteMessage.BNRGRPYawComplete());
            break;
        default:
            // Unknown types are only logged and keep the connection open, so a newer server can
            // add types.
            LogUtil.e(TAG, "BNSocketClient unknown messageType " + type);
            break;
        }
    }
}
