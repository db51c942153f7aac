/*
 * Models a bundle of route test tasks offered to users. It carries city, platform, device and date
 * limits plus task, user and upload counts, all parsed from server JSON. init fills the fields
 * when the bundle is created. update later refreshes only the id and the two task counts, then
 * notifies observers. getAction offers a create-task label while fewer tasks are uploaded than the
 * bundle allows.
 */
package com.baidu.test.tools.data;

import android.annotation.SuppressLint;

import com.baidu.test.tools.utils.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task Bundle related task information.
 */
public class TaskBundle extends BaseTaskInfo implements Serializable {

	private static final long serialVersionUID = 8290844387993770717L;

	public static final String TASKBUNDLE_ID = "taskbundleid";

	public static final String TASKBUNDLE_DESC = "desc";

	public static final String TASKBUNDLE_STATE = "state";

	public static final String TASKBUNDLE_CITY = "city";

	public static final String TASKBUNDLE_USER_LEVEL = "user_level";

	public static final String TASKBUNDLE_USER_TYPE = "user_type";

	public static final String TASKBUNDLE_TEST_DATE = "test_date";

	public static final String TASKBUNDLE_TEST_TIME = "test_time";

	public static final String TASKBUNDLE_PLATFORM = "platform";

	public static final String TASKBUNDLE_MOBIL = "mb";

	public static final String TASKBUNDLE_DEADLINE = "deadline";

	public static final String TASKBUNDLE_TASK_COUNT = "task_count";

	public static final String TASKBUNDLE_USER_COUNT = "user_count";

	public static final String TASKBUNDLE_AVAILABLE_TASK_COUNT = "available_task_num";
	
	public static final String TASKBUNDLE_UPLOADED_COUNT = "uploaded_task_num";

	/**
	 * Descriptive fields stay null until init finds their keys.
	 */
	public String mCity;

	public String mUserLevel;

	public String mUserType;

	public String mTestDate;

	public String mTestTime;

	public String mPlatform;

	public String mMobil;

	/**
	 * The number of tasks the bundle allows; getAction compares it with mUploadedCount.
	 */
	public int mTaskCount;

	public int mUserCount;

	public int mUploadedCount;

	public List<FixedTask> mTasks = new ArrayList<FixedTask>();

	/**
	 * Copies only the keys present, so missing strings stay null and counts stay 0; a
	 * JSONException stops at the failing key and keeps the earlier fields.
	 */
	@SuppressLint("SimpleDateFormat")
	public void init(JSONObject data) {

		try {
			if (data.has(TASKBUNDLE_ID)) {
				this.mID = data.getString(TASKBUNDLE_ID);
			}

			if (data.has(TASKBUNDLE_DESC)) {
				this.mDesc = data.getString(TASKBUNDLE_DESC);
			}

			if (data.has(TASKBUNDLE_STATE)) {
				this.mState = data.getString(TASKBUNDLE_STATE);
			}

			if (data.has(TASKBUNDLE_CITY)) {
				this.mCity = data.getString(TASKBUNDLE_CITY);
			}

			if (data.has(TASKBUNDLE_USER_LEVEL)) {
				this.mUserLevel = data.getString(TASKBUNDLE_USER_LEVEL);
			}

			if (data.has(TASKBUNDLE_USER_TYPE)) {
				this.mUserType = data.getString(TASKBUNDLE_USER_TYPE);
			}

			if (data.has(TASKBUNDLE_PLATFORM)) {
				this.mPlatform = data.getString(TASKBUNDLE_PLATFORM);
			}

			if (data.has(TASKBUNDLE_MOBIL)) {
				this.mMobil = data.getString(TASKBUNDLE_MOBIL);
			}

			if (data.has(TASKBUNDLE_TEST_DATE)) {
				this.mTestDate = data.getString(TASKBUNDLE_TEST_DATE);
			}

			if (data.has(TASKBUNDLE_TEST_TIME)) {
				this.mTestTime = data.getString(TASKBUNDLE_TEST_TIME);
			}

			if (data.has(TASKBUNDLE_DEADLINE)) {
				// The deadline is scaled from seconds to milliseconds before formatting in the
				// default time zone, so 60 shows as 1970-01-01 00:01:00 on a UTC device.
				long time = data.getLong(TASKBUNDLE_DEADLINE) * 1000;
				this.mDeadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(time);
			}

			if (data.has(TASKBUNDLE_TASK_COUNT)) {
				this.mTaskCount = data.getInt(TASKBUNDLE_TASK_COUNT);
			}
			
			if (data.has(TASKBUNDLE_UPLOADED_COUNT)) {
				this.mUploadedCount = data.getInt(TASKBUNDLE_UPLOADED_COUNT);
			}

			if (data.has(TASKBUNDLE_USER_COUNT)) {
				this.mUserCount = data.getInt(TASKBUNDLE_USER_COUNT);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getDetails() {
		StringBuffer details = new StringBuffer();
		details.append("路测包详情:").append("\n");
		// The id is printed as is, while the text fields below go through Utils.format.
		details.append(String.format("标识: %s",
				mID)).append("\n");
		details.append(String.format("描述: %s",
				Utils.format(mDesc))).append("\n");
		details.append(String.format("城市: %s",
				Utils.format(mCity))).append("\n");
		details.append(String.format("手机系统平台: %s",
				Utils.format(mPlatform))).append("\n");
		details.append(String.format("手机型号: %s",
				Utils.format(mMobil))).append("\n");
		details.append(String.format("限定日期: %s",
				Utils.format(mTestDate))).append("\n");
		details.append(String.format("限定时间: %s",
				Utils.format(mTestTime))).append("\n");
		details.append(String.format("限定任务个数: %s",
				mTaskCount)).append("\n");
		details.append(String.format("已完成任务个数: %s",
				mUploadedCount)).append("\n");
		details.append(String.format("认领用户个数: %s",
				mUserCount)).append("\n");
		details.append(String.format("截至时间: %s",
				Utils.format(mDeadline))).append("\n");
		return details.toString();
	}

	@Override
	public String getAction() {
		String action = ID_NONE;
		// With 3 of 5 tasks uploaded, the create label is offered; with 5 of 5, or both counts at
		// 0, the result is an empty string.
		if (mUploadedCount < mTaskCount) {
			// Do not finished all tasks.
			action = "创建任务";
		}

		return action;
	}

	/**
	 * Each key present flags a change, so a single notifyObservers call reports all updates. If no
	 * key is present and no earlier change is flagged, observers are not called.
	 */
	@Override
	public void update(JSONObject data) {
		try {
			if (data.has(TASKBUNDLE_ID)) {
				this.mID = data.getString(TASKBUNDLE_ID);
				setChanged();
			}
			
			if (data.has(TASKBUNDLE_TASK_COUNT)) {
				this.mTaskCount = data.getInt(TASKBUNDLE_TASK_COUNT);
				setChanged();
			}
			
			if (data.has(TASKBUNDLE_UPLOADED_COUNT)) {
				this.mUploadedCount = data.getInt(TASKBUNDLE_UPLOADED_COUNT);
				setChanged();
			}
			
			notifyObservers();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
