package com.baidu.navi.util.camera;

import com.baidu.navi.logic.news.report.TimedRecord;

import java.util.Comparator;

/**
 * Orders dash cam recordings oldest first, by the time each was made.
 */
public class RecordInfoComparator implements Comparator<TimedRecord> {

    @Override
    public int compare(TimedRecord lhs, TimedRecord rhs) {
        return lhs.createDate.compareTo(rhs.createDate);
    }
}
