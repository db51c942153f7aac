/*
 * Builds the GET request that fetches the task list. It takes no task argument, so the request is
 * identified only by the session's user and device fields.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;

public class HTTPGetTasksAction extends HTTPGetRequestAction {
    public static final String HTTP_ACTION = "getTasks.php?";

    /**
     * Only the listener is needed, because every parameter comes from AppDataCenter when
     * addUrlParams runs.
     */
    public HTTPGetTasksAction(final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);
    }

    @Override
    public void addUrlParams() {
        // With no stored session, the request has no parameters.
        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            addUrlParam(HTTPConstants.PARAM_USER, userSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, userSession.mPassword);

            addUrlParam(HTTPConstants.PARAM_MOBILE, userSession.mMobile);

            addUrlParam(HTTPConstants.PARAM_OS_VERSION, userSession.mOsVersion);

            addUrlParam(HTTPConstants.PARAM_APP_VERSION, userSession.mAppVersion);

            addUrlParam(HTTPConstants.PARAM_ENGINE_VERSION, userSession.mEngineVersion);

            addUrlParam(HTTPConstants.PARAM_DATA_VERSION, userSession.mDataVersion);
        }
    }
}
