/*
 * Runs a blocking receive loop on its own thread. Each pass appends bytes from
 * BNRemoteClientSocket to a direct buffer and cuts out whole frames: a 2-byte big-endian JSON
 * length, 2 reserved bytes, UTF-8 JSON and CR LF. It then parses each frame's JSON and dispatches
 * it by messageType. Guidance data and navigation states go to the OnRGInfoEventCallback on this
 * thread, while auth, exit, pong and every read status go to the master Handler. The loop ends on
 * end of stream, on a non-timeout IOException, or after quit().
 */
package com.baidu.navisdk.hudsdk.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.navisdk.hudsdk.BNRemoteMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketReadThread extends Thread{
    //客户端socket
    private BNRemoteClientSocket mSocket;
    //用于存放从socket中读取到的数据
    private ByteBuffer mBuffer;
    //停止标志
    private volatile boolean mStopped = false;
    
    /**
     * quit() may set this to null from another thread, so each unpack method reads it only once
     * into a local.
     */
    private HUDSDkEventCallback.OnRGInfoEventCallback mRGEventListener = null;
    
    /**
     * Receives read statuses (what SOCKET_MSG_READ, obj a SocketRWState code), auth results, pongs
     * and close requests. When it is null, all of these are dropped.
     */
    private Handler mMasterHandler = null;
    
    /**
     * 构造方法
     * @param socket 客户端socket,
     * @param listener 导航信息回调
     * @param handler 接收读取状态通知的Handler
     * */
    public SocketReadThread(BNRemoteClientSocket socket, 
                            HUDSDkEventCallback.OnRGInfoEventCallback listener,
                            Handler handler){
        mSocket = socket;
        // The buffer stays in write mode between reads. A frame takes 4 + length + 2 bytes, so a
        // frame whose JSON is longer than 1024 bytes can never be held whole in 1030.
        mBuffer = ByteBuffer.allocateDirect(1030);
        
        mRGEventListener = listener;
        
        mMasterHandler = handler;
    }
    
    @Override
    public void run() {
        int r = 0;
        
        //循环读取socket消息并消费
        while (!mStopped) {
            try {
                // Between passes the buffer is in write mode, with limit at capacity and position
                // after the bytes not yet framed. A full buffer means consumeData found no
                // complete frame in all 1030 bytes, so those bytes are thrown away to make room.
                if (!mBuffer.hasRemaining()) {
                    ((Buffer) mBuffer).clear();
                }

                //从socket中读取消息
                r = mSocket.read(mBuffer);
                // Success is reported once per socket read, not once per frame, and even a 0-byte
                // read runs consumeData. Only -1, end of stream from the server, reports
                // SERVER_ERROR and ends the loop.
                if (r >= 0) {
                    //处理消息
                    consumeData();
                    if (mMasterHandler != null) {
                        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_READ_SUCCESS));
                    }
                } else {
                    if (mMasterHandler != null) {
                        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_SERVER_ERROR));
                    }
                    mStopped = true;
                }

            } catch (SocketTimeoutException e) {
                // A read that blocked for the socket's 90-second timeout arrives here. The
                // buffered bytes are kept, READ_TIMEOUT is reported and the loop carries on.
                Log.e("BNRemote", "SocketReadThread Throws SocketTimeoutException, e= " + e.toString());
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_READ_TIMEOUT));
                }
            } catch (UnsupportedEncodingException e) {
                // An undecodable payload counts as a protocol error and does not stop reading. The
                // buffered bytes cannot be framed, so they are dropped.
                Log.e("BNRemote", "SocketReadThread Throws UnsupportedEncodingException, e= " + e.toString());
                ((Buffer) mBuffer).clear();
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_PROTOCOL_ERROR));
                }
            } catch (IOException e) {
                Log.e("BNRemote", "SocketReadThread Throws IOException, e= " + e.toString());
                // If mStopped is already set, the failure is taken as the client's own close and
                // is not reported. Otherwise READ_ERROR is sent once and the loop ends.
                if (!mStopped) {
                    if (mMasterHandler != null) {
                        mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_READ_ERROR));
                    }
                    mStopped = true;
                }else{
                    Log.e("BNRemote", "SocketReadThread Throws IOException, client close socket");
                }
            } catch (JSONException e) {
                // Bad frame length or trailer, malformed JSON and missing fields land here;
                // reading goes on. The buffered bytes cannot be framed, so they are dropped.
                Log.e("BNRemote", "SocketReadThread Throws JSONException, e= " + e.toString());
                ((Buffer) mBuffer).clear();
                if (mMasterHandler != null) {
                    mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_PROTOCOL_ERROR));
                }
            }
        }
        
        ((Buffer) mBuffer).clear();
        // The buffer is released once the loop is over; nothing reads it after this point.
        mBuffer = null;
    }
    
    /**
     * 终止线程
     * */
    public void quit() {
        // This only sets the flag and does not interrupt a blocked read, so the loop exits once
        // that read returns, throws or times out (up to 90 seconds). Nulling the listener stops
        // guidance callbacks for any frame still being parsed.
        mStopped = true;
        
        //release listener
        mRGEventListener = null;
    }
    
    /**
     * 消费socket读取的消息，格式化消息
     * @throws JSONException json读取异常
     * @throws UnsupportedEncodingException 编码异常
     * */
    private void consumeData() throws JSONException, UnsupportedEncodingException {
        // Cuts out as many whole frames as the buffer holds, flipping each pass to read from index
        // 0. Example: 13 bytes holding 00 05 00 00, five JSON bytes, 0D 0A and two bytes of the
        // next frame yield one message. The 2 leftover bytes then move to the front, and the next
        // pass stops at the 4-byte check.
        while(mBuffer.position() > 0){
            int position = mBuffer.position();
            ((Buffer) mBuffer).flip();
            // Fewer than 4 bytes cannot hold a header. clear() followed by position(position) goes
            // back to write mode, with limit at capacity and the data untouched, so the next
            // socket read appends after the partial frame.
            if (mBuffer.remaining() < 4) {
                ((Buffer) mBuffer).clear();
                ((Buffer) mBuffer).position(position);
                break;
            }

            byte lengthHi = mBuffer.get();
            byte lengthLow = mBuffer.get();
            // The length is a big-endian 16-bit value, and the low byte is masked so that its sign
            // bit does not spread. Example: 0x01 0x2C gives 300. A high byte of 0x80 or more gives
            // a negative short, which is rejected.
            short datalen = (short) ((lengthHi << 8) | (lengthLow & 0x00FF));
            if (datalen < 0) {
                throw new JSONException("protocol error");
            }

            // With the two length bytes already read, the frame is whole only if the rest covers
            // the 2 reserved bytes, the payload and the 2-byte trailer. In other words, the total
            // must be at least datalen + 6.
            if (mBuffer.remaining() < datalen + 4) {
                ((Buffer) mBuffer).clear();
                ((Buffer) mBuffer).position(position);
                break;
            }

            //跳过4字节包头
            ((Buffer) mBuffer).position(4);
            // The reserved bytes at index 2 and 3 were skipped by position(4) without being
            // checked.
            byte[] strchars = new byte[datalen];
            mBuffer.get(strchars, 0, datalen);
            byte second_hi = mBuffer.get();
            byte second_low = mBuffer.get();
            // Anything other than CR LF means the length and the payload disagree; run() then
            // drops the whole buffer.
            if (second_hi != (byte) 0x0D || second_low != (byte) 0x0A) {
                throw new JSONException("protocol error");
            }

            String jsonString = new String(strchars, "utf-8");
            // A payload that is not a JSON object throws JSONException here, before anything is
            // dispatched.
            JSONObject json = new JSONObject(jsonString);
            
            // Callbacks run on this thread inside the loop, so a slow listener holds back the next
            // socket read.
            unPackedData(json);

            // The frame ended exactly at the end of the data, so clear() leaves an empty buffer in
            // write mode and the loop ends.
            if (!mBuffer.hasRemaining()) {
                ((Buffer) mBuffer).clear();
                break;
            }

            // Leftover bytes are copied to index 0 so the next frame starts at the front again.
            // position then equals their count, which lets the while condition try another frame.
            byte[] left = new byte[mBuffer.limit() - mBuffer.position()];
            mBuffer.get(left, 0, left.length);
            ((Buffer) mBuffer).clear();
            mBuffer.put(left, 0, left.length);
        }
    }
    
    /************************       消息解包      *****************************/
    
    /**
     * 解析json数据 ——服务端发过来的json数据类型：
     *   {"data":{"messageType":12,"messageData":{serverType;serverVersion;repMsg;}},"error":{"errorCode":0,"errorMessage":"ok"}}
     * @param json json数据
     * @throws JSONException json读取/解析异常
     * */
    private void unPackedData(JSONObject json) throws JSONException{
        // getJSONObject and getInt throw JSONException when "data", "error", "messageType" or
        // "messageData" is missing or cannot be converted. Every type therefore needs all four,
        // including the state messages that ignore messageData, and run() reports such a failure
        // as PROTOCOL_ERROR.
        if(null != json){
            JSONObject jsonDataObj = json.getJSONObject("data");
            JSONObject jsonErrorObj = json.getJSONObject("error");
            if(null != jsonDataObj){ 
                int messageType = jsonDataObj.getInt("messageType");
                JSONObject messageJSON = jsonDataObj.getJSONObject("messageData");
                
                // Types 12 to 14 are connection control and go to the master Handler; types 100 to
                // 113 are guidance data and navigation states and go to the listener.
                switch(messageType){
                    /****导航client通信相关的*****/
                    case 12:
                        unpacketAuth(messageJSON, jsonErrorObj);
                        break;
                    case 13:
                        unpacketExit(messageJSON);
                        break;
                    case 14:
                        unpacketPong(messageJSON);
                        break;
                        
                    /**** 导航信息相关的*****/
                    case 100:
                        unpacketManeuver(messageJSON);
                        break;
                    case 101:
                        unpacketServiceArea(messageJSON);
                        break;
                    case 102:
                        unpacketAssistant(messageJSON);
                        break;
                    case 103:
                        unpacketRemainInfo(messageJSON);
                        break;
                    case 104:
                        unpacketCurrentRoadName(messageJSON);
                        break;
                    case 105: 
                        unpacketNextRoadName(messageJSON);
                        break;
                        
                    /**** 导航状态相关的*****/
                    case 106:
                        unpacketGpsLost();
                        break;
                    case 107:
                        unpacketGpsNormal();
                        break;
                    case 108:
                        unpacketStartNavi();
                        break;
                    case 109:
                        unpacketEndNavi();
                        break;
                    case 110:
                        unpacketCruiseStart();
                        break;
                    case 111:
                        unpacketCruiseEnd();
                        break;
                    case 112:
                        unpacketRPYawing();
                        break;
                    case 113:
                        unpacketRPYawComplete();
                        break;
                    default:
                        // An unknown type reports PROTOCOL_ERROR but, unlike a parse failure,
                        // keeps the buffered bytes and goes on.
                        if (mMasterHandler != null) {
                            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_READ, SocketRWState.SOCKET_PROTOCOL_ERROR));
                        }
                        break;
                }
            }
        }
    }
    
    /************************       消息解包---   客户端通信相关     *****************************/
    
    /**
     * 授权socket消息解包，通过mMasterHandler通知授权结果
     * @param jsonObj 服务端反馈信息
     * @param jsonError 服务端反馈的错误信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketAuth(JSONObject jsonObj, JSONObject jsonError) throws JSONException{
        // The outcome comes from error.errorCode and not from messageData: 0 means success and any
        // other value means failure. The three success fields are read only when a master Handler
        // exists, and a missing one throws JSONException.
        int errorCode = jsonError.getInt("errorCode");
        
      //授权成功
        if(0 == errorCode){
            if (mMasterHandler != null) {
                int serverType = jsonObj.getInt("serverType");
                String serverVersion = jsonObj.getString("serverVersion");
                String repMsg = jsonObj.getString("repMsg");
                
                BNRemoteMessage.BNRGAuthSuccess auth = new BNRemoteMessage.BNRGAuthSuccess();
                auth.setServerType(serverType);
                auth.setServerVersion(serverVersion);
                auth.setAuthResMsg(repMsg);
                
                Message authSuccessMsg = mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_AUTH_RESPONSE, auth);
                authSuccessMsg.arg1 = SocketRWState.SOCKET_AUTH_SUCCESS;
                mMasterHandler.sendMessage(authSuccessMsg);
            }
        }else{
            //授权失败
            if (mMasterHandler != null) {
                // A failure still sends a BNRGAuthSuccess object, left unfilled, so receivers must
                // read the outcome from arg1 (SOCKET_AUTH_FAILED) rather than from the object.
                BNRemoteMessage.BNRGAuthSuccess auth = new BNRemoteMessage.BNRGAuthSuccess();
                Message authSuccessMsg = mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_AUTH_RESPONSE, auth);
                authSuccessMsg.arg1 = SocketRWState.SOCKET_AUTH_FAILED;
                mMasterHandler.sendMessage(authSuccessMsg);
            }
        }
    }
    
    /**
     * 导航client断开消息解包，通过mMasterHandler通知断开
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketExit(JSONObject jsonObj) throws JSONException{
        // "msg" is required even when no Handler is set. Only the exact text End_Communication
        // asks for a close; any other value is ignored.
        String repMsg = jsonObj.getString("msg");
        //断开连接消息解包
        if("End_Communication".equals(repMsg)){
            if (mMasterHandler != null) {
                mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_CLOSE));
            }
        }
    }
    
    /**
     * 服务端返回的pong消息解包，消息转发给mMasterHandler
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketPong(JSONObject jsonObj) throws JSONException{
        // messageData is not inspected; the pong is passed on as SOCKET_MSG_PONG with no payload.
        if (mMasterHandler != null) {
            mMasterHandler.sendMessage(mMasterHandler.obtainMessage(SocketRWState.SOCKET_MSG_PONG));
        }
    }
    
    /************************       消息解包---   导航相关    *****************************/
    
    /**
     * 转向信息解包，使用OnRGInfoEventCallback通知回调客户端
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketManeuver(JSONObject jsonObj) throws JSONException{
        // All three fields are required, and a missing one throws before the listener is called,
        // so no partial maneuver is ever delivered.
        String maneuverName = jsonObj.getString("maneuverName");
        int distance = jsonObj.getInt("distance");
        String nextRoadName = jsonObj.getString("nextRoadName");
        BNRemoteMessage.BNRGManeuver maneuverInfo = new BNRemoteMessage.BNRGManeuver();
        maneuverInfo.setManeuverName(maneuverName);
        maneuverInfo.setManeuverDistance(distance);
        maneuverInfo.setNextRoadName(nextRoadName);
        // The field is read once into a local so that a quit() on another thread between the null
        // check and the call cannot lead to a NullPointerException.
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onManeuver(maneuverInfo);
        }
    }
    
    /**
     * 服务区解包，使用OnRGInfoEventCallback通知
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketServiceArea(JSONObject jsonObj) throws JSONException{
        // The JSON key serviceArea carries the area's name; both fields are required.
        String serviceAreaName = jsonObj.getString("serviceArea");
        int distance = jsonObj.getInt("distance");
        
        BNRemoteMessage.BNRGServiceArea serverArea = new BNRemoteMessage.BNRGServiceArea();
        serverArea.setServiceAreaName(serviceAreaName);
        serverArea.setServiceAreaDistance(distance);
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onServiceArea(serverArea);
        }
    }
    
    /**
     * 导航信息解包，使用OnRGInfoEventCallback通知回调客户端
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketAssistant(JSONObject jsonObj) throws JSONException{
        // The speed's JSON key is limitedSpeed. All three values are required, and getInt also
        // accepts numeric strings.
        int assistantType = jsonObj.getInt("assistantType");
        int assistantLimitSpeed = jsonObj.getInt("limitedSpeed");
        int assistantDistance = jsonObj.getInt("distance");
        
        BNRemoteMessage.BNRGAssistant assistant = new BNRemoteMessage.BNRGAssistant();
        assistant.setAssistantType(assistantType);
        assistant.setAssistantSpeed(assistantLimitSpeed);
        assistant.setAssistantDistance(assistantDistance);
       
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onAssistant(assistant);
        }
    }
    
    /**
     * 剩余信息解包，剩余距离和剩余时间，使用OnRGInfoEventCallback通知回调客户端
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketRemainInfo(JSONObject jsonObj) throws JSONException{
        // Distance and time are passed on as the server sent them, with no unit conversion here.
        int remainDistance = jsonObj.getInt("remainDistance");
        int remainTime = jsonObj.getInt("remainTime");
        
        BNRemoteMessage.BNRGRemainInfo remainInfo = new BNRemoteMessage.BNRGRemainInfo();
        remainInfo.setRemainDistance(remainDistance);
        remainInfo.setRemainTime(remainTime);
        
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onRemainInfo(remainInfo);
        }
    }
    
    /**
     * 当前道路信息解包，使用OnRGInfoEventCallback通知回调客户端
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketCurrentRoadName(JSONObject jsonObj) throws JSONException {
        // The road name is required; any other keys in messageData are ignored.
        String currentRoadName = jsonObj.getString("currentRoadName");
        
        BNRemoteMessage.BNRGCurrentRoad currentRoadInfo = new BNRemoteMessage.BNRGCurrentRoad();
        currentRoadInfo.setCurrentRoadName(currentRoadName);
        
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onCurrentRoad(currentRoadInfo);
        }
    }
    
    /**
     * 下一道路信息解包，使用OnRGInfoEventCallback通知回调客户端
     * @param jsonObj 服务端反馈信息
     * @throws JSONException json格式化异常
     * */
    private void unpacketNextRoadName(JSONObject jsonObj) throws JSONException{
        String nextRoadName = jsonObj.getString("nextRoadName");
        
        BNRemoteMessage.BNRGNextRoad nextRoadInfo = new BNRemoteMessage.BNRGNextRoad();
        nextRoadInfo.setNextRoadName(nextRoadName);
        
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onNextRoad(nextRoadInfo);
        }
    }
    
    /************************       消息解包---   导航状态     *****************************/
    
    /**
     * GPS 丢失消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * 
     * */
    private void unpacketGpsLost() throws JSONException{
        // State messages carry no data, so each one delivers a new empty marker object. A message
        // that arrives after quit() is dropped silently.
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onGPSLost(new BNRemoteMessage.BNRGGPSLost());
        }
    }
    
    /**
     * GPS 有信号消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketGpsNormal() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onGPSNormal(new BNRemoteMessage.BNRGGPSNormal());
        }
    }
    
    /**
     * 导航开始消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketStartNavi() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onNaviStart(new BNRemoteMessage.BNRGNaviStart());
        }
    }
    
    /**
     * 导航结束消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketEndNavi() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onNaviEnd(new BNRemoteMessage.BNRGNaviEnd());
        }
    }
    
    /**
     * 巡航开始消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketCruiseStart() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onCruiseStart(new BNRemoteMessage.BNRGCruiseStart());
        }
    }
    
    /**
     * 巡航结束消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketCruiseEnd() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onCruiseEnd(new BNRemoteMessage.BNRGCruiseEnd());
        }
    }
    
    /**
     * 算路ing消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketRPYawing() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onRoutePlanYawing(new BNRemoteMessage.BNRGRPYawing());
        }
    }
    
    /**
     * 算路完成消息解包，使用OnRGInfoEventCallback通知回调客户端
     * @throws JSONException json格式化异常
     * */
    private void unpacketRPYawComplete() throws JSONException{
        HUDSDkEventCallback.OnRGInfoEventCallback listener = mRGEventListener;
        if(null != listener){
            listener.onRoutePlanYawComplete(new BNRemoteMessage.BNRGRPYawComplete());
        }
    }
}
