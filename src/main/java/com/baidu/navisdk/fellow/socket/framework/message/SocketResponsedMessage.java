/*
 * Abstract response to one socket command. The command number is fixed at construction. The error
 * code starts at 0 and the error text starts empty. The request that produced the response is kept
 * as an untyped Object. Subclasses turn the received bytes into their own fields through
 * decodeInBackGround.
 */
package com.baidu.navisdk.fellow.socket.framework.message;

/**
 * 服务端对一条请求的响应。子类在decodeInBackGround中解析protobuf数据；
 * 发送失败或超时的请求也以响应的形式返回，此时只设置错误码。
 */
public abstract class SocketResponsedMessage {

    /** 请求发送失败 */
    public static final int ERROR_SEND_FAILED = -100;
    /** 请求超时 */
    public static final int ERROR_TIMEOUT = -101;
    /** 响应数据无法解析 */
    public static final int ERROR_DECODE = -102;

    private final int mCmd;
    private int mError = 0;
    private String mErrorString = "";
    private Object mOrginalMessage;

    public SocketResponsedMessage(int cmd) {
        mCmd = cmd;
    }

    /**
     * 解析响应数据
     */
    public abstract void decodeInBackGround(int cmd, byte[] data) throws Exception;

    public int getCmd() {
        return mCmd;
    }

    public void setError(int error) {
        mError = error;
    }

    public int getError() {
        return mError;
    }

    /**
     * Any nonzero code counts as an error, so every negative ERROR_ constant and any other nonzero
     * value passed to setError make this true.
     */
    public boolean hasError() {
        return mError != 0;
    }

    public void setErrorString(String errorString) {
        mErrorString = errorString;
    }

    public String getErrorString() {
        return mErrorString;
    }

    /**
     * @return 产生这个响应的请求（SocketMessage）
     */
    public Object getOrginalMessage() {
        return mOrginalMessage;
    }

    public void setOrginalMessage(Object orginalMessage) {
        mOrginalMessage = orginalMessage;
    }
}
