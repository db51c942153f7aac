/*
 * Passes outgoing data to the long-connection layer and turns native results into callbacks on a
 * dedicated handler thread. sendMessage(IWebSocketDataGenerator) registers the data under a fresh
 * request id in DataSendManager and writes it through LongConnectManager. It then reports start,
 * finish or error to the DataTransferCallback on the caller's thread. Results arriving through
 * mReceCallback are wrapped in WebSocketMessage objects and posted to the master thread, whose
 * handler dispatches them to the same callback. startDataTransferThread must run first, because
 * notify drops messages while no handler exists; stopDataTransferThread removes the thread,
 * unhooks the native callback and clears pending requests.
 */
package com.baidu.navisdk.fellow.socket.transfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.fellow.socket.framework.client.socket.SenderData;

import java.net.SocketException;

/**
 * 数据传输和网络适配层接口类
 * 
 */
public class DataTransferCenter {
	private static DataTransferCenter mInstance = null;
	/**
	 * Receives every send and receive event; set by startDataTransferThread and nulled by
	 * stopDataTransferThread, so each use checks for null.
	 */
	private DataTransferCallback mDataTransferCallback;
	private HandlerThread mMasterThread;
	/**
	 * Null until startMasterThread runs and again after stop; while it is null, notify drops
	 * messages.
	 */
	protected Handler mMasterHandler;
	private Looper mMasterLooper;
	
