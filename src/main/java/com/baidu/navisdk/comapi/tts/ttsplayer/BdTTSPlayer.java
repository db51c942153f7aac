/*
 * Wraps a SpeechSynthesizer engine that speaks navigation prompts. initPlayer posts a delayed
 * message to a main-looper Handler, which starts a worker thread. That thread copies the data and
 * licence files from assets into the SD-card tts folder, then builds and configures the engine,
 * tracking progress in mInitState. switchTTSVoiceData hands a new voice-data path to another
 * worker thread, and mIsSwitching under mSyncObj rejects new requests while one is pending.
 * playTTSText checks phone state and the busy flag mIsPlaying, which the synthesizer listener
 * callbacks set and clear. The chosen data path and custom-voice settings are persisted and
 * re-read at each init or switch.
 */
package com.baidu.navisdk.comapi.tts.ttsplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.OnTTSVoiceDataSwitchListener;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.DataInfoUtils;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.File;

/**
 * TTS播放器实现类
 *    逻辑事件传进来以后抛出Handler线程来进行数据文件的拷贝和TTS初始化
 *    播放前检测电话状态，如果在通话中不播
 *    播放类型有优先级
 */
public class BdTTSPlayer {

	/**
	 * Asset name of the default voice data file; copyRes places it in <sdcard>/tts, and init and
	 * switch fall back to that copy when no other usable path is given.
	 */
	private final static String K_TTS_DATA_FILE = "bd_tts.dat";
	/**
	 * Copied next to the data file; its SD-card copy is always the one passed to the engine as
	 * tts_license_file.
	 */
	private final static String K_TTS_LICENCE_FILE = "baidu_tts_licence.dat";
	
	
	/**
	 * Null means no engine; every playback method checks it first, and failed init or switch sets
	 * it back to null.
	 */
	private SpeechSynthesizer ttsplayer;
	
	//TTS播放类型是否是低优
	private boolean mIsLowPriority = false;
	
	/**
	 * Fed from the synthesizer listener; onPlayCancelled also fires when playTTSText drops a
	 * non-preempting request because speech is already playing.
	 */
	public interface OnTTSStateChangedListener {
		
		/**
		 * TTS开始播放
		 */
		public void onPlayStart();
		/**
		 * TTS播放完成
		 */
		public void onPlayEnd();

		/**
		 * TTS播放取消
		 */
		public void onPlayCancelled();
	}
	//TTS播放状态监听
	private OnTTSStateChangedListener mOnTTSStateChangedListener;
	//全局上下文
	private Context mContext;
	
	/**
	 * Codes handled by mHandler; MSG_INIT_FINISHED is accepted but does nothing.
	 */
	private static final int MSG_REQUEST_INIT = 1;
	private static final int MSG_INIT_FINISHED = 2;
	private static final int MSG_REQUEST_SWITCH_VOICE_DATA = 3;
	private static final int MSG_INIT_FAILED = 4;
	
	
	//未初始化
	public static final int INIT_STATE_NO = 0;
	//正在初始化中
	public static final int INIT_STATE_INITING = 1;
	//已经初始化完成
	public static final int INIT_STATE_OK = 2;
	
	/**
	 * Goes NO to INITING in initPlayer, to OK when initPlayerInner succeeds, and back to NO on any
	 * failure or release; only NO lets initPlayer start again.
	 */
	private int mInitState = INIT_STATE_NO;
	
	private String mSDCardAPPBasePath = null;
	
	private SharedPreferences mPreferences;
	
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Set by setPhoneIn; while true playTTSText returns without speaking, separately from the
	 * PackageUtil.isCalling check.
	 */
	private boolean mPhoneIn = false;
	
	/**
	 * Read by getTTSState; set when dospeak hands text to the engine and by onSpeechStart, cleared
	 * by finish, error, cancel and stopTTS.
	 */
	private boolean mIsPlaying = false;
	
	/**
	 * Guards only mIsSwitching; the other switch fields are written outside it.
	 */
	private Object mSyncObj = new Object();
	
	private String mCurrentTTSVoiceDataPath = null;
	
	/**
	 * True from an accepted switch request until switchTTSVoiceDataInner has an outcome; meanwhile
	 * further switch requests return false.
	 */
	private boolean mIsSwitching = false;
	
	/**
	 * Passed to the switch thread through this field, so the thread reads the value current when
	 * it runs.
	 */
	private String mRequestSwitchPath = null;
	
