package com.baidu.navi.route;

import com.baidu.navi.util.AccountManager;
import com.baidu.navi.util.LoginManager;

/**
 * Signing in again when the server refused the session (a sync that failed on the sign-in): the
 * stale session is dropped and the user is asked to sign in.
 */
public class LoginController {

    private static final LoginController sInstance = new LoginController();

    private LoginController() {
    }

    public static LoginController getInstance() {
        return sInstance;
    }

    public void relogin() {
        AccountManager.getInstance().logout();
        LoginManager.getInstance().login(null);
    }
}
