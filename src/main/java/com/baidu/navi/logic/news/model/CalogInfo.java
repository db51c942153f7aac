/*
 * Holds one calendar event's date, its name and two counts, POI and road-rule. It exposes the
 * counts as a sequence that skips the zero ones. The constructor stores them in a fixed order, POI
 * at position 0 and road at position 1. countValid counts the non-zero entries. getCalogBundle(i)
 * walks the same order and returns the i-th non-zero entry as a bundle under the keys calogCnt and
 * calogType.
 */
package com.baidu.navi.logic.news.model;

import android.os.Bundle;

/**
 * 类描述：日程信息Model
 * 
 */
public class CalogInfo {
    // 日历事件的日期信息
    private String date;
    // 日历事件名称
    private String name;
    // 日历事件对应行车规则数量
    private int roadCount;
    // 日历事件相关POI数量
    private int poiCount;
    
    private int typeCount;
    private int[] counts;  // 各种事件的实际个数

    /**
     * 构造函数
     * 
     * @param date
     * @param name
     * @param roadCount
     * @param poiCount
     */
    public CalogInfo(String date, String name, int roadCount, int poiCount) {
        this.date = date;
        this.name = name;
        this.roadCount = roadCount;
        this.poiCount = poiCount;
        
        // The position order matters: getCalogType maps position 0 to type 2 and position 1 to
        // type 1.
        this.typeCount = 2;
        this.counts = new int[typeCount];
        counts[0] = poiCount;
        counts[1] = roadCount;
    }

    /**
     * 返回日历事件的日期信息
     * 
     * @return
     */
    public String getDate() {
        return date;
    }

    /**
     * 返回日历事件名称
     * 
     * @return
     */
    public String getName() {
        return name;
    }
    
    /**
     * 返回有效countType数 
     */
    public int countValid() {
        int countValid = 0;
        for(int i = 0; i < typeCount; i++) {
            if(counts[i] != 0) {
                countValid++;
            }
        }
        return countValid;
    }
    
    /**
     * 返回第index个有效类型的CalogBundle
     */
    public Bundle getCalogBundle(int index) {
        // An index of 2 or more returns null. An index within range but past the last non-zero
        // entry still returns a bundle, holding count 0 and type 0.
        if(index + 1 > typeCount) {
            return null;
        }
        
        // 未找到时保持为typeCount
        int loop = typeCount;
        // Example with poiCount 0 and roadCount 3. For index 0, position 0 is zero and skipped,
        // and position 1 raises countValid to 1, so loop becomes 1 and the bundle holds calogCnt 3
        // and calogType 1. For index 1 no position matches, so loop stays at 2.
        for(int i = 0, countValid = 0; i < typeCount; i++) {
            if(counts[i] != 0) {
                countValid++;
            }
            if(countValid == index + 1) {
                loop = i;
                break;
            }
        }
        
        int count = 0;
        int type = 0;
        if(loop != typeCount) {
            count = counts[loop];
            type = getCalogType(loop);
        }
        
        Bundle bundle = new Bundle();
        bundle.putInt("calogCnt", count);
        bundle.putInt("calogType", type);
        
        return bundle;
    }
    
    // 从Type映射到CalogType
    private int getCalogType(int count) {
        // Any position other than 0 or 1 maps to type 0.
        int type = 0;
        switch(count) {
        case 0:
            type = 2;
        break;
        case 1:
            type = 1;
        break;
        }
        return type;
    }
}
