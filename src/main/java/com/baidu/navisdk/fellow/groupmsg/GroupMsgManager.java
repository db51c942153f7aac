/*
 * Lazily created singleton that sends two kinds of protobuf requests over MessageManager's socket:
 * pulling new group messages and committing an audio message description. The constructor binds
 * one SocketMessageTask to each command. registerListener must be called before sending, so that
 * the tasks and the response listeners are known to MessageManager. Each send records a start time
 * in FellowStatItem, and the matching listener records the end time before it routes the result to
 * the pull or send callback.
 */
package com.baidu.navisdk.fellow.groupmsg;

import com.baidu.navisdk.fellow.FellowConfigUtil;
import com.baidu.navisdk.fellow.callback.GroupMsgCallback;
import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.message.CommitGroupMsgResMsg;
import com.baidu.navisdk.fellow.message.PullGroupMsgResMsg;
import com.baidu.navisdk.fellow.protobuf.CommitGroupMsg.CommitGroupMsgReq;
import com.baidu.navisdk.fellow.protobuf.GetGroupMsg.GetGroupMsgReq;
import com.baidu.navisdk.fellow.socket.framework.MessageManager;
import com.baidu.navisdk.fellow.socket.framework.listener.SocketMessageListener;
import com.baidu.navisdk.fellow.socket.framework.message.SocketMessage;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;
import com.baidu.navisdk.fellow.socket.framework.task.SocketMessageTask;
import com.baidu.navisdk.util.statistic.FellowStatItem;
import com.google.protobuf.InvalidProtocolBufferException;

public class GroupMsgManager {

	private static GroupMsgManager mInstance;

	private GroupMsgCallback.PullGroupMsgCallback mPullCallback;
	private GroupMsgCallback.SendGroupMsgCallback mSendCallback;

	/**
	 * Each task ties its command to the response class that MessageManager uses to decode the
	 * reply. FellowConfigUtil applies shared socket settings to both tasks.
	 */
	private GroupMsgManager() {
		mPullGroupMsgTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG);
		mPullGroupMsgTask.setResponsedClass(PullGroupMsgResMsg.class);
		FellowConfigUtil.configSocketTask(mPullGroupMsgTask);

