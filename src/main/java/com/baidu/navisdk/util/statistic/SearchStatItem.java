package com.baidu.navisdk.util.statistic;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Statistics of the last place search: how long it took, whether it found something, which
 * search it was, and which result the user picked. onEvent reports them (event 50001).
 */
public class SearchStatItem {

	private static final SearchStatItem sInstance = new SearchStatItem();

	public long mSearchStartTime;
	public long mSearchEndTime;
	public boolean mSearchSucc;
	/** "1" online, "2" offline, "3" online fell back to offline, "4" offline fell back to online */
	private String mSearchType = "";
	private int mResultIndex = -1;

	public static SearchStatItem getInstance() {
		return sInstance;
	}

	private SearchStatItem() {
	}

	public void setSearchType(String type) {
		mSearchType = type;
	}

	/** Position (from 0) of the result picked. */
	public void setResultIndex(int index) {
		mResultIndex = index;
	}

	/** Notes the result picked and reports the search. */
	public void searchStatistics(int index) {
		setResultIndex(index);
		onEvent();
	}

	public void onEvent() {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("search_time",
				Long.toString(Math.max(0, mSearchEndTime - mSearchStartTime))));
		pairs.add(new BasicNameValuePair("search_succ", mSearchSucc ? "1" : "0"));
		pairs.add(new BasicNameValuePair("search_type", mSearchType));
		pairs.add(new BasicNameValuePair("result_index", Integer.toString(mResultIndex)));
		BNStatisticsManager.getInstance().onEventWithParam(50001, null, pairs);
		mResultIndex = -1;
	}
}
