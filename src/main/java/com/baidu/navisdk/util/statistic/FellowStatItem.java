/*
 * Times group-drive voice message pulls and uploads and reports each span as event 50006. Callers
 * set a start time, then an end time. The end setter reports the difference and clears the start,
 * so one start gives at most one report. The upload report also carries the record id set
 * beforehand. All methods synchronize on the single shared instance.
 */
package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Statistics of the group-drive voice messages: how long a message pull and a message upload
 * took. Each end time set reports its span (event 50006) when its start was set before.
 */
public class FellowStatItem {

	private static final FellowStatItem sInstance = new FellowStatItem();

	private long mVoicePullStartTime;
	private long mVoiceDescUploadStartTime;
	private long mVoiceDataRecordId;

	public static FellowStatItem getInstance() {
		return sInstance;
	}

	private FellowStatItem() {
	}

	public synchronized void setmVoicePullStartTime(long time) {
		mVoicePullStartTime = time;
	}

	public synchronized void setmVoicePullEndTime(long time) {
		// A start of 0 or below counts as unset, so an end without a start reports nothing. For
		// example, start 1000 and end 1500 report pull_time "500".
		if (mVoicePullStartTime > 0) {
			report("pull_time", time - mVoicePullStartTime, -1);
			// Cleared so that a repeated end time reports nothing until a new start is set.
			mVoicePullStartTime = 0;
		}
	}

	public synchronized void setmVoiceDataRecordId(long recordId) {
		mVoiceDataRecordId = recordId;
	}

	public synchronized void setmVoiceDescUploadStartTime(long time) {
		mVoiceDescUploadStartTime = time;
	}

	public synchronized void setmVoiceDescUploadEndTime(long time) {
		if (mVoiceDescUploadStartTime > 0) {
			// The id is sent as last set, or 0 if never set, since report leaves out only negative
			// ids.
			report("upload_time", time - mVoiceDescUploadStartTime, mVoiceDataRecordId);
			mVoiceDescUploadStartTime = 0;
		}
	}

	private static void report(String name, long span, long recordId) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair(name, Long.toString(span)));
		// The pull report passes -1, so its event has no record_id pair.
		if (recordId >= 0) {
			pairs.add(new BasicNameValuePair("record_id", Long.toString(recordId)));
		}
		BNStatisticsManager.getInstance().onEventWithParam(50006, null, pairs);
	}
}
