package com.baidu.navisdk.util.db.object;

/**
 * One searched name of the search history.
 */
public class SearchNameDBObject {

	private final String mName;

	public SearchNameDBObject(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
