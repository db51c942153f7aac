package com.baidu.navi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.navi.R;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in for the app. The account itself lives in the sign-in SDK (see AccountManager); this class
 * starts a sign-in and tells the app when the state changes. A change is noticed whenever the state
 * is read, and then reported: handlers get 600001 (signed in) or 600002 (signed out), observers get
 * onLoginResult, and callers waiting in login() get onLoginSuccess once signed in.
 */
public class LoginManager {

    public static final int MSG_LOGIN = 600001;
    public static final int MSG_LOGOUT = 600002;

    /**
     * Each caller overrides the notices it needs.
     */
    public static abstract class LoginCallback {
        /** A sign-in asked for with login() has completed. */
        public void onLoginSuccess() {
        }

        /** login() found the account signed in already. */
        public void onReloginSuccess(boolean isSuccess) {
        }

        /** The state after a login() call or a change: true when signed in. */
        public void onLoginResult(boolean isLogin) {
        }
    }

    private static final LoginManager sInstance = new LoginManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Handler> mHandlers = new ArrayList<Handler>();
    private final List<LoginCallback> mObservers = new ArrayList<LoginCallback>();
    private final List<LoginCallback> mPending = new ArrayList<LoginCallback>();
    private Context mContext;
    private boolean mLastLogin;

    private LoginManager() {
        mLastLogin = AccountManager.getInstance().isLogin();
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public boolean isLogin() {
        checkAccount();
        return AccountManager.getInstance().isLogin();
    }

    public String getUid() {
        checkAccount();
        return AccountManager.getInstance().getUid();
    }

    public String getBduss() {
        checkAccount();
        return AccountManager.getInstance().getBduss();
    }

    public String getUserName() {
        checkAccount();
        return AccountManager.getInstance().getUserName();
    }

    public void login(Activity activity, LoginCallback callback) {
        init(activity);
        login(callback);
    }

    /**
     * Signed in already: the callback hears so at once. Otherwise it waits for the sign-in, which
     * the sign-in SDK carries out, and the user is told to sign in.
     */
    public void login(final LoginCallback callback) {
        if (isLogin()) {
            if (callback != null) {
                callback.onReloginSuccess(true);
                callback.onLoginResult(true);
            }
            return;
        }
        synchronized (this) {
            if (callback != null && !mPending.contains(callback)) {
                mPending.add(callback);
            }
        }
        Context context = mContext != null ? mContext : BNaviModuleManager.getContext();
        if (context != null) {
            TipTool.onCreateToastDialog(context, context.getString(R.string.login_required));
        }
        if (callback != null) {
            callback.onLoginResult(false);
        }
    }

    /**
     * The handler gets MSG_LOGIN / MSG_LOGOUT on each change; the current state is returned.
     */
    public synchronized boolean registerHandler(Handler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
        return AccountManager.getInstance().isLogin();
    }

    public synchronized void registerLoginObserver(LoginCallback observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Compares the account with the state last seen and reports a change.
     */
    void checkAccount() {
        final boolean login = AccountManager.getInstance().isLogin();
        final List<Handler> handlers;
        final List<LoginCallback> observers;
        final List<LoginCallback> pending;
        synchronized (this) {
            if (login == mLastLogin) {
                return;
            }
            mLastLogin = login;
            handlers = new ArrayList<Handler>(mHandlers);
            observers = new ArrayList<LoginCallback>(mObservers);
            pending = new ArrayList<LoginCallback>();
            if (login) {
                pending.addAll(mPending);
                mPending.clear();
            }
        }
        for (Handler handler : handlers) {
            handler.sendEmptyMessage(login ? MSG_LOGIN : MSG_LOGOUT);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LoginCallback callback : pending) {
                    callback.onLoginSuccess();
                    callback.onLoginResult(true);
                }
                for (LoginCallback observer : observers) {
                    observer.onLoginResult(login);
                }
            }
        });
    }
}
