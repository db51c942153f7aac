/*
 * Callback that receives one OfflineDataInfo when offline data arrives.
 */
package com.baidu.navi.adapter;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

public interface OfflineDataListener {
    
    void onOfflineDataReceived(OfflineDataInfo data);
}
