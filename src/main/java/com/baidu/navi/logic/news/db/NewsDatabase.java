/*
 * Keeps news items and per-user last-update times in a local SQLite database behind one
 * process-wide instance. On first use, the instance opens a writable database and, if the news
 * table is missing, has the helper create the schema. Writes convert a NewsItem to ContentValues,
 * and reads rebuild NewsItem from cursors. Display reads delete default items whose stop time is
 * at least seven days past and hide items with status 2. Active counts treat user items as always
 * live, and default items as live only before their stop time.
 */
package com.baidu.navi.logic.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.navi.logic.news.model.NewsItem;
import com.baidu.navisdk.BNaviModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Database 资讯数据库操作类，处理添加\删除\更新\读取操作
 */
public class NewsDatabase {

    /**
     * Creates the schema and provides the database handle; it is closed only by release().
     */
    private NewsDbHelper dbHelper;
    /**
     * Single handle shared by every query; it is null after the last close() until open() runs
     * again.
     */
    private SQLiteDatabase db;
    /**
     * Counts open() calls minus close() calls for the whole process; it is guarded by lock and
     * never drops below 0.
     */
    private static int refCount = 0;
    private static final Object lock = new Object();

    /**
     * The JVM builds the instance when getInstance() is first called, using the module's global
     * context.
     */
    private static class InstanceHolder {
        private static final NewsDatabase INSTANCE =
                new NewsDatabase(BNaviModuleManager.getContext());
    }

    public static NewsDatabase getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The constructor's open() holds one reference for the singleton itself. tableExists() then
     * decides whether onCreate must run on the fresh handle.
     */
    private NewsDatabase(Context context) {
        dbHelper = new NewsDbHelper(context);
        open();
        if (!tableExists()) {
            dbHelper.onCreate(db);
        }
    }

    /**
     * Reopens only when the handle is missing or closed, but always increments the count, so each
     * open() needs a matching close().
     */
    public void open() {
        synchronized (lock) {
            if (db == null || db.isOpen() == false) {
                db = dbHelper.getWritableDatabase();
            }
            refCount += 1;
        }
    }

