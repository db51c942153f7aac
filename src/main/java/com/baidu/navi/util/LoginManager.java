package com.baidu.navi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in for the app. The account itself lives in the sign-in SDK (see AccountManager); this class
 * starts a sign-in on the SDK's screen and tells the app when the state changes. A change is noticed
 * when a sign-in ends and whenever the state is read, and then reported: handlers get 600001 (signed
 * in) or 600002 (signed out), observers get onLoginResult, and callers waiting in login() get
 * onLoginSuccess and onLoginResult(true) once signed in, onLoginResult(false) when nobody was.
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
    private boolean mSigningIn;

    private final SapiAccountManager.LoginListener mLoginListener = new SapiAccountManager.LoginListener() {
        @Override
        public void onLoginSuccess(SapiAccount account) {
            synchronized (LoginManager.this) {
                mSigningIn = false;
            }
            checkAccount();
        }

        @Override
        public void onLoginFailed() {
            final List<LoginCallback> pending;
            synchronized (LoginManager.this) {
                mSigningIn = false;
                pending = new ArrayList<LoginCallback>(mPending);
                mPending.clear();
            }
            for (LoginCallback callback : pending) {
                callback.onLoginResult(false);
            }
        }
    };

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * The application starts it with itself, and hands its files to the sign-in SDK. A new
     * application is a new start: what the last one registered here went with it.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        synchronized (this) {
            if (app == mContext) {
                return;
            }
            mContext = app;
            mHandlers.clear();
            mObservers.clear();
            mPending.clear();
            mSigningIn = false;
        }
        SapiAccountManager.getInstance().init(app);
        mLastLogin = AccountManager.getInstance().isLogin();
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
     * Signed in already: the callback hears so at once. Otherwise the sign-in SDK's screen opens
     * (once for all callers while it is open) and the callback waits for its end.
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
            if (mSigningIn) {
                return;
            }
            mSigningIn = true;
        }
        SapiAccountManager.getInstance().startLogin(mContext, mLoginListener);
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

    /** The screen that registered the handler (or the observer, below) goes: it hears of no more changes. */
    public synchronized void unregisterHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    public synchronized void unregisterLoginObserver(LoginCallback observer) {
        mObservers.remove(observer);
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
