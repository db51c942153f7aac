/*
 * Callback for a single integer status change delivered to implementers.
 */
package com.baidu.navi.view;

public interface StatusListener {
    
    public void onStatusChange(int status);
}
