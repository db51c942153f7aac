/*
 * Listener told whether each group operation (match, join, quit or info query) succeeded.
 */
package com.baidu.navisdk.fellow.callback;

/**
 * 小队操作的结果
 */
public interface GroupCallback {
    public void onMatchGroupResult(boolean success);

    public void onJoinGroupResult(boolean success);

    public void onQuitGroupResult(boolean success);

    public void onQueryGroupInfoResult(boolean success);
}
