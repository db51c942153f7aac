/*
 * Sends a GET check of the user's credentials, taking them from the session passed in rather than
 * from the shared data center.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.utils.Utils;

public class HTTPCheckUserAction extends HTTPGetRequestAction {
    public static final String HTTP_ACTION = "checkUser.php?";

    public final AppUserSession mAppUserSession;

    public HTTPCheckUserAction(final AppUserSession session, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mAppUserSession = session;
    }

    @Override
    public void addUrlParams() {
        // Both user and password must pass Utils.isValid. If either fails, the pair is replaced as
        // a whole by the anonymous identity, so a real user name is never sent with a fallback
        // password.
        if (Utils.isValid(mAppUserSession.mUser) && Utils.isValid(mAppUserSession.mPassword)) {
            addUrlParam(HTTPConstants.PARAM_USER, mAppUserSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, mAppUserSession.mPassword);
        } else {
            addUrlParam(HTTPConstants.PARAM_USER, "anonymous");

            addUrlParam(HTTPConstants.PARAM_PASSWORD, "anonymous");
        }
    }
}
