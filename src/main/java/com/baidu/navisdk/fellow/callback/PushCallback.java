/*
 * Listener for the toasts PushManager triggers on group pushes.
 */
package com.baidu.navisdk.fellow.callback;

/**
 * 小队推送的提示
 */
public interface PushCallback {
    public void onNewMessageToast();

    public void onGroupMemChangeToast();
}
