package com.baidu.navi.util;

import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * The signed-in account, as the sign-in SDK holds it: its uid, user name and BDUSS token. Signing in
 * and the notices about it go through LoginManager.
 */
public class AccountManager {

    private static final AccountManager sInstance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    /**
     * The SDK's session when it carries a BDUSS token, otherwise null: signed out.
     */
    private SapiAccount getAccount() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session != null && !TextUtils.isEmpty(session.bduss) ? session : null;
    }

    public boolean isLogin() {
        return getAccount() != null;
    }

    public String getUid() {
        SapiAccount account = getAccount();
        return account != null ? account.uid : null;
    }

    public String getBduss() {
        SapiAccount account = getAccount();
        return account != null ? account.bduss : null;
    }

    public String getUserName() {
        SapiAccount account = getAccount();
        return account != null ? account.username : null;
    }

    public void login(LoginManager.LoginCallback callback) {
        LoginManager.getInstance().login(callback);
    }

    public void logout() {
        SapiAccountManager.getInstance().logout();
        LoginManager.getInstance().checkAccount();
    }
}
