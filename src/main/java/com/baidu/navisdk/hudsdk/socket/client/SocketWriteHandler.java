/*
 * Turns handshake and ping requests posted to a worker Looper into framed JSON writes on a
 * BNRemoteClientSocket. Messages with what 11 (auth, carrying a Bundle of version and package
 * strings) and what 10 (ping) are built as a JSON envelope and encoded as UTF-8. Each is then
 * framed into the shared mBuffer as a 4-byte big-endian length, the body and CR LF, and passed to
 * mSocket.write. Any other what is ignored. Encoding and write failures go to the master Handler
 * as SOCKET_MSG_SEND messages.
 */
package com.baidu.navisdk.hudsdk.socket.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.hudsdk.client.BNRemoteClientSocket;
import com.baidu.navisdk.hudsdk.client.SocketRWState;
import com.baidu.navisdk.hudsdk.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过socket发送数据的handler,在子线程中创建。
 */
public class SocketWriteHandler extends Handler {

    // 发送socket数据的线程的Looper。
    private final Looper mLooper;

    // 底层socket
    private final BNRemoteClientSocket mSocket;

    // 发送缓冲区 = 4字节 {包的总长度}
    //            + 最多256字节 {数据内容}
    //            + 2字节 {结尾符 CR LF}
    private ByteBuffer mBuffer;

    // 主线的message处理机制
    private Handler mMasterHandler;

    // 是否已经结束了
    private boolean mIsStopped;

    /**
     * 构造器。
     */
    public SocketWriteHandler(Looper looper, BNRemoteClientSocket socket,
                              Handler handler) {
        super(looper);
        mLooper = looper;
        mSocket = socket;
        // Holds one frame: a 4-byte length, 256 body bytes, then CR LF. The same direct buffer is
        // reused for every send, and replaced by a larger one for a longer body.
        mBuffer = ByteBuffer.allocateDirect(4
                + 256 + 2);
        mMasterHandler = handler;
        mIsStopped = false;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the constructor's Looper thread, so each message is packed and written before
        // the next starts. This is what lets one mBuffer serve every send.
        processSendMessage(msg);
    }

    /**
     * 安全的退出线程。
     */
    public void quit() {
        try {
            // Looper.quit() discards messages still queued, so pending handshakes or pings are not
            // sent.
            mLooper.quit();
        } catch (Exception e) {
            // 忽略退出Looper时的异常
        }

        if (mBuffer != null) {
            mBuffer.clear();
            mBuffer = null;
        }
        // While this is set, IOExceptions from writes are not reported to the master Handler.
        mIsStopped = true;
    }

