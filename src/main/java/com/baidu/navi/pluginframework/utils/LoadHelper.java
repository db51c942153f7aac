/*
 * Turns a downloaded plugin archive into a plugin description and icon files. getPluginDesc reads
 * the archive's application meta-data into a PluginDesc whose six icon slots hold entry paths
 * inside the archive. unZipDrawable takes that PluginDesc, copies each named entry into the icons
 * directory, and stores the written paths and the main icon on the download context's PluginIcon.
 */
package com.baidu.navi.pluginframework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.navi.pluginframework.base.PluginDesc;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LoadHelper {

    /**
     * Extracts the plugin's icon files from its archive into the icons directory
     * and picks the first existing one of the first six as main icon.
     */
    public static void unZipDrawable(PluginDownloadedContext downloadContext,
            PluginDesc pluginDesc) {

        byte[] buffer = new byte[1024];
        PluginIcon iconsInfo = downloadContext.mIcon;
        // if downloaded icon size is not ( mIcons)'s length
        // reset it
        if (downloadContext.mIcon.mIcons.length != pluginDesc.mIcon.mIcons.length) {
            // reset
            downloadContext.mIcon = new PluginIcon();
            iconsInfo = downloadContext.mIcon;
        }
        int i, nMainIconIndex = -1;
        try {
            // Any exception, such as an unreadable archive, ends the loop; slots already processed
            // keep their new paths.
            ZipFile zipFile = new ZipFile(new File(downloadContext.mSDCardPath));
            for (i = 0; i < pluginDesc.mIcon.mIcons.length; i++) {
                String path = pluginDesc.mIcon.mIcons[i];
                if (null == path) {
                    iconsInfo.mIcons[i] = null;
                    continue;
                }
                // The output uses only the name after the last slash: "res/drawable/a.png" gives
                // "a.png", while "a.png" or "res/" leave the slot null.
                int idx = path.lastIndexOf("/");
                if (-1 == idx || idx >= path.length() - 1) {
                    iconsInfo.mIcons[i] = null;
                    continue;
                }
                ZipEntry zipEntry =
                        zipFile.getEntry(path);

                // E.g. name "nav", ID 3 and entry "a.png" give "<iconsDir>/nav3-a.png".
                iconsInfo.mIcons[i] = downloadContext.mIconsDir + File.separator
                        + downloadContext.mName + downloadContext.mID + "-"
                        + path.substring(idx + 1);
                File file = new File(iconsInfo.mIcons[i]);
                if (file.exists()) {
                    file.delete();
                }
                OutputStream fileoutputStream =
                        new FileOutputStream(iconsInfo.mIcons[i]);
                InputStream inputStream = zipFile.getInputStream(zipEntry);

                // Streams the entry through the 1024-byte buffer until read reports no more bytes.
                while (true) {
                    int count = inputStream.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fileoutputStream.write(buffer, 0, count);
                }
                fileoutputStream.close();
                inputStream.close();

                // The main icon is the first of slots 0 to 5 whose file exists after extraction.
                if (nMainIconIndex < 0 && i < 6) {
                    // set the first icon as main icon
                    File af = new File(iconsInfo.mIcons[i]);
                    if (af.exists()) {
                        nMainIconIndex = i;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no such slot, mMainIcon keeps its previous value.
        if (nMainIconIndex >= 0 && nMainIconIndex < 6) {
            iconsInfo.mMainIcon = iconsInfo.mIcons[nMainIconIndex];
        }
    }

    /**
     * Reads the plugin description from the archive's application meta-data.
     *
     * @return PluginDesc, or null when the archive has no meta-data
     */
    public static PluginDesc getPluginDesc(Context context,
            PluginDownloadedContext downloadContext) {
        PluginDesc pluginDesc = null;
        // Parses the archive without installing it; no package info or no meta-data makes the
        // method return null.
        PackageInfo packageInfo = context.getPackageManager()
                .getPackageArchiveInfo(downloadContext.mSDCardPath,
                        PackageManager.GET_META_DATA);
        if (null != packageInfo && null != packageInfo.applicationInfo
                && null != packageInfo.applicationInfo.metaData) {
            pluginDesc = new PluginDesc();
            // Sentinel default for getBundleString; a stored value equal to it, ignoring case, is
            // treated as absent.
            String miss = "test";
            pluginDesc.mMainClass = packageInfo.applicationInfo.metaData.getString("MainClass");
            // Slots 0 to 3 hold the day portrait, day landscape, night portrait and night
            // landscape paths, each null when its key is absent.
            pluginDesc.mIcon.mIcons[0] = packageInfo.applicationInfo.metaData
                    .getString("ICON_DAY_PORT");
            pluginDesc.mIcon.mIcons[1] = packageInfo.applicationInfo.metaData
                    .getString("ICON_DAY_LAND");
            pluginDesc.mIcon.mIcons[2] = packageInfo.applicationInfo.metaData
                    .getString("ICON_NIGHT_PORT");
            pluginDesc.mIcon.mIcons[3] = packageInfo.applicationInfo.metaData
                    .getString("ICON_NIGHT_LAND");
            Bundle data = packageInfo.applicationInfo.metaData;
            String temp = getBundleString(
                    data, "ICON_GRAY_PORT", miss);
            // Gray portrait falls back to the day portrait path in slot 0.
            if (!temp.equalsIgnoreCase(miss)) {
                //bundle has gray icon
                pluginDesc.mIcon.mIcons[4] = packageInfo.applicationInfo.metaData
                        .getString("ICON_GRAY_PORT");
            } else {
                pluginDesc.mIcon.mIcons[4] = pluginDesc.mIcon.mIcons[0];
            }

            temp = getBundleString(data,
                    "ICON_GRAY_LAND", miss);

            // Gray landscape falls back to the day landscape path in slot 1.
            if (! temp.equalsIgnoreCase(miss)) {
                pluginDesc.mIcon.mIcons[5] = packageInfo.applicationInfo.metaData
                        .getString("ICON_GRAY_LAND");
            } else {
                pluginDesc.mIcon.mIcons[5] = pluginDesc.mIcon.mIcons[1];
            }
        }
        return pluginDesc;
    }

    /**
     * Yields defaultStr when bundle or key is null or the key is absent, otherwise
     * Bundle.getString's value for that key.
     */
    private static String getBundleString(Bundle bundle, String key, String defaultStr) {        
        return (bundle == null || key == null || !bundle.containsKey(key)) ? defaultStr : bundle.getString(key);
    }
    
}
