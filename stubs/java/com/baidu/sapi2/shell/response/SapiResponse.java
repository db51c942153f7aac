// Stand-in for the sign-in SDK's base response (com.baidu.sapi2.shell.response.SapiResponse).
package com.baidu.sapi2.shell.response;

public class SapiResponse {
    public int errorCode;
    public String errorMsg;
}
