/*
 * Feeds protobuf replies for pulled group messages to PullGroupMsgResMsg and checks what lands in
 * the shared JoinGroupInfoModel and GroupMsgController singletons. It then makes GroupMsgManager
 * commit a voice message that cannot be sent and checks the failure callback. Both singletons are
 * process-wide, so every test starts and ends by clearing them. This user is fixed as 7 in group
 * 3, so the pull test can tell the user's own messages from others'.
 */
package com.baidu.navisdk.fellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.navisdk.fellow.callback.GroupMsgCallback;
import com.baidu.navisdk.fellow.group.JoinGroupInfoModel;
import com.baidu.navisdk.fellow.groupmsg.AudioMsgSendInfo;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgController;
import com.baidu.navisdk.fellow.groupmsg.GroupMsgManager;
import com.baidu.navisdk.fellow.message.PullGroupMsgResMsg;
import com.baidu.navisdk.fellow.protobuf.GetGroupMsg.GetGroupMsgRes;
import com.baidu.navisdk.fellow.protobuf.Navi;
import com.baidu.navisdk.fellow.socket.framework.client.socket.link.SocketLinkManager;
import com.baidu.navisdk.fellow.socket.transfer.LongConnectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Group drive messages: a pulled reply decoded into the message queue, and a commit that cannot be sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FellowMessageTest {

    @Before
    public void joinGroup() {
        // Reset before the ids are set, so state left by another test cannot change the counts
        // below.
        JoinGroupInfoModel.getInstance().resetGroupInfo();
        GroupMsgController.getInstance().clearGroupMsg();
        JoinGroupInfoModel.getInstance().setUserId(7);
        JoinGroupInfoModel.getInstance().setGroupId(3);
    }

    @After
    public void leave() {
        JoinGroupInfoModel.getInstance().resetGroupInfo();
        GroupMsgController.getInstance().clearGroupMsg();
    }

    @Test
    public void pulledMessagesQueueWithoutOwnOrRepeatedOnes() throws Exception {
        // Three messages in the group that is read: 11 from user 8, 15 from user 7 (this user) and
        // 12 from user 9, with has-more set.
        GetGroupMsgRes.GroupMsg.Builder group = GetGroupMsgRes.GroupMsg.newBuilder().setHasMore(1)
                .addMsgs(msg(11, 8)).addMsgs(msg(15, 7)).addMsgs(msg(12, 9));
        // The first group holds only message 99, which must not reach the queue.
        GetGroupMsgRes.GetGroupMsgResIdl reply = GetGroupMsgRes.GetGroupMsgResIdl.newBuilder()
                .setError(Navi.Error.newBuilder().setErrno(0))
                .setData(GetGroupMsgRes.DataRes.newBuilder()
                        .addGroupMsg(GetGroupMsgRes.GroupMsg.newBuilder().addMsgs(msg(99, 8)))
                        .addGroupMsg(group))
                .build();
        // The same command id is given to the constructor and to each decode.
        PullGroupMsgResMsg res = new PullGroupMsgResMsg(720002);
        res.decodeInBackGround(720002, reply.toByteArray());
        // Decoding the same bytes a second time plays a repeated pull of messages already queued.
        res.decodeInBackGround(720002, reply.toByteArray());

        // only the last group is read; the last id is the final entry's, not the largest
        assertEquals(12, JoinGroupInfoModel.getInstance().getGroupLastMsgId());
        assertTrue(JoinGroupInfoModel.getInstance().isHasMoreMsg());
        // message 15 is this user's own; the second decode adds nothing new
        assertEquals(2, GroupMsgController.getInstance().getNewMsgCount());
        assertEquals(11, GroupMsgController.getInstance().getNextGroupMsg().mMsgId);
        assertEquals(12, GroupMsgController.getInstance().getNextGroupMsg().mMsgId);
        assertNull(GroupMsgController.getInstance().getNextGroupMsg());

        // A reply with errno 5 keeps its errmsg as the error string, and afterwards the group's
        // last id and has-more flag read back as 0 and false.
        PullGroupMsgResMsg failed = new PullGroupMsgResMsg(720002);
        failed.decodeInBackGround(720002, GetGroupMsgRes.GetGroupMsgResIdl.newBuilder()
                .setError(Navi.Error.newBuilder().setErrno(5).setErrmsg("busy")).build().toByteArray());
        assertEquals("busy", failed.getErrorString());
        assertEquals(0, JoinGroupInfoModel.getInstance().getGroupLastMsgId());
        assertFalse(JoinGroupInfoModel.getInstance().isHasMoreMsg());
    }

    @Test
    public void commitThatCannotBeWrittenFailsWithItsOwnIds() {
        final long[] failed = new long[2];
        // With the long connection service unregistered and the transfer thread running, the
        // commit has no link to go out on.
        LongConnectManager.getInstance().unregisterLCS();
        SocketLinkManager.getInstance().startDataTransferThread();
        GroupMsgManager.getInstance().registerListener();
        // A success report fails the test from inside the callback; a failure report stores the
        // group and record ids for the asserts.
        GroupMsgManager.getInstance().setSendCallback(new GroupMsgCallback.SendGroupMsgCallback() {
            @Override
            public void onSendMsgSuccess(long msgId, long groupId, long recordId) {
                throw new AssertionError("not sent");
            }

            @Override
            public void onSendMsgFailed(long groupId, long recordId) {
                failed[0] = groupId;
                failed[1] = recordId;
            }
        });
        try {
            AudioMsgSendInfo info = new AudioMsgSendInfo();
            info.setGroupId(3);
            info.setRecordId(1234);
            // The asserts follow with no waiting, so the failure callback must run before
            // commitGroupMsg returns; it gets 3 and 1234 straight from the info.
            GroupMsgManager.getInstance().commitGroupMsg("", info);
            assertEquals(3, failed[0]);
            assertEquals(1234, failed[1]);
        } finally {
            // Undone in the reverse order of setup, so the callback, the listener and the thread
            // do not outlive this test.
            GroupMsgManager.getInstance().setSendCallback(null);
            GroupMsgManager.getInstance().unregisterListener();
            SocketLinkManager.getInstance().stopDataTransferThread();
        }
    }

    /**
     * Builds one message of type 2 with the given id and sender, and a link that ends in the id.
     */
    private static GetGroupMsgRes.MsgInfo msg(long id, long userId) {
        return GetGroupMsgRes.MsgInfo.newBuilder().setMsgId(id).setUserId(userId).setMsgType(2)
                .setLink("http://voice.example/" + id).build();
    }
}
