package com.baidu.navi.logic.video;

import com.baidu.navi.logic.news.report.RecordInfo;
import com.baidu.navi.logic.news.report.TimedRecord;

/**
 * 接收视频播放的回调接口
 */
public interface PlaybackListener {
    /**
     * 视频准备完成时回调。
     * @param item 当前播放段
     * @param time 起始时间加已播放秒数
     * @param elapsedSeconds 已播放秒数
     * @param remainSeconds 剩余播放秒数
     */
    public void onVideoProgress(TimedRecord item, long time, long elapsedSeconds, long remainSeconds);
    /**
     * 视频字幕变化。播放进度发生改变时回调。
     * @param recordInfo 当前秒对应的字幕，可能为null
     * @param time 起始时间加已播放秒数
     * @param elapsedSeconds 已播放秒数
     * @param remainSeconds 剩余播放秒数
     */
    public void onSubtitleChange(RecordInfo recordInfo, long time, long elapsedSeconds, long remainSeconds);
	/**
     * 视频播放完。
     * @param item 当前播放段
     * @param time 起始时间加播放时长
     * @param elapsedSeconds 已播放秒数
     * @param remainSeconds 剩余播放秒数
     */
    public void onVideoEnd(TimedRecord item, long time, long elapsedSeconds, long remainSeconds);
}
