/*
 * Decodes a group-info query reply and routes the result by how many groups came back. Two or more
 * are each added to the shared group list model, while exactly one updates the joined group's info
 * in the join model instead. Each group, with its members and their positions, is converted by a
 * private helper.
 */
package com.baidu.navisdk.fellow.message;

import com.baidu.navisdk.fellow.group.GroupInfo;
import com.baidu.navisdk.fellow.group.GroupInfoModel;
import com.baidu.navisdk.fellow.group.GroupMemberInfo;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.protobuf.QueryGroupInfo.QueryGroupInfoRes;
import com.baidu.navisdk.fellow.socket.framework.message.SocketResponsedMessage;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class QueryGroupInfoResMsg extends SocketResponsedMessage {

	public QueryGroupInfoResMsg(int cmd) {
		super(cmd);
	}

	/**
	 * 反序列化
	 * 
	 * @param data
	 */
	@Override
	public void decodeInBackGround(int cmd, byte[] data) throws Exception {
		final QueryGroupInfoRes.QueryGroupInfoResIdl resDataIdl = QueryGroupInfoRes.QueryGroupInfoResIdl
				.parseFrom(data);
		final Navi.Error mErrorData = resDataIdl.getError();
		// 数据解析错误信息
		setError(mErrorData.getErrno());
		if (getError() != 0) {
			// 网络错误信息
			setErrorString(mErrorData.getErrmsg());
		} else {
			QueryGroupInfoRes.DataRes resData = resDataIdl.getData();
			int groupNum = resData.getGroupsInfoCount();
			// Zero groups changes nothing; one group goes only to the join model and not to the
			// list; with three groups all three are added to the list model and the join model is
			// not touched.
			if (groupNum > 1) {
				for (int i = 0; i < groupNum; i++) {
					QueryGroupInfoRes.GroupsInfo protobuf = resData
							.getGroupsInfo(i);
					GroupInfo groupInfo = transferProbufToGroupInfo(protobuf);
					// 更新群列表的信息
					GroupInfoModel.getInstance().addGroup(groupInfo);
				}
            } else if (groupNum == 1) {
                QueryGroupInfoRes.GroupsInfo protobuf = resData.getGroupsInfo(0);
                GroupInfo groupInfo = transferProbufToGroupInfo(protobuf);
                //更新对应点群信息
                JoinGroupInfoModel.getInstance().updateGroupInfo(groupInfo);
            }
		}
	}

	/**
	 * Copies the group's scalar fields, then appends one GroupMemberInfo per member to the group's
	 * member list in server order.
	 */
	private GroupInfo transferProbufToGroupInfo(
			QueryGroupInfoRes.GroupsInfo protobuf) {
		GroupInfo groupInfo = new GroupInfo();
		groupInfo.mGroupId = protobuf.getGroupId();
		groupInfo.mGroupMemNum = protobuf.getMemNum();
		groupInfo.mGroupTitle = protobuf.getTitle();
		groupInfo.mGroupContent = protobuf.getContent();
		groupInfo.mLastMsgId = protobuf.getLastMsgId();
		groupInfo.mPullMsgFlag = protobuf.getMessageFlag();
		groupInfo.mReportTime = protobuf.getReportTime();
		final int memInfoSize = protobuf.getMembersInfoCount();
		// Member coordinates are cast to int for the GeoPoint, so any fraction is dropped: 12.7
		// becomes 12.
		for (int index = 0; index < memInfoSize; index++) {
            //群成员信息
            final QueryGroupInfoRes.MembersInfo memberInfo = protobuf.getMembersInfo(index);
            //解析群成员位置信息
            final GeoPoint point = new GeoPoint((int) memberInfo.getCurPoint().getX(),
                    (int) memberInfo.getCurPoint().getY());
            final GroupMemberInfo fellowMemInfo = new GroupMemberInfo(
                    memberInfo.getUserId(), memberInfo.getUserName(),
                    point);
            //添加到群列表中
            groupInfo.mGroupMemInfoList.add(fellowMemInfo);
		}

		return groupInfo;
	}

}