	private OnTTSVoiceDataSwitchListener mOnTTSVoiceDataSwitchListener = null;
	
	/**
	 * Runs on the main thread, so the slow copy, init and switch work is moved onto new threads,
	 * while the failure toast is shown from here.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REQUEST_INIT) {
				new Thread("BdTTSPlayer_Init") {

					@Override
					public void run() {
						// Both files must be on the SD card before the engine is built; if copying
						// fails the state returns to NO so a later initPlayer can retry.
						if (copyRes()) {
							// Starts from the last saved path; initPlayerInner uses the default
							// file when that is null or missing on disk.
							initPlayerInner(getLastTTSVoiceDataPath());
						} else {
							mInitState = INIT_STATE_NO;
						}
					}
					
				}.start();
			} else if (msg.what == MSG_INIT_FINISHED) {
				
			} else if (msg.what == MSG_REQUEST_SWITCH_VOICE_DATA) {
				new Thread("BdTTSPlayer_Switch") {

					@Override
					public void run() {
						switchTTSVoiceDataInner(mRequestSwitchPath);
					}
					
				}.start();
			} else if (msg.what == MSG_INIT_FAILED) {
				// Toast提示 tts初始化失败
				if (mContext != null) {
					// The text comes from the SDK resources reached through JarUtils.
					String tip = JarUtils.getResources().getString(R.string.nsdk_string_failed_to_init_tts);
					if (tip != null) {
						Toast toast = Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
						if (toast != null) {
							toast.show();
						}
					}
				}
			}
		}
		
	};

	/**
	 * Kept only so onSpeechStart can log which text started.
	 */
	private String tmpSpeech;
	

	/**
	 * 初始化TTS播放器
	 *    接口使用说明: 上下文如果传空则TTS初始化会被取消，没有任何作用，但是上层可以一直调不会有影响
	 * @param context 应用全局上下文环境
	 * @param dingResID 提示音resoure id
	 * @return void
	 */
	public void initPlayer(Context context, int dingResID) {
		//如果当前正在初始化，则不进行操作
		if (context != null && mInitState == INIT_STATE_NO) {
			// Set before scheduling, so calls during the one-second delay are ignored.
			mInitState = INIT_STATE_INITING;
			// Stores the application context, which outlives any Activity context passed in.
			mContext = context.getApplicationContext();
			mSDCardAPPBasePath = SysOSAPI.getInstance().GetSDCardPath();
			makesureDirs();
			if (mHandler != null) {
				// The 1000 ms delayed message starts the worker that copies files and builds the
				// engine.
				mHandler.sendEmptyMessageDelayed(MSG_REQUEST_INIT, 1000);
			} else {
				mInitState = INIT_STATE_NO;
			}
		}
	}
	
	public int getInitState() {
		return mInitState;
	}
	
	/**
	 * 确保路径存在
	 */
	private void makesureDirs() {
		// mkdir creates only the last level, so the SD-card base folder must already exist.
		File dir = new File(mSDCardAPPBasePath + File.separator + "tts");
		if (dir != null && !dir.exists()) {
			dir.mkdir();
		}
	}
	
