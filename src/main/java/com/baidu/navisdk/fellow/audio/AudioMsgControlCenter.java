/*
 * Coordinates group voice messages on two Android handler threads: a processing thread that
 * receives upload and download replies and fetches the next group message to download, and a play
 * thread that records, plays and pauses audio in response to UI, TTS and phone events. Recorded
 * packets collect in mAudioDataList until recording ends. The play thread then packs them into an
 * AudioMsgSendInfo, queues it and starts an upload whose reply (what 2001) reaches the processing
 * thread, which commits it over the socket or retries or drops it. Downloaded files go into a
 * msgId-to-path map and play in list order, after any of the user's own recordings marked sent.
 * The notify methods do nothing until startAudioProcessThread has run, and stopAudioProcessThread
 * ends both threads and deletes the cached files.
 */
package com.baidu.navisdk.fellow.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.tts.TTSPlayerControl;
import com.baidu.navisdk.fellow.FellowSocketCenter;
import com.baidu.navisdk.fellow.callback.AudioCallback;
import com.baidu.navisdk.fellow.callback.TTSPlayerFellowCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.AudioMsgSendInfo;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgInfo;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.SDCardUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.listener.PhoneStatusReceiver;
import com.example.audiomessage.AudioMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One shared instance is reached through getInstance, and creating it also creates the voice
 * message folder.
 */
public class AudioMsgControlCenter {
	/**
	 * Timeout for both upload and download commands: 10 × 60 × 1000 = 600000 ms, ten minutes.
	 */
	private static final int K_TIMEOUT = 10 * 60 * 1000;

	private static AudioMsgControlCenter mInstance;
	
	/**
	 * Processing thread, its looper and its handler, all set in startAudioProcessThread and nulled
	 * in stopAudioProcessThread. While the handler is null, notifyAudioMsgThread drops messages
	 * without error.
	 */
	private HandlerThread mAudioMsgThread = null;
	private AudioMsgProcessHandler mAudioMsgHanlder = null;
	private Looper mAudioMsgLooper = null;
	/**
	 * Play thread, with the same lifetime. Its looper is also passed to the upload and download
	 * tasks, and its handler is registered for phone-state messages.
	 */
	private HandlerThread mAudioPlayThread = null;
	private AudioPlayHandler mAudioPlayHandler = null;
	private Looper mAudioPlayLooper = null;
	
	//播放语音记录的状态
	private boolean mIsPlaying = false;
	//是否正在录制消息
	private boolean mIsSpeaking = false;
	
	/**
	 * True while TTS speech plays; it blocks starting a voice message in MSG_START_PLAY_AUDIO.
	 */
	private boolean mIsTTSPlaying = false;
	/**
	 * Set and cleared by phone-state message 5556 (arg1 1 and 4); it also blocks starting
	 * playback.
	 */
	private boolean mIsCalling = false;
	
	private AudioCallback.AudioRecordUICallback mRecordUICallback;
	private AudioCallback.AudioUploadUICallback mUploadCallback;
	private AudioCallback.AudioDownloadUICallback mDownloadCallback;
	private AudioCallback.AudioPlayCallback mPlayUICallback;
	/**
	 * Keeps voice audio out of the way of TTS. A TTS start pauses the current message, and if a
	 * recording is running the TTS is stopped again. A TTS end resumes a paused message, or asks
	 * for the next one if nothing was playing.
	 */
	private TTSPlayerFellowCallback mTTSPlayerCallback = new TTSPlayerFellowCallback() {
		@Override
		public void onTTSPlayStart() {
			mIsTTSPlaying = true;
			if (mIsPlaying) {
				//暂停播放
				notifyAudioPlayThread(FellowConstants.MSG_PAUSE_PLAY_AUDIO);
			}
			// Recording has priority over TTS: the flag is cleared again and the stop is posted to
			// the play thread, where the other audio commands also run.
			if (mIsSpeaking) {
				mIsTTSPlaying = false;
				mAudioPlayHandler.post(new Runnable() {
					@Override
					public void run() {
						TTSPlayerControl.stopVoiceTTSOutput();
					}
				});
			}
		}
		
		@Override
		public void onTTSPlayEnd() {
			mIsTTSPlaying = false;
			if (mIsPlaying) {
				//恢复播放
				notifyAudioPlayThread(FellowConstants.MSG_RESUME_PLAY_AUDIO);
			}else{
				//开始播放
				notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
			}
		}
	};
	
	/**
	 * Engine events. End-of-record and end-of-play become messages, so they are handled on the
	 * play thread in order with the other play commands.
	 */
	private AudioCallback mAudioCallback = new AudioCallback() {
		
		@Override
		public void onVadStatus() {

		}
		
		@Override
		public void onReceivePacket(byte[] pData, int nLen) {
			// Only the first nLen bytes are copied, into a fresh array per packet. For example,
			// packets of 320 and 160 bytes leave two entries and a total of 480, which
			// getAudioData uses to size its output.
			byte[] data = new byte[nLen];
			
			for(int index=0; index<nLen; index++) {
				data[index] =  pData[index];
			}
			mAudioDataList.add(data);
			mAudioDataLen += nLen;
		}
		
		@Override
		public void onEndRecord() {
			notifyAudioPlayThread(FellowConstants.MSG_FINISH_RECORD_AUDIO);
		}
		
		@Override
		public void onEndPlay() {
			notifyAudioPlayThread(FellowConstants.MSG_FINISH_PLAY_AUDIO);
		}
	};
	
