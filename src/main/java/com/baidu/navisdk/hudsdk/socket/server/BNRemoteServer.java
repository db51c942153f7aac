/*
 * Singleton socket server. init binds a loopback port and starts a daemon accept thread, and each
 * accepted connection gets its own daemon Client thread that reads frames and answers pings and
 * handshakes. mClients and the listening fields are guarded by this object's monitor. Socket
 * writes and remote service calls run outside that lock on copies of the list. listen is called
 * after every handshake, every client removal and unInit, and turns the guidance subscription on
 * or off from the clients' mHandshaken flags. Guidance callbacks arrive on binder threads and fan
 * out to clients through broadcast.
 */
package com.baidu.navisdk.hudsdk.socket.server;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.hudsdk.BNRemoteConstants;
import com.baidu.navisdk.hudsdk.util.LogUtil;
import com.baidu.navisdk.remote.BNRemoteService;
import com.baidu.navisdk.remote.aidl.BNEventListener;
import com.baidu.navisdk.remote.aidl.BNRemoteBinder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航作为HUD的socket服务端：在NAVI_PORTS_POOL中第一个可用的端口上监听，每个HUD客户端一个线程。
 * 消息帧：4字节长度(大端序) + UTF-8 JSON + CR LF。
 * 客户端ping(10)回pong(14)；握手(11)带packageName时回12成功，否则回12失败；
 * 有握手成功的客户端时，服务端作为导航事件服务（BNRemoteService）的监听方收集引导事件，
 * 转成100-113的消息发给每个握手成功的客户端；最后一个这样的客户端断开时注销监听。
 * unInit时给每个客户端发13 End_Communication后关闭。
 */
public class BNRemoteServer {
    private static final String TAG = "BNRemote";

    public static final int SERVER_TYPE_NAVI = 0;
    public static final String SERVER_VERSION = "1.0";

    /** 最大消息体，与客户端读缓冲一致 */
    private static final int MAX_BODY = 3 * 1024 * 1024;
    /** 90秒收不到客户端消息（至少有ping）时断开 */
    private static final int READ_TIMEOUT = 90 * 1000;

    private static BNRemoteServer sInstance;

    /**
     * Non-null while running. The accept thread compares its own socket with this field to tell
     * whether unInit or a later init has replaced it.
     */
    private ServerSocket mServerSocket;
    private Thread mAcceptThread;
    private final ArrayList<Client> mClients = new ArrayList<Client>();

    /** 绑定了导航事件服务的Context（未绑定时为null），服务的接口和会话 */
    private Context mListening;
    private BNRemoteBinder mEvents;
    private String mSession;
    /** 最近的下一道路名，随转向信息发出 */
    private String mNextRoad = "";

    private BNRemoteServer() {
    }

    public static synchronized BNRemoteServer getInstance() {
        if (sInstance == null) {
            sInstance = new BNRemoteServer();
        }
        return sInstance;
    }

