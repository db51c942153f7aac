package com.baidu.navi.util.camera;

import android.os.StatFs;

import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Storage helpers of the dash cam: free space on the app's storage card, folder sizes, copies, and
 * sizes and durations as the dash cam pages show them.
 */
public class StorageUtil {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    /**
     * Free bytes on the storage the app uses (SysOSAPI's SD card path); 0 when it cannot be read.
     */
    public static long getSdcardFreeSize() {
        try {
            StatFs stat = new StatFs(SysOSAPI.getInstance().GetSDCardPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Bytes of all files under the path, sub-folders included; 0 for a missing path.
     */
    public static long getFolderSize(String path) {
        return path == null ? 0 : sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Copies the file, making the target's folder when needed. Returns 0 when done, 1 when the
     * source is missing and 2 when reading or writing failed.
     */
    public static int copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile()) {
            return 1;
        }
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return 0;
        } catch (IOException e) {
            target.delete();
            return 2;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /**
     * Bytes in the largest unit that gives at least 1, with up to one decimal: 209715200 gives
     * "200M", 1610612736 gives "1.5G", 512 gives "512B".
     */
    public static String formatSize(long bytes) {
        if (bytes >= GB) {
            return decimal(bytes, GB) + "G";
        } else if (bytes >= MB) {
            return decimal(bytes, MB) + "M";
        } else if (bytes >= KB) {
            return decimal(bytes, KB) + "K";
        }
        return bytes + "B";
    }

    private static String decimal(long value, long unit) {
        long tenths = Math.round(value * 10.0 / unit);
        return tenths % 10 == 0 ? String.valueOf(tenths / 10)
                : String.format(Locale.US, "%d.%d", tenths / 10, tenths % 10);
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
