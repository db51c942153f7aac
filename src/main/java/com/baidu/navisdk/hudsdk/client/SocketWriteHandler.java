/*
 * Runs on a writer Looper and turns queued requests into framed JSON sent over
 * BNRemoteClientSocket. Only what 11 (authorization, with a Bundle) and what 10 (ping) are
 * handled. Each builds the data/error envelope, packs it into mBuffer as a 2-byte big-endian
 * length, 2 zero bytes, UTF-8 JSON and CR LF, then writes it. Failures reach the master Handler as
 * SOCKET_MSG_SEND with a SocketRWState code, and quit() stops the Looper and drops the buffer.
 */
package com.baidu.navisdk.hudsdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketWriteHandler extends Handler {
    /** 写线程的looper */
    private final Looper mLooper;
    /** 客户端socket*/
    private final BNRemoteClientSocket mSocket;
    /** 发送到socket的byte容器*/
    private ByteBuffer mBuffer;
    /** 用于反馈发送状态的Handler*/
    private Handler mMasterHandler;
    /** 线程状态标志*/
    private boolean mIsStopped;
    
    public SocketWriteHandler(Looper looper, BNRemoteClientSocket socket, Handler handler){
        super(looper);
        mLooper = looper;
        mSocket = socket;
        
        // Starts at 262 bytes and is swapped for a larger buffer whenever a message needs more
        // room than it has.
        mBuffer = ByteBuffer.allocateDirect(262);
        
        mMasterHandler = handler;
        
        mIsStopped = false;
    }
    
    @Override
    public void handleMessage (Message msg){
        processSendMessage(msg);
    }
    
    /**
     * 退出写线程的Hadnler
     * */
    public void quit() {
        try {
            // Looper.quit discards any messages still queued, so pending pings or auth requests
            // are never sent. Exceptions from quitting are ignored.
            mLooper.quit();
        } catch(Exception e) {
            
        }
        if (mBuffer != null) {
            ((Buffer) mBuffer).clear();
            mBuffer = null;
        }
        // Once this is set, IOExceptions from writing are no longer reported as SEND_ERROR.
        mIsStopped = true;
    }

    /**
     * 往服务器端发送ping、授权等信息
     * */
    public void processSendMessage(Message msg){
        if(null != msg){
            try{
                // Packing always comes before write(). Packing leaves mBuffer in write mode with
                // position after the trailer, and write() flips it so that exactly one frame is
                // sent. Any other what value is ignored.
                if(11 == msg.what){
                    //授权消息
                    Bundle authBundle = (Bundle)msg.obj;
                    
                    // msg.obj must be a Bundle; its three string values become the fields of the
                    // auth messageData.
                    packetAuthMsg(authBundle.getString("appVersion"), 
                                  authBundle.getString("packageName"), 
                                  authBundle.getString("hudSdkVersion"));
                    mSocket.write(mBuffer);
                }else if(10 == msg.what){
                    //ping消息
                    packetPingMsg();
                    mSocket.write(mBuffer);
                }
            }catch (JSONException e) {
                // A packing error reports PROTOCOL_ERROR, and nothing is written in that case.
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_SEND, SocketRWState.SOCKET_PROTOCOL_ERROR));
                }
            } catch (UnsupportedEncodingException e) {
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_SEND, SocketRWState.SOCKET_PROTOCOL_ERROR));
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is a subclass of IOException, so it has to be caught
                // before the general IOException branch to be reported as SEND_TIMEOUT.
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_SEND, SocketRWState.SOCKET_SEND_TIMEOUT));
                }
            } catch (IOException e) {
                if (!mIsStopped) {
                    if (mMasterHandler != null) {
                        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_SEND, SocketRWState.SOCKET_SEND_ERROR));
                    }
                }
            }
        }
    }
    
    /***********************        往服务器发送信息封包       ********************************/

    
    /**
     * 往服务器发送授权socket消息封包
     * @param appVersion 客户端的app版本
     * @param appName 客户端包名
     * @param hudSDKVer 客户端依赖的hudsdk版本
     * @throws JSONException json解析异常
     * @throws UnsupportedEncodingException 编码异常
     * */
    private void packetAuthMsg(String appVersion, String appName, String hudSDKVer) throws JSONException, UnsupportedEncodingException{
        Log.e("BNRemote", "SocketWriterHnalder.....packetAuthMsg()");
        JSONObject msgJSON = new JSONObject();
        JSONObject msgDataJSON = new JSONObject();
        JSONObject msgErrorJSON = new JSONObject();
        JSONObject msgObjJSON = new JSONObject();
        
        // Type 11 matches the msg.what used for authorization. The error block always carries
        // errorCode 0 and "ok".
        msgDataJSON.put("messageType", 11);
        msgObjJSON.put("appVersion", appVersion);
        msgObjJSON.put("packageName", appName);
        msgObjJSON.put("hudSdkVersion", hudSDKVer);
        msgDataJSON.put("messageData", msgObjJSON);
        
        msgErrorJSON.put("errorCode", 0);
        msgErrorJSON.put("errorMessage", "ok");
        
        msgJSON.put("data", msgDataJSON);
        msgJSON.put("error", msgErrorJSON);
        
        Log.e("BNRemote", "SocketWriterHnalder.....packetAuthMsg(), msgJson = " + msgJSON.toString());
        packetSocketMsgToBytes(msgJSON);
    }

    /**
     * 往服务器端发送ping消息，包装成socket协议格式并存放到读写消息的缓存byte[]
     * @throws JSONException json解析异常
     * @throws UnsupportedEncodingException 编码异常
     * */
    private void packetPingMsg() throws JSONException, UnsupportedEncodingException {
        JSONObject msgJSON = new JSONObject();
        JSONObject msgDataJSON = new JSONObject();
        JSONObject msgErrorJSON = new JSONObject();
        JSONObject msgObjJSON = new JSONObject();
        
        // A ping keeps the full data/error envelope with an empty messageData object.
        msgDataJSON.put("messageType", 10);
        msgDataJSON.put("messageData", msgObjJSON);
        
        msgErrorJSON.put("errorCode", 0);
        msgErrorJSON.put("errorMessage", "ok");
        
        msgJSON.put("data", msgDataJSON);
        msgJSON.put("error", msgErrorJSON);
        
        packetSocketMsgToBytes(msgJSON);
    }
    
    /**
     * 将JSONObject对象格式化成byte[],传输数据len是JSONObject对象转换的byte[]的长度
     * 封包格式：2字节数据长度(高位在前) + 2字节00 00 + json数据 + 包尾0D 0A
     * @param msgJSON 将要发送给服务的json
     * @throws UnsupportedEncodingException 编码异常 
     * */
    private void packetSocketMsgToBytes(JSONObject msgJSON) throws UnsupportedEncodingException{
        Log.e("BNRemote", "SocketWriterHnalder.....packetSocketMsgToBytes()...ENTER");
        byte b[] = msgJSON.toString().getBytes("utf-8");  //获取json数据的字节
        // A frame takes the JSON bytes plus 6: 2 for the length, 2 reserved and 2 for the trailer.
        // Example: 300 JSON bytes need 306, which is more than 262, so a new buffer is allocated
        // and kept for later messages.
        if (mBuffer.capacity() < b.length + 6) {
            mBuffer = ByteBuffer.allocateDirect(b.length + 6);
        }
        ((Buffer) mBuffer).clear();
        short msgLen = (short)(b.length);
        
        // The length goes high byte first: 300 is 0x012C, written as 0x01 and then 0x2C, which is
        // the order the reader's consumeData expects.
        byte msgLenHi = (byte)(msgLen >> 8);
        byte msgLenLow = (byte)(msgLen & 0x00FF);
        mBuffer.put(msgLenHi);  //存入数据长度
        mBuffer.put(msgLenLow);
        
        //存入保留字节
        mBuffer.put((byte) 0);
        mBuffer.put((byte) 0);
        
        mBuffer.put(b, 0, msgLen);  //存放json内容数据
        mBuffer.put((byte) '\r');  //存放包尾\r\n
        mBuffer.put((byte) '\n');
        Log.e("BNRemote", "SocketWriterHnalder.....packetSocketMsgToBytes()...END");
        
    }
}
