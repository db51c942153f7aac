// Stand-in for the sign-in SDK's account manager (com.baidu.sapi2.SapiAccountManager). The host
// hands it its context with init() at start. startLogin opens the SDK's sign-in screen
// (LoginActivity), where the user gives an account name: the account of that name (made at its
// first sign-in: a uid and a BDUSS token of its own) becomes the session and the listener hears
// it; cancel or an empty name signs nobody in. No account is built in. The session and the
// accounts are kept in the host's files (preferences), as the SDK keeps them; logout() ends the
// session. getSession() returns the signed-in account or null. The account service answers a
// portrait request only for the signed-in account's tokens; this stand-in keeps no portraits, so
// the answer has an empty portrait.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.GetPortraitResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SapiAccountManager {

    /** Error code of a request made with tokens that belong to no signed-in account. */
    public static final int ERROR_INVALID_BDUSS = 400021;

    /** Hears how a sign-in that startLogin opened ended. */
    public interface LoginListener {
        void onLoginSuccess(SapiAccount account);

        /** Cancelled, or no name given: nobody was signed in. */
        void onLoginFailed();
    }

    private static final String PREFS = "sapi_accounts";
    private static final String SESSION = "session";

    private static final SapiAccountManager sInstance = new SapiAccountManager();

    private final AccountService mAccountService = new AccountService();
    private SharedPreferences mPrefs;
    private SapiAccount mSession;
    private LoginListener mLoginListener;

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return sInstance;
    }

    /** Reads the session kept in the host's files. */
    public synchronized void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mSession = account(mPrefs.getString(SESSION, null));
        mLoginListener = null;
    }

    /** Opens the sign-in screen; the listener hears how it ends. */
    public void startLogin(Context context, LoginListener listener) {
        synchronized (this) {
            if (mPrefs == null) {
                init(context);
            }
            mLoginListener = listener;
        }
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The sign-in screen closed with the name given, or null when cancelled. */
    void endLogin(String name) {
        LoginListener listener;
        SapiAccount account = null;
        synchronized (this) {
            listener = mLoginListener;
            mLoginListener = null;
            if (name != null && name.trim().length() > 0) {
                account = registered(name.trim());
                validate(account);
            }
        }
        if (listener == null) {
            return;
        }
        if (account != null) {
            listener.onLoginSuccess(account);
        } else {
            listener.onLoginFailed();
        }
    }

    /** The account of the name, made (next uid, new token) at its first sign-in. */
    private SapiAccount registered(String name) {
        SapiAccount account = account(mPrefs.getString("account:" + name, null));
        if (account == null) {
            account = new SapiAccount();
            account.username = name;
            account.uid = String.valueOf(mPrefs.getInt("last_uid", 0) + 1);
            account.bduss = token();
            account.ptoken = token();
            account.stoken = token();
            mPrefs.edit().putInt("last_uid", Integer.parseInt(account.uid))
                    .putString("account:" + name, line(account)).commit();
        }
        return account;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String line(SapiAccount a) {
        try {
            return new JSONObject().put("uid", a.uid).put("username", a.username).put("bduss", a.bduss)
                    .put("ptoken", a.ptoken).put("stoken", a.stoken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SapiAccount account(String line) {
        if (line == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(line);
            SapiAccount a = new SapiAccount();
            a.uid = o.optString("uid", null);
            a.username = o.optString("username", null);
            a.bduss = o.optString("bduss", null);
            a.ptoken = o.optString("ptoken", null);
            a.stoken = o.optString("stoken", null);
            return a;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Signs the given account in; it becomes the session. */
    public synchronized void validate(SapiAccount account) {
        mSession = account;
        if (mPrefs != null) {
            mPrefs.edit().putString(SESSION, account == null ? null : line(account)).commit();
        }
    }

    /** Signs the current account out. */
    public synchronized void logout() {
        validate(null);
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
