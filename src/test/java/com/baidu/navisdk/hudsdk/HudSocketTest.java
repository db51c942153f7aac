/*
 * Checks the HUD link both end to end and one piece at a time. Two tests connect plain sockets to
 * the server the app starts, framing each request with BNRemoteServer.packFrame and reading the
 * answers with readFrame. One of them also runs the HUD SDK's own client up to its licence check,
 * and the other reads guidance frames while a trip is guided. The remaining tests run
 * SocketReadThread and SocketWriteHandler alone over fake BNRemoteClientSocket objects, to check
 * how frames are split across reads and written whole. Answer bodies are JSON whose data object
 * holds messageType and messageData.
 */
package com.baidu.navisdk.hudsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.click;
import static com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest.planAndShowDetails;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviHost;
import com.baidu.navi.NaviActivity;
import com.baidu.navisdk.hudsdk.client.BNRemoteClientSocket;
import com.baidu.navisdk.hudsdk.client.HUDSDkEventCallback;
import com.baidu.navisdk.hudsdk.socket.client.BNSocketClient;
import com.baidu.navisdk.hudsdk.socket.client.SocketReadThread;
import com.baidu.navisdk.hudsdk.socket.client.SocketWriteHandler;
import com.baidu.navisdk.hudsdk.socket.server.BNRemoteServer;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routedetails.RouteDetailsJobTest;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HUD link: the app's server and a HUD (the guidance it is sent), frames through the client's read thread, the licence check before connecting. */
@RunWith(RobolectricTestRunner.class)
public class HudSocketTest {

    @Test
    public void theAppsServerAnswersAHudUntilTheAppQuits() throws Exception {
        NaviActivity activity = AppDriver.home();
        // The start opened the server (its accept thread runs); init answers the port it listens on.
        boolean accepting = false;
        // Looks among all threads in the JVM for a live one with this name; any live match sets
        // the flag.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            accepting |= thread.getName().equals("HUD server accept") && thread.isAlive();
        }
        assertTrue(accepting);
        int port = BNRemoteServer.getInstance().init();
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            // A frame of type 10 is answered with messageType 14 in the reply's data.
            out.write(BNRemoteServer.packFrame(10, new JSONObject(), 0, "ok"));
            assertEquals(14, data(BNRemoteServer.readFrame(in)).getInt("messageType"));
            // A type 11 handshake without a packageName is refused with errorCode 1; with one, it
            // succeeds with errorCode 0 and a type 12 answer.
            out.write(BNRemoteServer.packFrame(11, new JSONObject(), 0, "ok"));
            assertEquals(1, new JSONObject(text(BNRemoteServer.readFrame(in))).getJSONObject("error").getInt("errorCode"));
            out.write(BNRemoteServer.packFrame(11, new JSONObject().put("packageName", "hud.app"), 0, "ok"));
            JSONObject auth = new JSONObject(text(BNRemoteServer.readFrame(in)));
            assertEquals(0, auth.getJSONObject("error").getInt("errorCode"));
            assertEquals(12, auth.getJSONObject("data").getInt("messageType"));

            // The HUD SDK's own client checks its licence first; the check refuses, so it never connects.
            final List<String> events = new ArrayList<String>();
            BNSocketClient client = BNSocketClient.getInstance();
            // The recorder turns each connect callback into a short string, so the order of the
            // calls can be checked.
            client.init(RuntimeEnvironment.getApplication(), "hud.app", "1.0", 0, null, new ConnectRecorder(events));
            client.open();
            AppDriver.settle();
            // The licence check starts and then ends with some code, of which only the prefix is
            // fixed; then the client closes with the licence-failure code.
            assertEquals("start", events.get(0));
            assertTrue(events.get(1), events.get(1).startsWith("end "));
            assertEquals("close " + HUDSDkEventCallback.OnConnectCallback.CLOSE_LBS_AUTH_FALIED, events.get(2));
            assertEquals(false, client.isConnect());
            client.unInit();

