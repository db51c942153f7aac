package com.baidu.navisdk.ui.voice;

import com.baidu.navisdk.ui.voice.model.VoiceShareData;

import java.util.List;

/** The host shares a voice pack: one entry a share channel (shareType 0 to 3). */
public interface VoiceShareListener {
    void share(List<VoiceShareData> shareDataList);
}
