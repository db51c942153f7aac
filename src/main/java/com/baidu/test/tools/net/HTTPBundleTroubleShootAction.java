/*
 * Builds the POST request that reports a problem with a task bundle. The constructor keeps the
 * trouble record, and addUrlParams later copies the bundle id, the stored session's credentials
 * and the reporter's contact details and text into request parameters.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPPostRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.TaskTroubleShoot;

public class HTTPBundleTroubleShootAction extends HTTPPostRequestAction {
    public static final String HTTP_ACTION = "reportBundleTrouble.php?";

    public final TaskTroubleShoot mTrouble;

    public HTTPBundleTroubleShootAction(final TaskTroubleShoot trouble, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mTrouble = trouble;
    }

    @Override
    public void addUrlParams() {
        // Without a stored app_user_session, no parameter is added at all, not even the bundle id.
        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            // The bundle id comes from the task info inside the trouble record, so mTrouble and
            // its mTaskInfo must be non-null when this runs.
            addUrlParam(HTTPConstants.PARAM_TASKBUNDLE_ID, mTrouble.mTaskInfo.mID);

            addUrlParam(HTTPConstants.PARAM_USER, userSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, userSession.mPassword);

            addUrlParam(HTTPConstants.PARAM_EMAIL, mTrouble.mEmail);

            addUrlParam(HTTPConstants.PARAM_PHONE, mTrouble.mPhone);

            addUrlParam(HTTPConstants.PARAM_TROUBLE, mTrouble.mTrouble);
        }
    }
}
