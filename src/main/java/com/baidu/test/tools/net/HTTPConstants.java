/*
 * Holds the shared constants for the task server requests: two base hosts, the numeric result
 * codes and the parameter keys that the action classes pass to addUrlParam.
 */
package com.baidu.test.tools.net;

public class HTTPConstants {
    /**
     * Both hosts end in the same path segment with a trailing slash, so an action path such as
     * getTasks.php? can be appended to either one.
     */
    public static final String SERVER_HOST = "https://navi.map.example/navi_task/"; // 正式环境
    public static final String SERVER_HOST_TEST = "https://203.0.113.133/navi_task/";

    /**
     * HTTP_SUCCESS is zero and every other code is a distinct nonzero value, so a server result
     * can be matched by plain equality against these names.
     */
    public static final int HTTP_SUCCESS = 0;

    public static final int HTTP_SYSTEM_ERROR = 1;

    public static final int HTTP_UNKNOWN_ERROR = 2;

    public static final int HTTP_FAILED = 3;

    public static final int HTTP_USER_NAME_NOT_EXIST_ERROR = 11;

    public static final int HTTP_NOT_LOGIN_ERROR = 12;

    public static final int HTTP_PARAM_INVALID_ERROR = 32;

    public static final int HTTP_SIGN_INVALID_ERROR = 701;

    /**
     * These strings are the parameter names the server receives, so changing a value changes the
     * request itself, not just the code.
     */
    public static final String PARAM_TASK_ID = "taskid";

    public static final String PARAM_USER = "user";

    public static final String PARAM_PASSWORD = "password";

    public static final String PARAM_MOBILE = "mb";

    public static final String PARAM_OS_VERSION = "os";

    public static final String PARAM_APP_VERSION = "appversion";

    public static final String PARAM_ENGINE_VERSION = "engineversion";

    public static final String PARAM_DATA_VERSION = "dataversion";

    public static final String PARAM_CHANNEL = "channel";

    public static final String PARAM_FILE = "file";

    public static final String PARAM_ZIP_ENCODE = "encode";

    public static final String PARAM_TEST_STAGE = "test_stage";

    public static final String PARAM_DATA_TYPE = "datatype";

    public static final String PARAM_FILE_INDEX = "fileindex";

    public static final String PARAM_START_NAME = "start_name";

    /**
     * Point values are sent under origin and destination, while their display names go under
     * start_name and end_name.
     */
    public static final String PARAM_START_POINT = "origin";

    public static final String PARAM_END_NAME = "end_name";

    public static final String PARAM_END_POINT = "destination";

    public static final String PARAM_VIA_NAME = "via_name";

    public static final String PARAM_VIA_POINT = "via_pts";

    /**
     * This key is used for claiming and reading a bundle, and also for the bundle reference in the
     * makeBundleTask and reportBundleTrouble requests.
     */
    public static final String PARAM_TASKBUNDLE_ID = "taskbundleid";

    public static final String PARAM_EMAIL = "email";

    public static final String PARAM_PHONE = "phone";

    public static final String PARAM_TROUBLE = "trouble";
}
