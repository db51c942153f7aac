/*
 * Holds a process-wide, thread-safe key/value store in a static ConcurrentHashMap for the
 * in-memory user session and task lists. AppFramework fills it from the disk cache at start-up.
 * The task-list helpers read and update the lists stored under the keys below, and fall back to
 * fresh empty lists when a key is absent.
 */
package com.baidu.test.tools;

import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 维护所有数据的集中管理.
 */
public class AppDataCenter {

    public static final String APP_MY_TASKLIST = "app_my_tasklist";
    public static final String APP_TASKLIST = "app_tasklist";
    public static final String APP_USER_SESSION = "app_user_session";

    /**
     * ConcurrentHashMap rejects null keys and values, so put with either one null throws
     * NullPointerException.
     */
    private static ConcurrentMap<String, Object> mDataCenter =
            new ConcurrentHashMap<String, Object>();

    /**
     * 添加数据.
     *
     * @param key 数据Key
     * @param o   数据Value
     */
    public static void put(String key, Object o) {
        mDataCenter.put(key, o);
    }

    /**
     * 获取对应Key的缓存值.
     *
     * @param key 缓存Key
     * @return 缓存值
     */
    public static Object get(String key) {
        return mDataCenter.get(key);
    }

    /**
     * 是否包含对应Key的缓存值.
     *
     * @param key 缓存Key
     * @return true 缓存有此值
     */
    public static boolean has(String key) {
        return mDataCenter.containsKey(key);
    }

    /**
     * 删除对应Key的缓存值.
     *
     * @param key 缓存Key
     */
    public static void remove(String key) {
        mDataCenter.remove(key);
    }

    /**
     * 清空缓存.
     */
    public static void clean() {
        mDataCenter.clear();
    }

    /**
     * When the key exists, the stored list is changed in place, so callers already holding it from
     * getMyTaskList see the new entry. Duplicates are found through contains, which uses
     * FixedTask.equals. New tasks go to index 0, so the list runs newest first.
     */
    public static void addTaskToMyTaskList(FixedTask task) {
        List<BaseTaskInfo> tList = new ArrayList<BaseTaskInfo>();
        if (has(APP_MY_TASKLIST)) {
            tList = (List<BaseTaskInfo>) get(APP_MY_TASKLIST);
        }

        if (!tList.contains(task)) {  // 能否添一条新的相同的任务.
            tList.add(0, task);
            put(APP_MY_TASKLIST, tList);
        }
    }

    /**
     * Returns the stored list itself, not a copy. The empty list returned for a missing key is not
     * put into the store.
     */
    public static List<BaseTaskInfo> getMyTaskList() {

        List<BaseTaskInfo> tList = new ArrayList<BaseTaskInfo>();

        if (has(APP_MY_TASKLIST)) {
            tList = (List<BaseTaskInfo>) get(APP_MY_TASKLIST);
        }

        return tList;
    }

    public static List<BaseTaskInfo> getTaskList() {

        List<BaseTaskInfo> tList = new ArrayList<BaseTaskInfo>();

        if (has(APP_TASKLIST)) {
            tList = (List<BaseTaskInfo>) get(APP_TASKLIST);
        }

        return tList;
    }

    public static AppUserSession getAppUserSession() {
        AppUserSession session = null;

        if (has(APP_USER_SESSION)) {
            session = (AppUserSession) get(APP_USER_SESSION);
        }

        return session;
    }

}
