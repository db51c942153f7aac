/*
 * Decides where plugin files live and builds their paths. The first getInstance call sets the
 * static directories: optimized dex and built-in jars go under the app's internal files directory,
 * while jars, temporary downloads and apks go on the SD card. Each of those three SD card folders
 * falls back to internal storage when it cannot be created. Paths follow the pattern directory +
 * name + "-" + id + suffix, shared by the download, temp, dex and removal methods, so they must
 * stay in step.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;

public class DexCenter {

    private static final String K_PLUGIN_APK_SUFFIX = ".apk";
    private static final String K_PLUGIN_JAR_SUFFIX = ".jar";
    private static final String K_PLUGIN_DEX_SUFFIX = ".dex";
    private static final String K_PLUGIN_TMP_SUFFIX = ".tmp";

    /**
     * Evaluated once when the class loads, from the SD card path that SysOSAPI reports.
     */
    private static final String K_SDCARD_DIR = SysOSAPI.getInstance().GetSDCardPath() + "/";

    // Downloading directory path
    private static String K_PLUGIN_TMPDIR;
    // Downloaded directory path
    private static String K_PLUGIN_JARDIR;
    // Optimized directory path
    private static String K_PLUGIN_OPTDIR;
    // 系统内置目录
    private static String K_PLUGIN_SYSDIR;

    private static String K_PLUGIN_APKDIR;

    private static DexCenter mInstance = null;

    /**
     * The directory fields are static but assigned only in the constructor, so they stay null
     * until the first call; that call's Context decides the internal directories.
     */
    public static DexCenter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DexCenter(ctx);
        }
        return mInstance;
    }

    private DexCenter(Context ctx) {
        K_PLUGIN_OPTDIR = ctx.getFilesDir() + "/plugin/dex/";
        K_PLUGIN_SYSDIR = ctx.getFilesDir() + "/plugin/sysjar/";
        K_PLUGIN_JARDIR = K_SDCARD_DIR + "/plugin/jar/";
        K_PLUGIN_TMPDIR = K_SDCARD_DIR + "/plugin/tmp/";
        K_PLUGIN_APKDIR = K_SDCARD_DIR + "/plugin/apk/";

        ensureStorage(ctx);
    }

    private boolean ensureStorage(Context ctx) {

        // The internal directories are created without checking the result; mkdirs also creates
        // missing parents.
        File file = new File(K_PLUGIN_OPTDIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(K_PLUGIN_SYSDIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(K_PLUGIN_TMPDIR);
        // If the SD card folder neither exists nor can be made, the static path switches to
        // internal storage, and every later path uses the fallback.
        if (!file.exists() && !file.mkdirs()) {
            K_PLUGIN_TMPDIR = ctx.getFilesDir() + "/plugin/tmp/";
            file = new File(K_PLUGIN_TMPDIR);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        file = new File(K_PLUGIN_JARDIR);
        if (!file.exists() && !file.mkdirs()) {
            K_PLUGIN_JARDIR = ctx.getFilesDir() + "/plugin/jar/";
            file = new File(K_PLUGIN_JARDIR);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        file = new File(K_PLUGIN_APKDIR);
        if (!file.exists() && !file.mkdirs()) {
            K_PLUGIN_APKDIR = ctx.getFilesDir() + "/plugin/apk/";
            file = new File(K_PLUGIN_APKDIR);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // Returns true whatever mkdirs reported.
        return true;
    }

    public void scanDownloadingDirectory() {
    }

    public void scanDownloadDirectory() {
    }

    /**
     * Apk plugins are checked before auto-run ones. For name demo and id 7, a plugin that is
     * neither gives the jar directory plus demo-7.jar, and an auto-run one gives the sysjar
     * directory plus the same name.
     */
    public String getDownloadPath(PluginContext ctx) {
        if (ctx.isApkPlugin()) {
            return K_PLUGIN_APKDIR + ctx.mName + "-" + ctx.mID + K_PLUGIN_APK_SUFFIX;
        } else if (ctx.getIsAutoRun()) {
            return K_PLUGIN_SYSDIR + ctx.mName + "-" + ctx.mID + K_PLUGIN_JAR_SUFFIX;
        } else {
            return K_PLUGIN_JARDIR + ctx.mName + "-" + ctx.mID + K_PLUGIN_JAR_SUFFIX;
        }
    }

    /**
     * Returns the jar directory whatever ctx is.
     */
    public String getDownloadDir(PluginContext ctx) {
        return K_PLUGIN_JARDIR;
    }

    /**
     * 删除插件保存的jar或apk文件以及生成的dex文件 
     */
    public void removeDownloadedPlugin(PluginDownloadedContext ctx) {
        File file;
        String path;

        // Deletes the file at the path stored in the context, then name-id.dex in the optimized
        // directory. The results of delete are ignored, so a missing file is not an error.
        path = ctx.mSDCardPath;
        file = new File(path);
        file.delete();

        path = getOptimizedDir() + ctx.mName + "-" + ctx.mID + K_PLUGIN_DEX_SUFFIX;
        file = new File(path);
        file.delete();
    }

    public String getOptimizedDir() {
        return K_PLUGIN_OPTDIR;
    }

    /**
     * 获取临时下载路径
     */
    public String getDownloadTmpPath(PluginContext ctx) {
        return K_PLUGIN_TMPDIR + ctx.mName + "-" + ctx.mID + K_PLUGIN_TMP_SUFFIX;
    }

    public void removeOptimizeDex(PluginContext ctx) {
        File file = new File(K_PLUGIN_OPTDIR + ctx.mName + "-" + ctx.mID + K_PLUGIN_DEX_SUFFIX);
        if (file.exists()) {
            file.delete();
        }
    }
}
