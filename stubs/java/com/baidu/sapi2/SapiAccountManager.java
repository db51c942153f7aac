// Stand-in for the sign-in SDK's account manager (com.baidu.sapi2.SapiAccountManager). Nobody is
// signed in until the app's own login flow signs someone in with validate(account); logout()
// clears it. getSession() returns the signed-in account or null. The account service answers a
// portrait request only for the signed-in account's tokens; this stand-in keeps no portraits, so
// the answer has an empty portrait.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

public class SapiAccountManager {

    /** Error code of a request made with tokens that belong to no signed-in account. */
    public static final int ERROR_INVALID_BDUSS = 400021;

    private static final SapiAccountManager sInstance = new SapiAccountManager();

    private final AccountService mAccountService = new AccountService();
    private SapiAccount mSession;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return sInstance;
    }

    /** Signs the given account in; it becomes the session. */
    public synchronized void validate(SapiAccount account) {
        mSession = account;
    }

    /** Signs the current account out. */
    public synchronized void logout() {
        mSession = null;
    }

    public synchronized SapiAccount getSession() {
        return mSession;
    }

    public AccountService getAccountService() {
        return mAccountService;
    }

    public class AccountService {

        /** Answers on the main thread. */
        public void getPortrait(final SapiCallBack callback, String bduss, String ptoken, String stoken) {
            SapiAccount session = getSession();
            final boolean valid = session != null && bduss != null && bduss.equals(session.bduss);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!valid) {
                        callback.onSystemError(ERROR_INVALID_BDUSS);
                        return;
                    }
                    GetPortraitResponse response = new GetPortraitResponse();
                    response.errorCode = 0;
                    response.portrait = "";
                    callback.onSuccess(response);
                }
            });
        }
    }
}
