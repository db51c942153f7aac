/*
 * Holds the constants shared by the fellow module: server addresses, long-connection ids,
 * socket-thread message codes, UI message codes, protocol command numbers, pull and push message
 * types, recording limits and audio operation codes. The nested classes only group related int
 * codes and hold no state. The voice file directory is the one value that is not a literal; it is
 * computed from the SD card path when the class is first initialized.
 */
package com.baidu.navisdk.fellow.config;

import com.baidu.navisdk.util.common.SysOSAPI;

// 常量定义
public class FellowConstants {

    /**
     * 2 * 60 * 1000 = 120000, which is two minutes when read as milliseconds and equals
     * QUERY_GROUP_INFO_INTER_TIME.
     */
    public static final int UPDATE_USER_INFO_INTERVAL = 2 * 60 * 1000;  // 用户信息更新间隔

    public static final String MODULE_TAG = "fellow_module";
    public static final String FELLOW_AUTH_URL = "http://im.example/naviim/index.php?action=entryauth";
    public static final String SERVER_URL = "ws://10.99.53.56:8700";
    public static final int LONG_CONNECT_PRODUCT_ID = 2;
    public static final int LONG_CONNECT_FELLOW_MODULE_ID = 102;
    public static final String IM_VERSION = "im_version=2.1"; // 长连接版本号

    // socket线程消息类型
    public class SocketThreadMsgType {

        /**
         * Codes for messages to the socket thread run from 1 to 9 and then jump to 16 and 17, so
         * check a new code against both ranges.
         */
        public static final int MSG_CONNECT = 1;
        public static final int MSG_CLOSE = 2;
        public static final int MSG_ONLINE = 3;
        public static final int MSG_OFFLINE = 4;
        public static final int MSG_MATCH_GROUP = 5;
        public static final int MSG_JOIN_GROUP = 6;
        public static final int MSG_QUIT_GROUP = 7;
        public static final int MSG_QUERY_GROUP_INFO = 8;
        public static final int MSG_COMMIT = 9;
        public static final int MSG_PULL_GROUP_MSG = 16;
        public static final int MSG_UPDATE_USERIN_INFO = 17;
    }

    // socket线程间同步消息定义
    public class FellowUIMsg {

        /**
         * The codes are grouped by high byte: 0x100 to 0x104 for recording and fellow display,
         * 0x200 for download, 0x300 for connection state, 0x500 for group operations, 0x600 for
         * playback and 0x700 for pushes. The recording codes are listed out of numeric order, with
         * 0x101 before 0x100.
         */
        public static final int UI_MSG_RECODRING = 0x101;
        public static final int UI_MSG_RECORD_READY_FINISH = 0x100;
        public static final int UI_MSG_RECORD_FINISH = 0x102;
        public static final int UI_MSG_OPEN_FELLOW = 0x104;
        public static final int UI_MSG_REPORT_MSG_COUNT = 0x103;
        public static final int UI_MSG_DOWNLOAD = 0x200;

        public static final int UI_MSG_CONNECTED = 0x300;
        public static final int UI_MSG_CLOSED = 0x301;
        public static final int UI_MSG_DISCONNECT = 0x302;
        public static final int UI_MSG_RECONNECT = 0x303;
        public static final int UI_MSG_MATCH_GROUP = 0x500;
        public static final int UI_MSG_JOIN_GROUP = 0x501;
        public static final int UI_MSG_QUIT_GROUP = 0x502;
        public static final int UI_MSG_QUERY_GROUP_INFO = 0x503;
        public static final int UI_MSG_COMMIT_SUCCESS = 0x504;
        public static final int UI_MSG_COMMIT_FAILED = 0x505;
        public static final int UI_MSG_PULL_NEW_MSG = 0x506;

        public static final int UI_MSG_PUSH_NEW_MESSAGE = 0x700;
        public static final int UI_MSG_PUSH_GROUP_MEM_CHANGE = 0x701;

        public static final int UI_MSG_START_PLAY_AUDIO = 0x600;
        public static final int UI_MSG_END_PLAY_AUDIO = 0x601;

        

    }

    // socket收发协议命令定义
    public class SocketCenterCmd {
        /**
         * Command numbers fall into three blocks: 7000xx for client info, 7100xx for group match,
         * join, query, quit and user info, and 7200xx for committing and fetching group messages.
         */
        public static final int CMD_UPDATE_CLIENT_INFO = 700001;
        public static final int CMD_CLEAR_CLIENT_INFO = 700002;
        public static final int CMD_MATCH_GROUP = 710001;
        public static final int CMD_JOIN_GROUP = 710002;
        public static final int CMD_QUERY_GROUP_INFO = 710003;
        public static final int CMD_QUITE_GROUP = 710004;
        public static final int CMD_UPDATE_USER_INFO = 710005;
        public static final int CMD_COMMIT_GROUP_MSG = 720001;
        public static final int CMD_GET_GROUP_MSG = 720002;
    }

