/*
 * Reads go through getBitmap, and writes go through putBitmap under lock. Each write may evict and
 * recycle the least recently used entry once the count passes maxSize. Files are named by the MD5
 * of a key inside the directory given at construction, and saveBitmap writes PNG data to whatever
 * path it is handed.
 */
package com.baidu.navi.cache;

import android.graphics.Bitmap;

import com.baidu.navisdk.util.common.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 基于LinkedHashMap访问顺序实现的LRU图片缓存:
 * 缓存数目超过上限时移除最久未使用的条目并回收其Bitmap，
 * 另外提供将Bitmap以PNG格式保存到缓存目录的功能。
 */
public class BitmapLruCache extends LinkedHashMap {

	/** Bitmap缓存最大数目 */
	private int maxSize = 0;
	/** 移除或清空时是否调用Bitmap.recycle */
	private boolean recycleBitmaps = true;
	/** 同步锁,用于清空、写入缓存及保存文件 */
	protected Object lock = new Object();

	private String cacheDir;

	public BitmapLruCache(String dir, int max) {
		// The third argument turns on access order, so each get moves its entry to the tail and
		// the head is the least recently used entry.
		super(max, 0.75f, true);
		this.maxSize = max;
		cacheDir = dir;
		// The cache directory and any missing parents are created up front, so later saves to
		// paths from getPath can create their files.
		File d = new File(cacheDir);
		if (!d.exists()) {
			d.mkdirs();
		}
	}
	public Bitmap getBitmap(Object key) {
		Bitmap bitmap = null;
		try {
			bitmap = (Bitmap) super.get(key);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public Object get(Object key) {
		return getBitmap(key);
	}

	@Override
	public Object put(Object key, Object value) {
		// Keys must be Strings and values Bitmaps; anything else fails here with a
		// ClassCastException.
		return putBitmap((String) key, (Bitmap) value);
	}

	public String getPath(String key) {
		return cacheDir + File.separator + getFileName(key);
	}

	public String getFileName(String key) {
		return MD5.toMD5(key);
	}

	@Override
	public void clear() {
		synchronized (lock) {
			if (recycleBitmaps) {
				Iterator<Map.Entry<String, Bitmap>> iter = entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, Bitmap> entry = iter.next();
					Bitmap bmp = entry.getValue();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
			super.clear();
		}
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry entry) {
		// The map calls this after each insertion: with maxSize 2, putting a, b and then c makes
		// the size 3, so the eldest entry a has its Bitmap recycled and is dropped.
		if (super.size() > maxSize) {
			if (recycleBitmaps) {
				Bitmap b = (Bitmap) entry.getValue();
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
			return true;
		}
		return false;
	}

	/** 已存在非空文件时直接视为保存成功 */
	public boolean saveBitmap(String keypath, Bitmap bitmap) {
		boolean bSaved = false;
		if (bitmap != null) {
			synchronized (lock) {
				File f = new File(keypath);
				// A non-empty existing file counts as saved and is not rewritten, whatever image
				// it holds.
				if(f.exists() && f.length() > 0) {
					return true;
				}
				try {
					f.createNewFile();
					FileOutputStream fileoutputstream = new FileOutputStream(f);
					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
					// The PNG is built in memory first. If copying it to the file fails, the
					// partial file is closed and deleted and the error reaches the outer catch, so
					// the method returns false.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytearrayoutputstream);
					try {
						bytearrayoutputstream.writeTo(fileoutputstream);
					} catch (IOException e) {
						try {
							fileoutputstream.close();
						} catch (IOException exc) {
							exc.printStackTrace();
						}
						f.delete();
						throw e;
					}
					try {
						bytearrayoutputstream.close();
						fileoutputstream.close();
					} catch (Exception exc) {
						exc.printStackTrace();
					}
					bSaved = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bSaved;
	}

	public Bitmap putBitmap(String key, Bitmap value) {
		synchronized (lock) {
			return (Bitmap) super.put(key, value);
		}
	}
	
}