		mCommitGroupMsgTask = new SocketMessageTask(FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG);
		mCommitGroupMsgTask.setResponsedClass(CommitGroupMsgResMsg.class);
		FellowConfigUtil.configSocketTask(mCommitGroupMsgTask);
	}

	public static GroupMsgManager getInstance() {
		if (mInstance == null)
			mInstance = new GroupMsgManager();
		return mInstance;
	}

	/**
	 * Registers one listener and one task per command. unregisterListener undoes exactly these
	 * four registrations.
	 */
	public void registerListener() {
		MessageManager.getInstance().registerListener(mPullGroupMsgListener);
		MessageManager.getInstance().registerTask(mPullGroupMsgTask);

		MessageManager.getInstance().registerListener(mCommitGroupMsgListener);
		MessageManager.getInstance().registerTask(mCommitGroupMsgTask);
	}

	public void unregisterListener() {
		MessageManager.getInstance().unRegisterListener(mPullGroupMsgListener);
		// Tasks are unregistered by command id, while listeners are unregistered by object.
		MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG);

		MessageManager.getInstance().unRegisterListener(mCommitGroupMsgListener);
		MessageManager.getInstance().unRegisterTask(FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG);
	}

	public void setSendCallback(GroupMsgCallback.SendGroupMsgCallback sendCallback) {
		this.mSendCallback = sendCallback;
	}

	public void setPullCallback(GroupMsgCallback.PullGroupMsgCallback pullCallback) {
		this.mPullCallback = pullCallback;
	}

	public void pullGroupMsg() {
		// Nothing is sent, and no pull timing is recorded, unless the join model reports that a
		// pull is needed.
		if (!JoinGroupInfoModel.getInstance().checkNeedPullNewMsg()) {
			return;
		}

		FellowStatItem.getInstance().setmVoicePullStartTime(System.currentTimeMillis());
		GetGroupMsgReq.GetGroupMsgReqIdl.Builder dataReqBuilder = GetGroupMsgReq.GetGroupMsgReqIdl.newBuilder();
		GetGroupMsgReq.DataReq.Builder dataReq = GetGroupMsgReq.DataReq.newBuilder();
		GetGroupMsgReq.GroupLastId.Builder groupLastIdBuilder = GetGroupMsgReq.GroupLastId.newBuilder();
		groupLastIdBuilder.setGroupId(JoinGroupInfoModel.getInstance().getGroupId());
		// The request carries a single group entry, with the joined group's id paired with the
		// last message id the model holds.
		groupLastIdBuilder.setLastMsgId(JoinGroupInfoModel.getInstance().getGroupLastMsgId());

		dataReq.setPushTimes(String.valueOf(System.currentTimeMillis()));
		dataReq.addGroupMids(groupLastIdBuilder);
		// getType is sent as an empty string and pushTimes as the current time in milliseconds
		// written as text.
		dataReq.setGetType("");

		dataReqBuilder.setData(dataReq);
		dataReqBuilder.setCuid(FellowConfigUtil.getCuid());
		GetGroupMsgReq.GetGroupMsgReqIdl dataReqValue = dataReqBuilder.build();

		byte[] msg = dataReqValue.toByteArray();
		SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG, msg);
		MessageManager.getInstance().sendMessage(message, mPullGroupMsgTask);
	}

	public void commitGroupMsg(String desc, AudioMsgSendInfo msgSendInfo) {
		// The record id and start time are stored for statistics. The commit listener later stamps
		// the matching end time.
		FellowStatItem.getInstance().setmVoiceDataRecordId(msgSendInfo.getRecordId());

		FellowStatItem.getInstance().setmVoiceDescUploadStartTime(System.currentTimeMillis());

		CommitGroupMsgReq.CommitGroupMsgReqIdl.Builder dataReqBuilder = CommitGroupMsgReq.CommitGroupMsgReqIdl.newBuilder();
		CommitGroupMsgReq.DataReq.Builder dataReq = CommitGroupMsgReq.DataReq.newBuilder();

		dataReq.setGroupId(msgSendInfo.getGroupId());
		// Type 2 is the same value GroupMsgInfo uses as its default mMsgType.
		dataReq.setMsgType(2);
		dataReq.setContent(desc);
		dataReq.setDuration(System.currentTimeMillis());
		dataReq.setRecordId(msgSendInfo.getRecordId());

		dataReqBuilder.setData(dataReq);
		dataReqBuilder.setCuid(FellowConfigUtil.getCuid());

		CommitGroupMsgReq.CommitGroupMsgReqIdl dataReqValue = dataReqBuilder.build();

		byte[] msg = dataReqValue.toByteArray();
		SocketMessage message = new SocketMessage(FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG, msg);
		MessageManager.getInstance().sendMessage(message, mCommitGroupMsgTask);
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before
	 * registerListener can pass it to MessageManager.
	 */
	private SocketMessageListener mPullGroupMsgListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_GET_GROUP_MSG) {
		@Override
		public void onMessage(SocketResponsedMessage message) {
			PullGroupMsgResMsg pullGroupMsgResMsg = (PullGroupMsgResMsg) message;
			
			FellowStatItem.getInstance().setmVoicePullEndTime(System.currentTimeMillis());

			if (pullGroupMsgResMsg.hasError()) {
				// A failed pull resets the model's last-pull message id. Success only signals the
				// callback and passes no messages to it.
				JoinGroupInfoModel.getInstance().resetLastPullMsgId();
			} else {
				if (mPullCallback != null) {
					mPullCallback.onPullNewMsg();
				}
			}
		}
	};

	private SocketMessageListener mCommitGroupMsgListener = new SocketMessageListener(FellowConstants.SocketCenterCmd.CMD_COMMIT_GROUP_MSG) {
		@Override
		public void onMessage(SocketResponsedMessage message) {
			CommitGroupMsgResMsg commitGroupMsgResMsg = (CommitGroupMsgResMsg) message;
			
			FellowStatItem.getInstance().setmVoiceDescUploadEndTime(System.currentTimeMillis());

			if (commitGroupMsgResMsg.hasError()) {
				if (mSendCallback != null) {
					// Recover group and record ids from the original request
					SocketMessage orginalMsg = (SocketMessage)commitGroupMsgResMsg.getOrginalMessage();
					 byte[] orginalPbData = (byte[])orginalMsg.getData();
					 CommitGroupMsgReq.CommitGroupMsgReqIdl reqIdl = null;
					 
					 long groupId = -1;
					 long recordId = -1;
					try {
						reqIdl = CommitGroupMsgReq.CommitGroupMsgReqIdl.parseFrom(orginalPbData);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
					 // If parsing fails, groupId and recordId stay at -1, and the callback below
					 // is still called with those values.
					 if(reqIdl != null){
						 CommitGroupMsgReq.DataReq dataReq = reqIdl.getData();
						 groupId = dataReq.getGroupId();
						 recordId = dataReq.getRecordId();
					 }

					mSendCallback.onSendMsgFailed(groupId, recordId);
				}
			} else {
				if (mSendCallback != null) {
					// On success the ids come from the response itself, not from the original
					// request.
					mSendCallback.onSendMsgSuccess(commitGroupMsgResMsg.getCommitMsgId(), commitGroupMsgResMsg.getGroupId(), commitGroupMsgResMsg.getRecordId());
				}
			}
		}
	};

	/**
	 * Assigned once in the constructor and then reused for every send and for registration.
	 */
	private SocketMessageTask mPullGroupMsgTask;
	private SocketMessageTask mCommitGroupMsgTask;
}
