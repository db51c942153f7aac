/*
 * Holds one message's sender id, message id, type and content, set at construction and not
 * readable afterwards.
 */
package com.baidu.navisdk.fellow;

public class FellowMsgInfo {
	private String mUserId;
	private long mMsgId;
	private int mMsgType;
	private String mMsgContent;
	
	public FellowMsgInfo(String userId, long msgId, int msgType, String msgContent) {
		mUserId = userId;
		mMsgId = msgId;
		mMsgType = msgType;
		mMsgContent = msgContent;
	}
}
