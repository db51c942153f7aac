// Stand-in for the native long-connection service (com.baidu.navisdk.fellow.socket.transfer.
// JNILongConnectManager, part of the navigation engine's native code) and for the group drive
// server behind it. create/register connect this install (by its cuid) to the service;
// sendFile hands a request (protobuf, named by its "action=<name>" query) to a small in-process
// group service, which answers from what it was sent and keeps its state:
//   matchgroup   -> the user's id (one per cuid) and the group going to the same destination
//                   (within 2 km), a new group when there is none;
//   joingroup / quitgroup -> membership (errno 1 for an unknown group or a non-member);
//   updateuserinfo -> the member's position;
//   querygroupinfo -> the groups with their members and positions;
//   commitgroupmsg -> stores the message with the next message id and the link its voice has on
//                   the group's HTTP side (naviim/voice/<record id>.amr, where uploadvoice put it);
//   getgroupmsg  -> the messages after the given id (or after what the user last read when the
//                   id is 0), ten at a time with has_more.
// Members other than the sender get a push {"type":1002000} for a new message and
// {"type":1002001} when members change. Replies and pushes reach the receive callback on the
// service's own thread with result 0; a request sent while not connected fails at once.
package com.baidu.navisdk.fellow.socket.transfer;

import com.baidu.navisdk.fellow.config.FellowConstants;
import com.baidu.navisdk.fellow.protobuf.CommitGroupMsg.CommitGroupMsgReq;
import com.baidu.navisdk.fellow.protobuf.CommitGroupMsg.CommitGroupMsgRes;
import com.baidu.navisdk.fellow.protobuf.GetGroupMsg.GetGroupMsgReq;
import com.baidu.navisdk.fellow.protobuf.GetGroupMsg.GetGroupMsgRes;
import com.baidu.navisdk.fellow.protobuf.JoinGroup.JoinGroupReq;
import com.baidu.navisdk.fellow.protobuf.JoinGroup.JoinGroupRes;
import com.baidu.navisdk.fellow.protobuf.MatchGroup.MatchGroupReq;
import com.baidu.navisdk.fellow.protobuf.MatchGroup.MatchGroupRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.protobuf.QueryGroupInfo.QueryGroupInfoReq;
import com.baidu.navisdk.fellow.protobuf.QueryGroupInfo.QueryGroupInfoRes;
import com.baidu.navisdk.fellow.protobuf.QuitGroup.QuitGroupReq;
import com.baidu.navisdk.fellow.protobuf.QuitGroup.QuitGroupRes;
import com.baidu.navisdk.fellow.protobuf.UpdateUserInfo.UpdateUserInfoReq;
import com.baidu.navisdk.fellow.protobuf.UpdateUserInfo.UpdateUserInfoRes;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JNILongConnectManager {

    public static final JNILongConnectManager sInstance = new JNILongConnectManager();

    /** Return codes. */
    public static final int OK = 0;
    public static final int ERR_NOT_CREATED = 1;
    public static final int ERR_NOT_REGISTERED = 2;
    public static final int ERR_UNKNOWN_ACTION = 3;

    private static final double SAME_DESTINATION_METERS = 2000;
    private static final int PULL_PAGE = 10;

    private final ExecutorService mService = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "long connect service");
        t.setDaemon(true);
        return t;
    });

    private String mCuid;
    private final HashSet<Integer> mModules = new HashSet<Integer>();
    private int mRunEnvironment;
    private DataTransferCallback.RecevieDataCallback mReceCallback;

    // the group service's state
    private final HashMap<String, Long> mUserIds = new HashMap<String, Long>();
    private final LinkedHashMap<Long, Group> mGroups = new LinkedHashMap<Long, Group>();
    private long mNextUserId = 1001;
    private long mNextGroupId = 1;
    private long mNextMsgId = 1;

    private static class Member {
        final long mUserId;
        double mX;
        double mY;

        Member(long userId) {
            mUserId = userId;
        }
    }

    private static class Group {
        final long mId;
        final double mDstX;
        final double mDstY;
        final LinkedHashMap<Long, Member> mMembers = new LinkedHashMap<Long, Member>();
        final ArrayList<GetGroupMsgRes.MsgInfo> mMsgs = new ArrayList<GetGroupMsgRes.MsgInfo>();
        final HashMap<Long, Long> mReadUpTo = new HashMap<Long, Long>();

        Group(long id, double dstX, double dstY) {
            mId = id;
            mDstX = dstX;
            mDstY = dstY;
        }
    }

    private JNILongConnectManager() {
    }

    public synchronized int create(int productId, String cuid) {
        mCuid = cuid;
        return OK;
    }

    public synchronized int register(int moduleId) {
        if (mCuid == null) {
            return ERR_NOT_CREATED;
        }
        mModules.add(moduleId);
        return OK;
    }

    public synchronized int unregister(int moduleId) {
        return mModules.remove(moduleId) ? OK : ERR_NOT_REGISTERED;
    }

    /** 0 while connected: created and at least one module registered. */
    public synchronized int isConnectService() {
        return mCuid != null && !mModules.isEmpty() ? OK : ERR_NOT_REGISTERED;
    }

    /** 1 foreground, 0 background. */
    public synchronized void setPhoneRunEnviroment(int isForeground) {
        mRunEnvironment = isForeground;
    }

    public synchronized void setReceCallback(DataTransferCallback.RecevieDataCallback callback) {
        mReceCallback = callback;
    }

    public synchronized int sendFile(int moduleId, final int reqId, final String query, String fileName, byte[] data,
            int len) {
        if (mCuid == null) {
            return ERR_NOT_CREATED;
        }
        if (!mModules.contains(moduleId)) {
            return ERR_NOT_REGISTERED;
        }
        final String action = query == null || !query.startsWith("action=") ? "" : query.substring(7);
        if (action.length() == 0) {
            return ERR_UNKNOWN_ACTION;
        }
        final byte[] request = new byte[len];
        System.arraycopy(data, 0, request, 0, len);
        // Unlike the SDK's native service, which sends the request to the group drive server over
        // its long connection, this stub answers it in this process, from the state kept in this
        // class, on the single daemon thread.
        mService.execute(new Runnable() {
            @Override
            public void run() {
                byte[] reply;
                try {
                    reply = handle(action, request);
                } catch (InvalidProtocolBufferException e) {
                    reply = null;
                }
                // 9: the server could not read the request
                deliver(reply == null ? 9 : 0, reqId, reply, 0);
            }
        });
        return OK;
    }

    private void deliver(int result, int reqId, byte[] data, int isPush) {
        DataTransferCallback.RecevieDataCallback callback;
        synchronized (this) {
            callback = mReceCallback;
        }
        if (callback != null) {
            callback.onReceiveData(result, reqId, data, data == null ? 0 : data.length, isPush);
        }
    }

    private void push(Group group, long exceptUserId, int type) {
        for (Member member : group.mMembers.values()) {
            if (member.mUserId != exceptUserId) {
                // one connection here: every member's push arrives on it
                deliver(0, -1, ("{\"type\":" + type + ",\"group_id\":" + group.mId + "}")
                        .getBytes(StandardCharsets.UTF_8), 1);
            }
        }
    }

    private synchronized byte[] handle(String action, byte[] request) throws InvalidProtocolBufferException {
        MessageLite reply;
        if ("matchgroup".equals(action)) {
            reply = matchGroup(MatchGroupReq.MatchGroupReqIdl.parseFrom(request));
        } else if ("joingroup".equals(action)) {
            reply = joinGroup(JoinGroupReq.JoinGroupReqIdl.parseFrom(request));
        } else if ("quitgroup".equals(action)) {
            reply = quitGroup(QuitGroupReq.QuitGroupReqIdl.parseFrom(request));
        } else if ("updateuserinfo".equals(action)) {
            reply = updateUserInfo(UpdateUserInfoReq.UpdateUserInfoReqIdl.parseFrom(request));
        } else if ("querygroupinfo".equals(action)) {
            reply = queryGroupInfo(QueryGroupInfoReq.QueryGroupInfoReqIdl.parseFrom(request));
        } else if ("commitgroupmsg".equals(action)) {
            reply = commitGroupMsg(CommitGroupMsgReq.CommitGroupMsgReqIdl.parseFrom(request));
        } else if ("getgroupmsg".equals(action)) {
            reply = getGroupMsg(GetGroupMsgReq.GetGroupMsgReqIdl.parseFrom(request));
        } else {
            return null;
        }
        return reply.toByteArray();
    }

    private static Navi.Error error(int errno, String msg) {
        return Navi.Error.newBuilder().setErrno(errno).setErrmsg(msg).build();
    }

    private long userId(String cuid) {
        Long id = mUserIds.get(cuid);
        if (id == null) {
            id = mNextUserId++;
            mUserIds.put(cuid, id);
        }
        return id;
    }

    private Member member(String cuid, long groupId) {
        Group group = mGroups.get(groupId);
        return group == null ? null : group.mMembers.get(userId(cuid));
    }

    private MessageLite matchGroup(MatchGroupReq.MatchGroupReqIdl req) {
        MatchGroupReq.DataReq data = req.getData();
        long userId = userId(req.getCuid());
        double x = data.getDstPoint().getX();
        double y = data.getDstPoint().getY();
        Group match = null;
        for (Group group : mGroups.values()) {
            if (distanceMeters(group.mDstX, group.mDstY, x, y) <= SAME_DESTINATION_METERS) {
                match = group;
                break;
            }
        }
        if (match == null) {
            match = new Group(mNextGroupId++, x, y);
            mGroups.put(match.mId, match);
        }
        return MatchGroupRes.MatchGroupResIdl.newBuilder().setError(error(0, ""))
                .setData(MatchGroupRes.DataRes.newBuilder().setUserId(userId).addGroupIds(match.mId)).build();
    }

    private MessageLite joinGroup(JoinGroupReq.JoinGroupReqIdl req) {
        Group group = mGroups.get(req.getData().getGroupId());
        if (group == null) {
            return JoinGroupRes.JoinGroupResIdl.newBuilder().setError(error(1, "no such group")).build();
        }
        long userId = userId(req.getCuid());
        if (!group.mMembers.containsKey(userId)) {
            group.mMembers.put(userId, new Member(userId));
            group.mReadUpTo.put(userId, mNextMsgId - 1);
            push(group, userId, FellowConstants.PushMsgType.PUSH_MSG_TYPE_GROUP_CHANGE);
        }
        return JoinGroupRes.JoinGroupResIdl.newBuilder().setError(error(0, "")).build();
    }

    private MessageLite quitGroup(QuitGroupReq.QuitGroupReqIdl req) {
        Group group = mGroups.get(req.getData().getGroupId());
        long userId = userId(req.getCuid());
        if (group == null || group.mMembers.remove(userId) == null) {
            return QuitGroupRes.QuitGroupResIdl.newBuilder().setError(error(1, "not a member")).build();
        }
        push(group, userId, FellowConstants.PushMsgType.PUSH_MSG_TYPE_GROUP_CHANGE);
        return QuitGroupRes.QuitGroupResIdl.newBuilder().setError(error(0, "")).build();
    }

    private MessageLite updateUserInfo(UpdateUserInfoReq.UpdateUserInfoReqIdl req) {
        long userId = userId(req.getCuid());
        boolean found = false;
        for (Group group : mGroups.values()) {
            Member member = group.mMembers.get(userId);
            if (member != null) {
                member.mX = req.getData().getCurPoint().getX();
                member.mY = req.getData().getCurPoint().getY();
                found = true;
            }
        }
        return UpdateUserInfoRes.UpdateUserInfoResIdl.newBuilder()
                .setError(found ? error(0, "") : error(1, "not a member")).build();
    }

    private MessageLite queryGroupInfo(QueryGroupInfoReq.QueryGroupInfoReqIdl req) {
        QueryGroupInfoRes.DataRes.Builder data = QueryGroupInfoRes.DataRes.newBuilder();
        for (long id : req.getData().getGroupIdsList()) {
            Group group = mGroups.get(id);
            if (group == null) {
                continue;
            }
            QueryGroupInfoRes.GroupsInfo.Builder info = QueryGroupInfoRes.GroupsInfo.newBuilder().setGroupId(id)
                    .setMemNum(group.mMembers.size()).setTitle("Group " + id).setContent("")
                    .setLastMsgId(group.mMsgs.isEmpty() ? 0 : group.mMsgs.get(group.mMsgs.size() - 1).getMsgId())
                    .setReportTime(120);
            for (Member member : group.mMembers.values()) {
                info.addMembersInfo(QueryGroupInfoRes.MembersInfo.newBuilder().setUserId(member.mUserId)
                        .setUserName("").setCurPoint(Navi.Point.newBuilder().setX(member.mX).setY(member.mY)));
            }
            data.addGroupsInfo(info);
        }
        return QueryGroupInfoRes.QueryGroupInfoResIdl.newBuilder().setError(error(0, "")).setData(data).build();
    }

    private MessageLite commitGroupMsg(CommitGroupMsgReq.CommitGroupMsgReqIdl req) {
        CommitGroupMsgReq.DataReq data = req.getData();
        Group group = mGroups.get(data.getGroupId());
        long userId = userId(req.getCuid());
        if (group == null || !group.mMembers.containsKey(userId)) {
            return CommitGroupMsgRes.CommitGroupMsgResIdl.newBuilder().setError(error(1, "not a member")).build();
        }
        long msgId = mNextMsgId++;
        group.mMsgs.add(GetGroupMsgRes.MsgInfo.newBuilder().setMsgId(msgId).setMsgType(data.getMsgType())
                .setUserId(userId).setContent(data.getContent()).setDuration(data.getDuration())
                .setCreateTime(System.currentTimeMillis()).setRecordId(data.getRecordId())
                .setLink(voiceLink(data.getRecordId())).build());
        push(group, userId, FellowConstants.PushMsgType.PUSH_MSG_TYPE_GROUP);
        return CommitGroupMsgRes.CommitGroupMsgResIdl.newBuilder().setError(error(0, ""))
                .setData(CommitGroupMsgRes.DataRes.newBuilder().setMsgId(msgId).setGroupId(group.mId)
                        .setRecordId(data.getRecordId()))
                .build();
    }

    private MessageLite getGroupMsg(GetGroupMsgReq.GetGroupMsgReqIdl req) {
        long userId = userId(req.getCuid());
        GetGroupMsgRes.DataRes.Builder data = GetGroupMsgRes.DataRes.newBuilder();
        for (GetGroupMsgReq.GroupLastId last : req.getData().getGroupMidsList()) {
            Group group = mGroups.get(last.getGroupId());
            if (group == null || !group.mMembers.containsKey(userId)) {
                continue;
            }
            long after = last.getLastMsgId();
            if (after == 0) {
                Long read = group.mReadUpTo.get(userId);
                after = read == null ? 0 : read;
            }
            List<GetGroupMsgRes.MsgInfo> page = new ArrayList<GetGroupMsgRes.MsgInfo>();
            int newer = 0;
            for (GetGroupMsgRes.MsgInfo msg : group.mMsgs) {
                if (msg.getMsgId() > after) {
                    newer++;
                    if (page.size() < PULL_PAGE) {
                        page.add(msg);
                    }
                }
            }
            if (!page.isEmpty()) {
                group.mReadUpTo.put(userId, page.get(page.size() - 1).getMsgId());
            }
            data.addGroupMsg(GetGroupMsgRes.GroupMsg.newBuilder().setHasMore(newer > page.size() ? 1 : 0)
                    .addAllMsgs(page));
        }
        return GetGroupMsgRes.GetGroupMsgResIdl.newBuilder().setError(error(0, "")).setData(data).build();
    }

    /** Where the group's HTTP side keeps the voice uploaded under the record id. */
    private static String voiceLink(long recordId) {
        String upload = FellowConstants.VOICE_UPLOAD_URL;
        return upload.substring(0, upload.indexOf("/naviim/")) + "/naviim/voice/" + recordId + ".amr";
    }

    /** Points are longitude (x) and latitude (y) in GeoPoint units (1e-5 degrees), as the app sends them. */
    private static double distanceMeters(double x1, double y1, double x2, double y2) {
        double lat1 = Math.toRadians(y1 / 1e5);
        double lat2 = Math.toRadians(y2 / 1e5);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((x2 - x1) / 1e5);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
