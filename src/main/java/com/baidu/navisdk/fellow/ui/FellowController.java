/*
 * Connects the fellow feature's subsystems and forwards their events to a single UI Handler as
 * Messages. Inner callback objects for push, audio, connection state, group operations and group
 * messages each turn an event into a FellowUIMsg code, sometimes with a result object, and post it
 * to mUIHandler. Events are dropped while no handler is set. startFellowSubSystem registers the
 * callbacks and starts the socket, data-transfer and audio threads. stopFellowSubSystem undoes the
 * UI side and the audio thread, and stopFellowNetworkSystem undoes the group side and the network
 * threads. The class also tracks whether recording is under way and holds a speak-time counter.
 */
package com.baidu.navisdk.fellow.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.R;
import com.baidu.navisdk.customlayer.CustomLayerController;
import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.audio.AudioMsgControlCenter;
import com.baidu.navisdk.fellow.callback.AudioCallback;
import com.baidu.navisdk.fellow.callback.FellowStatusCallback;
import com.baidu.navisdk.fellow.callback.GroupCallback;
import com.baidu.navisdk.fellow.callback.GroupMsgCallback;
import com.baidu.navisdk.fellow.callback.PushCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.push.PushManager;
import com.baidu.navisdk.fellow.socket.framework.MessageManager;
import com.baidu.navisdk.fellow.socket.framework.client.socket.link.ConnStateCallback;
import com.baidu.navisdk.fellow.socket.framework.client.socket.link.SocketLinkManager;
import com.baidu.navisdk.fellow.socket.transfer.IWebSocketDataGenerator;
import com.baidu.navisdk.ui.util.BNStyleManager;

import java.util.Map;

public class FellowController {
	private static FellowController mInstance = null;
	/**
	 * Target of every UI message; while it is null both sendMessage overloads do nothing.
	 */
	private Handler mUIHandler = null;
	// 是否正在语音存储流程中
	private boolean mIsSpeaking = false;
	/**
	 * Only the setter changes this value; nothing in this class reads it.
	 */
	private int mSpeakTimeCount = 0;
	private FellowStatusCallback mFellowStatusCallback;

	private FellowController() {

	}

	public static FellowController getInstance() {
		if (mInstance == null) {
			mInstance = new FellowController();
		}
		return mInstance;
	}

	public void setSpeakTimeCount(int speakTimeCount) {
		mSpeakTimeCount = speakTimeCount;
	}

	public int getSpeakTimeCount() {
		return mSpeakTimeCount;
	}

	public boolean checkIsSpeaking() {
		return mIsSpeaking;
	}

