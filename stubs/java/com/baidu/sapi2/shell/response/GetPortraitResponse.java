// Stand-in for the sign-in SDK's portrait response (com.baidu.sapi2.shell.response.GetPortraitResponse).
package com.baidu.sapi2.shell.response;

public class GetPortraitResponse extends SapiResponse {
    /** URL of the user's portrait; empty when the account has none. */
    public String portrait;
}
