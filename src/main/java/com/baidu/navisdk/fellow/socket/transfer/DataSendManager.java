/*
 * Hands out request ids and keeps a process-wide table from request id to pending outgoing data.
 * It also maps protocol command numbers to the query string and the file name that go with each
 * send. DataTransferCenter takes an id from getReqId and stores the data under it with put before
 * writing. Its receive callback removes the entry when a failure result for that id comes back,
 * and clear drops every pending entry when transfer stops.
 */
package com.baidu.navisdk.fellow.socket.transfer;

import com.baidu.navisdk.fellow.config.FellowConstants;

import java.util.HashMap;

/** 发包管理类 */
public class DataSendManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static DataSendManager mInstance = null;
	private HashMap<Integer, IWebSocketDataGenerator> mReqIdMapMsg;

	/**
	 * Next id to hand out; starts at 0 and grows by one on each getReqId call.
	 */
	private int mReqId;

	private DataSendManager() {
		mReqIdMapMsg = new HashMap<Integer, IWebSocketDataGenerator>();
		mReqId = 0;
	}

	public static DataSendManager getInstance() {
		if (mInstance == null) {
			mInstance = new DataSendManager();
		}
		return mInstance;
	}

	/**
	 * 获取序列号
	 * 
	 * @return
	 */
	public int getReqId() {
		// Post-increment returns the current value and then advances it, so the first call returns
		// 0 and the second returns 1.
		return mReqId++;
	}

	public void put(int reqId, IWebSocketDataGenerator data) {
		// A second put under the same id replaces the earlier data.
		mReqIdMapMsg.put(reqId, data);
	}

	public IWebSocketDataGenerator get(int reqId) {
		return mReqIdMapMsg.get(reqId);
	}

	public IWebSocketDataGenerator remove(int reqId) {
		// Returns the data that was stored, or null when nothing is pending under reqId.
		return mReqIdMapMsg.remove(reqId);
	}

	public void clear() {
		mReqIdMapMsg.clear();
	}

	/**
	 * 根据个协命令号获取对应的action类型
	 * 
	 * @param cmd
	 * @return
	 */
	public String getSendActionParamByCmd(int cmd) {
		// An unknown cmd keeps the empty string, and LongConnectManager.write then skips the
		// native send and returns 1.
		String action = "";
		switch (cmd) {
		case FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP:
			action = "action=matchgroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP:
			action = "action=joingroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO:
			action = "action=querygroupinfo";
			break;
		case FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP:
			action = "action=quitgroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO:
			action = "action=updateuserinfo";
			break;
		case FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG:
			action = "action=commitgroupmsg";
			break;
		case FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG:
			action = "action=getgroupmsg";
			break;
		default:
			break;
		}
		return action;
	}

	/**
	 * Matches getSendActionParamByCmd case for case but without the "action=" prefix; an unknown
	 * cmd also yields an empty string.
	 */
	public String getSendFileNameByCmd(int cmd) {
		String fileName = "";
		switch (cmd) {
		case FellowConstants.SocketCenterCmd.CMD_MATCH_GROUP:
			fileName = "matchgroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_JOIN_GROUP:
			fileName = "joingroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_QUERY_GROUP_INFO:
			fileName = "querygroupinfo";
			break;
		case FellowConstants.SocketCenterCmd.CMD_QUITE_GROUP:
			fileName = "quitgroup";
			break;
		case FellowConstants.SocketCenterCmd.CMD_UPDATE_USER_INFO:
			fileName = "updateuserinfo";
			break;
		case FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG:
			fileName = "commitgroupmsg";
			break;
		case FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG:
			fileName = "getgroupmsg";
			break;
		default:
			break;
		}
		return fileName;
	}
}
