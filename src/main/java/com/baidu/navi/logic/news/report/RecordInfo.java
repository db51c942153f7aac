/*
 * Serializable driving-record entry made of a type, start and end times, and a data string. The
 * copy constructor duplicates all four fields, with data sharing the source's String.
 */
package com.baidu.navi.logic.news.report;

import java.io.Serializable;

/**
 * 类描述：行车记录信息
 * 
 */
public class RecordInfo implements Serializable {

    public int type;
    public long startTime;
    public long endTime;
    public String data;

    /**
     * 无参构造函数
     */
    public RecordInfo() {
        // do nothing
    }

    public RecordInfo(RecordInfo recordInfo) {
        this.type = recordInfo.type;
        this.startTime = recordInfo.startTime;
        this.endTime = recordInfo.endTime;
        this.data = recordInfo.data;
    }
}
