/*
 * Coordinates dash-cam recording: a lazily created singleton owns a VideoRecorder and a
 * SubtitleFile in the card's cardrv folder, and two one-second timers drive it. RecordTimerTask
 * updates the shared currentInfo, appends it to the subtitle session while recording, and posts
 * tick, storage-full, recycle, length-finish or card-full messages to a main-looper Handler that
 * forwards them to the RecordListener. SpaceCalcTask refreshes the free-space and folder-full
 * fields that the tick reads. startPreview must run before startRecording, because it creates the
 * recorder, subtitle file and handler. stopRecording discards takes under three seconds and
 * otherwise saves their subtitles.
 */
package com.baidu.navi.logic.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.baidu.navi.logic.news.report.RecordInfo;
import com.baidu.navi.logic.news.report.TimedRecord;
import com.baidu.navi.util.camera.RecordInfoComparator;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.navisdk.util.listener.PhoneStatusReceiver;
import com.baidu.navisdk.util.listener.SDCardListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 行车记录仪录像管理类
 */
public class DashCamManager {
	
	/** 消息编号，每秒更新录制的时间、文字等信息 */
	private static final int MSG_TYPE_RECORD_TIME_TICK = 0x01;
	/** 消息编号，存储空间满，提醒用户删除录像文件回收空间 */
	private static final int MSG_TYPE_STORAGE_FULL = 0x02;
	/** 消息编号，存储空间满，需要删除第一个录像，回收空间 */
	private static final int MSG_TYPE_STORAGE_FULL_DO_RECYCLE_RECORD = 0x03;
	/** 消息编号，单次录像时长到达，自动停止录像 */
	private static final int MSG_TYPE_RECORD_LENGTH_FINISH = 0x04;
	/** 消息编号，sdcard空间不足，停止录像 */
	private static final int MSG_TYPE_SDCARD_FULL = 0x05;
	
	/**
	 * volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile DashCamManager instance = null;
	private SubtitleFile subtitleFile;
	private VideoRecorder recorder;
	private RecordListener listener;
	
	private Context context;
	private String saveDir = SysOSAPI.getInstance().GetSDCardPath() + "/cardrv/";
	private boolean recording = false;
	private long recordStartTime = 0;
	private long lastRecordTime = 0;
	private Timer recordTimer;
	private Timer calcTimer;
	private Handler handler;
	/**
	 * Shared by the timer thread, the location callback and the handler: endTime holds the current
	 * clock, startTime the elapsed milliseconds of the running take, type the speed; stopRecording
	 * resets all of them.
	 */
	private RecordInfo currentInfo = new RecordInfo();
	
	private ArrayList<TimedRecord> recordList = new ArrayList<TimedRecord>();
	private SDCardListener sdcardListener;
	
	/**
	 * Set only by loadConfig; maxRecordSeconds is the configured minutes times 60.
	 */
	private static int maxRecordSeconds;
	private static long maxStorageBytes;
	private static boolean recycleEnabled = true;
	/**
	 * Written by the SpaceCalcTask worker threads and read by the next RecordTimerTask tick.
	 */
	private long sdcardFreeSize;
	private boolean folderFull = false;
	
	private ILocationChangeListener locationListener = new ILocationChangeListener() {
		
		@Override
		public void onLocationChange(LocData locData) {
			if (recording && subtitleFile != null) {
				// The speed is multiplied by 3.6 and truncated, e.g. 10 gives 36; it is only
				// stored while recording and after startPreview has created the subtitle file.
				currentInfo.type = (int) (locData.speed * 3.6);
			}
		}
	};
	
	/**
	 * Timers start here, before any handler exists, so ticks before startPreview update
	 * currentInfo but post no messages.
	 */
	private DashCamManager() {
		File fout = new File(saveDir);
		if (!fout.exists()) {
			fout.mkdirs();
		}
		startTimers();
		loadConfig();
		
		BNGeoLocateManager.getInstance().addLocationListener(locationListener);
	}
	
