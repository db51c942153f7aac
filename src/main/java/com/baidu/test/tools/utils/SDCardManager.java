/*
 * Wraps external-storage file work for the NaviTest tools: renaming files and folders, filling
 * "%s" placeholders in a text file, and emptying a folder. Every operation first calls
 * isSDCardMounted and does nothing, or returns false, when the card is not mounted. The path
 * constants are built from the storage root when the class loads.
 */
package com.baidu.test.tools.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 管理SDCard中的资源
 *
 */
public class SDCardManager {

    // NaviTest在手机中的目录
    public static final String NAVITEST_APP_ROOT = getSDCardRootPath()
            + "/NaviTest/AppTools";

    // 存在于SDCard中的NaviTest下载的文件保存的路径
    public static final String NAVITEST_APP_DATA = NAVITEST_APP_ROOT + "/data";

    /**
     * 判断手机是否存在SDCard
     * 
     * @return true-存在SDCard, false-不存在SDCard
     */
    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCard根目录路径
     * 
     * @return SDCard根目录路径
     */
    public static String getSDCardRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 重命名一个目录
     * 
     * @param oldpath 重命名之前的目录路径
     * @param newpath 重命名之后的目录路径
     */
    public static boolean renameFolder(String oldpath, String newpath) {
        // Returns false unless the card is mounted, the source exists as a directory and nothing
        // exists at the target path; otherwise it reports renameTo's own result.
        boolean result = false;
        if (isSDCardMounted()) {
            File old = new File(oldpath);
            if (old.exists() && old.isDirectory()) {
                File file = new File(newpath);
                if (!file.exists()) {
                    result = old.renameTo(file);
                }
            }
        }
        return result;
    }

    /**
     * 重命名一个文件
     * 
     * @param oldfile 重命名之前的文件路径
     * @param newfile 重命名之后的文件路径
     */
    public static boolean renameFile(String oldfile, String newfile) {
        // Same checks as renameFolder, except the source must be a regular file.
        boolean result = false;
        if (isSDCardMounted()) {
            File old = new File(oldfile);
            if (old.exists() && old.isFile()) {
                File file = new File(newfile);
                if (!file.exists()) {
                    result = old.renameTo(file);
                }
            }
        }
        return result;
    }

    /**
     * 格式化内容，把带文本格式化符"%s"的内容替换成pattern
     * 
     * @param filepath 文件路径
     * @param pattern 文本格式化内容
     */
    public static void formatContent(String filepath, String pattern) {
        if (isSDCardMounted()) {
            StringBuffer sb = new StringBuffer();
            BufferedReader reader;
            try {
                reader = new BufferedReader(new FileReader(filepath));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // Each line gets '\n' appended, so the rewritten file always ends in a newline
                    // and any \r\n line endings become \n.
                    sb.append(temp).append('\n');
                }
                reader.close();
                String oldcontent = sb.toString();
                // "%s" matches literally as a regex, but pattern is read as replacement syntax, so
                // a '$' or a backslash in it is treated as a group reference or an escape.
                String newcontent = oldcontent.replaceAll("%s", pattern);
                // Opening the same path truncates the file, and the new text is written in the
                // platform default charset.
                FileOutputStream fos = new FileOutputStream(filepath);
                if (fos != null) {
                    fos.write(newcontent.getBytes());
                    fos.flush();
                    fos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空一个目录
     * 
     * @param folderpath 目录路径
     */
    public static void clean(String folderpath) {
        if (isSDCardMounted()) {
            File foldfile = new File(folderpath);
            if (foldfile.exists() && foldfile.isDirectory()) {
                File[] files = foldfile.listFiles();
                // Only direct children are deleted; File.delete does not remove a non-empty
                // subfolder, and failed deletes are ignored.
                for(File f:files){
                    f.delete();
                }
            }
        }
    }
}
