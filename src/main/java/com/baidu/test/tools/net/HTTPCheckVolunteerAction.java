/*
 * Sends a GET volunteer check whose parameters depend on whether LoginManager reports a login. On
 * the logged-in path it also keeps the uid on the action in mBDUid.
 */
package com.baidu.test.tools.net;

import com.baidu.navi.util.LoginManager;
import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;

public class HTTPCheckVolunteerAction extends HTTPGetRequestAction {
    public static final String HTTP_ACTION = "checkVolunteer.php?";

    public static final String PARM_BDUID = "baiduuid";
    public static final String PARM_USERNAME = "username";
    public static final String PARM_USINGBDUID = "usingbaidu";

    /**
     * Set only on the logged-in branch of addUrlParams, so it stays null until that method has run
     * while logged in.
     */
    public String mBDUid;
    public int mPostion;

    public HTTPCheckVolunteerAction(final int position, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mPostion = position;
    }

    @Override
    public void addUrlParams() {
        if (LoginManager.getInstance().isLogin()) { // 如果登录
            // getUid is called again for the parameter below, so mBDUid and the sent value come
            // from two separate calls.
            mBDUid = LoginManager.getInstance().getUid();
            addUrlParam(PARM_BDUID, LoginManager.getInstance().getUid());
            addUrlParam(PARM_USERNAME, LoginManager.getInstance().getUserName());
            addUrlParam(PARM_USINGBDUID, String.valueOf(1));
        } else { // 如果没登录
            // Logged-out requests send an empty uid and the anonymous user name, while usingbaidu
            // is 1 in both branches.
            addUrlParam(PARM_BDUID, "");
            addUrlParam(PARM_USERNAME, "anonymous");
            addUrlParam(PARM_USINGBDUID, String.valueOf(1));
        }
    }
}
