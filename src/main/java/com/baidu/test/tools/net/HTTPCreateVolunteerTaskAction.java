/*
 * Builds the POST request that creates a volunteer task from a FixedTask route. addUrlParams sends
 * the session's credentials and device fields, an optional channel, then the start and end names
 * and points, and finally the via names and points produced by the task. Unlike the claim and
 * finish requests, it sends no task id.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPPostRequestAction;
import com.baidu.test.tools.base.HTTPRequestAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.utils.Utils;

public class HTTPCreateVolunteerTaskAction extends HTTPPostRequestAction {
    public static final String HTTP_ACTION = "CreateVolunteerTask.php?";

    public final FixedTask mTask;

    public HTTPCreateVolunteerTaskAction(final FixedTask task, final HTTPRequestAction.HTTPResponseListener listener) {
        super(HTTP_ACTION, listener);

        mTask = task;
    }

    @Override
    public void addUrlParams() {
        // Nothing is sent without a stored app_user_session, including the route fields.
        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            addUrlParam(HTTPConstants.PARAM_USER, userSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, userSession.mPassword);

            addUrlParam(HTTPConstants.PARAM_MOBILE, userSession.mMobile);

            addUrlParam(HTTPConstants.PARAM_OS_VERSION, userSession.mOsVersion);

            addUrlParam(HTTPConstants.PARAM_APP_VERSION, userSession.mAppVersion);

            addUrlParam(HTTPConstants.PARAM_ENGINE_VERSION, userSession.mEngineVersion);

            addUrlParam(HTTPConstants.PARAM_DATA_VERSION, userSession.mDataVersion);

            // Channel is the only optional field here: it is added only when Utils.isValid accepts
            // it, so an invalid channel is left out rather than sent.
            if (Utils.isValid(userSession.mChannel)) {
                addUrlParam(HTTPConstants.PARAM_CHANNEL, userSession.mChannel);
            }

            addUrlParam(HTTPConstants.PARAM_START_NAME, mTask.mStartPoint.mName);

            // getPoint supplies the point value, and both mStartPoint and mEndPoint must be
            // non-null when this runs.
            addUrlParam(HTTPConstants.PARAM_START_POINT, mTask.mStartPoint.getPoint());

            addUrlParam(HTTPConstants.PARAM_END_NAME, mTask.mEndPoint.mName);

            addUrlParam(HTTPConstants.PARAM_END_POINT, mTask.mEndPoint.getPoint());

            // Via names and via points are two separate strings built by the task and sent under
            // via_name and via_pts.
            addUrlParam(HTTPConstants.PARAM_VIA_NAME, mTask.getVIANames());

            addUrlParam(HTTPConstants.PARAM_VIA_POINT, mTask.getVIAPoints());
        }
    }
}