	/**
	 * Incoming messages accepted for download, in arrival order and unique by mMsgId; guarded by
	 * mListLock.
	 */
	private ArrayList<GroupMsgInfo> mAudioMsgList = new ArrayList<GroupMsgInfo>();
	/**
	 * msgId to downloaded file path for messages ready to play; guarded by mMapLock. An entry
	 * leaves the map when its message is picked for playback.
	 */
	private HashMap<Long, String> mAudioIdMapPath = new HashMap<Long, String>();
	/**
	 * Zero-length arrays used only as lock objects.
	 */
	private byte[] mListLock = new byte[0];
	private byte[] mMapLock = new byte[0];
	
	/**
	 * Own recordings waiting for upload or playback, capped at 10; guarded by mSendQueueLock.
	 */
	private ArrayList<AudioMsgSendInfo> mSendAudioDataQueue = new ArrayList<AudioMsgSendInfo>();
	private byte[] mSendQueueLock = new byte[0];
	
	/**
	 * Packets of the current recording. They are emptied by getAudioData, or directly when a
	 * recording is too short.
	 */
	private ArrayList<byte[]> mAudioDataList = new ArrayList<byte[]>();
	private int mAudioDataLen = 0;
	
	/**
	 * Path of the downloaded message now playing; the file is deleted when its playback ends.
	 */
	private String mCurPlayAudioPath = null;
	/**
	 * Id counter for own recordings, seeded with the wall clock in startAudioProcessThread.
	 */
	private long mRecordId;
	/**
	 * Elapsed-realtime marks of the latest recording. Their difference must exceed 1000 ms for the
	 * recording to be sent.
	 */
	private long mStartRecordTime;
	private long mEndRecordTime;

	public static AudioMsgControlCenter getInstance() {
		if (mInstance == null) {
			mInstance = new AudioMsgControlCenter();
		}
		return mInstance;
	}
	
	/**
	 * File.mkdir creates only the last folder level, so the parent of the voice folder must
	 * already exist.
	 */
	private AudioMsgControlCenter() {
		File file = new File(FellowConstants.VOICE_MSG_FILE_PATH);
		if (!file.exists( )) {
			file.mkdir();
		}
		
		mStartRecordTime = 0;
		mEndRecordTime = 0;
	}
	
	public void setRecordUICallback(AudioCallback.AudioRecordUICallback callback) {
		mRecordUICallback = callback;
	}
	
	public void setUploadUICallback(AudioCallback.AudioUploadUICallback callback) {
		mUploadCallback = callback;
	}
	
	public void setDownloadUICallback(AudioCallback.AudioDownloadUICallback callback) {
		mDownloadCallback = callback;
	}
	
	public void setPlayUICallback(AudioCallback.AudioPlayCallback callback) {
		mPlayUICallback = callback;
	}
	
	public boolean checkIsSpeaking() {
		return mIsSpeaking;
	}
	
	/**
	 * Resets the state flags and takes the current TTS status, so playback waits for speech
	 * already in progress. It then starts both threads, hooks the engine and TTS callbacks, and
	 * registers the play handler for phone-state messages.
	 */
	public void startAudioProcessThread() {
		mStartRecordTime = 0;
		mEndRecordTime = 0;
		mIsPlaying = false;
		mIsSpeaking = false;
		mIsTTSPlaying = TTSPlayerControl.getTTSPlayStatus();
		
		mAudioMsgThread = new HandlerThread("AudioMsgProcess");
		mAudioMsgThread.start();
		
		// getLooper waits until the started thread has prepared its looper, so the handler can be
		// built right away.
		mAudioMsgLooper = mAudioMsgThread.getLooper();
		mAudioMsgHanlder = new AudioMsgProcessHandler(mAudioMsgLooper);
		
		mAudioPlayThread = new HandlerThread("AudioPlayThread");
		mAudioPlayThread.start();
		
		mAudioPlayLooper = mAudioPlayThread.getLooper();
		mAudioPlayHandler = new AudioPlayHandler(mAudioPlayLooper);
		
		AudioMessage.getInstance().setAudioCallback(mAudioCallback);
		AudioMessage.getInstance().initAudio();
		mRecordId = System.currentTimeMillis();
		
		TTSPlayerControl.setTTSPlayFellowCallback(mTTSPlayerCallback);
		PhoneStatusReceiver.registerMessageHandler(mAudioPlayHandler);
	}
	
