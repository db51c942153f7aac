/*
 * Builds the GET request that claims a whole task bundle. It mirrors the single-task claim, except
 * that the id comes from a TaskBundle and is sent under the taskbundleid key.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPGetRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.TaskBundle;

public class HTTPClaimTaskBundleAction extends HTTPGetRequestAction {
    public static final String HTTP_ACTION = "claimTaskBundle.php?";

    public final TaskBundle mTaskBundle;

    public HTTPClaimTaskBundleAction(final TaskBundle taskBundle, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mTaskBundle = taskBundle;
    }

    @Override
    public void addUrlParams() {
        // Every parameter, including the bundle id, sits inside this check, so without a stored
        // session the request carries none of them.
        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            // mTaskBundle must be non-null here, and it is read only after the session check
            // passes.
            addUrlParam(HTTPConstants.PARAM_TASKBUNDLE_ID, mTaskBundle.mID);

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
