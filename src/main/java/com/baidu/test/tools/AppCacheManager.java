/*
 * Keeps app objects on the SD card by serializing each one to its own file under a cache
 * directory. The typed readers call readCache with one of the file-name constants, cast the result
 * and swap in null or an empty list when nothing usable comes back. writeCache stores an object
 * under a name, and clean removes all cached files. Every read and write first checks that the
 * card is mounted. I/O and class errors are printed, not thrown, so callers only ever see a
 * missing value.
 */
package com.baidu.test.tools;

import com.baidu.test.tools.data.AppUserSession;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.utils.SDCardManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class AppCacheManager {

    /**
     * Directory that holds one file per cache name, each named "<name>.cache".
     */
    public static final String NAVITEST_APP_CACHE = SDCardManager.NAVITEST_APP_ROOT + "/.cache";

    /**
     * Base names passed to readCache and writeCache; for example "tasklist" is stored as
     * tasklist.cache in the cache directory. They differ from the AppDataCenter keys, so callers
     * map one to the other.
     */
    public static final String NAVITEST_APP_USER_SESSION = "usersession";
    public static final String NAVITEST_APP_MYTASKLIST = "mytasklist";
    public static final String NAVITEST_APP_TASKLIST = "tasklist";
    public static final String NAVITEST_APP_VTASKLIST = "vtasklist";

    /**
     * 读缓存登录用户的Session信息.
     */
    public static AppUserSession readCachedUserSession() {
        // Null comes back when the file is missing or unreadable. If the stored object is of
        // another type, the cast throws ClassCastException, which is caught, so the result is also
        // null.
        AppUserSession data = null;
        Object o = readCache(NAVITEST_APP_USER_SESSION);
        try {
            if (o != null) {
                data = (AppUserSession) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * 读缓存中的任务列表.
     */
    public static List<BaseTaskInfo> readCachedTaskList() {
        List<BaseTaskInfo> list = null;
        // The cast checks only that the object is a List, not its element types. A null read or a
        // non-list object gives a new empty list, so this method never returns null.
        Object o = readCache(NAVITEST_APP_TASKLIST);
        try {
            if (o != null) {
                list = (List<BaseTaskInfo>) o;
            } else {
                list = new ArrayList<BaseTaskInfo>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<BaseTaskInfo>();
        }
        return list;
    }

    /**
     * 读缓存中的我的任务列表.
     */
    public static List<BaseTaskInfo> readCachedMyTaskList() {
        List<BaseTaskInfo> list = null;
        // Same fallback as readCachedTaskList: never null, and an empty list when the cache is
        // absent or unusable.
        Object o = readCache(NAVITEST_APP_MYTASKLIST);
        try {
            if (o != null) {
                list = (List<BaseTaskInfo>) o;
            } else {
                list = new ArrayList<BaseTaskInfo>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<BaseTaskInfo>();
        }
        return list;
    }

    /**
     * 读取缓存中的志愿者任务列表.
     */
    public static List<BaseTaskInfo> readCachedVolunteerTasks() {
        List<BaseTaskInfo> list = null;
        // Same fallback as the other list readers, but using the volunteer task cache file.
        Object o = readCache(NAVITEST_APP_VTASKLIST);
        try {
            if (o != null) {
                list = (List<BaseTaskInfo>) o;
            } else {
                list = new ArrayList<BaseTaskInfo>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<BaseTaskInfo>();
        }
        return list;
    }

    /**
     * 返回缓存对象.
     *
     * @param fileName 缓存文件名
     * @return 缓存对象
     */
    public static Object readCache(String fileName) {
        Object ret = null;
        if (SDCardManager.isSDCardMounted()) {
            // Example: fileName "usersession" resolves to NAVITEST_APP_CACHE +
            // "/usersession.cache".
            String fullPath = NAVITEST_APP_CACHE + "/" + fileName + ".cache";
            File file = new File(fullPath);
            if (file != null && file.exists()) {
                ObjectInputStream ois = null;
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The ObjectInputStream constructor reads the stream header. An empty or
                    // truncated file therefore fails here with an IOException, and ois stays null.
                    ois = new ObjectInputStream(fis) {
                        // 缓存只存任务数据类及其ArrayList，其他类不读
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            // Only classes whose names start with the data package prefix, plus
                            // ArrayList, may be loaded. Any other class in the stream ends the
                            // read with InvalidClassException, which is an IOException caught
                            // below, so the method returns null.
                            if (!name.startsWith("com.baidu.test.tools.data.") && !name.equals("java.util.ArrayList")) {
                                throw new InvalidClassException(name, "not a cache class");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    if (ois != null) {
                        ret = ois.readObject();
                    }
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing ois also closes the wrapped fis. fis is closed on its own only when
                    // the object stream was never built.
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 写Cache到存储介质
     *
     * @param fileName 缓存文件名
     * @param o        缓存的对象
     */
    public static void writeCache(String fileName, Object o) {
        // Without a mounted card nothing is written and no error is reported.
        if (SDCardManager.isSDCardMounted()) {
            File folder = new File(NAVITEST_APP_CACHE);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String fullPath = NAVITEST_APP_CACHE + "/" + fileName + ".cache";
            File file = new File(fullPath);
            if (file != null) {
                ObjectOutputStream oos = null;
                try {
                    // FileOutputStream truncates an existing file, so each write replaces the
                    // whole previous value for that name. The object graph must be Serializable;
                    // otherwise writeObject throws NotSerializableException, which is caught and
                    // printed like other IOExceptions.
                    oos = new ObjectOutputStream(new FileOutputStream(file));
                    if (oos != null) {
                        oos.writeObject(o);
                        oos.flush();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空缓存文件.
     */
    public static void clean() {
        // Deletes only the files directly inside the cache directory, and the directory itself
        // remains. Unlike readCache and writeCache, this does not check whether the card is
        // mounted.
        File folder = new File(NAVITEST_APP_CACHE);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

}
