/*
 * Keeps the plugin framework's plugin lists in memory and saves some of them to disk through two
 * file-backed cache managers. These are the catalog, the H5 list, the downloading, downloaded and
 * running lists, and the recommend and upgrade lists. A lazily created singleton first moves the
 * on-disk data folder from the app cache dir to the files dir, then reloads the saved lists while
 * it is being built. Changes to the downloading, downloaded and H5 lists write the whole list back
 * at once; the running, recommend and upgrade lists stay in memory only. Downloaded plugins are
 * held in both an ordered list and an ID map, and the two must change together.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.navi.cache.Cacheable;
import com.baidu.navi.cache.CacheManager;
import com.baidu.navi.cache.CacheManager.CacheResult;
import com.baidu.navi.cache.FileCacheManager;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navisdk.logic.RspData;
import com.baidu.navisdk.util.common.FileUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PluginModel implements IPluginAccessible {

	/**
	 * Subfolder under the SD card cache path used by mCacheManager, which holds the full catalog
	 * list and the per-plugin details.
	 */
	private static final String K_DATACACHE_NAME = "nwdata";

	/**
	 * Subfolder name used by mDBManager under the files dir, and also the old cache-dir folder
	 * that checkOldVersionAPPCacheFiles moves from.
	 */
	private static final String K_DATADB_NAME = "datadb";

	/**
	 * 插件数据模型类实例
	 */
	private static PluginModel mInstance = null;

	/**
	 * Wrapped with Collections.synchronizedList, so each single call such as add or clear locks
	 * the list.
	 */
	private List<PluginContext> mAllList;

	private List<PluginContext> mDownloadingList;

	private List<PluginContext> mDownloadedList;

	/**
	 * ID index over mDownloadedList; every ID lookup on downloaded plugins reads only this map, so
	 * each add or removal must update the list and the map together.
	 */
	private HashMap<Integer, PluginDownloadedContext> mDownloadedMap;

	/**
	 * Never written to disk, so it starts empty on every run.
	 */
	private List<PluginContext> mRunningList;

	private List<PluginContext> mH5List;

	private List<PluginContext> mRecommendList;

	private List<PluginContext> mUpgradeList;

	private CacheManager mCacheManager;

	private CacheManager mDBManager;

	/**
	 * Each CacheObj's type number becomes its cache key suffix. Types 1, 2, 3 and 5 are stored
	 * through mDBManager, and type 100 through mCacheManager.
	 */
	private CacheObj mDownloadedDB;

	private CacheObj mDownloadingDB;

	private CacheObj mAllFirstDB;

	private CacheObj mH5DB;

	private CacheObj mAllListCache;

	/**
	 * Order matters here: the folder move runs before mDBManager is built, and the CacheObj fields
	 * are set before the init methods load through them.
	 */
	private PluginModel(Context context) {
		mAllList = Collections
				.synchronizedList(new ArrayList<PluginContext>());
		mDownloadingList = new ArrayList<PluginContext>();
		mDownloadedList = new ArrayList<PluginContext>();
		mDownloadedMap = new HashMap<Integer, PluginDownloadedContext>();
		mRunningList = new ArrayList<PluginContext>();
		mH5List = new ArrayList<PluginContext>();
		mRecommendList = Collections
				.synchronizedList(new ArrayList<PluginContext>());
		mUpgradeList = Collections
				.synchronizedList(new ArrayList<PluginContext>());

		mCacheManager = new FileCacheManager(SysOSAPI.getInstance()
				.GetSDCardCachePath()
				+ File.separator + K_DATACACHE_NAME);
		// Runs before mDBManager is created on the files dir, so data left in the old cache dir is
		// already copied there when the lists are loaded.
		checkOldVersionAPPCacheFiles(context);
		mDBManager = new FileCacheManager(context.getFilesDir()
				.getAbsolutePath()
				+ File.separator + K_DATADB_NAME);
		mDownloadedDB = new CacheObj(1);
		mDownloadingDB = new CacheObj(2);
		mAllFirstDB = new CacheObj(3);
		mH5DB = new CacheObj(5);
		mAllListCache = new CacheObj(100);
		initAllList();
		initDownloadedList();
		initDownloadingList();
		initH5List();
	}

	/**
	 * The context is only used on the first call; later calls return the same instance whatever
	 * context is passed.
	 */
	static PluginModel getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginModel(context);
		}

		return mInstance;
	}

	/**
	 * Saves the catalog's first page and the downloaded and downloading lists; the H5 list is not
	 * saved here but on each H5 change.
	 */
	void sync() {
		saveAllFirstPage();
		saveDownloadedList();
		saveDownloadingList();
	}

	/**
	 * Seeds the catalog from the saved first page, which holds at most 15 entries (see
	 * saveAllFirstPage).
	 */
	private void initAllList() {
		List<PluginContext> listd = loadAllFirstPage();
		if (listd != null) {
			for (PluginContext plugin : listd) {
				mAllList.add(plugin);
			}
		}
	}

	/**
	 * 清除列表中的所有插件数据
	 */
	void flushAllList() {
		mAllList.clear();
	}

	void flushH5List() {
		mH5List.clear();
	}

	/**
	 * Sends each incoming plugin by isH5Plugin: H5 ones go to mH5List and the rest to mAllList,
	 * skipping any already present by contains (equals). Nothing is saved here, and null or empty
	 * input does nothing.
	 */
	void appendToAll(List<PluginContext> munittsAll) {
		if (munittsAll != null && munittsAll.size() > 0) {
			for (PluginContext pc : munittsAll) {
				if (pc.isH5Plugin()) {
					if (!mH5List.contains(pc)) {
						mH5List.add(pc);
					}
				} else {
					if (!mAllList.contains(pc)) {
						mAllList.add(pc);
					}
				}

			}
		}
	}

	List<PluginContext> getAllPluginList() {
		return mAllList;
	}

	/**
	 * Linear search by mID; returns the first match or null.
	 */
	PluginContext getNormalPluginById(int id) {
		for (PluginContext pc : mAllList) {
			if (id == pc.mID) {
				return pc;
			}
		}
		return null;
	}
	
	PluginContext getH5NormalPluginById(int id) {
		for (PluginContext pc : mH5List) {
			if (id == pc.mID) {
				return pc;
			}
		}
		return null;
	}
	
	/**
	 * Each restored downloading entry gets the pause child state, so a reloaded download does not
	 * start in whatever child state was saved.
	 */
	private void initDownloadingList() {
		List<PluginContext> list = loadDownloadingList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).mChildState = PluginContext.K_CHILD_STATE_PAUSE;
			}
			if (list != null) {
				for (PluginContext plugin : list) {
					mDownloadingList.add(plugin);
				}
			}
		}
	}

	/**
	 * 删除下载列表中指定的插件对象
	 * 
	 * @param index
	 *            插件对象索引
	 * @return 被删除的插件对象
	 */
	PluginContext delInDownloadingListByIndex(int index) {
		PluginContext pc = null;
		if (index >= 0 && index < mDownloadingList.size()) {
			pc = mDownloadingList.remove(index);
			saveDownloadingList();
		}

		return pc;
	}

	/**
	 * Null or empty URL returns null. Each entry is cast to PluginDownloadingContext, so another
	 * subtype in the list would throw ClassCastException.
	 */
	PluginDownloadingContext delInDownloadingListByUrl(String downloadUrl) {
		if (!TextUtils.isEmpty(downloadUrl)) {
			int cap = mDownloadingList.size();
			PluginDownloadingContext pc = null;
			for (int i = 0; i < cap; ++i) {
				pc = (PluginDownloadingContext) mDownloadingList.get(i);
				if (downloadUrl.equals(pc.mDownloadUrl)) {
					// Returning right after the remove keeps the cached size cap from running past
					// the shrunk list.
					mDownloadingList.remove(i);
					saveDownloadingList();
					return pc;
				}
			}
		}
		return null;
	}

	/**
	 * Same remove-save-return flow as the URL variant, matching on mID; returns null when no ID
	 * matches.
	 */
	PluginDownloadingContext delInDownloadingListById(int pluginId) {
		int cap = mDownloadingList.size();
		PluginDownloadingContext pc = null;
		for (int i = 0; i < cap; ++i) {
			pc = (PluginDownloadingContext) mDownloadingList.get(i);
			if (pc.mID == pluginId) {
				mDownloadingList.remove(i);
				saveDownloadingList();
				return pc;
			}
		}
		return null;
	}

	/**
	 * Null or an ID already in the list makes this a no-op; otherwise it appends and saves.
	 */
	void addToDownloadingList(PluginContext pluginContext) {

		if (pluginContext == null)
			return;
		if (getDownloadingPluginById(pluginContext.mID) == null) {
			mDownloadingList.add(pluginContext);
			saveDownloadingList();
		}
	}

	boolean checkPluginInDownloadingList(int id) {
		for (PluginContext pc : mDownloadingList) {
			if (pc.mID == id) {
				return true;
			}
		}
		return false;
	}

	PluginContext getDownloadingPluginByIndex(int index) {
		if (index >= 0 && index < mDownloadingList.size()) {
			return mDownloadingList.get(index);
		}

		return null;
	}

	PluginContext getDownloadingPluginById(int id) {
		for (PluginContext pc : mDownloadingList) {
			if (id == pc.mID) {
				return pc;
			}
		}
		return null;

	}

	PluginContext getUpdatePluginById(int id) {
		for (PluginContext pc : mUpgradeList) {
			if (id == pc.mID) {
				return pc;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first downloaded entry with this ID, or -1; UpdateStateFromDownload
	 * uses it to edit entries in place.
	 */
	int getDownloadedPosPluginById(int id) {
		int i = -1;
		for (i = 0; i < mDownloadedList.size(); i++) {
			PluginContext pc = mDownloadedList.get(i);
			if (id == pc.mID) {
				return i;
			}
		}
		return -1;
	}

	List<PluginContext> getDownloadingList() {
		return mDownloadingList;
	}

	/**
	 * 初始化已下载列表
	 */
	private void initDownloadedList() {
		List<PluginContext> list = loadDownloadedList();
		if (list != null) {
			for (PluginContext plugin : list) {
				mDownloadedList.add(plugin);
			}
		}

		initToDownloadedMap();
	}

	/**
	 * 获得已下载列表中跟随主程序启动的插件列表
	 * 
	 * @return 已安装列表中跟随主程序启动的插件列表
	 */
	List<PluginContext> getAutoRunPluginsFromDownloadedList() {
		List<PluginContext> plugins = new ArrayList<PluginContext>();
		for (PluginContext pc : mDownloadedList) {
			PluginDownloadedContext pdc = (PluginDownloadedContext) pc;
			if (pdc.getIsAutoRun() && !pdc.mAutoRunIsPermitted) {
				plugins.add(pc);
			}
		}
		return plugins;
	}

	/**
	 * 检测已下载列表中是否存在指定的插件（根据插件ID）
	 * 
	 * @param pluginId
	 *            插件ID
	 * @return 已下载列表中是否存在指定的插件
	 */
	boolean checkPluginInDownloadedList(int pluginId) {
		PluginDownloadedContext pc = getDownloadedPluginById(pluginId);
		if (pc != null) {
			return true;
		}
		return false;
	}

	/**
	 * Answers from the downloaded map, giving the same result as checkPluginInDownloadedList.
	 */
	boolean checkUpdateList(int pluginId) {
		PluginDownloadedContext pc = getDownloadedPluginById(pluginId);
		if (pc != null) {
			return true;
		}
		return false;
	}

	/**
	 * Removes by position, then drops the same ID from the map, then saves.
	 */
	PluginContext delInDownloadedListByIndex(int index) {
		PluginContext pc = null;
		if (index >= 0 && index < mDownloadedList.size()) {
			pc = mDownloadedList.remove(index);
			delInDownloadedMap(pc.mID);
			saveDownloadedList();
		}

		return pc;
	}

	/**
	 * The map removal supplies the instance, and the list entry is then matched by reference (==),
	 * not equals. An ID missing from the map leaves the list unchanged and saves nothing.
	 */
	public PluginContext delInDownloadedListById(int pluginId) {
		PluginContext pc = delInDownloadedMap(pluginId);
		if (pc != null) {
			for (int i = 0; i < mDownloadedList.size(); ++i) {
				if (mDownloadedList.get(i) == pc) {
					mDownloadedList.remove(i);
					break;
				}
			}
			saveDownloadedList();

			return pc;
		}

		return null;
	}

	/**
	 * The duplicate check goes through the map, and the cast means the argument must be a
	 * PluginDownloadedContext.
	 */
	public void addToDownloadedList(PluginContext pluginContext) {

		if (pluginContext == null)
			return;
		if (getDownloadedPluginById(pluginContext.mID) != null) {
			return;
		}
		mDownloadedList.add(pluginContext);
		
		addToDownloadedMap((PluginDownloadedContext)pluginContext);
		
		saveDownloadedList();
	}

	PluginContext getDownloadedPluginByIndex(int index) {
		if (index >= 0 && index < mDownloadedList.size()) {
			return mDownloadedList.get(index);
		}

		return null;
	}

	/**
	 * Constant-time lookup that returns null for unknown IDs; it is only accurate while the map
	 * matches mDownloadedList.
	 */
	PluginDownloadedContext getDownloadedPluginById(int pluginId) {
		return mDownloadedMap.get(pluginId);
	}
	
	private void initToDownloadedMap() {
		for (PluginContext pc : mDownloadedList) {
			addToDownloadedMap((PluginDownloadedContext)pc);
		}
	}
	
	private void addToDownloadedMap(PluginDownloadedContext pc) {
		mDownloadedMap.put(pc.mID, pc);
	}
	
	private PluginDownloadedContext delInDownloadedMap(int pluginId) {
		return mDownloadedMap.remove(pluginId);
	}

	List<PluginContext> getDownloadedPluginList() {
		return mDownloadedList;
	}

	boolean checkPluginInRunningList(int id) {
		for (PluginContext pc : mRunningList) {
			if (pc.mID == id) {
				return true;
			}
		}
		return false;
	}

	PluginContext delInRunningList(int index) {
		if (index >= 0 && index < mRunningList.size()) {
			return mRunningList.remove(index);
		}
		return null;
	}

	/**
	 * Returns its argument whether or not it was in the running list.
	 */
	PluginContext delInRunningList(PluginContext pluginContext) {
		if (pluginContext != null) {
			mRunningList.remove(pluginContext);
		}
		return pluginContext;
	}

	/**
	 * Adds no duplicates by ID; the running list is never saved.
	 */
	void addToRunningList(PluginContext pluginContext) {

		if (pluginContext == null) {
			return;
		}
		if (checkPluginInRunningList(pluginContext.mID)) {
			return;
		}
		mRunningList.add(pluginContext);
	}

	PluginContext getRunningPluginByIndex(int index) {
		if (index >= 0 && index < mRunningList.size()) {
			return mRunningList.get(index);
		}

		return null;
	}

	PluginContext getRunningPluginById(int id) {
		for (PluginContext pc : mRunningList) {
			if (id == pc.mID) {
				return pc;
			}
		}
		return null;
	}

	List<PluginContext> getRunningPluginList() {
		return mRunningList;
	}

	/**
	 * 初始化H5插件列表
	 */
	private void initH5List() {
		// Appends the saved H5 list; the constructor calls this after the other inits.
		List<PluginContext> lstPlugin = loadH5List();
		if (lstPlugin != null) {
			mH5List.addAll(lstPlugin);
		}
	}

	/**
	 * 检测插件是否存在在H5插件列表中
	 * 
	 * @param pluginId
	 *            插件ID
	 * @return 插件是否存在在H5插件列表中
	 */
	boolean checkPluginInH5List(int pluginId) {
		PluginContext pc = getH5PluginById(pluginId);
		if (pc != null) {
			return true;
		}
		return false;
	}

	/**
	 * 删除H5插件列表中的插件
	 * 
	 * @param index
	 *            插件索引
	 * @return 被删除的插件
	 */
	PluginContext delH5PluginByIndex(int index) {
		PluginContext pc = null;
		if (mH5List != null) {
			if (index >= 0 && index < mH5List.size()) {
				pc = mH5List.remove(index);
				saveH5List();
			}
		}
		return pc;
	}

	/**
	 * 删除H5插件列表中的指定插件
	 * 
	 * @param pluginId
	 *            插件ID
	 * @return 被删除的插件
	 */
	PluginContext delH5PluginById(int pluginId) {
		// Breaking right after the remove stops the for-each before it would hit
		// ConcurrentModificationException. The list is saved even when no entry matched.
		PluginContext pc = null;
		if (mH5List != null) {
			for (PluginContext pcTmp : mH5List) {
				if (pcTmp != null && pcTmp.mID == pluginId) {
					mH5List.remove(pcTmp);
					pc = pcTmp;
					break;
				}
			}
			saveH5List();
		}
		return pc;
	}

	/**
	 * 添加插件到H5插件列表中
	 * 
	 * @param pc
	 *            插件
	 */
	void addToH5List(PluginContext pc) {

		if (pc == null) {
			return;
		}
		// An ID already present makes the add a no-op, so the list keeps one entry per ID.
		if (getH5PluginById(pc.mID) != null) {
			return;
		}

		if (mH5List == null) {
			return;
		}

		mH5List.add(pc);
		saveH5List();

	}

	/**
	 * 获得H5插件列表中的插件
	 * 
	 * @param index
	 *            插件索引
	 * @return 插件
	 */
	PluginContext getH5PluginByIndex(int index) {
		if (mH5List != null) {
			if (index >= 0 && index < mH5List.size()) {
				return mH5List.get(index);
			}
		}

		return null;
	}

	/**
	 * 获得H5插件列表中的指定插件
	 * 
	 * @param pluginId
	 *            插件ID
	 * @return 插件
	 */
	PluginContext getH5PluginById(int pluginId) {

		if (mH5List != null) {
			for (PluginContext pc : mH5List) {
				if (pc != null) {
					if (pc.mID == pluginId) {
						return pc;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获得H5插件列表
	 * 
	 * @return H5插件列表
	 */
	List<PluginContext> getH5PluginList() {
		return mH5List;
	}

	/**
	 * 更新插件的状态
	 * 
	 * @param pluginContext
	 *            插件
	 */
	public void updatePluginState(PluginContext pluginContext) {
		if (pluginContext != null) {
			int id = pluginContext.mID;

			// 首先检查插件是否位于运行列表中
			if (checkPluginInRunningList(id)) {
				pluginContext.mState = PluginContext.K_STATE_RUNNING;
			} else if (checkPluginInDownloadingList(id)) {
				pluginContext.mState = PluginContext.K_STATE_DOWNLOADING;
				PluginContext tmpPC = null;
				tmpPC = getDownloadingPluginById(id);
				if (tmpPC != null) {
					pluginContext.mChildState = tmpPC.mChildState;
				}
			} else if (checkPluginInDownloadedList(id)) {
				if (PluginContext.K_STATE_UPDATE != pluginContext.mState) {
					pluginContext.mState = PluginContext.K_STATE_DOWNLOADED;
				} else {
					pluginContext.mState = PluginContext.K_STATE_UPDATE;
				}
			} else {
				pluginContext.mState = PluginContext.K_STATE_NORMAL;
			}

		}
	}

	/**
	 * 更新推荐列表
	 */
	public void updateRecommendPluginList(List<PluginContext> list) {
		// Replaces the contents rather than the list object, so lists returned earlier by
		// getRecommendPluginList stay current; a null argument throws NullPointerException from
		// addAll.
		mRecommendList.clear();
		mRecommendList.addAll(list);
	}

	/**
	 * 获取推荐列表
	 */
	public List<PluginContext> getRecommendPluginList() {
		return mRecommendList;
	}

	/**
	 * 更新升级列表
	 */
	public void updateUpgradePluginList(List<PluginContext> list) {
		// Same in-place replacement as the recommend list, so held references to the upgrade list
		// see the new entries.
		mUpgradeList.clear();
		mUpgradeList.addAll(list);
	}

	/**
	 * 获取升级列表
	 */
	public List<PluginContext> getUpgradePluginList() {
		return mUpgradeList;
	}

	/**
	 * Wraps the list in RspData and stores it in the files-dir storage under the CacheObj's key;
	 * CacheObj.serializeCache casts it back to a Serializable list.
	 */
	private void saveDB(List<PluginContext> list, CacheObj cacheObj) {

		RspData rspData = new RspData();
		rspData.mData = list;
		mDBManager.put(cacheObj, rspData, null);

	}

	/**
	 * Returns null when nothing is stored under the key or when reading throws; the exception is
	 * logged and swallowed.
	 */
	@SuppressWarnings("unchecked")
	private List<PluginContext> loadDB(CacheObj cacheObj) {
		try {
			CacheResult result = mDBManager.get(cacheObj);
			return result == null ? null : ((List<PluginContext>) result.data.mData);
		} catch (Exception e) {
			LogUtil.e("plugin", "failed to load db.");
			return null;
		}
	}

	void saveDownloadedList() {
		saveDB(mDownloadedList, mDownloadedDB);
	}

	private List<PluginContext> loadDownloadedList() {
		return loadDB(mDownloadedDB);
	}

	private void saveDownloadingList() {
		saveDB(mDownloadingList, mDownloadingDB);
	}

	private List<PluginContext> loadDownloadingList() {
		return loadDB(mDownloadingDB);
	}

	void saveH5List() {
		saveDB(mH5List, mH5DB);
	}

	private List<PluginContext> loadH5List() {
		return loadDB(mH5DB);
	}

	public void saveAllFirstPage() {
		// Saves up to the first 15 catalog entries: 40 entries save indices 0–14, and 3 entries
		// save all 3. The copy into a new ArrayList is needed because subList is a view backed by
		// mAllList.
		int firstPageNum = Math.min(mAllList.size(), 15);
		List<PluginContext> l = mAllList.subList(0, firstPageNum);
		ArrayList<PluginContext> fp = new ArrayList<PluginContext>();
		fp.addAll(l);
		saveDB(fp, mAllFirstDB);
	}

	private List<PluginContext> loadAllFirstPage() {
		return loadDB(mAllFirstDB);
	}

	/**
	 * Same wrapping as saveDB, but written to the SD card cache manager instead.
	 */
	private void saveCache(List<PluginContext> list, CacheObj cacheObj) {

		RspData rspData = new RspData();
		rspData.mData = list;
		mCacheManager.put(cacheObj, rspData, null);

	}

	@SuppressWarnings("unchecked")
	private List<PluginContext> loadCache(CacheObj cacheObj) {
		try {
			CacheResult result = mCacheManager.get(cacheObj);
			return result == null ? null : ((List<PluginContext>) result.data.mData);
		} catch (Exception e) {
			LogUtil.e("plugin", "failed to load cache.");
			return null;
		}
	}

	void saveAllPluginList(List<PluginContext> list) {
		saveCache(list, mAllListCache);
	}

	List<PluginContext> loadAllPluginList() {
		return loadCache(mAllListCache);
	}

	/**
	 * Uses the plugin object itself as the cache key and returns the stored PluginContext, or null
	 * when nothing is cached or reading fails.
	 */
	PluginContext loadPluginDetail(PluginContext pc) {
		try {
			CacheResult result = mCacheManager.get(pc);
			return result == null ? null : ((PluginContext) result.data.mData);
		} catch (Exception e) {
			LogUtil.e("plugin", "failed to load plugin details.");
			return null;
		}

	}

	/**
	 * Stores the whole plugin under its own key in the SD card cache; null is ignored.
	 */
	void savePluginDetail(PluginContext pc) {
		if (pc != null) {

			RspData rspData = new RspData();
			rspData.mData = pc;
			mCacheManager.put(pc, rspData, null);
		}
	}

	/**
	 * Moves data only when the new folder is missing and the old one exists. A successful copy
	 * deletes the old folder, and a copy that returns false deletes both. An IOException deletes
	 * only the new copy, keeping the old folder for the next start.
	 */
	private void checkOldVersionAPPCacheFiles(Context context) {
		// 将旧版主程序缓存目录中的插件数据迁移到文件目录
		String oldCacheDirS = context.getCacheDir().getAbsolutePath()
				+ File.separator + K_DATADB_NAME;

		String newPluginCacheDirS = context.getFilesDir().getAbsolutePath()
				+ File.separator + K_DATADB_NAME;
		File newPluginCacheDir = new File(newPluginCacheDirS);

		if (!newPluginCacheDir.exists()) {
			File oldCacheDir = new File(oldCacheDirS);
			if (oldCacheDir.exists()) {
				try {
					if (FileUtils.copyDirectiory(oldCacheDirS,
							newPluginCacheDirS)) {
						FileUtils.del(oldCacheDirS);
					} else {
						FileUtils.del(oldCacheDirS);
						FileUtils.del(newPluginCacheDirS);
					}
				} catch (IOException e) {
					// Log Ignore
					try {
						FileUtils.del(newPluginCacheDirS);
					} catch (IOException e1) {
						// Log Ignore
					}
				}
			}
		}
	}

	/**
	 * Takes over the caller's list object, rebuilds the map from it and saves. References returned
	 * earlier by getDownloadedPluginList still point at the old list.
	 */
	public void setDownloadList(List<PluginContext> downloadedPlugin) {
		mDownloadedList = downloadedPlugin;
		mDownloadedMap.clear();
		initToDownloadedMap();
		saveDownloadedList();

	}

	/**
	 * 更新 PluginDownloadedContext state字段，升级状态
	 */
	public void UpdateStateFromDownload() {
		for (PluginContext pc : mUpgradeList) {
			int pos = getDownloadedPosPluginById(pc.mID);
			if (pos >= 0) {
				mDownloadedList.get(pos).mState = PluginContext.K_STATE_UPDATE;
				mDownloadedList.get(pos).mDownloadUrl = pc.mDownloadUrl;
				mDownloadedList.get(pos).mDetails = pc.mDetails;
				mDownloadedList.get(pos).mSize = pc.mSize;
			}
		}
	}

	/**
	 * Builds a new list on each call with the catalog's non-H5 entries.
	 */
	public List<PluginContext> getNativePlugin() {
		List<PluginContext> plugins = new ArrayList<PluginContext>();
		for (PluginContext pc : mAllList) {
			if (!pc.isH5Plugin()) {
				plugins.add(pc);
			}
		}
		return plugins;
	}

	public List<PluginContext> getH5Plugin() {
		return mH5List;
	}

	/**
	 * Cache key object for the list snapshots, keyed by type number.
	 */
	class CacheObj implements Cacheable {
		private int mType;

		public CacheObj(int type) {
			mType = type;
		}

		@Override
		public String getCacheKey() {
			// For example, type 3 gives the key "PluginModel3".
			return "PluginModel" + mType;
		}

		@Override
		public Serializable serializeCache(RspData msg) {
			// Casts the stored payload to List and then Serializable, so a list type that is not
			// Serializable fails here with ClassCastException.
			return (Serializable) (List<?>) msg.mData;
		}

		@Override
		public RspData deserializeCache(Serializable ser) {
			RspData data = new RspData();
			data.mData = ser;
			return data;
		}

	}

}