	/**
	 * Does no callback work itself: it only wraps results and posts them, so DataTransferCallback
	 * methods for received results run on the master thread.
	 */
	private DataTransferCallback.RecevieDataCallback mReceCallback = new DataTransferCallback.RecevieDataCallback() {

		@Override
		public void onReceiveData(int result, int reqId, byte[] dataBuffer,
				int dataLen, int isPush) {
			// Result 0 becomes ReceiveBinaryMessage, 8 SendTimeout, 6 ConnectionLost, 9
			// ServerError and 11 ReConnect. Codes 1 to 5, 7, 10 and any unlisted code become
			// SendError. Every code except 0 and 11 removes the pending entry for reqId.
			switch (result) {
			// 成功响应为0
			case 0:
				// The payload goes on with its reqId and push flag, and the entry for reqId stays
				// in DataSendManager.
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.ReceiveBinaryMessage(dataBuffer,
								reqId, isPush));

				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 10:
				// remove returns null when the id is not pending, so SendError and then
				// onSendError can carry null data.
				IWebSocketDataGenerator data = DataSendManager.getInstance()
						.remove(reqId);
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.SendError(data));
				break;
			// 发送超时为8
			case 8:
				data = DataSendManager.getInstance().remove(reqId);
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.SendTimeout(data));
				break;
			// 长连接断开为6
			case 6:
				// The removed data is discarded; the handler turns ConnectionLost into
				// onDisconnect.
				DataSendManager.getInstance().remove(reqId);
				DataTransferCenter
						.getInstance()
						.notify(new WebSocketMessage.ConnectionLost(
								new SocketException("disconnect")));
				break;
			case 7:
				data = DataSendManager.getInstance().remove(reqId);
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.SendError(data));
				break;
			// 服务器错误
			case 9:
				DataSendManager.getInstance().remove(reqId);
				// Status 404 and an empty message are fixed here, so the handler calls onClose(6,
				// "Server error 404 ()").
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.ServerError(404, ""));
				break;
			// 重连
			case 11:
				// Leaves the pending entry in place and only leads to onReConnect.
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.ReConnect());
				break;
			default:
				// Any code not listed above is handled the same way as a send error.
				data = DataSendManager.getInstance().remove(reqId);
				DataTransferCenter.getInstance().notify(
						new WebSocketMessage.SendError(data));
				break;
			}
		}
	};

	private DataTransferCenter() {

	}

	public static DataTransferCenter getInstance() {
		if (mInstance == null) {
			mInstance = new DataTransferCenter();
		}
		return mInstance;
	}

	/**
	 * 将发送任务添加到队列，字节数据传输
	 * 
	 * @param data
	 * 
	 * @return false if data is null, otherwise true
	 */
	public boolean sendMessage(IWebSocketDataGenerator data) {
		if (data == null) {
			return false;
		}

		// Any implementation other than SenderData fails this cast with ClassCastException.
		SenderData sendData = (SenderData) data;

		int cmd = sendData.getCmd();
		byte[] binData = sendData.getBinaryData();

		if (mDataTransferCallback != null) {
			mDataTransferCallback.onSendStart(sendData);
		}

		// The id is taken and the data stored before the write, so a result that arrives for this
		// id finds its data.
		int reqId = DataSendManager.getInstance().getReqId();
		DataSendManager.getInstance().put(reqId, sendData);
		int ret = LongConnectManager.getInstance().write(reqId, binData,
				DataSendManager.getInstance().getSendActionParamByCmd(cmd),
				DataSendManager.getInstance().getSendFileNameByCmd(cmd));
		// A nonzero write result is reported at once as error 2; this includes 1 when cmd has no
		// action string. The entry stays in DataSendManager.
		if (ret != 0) {
			if (mDataTransferCallback != null) {
				if (mDataTransferCallback != null) {
					mDataTransferCallback.onSendError(2, sendData);
				}
			}
		} else {
			// Return code 0 only means the write was accepted; the response arrives later through
			// mReceCallback.
			if (mDataTransferCallback != null) {
				mDataTransferCallback.onSendFinish(sendData);
				mDataTransferCallback.onIdle(sendData);
			}
		}

		// Returns true for any non-null data, even when the write failed.
		return true;
	}
	
	/**
	 * 启动数据传输线程
	 * 
	 * @param wsHandler
	 */
	public void startDataTransferThread(DataTransferCallback wsHandler) {
		mDataTransferCallback = wsHandler;
		// Routes native results into mReceCallback before the thread that handles them is started.
		JNILongConnectManager.sInstance.setReceCallback(mReceCallback);
		startMasterThread();
	}

	/**
	 * 停止数据传输线程
	 * 
	 * @param code
	 */
	public void stopDataTransferThread(int code) {
		// Guarded by the thread field, so a second stop skips the looper and handler teardown.
		if (mMasterThread != null) {
			mMasterLooper.quit();
			mMasterThread.quit();
			mMasterLooper = null;
			mMasterThread = null;
			mMasterHandler = null;
		}

		mDataTransferCallback = null;
		JNILongConnectManager.sInstance.setReceCallback(null);
		// Drops the data of requests still in flight, so later results for those ids find nothing
		// to remove.
		DataSendManager.getInstance().clear();
	}

	/**
	 * 处理各种异常时接口回调
	 * 
	 * @param code
	 */
	private void onClose(int code, String reason) {
		if (mDataTransferCallback != null) {
			try {
				// Exceptions from the callback are swallowed, so they never propagate out of
				// handleMessage on the master thread.
				mDataTransferCallback.onClose(code, reason);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 投递消息到master线程处理
	 * 
	 * @param message
	 */
	private void sendMessage(Object message) {
		// Messages posted before start or after stop are dropped without any notice.
		if (mMasterHandler != null) {
			Message msg = mMasterHandler.obtainMessage();
			msg.obj = message;
			mMasterHandler.sendMessage(msg);
		}
	}

	public void notify(Object message) {
		sendMessage(message);
	}

	/**
	 * Receives any message that handleMessage does not match, for example ProtocolViolation-free
	 * custom objects; it does nothing here.
	 */
	protected void processAppMessage(Object message) {
		// 还可对服务端下发的消息进行处理和分发
	}

	protected void startMasterThread() {
		mMasterThread = new HandlerThread("master thread");
		mMasterThread.start();
		// HandlerThread.getLooper waits until the started thread has prepared its looper, so the
		// Handler below is bound to a live looper.
		mMasterLooper = mMasterThread.getLooper();
		mMasterHandler = new Handler(mMasterLooper) {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj instanceof WebSocketMessage.ReceiveBinaryMessage) {
					WebSocketMessage.ReceiveBinaryMessage binaryMessage = (WebSocketMessage.ReceiveBinaryMessage) msg.obj;
					if (mDataTransferCallback != null) {
						mDataTransferCallback.onBinaryMessage(
								binaryMessage.mPayload, binaryMessage.mReqId,
								binaryMessage.mIsPush);
					}
				} else if (msg.obj instanceof WebSocketMessage.ConnectionLost) {
					// Copied to a local so the null check and the call use the same reference even
					// if stop nulls the field in between.
					DataTransferCallback callback = mDataTransferCallback;
					if (callback != null) {
						callback.onDisconnect();
					}
				} else if (msg.obj instanceof WebSocketMessage.ReConnect) {
					DataTransferCallback callback = mDataTransferCallback;
					if (callback != null) {
						callback.onReConnect();
					}
				} else if (msg.obj instanceof WebSocketMessage.ProtocolViolation) {
					WebSocketMessage.ProtocolViolation violation = (WebSocketMessage.ProtocolViolation) msg.obj;
					String errMsg = null;
					WebSocketException exception = violation.mException;
					if (exception != null) {
						errMsg = exception.getMessage();
					}
					// ProtocolViolation closes with code 4; the text ends in "null" when the
					// violation carries no exception.
					onClose(4,
							"WebSockets protocol violation error = " + errMsg);
				} else if (msg.obj instanceof WebSocketMessage.ServerError) {
					WebSocketMessage.ServerError error = (WebSocketMessage.ServerError) msg.obj;
					onClose(6, "Server error "
							+ error.mStatusCode + " (" + error.mStatusMessage
							+ ")");
				} else if (msg.obj instanceof WebSocketMessage.SendError) {
					WebSocketMessage.SendError error = (WebSocketMessage.SendError) msg.obj;
					IWebSocketDataGenerator tmp = error.mData;
					// Uses error code 2, the same code a synchronous write failure gets in
					// sendMessage, and then calls onIdle for the same data.
					if (mDataTransferCallback != null) {
						mDataTransferCallback
								.onSendError(2, tmp);
					}
					if (mDataTransferCallback != null) {
						mDataTransferCallback.onIdle(tmp);
					}

				} else if (msg.obj instanceof WebSocketMessage.SendTimeout) {
					WebSocketMessage.SendTimeout error = (WebSocketMessage.SendTimeout) msg.obj;
					IWebSocketDataGenerator tmp = error.mData;
					if (mDataTransferCallback != null) {
						mDataTransferCallback.onSendTimeOut(tmp);
					}
				} else {
					processAppMessage(msg.obj);
				}
			}
		};
	}
}
