/*
 * Keeps one shared list of fellow members, created on the first getInstance call. The list is
 * replaced as a whole by updateFellowMemberInfo and searched by user id.
 */
package com.baidu.navisdk.fellow;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class FellowMemberInfoController {
	private static FellowMemberInfoController mInstance;
	private ArrayList<FellowMemberInfo> mFellowMemberInfoList;

	private FellowMemberInfoController() {
		mFellowMemberInfoList = new ArrayList<FellowMemberInfo>();
	}

	public static FellowMemberInfoController getInstance() {
		if (mInstance == null) {
			mInstance =  new FellowMemberInfoController();
		}
		return mInstance;
	}
	
	public void updateFellowMemberInfo(ArrayList<FellowMemberInfo> infoList) {
		mFellowMemberInfoList.clear();
		// The caller's elements are copied in, so later changes to the caller's list do not reach
		// this one.
		mFellowMemberInfoList.addAll(infoList);
	}
	
	public void updateFellowMemberInfo(String userId) {
		
	}
	
	public GeoPoint getFellowMemberPointByUserId(String userId) {
		if (mFellowMemberInfoList == null || mFellowMemberInfoList.size() == 0) {
			return null;
		}
		int count = mFellowMemberInfoList.size();
		for (int i = 0; i < count; i++) {
			// Linear search returning the first match, or null when none matches or the list is
			// empty.
			if (mFellowMemberInfoList.get(i).getUserId().equals(userId)) {
				return mFellowMemberInfoList.get(i).getGeoPoint();
			}
		}
		
		return null;
	}
	
	public void removeFellowMember(String userId) {
		if (mFellowMemberInfoList == null || mFellowMemberInfoList.size() == 0) {
			return;
		}
		int count = mFellowMemberInfoList.size();
		FellowMemberInfo fellowMemberInfo = null;
		for (int i = 0; i < count; i++) {
			fellowMemberInfo = mFellowMemberInfoList.get(i);
			if (fellowMemberInfo.getUserId().equals(userId)) {
				// Returns right after removing, so only the first entry with that id goes and the
				// loop never runs over the shifted list.
				mFellowMemberInfoList.remove(i);
				return;
			}
		}
	}
}