    public class PullMsgProcessType {

        public static final int PROCESS_TYPE_FOREGROUND = 1;        // 前台处理
        public static final int PROCESS_TYPE_BACKGROUND = 2;        // 后台处理

    }

    public class PullMsgOpportunity {

        /**
         * IMMEDIATE is 1 and DELAY is 0, so a zero value means a delayed pull.
         */
        public static final int PULL_MSG_IMMEDIATE = 1;             // 立刻拉取消息
        public static final int PULL_MSG_DELAY = 0;                 // 延迟拉取消息

    }

    public class PullMsgMode {

        public static final int PULL_MSG_MODE_NOTIFY = 1;           // 通知后拉取消息
        public static final int PULL_MSG_MODE_REGULAR = 2;           // 定时拉取消息   
        public static final int PULL_MSG_MODE_ONLINE = 3;           // 上线后拉取消息         

    }

    // 推送消息类型
    public class PushMsgType {

        /**
         * System and operate pushes use the small values 0 and 1, while group pushes use the
         * 1002000 range.
         */
        public static final int PUSH_MSG_TYPE_SYSTEM = 0;           // 系统消息
        public static final int PUSH_MSG_TYPE_OPERATE = 1;           // 操作消息
        public static final int PUSH_MSG_TYPE_GROUP = 1002000;           // 小队消息
        public static final int PUSH_MSG_TYPE_GROUP_CHANGE = 1002001;           // 小队变化

    }

    public class MsgContentType {

        public static final int MSG_CONTENT_TYPE_TEXT = 1;           // 文字信息
        public static final int MSG_CONTENT_TYPE_AUDIO = 2;           // 语音信息

    }
    

    /**
     * Evaluated once at class load through SysOSAPI. The path ends with a slash, so file names can
     * be appended to it directly.
     */
    public static final String VOICE_MSG_FILE_PATH = SysOSAPI.getInstance().GetSDCardPath() + "/fellow/";   // 音频消息存储地址
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, that is, 10 MiB.
     */
    public static final int SDCARD_MINI_SIZE = 10 * 1024 * 1024;    // sdcard最小需要存储空间
    public static final int MAX_FELLOW_MSG_COUNT = 50;   // 最大消息数
    public static final int MAX_AUDIO_MSG_SEND_NUM = 10;  // 音频消息重复发送次数
    /**
     * The alarm point of 200 lies 50 below the maximum of 250, which leaves room for one 40-step
     * countdown interval before the limit, all in the same unit.
     */
    public static final int SPEAK_ALARM_TIME = 200;             // 经过多少时间开始提醒
    public static final int SPEAK_COUNT_DOWN_INTERVAL = 40;     // 倒计时提醒间隔时间
    public static final int SPEAK_MAX_TIME = 250;               // 最大录音时间

    // 短语音录制结果定义
    public static final int RECORD_ERROR_TOO_LOW = -200;
    /**
     * Success is the positive 200 and the TOO_LOW error is its negative, so the sign alone tells
     * the outcome.
     */
    public static final int RECORD_OK = 200;

    public static final String VOICE_UPLOAD_URL = "http://im.example/naviim/index.php?action=uploadvoice";
    /**
     * A second upload endpoint on another host, with the same action parameter as
     * VOICE_UPLOAD_URL.
     */
    public static final String VOICE_UPLOAD_TEST_URL = "http://203.0.113.10:8092/naviim/index.php?action=uploadvoice";

    // 录音相关操作定义
    public static final int MSG_START_DOWNLOAD_AUDIO_MSG = 3000;
    /**
     * Playback and recording operations use 4000 to 4007, self-audio playback uses 4500 and
     * download uses 3000, so no two codes in this group collide.
     */
    public static final int MSG_START_PLAY_AUDIO = 4000;
    public static final int MSG_START_PLAY_SELF_AUDIO = 4500;
    public static final int MSG_FINISH_PLAY_AUDIO = 4001;
    public static final int MSG_RESUME_PLAY_AUDIO = 4002;
    public static final int MSG_PAUSE_PLAY_AUDIO = 4003;
    public static final int MSG_START_RECORD_AUDIO = 4004;
    public static final int MSG_STOP_RECORD_AUDIO = 4005;
    public static final int MSG_FINISH_RECORD_AUDIO = 4006;
    public static final int MSG_VAD_RECORD_AUDIO = 4007;

    public static final int QUERY_GROUP_INFO_INTER_TIME = 2 * 60 * 1000;   // 小队信息查询间隔，单位毫秒

    public static final int SHOW_FELLOW_LIMIT_SPEED = 5; // 限速5公里/小时
    public static final int JUDGE_SHOW_FELLOW_TIME_OUT = 30000;
    public static final int QUERY_GROUP_INFO_MAX = 5; // 查询小队信息的最大次数
}