	/**
	 * Reverses startAudioProcessThread. The phone handler is unregistered before its looper quits.
	 * Quitting discards any messages still queued on either thread. Then the list, map, queue and
	 * every file in the voice folder are cleared, and the engine is detached and destroyed.
	 */
	public void stopAudioProcessThread() {
		TTSPlayerControl.setFellowAudioPlayStatus(false);
		PhoneStatusReceiver.unRegisterMessageHandler(mAudioPlayHandler);
		
		if (mAudioPlayLooper != null) {
			mAudioPlayLooper.quit();
			mAudioPlayThread.quit();
			mAudioPlayThread = null;
			mAudioPlayHandler = null;
			mAudioPlayLooper = null;
		}
		
		if (mAudioMsgLooper != null) {
			mAudioMsgLooper.quit();
			mAudioMsgThread.quit();
			mAudioMsgThread = null;
			mAudioMsgHanlder = null;
			mAudioMsgLooper = null;
		}
		
		// 清除语音消息缓存
		clearAudioCache();
		
		// 清空所有语音消息的存储文件
		clearAllAudioFiles();
		
		AudioMessage.getInstance().setAudioCallback(null);
		AudioMessage.getInstance().destroyAudio();
		TTSPlayerControl.setTTSPlayFellowCallback(null);
	}
	
	public void notifyAudioMsgThread(int msgWhat) {
		if (mAudioMsgHanlder != null) {
			mAudioMsgHanlder.sendMessage(msgWhat);
		}
	}
	
	/**
	 * Posts a message with only a what code to the play thread; it is ignored before start or
	 * after stop.
	 */
	public void notifyAudioPlayThread(int msgWhat) {
		if (mAudioPlayHandler != null) {
			mAudioPlayHandler.sendMessage(msgWhat);
		}
	}
	
	/**
	 * Returns the current value and then increments it, so successive recordings get consecutive
	 * ids; a seed of 1000 gives 1000, then 1001.
	 */
	public long getRecordId() {
		return mRecordId ++;
	}
	
	/**
	 * Handles the outcome of committing an uploaded recording. On success the entry is marked
	 * sent, the next unsent entry is uploaded, and playback is requested, which plays the sent
	 * recording through playUserselfAudio. On failure with network, the entry is dropped and the
	 * next unsent one is uploaded. Without network nothing happens, and the entry stays queued
	 * where sendUnFinishedAudioMsg can pick it up.
	 */
	public void commitAudioMsgResult(boolean result, long recordId) {
		//recordId  为RecordId
		LogUtil.e("fellow_tanhuicheng", "commitAudioMsgResult...result:" + result + ", recordId : " + recordId);
		if(!result) {	//发送失败，检查网络状态
			if(NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
				deleteAudioMsgFromQueue(recordId);
				AudioMsgSendInfo sendInfo = null;
				sendInfo = getNextAudioMsgSendInfo();
				if(sendInfo != null) {
					asyncUploadAudioFile(sendInfo);
				}
			}
		} else {		//发送成功
			updateSendResult(recordId, true);
			AudioMsgSendInfo sendInfo = getNextAudioMsgSendInfo();
			if(sendInfo != null) {
				asyncUploadAudioFile(sendInfo);
			}
			//播放自己的语音
			notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
		}
	}
	
	/**
	 * At 10 entries the one at index 0 is dropped whatever its state, so an eleventh recording
	 * evicts the oldest.
	 */
	private void addNewAudioMsgToQueue(AudioMsgSendInfo sendInfo) {
		synchronized (mSendQueueLock) {
			if (mSendAudioDataQueue.size() >= 10) {
				mSendAudioDataQueue.remove(0);
			}
			
			mSendAudioDataQueue.add(sendInfo);
		}
	}
	
	/**
	 * Removes the first entry with this id; if none matches, nothing changes.
	 */
	private void deleteAudioMsgFromQueue(long recordId) {
		//失败时，删除该语音信息
		synchronized (mSendQueueLock) {
			for (int index = 0; index < mSendAudioDataQueue.size(); index ++) {
				AudioMsgSendInfo sendInfo = mSendAudioDataQueue.get(index);
				if(sendInfo.getRecordId() == recordId) {
					mSendAudioDataQueue.remove(index);
					break;
				}
			}
		}
	}
	
	/**
	 * Drops the entry once its retry count reaches AUDIO_MSG_RETRY_MAX. processUploadVoiceFailed
	 * then detects the drop by finding no entry for the id.
	 */
	private void retrySendAudioMsg(long recordId){
		//失败时，重试次数达到上限则删除该语音信息
		synchronized (mSendQueueLock) {
			AudioMsgSendInfo sendInfo = null;
			for (int index = 0; index < mSendAudioDataQueue.size(); index ++) {
				if (mSendAudioDataQueue.get(index).getRecordId() == recordId) {
					sendInfo = mSendAudioDataQueue.get(index);
					break;
				}
			}
			// getRetryCount counts each call, so the entry is removed at its fourth failed upload,
			// when the count before the call is 3.
			if (sendInfo != null && sendInfo.getRetryCount() >= AudioMsgSendInfo.AUDIO_MSG_RETRY_MAX) {
				//消息的最大发送次数为3次
				mSendAudioDataQueue.remove(sendInfo);
			}
		}
	}
	