	public void setFellowStatusCallback(FellowStatusCallback fellowStatusCallback) {
		mFellowStatusCallback = fellowStatusCallback;
	}

	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}

	/**
	 * obtainMessage on the handler sets the message target, so sendMessage delivers it to that
	 * handler.
	 */
	private void sendMessage(int what) {
		if (mUIHandler != null) {
			Message message = mUIHandler.obtainMessage(what);
			mUIHandler.sendMessage(message);
		}
	}

	/**
	 * Primitive results are boxed; for example, onRecordFinish(3) posts obj as Integer 3 and a
	 * group result posts a Boolean, so the UI side must cast accordingly.
	 */
	private void sendMessage(int what, Object result) {
		if (mUIHandler != null) {
			Message message = mUIHandler.obtainMessage(what);
			message.obj = result;
			mUIHandler.sendMessage(message);
		}
	}

	// 回调实现
	// ***************************
	private PushCallback mPushCallback = new PushCallback() {

		@Override
		public void onNewMessageToast() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_PUSH_NEW_MESSAGE);
		}

		@Override
		public void onGroupMemChangeToast() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_PUSH_GROUP_MEM_CHANGE);
		}

	};

	private AudioCallback.AudioRecordUICallback mRecordUICallback = new AudioCallback.AudioRecordUICallback() {

		@Override
		public void onRecording() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_RECODRING);
		}

		@Override
		public void onRecordFinish(int status) {
			// Cleared before notifying, so checkIsSpeaking already returns false inside
			// onSpeakStatusChanged.
			mIsSpeaking = false;
			if (mFellowStatusCallback != null) {
				mFellowStatusCallback.onSpeakStatusChanged(mIsSpeaking);
			}
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_RECORD_FINISH, status);
		}

		@Override
		public void onReadyFinish() {
			// The flag is set here when recording is ready, not in onRecording.
			mIsSpeaking = true;
			if (mFellowStatusCallback != null) {
				mFellowStatusCallback.onSpeakStatusChanged(mIsSpeaking);
			}
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_RECORD_READY_FINISH);

		}

		@Override
		public void onReportRemainderMsg(int count) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_REPORT_MSG_COUNT, count);
		}
	};

	private AudioCallback.AudioUploadUICallback mUploadCallback = new AudioCallback.AudioUploadUICallback() {

		@Override
		public void onUploadVoiceFailed() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_COMMIT_FAILED);
		}
	};

	private AudioCallback.AudioDownloadUICallback mDownloadCallback = new AudioCallback.AudioDownloadUICallback() {

		@Override
		public void onDownloadFailed(int reason) {
			String warnning = "";
			// Reason 1 gives the storage-shortage string, and reasons 2 and 3 give the SD card
			// error string. Any other reason leaves the string empty.
			switch (reason) {
			case 1:
				warnning = BNStyleManager.getString(R.string.nsdk_string_od_sdcard_storage_deficiency);
				break;
			case 2:
			case 3:
				warnning = BNStyleManager.getString(R.string.nsdk_string_od_sdcard_error);
				break;
			default:
				break;
			}
			// An empty string means the reason was unmapped, and then nothing reaches the UI.
			if (!"".equalsIgnoreCase(warnning)) {
				sendMessage(FellowConstants.FellowUIMsg.UI_MSG_DOWNLOAD, warnning);
			}
		}
	};

	private AudioCallback.AudioPlayCallback mPlayUICallback = new AudioCallback.AudioPlayCallback() {

		@Override
		public void onStartPlayAudioUI() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_START_PLAY_AUDIO);
		}

		@Override
		public void onEndPlayAudioUI() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_END_PLAY_AUDIO);
		}
	};

	private ConnStateCallback mConnStateCallback = new ConnStateCallback() {

		// Only onClose, onDisconnect and onReConnect reach the UI; the other connection events are
		// ignored.
		@Override
		public void onTextMessage(String payload) {

		}

		@Override
		public void onIdle(IWebSocketDataGenerator data) {

		}

		@Override
		public void onConnected(Map<String, String> headers) {

		}

		@Override
		public boolean onClose(int code, String reason) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_CLOSED);
			// Always returns true, whatever the code and reason.
			return true;
		}

		@Override
		public void onBinaryMesssage(byte[] payload, int reqId, int isPush) {

		}

		@Override
		public void onDisconnect() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_DISCONNECT);

		}

		@Override
		public void onReConnect() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_RECONNECT);
		}
	};

	private GroupCallback mGroupCallback = new GroupCallback() {

		@Override
		public void onMatchGroupResult(boolean success) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_MATCH_GROUP, success);
		}

		@Override
		public void onJoinGroupResult(boolean success) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_JOIN_GROUP, success);
		}

		@Override
		public void onQuitGroupResult(boolean success) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_QUIT_GROUP, success);
		}

		@Override
		public void onQueryGroupInfoResult(boolean success) {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_QUERY_GROUP_INFO, success);
		}
	};

	private GroupMsgCallback.SendGroupMsgCallback mSendMsgCallback = new GroupMsgCallback.SendGroupMsgCallback() {

		@Override
		public void onSendMsgSuccess(long msgId, long groupId, long recordId) {
			// The recordId goes back to AudioMsgControlCenter with the outcome before the UI is
			// told.
			AudioMsgControlCenter.getInstance().commitAudioMsgResult(true, recordId);
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_COMMIT_SUCCESS);
		}

		@Override
		public void onSendMsgFailed(long groupId, long recordId) {
			AudioMsgControlCenter.getInstance().commitAudioMsgResult(false, recordId);
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_COMMIT_FAILED);
		}
	};

	private GroupMsgCallback.PullGroupMsgCallback mPullMsgCallback = new GroupMsgCallback.PullGroupMsgCallback() {

		@Override
		public void onPullNewMsg() {
			sendMessage(FellowConstants.FellowUIMsg.UI_MSG_PULL_NEW_MSG);
			// After the UI hears of new messages, another pull is requested while the model still
			// reports more, so pulls go on until isHasMoreMsg returns false.
			if (JoinGroupInfoModel.getInstance().isHasMoreMsg()) {
				FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_PULL_GROUP_MSG);
			}
		}
	};

	// *********************

	/**
	 * 初始化并启动个协相关系统模块
	 */
	public void startFellowSubSystem() {
		// Every callback is registered before the threads started at the end, so events produced
		// once they run already have a receiver.
		MessageManager.getInstance().getSocketClient().setConnStateCallback(mConnStateCallback);

		FellowSocketCenter.getInstance().registerGroupListener();

		FellowSocketCenter.getInstance().setGroupCallback(mGroupCallback);
		FellowSocketCenter.getInstance().setSendMsgCallback(mSendMsgCallback);
		FellowSocketCenter.getInstance().setPullMsgCallback(mPullMsgCallback);
		// PushManager receives push data from the socket center and forwards toasts to
		// mPushCallback, set just below.
		FellowSocketCenter.getInstance().setPushCallback(PushManager.getInstance());

		PushManager.getInstance().setPushCallback(mPushCallback);

		AudioMsgControlCenter.getInstance().setRecordUICallback(mRecordUICallback);
		AudioMsgControlCenter.getInstance().setUploadUICallback(mUploadCallback);
		AudioMsgControlCenter.getInstance().setDownloadUICallback(mDownloadCallback);
		AudioMsgControlCenter.getInstance().setPlayUICallback(mPlayUICallback);

		// Starts the socket thread first, then the data-transfer thread, then the audio thread.
		FellowSocketCenter.getInstance().startSocketThread();

		SocketLinkManager.getInstance().startDataTransferThread();
		AudioMsgControlCenter.getInstance().startAudioProcessThread();
	}

	/**
	 * 停止响应的HandlerThread线程
	 */
	public void stopFellowSubSystem() {
		// Clears the UI-side state only; item type 1 removed below is the type
		// FellowLayerController gives member icons. The group callback and network threads stay
		// until stopFellowNetworkSystem.
		GroupMsgController.getInstance().clearGroupMsg();
		// 删除车对图层
		CustomLayerController.getInstance().removeItemByType(1);

		FellowSocketCenter.getInstance().setSendMsgCallback(null);
		FellowSocketCenter.getInstance().setPullMsgCallback(null);
		FellowSocketCenter.getInstance().setPushCallback(null);

		PushManager.getInstance().setPushCallback(null);

		AudioMsgControlCenter.getInstance().setRecordUICallback(null);
		AudioMsgControlCenter.getInstance().setUploadUICallback(null);
		AudioMsgControlCenter.getInstance().setDownloadUICallback(null);
		AudioMsgControlCenter.getInstance().setPlayUICallback(null);
		// The audio thread is stopped after its UI callbacks are nulled.
		AudioMsgControlCenter.getInstance().stopAudioProcessThread();

	}

	/**
	 * 停止个协相关网络服务模块
	 */
	public void stopFellowNetworkSystem() {
		// The group callback is nulled here rather than in stopFellowSubSystem, so group results
		// still reach the UI between the two stop calls.
		FellowSocketCenter.getInstance().setGroupCallback(null);
		FellowSocketCenter.getInstance().unregisterGroupListener();
		JoinGroupInfoModel.getInstance().resetGroupInfo();
		FellowSocketCenter.getInstance().stopSocketThread();
		// Stops the data-transfer thread started by startFellowSubSystem.
		SocketLinkManager.getInstance().stopDataTransferThread();
	}

}
