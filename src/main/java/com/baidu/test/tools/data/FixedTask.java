/*
 * Models one route test task parsed from server JSON: start, end and via points, a routing policy,
 * focus notes and a deadline, plus the local data files recorded for it. Its progress is held in a
 * TaskStage value. addDataUploadSession moves it to NOT_RELATE once a GPS file is present. update
 * moves it to NOT_UPLOAD when the server assigns an id, and also renames the recorded files to
 * carry that id. clean resets it to NOT_START. getAction turns the current stage into the button
 * label, and observers are notified after session or id changes.
 */
package com.baidu.test.tools.data;

import android.annotation.SuppressLint;

import com.baidu.test.tools.utils.SDCardManager;
import com.baidu.test.tools.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixed task definition.
 */
public class FixedTask extends BaseTaskInfo implements Serializable {

	private static final long serialVersionUID = 1917429209790850080L;

	/**
	 * Json task arguments name define.
	 */
	public static final String TASK_ID = "taskid";

	public static final String TASK_DESC = "desc";

	public static final String TASK_STATE = "state";

	public static final String TASK_START_NAME = "start_name";

	public static final String TASK_START_POINT = "origin";

	public static final String TASK_END_NAME = "end_name";

	public static final String TASK_END_POINT = "destination";

	public static final String TASK_VIA_COUNT = "via_num";

	public static final String TASK_VIA_NAMES = "via_name";

	public static final String TASK_VIA_POINTS = "via";

	public static final String TASK_POLICY = "policy";

	public static final String TASK_RELEASE_TIME = "release_time";

	public static final String TASK_DEADLINE = "deadline";

	public static final String TASK_ENGINE_VERSION = "engineversion";

	public static final String TASK_APP_VERSION = "appversion";

	public static final String TASK_DATA_VERSION = "dataversion";

	public static final String TASK_TYPE = "type";

	public static final String TASK_FOCUS_NOTES = "focus_notes";

	public String mRefBundleID = ID_NONE;

	public GPSPoint mStartPoint = new GPSPoint(ID_NONE);

	public GPSPoint mEndPoint = new GPSPoint(ID_NONE);

	public List<GPSPoint> mViaPoints = new ArrayList<GPSPoint>();

	public int mPolicy = 0;

	public String mReleaseTime = ID_NONE;

	public String mType = "fixed";

	// Upload task session.
	public List<TaskDataUploadSession> mDataSessions = new ArrayList<TaskDataUploadSession>();

	// Task run time relate data root folder.
	public String mDataRoot = ID_NONE;

	public List<FocusNote> mFocusNotes = new ArrayList<FocusNote>();

	/**
	 * Holds a TaskStage constant, starts at NOT_START, and is what getAction reads.
	 */
	public int mStage = TaskStage.NOT_START;

	/**
	 * Starts with a newline, adds each note's details followed by a newline, then strips the last
	 * newline; with no notes the result is an empty string.
	 */
	public String getFocusNotes() {
		StringBuffer buff = new StringBuffer();
		if (mFocusNotes.size() > 0) {
			buff.append("\n");
			for (FocusNote fn : mFocusNotes) {
				buff.append(fn.getDetails()).append("\n");
			}
			if (mFocusNotes.size() > 0) {
				buff.delete(buff.lastIndexOf("\n"), buff.length());
			}
		}
		return buff.toString();
	}

	/**
	 * Joins via point names with commas, so names A and B give "A,B"; the trailing comma is
	 * removed only when at least one point was appended.
	 */
	public String getVIANames() {
		StringBuffer buff = new StringBuffer();
		for (GPSPoint point : mViaPoints) {
			buff.append(point.mName).append(",");
		}
		if (mViaPoints.size() > 0) {
			buff.delete(buff.lastIndexOf(","), buff.length());
		}
		return buff.toString();
	}
	
	/**
	 * Joins each point's "lon,lat" text with semicolons, so two points give "1.0,2.0;3.0,4.0".
	 */
	public String getVIAPoints() {
		StringBuffer buff = new StringBuffer();
		for (GPSPoint point : mViaPoints) {
			buff.append(point.getPoint()).append(";");
		}
		if (mViaPoints.size() > 0) {
			buff.delete(buff.lastIndexOf(";"), buff.length());
		}
		return buff.toString();
	}

