package com.baidu.navisdk.model.datastruct;

/**
 * One input suggestion: a place name and its address.
 */
public class SearchSugData {

	private String mName;
	private String mAddress;

	public SearchSugData(String name, String address) {
		mName = name;
		mAddress = address;
	}

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}
}