    /**
     * 开始监听
     * @return 监听的端口，端口池都被占用时为-1
     */
    public synchronized int init() {
        // Calling init again while running returns the port already bound instead of binding a
        // second socket.
        if (mServerSocket != null) {
            return mServerSocket.getLocalPort();
        }
        // Ports are tried in order. For example, if 18600 is taken, 18601 is bound and returned,
        // and -1 comes back only when all four fail.
        for (int port : BNRemoteConstants.NAVI_PORTS_POOL) {
            ServerSocket server = null;
            try {
                server = new ServerSocket();
                // Set before bind, where the option takes effect, so a port left in TIME_WAIT by
                // an earlier run can be bound again.
                server.setReuseAddress(true);
                // Bound to the loopback address only, so only processes on the same device can
                // connect.
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
                mServerSocket = server;
                break;
            } catch (IOException e) {
                LogUtil.e(TAG, "BNRemoteServer port " + port + " busy: " + e);
                // A socket that failed to bind is closed before the next port is tried, so it does
                // not stay open.
                if (server != null) {
                    try {
                        server.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (mServerSocket == null) {
            return -1;
        }
        // The accept thread gets this exact socket, which lets it notice when the field has been
        // changed.
        final ServerSocket server = mServerSocket;
        mAcceptThread = new Thread("HUD server accept") {
            @Override
            public void run() {
                accept(server);
            }
        };
        // Daemon threads do not keep the process alive on their own.
        mAcceptThread.setDaemon(true);
        mAcceptThread.start();
        return server.getLocalPort();
    }

    /**
     * 通知客户端结束通信并停止监听；未启动时什么也不做
     */
    public void unInit() {
        ArrayList<Client> clients;
        // Under the lock, the socket is closed, which makes accept throw and its thread return,
        // and the clients are moved out of the shared list. The slow network writes then happen
        // after the lock is released.
        synchronized (this) {
            if (mServerSocket == null) {
                return;
            }
            try {
                mServerSocket.close();
            } catch (IOException e) {
            }
            mServerSocket = null;
            mAcceptThread = null;
            clients = new ArrayList<Client>(mClients);
            mClients.clear();
        }
        for (Client client : clients) {
            try {
                JSONObject msg = new JSONObject();
                msg.put("msg", "End_Communication");
                // Tells each client to end the session; BNSocketClient closes with CLOSE_NORMAL on
                // this. Send failures are ignored because the client is closed next anyway.
                client.send(13, msg, 0, "ok");
            } catch (JSONException e) {
            } catch (IOException e) {
            }
            // The Client thread's blocked read then fails, and its remove finds the client already
            // gone from the list.
            client.close();
        }
        // With the list now empty, listen finds no handshaken client and unsubscribes if a
        // subscription was made.
        listen();
    }

    private void accept(ServerSocket server) {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                // accept throws once the server socket is closed, which is the only way this loop
                // ends.
                return;
            }
            Client client;
            synchronized (this) {
                // Checked under the same lock unInit uses. A connection accepted just as unInit
                // ran is closed instead of being added to a list that has already been cleared.
                if (server != mServerSocket) {
                    closeQuietly(socket);
                    return;
                }
                client = new Client(socket);
                mClients.add(client);
            }
            // Started outside the lock, because the thread's first steps do socket setup.
            client.start();
        }
    }

    private void remove(Client client) {
        synchronized (this) {
            mClients.remove(client);
        }
        // Re-evaluated after every departure, so the last handshaken client leaving ends the
        // subscription.
        listen();
    }

    /**
     * 有握手成功的客户端时绑定导航事件服务并登记监听（服务由此开始收集引导事件），没有时注销并解绑
     */
    private void listen() {
        Context context;
        BNRemoteBinder events;
        // Example: client A has handshaken and client B has not, so wanted is true. If mListening
        // is null, the service is bound; if it is already set, nothing changes.
        boolean wanted = false;
        synchronized (this) {
            for (Client client : mClients) {
                wanted |= client.mHandshaken;
            }
            // When unsubscribing, the Context stored at bind time is used, so unbindService gets
            // the same Context that bound.
            context = wanted ? BNaviModuleManager.getContext() : mListening;
            // Returns when the state already matches. It also returns when a subscription is
            // wanted but BNaviModuleManager has no Context; the next handshake or removal tries
            // again.
            if (wanted == (mListening != null) || context == null) {
                return;
            }
            // State changes under the lock while the old interface is taken out. The remote calls
            // below then run without holding the lock.
            mListening = wanted ? context : null;
            events = mEvents;
            mEvents = null;
        }
        if (wanted) {
            // Binding completes later in mConnection.onServiceConnected, which creates the session
            // and registers mGuidance.
            context.bindService(new Intent(context, BNRemoteService.class), mConnection, Context.BIND_AUTO_CREATE);
            return;
        }
        try {
            if (events != null) {
                // Uses the session from the last onServiceConnected. A null interface means the
                // service never connected or was lost, so only the unbind is done.
                events.removeBNEventListener(mSession, mGuidance);
            }
        } catch (RemoteException e) {
        }
        context.unbindService(mConnection);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BNRemoteBinder events = BNRemoteBinder.Stub.asInterface(service);
            String packageName;
            synchronized (BNRemoteServer.this) {
                // The subscription was turned off between bindService and this callback, so
                // nothing is registered.
                if (mListening == null) {
                    return;
                }
                // The package of the Context used for binding fills both session arguments.
                packageName = mListening.getPackageName();
                mEvents = events;
            }
            try {
                // The remote calls run outside the lock. A RemoteException is only logged, leaving
                // mListening set without a registered listener.
                mSession = events.createSession(packageName, packageName);
                events.setBNEventListener(mSession, mGuidance);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "BNRemoteServer cannot listen to guidance: " + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BNRemoteServer.this) {
                // Only the interface is dropped; mListening is left unchanged.
                mEvents = null;
            }
        }
    };

    /**
     * 发给每个握手成功的客户端；fields为键、值依次排列，值为null时发空串
     */
    private void broadcast(int type, Object... fields) {
        // fields must come in key/value pairs, and every call here passes an even count. One body
        // object is built once and sent to every client.
        JSONObject body = new JSONObject();
        ArrayList<Client> clients;
        try {
            for (int i = 0; i < fields.length; i += 2) {
                // null becomes "" because org.json's put with a null value removes the key, and
                // the client's getString would then fail. Example: broadcast(103,
                // "remainDistance", 1200, "remainTime", 180) gives
                // {"remainDistance":1200,"remainTime":180}.
                body.put((String) fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (this) {
            // A copy is taken so that the blocking writes below run without holding the server
            // lock.
            clients = new ArrayList<Client>(mClients);
        }
        for (Client client : clients) {
            // Clients that have not handshaken yet receive no guidance messages.
            if (client.mHandshaken) {
                try {
                    client.send(type, body, 0, "ok");
                } catch (JSONException e) {
                    // Only the socket is closed here. The client's own thread then fails its read
                    // and removes itself.
                    client.close();
                } catch (IOException e) {
                    client.close();
                }
            }
        }
    }

    /** 导航事件服务收集的引导事件，转成HUD客户端读的消息 */
    private final BNEventListener.Stub mGuidance = new BNEventListener.Stub() {
        @Override
        public void onManeuverChanged(String maneuverName, int distance) {
            // The maneuver carries the latest next-road name, which is "" until a 105 event
            // arrives after navigation starts.
            broadcast(100, "maneuverName", maneuverName, "distance", distance, "nextRoadName", mNextRoad);
        }

        @Override
        public void onServiceAreaChanged(String serviceAreaName, int distance) {
            broadcast(101, "serviceArea", serviceAreaName, "distance", distance);
        }

        @Override
        public void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) {
            broadcast(102, "assistantType", cameraType, "limitedSpeed", limitedSpeed, "distance", cameraDis);
        }

        @Override
        public void onRemainInfoChanged(int remainDistance, int remainTime) {
            broadcast(103, "remainDistance", remainDistance, "remainTime", remainTime);
        }

        @Override
        public void onCurrentRoadNameChanged(String currentRoadName) {
            broadcast(104, "currentRoadName", currentRoadName);
        }

        @Override
        public void onNextRoadNameChanged(String nextRoadName) {
            // Stored before broadcasting, so later maneuver messages repeat this name.
            mNextRoad = nextRoadName == null ? "" : nextRoadName;
            broadcast(105, "nextRoadName", mNextRoad);
        }

        @Override
        public void onGPSLost() {
            broadcast(106);
        }

        @Override
        public void onGPSNormal() {
            broadcast(107);
        }

        @Override
        public void onNaviStart() {
            // Cleared at navigation start so the first maneuver of a new route does not carry the
            // previous route's road name.
            mNextRoad = "";
            broadcast(108);
        }

        @Override
        public void onNaviEnd() {
            broadcast(109);
        }

        @Override
        public void onCruiseStart() {
            broadcast(110);
        }

        @Override
        public void onCruiseEnd() {
            broadcast(111);
        }

        @Override
        public void onRoutePlanYawing() {
            broadcast(112);
        }

        @Override
        public void onReRoutePlanComplete() {
            broadcast(113);
        }

        @Override
        public void onGpsChanged(int speed, double latitude, double longitude) {
        }

        @Override
        public void onExtendEvent(int eventType, Bundle data) {
        }
    };

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /**
     * 把一条消息封装成帧
     */
    public static byte[] packFrame(int messageType, JSONObject messageData, int errorCode, String errorMessage)
            throws JSONException {
        JSONObject data = new JSONObject();
        data.put("messageType", messageType);
        data.put("messageData", messageData);
        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMessage", errorMessage);
        JSONObject json = new JSONObject();
        json.put("data", data);
        json.put("error", error);
        // Frame layout for a 25-byte body: 00 00 00 19, then the 25 bytes, then 0D 0A, 31 bytes in
        // all. That is why the buffer starts at body.length + 6.
        byte[] body = json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 6);
        out.write((body.length >> 24) & 0xff);
        out.write((body.length >> 16) & 0xff);
        out.write((body.length >> 8) & 0xff);
        out.write(body.length & 0xff);
        out.write(body, 0, body.length);
        out.write(13);
        out.write(10);
        return out.toByteArray();
    }

    /**
     * 读一帧，返回消息体
     * @throws IOException 连接断开，或长度、结尾符不符合协议
     */
    public static byte[] readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        // readInt reads the 4-byte big-endian length. A stream that ends here throws EOFException,
        // which Client.run treats as a normal disconnect.
        int len = din.readInt();
        // The length is checked before allocating, so a corrupt or hostile header cannot force a
        // huge or negative array.
        if (len < 0 || len > MAX_BODY) {
            throw new IOException("bad frame length " + len);
        }
        byte[] body = new byte[len];
        // readFully blocks until every byte arrives or throws EOFException if the stream ends
        // first.
        din.readFully(body);
        // Reads stop at the first wrong byte. After an error the stream is abandoned, so being out
        // of position does not matter.
        if (din.readUnsignedByte() != 13 || din.readUnsignedByte() != 10) {
            throw new IOException("frame not ended by CR LF");
        }
        return body;
    }

    /**
     * One thread per connection. It reads frames until an error, and other threads call send on it
     * under its own lock.
     */
    private class Client extends Thread {
        private final Socket mSocket;
        private OutputStream mOut;
        /** 握手成功后才收引导消息 */
        private volatile boolean mHandshaken;

        Client(Socket socket) {
            super("HUD server client");
            setDaemon(true);
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                mSocket.setSoTimeout(READ_TIMEOUT);
                // Turns off send coalescing so the small frames, pongs and guidance updates, go
                // out at once.
                mSocket.setTcpNoDelay(true);
                InputStream in = mSocket.getInputStream();
                // Assigned under the same lock as send, so a broadcast arriving from another
                // thread sees the stream.
                synchronized (this) {
                    mOut = mSocket.getOutputStream();
                }
                // The loop only ends by an exception, and every exception leads to the finally
                // block.
                while (true) {
                    handle(new JSONObject(new String(readFrame(in), java.nio.charset.StandardCharsets.UTF_8)));
                }
            } catch (EOFException e) {
                // the client closed the connection
            } catch (IOException e) {
                LogUtil.e(TAG, "BNRemoteServer client: " + e);
            } catch (JSONException e) {
                LogUtil.f(TAG, "BNRemoteServer protocol error: " + e.getMessage());
            } finally {
                // The socket is closed first, then the client leaves the list, and through listen
                // that may end the guidance subscription.
                close();
                remove(this);
            }
        }

        private void handle(JSONObject json) throws JSONException, IOException {
            JSONObject data = json.getJSONObject("data");
            int type = data.getInt("messageType");
            // messageData is optional here, so a ping without a body is still answered.
            JSONObject body = data.optJSONObject("messageData");
            if (type == 10) {
                send(14, new JSONObject(), 0, "ok");
            } else if (type == 11) {
                // A handshake with a missing messageData or an empty packageName is answered with
                // errorCode 1, and the client stays unsubscribed.
                String packageName = body == null ? "" : body.optString("packageName");
                JSONObject reply = new JSONObject();
                if (packageName.length() == 0) {
                    send(12, reply, 1, "no packageName");
                } else {
                    reply.put("serverType", SERVER_TYPE_NAVI);
                    reply.put("serverVersion", SERVER_VERSION);
                    reply.put("repMsg", "welcome " + packageName);
                    send(12, reply, 0, "ok");
                    // Set before listen so that listen counts this client. A repeated handshake
                    // sends another reply, and its listen call changes nothing.
                    mHandshaken = true;
                    listen();
                }
            } else {
                LogUtil.e(TAG, "BNRemoteServer ignores messageType " + type);
            }
        }

        /**
         * Synchronized so frames from the client thread, from broadcast and from unInit never
         * interleave on the stream.
         */
        synchronized void send(int type, JSONObject messageData, int errorCode, String errorMessage)
                throws JSONException, IOException {
            // Covers a send that runs before run has assigned the stream.
            if (mOut == null) {
                mOut = mSocket.getOutputStream();
            }
            mOut.write(packFrame(type, messageData, errorCode, errorMessage));
            mOut.flush();
        }

        void close() {
            closeQuietly(mSocket);
        }
    }
}