	/**
	 * Copies only the keys present, leaving defaults for the rest; a JSONException stops parsing
	 * at the failing key and keeps the fields already set.
	 */
	@SuppressLint("SimpleDateFormat")
	public void init(JSONObject data) {
		try {
			if (data.has(TASK_ID)) {
				this.mID = data.getString(TASK_ID);
			}
			if (data.has(TASK_DESC)) {
				this.mDesc = data.getString(TASK_DESC);
			}
			if (data.has(TASK_STATE)) {
				this.mState = data.getString(TASK_STATE);
			}
			if (data.has(TASK_POLICY)) {
				this.mPolicy = data.getInt(TASK_POLICY);
			}
			if (data.has(TASK_RELEASE_TIME)) {
				this.mReleaseTime = data.getString(TASK_RELEASE_TIME);
			}
			if (data.has(TASK_TYPE)) {
				this.mType = data.getString(TASK_TYPE);
			}
			if (data.has(TASK_DEADLINE)) {
				// The deadline arrives in seconds while SimpleDateFormat expects milliseconds, so
				// 60 becomes 60000 ms and is formatted in the device's default time zone.
				long time = data.getLong(TASK_DEADLINE) * 1000;
				this.mDeadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(time);
			}

			// The coordinate object is read only when its name key is present; otherwise the
			// default unnamed point at 0,0 is kept.
			if (data.has(TASK_START_NAME)) {
				String name = data.getString(TASK_START_NAME);
				mStartPoint = new GPSPoint(name);
				if (data.has(TASK_START_POINT)) {
					JSONObject point = data.getJSONObject(TASK_START_POINT);
					mStartPoint.init(point);
				}
			}

			if (data.has(TASK_END_NAME)) {
				String name = data.getString(TASK_END_NAME);
				mEndPoint = new GPSPoint(name);
				if (data.has(TASK_END_POINT)) {
					JSONObject point = data.getJSONObject(TASK_END_POINT);
					mEndPoint.init(point);
				}
			}

			if (data.has(TASK_VIA_COUNT)) {
				int via_count = data.getInt(TASK_VIA_COUNT);
				// Existing via points are cleared whenever a count is given, even if the lists
				// below turn out not to match.
				this.mViaPoints.clear();
				if (via_count > 0) {
					JSONArray via_points = data.getJSONArray(TASK_VIA_POINTS);
					String via_names = data.getString(TASK_VIA_NAMES);
					String[] names = via_names.split(",");
					// Points are added only when the comma-split names and the coordinate array
					// both have exactly via_count entries, so a count of 2 with names "A,B" and
					// three coordinates adds none.
					if (names.length == via_count
							&& via_points.length() == via_count) {
						for (int i = 0; i < via_count; i++) {
							GPSPoint point = new GPSPoint(names[i]);
							point.init(via_points.getJSONObject(i));
							mViaPoints.add(point);
						}
					}
				}
			}
			
			if (data.has(TASK_FOCUS_NOTES)) {
				String notes = data.getString(TASK_FOCUS_NOTES);
				if (Utils.isValid(notes)) {
					// The notes come as a JSON array encoded inside a string, so the string is
					// parsed a second time; each note is appended to the existing list.
					JSONArray jArr_notes = new JSONArray(notes);
	
					final int length = jArr_notes.length();
					for (int i = 0; i < length; i++) {
						JSONObject jObj_note = jArr_notes.optJSONObject(i);
	
						FocusNote fn = new FocusNote();
						fn.init(jObj_note);
						this.mFocusNotes.add(fn);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getDetails() {
		StringBuffer details = new StringBuffer();
		details.append("路测任务详情:").append("\n");
		details.append(String.format("标识: %s",
				Utils.format(mID))).append("\n");
		details.append(String.format("描述: %s",
				Utils.format(mDesc))).append("\n");
		details.append(String.format("起点名称: %s(%s)",
				Utils.format(mStartPoint.mName), mStartPoint.getPoint()))
				.append("\n");
		details.append(String.format("终点名称: %s(%s)",
				Utils.format(mEndPoint.mName), mEndPoint.getPoint()))
				.append("\n");
		details.append(String.format("途径点: %s",
				Utils.format(getVIANames()))).append("\n");
		details.append(String.format("规划策略: %s",
				translatePolicy(mPolicy))).append("\n");
		details.append(String.format("关注点信息: %s",
				Utils.format(getFocusNotes()))).append("\n");
		details.append(String.format("发布时间: %s",
				Utils.format(mReleaseTime))).append("\n");
		details.append(String.format("截止时间: %s",
				Utils.format(mDeadline))).append("\n");
		return details.toString();

	}

	/**
	 * Maps codes 0 to 3 to their policy labels; any other code shows "-".
	 */
	private String translatePolicy(int policy) {
		String p = "-";
		switch (policy) {
		case 0:
			p = "最少时间";
			break;
		case 1:
			p = "最短路程";

			break;
		case 2:
			p = "不走高速";
			break;
		case 3:
			p = "躲避拥堵";
			break;
		}
		return p;
	}

	/**
	 * Fixes the folder once, naming it after the task id when valid and otherwise after the
	 * current time as yyyyMMddHHmmss, under the app data folder. The folder is recreated on any
	 * call where it is missing.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getDataRoot() {
		// All data path are save into this folder.
		if (!Utils.isValid(mDataRoot)) {
			String dir_name = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			if (Utils.isValid(this.mID)) {
				dir_name = mID;
			}

			mDataRoot = SDCardManager.NAVITEST_APP_DATA + "/" + dir_name;
		}

		File file = new File(mDataRoot);
		if (!file.exists()) {
			file.mkdirs();
		}

		return mDataRoot;
	}

	/**
	 * Each session's path is used as a format pattern whose %s slot is filled with the task id; if
	 * the rename fails, the session keeps its old path and content.
	 */
	public void formatTaskDataFile() {
		// Handler file name.
		for (TaskDataUploadSession session : mDataSessions) {
			session.mTaskId = mID;
			String newF = String.format(session.mFile, mID);
			if (SDCardManager.renameFile(session.mFile, newF)) {
				session.mFile = newF;
				// Paths containing "ii_" or "ai_" anywhere after the first character also get the
				// id written into the file content.
				if (newF.indexOf("ii_") > 0
						|| newF.indexOf("ai_") > 0) {
					SDCardManager.formatContent(newF, mID);
				}
			}
		}
	}

	/**
	 * True once any session path contains "/gps_" after its first character; addDataUploadSession
	 * uses this to advance the stage.
	 */
	public boolean isValid() {
		boolean valid = false;
		for (TaskDataUploadSession session : mDataSessions) {
			if (session.mFile.indexOf("/gps_") > 0) {
				valid = true;
				break;
			}
		}

		return valid;
	}

	/**
	 * The folder is deleted only when a root or an id is set; otherwise getDataRoot would create a
	 * fresh timestamp folder just to delete it.
	 */
	public void clean() {
		mDataSessions.clear();

		if (Utils.isValid(mDataRoot) || Utils.isValid(mID)) {
			SDCardManager.clean(getDataRoot());
		}

		mStage = TaskStage.NOT_START;
	}

	/**
	 * Counts the sessions whose status is FINISH.
	 */
	public int getFinishCount() {
		int sessionCount = 0;
		for (TaskDataUploadSession session : mDataSessions) {
			if (session.mStatus == TaskDataUploadSession.Status.FINISH) {
				sessionCount++;
			}
		}

		return sessionCount;
	}

	@Override
	public String getAction() {
		// Client action.
		String action = ID_NONE;
		// NOT_RELATE and NOT_UPLOAD share the upload label; FINISHED and unknown stages give an
		// empty string.
		if (mStage == TaskStage.NOT_START) {
			action = "开始任务";
		} else if (mStage == TaskStage.NOT_RELATE
				|| mStage == TaskStage.NOT_UPLOAD) {
			action = "一键上传";
		} else if (mStage == TaskStage.UPLOADING) {
			action = "取消上传";
		} else if (mStage == TaskStage.NOT_CLOSE) {
			action = "关闭任务";
		}

		return action;
	}

	@Override
	public void update(JSONObject data) {
		if (data.has(TASK_ID)) {
			try {
				this.mID = data.getString(TASK_ID);
				// Only a valid id advances the stage and renames files; for an invalid id,
				// notifyObservers still runs but reaches observers only if an earlier change is
				// still flagged.
				if (Utils.isValid(this.mID)) {
					this.mStage = TaskStage.NOT_UPLOAD;
					// Update data file.
					formatTaskDataFile();
					setChanged();
				}
				notifyObservers();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Sessions already in the list by TaskDataUploadSession.equals are ignored. A new session
	 * moves the stage to NOT_RELATE whenever the list then holds a GPS file, whatever the current
	 * stage.
	 */
	public void addDataUploadSession(TaskDataUploadSession session) {
		if (!mDataSessions.contains(session)) {
			mDataSessions.add(session);

			if (mStage != TaskStage.NOT_RELATE && isValid()) {
				mStage = TaskStage.NOT_RELATE;
			}

			setChanged();
		}

		notifyObservers();
	}

	/**
	 * Sessions left in UPLOADING are reset to READY; the task's own list is returned, so callers'
	 * changes affect the task.
	 */
	public List<TaskDataUploadSession> getDataUploadSessions() {
		// Prepare the uploading session.
		for (TaskDataUploadSession session : mDataSessions) {
			if (session.mStatus == TaskDataUploadSession.Status.UPLOADING) {
				session.mStatus = TaskDataUploadSession.Status.READY;
			}
		}

		return mDataSessions;
	}

	/**
	 * Stage codes in the order a task advances through them.
	 */
	public static class TaskStage {
		public static final int NOT_START = 0;

		public static final int NOT_RELATE = 1;

		public static final int NOT_UPLOAD = 2;

		public static final int UPLOADING = 3;

		public static final int NOT_CLOSE = 4;

		public static final int FINISHED = 5;
	}
}
