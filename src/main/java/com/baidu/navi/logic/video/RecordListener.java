package com.baidu.navi.logic.video;

import com.baidu.navi.logic.news.report.RecordInfo;

/**
 * What DashCamManager reports to the recording page, always on the main thread.
 */
public interface RecordListener {

    /** Once a second while recording: the time, speed and length so far. */
    void onRecordInfoUpdated(RecordInfo info);

    /** The recordings folder reached its size limit, and recycling is off. */
    void onStorageFull();

    /** The recordings folder reached its size limit: the oldest recording is to go. */
    void onStorageFullRecycle();

    /** The segment reached its set length: a new one is to start. */
    void onRecordLengthFinish();

    /** Recording has to stop (a phone call). */
    void onRecordStopped();

    /** The storage card was removed, unmounted or mounted. */
    void onSDCardChanged();

    /** The storage card has no room left. */
    void onSDCardFull();

    /** A recording was dropped (shorter than 3 s), so the list of recordings changed. */
    void onRecordFilesChanged();

    /** The camera or recorder could not start. */
    void onStartRecordFailed();
}
