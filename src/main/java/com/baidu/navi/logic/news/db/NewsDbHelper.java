/*
 * Creates and upgrades the SQLite file news.db at schema version 5. It holds a news table of
 * message rows and a news_last_update_time table that pairs a uid with a time. SQLiteOpenHelper
 * calls onCreate when the file does not yet exist and onUpgrade when an older version is opened.
 * The upgrade drops both tables and then calls onCreate to rebuild them.
 */
package com.baidu.navi.logic.news.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.navisdk.util.common.LogUtil;

/**
 * 
 * 类描述：消息数据库帮助类，负责消息数据库的创建和升级。
 * 
 */
public class NewsDbHelper extends SQLiteOpenHelper {

    private static final String tag = NewsDbHelper.class.getSimpleName();
    /**
     * constructer 创建方法
     * 
     * @param context
     */
    public NewsDbHelper(Context context) {
        super(context, "news.db", null,
                5);
    }

    /**
     * 执行创建表方法
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the autoincrement key. Every time column is an INTEGER that defaults to 0, as does
        // status.
        String newsTableSql = "CREATE TABLE news"
                + " (id integer primary key autoincrement, " 
                + "mid INTEGER DEFAULT 0," 
                + "type INTEGER DEFAULT 0," 
                + "uid TEXT,"
                + "priority INTEGER DEFAULT 0," 
                + "title TEXT," 
                + "pic_link TEXT," 
                + "link TEXT," 
                + "create_time INTEGER DEFAULT 0,"
                + "start_time INTEGER DEFAULT 0," 
                + "stop_time INTEGER DEFAULT 0,"
                + "update_time INTEGER DEFAULT 0,"
                + "publish_time INTEGER DEFAULT 0,"
                + "last_update_time INTEGER DEFAULT 0," 
                + "from_type INTEGER DEFAULT 0," 
                + "from_title TEXT,"
                + "status INTEGER DEFAULT 0);";

        String updateTimeSql = "CREATE TABLE news_last_update_time ("
                + "id integer primary key autoincrement, "
                + "uid TEXT,"
                + "last_update_time INTEGER DEFAULT 0 );";
        
        // Both statements share one try block. If the news table fails, the error is logged, the
        // second table is never tried, and nothing reaches the caller.
        try {
            db.execSQL(newsTableSql);
            db.execSQL(updateTimeSql);
        } catch (SQLException e) {
            LogUtil.e(tag, "onCreate exception e :" + e.getMessage() );
        }       
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an upgrade that ends at exactly version 5 from a lower version does anything; any
        // other version pair leaves the schema alone. The drops must come before onCreate because
        // its CREATE TABLE has no IF NOT EXISTS and would fail on existing tables. All stored
        // messages are lost.
        if (oldVersion < 5
                && newVersion == 5) {
            String tableName = "news";
            String dropTableSql = "drop table if exists " + tableName;
            db.execSQL(dropTableSql);
            
            tableName = "news_last_update_time";
            dropTableSql = "drop table if exists " + tableName;
            db.execSQL(dropTableSql);
            onCreate(db);
        }
    }
}
