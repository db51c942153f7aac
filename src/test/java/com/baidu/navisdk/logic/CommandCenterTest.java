/*
 * Installs a HookCommandDispatcher built from the TestCommands interface on the process-wide
 * CommandCenter, sends ReqData requests through it, and reads the replies posted to a handler on a
 * fresh thread. The three command classes answer at once, answer late, and fail once before
 * answering. Each test checks the reply's what, its arg1 result code and its RspData. The
 * dispatcher the app had installed is saved by reflection before each test and put back after it.
 */
package com.baidu.navisdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The command bus: a request is answered by the command its key declares, or by the bus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandCenterTest {

    /**
     * Each key names the command class that answers it through its CommandDeclare annotation, and
     * the dispatcher reads them from this interface.
     */
    public interface TestCommands {
        @CommandDeclare(Echo.class)
        String ECHO = "test.echo";
        @CommandDeclare(Slow.class)
        String SLOW = "test.slow";
        @CommandDeclare(Flaky.class)
        String FLAKY = "test.flaky";
    }

    /** Answers with its parameter, upper-cased. */
    public static class Echo extends CommandBase {
        private String mText;

        @Override
        protected void unpacketParams(ReqData reqdata) {
            // Takes the text parameter from the request, which is null when the request has none.
            mText = (String) reqdata.mParams.get("text");
        }

        @Override
        protected CommandResult exec() {
            // With no text, app error 3 is reported through handleError, and the reply's arg1
            // becomes NaviErrCode.getAppError(3).
            if (mText == null) {
                mRet.setAppError(3);
                handleError();
                return mRet;
            }
            mRet.setSuccess();
            // On success the reply is posted here with arg1 0 and the upper-cased text in RspData,
            // and the request is marked as having had its message sent.
            Message msg = mReqData.mHandler.obtainMessage(mReqData.mHandlerMsgWhat, 0, 0,
                    new RspData(mReqData, mText.toUpperCase()));
            msg.sendToTarget();
            mReqData.mHasMsgSent = true;
            return mRet;
        }
    }

    /** Answers only after 600 ms. */
    public static class Slow extends CommandBase {
        @Override
        protected CommandResult exec() {
            try {
                // Blocks exec for 600 ms, longer than the 150 ms timeout in the late-command test.
                Thread.sleep(600);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mRet.setSuccess();
            handleSuccess();
            return mRet;
        }
    }

    /** Fails with a network error until its parameter "tries" has counted to 2, then answers. */
    public static class Flaky extends CommandBase {
        @Override
        protected CommandResult exec() {
            // The counter lives in the request's params, so it carries over between tries. The
            // first try makes it 1 and fails with REQUEST_FAILED; the retry makes it 2 and
            // succeeds.
            if (((AtomicInteger) mReqData.mParams.get("tries")).incrementAndGet() < 2) {
                mRet.set(NaviErrCode.getAppError(NaviErrCode.REQUEST_FAILED));
                handleError();
            } else {
                mRet.setSuccess();
                handleSuccess();
            }
            return mRet;
        }
    }

    /**
     * Holds the replies copied on the handler thread; tests poll it with a time limit.
     */
    private final LinkedBlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
    private CommandDispatcher appDispatcher;

    /** The bus is process-wide: the dispatcher the app installed is put back for the tests that follow. */
    @Before
    public void keepDispatcher() throws ReflectiveOperationException {
        // The field is private, so it is read by reflection.
        java.lang.reflect.Field field = CommandCenter.class.getDeclaredField("mDispatcher");
        field.setAccessible(true);
        appDispatcher = (CommandDispatcher) field.get(CommandCenter.getInstance());
    }

    @After
    public void restoreDispatcher() {
        CommandCenter.getInstance().setCommandDispatcher(appDispatcher);
    }

    private ReqData request(String key, int what, int timeout) {
        // Each request gets its own started HandlerThread, so replies arrive off the test thread
        // and poll can wait for them.
        HandlerThread thread = new HandlerThread("replies");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the original message is recycled once handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        return new ReqData(key, 5, handler, what, timeout);
    }

    @Test
    public void theDeclaredCommandAnswersAndErrorsComeBackAsCodes() throws Exception {
        CommandCenter center = CommandCenter.getInstance();
        center.setCommandDispatcher(new HookCommandDispatcher(TestCommands.class));

        // Echo with text gives reply what 11, arg1 0 and data ABC, and its RspData points back at
        // the same request.
        ReqData ok = request(TestCommands.ECHO, 11, 5000);
        ok.mParams.put("text", "abc");
        center.sendRequest(ok);
        Message reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals(11, reply.what);
        assertEquals(0, reply.arg1);
        assertEquals("ABC", ((RspData) reply.obj).mData);
        assertEquals(ok, ((RspData) reply.obj).mReq);

        // Echo without text fails with the app error code, which does not count as a network
        // error.
        center.sendRequest(request(TestCommands.ECHO, 12, 5000));
        reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(NaviErrCode.getAppError(3), reply.arg1);
        assertFalse(CommandResult.isNetworkErr(reply.arg1));

        // A key that no command declares is still answered on its what, with a nonzero code and no
        // data.
        center.sendRequest(request("test.unknown", 13, 5000));
        reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(13, reply.what);
        assertTrue(reply.arg1 != 0);
        assertNull(((RspData) reply.obj).mData);
    }

    @Test
    public void aLateCommandIsAnsweredOnceWithTheTimeout() throws Exception {
        CommandCenter center = CommandCenter.getInstance();
        center.setCommandDispatcher(new HookCommandDispatcher(TestCommands.class));
        // Slow with a 150 ms timeout: moving the clock 200 ms makes the timeout fire before the
        // command answers.
        center.sendRequest(request(TestCommands.SLOW, 21, 150));
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Message reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(21, reply.what);
        assertTrue("a timeout counts as a network error", CommandResult.isNetworkErr(reply.arg1));
        // Nothing more comes within a second after the timeout reply, so the command's own success
        // is dropped.
        assertNull("the command's own reply is dropped", replies.poll(1, TimeUnit.SECONDS));

        // Cancelling by key right after sending stops any reply from coming.
        ReqData cancelled = request(TestCommands.SLOW, 22, 0);
        center.sendRequest(cancelled);
        center.cancelRequest(TestCommands.SLOW);
        assertNull("a cancelled request gets no reply", replies.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aFailedTryIsTriedAgainAndOnlyTheLastOneAnswers() throws Exception {
        CommandCenter center = CommandCenter.getInstance();
        center.setCommandDispatcher(new HookCommandDispatcher(TestCommands.class));
        ReqData req = request(TestCommands.FLAKY, 31, 5000);
        req.mParams.put("tries", new AtomicInteger());
        // Two tries are allowed: the failing first try sends nothing, and the second sends arg1 0.
        req.mRetryTimes = 2;
        center.sendRequest(req);
        Message reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(31, reply.what);
        assertEquals("the second try answers", 0, reply.arg1);
    }

    @Test
    public void theRequestsListenerIsToldWhenTheCommandHasFinished() throws Exception {
        CommandCenter center = CommandCenter.getInstance();
        center.setCommandDispatcher(new HookCommandDispatcher(TestCommands.class));
        final LinkedBlockingQueue<CommandResult> finished = new LinkedBlockingQueue<CommandResult>();
        ReqData req = request(TestCommands.ECHO, 41, 5000);
        req.mParams.put("text", "abc");
        // The listener gets the command's result when it finishes, apart from the handler reply.
        req.mRequestListener = new ReqData.RequestListener() {
            @Override
            public void onRequestFinish(ReqData reqdata, CommandResult result) {
                finished.add(result);
            }
        };
        center.sendRequest(req);
        CommandResult result = finished.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.isSuccess());
    }
}
