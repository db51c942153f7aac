/*
 * Checked exception that carries only a message; ProtocolViolation wraps it.
 */
package com.baidu.navisdk.fellow.socket.transfer;

/**
 * 长连接协议异常
 */
public class WebSocketException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebSocketException(String message) {
        super(message);
    }
}
