/*
 * Runs trajectory sync and simple track edits on top of the native JNITrajectoryControl, through
 * one lazily created instance. startSync checks network and login, then starts the native sync.
 * Its results come back as MSG_APP_TRAJECTORY_SYNC_RESULT through SyncMsgHandler, which exists
 * only between registerListener and unregisterListener. handleSyncMessage turns them into messages
 * 4097, 4099, 4100 and 4098 on the caller's handler, while the syncing and cancelRequested flags
 * keep one sync at a time. Track start and end names are filled by reverse geocoding, and delete
 * and rename run in AsyncTasks that report to their own handler.
 */
package com.baidu.navi.route;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.R;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.fragment.TrackDetailFragment;
import com.baidu.navi.util.LoginManager;
import com.baidu.navi.util.ShareDialog;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.nativeif.JNITrajectoryControl;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.model.params.MsgDefine;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 轨迹同步控制器，逻辑处理
 */
public class TrackSyncController {

	/**
	 * Each name search gets its own handler as key, so the reply tells which track and which end
	 * it belongs to; entries are removed when the reply arrives.
	 */
	protected HashMap<Handler, String> startNames = new HashMap<Handler, String>();
	protected HashMap<Handler, String> endNames = new HashMap<Handler, String>();

	private int syncIndex = 0;
	private int totalCount = 0;
	/**
	 * 同步进行中，不允许开启新的同步
	 */
	private boolean syncing = false;
	/**
	 * 当前同步过程已经被用户手动取消
	 */
	private boolean cancelRequested = false;
	/**
	 * 同步过程回调
	 */
	private Handler callbackHandler;
	/**
	 * 分享功能
	 */
	private ShareDialog shareHelper = null;

	private SyncMsgHandler msgHandler;

	private TrackSyncController() {
	}

	public static TrackSyncController getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 查找轨迹起点名字
	 * 
	 * @param geoPoint 起点
	 * @param trackId  轨迹唯一ID
	 * */
	public void searchStartName(GeoPoint geoPoint, String trackId) {
		SearchNameHandler searchHandler = new SearchNameHandler(Looper.getMainLooper());
		startNames.put(searchHandler, trackId);
		searchPoiByPoint(geoPoint, searchHandler);
	}

	/**
	 * 查找轨迹终点名字
	 * 
	 * @param geoPoint 终点
	 * @param trackId  轨迹唯一ID
	 * */
	public void searchEndName(GeoPoint geoPoint, String trackId) {
		SearchNameHandler searchHandler = new SearchNameHandler(Looper.getMainLooper());
		endNames.put(searchHandler, trackId);
		searchPoiByPoint(geoPoint, searchHandler);
		loadTrajectory(trackId);
	}

	private void loadTrajectory(String trackId) {
		NaviTrajectory outTrajectory = new NaviTrajectory();
		JNITrajectoryControl.sInstance.getTrajectoryById(trackId, outTrajectory);
	}

