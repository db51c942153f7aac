package com.baidu.navisdk.logic;

/**
 * A reply: the request it answers and the data of the answer.
 */
public class RspData {

	public ReqData mReq;
	public Object mData;

	public RspData() {
	}

	public RspData(ReqData req, Object data) {
		mReq = req;
		mData = data;
	}
}
