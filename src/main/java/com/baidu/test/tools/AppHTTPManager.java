/*
 * Lazily created singleton that holds the server base URL; setServer keeps the current URL when
 * Utils.isValid rejects the new one.
 */
package com.baidu.test.tools;

import com.baidu.test.tools.utils.Utils;

public class AppHTTPManager {

    private static AppHTTPManager mInstance;
    public String SERVER_HOST = "https://navi.example/navi_task/";

    public static AppHTTPManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppHTTPManager();
        }
        return mInstance;
    }

    public void setServer(String url) {
        if (Utils.isValid(url)) {
            SERVER_HOST = url;
        }
    }

    public String getServer() {
        return SERVER_HOST;
    }

}
