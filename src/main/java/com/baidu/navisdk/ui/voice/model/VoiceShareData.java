package com.baidu.navisdk.ui.voice.model;

/**
 * What one share channel sends for a voice pack. shareType: 0 WeChat, 1 WeChat moments,
 * 2 Weibo, 3 SMS and others.
 */
public class VoiceShareData {
    public int shareType;
    public String subject;
    public String content;
    public String shareUrl;
    public String imageUrl;
}