	private void searchPoiByPoint(GeoPoint geoPoint, SearchNameHandler handler) {
		// Evaluates to 120000 and is passed as the search's limit argument.
		int expect = 2 * 60 * 1000;
		BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPoint, expect, handler);
	}

	/**
	 * 处理同步消息
	 * 
	 * @param msg
	 */
	public void handleSyncMessage(Message msg) {
		int ok = 0;
		switch (msg.arg1) {
		// The count arrives first: the counter restarts, and progress is sent only when there is
		// something to sync.
		case 2:// 同步总数
			LogUtil.e("TrackController", "NE_Trajectory_Sync_Count msg.arg2 = " + msg.arg2);
			totalCount = msg.arg2;
			syncIndex = 0;
			if (totalCount != 0) {
				sendProgress(4099, syncIndex, totalCount);
			}

			break;
		case 0:// 同步一条数据
			syncIndex++;
			sendProgress(4099, syncIndex, totalCount);
			break;
		case 1:// 同步出错
			int error = 0;
			// arg2 0 or 1 maps to error 6 (network text), 2 to 5 map to error 7 (unknown error
			// with index), and anything else stays 0, which has no text.
			switch (msg.arg2) {
			case 0:
			case 1:
				error = 6;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				error = 7;
				break;
			default:
				break;
			}
			// The index is 1-based for the failing item: with 3 items done, the failure is
			// reported as item 4.
			sendProgress(4100, error, syncIndex + 1);
			break;
		case 3:// 同步结束
			// Outcomes are checked in order: arg2 12 reports a login failure, then no tracks (8),
			// then nothing synced (4); only with at least one synced item is the time saved, e.g.
			// total 5 with 5 items done gives finishSync(0, 5).
			if (12 == msg.arg2) {
				finishSync(3, ok);
			} else if (totalCount == 0) {
				finishSync(8, ok);
			} else if (syncIndex == 0) {
				finishSync(4, ok);
			} else {
				saveSyncTime();
				finishSync(0, syncIndex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取消同步
	 */
	public void cancelSync() {
		// The native cancel runs later on the main thread, so until then syncing stays true and
		// both a second cancelSync and startSync return early.
		if (!syncing || cancelRequested) {
			return;
		}
		cancelRequested = true;
		// cancelRequested already makes SyncMsgHandler drop further sync messages. State 5 is
		// reported only when the native cancel returns 0. Otherwise no sync runs any more and its
		// end may already have been dropped, so the messages pass again and the run is over.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (JNITrajectoryControl.sInstance.cancelSync() == 0) {
					finishSync(5, 0);
				} else {
					cancelRequested = false;
					syncing = false;
				}
			}
		});
	}

	/**
	 * Runs before the prerequisite checks so their failures reach the new handler, and clears a
	 * cancel left over from the previous run.
	 */
	private void resetState(Handler handler) {
		cancelRequested = false;
		syncIndex = 0;
		totalCount = 0;
		callbackHandler = handler;
	}

	public void startSync(Handler handler) {
		if (syncing) {
			return;
		}
		resetState(handler);

		if (!checkSyncPrerequisites()) {
			return;
		}

		// With an empty token or uid nothing is reported and syncing stays false.
		String bduss = LoginManager.getInstance().getBduss();
		String userId = LoginManager.getInstance().getUid();
		if (!TextUtils.isEmpty(bduss) && !TextUtils.isEmpty(userId)) {
			// 4097 announces the start; a native return of -1 ends the run at once with state 4.
			sendProgress(4097, 0, 0);
			syncing = true;
			if (!cancelRequested) {
				if (-1 == JNITrajectoryControl.sInstance.startSync(bduss, userId)) {
					finishSync(4, 0);
				}
			}
		}
	}

	private boolean checkSyncPrerequisites() {
		// 检查联网状况
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			finishSync(2, 0);
			return false;
		}

		// 检查登录信息
		if (!LoginManager.getInstance().isLogin()) {
			finishSync(3, 0);
			return false;
		}

		return true;
	}

	public void registerListener() {
		// A new handler is made on each call; unregisterListener removes the one made last.
		msgHandler = new SyncMsgHandler();
		VMsgDispatcher.registerMsgHandler(msgHandler);
	}

	public void unregisterListener() {
		VMsgDispatcher.unregisterMsgHandler(msgHandler);
		msgHandler = null;
	}

	/**
	 * 保存同步时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveSyncTime() {
		Date d = new Date();
		// Stored only after a run that synced at least one item, as a formatted local timestamp
		// under TRACK_SYN_TIME.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String dateNowStr = sdf.format(d);
		PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putString("TRACK_SYN_TIME", dateNowStr);
	}

	/**
	 * 同步完成，发出同步状态和结果
	 * 
	 * @param state
	 * @param count
	 */
	private void finishSync(int state, int count) {
		// Every end of a run passes here: 4098 carries the state and count, and syncing is cleared
		// even without a handler, while cancelRequested stays set until the next startSync.
		if (callbackHandler != null) {
			Message progress = callbackHandler.obtainMessage(4098, state, count);
			progress.sendToTarget();
		}
		syncing = false;
	}

	private void sendProgress(int what, int arg1, int arg2) {
		if (callbackHandler != null) {
			Message progress = callbackHandler.obtainMessage(what, arg1, arg2);
			progress.sendToTarget();
		}
	}

	/**
	 * 单独删除轨迹
	 * 
	 * @param trackId
	 */
	public int deleteTrack(String trackId) {
		// Runs synchronously on the caller's thread and returns the native result unchanged.
		int err = JNITrajectoryControl.sInstance.delete(trackId);
		return err;
	}

	/**
	 * 删除轨迹
	 * 
	 * @param trackIds
	 * @param handler
	 */
	public void deleteTracks(Set<String> trackIds, Handler handler) {
		DeleteTrackTask deleteTask = new DeleteTrackTask(handler);
		deleteTask.execute(trackIds);
	}

	private class DeleteTrackTask extends AsyncTask<Set<String>, Integer, Void> {

		private Handler handler;

		public DeleteTrackTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (handler != null) {
				// 12291 is sent from onPreExecute, on the thread that called execute, before any
				// delete.
				handler.sendEmptyMessage(12291);
			}
		};

		@Override
		protected Void doInBackground(Set<String>... params) {
			// The set is copied before iterating; individual delete results are ignored and 12292
			// is sent from the background thread once all are done.
			Set<String> trackIds = new HashSet<String>(params[0]);
			for (String trackId : trackIds) {
				JNITrajectoryControl.sInstance.delete(trackId);
			}
			if (handler != null) {
				handler.sendEmptyMessage(12292);
			}
			return null;
		}

	}

	public void renameTrack(TrackRenameParam param, Handler handler) {
		RenameTrackTask task = new RenameTrackTask(handler);
		task.execute(param);
	}

	public static class TrackRenameParam {
		/**
		 * 轨迹唯一ID
		 */
		public String trackId;

		/**
		 * 轨迹新名称
		 */
		public String newName;

	}

	private class RenameTrackTask extends AsyncTask<TrackRenameParam, String, Integer> {

		private Handler handler;

		private TrackRenameParam param;

		RenameTrackTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (handler != null) {
				handler.sendEmptyMessage(12289);
			}
		};

		@Override
		protected Integer doInBackground(TrackRenameParam... args) {
			String trackId = args[0].trackId;
			String newName = args[0].newName;
			// Kept so onPostExecute can attach the request to the result message.
			param = args[0];

			int error = JNITrajectoryControl.sInstance.rename(trackId, newName);
			return error;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (handler != null) {
				// 12290 carries the native rename result in arg1 and the original request in obj;
				// 12289 was sent before the work started.
				Message msg = handler.obtainMessage(12290, result, 0);
				msg.obj = param;
				msg.sendToTarget();
			}
		}

	}

	private class SyncMsgHandler extends MsgHandler {

		@Override
		public void careAbout() {
			observe(MsgDefine.MSG_APP_TRAJECTORY_SYNC_RESULT);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefine.MSG_APP_TRAJECTORY_SYNC_RESULT:
				if (!cancelRequested) {
					handleSyncMessage(msg);
				}
				break;

			default:
				break;
			}
		}

	}

	private static class SingletonHolder {
		/**
		 * Created on the first getInstance, when the holder class is initialised.
		 */
		private static TrackSyncController instance = new TrackSyncController();
	}

	class SearchNameHandler extends Handler {
		public SearchNameHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				if (msg.arg1 == 0) {
					RspData data = (RspData) msg.obj;
					SearchPoi poi = (SearchPoi) data.mData;
					if (poi != null) {
						// Which map holds this handler decides whether the start or end name is
						// written; an empty name is first replaced by a fixed placeholder.
						if (startNames.containsKey(this)) {
							String trackId = startNames.get(this);
							if (TextUtils.isEmpty(poi.mName)) {
								poi.mName = "未知路";
							}
							JNITrajectoryControl.sInstance.updateStartName(trackId, poi.mName);
						} else if (endNames.containsKey(this)) {
							String trackId = endNames.get(this);
							if (TextUtils.isEmpty(poi.mName)) {
								poi.mName = "未知路";
							}
							JNITrajectoryControl.sInstance.updateEndName(trackId, poi.mName);
						}
					}
				}
				// The entry is removed after any 1003 reply, successful or not, so the maps do not
				// keep finished searches.
				if (startNames.remove(this) == null) {
					endNames.remove(this);
				}

				break;

			default:
				break;
			}
		}
	}

	public String getSyncResultText(int state, int count) {
		String content = null;
		// Maps the states sent by finishSync to text; only state 0 uses count, and an unknown
		// state returns null.
		switch (state) {
		case 0:
			content = String.format(ResourceUtils.getString(R.string.track_syn_success), count);
			break;
		case 8:
			content = ResourceUtils.getString(R.string.track_sync_no_track);
			break;
		case 3:
			content = ResourceUtils.getString(R.string.sync_login_fail);
			break;
		case 4:
			content = ResourceUtils.getString(R.string.track_sync_unknown_error);
			break;
		case 1:
			content = ResourceUtils.getString(R.string.track_sync_net_error);
			break;
		case 2:
			content = ResourceUtils.getString(R.string.network_unconnected);
			break;
		case 5:
			content = ResourceUtils.getString(R.string.track_sync_cancel);
			break;
		default:
			break;
		}
		return content;
	}

	public String getSyncErrorText(int error, int index) {
		String content = null;
		// Error 7 names the failing item's index, 6 has a generic text, and 0 returns null.
		switch (error) {
		case 7:
			content = ResourceUtils.formatString(R.string.track_sync_unknown_error_with_index, index);
			break;
		case 6:
			content = ResourceUtils.getString(R.string.track_sync_net_error);
			break;
		default:
			break;
		}
		return content;
	}

	// ------------------分享
	/**
	 * 分享轨迹
	 * 
	 * @param activity
	 * @param listData
	 * @param mapBmp
	 */
	public void shareTrack(Activity activity, NaviTrajectory listData, Bitmap mapBmp) {
		// Created with the calling Activity on each share and reused by onActivityResult.
		shareHelper = new ShareDialog(activity, 1);
		shareHelper.setMapBitmap(mapBmp);

		// The link is fixed; the bundle's text is built from the trajectory's name, duration,
		// distance and average speed.
		shareHelper.share(buildShareBundle(listData, "http://navi-share.example/map/navi.html"));

	}

	// 简单分享出去的字符串内容
	private Bundle buildShareBundle(NaviTrajectory listData, String shortUrl) {
		Bundle result = null;
		String shareUrlTxt = shortUrl;
		// A null link yields a null bundle.
		if (shareUrlTxt != null) {
			result = new Bundle();
			String appName = "易行地图";
			String filepath = "";

			StringBuffer content = new StringBuffer();
			// The text has three lines: the track name; duration, approximate distance and average
			// speed; then the details link with the app tag.
			content.append(listData.mName);
			content.append("\n").append(TrackDetailFragment.formatDuration(listData.mDuration));
			content.append("，全程约").append(TrackDetailFragment.formatDistance(listData.mDistance));
			content.append("，平均时速").append(TrackDetailFragment.formatAverageSpeed(listData.mAverageSpeed));
			content.append("\n详情：").append(shortUrl).append(" -[易行地图]");

			result.putString("speed", listData.mAverageSpeed);
			result.putString("distance", listData.mDistance);
			result.putString("duration", listData.mDuration);
			result.putString("nav_start_end", listData.mName);
			result.putString("subject", appName);
			result.putString("content", content.toString());
			result.putString("filepath", filepath);
			result.putString("share_url", shortUrl);
		}
		return result;
	}

	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		// If shareTrack has not run yet, a dialog is made from the given context so the result is
		// still delivered.
		if (shareHelper == null) {
			shareHelper = new ShareDialog(context, 1);
		}

		shareHelper.onActivityResult(requestCode, resultCode, data);
	}
}