    public void processSendMessage(Message msg) {
        if (msg != null) {
            try {
                // 认证消息，发送握手信息
                if (msg.what == 11) {
                    // An auth message must carry a Bundle in obj. A missing key yields null, and
                    // org.json's put with a null value leaves that name out of the JSON.
                    Bundle bundle = (Bundle) (msg.obj);
                    String appVersion = bundle.getString("appVersion");
                    String packageName = bundle.getString("packageName");
                    String hudSdkVersion = bundle.getString("hudSdkVersion");

                    // 将握手信息封装为字节数组，以可以通过socket发送。
                    packetAuthMsg(appVersion, packageName, hudSdkVersion);
                    mSocket.write(mBuffer);
                } else if (msg.what == 10) {
                    // 将 ping 信息封装为字节数组，以可以通过socket发送
                    packetPingMsg();
                    mSocket.write(mBuffer);
                }
            } catch (JSONException e) {
                // 无法编码，创建json对象时就出错了
                if (mMasterHandler != null) {
                    // This is the two-argument obtainMessage(what, obj), so 1024 reaches the
                    // master Handler boxed as an Integer in obj, with arg1 left at 0.
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(
                            SocketRWState.SOCKET_MSG_SEND,
                            1024));
                }
            } catch (UnsupportedEncodingException e) {
                // 无法编码。
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(
                            SocketRWState.SOCKET_MSG_SEND,
                            1024));
                }
            } catch (SocketTimeoutException e) {
                // 写socket数据超时。
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(
                            SocketRWState.SOCKET_MSG_SEND,
                            SocketRWState.SOCKET_SEND_TIMEOUT));
                }
            } catch (IOException e) {
                // 其他错误，发送IO异常错误
                if (!mIsStopped) {
                    if (mMasterHandler != null) {
                        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(
                                SocketRWState.SOCKET_MSG_SEND,
                                SocketRWState.SOCKET_SEND_ERROR));
                    }
                }
            }
        }
    }

    /**
     * 将auth消息封装称字节数组。
     */
    private void packetAuthMsg(String appVersion, String appName,
                               String hudSDKVer) throws JSONException, UnsupportedEncodingException {
        LogUtil.e("BNRemote",
                "SocketWriterHandler.....packetAuthMsg()");
        // Nests the three strings under data.messageData next to messageType 11, with an error
        // object of code 0 and message "ok". The appName argument is stored under the name
        // packageName.
        JSONObject msgJson = new JSONObject();
        JSONObject msgDataJson = new JSONObject();
        JSONObject msgErrorJson = new JSONObject();
        JSONObject msgObjJson = new JSONObject();

        msgDataJson.put("messageType",
                11);
        msgObjJson.put("appVersion", appVersion);
        msgObjJson.put("packageName", appName);
        msgObjJson.put("hudSdkVersion", hudSDKVer);
        msgDataJson.put("messageData",
                msgObjJson);
        msgErrorJson.put("errorCode", 0);
        msgErrorJson.put("errorMessage", "ok");
        msgJson.put("data", msgDataJson);
        msgJson.put("error", msgErrorJson);
        LogUtil.e("BNRemote",
                "SocketWriterHandler.....packetAuthMsg(), msgJson = "
                        + msgJson.toString());
        // 将auth信息的JSON封装转为字节数组，可以通过socket连接发送。
        packetSocketMsgToBytes(msgJson);
    }

    /**
     * 将ping消息封装称字节数组
     */
    private void packetPingMsg() throws JSONException,
            UnsupportedEncodingException {
        JSONObject msgJson = new JSONObject();
        JSONObject msgDataJson = new JSONObject();
        JSONObject msgErrorJson = new JSONObject();
        JSONObject msgObjJson = new JSONObject();

        msgDataJson.put("messageType",
                10);
        // A ping uses the same envelope as the handshake, with messageType 10 and an empty
        // messageData object.
        msgDataJson.put("messageData", msgObjJson);
        msgErrorJson.put("errorCode", 0);
        msgErrorJson.put("errorMessage", "ok");
        msgJson.put("data", msgDataJson);
        msgJson.put("error", msgErrorJson);
        // 将ping信息的JSON封装转为字节数组，可以通过socket连接发送。
        packetSocketMsgToBytes(msgJson);
    }

    /**
     * 将消息JSON对象封装为可通过socket连接发送的byte数组。
     * 格式：4字节长度(大端序) + 数据 + CR LF。
     */
    private void packetSocketMsgToBytes(JSONObject json)
            throws UnsupportedEncodingException {
        LogUtil.e("BNRemote",
                "SocketWriterHandler.....packetSocketMsgToBytes()...ENTER");
        // The length header counts UTF-8 bytes, not characters, so each non-ASCII character adds
        // more than one to msgLen.
        byte[] msgJsonByteArr = json.toString().getBytes("utf-8");
        // The buffer only grows. A 300-byte body needs 306 bytes, so a new 306-byte direct buffer
        // replaces the 262-byte one and is kept for later, smaller messages.
        if (mBuffer.capacity() < msgJsonByteArr.length + 6) {
            mBuffer = ByteBuffer.allocateDirect(msgJsonByteArr.length + 6);
        }
        // clear() resets position to 0 and limit to capacity, so each frame is written from index
        // 0 over the previous one.
        mBuffer.clear();
        final int msgLen = msgJsonByteArr.length;

        byte lenByte0 = (byte) (msgLen  & 0xff);
        byte lenByte1 = (byte) (msgLen  >> 8 & 0xff);
        byte lenByte2 = (byte) (msgLen  >> 16 & 0xff);
        byte lenByte3 = (byte) (msgLen  >> 24 & 0xff);

        // The most significant byte goes first, giving big-endian order. A msgLen of 258 is
        // written as 00 00 01 02, which SocketReadThread decodes the same way.
        mBuffer.put(lenByte3);
        mBuffer.put(lenByte2);
        mBuffer.put(lenByte1);
        mBuffer.put(lenByte0);

        mBuffer.put(msgJsonByteArr, 0, msgLen);

        // CR LF trailer; after these puts the buffer position sits just past the frame's last
        // byte.
        mBuffer.put((byte) 13);
        mBuffer.put((byte) 10);
        LogUtil.e("BNRemote",
                "SocketWriterHandler.....packetSocketMsgToBytes()...END");
    }
}
