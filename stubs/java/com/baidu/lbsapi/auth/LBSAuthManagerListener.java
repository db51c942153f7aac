// Stand-in for the LBS licence check callback (com.baidu.lbsapi.auth.LBSAuthManagerListener).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}