	public static DashCamManager getInstance() {
		if (instance == null) {
			synchronized (DashCamManager.class) {
				if (instance == null) {
					instance = new DashCamManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Must run before startRecording and scanRecordFiles, which do nothing useful while recorder
	 * or subtitleFile is null; returns the recorder's preview result.
	 */
	public boolean startPreview(SurfaceView surfaceView, Activity activity) {
		context = activity.getApplicationContext();
		recorder = new VideoRecorder(saveDir, context, storageFullCallback);
		subtitleFile = new SubtitleFile(saveDir);
		
		registerSdcardReceiver(activity);
		initHandler(context);
		PhoneStatusReceiver.registerMessageHandler(handler);
		return recorder.setPreview(surfaceView);
	}
	
	public void setRecordListener(RecordListener recordListener) {
		this.listener = recordListener;
	}
	
	/**
	 * 注册sdcard广播
	 * 
	 */
	public void registerSdcardReceiver(Activity activity) {
		// Keeps the receiver registered once even when startPreview is called again.
		if (sdcardListener != null) {
			return;
		}
		sdcardListener = new SDCardListener();
		IntentFilter sdcardfilter = new IntentFilter();
		sdcardfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
		sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// The media broadcasts carry a file: data URI, and a filter without this scheme would not
		// match them.
		sdcardfilter.addDataScheme("file");
		activity.getApplicationContext().registerReceiver(sdcardListener, sdcardfilter);
	};
	
	private void initHandler(Context context) {
		if (context != null) {
			// Bound to the main looper, so listener callbacks run on the UI thread although
			// messages come from timer threads.
			handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {

					switch (msg.what) {
					case MSG_TYPE_RECORD_TIME_TICK:
						if (listener != null) {
							listener.onRecordInfoUpdated(currentInfo);
						}
						break;
					case MSG_TYPE_STORAGE_FULL:
						if (listener != null) {
							LogUtil.e("VideoRecorder", "*****:storageFull -handler");
							listener.onStorageFull();
						}
						break;
					case MSG_TYPE_STORAGE_FULL_DO_RECYCLE_RECORD:
						if (listener != null) {
							LogUtil.e("VideoRecorder", "*****:storageFullDoRecycleRecord -handler");
							listener.onStorageFullRecycle();
						}
						break;
					case MSG_TYPE_RECORD_LENGTH_FINISH:
						if (listener != null) {
							LogUtil.e("VideoRecorder", "*****:recordLengthFinish -handler");
							listener.onRecordLengthFinish();
						}
						break;
					case MSG_TYPE_SDCARD_FULL:
						if (listener != null) {
							LogUtil.e("VideoRecorder", "*****:handleSDcardFull -handler");
							listener.onSDCardFull();
						}
						break;
					// For code 5556, arg1 values 1 and 3 call onRecordStopped; any other value
					// returns without further handling.
					case 5556: {
						LogUtil.e("Handler", "MSG_TYPE_PHONE_CHANGE");
						final int phonestate = msg.arg1;
						switch (phonestate) {
						case 1:
						case 3:
							if (listener != null) {
								LogUtil.e("VideoRecorder", "*****:handleTelephone -handler");
								listener.onRecordStopped();
							}
							break;
						default:
							return;
						}
					}
						break;
					// For code 5565, arg1 values 2, 3 and 4 call onSDCardChanged; others are only
					// logged.
					case 5565: // SDcard相关内容msg
						LogUtil.e("Handler", " sdcard msg=" + msg.arg1);
						switch (msg.arg1) { // Sdcard相关内容msg
						case 2:
						case 3:
						case 4:
							if (listener != null) {
								listener.onSDCardChanged();
							}
							break;
						default:
							break;
						}
						break;
					}
				}
			};
		}
	}
	
	public void startRecording() {
		// Clears a flag left from the previous take; the next SpaceCalcTask run recomputes it
		// within about a second.
		folderFull = false;
		if (!recording) {
			long time = System.currentTimeMillis();
			Date date = new Date(time);
			if (recorder != null) {
				// recording flips only when a recorder exists, so calling this before startPreview
				// starts no take.
				recording = true;
				recordStartTime = time;
				currentInfo.endTime = time;
				recorder.startRecord(date);
				LogUtil.e("test", "==========mStartRecordTime:" + recordStartTime);
			}
			if (subtitleFile != null) {
				subtitleFile.startSession(date);
			}
		}
	}
	
	/**
	 * synchronized because the tick also calls it from a worker thread when the card runs low.
	 */
	public synchronized void stopRecording() {
		if (recording) {
			currentInfo.endTime = 0;
			currentInfo.startTime = 0;
			currentInfo.type = 0;
			currentInfo.data = "";
			recording = false;
			// Whole seconds, truncated: 2,900 ms gives 2, so that take is stopped and its output
			// deleted without saving subtitles.
			int length = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
			if (length < 3) {
				if (recorder != null) {
					recorder.stopRecord();
					recorder.deleteOutput();
					if (listener != null) {
						listener.onRecordFilesChanged();
					}
				}
			} else {
				if (recorder != null) {
					recorder.stopRecord();
				}
				if (subtitleFile != null) {
					subtitleFile.saveSubtitles(length);
				}
				
			}
			if (context != null && length < (3 * 60)) {
			}
		}
	}
	
	/**
	 * Only a failed start is forwarded to the RecordListener.
	 */
	private VideoRecorder.RecorderListener storageFullCallback = new VideoRecorder.RecorderListener() {
	
		@Override
		public void onStartFailed() {
			if (listener != null) {
				listener.onStartRecordFailed();
			}
		}
	};
	
	/**
	 * 获取录像列表
	 * 
	 * @return 录像列表
	 */
	public ArrayList<TimedRecord> getRecordList() {
		// Returns a separate list, so callers cannot change recordList by editing it.
		ArrayList<TimedRecord> list = new ArrayList<TimedRecord>();
		list.clear();
		list.addAll(recordList);
		return list;
	}
	
	public boolean isFolderFull() {
		long size = StorageUtil.getFolderSize(saveDir);
		// With the default setting of 200, the limit is 200 × 1,048,576 = 209,715,200 bytes.
		return size >= maxStorageBytes;
	}
	
	/**
	 * 是否开启空间自动回收功能
	 * 
	 * @return 是否开启空间自动回收功能
	 */
	public boolean isRecycleEnabled() {
		return recycleEnabled;
	}
	
	/**
	 * 删除最古老的一个录像文件，一般在存储空间满时调用，回收空间
	 */
	public void deleteOldestRecord() {
		// Rescans first so index 0 reflects the folder's current contents; the lock is the same
		// one stopRecording holds.
		scanRecordFiles(null);
		synchronized (this) {
			if (recordList != null && recordList.size() > 0) {
				TimedRecord info = recordList.get(0);
				try {
					File videoFile = new File(info.title);
					if (videoFile.exists()) {
						videoFile.delete();
					}
					File subtitlesFile = new File(info.content);
					if (subtitlesFile.exists()) {
						subtitlesFile.delete();
					}
				} catch (Exception e) {
					// ignore
				}
				// The entry is removed even if deleting either file threw.
				recordList.remove(0);
			}
		}
	}
	
	/**
	 * 加载配置
	 */
	public void loadConfig() { // 从xml配置文件读取
		// Does nothing while context is null, i.e. until startPreview has run; defaults give 1 ×
		// 60 = 60 seconds and 200 MB.
		if (context != null && saveDir != null) {
			// 获得录像时长配置，单位秒
			maxRecordSeconds = PreferenceHelper.getInstance(context).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1) * 60;
			// 获得录像可占用的最大存储空间
			maxStorageBytes = 1048576L * PreferenceHelper.getInstance(context).getInt("CAR_DRV_RECORD_MAX_STORAGE", 200);
			// 获得循环录制设置
			recycleEnabled = PreferenceHelper.getInstance(context).getBoolean("CAR_DRV_RECYCLE_RECORD", true);
		}
	}
	
	/**
	 * 扫描录像文件夹下的文件
	 * 
	 * @param list 没有特别意义，如果不为null，先清空该list
	 */
	public void scanRecordFiles(ArrayList<TimedRecord> list) {
		if (saveDir != null && recorder != null && subtitleFile != null) {
			LogUtil.e("BNCarDrvManager", "========before get files");
			File fout = new File(saveDir);
			if (fout.exists() || fout.isDirectory()) {
				if (list == null) {
					list = new ArrayList<TimedRecord>();
				}
				list.clear();
				String[] fileArray = fout.list();
				String videoFileSuffix = recorder.getFileSuffix();
				String subtitlesFileSuffix = subtitleFile.getSubtitleSuffix();
				for (int index = 0; index < fileArray.length; index++) {
					try {
						String file = fileArray[index];
						if (file.contains(videoFileSuffix)) {
							TimedRecord recordInfo = new TimedRecord();
							recordInfo.title = saveDir + file;
							// The text before the video suffix must parse as yyyy-MM-dd-HH-mm-ss;
							// if it does not, the exception skips this file.
							String time = file.substring(0, file.indexOf(videoFileSuffix));
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
							recordInfo.createDate = dateFormat.parse(time);
							
							// Pairs the video with the first name holding the same timestamp and
							// the subtitle suffix; priority then carries the duration in seconds
							// read from its first line.
							for (int otherIndex = 0; otherIndex < fileArray.length; otherIndex++) {
								String otherFile = fileArray[otherIndex];
								if (otherFile.contains(time) && otherFile.contains(subtitlesFileSuffix)) {
									recordInfo.content = saveDir + otherFile;
									recordInfo.priority = subtitleFile.readDuration(recordInfo.content);
									break;
								}
							}
							list.add(recordInfo);
						}
					} catch (Exception e) {
						// ignore
					}
				}
				// An empty scan clears recordList as well.
				if (list != null) {
					Collections.sort(list, new RecordInfoComparator());
					recordList.clear();
					recordList.addAll(list);
				}
				LogUtil.e("BNCarDrvManager", "========after get files");
			}
		}
	}
	
	
	
	/**
	 * Both tasks run at once and then every 1000 ms.
	 */
	private void startTimers() {
		recordTimer = new Timer(this.getClass().getSimpleName() + "_RecordTimerTask");
		recordTimer.schedule(new RecordTimerTask(), 0, 1000);
		
		calcTimer = new Timer(this.getClass().getSimpleName() + "_CalculateTimerTask");
		calcTimer.schedule(new SpaceCalcTask(), 0, 1000);
		
	}
	
	public class RecordTimerTask extends TimerTask {
		
		@Override
		public void run() {
			if (currentInfo != null) {
				currentInfo.endTime = System.currentTimeMillis();
				// startTime here is elapsed milliseconds of the current take, 0 when idle.
				currentInfo.startTime = recording ? (currentInfo.endTime - recordStartTime) : 0;
				// E.g. 60,500 ms gives 60, which reaches the default 60-second limit.
				long recordTime = currentInfo.startTime / 1000;
				if (handler != null) {
					Message tickMsg = Message.obtain(handler, MSG_TYPE_RECORD_TIME_TICK, 0, 0, null);
					tickMsg.sendToTarget();
					
					// At most one alert per tick, checked in order: free card space under 5 MB,
					// folder over its limit, then take length.
					if (recording) {
						subtitleFile.addInfo(currentInfo);
						
						// sdcard剩余空间小于5MB
						if (sdcardFreeSize < 5242880L) {
							LogUtil.e("VideoRecorder", "*****:sdcard full mSdcardFreeSize= " + sdcardFreeSize + ";mIsFolderFull=" + folderFull
									+ ";5MB=5242880");
							
							// stopRecording runs on a new thread, not on the timer thread.
							new Thread(this.getClass().getSimpleName() + "_RecordTimerTask") {
								public void run() {
									stopRecording();
								};
							}.start();
							
							tickMsg = Message.obtain(handler, MSG_TYPE_SDCARD_FULL, 0, 0, null);
							tickMsg.sendToTarget();
						} else if (folderFull) {
							
							// The manager only reports; the listener decides whether to delete,
							// e.g. via deleteOldestRecord.
							if (recycleEnabled) {
								LogUtil.e("VideoRecorder", "*****:folder full recycle set mSdcardFreeSize= " + sdcardFreeSize + ";mIsFolderFull=" + folderFull);
								tickMsg = Message.obtain(handler, MSG_TYPE_STORAGE_FULL_DO_RECYCLE_RECORD, 0, 0, null);
							} else {
								LogUtil.e("VideoRecorder", "*****:folder full recycle set mSdcardFreeSize= " + sdcardFreeSize + ";mIsFolderFull=" + folderFull);
								tickMsg = Message.obtain(handler, MSG_TYPE_STORAGE_FULL, 0, 0, null);
							}
							tickMsg.sendToTarget();
							
						} else if (recordTime >= maxRecordSeconds) {
							LogUtil.e("VideoRecorder", "*****:record one finish");
							tickMsg = Message.obtain(handler, MSG_TYPE_RECORD_LENGTH_FINISH, 0, 0, null);
							tickMsg.sendToTarget();
						}
						
					}
					
				}
			}
		}
	}
	
	public class SpaceCalcTask extends TimerTask {
		
		@Override
		public void run() {
			// Each tick starts a new thread; its results land in the fields read by the following
			// tick.
			new Thread(this.getClass().getSimpleName() + "_CalculateTimerTask") {
				public void run() {
					// 计算sdcard剩余空间
					sdcardFreeSize = StorageUtil.getSdcardFreeSize();
					// 计算录像文件夹已用空间，并与最大可用空间比较
					folderFull = isFolderFull();
				}
				
			}.start();
		}
	}
}
