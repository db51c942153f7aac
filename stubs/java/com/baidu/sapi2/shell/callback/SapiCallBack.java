// Stand-in for the sign-in SDK's callback (com.baidu.sapi2.shell.callback.SapiCallBack).
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

public interface SapiCallBack {
    void onSuccess(SapiResponse response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
