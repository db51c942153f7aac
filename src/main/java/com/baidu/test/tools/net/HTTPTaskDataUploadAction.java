/*
 * Uploads one file of a task's test data and mirrors upload progress into its
 * TaskDataUploadSession. The constructor hands the session's file to the upload base class.
 * addUrlParams sends the task id, credentials, device fields, an optional channel and the
 * encoding, stage, data type, index and file. notifyTransferred passes progress to the base class
 * first and then records it in the session under the session's lock, and getSession takes the same
 * lock.
 */
package com.baidu.test.tools.net;

import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.base.HTTPTransferAction;
import com.baidu.test.tools.base.HTTPUploadAction;
import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.TaskDataUploadSession;
import com.baidu.test.tools.utils.Utils;

public class HTTPTaskDataUploadAction extends HTTPUploadAction {
    public static final String HTTP_ACTION = "submitTaskData.php?";

    public final TaskDataUploadSession mUploadSession;

    public HTTPTaskDataUploadAction(final TaskDataUploadSession session, final HTTPTransferAction.HTTPTransferListener listener) {
        // session must be non-null, because its mFile is read here before the field is assigned.
        super(HTTP_ACTION, session.mFile, listener);

        mUploadSession = session;
    }

    @Override
    public void addUrlParams() {
        if (AppDataCenter.has("app_user_session")) {
            final AppUserSession userSession = ((AppUserSession) AppDataCenter.get("app_user_session"));

            addUrlParam(HTTPConstants.PARAM_TASK_ID, mUploadSession.mTaskId);

            addUrlParam(HTTPConstants.PARAM_USER, userSession.mUser);

            addUrlParam(HTTPConstants.PARAM_PASSWORD, userSession.mPassword);

            addUrlParam(HTTPConstants.PARAM_MOBILE, userSession.mMobile);

            addUrlParam(HTTPConstants.PARAM_OS_VERSION, userSession.mOsVersion);

            addUrlParam(HTTPConstants.PARAM_APP_VERSION, userSession.mAppVersion);

            addUrlParam(HTTPConstants.PARAM_ENGINE_VERSION, userSession.mEngineVersion);

            addUrlParam(HTTPConstants.PARAM_DATA_VERSION, userSession.mDataVersion);

            if (Utils.isValid(userSession.mChannel)) {
                addUrlParam(HTTPConstants.PARAM_CHANNEL, userSession.mChannel);
            }

            // These fields describe the file being sent. mIndex is converted with String.valueOf,
            // so an index of 3 is sent as the text 3.
            addUrlParam(HTTPConstants.PARAM_ZIP_ENCODE, mUploadSession.mEncode);

            addUrlParam(HTTPConstants.PARAM_TEST_STAGE, mUploadSession.mStage);

            addUrlParam(HTTPConstants.PARAM_DATA_TYPE, mUploadSession.mDataType);

            addUrlParam(HTTPConstants.PARAM_FILE_INDEX, String.valueOf(mUploadSession.mIndex));

            // The file is also sent as a parameter, in addition to being given to the base class
            // in the constructor.
            addUrlParam(HTTPConstants.PARAM_FILE, mUploadSession.mFile);
        }
    }

    @Override
    protected void notifyTransferred(int progress) {
        super.notifyTransferred(progress);

        // Locking on the session object means other code that synchronizes on the same session
        // never sees it mid-update.
        synchronized (mUploadSession) {
            mUploadSession.updateProgress(progress);
        }
    }

    /**
     * The session lock is taken before returning, so a caller waits while a progress update holds
     * it.
     */
    public TaskDataUploadSession getSession() {
        synchronized (mUploadSession) {
            return mUploadSession;
        }
    }
}
