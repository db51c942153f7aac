/*
 * Holds the status codes and Handler message codes shared by the reader thread, the writer handler
 * and the master Handler. Read and send statuses travel as the obj of SOCKET_MSG_READ and
 * SOCKET_MSG_SEND messages, while authorization results travel in arg1 of
 * SOCKET_MSG_AUTH_RESPONSE.
 */
package com.baidu.navisdk.hudsdk.client;

/**
 * socket读写通知状态类
 * */

public class SocketRWState {
    /**
     * The codes are grouped by offset: 0 to 2 for sending, 16 to 19 for reading, 32 and 33 for
     * authorization, and 48 for protocol errors.
     */
    public static final int SOCKET_SEND_SUCCESS = 0;
    public static final int SOCKET_SEND_TIMEOUT = SOCKET_SEND_SUCCESS + 1;
    public static final int SOCKET_SEND_ERROR = SOCKET_SEND_SUCCESS + 2;
    public static final int SOCKET_READ_SUCCESS = SOCKET_SEND_SUCCESS + 16;
    public static final int SOCKET_READ_TIMEOUT = SOCKET_SEND_SUCCESS + 17;
    public static final int SOCKET_SERVER_ERROR = SOCKET_SEND_SUCCESS + 18;
    public static final int SOCKET_READ_ERROR = SOCKET_SEND_SUCCESS + 19;
    public static final int SOCKET_AUTH_SUCCESS = SOCKET_SEND_SUCCESS + 32;
    public static final int SOCKET_AUTH_FAILED = SOCKET_SEND_SUCCESS + 33;
    public static final int SOCKET_PROTOCOL_ERROR = SOCKET_SEND_SUCCESS + 48;
	/**
	 * These values are used as Message.what on the master Handler.
	 */
	public static final int SOCKET_MSG_CONNECT = 0x5000;
	public static final int SOCKET_MSG_RECONECT = 0x5001;
	public static final int SOCKET_MSG_CONTINUE_CONNECT = 0x5002;
	public static final int SOCKET_MSG_READ = 0x5003;
	public static final int SOCKET_MSG_SEND = 0x5004;
	public static final int SOCKET_MSG_PONG = 0x5005;
	public static final int SOCKET_MSG_AUTH_RESPONSE = 0x5006;
	public static final int SOCKET_MSG_CLOSE = 0x5007;
}
