package com.baidu.navi.logic.news.db;

import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navi.util.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息管理器，管理消息数据的入库和内存读取。
 * 
 */
public class NewsManager {

    /**
     * newsList is changed under lock. getNewsList returns this live list, not a copy.
     */
    private List<NewsItem> newsList = null;
    private int unreadCount = 0;
    
    private String uid = "";
    /**
     * Zero-length arrays used only as monitor objects: lock for newsList, uidLock for the two
     * update times.
     */
    private byte[] lock = null;
    
    private boolean loaded;
    private boolean countLoaded;
    
    /**
     * -1 means not cached. The next getLastUpdateTime reads the value from the database.
     */
    private long defaultUpdateTime;
    private long userUpdateTime;
    private byte[] uidLock;
    
    private NewsManager() {
        this.newsList = new ArrayList<NewsItem>();
        this.lock = new byte[0];
        this.loaded = false;
        this.countLoaded = false;
        
        this.defaultUpdateTime = -1;
        this.userUpdateTime = -1;
        this.uidLock = new byte[0];
    }

    /**
     * The holder class delays creating the singleton until the first getInstance. JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static NewsManager instance = new NewsManager();
    }

    public static NewsManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Resets the load flags and cached times so the next calls read the database. unreadCount and
     * uid are left as they are.
     */
    public void clearCache() {
        if (this.newsList != null) {
            this.newsList.clear();
        }
        this.loaded = false;
        this.countLoaded = false;
        this.userUpdateTime = -1;
        this.defaultUpdateTime = -1;
    }