	/**
	 * 初始化播放器内部接口
	 * @param ttsPath
	 * @return 初始化成功或不做初始化就符合要求返回true，初始化条件不满足或者初始化出错返回false
	 */
	private synchronized boolean initPlayerInner(String ttsPath) {
		boolean ret = false;
		// Needs the context and SD-card base path that initPlayer sets; without them the state is
		// reset and false returned.
		if (mContext == null || mSDCardAPPBasePath == null || mSDCardAPPBasePath.length() == 0) {
			mInitState = INIT_STATE_NO;
			return ret;
		}
		String ttsVoiceDataPath = ttsPath;
		try {
			boolean isDefault = false;
			// A saved path whose file is gone counts as no path; e.g. a deleted "/sdcard/x.dat"
			// becomes null, then base + "/tts/bd_tts.dat" with isDefault true.
			if (ttsVoiceDataPath != null && ttsVoiceDataPath.length() > 0) {
				File ttsf = new File(ttsVoiceDataPath);
				if (!ttsf.exists()) {
					ttsVoiceDataPath = null;
				}
			}
			//使用默认的数据文件
			if (ttsVoiceDataPath == null || ttsVoiceDataPath.length() == 0) {
				ttsVoiceDataPath = mSDCardAPPBasePath + "/tts/" + K_TTS_DATA_FILE;
				isDefault = true;
			}
			// Even the default file must exist, since the copy may have failed or the file may
			// have been removed.
			if (ttsVoiceDataPath != null && ttsVoiceDataPath.length() > 0) {
				File ttsf = new File(ttsVoiceDataPath);
				if (!ttsf.exists()) {
					mInitState = INIT_STATE_NO;
					return ret;
				}
			}
			// TTS
			if (ttsplayer == null) {
				loge("BdTTSPlayer", "initPlayer() start");
				// 设置日志级别
				SpeechLogger.setLogLevel(5);
				ttsplayer = new SpeechSynthesizer(mContext, "holder", mSpeechSynthesizerListener);
				// 设置语速
				ttsplayer.setParam("spd", "6");
				// 设置优先级
				ttsplayer.setParam("tts_thread_priority", "10");
				ttsplayer.setParam("tts_vocoder_optimization", "2");
				// 设置音量
				ttsplayer.setParam("vol", "9");
				// 文件路径
				loge("BdTTSPlayer", "initPlayer() tts data path=" + ttsVoiceDataPath);
				ttsplayer.setParam("tts_data_file", ttsVoiceDataPath);
				// 合成数据资源文件验证结果
				boolean verifyRet = DataInfoUtils.verifyDataFile(ttsVoiceDataPath);
				loge("BdTTSPlayer", "initPlayer() verifyRet=" + verifyRet);
				if (!verifyRet) {
					loge("BdTTSPlayer", "initPlayer() failed to verify tts. path=" + ttsVoiceDataPath);
					ttsplayer = null;
					mInitState = INIT_STATE_NO;
					return ret;
				}
				// 授权文件
                String licensepath = mSDCardAPPBasePath + "/tts/" + K_TTS_LICENCE_FILE;
                ttsplayer.setParam("tts_license_file", licensepath);
				ttsplayer.initEngine();
				//初始化自定义模式
                boolean custom = getTTSVoiceDataCustom();
                String customResPath = getCustomVoiceDataPath();
                loge("BdTTSPlayer", "initPlayerInner custom = " + custom + " path = " + customResPath);
                if (custom && customResPath != null && customResPath.length() > 0) {
                    ttsplayer.loadCustomResource(customResPath);
					ttsplayer.setParam("custom_synth", "1");
                } else {
                    ttsplayer.setParam("custom_synth", "0");
                }
                ttsplayer.setParam("open_xml", "1");
				//记录当前tts使用的资源文件路径，反馈给调用者
				if (isDefault) {
					mCurrentTTSVoiceDataPath = null;
					saveTTSVoiceDataPath("");
				} else {
					mCurrentTTSVoiceDataPath = ttsVoiceDataPath;
					saveTTSVoiceDataPath(ttsVoiceDataPath);
				}
				loge("BdTTSPlayer", "initPlayer() end");
			}
			mInitState = INIT_STATE_OK;
			ret = true;
		} catch (Throwable e) {
			ttsplayer = null;
			mInitState = INIT_STATE_NO;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_INIT_FAILED);
			}
		}
		return ret;
	}
	
	
	/**
	 * Copies the data file first and the licence only after that succeeds; true only when both
	 * copies succeed.
	 */
	private boolean copyRes() {
		boolean ret = FileUtils.copyAssetsFile(
			JarUtils.getResources().getAssets(),
			K_TTS_DATA_FILE, 
			mSDCardAPPBasePath + File.separator + "tts", 
			K_TTS_DATA_FILE);
		loge("BdTTSPlayer", "initPlayer() copy, ret=" + ret + ", path=" + (mSDCardAPPBasePath + File.separator + "tts/" + K_TTS_DATA_FILE));
		if (ret) {
			ret = FileUtils.copyAssetsFile(
					JarUtils.getResources().getAssets(), 
					K_TTS_LICENCE_FILE, 
					mSDCardAPPBasePath + File.separator + "tts", 
					K_TTS_LICENCE_FILE);
		}
		return ret;
	}
	
	
	/**
	 * False means a switch is already pending or there is no handler. True only means the request
	 * was queued; the real result reaches listener.onTTSVoiceDataSwitched on the worker thread.
	 */
	public boolean switchTTSVoiceData(String newTTSPath, OnTTSVoiceDataSwitchListener listener) {
		boolean ret = false;
		synchronized (mSyncObj) {
			//如果正在切换中，则直接放弃此次切换
			if (mIsSwitching) {
				return ret;
			}
			// Claimed inside the lock so two callers cannot both pass the check;
			// switchTTSVoiceDataInner clears it on every outcome.
			mIsSwitching = true;
		}
		mRequestSwitchPath = newTTSPath;
		mOnTTSVoiceDataSwitchListener = listener;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(MSG_REQUEST_SWITCH_VOICE_DATA);
			msg.sendToTarget();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * A null or empty path restores the default file. Without an engine it runs a full
	 * initPlayerInner; with one it reconfigures in place. Each branch clears mIsSwitching before
	 * telling the listener.
	 */
	private boolean switchTTSVoiceDataInner(String newTTSPath) {
		boolean success = false;
		String ttsPath = newTTSPath;
		boolean isDefault = false;
		//如果传进来的地址是空，则恢复默认资源文件
		if (newTTSPath == null || newTTSPath.length() == 0) {
			ttsPath = mSDCardAPPBasePath + "/tts/" + K_TTS_DATA_FILE;
			isDefault = true;
		}
		// initPlayerInner still uses the default file if ttsPath does not exist, and reports
		// success in that case.
		if (ttsplayer == null) {
			success = initPlayerInner(ttsPath);
			synchronized (mSyncObj) {
				mIsSwitching = false;
			}
			if (mOnTTSVoiceDataSwitchListener != null) {
				mOnTTSVoiceDataSwitchListener.onTTSVoiceDataSwitched(success);
			}
		} else {
			try {
				// 文件路径
				ttsplayer.setParam("tts_data_file", ttsPath);
				// 合成数据资源文件验证结果
				boolean verifyRet = DataInfoUtils.verifyDataFile(ttsPath);
				loge("BdTTSPlayer", "switchTTSVoiceData() verifyRet=" + verifyRet);
				if (!verifyRet) {
					loge("BdTTSPlayer", "switchTTSVoiceData() failed to verify tts. path=" + ttsPath);
					// On failed verification the engine is released and dropped, so initPlayer or
					// another switch is needed before anything can be spoken.
					ttsplayer.releaseSynthesizer();
					ttsplayer = null;
					mInitState = INIT_STATE_NO;
					synchronized (mSyncObj) {
						mIsSwitching = false;
					}
					if (mOnTTSVoiceDataSwitchListener != null) {
						mOnTTSVoiceDataSwitchListener.onTTSVoiceDataSwitched(false);
					}
				} else {
					// Re-initialises the existing engine on the new data; custom resource and XML
					// settings are then reapplied as in initPlayerInner.
					ttsplayer.initEngine(true);
					//切换完成之后再用当前模式加载自定义资源
					boolean custom = getTTSVoiceDataCustom();
	                String customResPath = getCustomVoiceDataPath();
	                loge("BdTTSPlayer", "switchTTSVoiceData custom = " + custom + " customPath = " + customResPath);
	                if (custom && customResPath != null && customResPath.length() > 0) {
	                    ttsplayer.loadCustomResource(customResPath);
	                    ttsplayer.setParam("custom_synth", "1");
	                } else {
	                    ttsplayer.setParam("custom_synth", "0");
	                }
	                ttsplayer.setParam("open_xml", "1");
					//记录当前tts使用的资源文件路径，反馈给调用者
					if (isDefault) {
						mCurrentTTSVoiceDataPath = null;
						saveTTSVoiceDataPath("");
					} else {
						mCurrentTTSVoiceDataPath = ttsPath;
						saveTTSVoiceDataPath(ttsPath);
					}
					synchronized (mSyncObj) {
						mIsSwitching = false;
					}
					if (mOnTTSVoiceDataSwitchListener != null) {
						mOnTTSVoiceDataSwitchListener.onTTSVoiceDataSwitched(true);
					}
					success = true;
				}
			} catch (Throwable e) {
				// Any error leaves the player uninitialised and reports false to the listener.
				loge("BdTTSPlayer", "switchTTSVoiceData() exception=" + e.toString());
				ttsplayer = null;
				mInitState = INIT_STATE_NO;
				synchronized (mSyncObj) {
					mIsSwitching = false;
				}
				if (mOnTTSVoiceDataSwitchListener != null) {
					mOnTTSVoiceDataSwitchListener.onTTSVoiceDataSwitched(false);
				}
			}
		}
		return success;
	}
	
	/**
	 * 获取当前正在使用的tts文件地址
	 * @return String
	 */
	public String getCurrentTTSVoiceDataPath() {
		return mCurrentTTSVoiceDataPath;
	}

	/**
	 * TTS目前播放的是不是低优type
	 * @return boolean 是否为低优
	 */
	public boolean getIsLowPriority() {
		return mIsLowPriority;
	}

	/**
	 * 获取当前TTS的播放情况
	 * <p>
	 * 
	 * @return int TTS_STATE_IDLE = 1; TTS_STATE_BUSY = 2;
	 */
	public int getTTSState() {
		// playTTSText compares this against 2 to detect speech in progress.
		return mIsPlaying ? 2 : 1;
	}
	
	private void setTTSState(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	/**
	 * 是否是低优tts
	 * @param isLowPriority TTS的类型 是否是低优
	 */
	private void setIsLowPriority(boolean isLowPriority) {
		mIsLowPriority = isLowPriority;
	}

	/**
	 * 播放TTS
	 * @param speech 要播送的文本
	 * @param bPreempt 0：低优且不打断，1：打断当前语音播报，其他：不打断
	 * @return int 始终返回0
	 */
	public int playTTSText(String speech, int bPreempt) {
		if (LogUtil.LOGGABLE) {
			LogUtil.e("TTS", "BdTTSPlayer " + "playTTSText ttsplayer=" + ttsplayer + ", mPhoneIn=" + mPhoneIn
					+ ", mIsPlaying=" + mIsPlaying + ", getTTSState()=" + getTTSState() + " speech=" + speech + ", bPreempt=" + bPreempt);
		}
		//0为低优
		if (bPreempt == 0) {
			setIsLowPriority(true);
		} else {
			setIsLowPriority(false);
		}
		int result = 0;
		// With no engine, or after setPhoneIn(true), returns 0 without speaking or notifying.
		if (ttsplayer == null || mPhoneIn) {
			return result;
		}
		try {
			// A live call check; during a call the text is only logged and dropped.
			if (!PackageUtil.isCalling(mContext)) {
				// Trace: busy with bPreempt 1 cancels and then speaks; busy with 0 or 2 drops the
				// new text and fires onPlayCancelled; idle speaks whatever bPreempt is.
				if (getTTSState() == 2) {
					LogUtil.e("TTS", "BdTTSPlayer " + "playTTSText() is playing" + " bPreempt=" + bPreempt);
					if (bPreempt == 1) { // cancel
						// Cancelling frees the engine for the new text; onCancel, when the engine
						// calls it, clears the busy flag and notifies onPlayCancelled.
						ttsplayer.cancel();
					} else {
						if (mOnTTSStateChangedListener != null) {
							mOnTTSStateChangedListener.onPlayCancelled();
						}
						return result;
					}
				}
				BNTTSPlayer.getInstance().writeLogToFile("--BDTTS-- playTTSText-" + speech);
				LogUtil.e("TTS", "BdTTSPlayer " + "playingTTSText() test = " + speech);
				this.dospeak(speech);
			} else {
				LogUtil.e("TTS", "BdTTSPlayer " + "playTTSText() is calling");
			}
		} catch (Exception e) {
			// Exceptions are only logged; the return value is still 0.
			LogUtil.e("TTS", "BdTTSPlayer " + "playTTSText :" + e.toString());
		}
		return result;
	}

	/**
	 * 停止TTS播放
	 */
	public void stopTTS() {
		if (ttsplayer != null) {
			// Cleared at once rather than waiting for onCancel, so getTTSState reports idle
			// immediately.
			setTTSState(false);
			ttsplayer.cancel();
		}
	}

	/**
	 * 暂停TTS
	 */
	public void pauseTTS() {
		if (ttsplayer != null) {
			ttsplayer.pause();
		}
	}

	/**
	 * 恢复播送TTS
	 */
	public void resumeTTS() {
		if (ttsplayer != null) {
			ttsplayer.resume();
		}
	}

	/**
	 * 取消已经开始的播放
	 */
	public void cancelTTS() {
		if (ttsplayer != null) {
			ttsplayer.cancel();
		}
	}

	/**
	 * 清理TTS服务
	 * @return void
	 */
	public void releaseTTSPlayer() {
		// Resets only when an engine exists; mContext and saved paths remain, so initPlayer can
		// rebuild it.
		if (ttsplayer != null) {
			ttsplayer.releaseSynthesizer();
			ttsplayer = null;
			mInitState = INIT_STATE_NO;
		}
	}

	/**
	 * 打电话和挂电话的状态回调
	 * @param bCalling 当前是否是打电话状态 true 当前正在通话 false 当前空闲
	 * @return void
	 */
	public void setPhoneIn(boolean bCalling) {
		mPhoneIn = bCalling;
	}

	/**
	 * 设置tts播放的状态
	 * @param listener
	 */
	public void setOnTTSStateChangedListener(OnTTSStateChangedListener listener) {
		mOnTTSStateChangedListener = listener;
	}
	
	
	/**
	 * Public and skips the phone, priority and busy checks. mIsPlaying is set before speak is
	 * called, so playTTSText sees the player as busy; speak's return value is only logged.
	 */
	public void dospeak(String speech) {
		if (LogUtil.LOGGABLE) {
			LogUtil.e("TTS", "BdTTSPlayer " + "playingTTSText() ttsplayer=" + ttsplayer
					+ ", mIsPlaying=" + mIsPlaying + ", speech=" + speech);
		}
		if (ttsplayer != null) {
			setTTSState(true);
			tmpSpeech = speech;
			BNTTSPlayer.getInstance().writeLogToFile("bdtts.dospeak.return=" + ttsplayer.speak(speech));
		}
	}
	
	/**
	 * A null or empty stored value means default data and is returned as null.
	 */
	private String getLastTTSVoiceDataPath() {
		String path = BNSettingManager.getTTSDataPath();
		if (path == null || path.length() == 0) {
			path = null;
		}
		return path;
	}
	
	public void saveTTSVoiceDataPath(String path) {
		BNSettingManager.SetTTSDataPath(path);
	}
	
	
	/**
	 * Only start, finish, error and cancel act: they keep mIsPlaying in step with the engine and
	 * forward to mOnTTSStateChangedListener. onError clears the flag but notifies no listener.
	 */
	private SpeechSynthesizerListener mSpeechSynthesizerListener = new SpeechSynthesizerListener() {
		
		@Override
		public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {
			
		}
		
		@Override
		public void onStartWorking(SpeechSynthesizer synthesizer) {
			
		}
		
		@Override
		public void onSpeechStart(SpeechSynthesizer synthesizer) {
			setTTSState(true);
			if (LogUtil.LOGGABLE) {
				LogUtil.e("TTS", "BdTTSPlayer.onSpeechStart()");
			}
			if (mOnTTSStateChangedListener != null) {
				mOnTTSStateChangedListener.onPlayStart();
			}
			BNTTSPlayer.getInstance().writeLogToFile("--BDTTS-- onSpeechStart-" + tmpSpeech);
		}
		
		@Override
		public void onSpeechResume(SpeechSynthesizer synthesizer) {
			
		}
		
		@Override
		public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
			
		}
		
		@Override
		public void onSpeechPause(SpeechSynthesizer synthesizer) {
			
		}
		
		@Override
		public void onSpeechFinish(SpeechSynthesizer synthesizer) {
			if (LogUtil.LOGGABLE) {
				LogUtil.e("TTS", "BdTTSPlayer.onSpeechFinish()");
			}
			setTTSState(false);
			if (mOnTTSStateChangedListener != null) {
				mOnTTSStateChangedListener.onPlayEnd();
			}
		}
		
		@Override
		public void onError(SpeechSynthesizer synthesizer, int error) {
			if (LogUtil.LOGGABLE) {
				LogUtil.e("TTS", "BdTTSPlayer.onError() arg1=" + error);
			}
			setTTSState(false);
			BNTTSPlayer.getInstance().writeLogToFile("bdtts.onError() arg1=" + error);
		}
		
		@Override
		public void onCancel(SpeechSynthesizer synthesizer) {
			if (LogUtil.LOGGABLE) {
				LogUtil.e("TTS", "BdTTSPlayer.onCancel()");
			}
			setTTSState(false);
			if (mOnTTSStateChangedListener != null) {
				mOnTTSStateChangedListener.onPlayCancelled();
			}
			
		}
		
		@Override
		public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
			
		}

		@Override
		public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] dataBuffer, boolean isLastData) {
			
		}

		public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1, int arg2) {
			
		}
	};
	
	private static void loge(String tag, String info) {
		LogUtil.e(tag, info);
	}
	
	/**
	 * 写入tts数据文件路径到设置中
	 */
	public boolean setTTSVoiceDataPath(String newTTSPath) {
		// Needs mContext from initPlayer; any Throwable, such as a null context, makes it return
		// false. A null or empty path is saved as "", meaning default. The engine is not reloaded,
		// so the path takes effect at the next init.
		boolean ret = false;
		String ttsPath = newTTSPath;
		try {
			boolean isDefault = false;
			mPreferences = mContext.getSharedPreferences("map_asr_pre", 0);
			mEditor = mPreferences.edit();
			if (newTTSPath == null || newTTSPath.length() == 0) {
				isDefault = true;
			}
			if (isDefault) {
				saveTTSVoiceDataPath("");
			} else {
				saveTTSVoiceDataPath(ttsPath);
			}
			ret = true;
		} catch (Throwable e) {
		}
		return ret;
	}
	
	//---------------------------- 自定义语音包功能 --------------------------------//
	
	/***
	 * 是否启用自定义模式
	 * 
	 * @param custom true:启用自定义模式 false:不启用自定义模式
	 * @return boolean 返回当前模式是否设置成功
	 * <p>
	 */
	public boolean setCustomParams(boolean custom) {
		// Saves the flag only when an engine exists; it is applied at the next init or switch, not
		// to current speech.
		boolean ret = false;
		if (ttsplayer != null) {
            //写入文件
            saveTTSVoiceDataCustom(custom);
            ret = true;
        }
        return ret;
	}
	
	/***
	 * 保存自定义资源路径
	 * 
	 * @param path 要加载的自定义语音包的路径，即/xx/xx/xx.xml
	 * @return boolean 返回资源路径是否保存成功
	 * <p>
	 */
	public boolean loadCustomResource(String path) {
		// Only saves the path, and only when an engine exists; the engine loads it at the next
		// init or switch when custom mode is on. A null path is not saved but still returns true.
		boolean ret = false;
        if (ttsplayer != null) {
            //写入文件
        	saveCustomVoiceDataPath(path);
            ret = true;
        }
        return ret;
	}
	
	private void saveTTSVoiceDataCustom(boolean custom) {
		if (mContext != null) {
            // File and key share one name; commit writes synchronously before returning.
            SharedPreferences mSettings = mContext.getSharedPreferences("_navi_sdk_tts_custom_", Context.MODE_PRIVATE);
            if (mSettings != null) {
                SharedPreferences.Editor mEditor = mSettings.edit();
                if (mEditor != null) {
                    mEditor.putBoolean("_navi_sdk_tts_custom_", custom);
                    mEditor.commit();
                }
            }
        }
	}
	
	private boolean getTTSVoiceDataCustom() {
		boolean custom = false;
		if (mContext != null) {
            SharedPreferences mSettings = mContext.getSharedPreferences("_navi_sdk_tts_custom_", Context.MODE_PRIVATE);
            if (mSettings != null) {
                custom = mSettings.getBoolean("_navi_sdk_tts_custom_", false);
            }
        }
		return custom;
	}
	
	private void saveCustomVoiceDataPath(String path) {
		if (mContext != null && path != null) {
            SharedPreferences mSettings = mContext.getSharedPreferences("_navi_sdk_tts_custom_path_", Context.MODE_PRIVATE);
            if (mSettings != null) {
                SharedPreferences.Editor mEditor = mSettings.edit();
                if (mEditor != null) {
                    mEditor.putString("_navi_sdk_tts_custom_path_", path);
                    mEditor.commit();
                }
            }
        }
	}
	
	/**
	 * A missing or empty value is returned as null, so callers need only one check.
	 */
	private String getCustomVoiceDataPath() {
		String path = null;
		if (mContext == null) {
            return path;
        }
        SharedPreferences mSettings = mContext.getSharedPreferences("_navi_sdk_tts_custom_path_", Context.MODE_PRIVATE);
        if (mSettings == null) {
            return path;
        }
        path = mSettings.getString("_navi_sdk_tts_custom_path_", "");
        if (path == null || path.length() == 0) {
        	path = null;
        }
        return path;
	}
	//---------------------------------------------------
	
}
