/*
 * A plugin whose package is on disk: it copies the package from its temporary path to its final
 * path, reads the packaged description to fill mMainClass and the icons, and picks an icon path by
 * day/night, orientation or gray state. Icon choice falls back to mMainIcon whenever the specific
 * slot is empty.
 */
package com.baidu.navi.pluginframework.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.logic.drawable.PathDrawable;
import com.baidu.navi.pluginframework.utils.LoadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginDownloadedContext extends PluginContext implements
		IPluginAccessible {
	private static final long serialVersionUID = 1L;
	public String mSDCardPath;
	public String mTmpPath;
	public boolean mAutoRunIsPermitted = true;
	public String mHash;
	public String mIconsDir;
	public PluginIcon mIcon;

	/**
	 * Copies in 1 KB chunks, closing the output before the input. It returns false on any
	 * exception, which may leave a partial target file.
	 */
	public boolean copyFromTmpDirToJarDir() {
		boolean result = false;
		File in = new File(mTmpPath);
		File out = new File(mSDCardPath);
		try {
			InputStream fis = new FileInputStream(in);
			try {
				OutputStream fos = new FileOutputStream(out);
				try {
					byte[] buf = new byte[1024];
					int i = 0;
					while ((i = fis.read(buf)) > 0) {
						fos.write(buf, 0, i);
					}
				} finally {
					fos.close();
				}
			} finally {
				fis.close();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * @return 是否读取成功
	 */
	public boolean readPluginDesc(Context context) {
		// Set before reading, so it stays set even when no description is found.
		mIconsDir = PathDrawable.getCachePath();
		PluginDesc desc = LoadHelper.getPluginDesc(context, this);
		if (desc == null) {
			return false;
		}
		this.mMainClass = desc.mMainClass;
		LoadHelper.unZipDrawable(this, desc);
		return true;
	}

	/**
	 * The index is 2 for night plus 1 for landscape. Night landscape, for example, gives 3, which
	 * is K_ICON_INDEX_NIGHT_LAND.
	 */
	public Drawable getIconDrawable(boolean dayNight, boolean landPort) {
		int index = 0;
		if (!dayNight) {
			index += 2;
		}
		if (landPort) {
			++index;
		}
		String path = mIcon.mIcons[index];
		if (path == null) {
			path = mIcon.mMainIcon;
		}
		return PathDrawable.getDrawable(path);
	}

	/**
	 * Uses gray slot 4 or 5. The length check guards against an mIcons array shorter than six
	 * entries.
	 */
	public Drawable getGrayIconDrawable(boolean landPort) {
		int index = PluginIcon.K_ICON_INDEX_GRAY_PORT;
		if (landPort) {
			++index;
		}
		String path = null;
		if (index >= mIcon.mIcons.length) {
			path = mIcon.mMainIcon;
		} else {
			path = mIcon.mIcons[index];
		}
		if (path == null) {
			path = mIcon.mMainIcon;
		}
		return PathDrawable.getDrawable(path);
	}

	public PluginDownloadedContext(PluginContext pc, String tmp, String sdcard) {
		super(pc);
		// A fresh empty icon set, so the icon getters do not hit a null mIcon before
		// readPluginDesc runs.
		mIcon = new PluginIcon();
		mTmpPath = tmp;
		mSDCardPath = sdcard;
		mState = K_STATE_DOWNLOADED;
	}

}
