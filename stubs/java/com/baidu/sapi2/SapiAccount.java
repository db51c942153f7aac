// Stand-in for the sign-in SDK's account record (com.baidu.sapi2.SapiAccount): the tokens of one
// signed-in user, as the app's login flow hands them to SapiAccountManager.validate.
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String bduss;
    public String ptoken;
    public String stoken;
}