    /**
     * Closes the handle only when the count reaches 0, and extra calls are clamped at 0. For
     * example, the constructor opens (1), a caller opens (2) and closes (1), and the handle stays
     * open.
     */
    public void close() {
        synchronized (lock) {
            refCount -= 1;
            if (refCount <= 0) {
                refCount = 0;
                if (db != null) {
                    db.close();
                    db = null;
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Closes the helper; finalize also calls it.
     */
    public void release() {
        dbHelper.close();
    }

    /**
     * 插入单个资讯
     */
    public void insert(NewsItem news) {
        ContentValues values = toValues(news);
        db.insert("news", null, values);
    }

    /**
     * 删除单个资讯
     */
    public void delete(NewsItem news) {
        try {
            // Matches by mid alone, so every row with that mid is removed whatever its uid; any
            // exception is ignored.
            db.delete("news", "mid = '"
                    + news.mid + "'", null);
        } catch (Exception e) {
        }
    }

    /**
     * 更新单个资讯
     */
    public void update(NewsItem news) {
        ContentValues values = toValues(news);
        // Rewrites all columns, uid and status included, of every row whose mid matches.
        db.update("news",
                values, "mid = '" + news.mid + "'",
                null);
    }

    /**
     * 插入资讯列表
     */
    public void insertAll(List<NewsItem> newsList) {
        // A null or empty list returns before a transaction starts.
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        try {
            db.beginTransaction();
            for (NewsItem news : newsList) {
                insert(news);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新资讯列表
     */
    public void updateAll(List<NewsItem> newsList) {
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        // The updates commit or roll back together in the same way as insertAll.
        try {
            db.beginTransaction();
            for (NewsItem news : newsList) {
                update(news);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 获取最后更新时间戳
     */
    public long getLastUpdateTime(String uid) {
        // Returns 0 when the uid has no row, and also when the stored value cannot be parsed as a
        // long.
        long time = 0;
        String Colums[] = {"last_update_time"};
        String selection = "uid = ?";
        Cursor cursor = null;
        try {
            cursor = db.query("news_last_update_time",
                    Colums, selection, new String[] {uid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                time = Long.valueOf(cursor.getString(cursor
                        .getColumnIndexOrThrow("last_update_time")));
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return time;
    }

    /**
     * 设置最后更新时间戳
     */
    public void setLastUpdateTime(String uid, long time) {
        String Colums[] = {"last_update_time"};
        String selection = "uid = ?";
        Cursor cursor = null;
        try {
            // Insert-or-update: the uid's row is looked up first, then a row is inserted if none
            // exists or the existing one is updated with the same values.
            cursor = db.query("news_last_update_time",
                    Colums, selection, new String[] {uid}, null, null, null);
            if (cursor != null) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("last_update_time", time);
                if (cursor.getCount() == 0) {
                    db.insert("news_last_update_time",
                            null, values);
                } else {
                    db.update("news_last_update_time",
                            values,
                            "uid = ?", new String[] {uid});
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 统计当前活动资讯条数，包括：默认资讯，当前用户的资讯
     */
    public int countActiveNews(String uid) {
        int count = 0;
        // Selects status-0 rows owned by the given uid or by the shared "default" uid; countValid
        // then drops default rows whose stop time has passed.
        String whereCause = "(uid=? or uid=?) and status=?";
        String[] whereArgs = {"default", uid, String.valueOf(0)};

        String[] Colums = {"id",
                "uid",
                "stop_time"};
        Cursor cursor = null;
        try {
            cursor = db.query("news", Colums, whereCause, whereArgs, null,
                    null, null);
            count = countValid(cursor);
        } catch (Exception e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * 统计当前默认资讯条数
     */
    public int countDefaultNews() {
        int count = 0;
        // Same as countActiveNews but limited to the default uid, so every row goes through the
        // stop-time test.
        String whereCause = "uid=? And status=?";
        String[] whereArgs = {"default", String.valueOf(0)};

        String[] Colums = {"id",
                "uid",
                "stop_time"};
        Cursor cursor = null;
        try {
            cursor = db.query("news", Colums, whereCause, whereArgs, null,
                    null, null);
            count = countValid(cursor);
        } catch (Exception e) {
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Non-default rows always count. A default row counts only while the current time in seconds
     * is before stop_time, and an unreadable stop_time becomes 0 and never counts. For example,
     * with stop_time 1000, a current time of 999 counts and 1000 does not.
     */
    private int countValid(Cursor cursor) {
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String uid = cursor.getString(cursor
                        .getColumnIndexOrThrow("uid"));
                if (!"default".equals(uid)) {
                    count += 1;
                } else {
                    long newsStopTime = 0;
                    try {
                        newsStopTime = Long
                                .valueOf(cursor.getString(cursor
                                        .getColumnIndexOrThrow("stop_time")));
                    } catch (Exception e) {

                    }
                    long curTime = System.currentTimeMillis() / 1000;
                    if (curTime < newsStopTime) {
                        count += 1;
                    }
                }
            }
        }

        return count;
    }

    /**
     * 获取需要显示的资讯列表
     */
    public List<NewsItem> getNewsByUid(String uid) {
        // Returns default and user items, newest publish_time first, without pruned or status-2
        // rows; it returns null if readNewsList throws partway through.
        String whereCause = "uid=? or uid=?";
        String[] whereArgs = {"default", uid};
        Cursor cursor = db.query("news", null, whereCause, whereArgs, null,
                null, defaultOrder);
        List<NewsItem> newsList = null;
        try {
            if (cursor != null) {
                newsList = readNewsList(cursor);
            }
        } catch (Exception e) {
            // ignore
        } finally {
            cursor.close();
        }
        return newsList;
    }

    /**
     * 获取默认的资讯列表
     */
    public List<NewsItem> getDefaultNews() {
        // Same as getNewsByUid restricted to the default uid, with the same pruning and status
        // filtering.
        String selection = "uid = 'default'";
        Cursor cursor = db.query("news", null, selection, null, null, null,
                defaultOrder);
        List<NewsItem> newsList = null;
        try {
            newsList = readNewsList(cursor);
        } catch (Exception e) {
            // ignore
        } finally {
            cursor.close();
        }
        return newsList;
    }

    /**
     * Deletes expired default rows while walking the cursor and leaves them out of the result.
     * Rows with status 2 are hidden but stay in the table.
     */
    private List<NewsItem> readNewsList(Cursor cursor) throws Exception {
        List<NewsItem> newsList = new ArrayList<NewsItem>();
        while (cursor.moveToNext()) {
            int newsStatus = cursor.getInt(cursor
                    .getColumnIndexOrThrow("status"));
            NewsItem news = toNews(cursor);
            if ("default".equals(news.uid) && isExpired(news.stopTime)) {
                delete(news);
            } else if (newsStatus != 2) {
                newsList.add(news);
            }
        }

        return newsList;
    }

    /**
     * A stop time counts as expired when the current time in seconds has reached it and at least
     * seven whole days have passed. For example, stopTime 0 with now 604800 gives 7 days, so it is
     * expired; now 604799 gives 6, so it is not. Because toNews maps an unreadable stop_time to 0,
     * such default rows are treated as expired.
     */
    private boolean isExpired(long newsStopTime) {
        long curTime = System.currentTimeMillis() / 1000;

        // 结束时间已过去至少7天
        return curTime >= newsStopTime
                && (curTime - newsStopTime) / (3600 * 24) >= 7;
    }

    /**
     * 判断news表是否存在
     */
    public boolean tableExists() {
        // Counts sqlite_master entries of type table named news. Any error returns false, and then
        // the constructor runs onCreate.
        boolean result = false;
        try {
            String sql = "select count(1) as c from sqlite_master where "
                    + "type ='table' and name ='news"
                    + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Newest first by publish_time, used by both list queries.
     */
    private static String defaultOrder = "publish_time desc";

    /**
     * Column names here must match those read in toNews and used in the query selections.
     */
    private ContentValues toValues(NewsItem news) {
        ContentValues values = new ContentValues();
        values.put("mid", news.mid);
        values.put("type", news.type);
        values.put("uid", news.uid);
        values.put("priority", news.priority);
        values.put("title", news.title);
        values.put("pic_link", news.picLink);
        values.put("link", news.link);
        values.put("create_time", news.createTime);
        values.put("start_time", news.startTime);
        values.put("stop_time", news.stopTime);
        values.put("update_time", news.updateTime);
        values.put("publish_time", news.publishTime);
        values.put("last_update_time", news.lastUpdateTime);
        values.put("from_type", news.fromType);
        values.put("from_title", news.fromTitle);
        values.put("status", news.status);

        return values;
    }

    /**
     * Integer and text columns are read directly and throw if the column is absent. The six time
     * columns are read as strings and parsed, falling back to 0 when the value is null or not
     * numeric.
     */
    private NewsItem toNews(Cursor cursor) {
        NewsItem news = new NewsItem();
        news.mid = cursor.getInt(cursor
                .getColumnIndexOrThrow("mid"));
        news.type = cursor.getInt(cursor
                .getColumnIndexOrThrow("type"));
        news.uid = cursor.getString(cursor
                .getColumnIndexOrThrow("uid"));
        news.priority = cursor.getInt(cursor
                .getColumnIndexOrThrow("priority"));
        news.title = cursor.getString(cursor
                .getColumnIndexOrThrow("title"));
        news.picLink = cursor.getString(cursor
                .getColumnIndexOrThrow("pic_link"));
        news.link = cursor.getString(cursor
                .getColumnIndexOrThrow("link"));
        try {
            news.createTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("create_time")));
        } catch (Exception e) {
            news.createTime = Long.valueOf(0);
        }

        try {
            news.startTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("start_time")));
        } catch (Exception e) {
            news.startTime = Long.valueOf(0);
        }

        try {
            news.stopTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("stop_time")));
        } catch (Exception e) {
            news.stopTime = Long.valueOf(0);
        }

        try {
            news.updateTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("update_time")));
        } catch (Exception e) {
            news.updateTime = Long.valueOf(0);
        }

        try {
            news.publishTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("publish_time")));
        } catch (Exception e) {
            news.publishTime = Long.valueOf(0);
        }

        try {
            news.lastUpdateTime = Long.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow("last_update_time")));
        } catch (Exception e) {
            news.lastUpdateTime = Long.valueOf(0);
        }

        news.fromType = cursor.getInt(cursor
                .getColumnIndexOrThrow("from_type"));
        news.fromTitle = cursor.getString(cursor
                .getColumnIndexOrThrow("from_title"));
        news.status = cursor.getInt(cursor
                .getColumnIndexOrThrow("status"));

        return news;
    }
}