    /**
     * 返回内存中的消息列表。
     * 
     * @return
     */
    public List<NewsItem> getNewsList() {
        return this.newsList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 判断新闻列表所属uid是否切换
     * 
     * @return true if uid 切换
     */
    private boolean refreshUid() {
        // Updates this.uid as a side effect. After a login change, only the first of loadNewsList,
        // loadUnreadCount or getLastUpdateTime to call this sees true.
        String newUid;
        if (LoginManager.getInstance().isLogin()) {
            newUid = LoginManager.getInstance().getUid();
        } else {
            newUid = "";
        }

        if (!newUid.equals(this.uid)) {
            this.uid = newUid;
            return true;
        }

        return false;
    }

    /**
     * 从数据库导入当前uid的消息
     */
    public void loadNewsList() {
        List<NewsItem> list = null;
        boolean changed = refreshUid();
        // loaded is set before the read. If the read throws, later calls skip the reload until the
        // uid changes or clearCache runs.
        if (!loaded || changed) {
            loaded = true;
            // The read and the swap are one step under the lock, as a merge's writes to memory and
            // database are: messages merged meanwhile are not lost from the list.
            synchronized (lock) {
                NewsDatabase.getInstance().open();
                try {
                    // An empty uid means no login, so the default messages are loaded.
                    if (!"".equals(uid)) {
                        list = NewsDatabase.getInstance().getNewsByUid(uid);
                    } else {
                        list = NewsDatabase.getInstance().getDefaultNews();
                    }
                } finally {
                    NewsDatabase.getInstance().close();
                }
                // clear cache
                if (this.newsList != null) {
                    this.newsList.clear();
                }
                if (list != null) {
                    this.newsList.addAll(list);
                }
            }            
        }
    }

    /**
     * 查询未读的消息数量
     */
    public void loadUnreadCount() {
        int inUid = 0;
        boolean changed = refreshUid();
        if (!countLoaded || changed) {
            countLoaded = true;
            NewsDatabase.getInstance().open();
            try {
                if (!"".equals(uid)) {
                    inUid = NewsDatabase.getInstance().countActiveNews(uid);
                } else {
                    inUid = NewsDatabase.getInstance().countDefaultNews();
                }
                // unreadCount changes only when the count query returns.
                this.unreadCount = inUid;
            } finally {
                NewsDatabase.getInstance().close();
            }
        }       
    }
    
    /**
     * 合并数据，将消息列表tNewsList中的新消息和状态变化合并到内存的消息列表与数据库
     * 
     * @param tNewsList
     */
    public void mergeNews(List<NewsItem> tNewsList) {
        List<NewsItem> insertList = new ArrayList<NewsItem>();
        List<NewsItem> updateList = new ArrayList<NewsItem>();
        synchronized (lock) {
            // tNewsList must be non-null. The only change applied to a cached item is unread (0)
            // to read (1). Other status differences are ignored.
            for (NewsItem news : tNewsList) {
                boolean inCache = false;
                if (this.newsList != null && this.newsList.size() > 0) {
                    for (NewsItem n : this.newsList) {
                        if (n.equals(news)) {
                            inCache = true;
                            // 如果本地消息为未读状态，传入消息为已读状态，需要更改状态。
                            if (news.status == 1 && n.status == 0) {
                                n.status = 1;
                                // The incoming item, not the cached one, is written to the
                                // database.
                                updateList.add(news);
                                this.unreadCount--;
                            }
                            break;
                        }
                    }
                }
                // Items not in the cache are inserted. Duplicates within one tNewsList are each
                // inserted, because only the cache is checked.
                if (!inCache) {
                    insertList.add(news);
                    if (news.status == 0) {
                        this.unreadCount++;
                    }
                }
            }

            // 将新消息加入内存中。
            int newCount = insertList.size();
            if (newCount > 0) {
                this.newsList.addAll(insertList);
                // 按发布时间降序排序。
                Collections.sort(this.newsList, new Comparator<NewsItem>() {
                    @Override
                    public int compare(NewsItem l, NewsItem r) {
                        // Sorts by publishTime, newest first.
                        return l.publishTime < r.publishTime ? 1 : -1;
                    }
                });
            }

            // The database is written under the same lock, after memory: a load sees the merge whole.
            if (insertList.size() > 0 || updateList.size() > 0) {
                // merge db
                try {
                    NewsDatabase.getInstance().open();
                    NewsDatabase.getInstance().insertAll(insertList);
                    NewsDatabase.getInstance().updateAll(updateList);
                } finally {
                    NewsDatabase.getInstance().close();
                }
            }
        }
    }  
    
    /**
     * 更新item的状态，
     * 1 直接修改数据库中内容的状态；
     * 2 如果在列表中，同时更新列表中的状态。
     * 
     * @param newsItem
     * @param status
     */
    public void updateStatus(NewsItem newsItem, int status) {
        // Marking read, or deleting an unread item, lowers unreadCount. The count never drops
        // below 0 here.
        if (status == 1 || (status == 2 && newsItem.status == 0)) {
            if (this.unreadCount > 0) {
                this.unreadCount--;
            }
        }
        // The database write uses a copy carrying the new status and the current updateTime.
        NewsItem item = new NewsItem(newsItem);
        item.updateTime = NewsItem.getCurrentTime();
        item.status = status;        
        
        // 非default消息删除时从数据库删除，其余情况只更新状态
        if (status == 2 && !"default".equals(item.uid)) {
            deleteNews(item);
        } else {
            updateNews(item);
        }
        synchronized (lock) {
            for (int i = 0; i < this.newsList.size(); i++) {
                NewsItem inList = this.newsList.get(i);
                // Matching is by mid and uid. Status 2 removes the item from memory for both kinds
                // of uid.
                if (inList.equals(newsItem)) {
                    if (status == 2) {
                        this.newsList.remove(i);
                    } else {
                        this.newsList.get(i).status = status;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * 更新数据库中消息的状态
     * @param news
     */
    public void updateNews(NewsItem news) {
        try {
            NewsDatabase.getInstance().open();
            NewsDatabase.getInstance().update(news);
        } finally {
            NewsDatabase.getInstance().close();
        }
    }
    
    /**
     * 从数据库中删除消息
     * @param news
     */
    private void deleteNews(NewsItem news) {
        try {
            NewsDatabase.getInstance().open();
            NewsDatabase.getInstance().delete(news);
        } finally {
            NewsDatabase.getInstance().close();
        }
    }
    
    /**
     * 获取之前最晚的已保存消息的服务器时间
     * 
     * @return
     */
    public long getLastUpdateTime(String uid) {
        long lastUpdateTime;
        synchronized (uidLock) {
            // "default" has its own cached time. Every other uid shares the single userUpdateTime
            // slot.
            if ("default".equals(uid)) {
                if (this.defaultUpdateTime != -1) {
                    lastUpdateTime = this.defaultUpdateTime;
                } else {
                    NewsDatabase.getInstance().open();
                    lastUpdateTime = NewsDatabase.getInstance().getLastUpdateTime(uid);
                    NewsDatabase.getInstance().close();
                    this.defaultUpdateTime = lastUpdateTime;
                }
            } else {
                // refreshUid checks the logged-in uid, not the uid argument. A login change forces
                // a database read.
                if (!refreshUid() && this.userUpdateTime != -1) {
                    lastUpdateTime = this.userUpdateTime;
                } else {
                    NewsDatabase.getInstance().open();
                    lastUpdateTime = NewsDatabase.getInstance().getLastUpdateTime(uid);
                    NewsDatabase.getInstance().close();
                    this.userUpdateTime = lastUpdateTime;
                }
            }
        }
        
        return lastUpdateTime;        
    }
    
    public void setLastUpdateTime(String uid, long lastUpdateTime) {
		// The cached value is updated under uidLock. The database write follows outside it.
		synchronized (uidLock) {
			if ("default".equals(uid)) {
                this.defaultUpdateTime = lastUpdateTime;
            } else {
            	this.userUpdateTime = lastUpdateTime;
            }
		}
		NewsDatabase.getInstance().open();
        NewsDatabase.getInstance().setLastUpdateTime(uid, lastUpdateTime);
        NewsDatabase.getInstance().close();
    }
}
