/*
 * Builds the GET request for one bundle's details. Unlike the other session-bound requests, it
 * always sends the bundle id and falls back to anonymous credentials when no session is stored.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.TaskBundle;

public class HTTPGetBundleInfoAction extends HTTPGetRequestAction {
    public static final String HTTP_ACTION = "getBundleInfo.php?";

    public final TaskBundle mTaskBundle;

    public HTTPGetBundleInfoAction(final TaskBundle taskBundle, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mTaskBundle = taskBundle;
    }

    @Override
    public void addUrlParams() {
        // Added before the session check, so the bundle id is present in both branches.
        addUrlParam(HTTPConstants.PARAM_TASKBUNDLE_ID, mTaskBundle.mID);

        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            addUrlParam(HTTPConstants.PARAM_USER, userSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, userSession.mPassword);
        } else {
            // Anonymous user and password are used when no app_user_session exists.
            addUrlParam(HTTPConstants.PARAM_USER, "anonymous");

            addUrlParam(HTTPConstants.PARAM_PASSWORD, "anonymous");
        }
    }
}
