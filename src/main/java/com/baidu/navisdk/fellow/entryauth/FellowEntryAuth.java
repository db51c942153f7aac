/*
 * Singleton that starts the entry-auth request and relays its answer on the main thread to the one
 * registered callback. asyncEntryAuth queues a "cmd.entry.auth" request whose reply arrives as
 * message 2003 on mUIHandler. The same handler is registered with NetworkListener and also
 * receives message 5555, which reruns the request once the network is available.
 */
package com.baidu.navisdk.fellow.entryauth;

import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.listener.NetworkListener;

/**
 * 小队入口判断
 */
public class FellowEntryAuth {
    private static final int K_TIMEOUT           = 20000;

    public interface FellowEntryAuthCallback {
        public void onEntryAuthResult(int isSupportFellow);
    }

    private FellowEntryAuthCallback mCallback = null;
    private static FellowEntryAuth mInstance = null;

    private Handler mUIHandler = new Handler(BNaviModuleManager.getContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {

            case 2003: // 入口判断结果
                // Defaults to 1, so an error reply or a reply with no data still reports 1 to the
                // callback.
                int isSupportFellow = 1;
                RspData rspData = (RspData) msg.obj;
                if (msg.arg1 == 0 && rspData.mData != null) {
                    isSupportFellow = (Integer) rspData.mData;
                }

                if (mCallback != null) {
                    mCallback.onEntryAuthResult(isSupportFellow);
                }

                break;

            case 5555: { // 网络状态变化
                if (NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
                    asyncEntryAuth();
                }
            }
            break;

            default:
                break;
            }
        }

    };

    /**
     * Because registration happens in the constructor, network messages reach mUIHandler as soon
     * as the instance exists.
     */
    private FellowEntryAuth() {
        NetworkListener.registerMessageHandler(mUIHandler);
    }

    public void setEntryAuthCallback(FellowEntryAuthCallback callback) {
        mCallback = callback;
    }

    /**
     * Created lazily on the first call; mUIHandler is bound to the main looper whichever thread
     * runs the constructor.
     */
    public static FellowEntryAuth getInstance() {

        if (mInstance == null) {
            mInstance = new FellowEntryAuth();
        }

        return mInstance;
    }

    /**
     * 异步小队入口判断
     */
    public void asyncEntryAuth() {
        // Without a network no request is sent and the callback is not called; a later 5555
        // network message starts the request again.
        if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
            return;
        }

        ReqData reqData = new ReqData("cmd.entry.auth",
                6, // 设置请求的优先级
                mUIHandler, 2003, // 设置返回msg的what
                K_TIMEOUT // 设置超时的时间
                );

        CommandCenter.getInstance().sendRequest(reqData);
    }
}