	/**
	 * Marks every entry with this id. A sent entry is skipped by getNextAudioMsgSendInfo and
	 * picked up by playUserselfAudio.
	 */
	private void updateSendResult(long recordId, boolean result) {
		synchronized (mSendQueueLock) {
			for (int index = 0; index < mSendAudioDataQueue.size(); index ++) {
				if (mSendAudioDataQueue.get(index).getRecordId() == recordId) {
					mSendAudioDataQueue.get(index).setSendResult(result);
				}
			}
		}
	}
	
	/**
	 * Plays an own recording before any downloaded message. A sent entry is taken out of the
	 * queue, its bytes are written to MyselfAudio.wav in the voice folder, and that file is
	 * played. False means no sent entry, a write error or a failed play, and the caller then falls
	 * back to downloaded messages.
	 */
	private boolean playUserselfAudio() {
		byte[] byteData = null;
		synchronized (mSendQueueLock) { 
			if (mSendAudioDataQueue.size() == 0) {
				return false;
			}
			for (int index = 0; index < mSendAudioDataQueue.size(); index ++) {
				if (mSendAudioDataQueue.get(index).checkSendResult()) {
					AudioMsgSendInfo audio = mSendAudioDataQueue.remove(index);
					byteData = audio.getAudioData();
				}
			}
		}
		
		if (byteData == null) {
			return false;
		}
		
		// The same file name is used for every own recording, so any earlier copy is deleted and
		// recreated. mCurPlayAudioPath is not updated here, so the end-of-play delete leaves this
		// file; clearAllAudioFiles removes it at stop.
		File myselfAudio = new File(FellowConstants.VOICE_MSG_FILE_PATH + "MyselfAudio.wav");
		if(!myselfAudio.exists()){
			try{
				myselfAudio.createNewFile();
			}catch(IOException pex){
				pex.printStackTrace();
				return false;
			}
		}else{
			myselfAudio.delete();
			try {
				myselfAudio.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		// The stream is closed in finally whether or not the write worked; a failed write returns
		// false without playing.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myselfAudio);
			fos.write(byteData);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return AudioMessage.getInstance().play(myselfAudio.getAbsolutePath(), 1);
	}
	
	//发送语音消息
	private void sendAudioMsg(AudioMsgSendInfo sendInfo) {
		// A null entry is skipped, for example when the recording left the queue before its upload
		// reply came back. Otherwise the socket thread receives it as a commit.
		if(sendInfo == null) {
			return;
		}
		FellowSocketCenter.getInstance().notifySocketThread(FellowConstants.SocketThreadMsgType.MSG_COMMIT, sendInfo);
	}
	
	/**
	 * Returns the oldest entry not marked sent, or null. The entry stays queued, so the same one
	 * keeps coming back until it is marked sent or removed.
	 */
	public AudioMsgSendInfo getNextAudioMsgSendInfo() {
		synchronized (mSendQueueLock) {
			if (mSendAudioDataQueue.size() == 0) {
				return null;
			}
			for (int index = 0; index < mSendAudioDataQueue.size(); index ++) {
				if (mSendAudioDataQueue.get(index).checkSendResult() == false) {
					return mSendAudioDataQueue.get(index);
				}
			}
		}
		return null;
	}
	
	/**
	 * Lookup without removal; null tells the upload handling that the entry was dropped.
	 */
	public AudioMsgSendInfo getAudioMsgSendInfoById(long recordId) {
		synchronized (mSendQueueLock) {
			if(mSendAudioDataQueue.size() == 0)	{
				return null;
			}
			for (int idx = 0; idx < mSendAudioDataQueue.size(); idx ++) {
				if (mSendAudioDataQueue.get(idx).getRecordId() == recordId) {
					return mSendAudioDataQueue.get(idx);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns an empty array, not null, when no entry has this id.
	 */
	public byte[] getAudioMsgContentById(long recordId) {
		synchronized (mSendQueueLock) {
			for (int idx = 0; idx < mSendAudioDataQueue.size(); idx ++) {
				if (mSendAudioDataQueue.get(idx).getRecordId() == recordId) {
					return mSendAudioDataQueue.get(idx).getAudioData();
				}
			}
		}
		return new byte[0];
	}
	
	/**
	 * Uploads only the oldest unsent entry. Later entries follow as each upload reply or commit
	 * result arrives.
	 */
	public void sendUnFinishedAudioMsg() {
		AudioMsgSendInfo sendInfo = getNextAudioMsgSendInfo();
		if(sendInfo != null) {
			asyncUploadAudioFile(sendInfo);
		}
	}
	private void asyncUploadAudioFile(AudioMsgSendInfo sendInfo) {
		// The reply comes to the processing handler as what 2001 and is subject to K_TIMEOUT.
		ReqData req = new ReqData("cmd.upload.voice", 
				6,
				mAudioMsgHanlder, 
				2001, 
				K_TIMEOUT);
		
		// The 2001 handler reads this id when a reply carries no data.
		req.setObj(sendInfo.getRecordId());
		VoiceMsgInfo msgInfo = new VoiceMsgInfo();
		msgInfo.mUserId = JoinGroupInfoModel.getInstance().getUserId();
		msgInfo.mRecordId = sendInfo.getRecordId();
		msgInfo.mGroupId = sendInfo.getGroupId();
		// The duration is fixed at 4 seconds, whatever the recording's real length.
		msgInfo.mVoiceDuration = 4;				//默认语音播放时间为4s
		msgInfo.mCreateTime = System.currentTimeMillis();
		UploadVoiceFileTask.packetParams(req, msgInfo, mAudioPlayLooper);
		CommandCenter.getInstance().sendRequest(req);
	}
	
	/**
	 * Same pattern as the upload: the reply goes to the given handler as what 2002, and the msgId
	 * on the request lets a reply without data still be matched to its list entry.
	 */
	private void asyncDownloadAudioFile(Handler handler, 
			String url, 
			final long msgId,
			final long userId) {
		ReqData req = new ReqData("cmd.download.voice",
				6,
				handler,
				2002,
				K_TIMEOUT);
		req.setObj(msgId);
		DownloadVoiceFileTask.packetParams(req, url, msgId, userId, mAudioPlayLooper);
		CommandCenter.getInstance().sendRequest(req);
	}
	
	/**
	 * Joins the packets in arrival order into one array of mAudioDataLen bytes, so packets of 3
	 * and 2 bytes give 5 bytes. It then resets the buffer for the next recording. If nothing was
	 * captured, it returns an empty array.
	 */
	public byte[] getAudioData() {
		if (mAudioDataList == null ||
			mAudioDataLen == 0 ||
			mAudioDataList.size() == 0) {
			return new byte[0];
		}
		
		byte[] dataContent = new byte[mAudioDataLen];
		int size = mAudioDataList.size();
		int index = 0;
		int len;
		for (int idx = 0; idx < size; idx ++) {
			byte[] arr = mAudioDataList.get(idx);
			len = arr.length;
			for (int i = 0; i < len; i ++) {
				dataContent[index] = arr[i];
				index ++;
			}
		}
		
		mAudioDataList.clear();
		mAudioDataLen = 0;
		return dataContent;
	}
	
	/**
	 * Walks the download list in order and returns the path of the first message whose file is in
	 * the map, removing it from both. Messages still downloading are skipped, and an empty string
	 * means nothing is ready.
	 */
	private String getNextAudioMsgPath() {
		String audioPath = "";
		synchronized (mListLock) {
		for (int index = 0; index < mAudioMsgList.size(); ) {
			GroupMsgInfo info = mAudioMsgList.get(index);
			long msgId = info.mMsgId;
			
			synchronized (mMapLock) {
				if (mAudioIdMapPath.containsKey(msgId)) {
					audioPath = mAudioIdMapPath.get(msgId);
					mAudioIdMapPath.remove(msgId);
				}
			}
			// The path stays empty when the map has no entry for this message, so the index
			// advances only on a miss. A hit removes the list entry and ends the loop.
			if ("".equalsIgnoreCase(audioPath)) {
				index ++;
				continue;
			}
			
			synchronized (mListLock) {
				mAudioMsgList.remove(index);
			}
			break;
		}
		}
		
		return audioPath;
	}
	
	/**
	 * Returns false for null or an already listed mMsgId. The caller downloads only on true, so
	 * the same message is not downloaded twice.
	 */
	private boolean addNewAudioMsgToList(GroupMsgInfo info) {
		if(info != null) {
			synchronized (mListLock) {
				int size = mAudioMsgList.size();
				for (int index = 0; index < size; index ++) {
					if (mAudioMsgList.get(index).mMsgId == info.mMsgId) {
						return false;
					}
				}
				mAudioMsgList.add(info);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Used when a download failed or gave no file, so that message no longer waits in the play
	 * order.
	 */
	private void removeAudioMsgFromList(long msgId){
		synchronized (mListLock) {
			int size = mAudioMsgList.size();
			for (int index = 0; index < size; index ++) {
				if (mAudioMsgList.get(index).mMsgId == msgId) {
					mAudioMsgList.remove(index);
					// 列表中的msgId唯一，删除后列表已变短
					break;
				}
			}
		}
	}
	
	/**
	 * Empty paths are not stored, so every mapped path is non-empty. getNextAudioMsgPath relies on
	 * this to tell a ready message from a missing one.
	 */
	private void addNewAudioPathToMap(long msgId, String path) {
		if (!StringUtils.isEmpty(path)) {
			synchronized (mMapLock) {
				mAudioIdMapPath.put(msgId, path);
			}
		}
	}
	
	/**
	 * Deletes each entry directly in the voice folder. A null listing or an empty folder returns
	 * early. Non-empty subfolders stay, since File.delete removes only empty folders.
	 */
	private void clearAllAudioFiles() {
		File delfilefolder = new File(FellowConstants.VOICE_MSG_FILE_PATH);
		File[] childFile = delfilefolder.listFiles();
		if (childFile == null || childFile.length == 0) {
			return;
		}

		for (File f : childFile) {
			f.delete();
		}
	}
	
	/**
	 * Null or missing paths are ignored.
	 */
	private void deleteAudioFile(String audioPath) {
		if (audioPath != null) {
			File dfile = new File(audioPath);
			if(dfile.exists()){
				dfile.delete();
			}
		}
	}
	
	/**
	 * Empties the download list, path map and outgoing queue; files are removed separately by
	 * clearAllAudioFiles.
	 */
	private void clearAudioCache() {
		synchronized (mListLock) {
			mAudioMsgList.clear();
		}
		synchronized (mMapLock) {
			mAudioIdMapPath.clear();
		}
		mSendAudioDataQueue.clear();
	}
	
	/**
	 * With network, the retry limit is checked first. If the entry was dropped, the UI is told and
	 * the next unsent entry is uploaded; otherwise the same entry is uploaded again. Without
	 * network, the entry is dropped and the UI told, and no further upload starts.
	 */
	private void processUploadVoiceFailed(long recordId) {
		//检查网络状态，如果无网络，清除该语音消息
		if(NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			retrySendAudioMsg(recordId);
			AudioMsgSendInfo sendInfo = getAudioMsgSendInfoById(recordId);
			if(sendInfo == null) {//如果已达到重试次数上限
				//显示上传语音失败
				if(mUploadCallback != null) {
					mUploadCallback.onUploadVoiceFailed();
				}
				sendInfo = getNextAudioMsgSendInfo();
				if(sendInfo != null) {
					asyncUploadAudioFile(sendInfo);
				}
			} else {
				asyncUploadAudioFile(sendInfo);
			}
		}
		else { 
			deleteAudioMsgFromQueue(recordId);
			//显示上传语音失败
			if(mUploadCallback != null) {
				mUploadCallback.onUploadVoiceFailed();
			}
		}
	}
	
	/**
	 * Runs on the processing thread. It handles upload replies (2001), download replies (2002) and
	 * the request for the next group message, and chains downloads one at a time.
	 */
	private class AudioMsgProcessHandler extends Handler {

		public AudioMsgProcessHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2001: //上传语音完成
				RspData upRspData = (RspData) msg.obj;
				if(upRspData.mData != null) {
					long recId = (Long)upRspData.mData;
					//如果当前消息发送成功，检查消息队列，发送下一条语音消息
					//如果当前消息发送失败，发送下一条语音消息，同时删除、重试该语音信息，并显示,
					//失败时，如果当前没有联网，则暂停发送，等待连接成功后，继续发
					if(msg.arg1 == 0) {
						// arg1 0 marks a successful upload, and the still-queued entry is then
						// committed over the socket.
						AudioMsgSendInfo sendInfo = getAudioMsgSendInfoById(recId);
						sendAudioMsg(sendInfo);
						LogUtil.e("fellow_tanhuicheng", "AudioMsgProcessHandler.....K_MSG_FINISH_UPLOAD_VOICE....Upload SUCCESS:" + recId);
					} else {
						LogUtil.e("fellow_tanhuicheng", "AudioMsgProcessHandler.....K_MSG_FINISH_UPLOAD_VOICE....Upload FAILED:" + recId);
						processUploadVoiceFailed(recId);
					}
				} else {//未联网时未Analysis未进行，没有数据
					long id = (Long)upRspData.mReq.getObj();
					processUploadVoiceFailed(id);
				}
			break;
			case 2002: //下载语音完成
				RspData downRspData = (RspData)msg.obj;
				// A successful download yields a bundle with msgId and path. An empty path drops
				// the message so it does not hold up the play order; otherwise the path is mapped
				// and playback requested.
				if(downRspData.mData != null){
					Bundle bundle = (Bundle)downRspData.mData;
					long msgId = bundle.getLong("msgId");
					String audioPath = bundle.getString("path");
					if(msg.arg1 == 0) {
						if ("".equalsIgnoreCase(audioPath)) {
							removeAudioMsgFromList(msgId);
						} else {
							addNewAudioPathToMap(msgId, audioPath);
						}
						//如果下载成功，sendMessage->播放
						notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
						LogUtil.e("fellow_tanhuicheng", "AudioMsgProcessHandler.....K_MSG_FINISH_DOWNLOAD_VOICE...SUCCESS audioPath = " + audioPath + ", total: " + mAudioIdMapPath.size() + "条消息播放");
					}else{	//失败时，删除该语音消息，加入下一条的下载，不提示消息接收
						LogUtil.e("fellow_tanhuicheng", "AudioMsgProcessHandler.....K_MSG_FINISH_DOWNLOAD_VOICE...FAILED:" + msgId);
						removeAudioMsgFromList(msgId);
					}
				}else{
					long msgId = (Long)downRspData.mReq.getObj();
					removeAudioMsgFromList(msgId);
				}
				// Every reply, success or failure, asks for the next group message, so downloads
				// run one after another.
				notifyAudioMsgThread(FellowConstants.MSG_START_DOWNLOAD_AUDIO_MSG);
			break;
			case FellowConstants.MSG_START_DOWNLOAD_AUDIO_MSG: //开始下载下一条语音消息
				GroupMsgInfo info = GroupMsgController.getInstance().getNextGroupMsg();
				//SD 卡空间不足10M，中断语音消息的接收
				int retCode = SDCardUtils.handleSdcardError(10485760L,  false);
				// Any non-zero code from the 10485760-byte space check is passed to the UI and
				// ends the chain. Nothing here posts another download request.
				if(retCode != 0) {
					if(mDownloadCallback != null) {
						mDownloadCallback.onDownloadFailed(retCode);
					}
					break;
				}
				// A null info also ends the chain. A message without a link, or one already
				// listed, is skipped by posting the request again, so the loop continues with
				// whatever getNextGroupMsg returns next.
				if(info != null) {
					//添加新的语音消息,成功后，再下载
					if(!StringUtils.isEmpty(info.mAudioMsgLink) 
							&& addNewAudioMsgToList(info)) {
						//启动下载
						asyncDownloadAudioFile(mAudioMsgHanlder,
								info.mAudioMsgLink, 
								info.mMsgId, 
								info.mUserId);
					} else {
						notifyAudioMsgThread(FellowConstants.MSG_START_DOWNLOAD_AUDIO_MSG);
					}
					LogUtil.e("fellow_tanhuicheng", "AudioMsgProcessHandler.....MSG_START_DOWNLOAD_AUDIO_MSG..start download:" + info.mMsgId + ", " + GroupMsgController.getInstance().getNewMsgCount() + " 条消息需要下载");
				}
			break;
			}
		}
		
		/**
		 * Sends a message with only what set, like Handler.sendEmptyMessage.
		 */
		public void sendMessage(int msgWhat) {
			Message msg = obtainMessage(msgWhat);
			sendMessage(msg);
		}
	}
	
	/**
	 * Runs on the play thread and owns the playing, speaking and calling flags. It turns finished
	 * recordings into queued uploads, plays one item at a time, and pauses, resumes or stops on
	 * recording and phone events.
	 */
	private class AudioPlayHandler extends Handler {

		public AudioPlayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case FellowConstants.MSG_FINISH_RECORD_AUDIO: { //录音结束
				mEndRecordTime = SystemClock.elapsedRealtime();
				// A recording of 1000 ms or less is discarded and reported as
				// RECORD_ERROR_TOO_LOW, for example a start at 5000 and an end at 5800. Longer
				// recordings are packed, queued and uploaded at once.
				if(mEndRecordTime - mStartRecordTime > 1000) {
					AudioMsgSendInfo sendInfo = new AudioMsgSendInfo();
					sendInfo.setGroupId(JoinGroupInfoModel.getInstance().getGroupId());
					sendInfo.setRecordId(getRecordId());
					sendInfo.setAudioData(getAudioData());
					//添加要发送的语音信息
					addNewAudioMsgToQueue(sendInfo);
					//异步发送
					asyncUploadAudioFile(sendInfo);
					LogUtil.e("fellow_tanhuicheng", "AudioPlayHandler.......MSG_FINISH_RECORD_AUDIO..... start upload: " + sendInfo.getRecordId());
					if (mRecordUICallback != null) {
						mRecordUICallback.onRecordFinish(FellowConstants.RECORD_OK);
					}
				}else {
					mAudioDataList.clear();
					mAudioDataLen = 0;
					if (mRecordUICallback != null) {
						mRecordUICallback.onRecordFinish(FellowConstants.RECORD_ERROR_TOO_LOW);
					}
				}
				
				// Either way recording is over. TTS is told voice audio is idle, a paused message
				// resumes, and a start request lets the next item play.
				mIsSpeaking = false;
				TTSPlayerControl.setFellowAudioPlayStatus(false);
				if(mIsPlaying){
					AudioMessage.getInstance().resume();
				}
				notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
			}
			break;

			case FellowConstants.MSG_FINISH_PLAY_AUDIO: { //播放结束
				// Deletes the finished download, stops the engine and clears mIsPlaying before
				// asking for the next item, so playback works through everything ready.
				LogUtil.e("fellow_tanhuicheng", "AudioPlayHandler.......MSG_START_PLAY_AUDIO.....End Play:" + mCurPlayAudioPath);
				if (mPlayUICallback != null) {
					mPlayUICallback.onEndPlayAudioUI();
				}
				deleteAudioFile(mCurPlayAudioPath);
				AudioMessage.getInstance().stop();
				mIsPlaying = false;
				notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
			}
			break;

			case FellowConstants.MSG_START_PLAY_AUDIO: { //开始播放
				// Playback starts only when nothing else holds the audio. MSG_START_PLAY_AUDIO is
				// posted again when a recording, TTS or a playback ends, but not when a call ends.
				if (mIsPlaying || mIsSpeaking || mIsTTSPlaying || mIsCalling) {
					return;
				}

				// The flag is set before trying, so a second start request is ignored; each dead
				// end below clears it again.
				mIsPlaying = true;
				if(playUserselfAudio()){
					if (mPlayUICallback != null) {
						mPlayUICallback.onStartPlayAudioUI();
					}
					break;
				}
				
				String audioName = getNextAudioMsgPath();
				if (StringUtils.isEmpty(audioName)) {
					mIsPlaying = false;
					break;
				}
				mCurPlayAudioPath = FellowConstants.VOICE_MSG_FILE_PATH + audioName;
				LogUtil.e("fellow_tanhuicheng", "AudioPlayHandler.......MSG_START_PLAY_AUDIO.....start Play:" + mCurPlayAudioPath + "reminder " + mAudioIdMapPath.size() + "条消息播放");
				// 根据当前播放的状态播放消息
				if (AudioMessage.getInstance().play(mCurPlayAudioPath, 1) == false) {
					LogUtil.e("fellow_tanhuicheng", "AudioPlayHandler.......MSG_START_PLAY_AUDIO.....mCurPlayAudioPath : " + mCurPlayAudioPath + " play FAILED");
					// The failed message already left the list and map, so the retry moves on to
					// the next ready one.
					mIsPlaying = false;
					notifyAudioPlayThread(FellowConstants.MSG_START_PLAY_AUDIO);
				} else {
					if (mPlayUICallback != null) {
						mPlayUICallback.onStartPlayAudioUI();
					}
				}
				
				// Reports the number of downloaded files not yet played. This is skipped when an
				// own recording plays or nothing is ready.
				if (mRecordUICallback != null) {
					mRecordUICallback.onReportRemainderMsg(mAudioIdMapPath.size());
				}
			}
			break;

			case FellowConstants.MSG_START_RECORD_AUDIO: { //开始录音
				// Ignored while a recording runs. Playback is only paused, so it can resume when
				// the recording ends.
				if (mIsSpeaking == false) {
					//语音聊天，优先级高于TTS播报，可以打断TTS播报
					if (mIsTTSPlaying) {
						TTSPlayerControl.stopVoiceTTSOutput();
					}
					
					// timed from the moment it shows as speaking, so its whole length counts
					mStartRecordTime = SystemClock.elapsedRealtime();
					mIsSpeaking = true;
					TTSPlayerControl.setFellowAudioPlayStatus(true);
					AudioMessage.getInstance().pause();
					if (mRecordUICallback != null) {
						mRecordUICallback.onReadyFinish();
					}
					// Packets then arrive through onReceivePacket until onEndRecord posts
					// MSG_FINISH_RECORD_AUDIO, where the message is built.
					AudioMessage.getInstance().record();
				}
			}
			break;

			case FellowConstants.MSG_STOP_RECORD_AUDIO: { //界面结束录音
				// Only stops the engine while recording. Building and queuing the message happens
				// in MSG_FINISH_RECORD_AUDIO.
				if (mIsSpeaking) {
					AudioMessage.getInstance().stopRecord();
				}
			}
			break;
			
			case FellowConstants.MSG_VAD_RECORD_AUDIO: { //停止录音
				// Unlike the UI stop, this does not check mIsSpeaking.
				AudioMessage.getInstance().stopRecord();
			}
			break;
				
			case FellowConstants.MSG_PAUSE_PLAY_AUDIO: { //暂停播放
				AudioMessage.getInstance().pause();
			}
			break;
				
			case FellowConstants.MSG_RESUME_PLAY_AUDIO: { //恢复播放
				AudioMessage.getInstance().resume();
			}
			break;
			
			// Phone-state message registered through PhoneStatusReceiver. arg1 1 sets mIsCalling,
			// pauses playback and stops a recording; arg1 4 clears it and resumes a paused
			// message. Other values change nothing.
			case 5556: { //电话状态变化
				if(msg.arg1 == 1){
					mIsCalling = true;
					if(mIsPlaying){
						notifyAudioPlayThread(FellowConstants.MSG_PAUSE_PLAY_AUDIO);
					}
					if(mIsSpeaking){
						//通话打断录音
						notifyAudioPlayThread(FellowConstants.MSG_STOP_RECORD_AUDIO);
					}
				}else if(msg.arg1 == 4){
					mIsCalling = false;
					if(mIsPlaying){
						notifyAudioPlayThread(FellowConstants.MSG_RESUME_PLAY_AUDIO);
					}
				}
			}
			break;
			}
		}
		
		public void sendMessage(int msgWhat) {
			Message msg = obtainMessage(msgWhat);
			sendMessage(msg);
		}
	}
}
