/*
 * Plain record for one news message whose fields mirror the columns of the news table: identity,
 * display text, timestamps held as boxed Long values, source fields and a status. equals treats
 * two items as the same message when mid and uid match. getCurrentTime supplies the current
 * wall-clock time.
 */
package com.baidu.navi.logic.news.model;

public class NewsItem {
    public int mid;
    public String uid;
    public int type;
    public int priority;
    public String title;
    public String picLink;
    
    public String link;
    
    public Long createTime;
    public Long startTime;
    public Long stopTime;
    public Long updateTime;
    public Long publishTime;
    
    public Long lastUpdateTime;
    public int fromType;
    public String fromTitle;
    
    // 消息状态，0 未读，1 已读，2 已删除
    public int status;
    
    public boolean flagged;
    
    public NewsItem() {
        mid = 0;
        // The defaults give a non-null uid and Long times of 0, so equals and unboxing work on a
        // fresh item. title, picLink and link start as null.
        uid = "default";
        type = 0;
        priority = 0;
        title = null;
        picLink = null;
        link = null;

        createTime = 0L;
        startTime = 0L;
        stopTime = 0L;
        updateTime = 0L;
        publishTime = 0L;
        
        lastUpdateTime = 0L;
        fromType = 0;
        fromTitle = "";

        status = 0;
        
        flagged = false;
    }

    public NewsItem(NewsItem news) {
        // Copies field by field. The String and Long values are immutable, so sharing them with
        // the source cannot let either object change the other.
        this.mid = news.mid;
        this.uid = news.uid;
        this.type = news.type;
        this.priority = news.priority;
        this.title = news.title;
        this.picLink = news.picLink;
        this.link = news.link;
        
        this.createTime = news.createTime;
        this.startTime = news.startTime;
        this.stopTime = news.stopTime;
        this.updateTime = news.updateTime;
        this.publishTime = news.publishTime;
        
        this.lastUpdateTime = news.lastUpdateTime;
        this.fromType = news.fromType;
        this.fromTitle = news.fromTitle;
        
        this.status = news.status;
        this.flagged = news.flagged;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NewsItem) {
            NewsItem item = (NewsItem) obj;
            // Only mid and uid are compared; status, flagged and the times are ignored. The
            // receiver's uid must not be null, or this throws NullPointerException.
            if (item.mid == mid && uid.equals(item.uid)) {
                return true;
            }
        }
        return false;
    }

    public static long getCurrentTime() {
        // Milliseconds since the Unix epoch, taken from the system clock.
        return System.currentTimeMillis();
    }
}
