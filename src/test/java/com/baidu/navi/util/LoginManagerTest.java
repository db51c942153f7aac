/*
 * Checks how LoginManager spreads the outcome of a sign-in. Callers passed to login hear the
 * outcome of their own request, while registered observers and handlers hear each sign-in and
 * sign-out, in a fixed order. AppDriver.answerSignIn plays the SDK's sign-in screen and
 * AccountManager.logout signs out.
 */
package com.baidu.navi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A sign-in on the SDK's screen reaches the waiting callers, handlers and observers; cancel reaches the callers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    private final LoginManager login = LoginManager.getInstance();
    /**
     * Every callback writes one string here, so each test compares the whole order of events as a
     * single list.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void start() {
        login.init(RuntimeEnvironment.getApplication());
    }

    private LoginManager.LoginCallback caller(final String name) {
        return new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                events.add(name + " success");
            }

            @Override
            public void onLoginResult(boolean isLogin) {
                events.add(name + " " + isLogin);
            }
        };
    }

    @Test
    public void aSignInReachesEveryoneWaitingAndASignOutTheHandlers() {
        // registerHandler answers false for this handler, yet the handler is kept: it later hears
        // 600001 on sign-in and 600002 on sign-out.
        assertFalse(login.registerHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add("msg" + msg.what);
            }
        }));
        login.registerLoginObserver(caller("observer"));
        login.login(caller("a"));
        login.login(caller("b"));
        // Both callers are still waiting: nothing is heard until the sign-in screen is answered.
        assertEquals("[]", events.toString());

        AppDriver.answerSignIn("Mei");
        // The handler's message comes first. Each caller follows in the order login was called,
        // success before result, and the observer comes last.
        assertEquals("[msg600001, a success, a true, b success, b true, observer true]", events.toString());
        assertEquals("Mei", login.getUserName());
        String uid = login.getUid();

        events.clear();
        // While a user is signed in, login answers the caller at once with true, so "c true" is
        // logged before the sign-out events.
        login.login(caller("c"));
        AccountManager.getInstance().logout();
        AppDriver.settle();
        assertEquals("[c true, msg600002, observer false]", events.toString());
        assertFalse(login.isLogin());

        // The same name is the same account again.
        login.login(null);
        // login accepts a null caller. Signing in again as Mei gives back the uid saved above.
        AppDriver.answerSignIn("Mei");
        assertTrue(login.isLogin());
        assertEquals(uid, login.getUid());
    }

    @Test
    public void cancelOrAnEmptyNameSignsNobodyIn() {
        login.login(caller("a"));
        // A cancelled sign-in, given as null, and a name made only of spaces both end with false
        // for the waiting caller.
        AppDriver.answerSignIn(null);
        login.login(caller("b"));
        AppDriver.answerSignIn("  ");
        assertEquals("[a false, b false]", events.toString());
        assertFalse(login.isLogin());
    }

    @Test
    public void aHandlerOrObserverRemovedHearsNoMore() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add("msg" + msg.what);
            }
        };
        LoginManager.LoginCallback observer = caller("observer");
        login.registerHandler(handler);
        login.registerLoginObserver(observer);
        // The handler and observer are removed right after being added. That leaves only caller a
        // to hear the sign-in, and nobody to hear the sign-out.
        login.unregisterHandler(handler);
        login.unregisterLoginObserver(observer);

        login.login(caller("a"));
        AppDriver.answerSignIn("Mei");
        assertEquals("[a success, a true]", events.toString());
        AccountManager.getInstance().logout();
        AppDriver.settle();
        assertEquals("[a success, a true]", events.toString());
    }
}
