package com.baidu.navisdk.ui.voice;

/**
 * The eight prompts a user records for an own voice pack. Entry i of each array is the same prompt:
 * its key (also the recording's file name), the word shown and the sentence to read aloud.
 */
public class BNVoiceParams {

    public static final String[] VOICE_RECORD_ORGWORD = {
            "zuozhuan", "youzhuan", "zhixing", "diaotou", "kaozuo", "kaoyou", "cesu", "daoda"
    };

    public static final String[] VOICE_RECORD_SHOWWORD = {
            "左转", "右转", "直行", "掉头", "靠左", "靠右", "测速", "到达"
    };

    public static final String[] VOICE_RECORD_ORGWORD_DETAIL_FORNAVI = {
            "前方路口左转", "前方路口右转", "前方路口直行", "前方路口掉头",
            "请靠左行驶", "请靠右行驶", "前方有测速拍照", "您已到达目的地附近"
    };
}