            // Quitting and confirming makes the server send a type 13 frame with End_Communication
            // and then close the socket, so the next read hits end of stream.
            activity.onBackPressed();
            AppDriver.tap(activity, activity.getString(com.baidu.navi.R.string.alert_confirm));
            JSONObject exit = data(BNRemoteServer.readFrame(in));
            assertEquals(13, exit.getInt("messageType"));
            assertEquals("End_Communication", exit.getJSONObject("messageData").getString("msg"));
            try {
                BNRemoteServer.readFrame(in);
                throw new AssertionError("connection should be closed");
            } catch (EOFException expected) {
            }
        }
        // Waits for the app's shutdown, started by the quit above, to finish.
        NaviHost.awaitShutdown();
    }

    @Test
    public void aHandshakenHudReadsTheManeuverAndWhatIsLeftOfAGuidedTrip() throws Exception {
        NaviActivity activity = AppDriver.home();
        int port = BNRemoteServer.getInstance().init();
        try (Socket hud = new Socket(InetAddress.getLoopbackAddress(), port);
                Socket silent = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // Bounds each blocking read, so a frame that never comes fails the test instead of
            // hanging it.
            hud.setSoTimeout(30000);
            InputStream in = hud.getInputStream();
            hud.getOutputStream().write(BNRemoteServer.packFrame(11, new JSONObject().put("packageName", "hud.app"), 0, "ok"));
            assertEquals(12, data(BNRemoteServer.readFrame(in)).getInt("messageType"));

            // a guided trip, the car half way along the route
            planAndShowDetails(activity, RouteDetailsJobTest.TIANANMEN, RouteDetailsJobTest.WANGFUJING);
            click(activity.findViewById(R.id.ll_start_navi));
            Bundle shape = new Bundle();
            BNRoutePlaner.getInstance().getRouteData(shape);
            // Route points are integers scaled by 100000, so dividing the middle point back gives
            // degrees for locate; for example, 11639750 becomes 116.3975.
            int half = shape.getIntArray("ptX").length / 2;
            AppDriver.locate(shape.getIntArray("ptX")[half] / 1e5, shape.getIntArray("ptY")[half] / 1e5, 10);
            AppDriver.settle();
            // The expected maneuver and remaining-trip payloads come from the bundle the guidance
            // model shows. They are compared as strings, so the received messageData must list its
            // keys in the order they are put here.
            Bundle shown = RGSimpleGuideModel.sSimpleGuideBundle;
            String maneuver = new JSONObject().put("maneuverName", shown.getString("icon_name"))
                    .put("distance", shown.getInt("remain_dist")).put("nextRoadName", shown.getString("road_name")).toString();
            String remain = new JSONObject().put("remainDistance", shown.getInt("totaldist"))
                    .put("remainTime", shown.getInt("totaltime")).toString();
            List<String> read = new ArrayList<String>();
            // Reads frames until a type 100 maneuver and a type 103 remainder matching the screen
            // have both come; other frames are kept too, and the first frame read must be type
            // 108.
            while (!read.contains("100 " + maneuver) || !read.contains("103 " + remain)) {
                JSONObject frame = data(BNRemoteServer.readFrame(in));
                read.add(frame.getInt("messageType") + " " + frame.getJSONObject("messageData"));
            }
            assertTrue(read.get(0), read.get(0).startsWith("108 "));
            // Nothing was written to the socket that skipped the handshake.
            assertEquals(0, silent.getInputStream().available());
        }
        // the server lets the events service go once the HUDs have hung up
        AppDriver.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.isAlive() && t.getName().equals("HUD server client")));
    }

    @Test
    public void readThreadSplitsFramesAcrossReadsAndRejectsAMissingTrailer() throws Exception {
        // Each frame is a 4-byte head, the body and a 2-byte trailer, as the body slices in the
        // asserts show.
        byte[] first = BNRemoteServer.packFrame(104, new JSONObject().put("currentRoadName", "A"), 0, "ok");
        byte[] second = BNRemoteServer.packFrame(105, new JSONObject().put("nextRoadName", "B"), 0, "ok");
        // first frame split in two reads; the second read also carries the whole second frame
        List<Message> got = readAll(Arrays.copyOfRange(first, 0, 3), concat(Arrays.copyOfRange(first, 3, first.length), second));
        // Three messages: one per frame (arg1 16 for the first) and one for end of stream; the
        // second frame's arg1 is not checked.
        assertEquals(3, got.size());
        assertEquals(16, got.get(0).arg1);
        assertArrayEquals(Arrays.copyOfRange(first, 4, first.length - 2), (byte[]) got.get(0).obj);
        assertArrayEquals(Arrays.copyOfRange(second, 4, second.length - 2), (byte[]) got.get(1).obj);
        assertEquals(18, got.get(2).arg1); // end of stream: the server closed

        // Zeroing the last trailer byte makes the first message carry 1024 instead of 16.
        byte[] bad = first.clone();
        bad[bad.length - 1] = 0;
        assertEquals(1024, readAll(bad).get(0).arg1);
    }

    @Test
    public void aHandshakeWithALongPackageNameIsSentInOneFrame() throws Exception {
        // with the versions, the handshake's text is longer than the 256 bytes the buffer first holds
        String packageName = "com.example.automotive.headupdisplay.companion.navigation.projection.service.release.northamerica.premiumedition";
        // Collects every byte the write handler sends.
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        BNRemoteClientSocket socket = new BNRemoteClientSocket() {
            @Override
            public int write(ByteBuffer src) {
                // The buffer comes with its position at the end of the data, so flip makes the
                // limit the byte count to copy.
                src.flip();
                byte[] b = new byte[src.limit()];
                src.get(b);
                sent.write(b, 0, b.length);
                return b.length;
            }
        };
        Bundle auth = new Bundle();
        auth.putString("appVersion", "1.0");
        auth.putString("packageName", packageName);
        auth.putString("hudSdkVersion", BNRemoteConstants.HUD_SDK_VERSION);
        // Message 11 with the auth bundle is the handshake; the handler builds its text and writes
        // it through the fake socket.
        new SocketWriteHandler(Looper.getMainLooper(), socket, null)
                .processSendMessage(Message.obtain(null, 11, auth));
        // The captured bytes parse as one frame with the full package name, so the text grew past
        // the first buffer without being cut off.
        JSONObject data = data(BNRemoteServer.readFrame(new ByteArrayInputStream(sent.toByteArray())));
        assertEquals(11, data.getInt("messageType"));
        assertEquals(packageName, data.getJSONObject("messageData").getString("packageName"));
    }

    /**
     * Runs a SocketReadThread over a fake socket that returns the given chunks one per read and
     * then -1. It returns copies of all messages the thread posts to the main looper, in order.
     */
    private static List<Message> readAll(byte[]... chunks) {
        final List<Message> got = new ArrayList<Message>();
        // Copies each message, because the looper recycles the original after handleMessage.
        Handler master = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
        final LinkedList<byte[]> queue = new LinkedList<byte[]>(Arrays.asList(chunks));
        BNRemoteClientSocket socket = new BNRemoteClientSocket() {
            @Override
            public int read(byte[] buf, int off, int bufMaxLen) {
                if (queue.isEmpty()) {
                    return -1;
                }
                byte[] chunk = queue.poll();
                // Each chunk is copied whole at off, so a chunk must fit the read buffer; the
                // frames used here are small.
                System.arraycopy(chunk, 0, buf, off, chunk.length);
                return chunk.length;
            }
        };
        // run is called on the test thread instead of starting the thread, so reading stops at the
        // -1 before the main looper is idled to deliver the posted messages.
        SocketReadThread thread = new SocketReadThread(socket, master);
        thread.run();
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Bodies are read as UTF-8 text.
     */
    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Returns the object under data, which holds messageType and messageData.
     */
    private static JSONObject data(byte[] body) throws Exception {
        return new JSONObject(text(body)).getJSONObject("data");
    }

    /**
     * Records each callback as a word, plus its code where it has one, in call order; only start,
     * end and close are expected in the licence-failure test.
     */
    private static class ConnectRecorder implements HUDSDkEventCallback.OnConnectCallback {
        private final List<String> mEvents;

        ConnectRecorder(List<String> events) {
            mEvents = events;
        }

        @Override
        public void onStartLBSAuth() {
            mEvents.add("start");
        }

        @Override
        public void onEndLBSAuth(int code, String msg) {
            mEvents.add("end " + code);
        }

        @Override
        public void onClose(int code, String msg) {
            mEvents.add("close " + code);
        }

        @Override
        public void onConnected() {
            mEvents.add("connected");
        }

        @Override
        public void onReConnected() {
            mEvents.add("reconnected");
        }

        @Override
        public void onAuth(com.baidu.navisdk.hudsdk.BNRemoteMessage.BNRGAuthSuccess auth) {
            mEvents.add("auth");
        }
    }
}
