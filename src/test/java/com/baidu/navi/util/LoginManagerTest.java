package com.baidu.navi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Sign-in state comes from the SDK session; changes reach handlers, observers and waiting logins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    @Before
    @After
    public void signOut() {
        SapiAccountManager.getInstance().logout();
        LoginManager.getInstance().isLogin();
    }

    @Test
    public void loginWaitsForTheSessionAndChangesAreReported() {
        final List<String> events = new ArrayList<String>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add("msg" + msg.what);
            }
        };
        LoginManager login = LoginManager.getInstance();
        assertFalse(login.registerHandler(handler));
        login.login(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                events.add("success");
            }

            @Override
            public void onLoginResult(boolean isLogin) {
                events.add("result " + isLogin);
            }
        });
        assertEquals("[result false]", events.toString());

        SapiAccount account = new SapiAccount();
        account.uid = "42";
        account.bduss = "token";
        SapiAccountManager.getInstance().validate(account);
        assertTrue(login.isLogin());
        assertEquals("42", login.getUid());
        ShadowLooper.idleMainLooper();
        assertEquals("[result false, msg600001, success, result true]", events.toString());

        AccountManager.getInstance().logout();
        ShadowLooper.idleMainLooper();
        assertFalse(login.isLogin());
        assertEquals("msg600002", events.get(events.size() - 1));
    }

    @Test
    public void sessionWithoutTokenIsSignedOut() {
        SapiAccount account = new SapiAccount();
        account.uid = "7";
        SapiAccountManager.getInstance().validate(account);
        assertFalse(AccountManager.getInstance().isLogin());
        assertEquals(null, AccountManager.getInstance().getUid());
    }
}
