/*
 * Coordinates the navigation app's plugins. It is a lazily created singleton that, once init() has
 * run, holds the model, dex, event, protocol, running and auto-run centers and forwards most calls
 * to them. A plugin moves from the downloading list (a job submitted to DownloadManager) to the
 * downloaded list (finishDownload) and then to the running list (loadPlugin). One current running
 * context receives the host fragment's lifecycle calls. Download callbacks are posted as messages
 * to a main-looper handler, which updates the model for pause and failure before telling the
 * registered observers. APK-type plugins are handled as separately installed apps through package
 * manager and activity intents.
 */
package com.baidu.navi.pluginframework.logic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.core.content.FileProvider;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.R;
import com.baidu.navi.download.DownloadInfo;
import com.baidu.navi.download.DownloadListener;
import com.baidu.navi.download.DownloadManager;
import com.baidu.navi.resource.ResourceUtils;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.PluginConst;
import com.baidu.navi.pluginframework.base.Plugin;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.fragment.PluginContentFragment;
import com.baidu.navi.pluginframework.logic.debug.H5Plugin;
import com.baidu.navi.pluginframework.logic.debug.JarPlugin;
import com.baidu.navi.pluginframework.logic.eventcollection.HUDEventCollection;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.util.camera.StorageUtil;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 调用子插件的工具包
 */
public class PluginController implements IPluginAccessible, IPluginFramework,
		IPluginFramework.IPluginTTSInterface {
	/**
	 * Created by the first getInstance call and then returned by every later call; the null check
	 * has no locking.
	 */
	private static PluginController mInstance = null;

	private Context mApplicationContext;
	private NaviActivity mNaviActivity;
	private PluginContentFragment mPluginContentFragment;

	private PluginModel mPluginModel;
	private DexCenter mDexCenter;
	private ProtocolCenter mProtocolCenter;
	private RunningCenter mRunningCenter;
	private EventCenter mEventCenter;
	private AutoRunCenter mAutoRunCenter;
	private DownloadManager mDownloadManager;
	/**
	 * The running plugin that receives onCreate, onResume, onPause, onBackPressed and getView;
	 * null when no plugin is in the foreground.
	 */
	private PluginRunningContext mCurrent;
	/**
	 * Read from the manifest meta-data key plugin_debug in init and kept in 0..3; levels 1 and 2
	 * build a JarPlugin in init, level 3 appends an H5Plugin in saveAllFirstPage.
	 */
	public static int sDebug = 0;

	public int mGuideRedPoint = 0;

	/**
	 * Observers are notified on the main thread; null entries are pruned while notifying.
	 */
	private List<PluginObserver> mObservers;

	/**
	 * Value of Message.what for observer events; sendObserverMsg uses the literal 0 for it.
	 */
	private static final int OBSERVER_MSG = 0;
	private static final int PERFORM_AUTORUN_PLUGIN_MSG = 1;

	/**
	 * Bound to the main looper, so observer updates and the auto-run start run on the UI thread
	 * whichever thread posted them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == OBSERVER_MSG) {
				// For observer messages arg1 holds a PluginObserver.Type, arg2 a
				// PluginObserver.Event and obj the payload, a DownloadInfo for download callbacks.
				switch (msg.arg1) {
				case PluginObserver.Type.DOWNLOAD:
					if (msg.arg2 == PluginObserver.Event.SUCCESS) {
						DownloadInfo info = (DownloadInfo) msg.obj;
					} else if (msg.arg2 == PluginObserver.Event.PAUSE) {
						DownloadInfo info = (DownloadInfo) msg.obj;
						// Marks the downloading context as paused before observers are told, so
						// they read the new child state.
						pauseDownload((Integer) info.id);
					} else if (msg.arg2 == PluginObserver.Event.FAILURE) {
						// The guard leaves the switch without touching the model; observers are
						// still notified below.
						if (msg.obj == null || !(msg.obj instanceof DownloadInfo)) {
							break;
						}
						DownloadInfo info = (DownloadInfo) msg.obj;
						// Drops the entry from the downloading list before observers see the
						// failure.
						failedToDownload((Integer) info.id);
					} else if (msg.arg2 == PluginObserver.Event.NET_FAILURE) {

					}
				// The DOWNLOAD case has no break of its own and ends here, so every observer
				// message reaches notifyObserver.
				default:
					break;
				}
				// Runs after the model updates above, so observers see the lists already changed.
				notifyObserver(msg);
			} else if (msg.what == PERFORM_AUTORUN_PLUGIN_MSG) {
				// Posted by init with a 2000 ms delay; the null check covers a controller whose
				// centers were never set.
				if (mAutoRunCenter != null) {
					mAutoRunCenter.onInit(PluginController.this);
				}
			}
		}
	};

	/**
	 * Private so that instances come only from getInstance; the observer list starts with room for
	 * two entries.
	 */
	private PluginController() {
		mObservers = new ArrayList<PluginController.PluginObserver>(2);
	}

	/**
	 * Must run before the methods that use the centers, since they dereference fields set here.
	 * The protocol center receives this controller, and the auto-run center is seeded with the
	 * auto-run plugins from the downloaded list.
	 */
	public void init() {
		mApplicationContext = BaiduNaviApplication.getInstance();
		mPluginModel = PluginModel.getInstance(mApplicationContext);
		mDexCenter = DexCenter.getInstance(mApplicationContext);
		mEventCenter = EventCenter.getInstance(mApplicationContext);
		mDownloadManager = DownloadManager.getInstance();
		mProtocolCenter = ProtocolCenter.getInstance(this);
		mRunningCenter = RunningCenter.getInstance();
		mAutoRunCenter = AutoRunCenter.getInstance(mPluginModel
				.getAutoRunPluginsFromDownloadedList());
		if (mHandler != null) {
			// The auto-run start is deferred by 2 seconds and then runs on the main thread through
			// handleMessage.
			mHandler.sendEmptyMessageDelayed(PERFORM_AUTORUN_PLUGIN_MSG, 2000);
		}
		
		// Read after the centers are set, because insertDebugPlugin passes the dex center and the
		// model to the debug plugin.
		readDebugValue(mApplicationContext);

		if (sDebug != 0) {
			insertDebugPlugin(mApplicationContext);
		}
	}

	/**
	 * Any exception, such as a missing package entry, resets the level to 0; out-of-range values
	 * do too, so a meta-data value of 5 gives 0.
	 */
	private void readDebugValue(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
				      context.getPackageName(), PackageManager.GET_META_DATA);	
			if (ai != null && ai.metaData != null)
			{
				sDebug = ai.metaData.getInt("plugin_debug", 0);
				if (sDebug < 0 || sDebug > 3) {
					sDebug = 0;
				}
			}
		} catch(Exception e) {
			sDebug = 0;
		}
	}
	
	private void insertDebugPlugin(Context context) {
		// Levels 1 and 2 build a JarPlugin here; level 3 is handled in saveAllFirstPage instead.
		if (sDebug == 2 || sDebug == 1) {
			new JarPlugin(context, mDexCenter,
					mPluginModel);
		}
	}

	/**
	 * The auto-run center is told first, and then the model is written out with sync.
	 */
	public void onExit() {
		mAutoRunCenter.onExit(this);
		mPluginModel.sync();
	}

	public static PluginController getInstance() {
		if (mInstance == null) {
			mInstance = new PluginController();
		}
		return mInstance;
	}

	@Override
	public Context getApplicationContext() {
		return mApplicationContext;
	}

	@Override
	public void onCommand(int cmdType, Map<String, IPluginAccessible> params) {
		// Commands go straight to CmdDispatcher with the application context; this controller
		// keeps no state for them.
		CmdDispatcher.dispatch(mApplicationContext, cmdType, params);
	}

	@Override
	public void setTitle(String title, Drawable rightDrawable,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// Between onDestroy and the next onCreate no fragment is attached, so title calls made
		// then are dropped. This variant shows an image on the right.
		if(mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleText(title);
			mPluginContentFragment.setRightOnlyImageDrawable(rightDrawable);
			mPluginContentFragment.setRightImageBackGround();
			mPluginContentFragment.setLeftOnClickedListener(leftListener);
			mPluginContentFragment.setRightOnClickedListener(rightListener);
		}
	}
	
	@Override
	public void setTitle(String title, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// Same as the drawable variant, but the right side shows text with a text background.
		if(mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleText(title);
			mPluginContentFragment.setRightOnlyText(rightText);
			mPluginContentFragment.setRightTextBackGround();
			mPluginContentFragment.setLeftOnClickedListener(leftListener);
			mPluginContentFragment.setRightOnClickedListener(rightListener);
		}
	}
	
	@Override
	public void hideTitle() {
		if(mPluginContentFragment != null) {
			mPluginContentFragment.hideTitle();
		}
	}
	
	@Override
	public void setTitleMiddleContent(View view) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleContent(view);
		}
	}
	
	@Override
	public void setTitleBarVisible(boolean isVisible) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setTitleBarVisible(isVisible);
		}
	}
	
	
	@Override
	public void setTitleBarRightContentVisible(boolean isVisible) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setTitleBarRightContentVisible(isVisible);
		}		
	}
	
	@Override
	public void setTitleBarLeftContentVisible(boolean isVisible) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setTitleBarLeftContentVisible(isVisible);
		}			
	}
	
	@Override
	public void hideCarModeSideBar() {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.hideCarModeSideBar();
		}			
	}

	@Override
	public void showCarModeSideBar() {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.showCarModeSideBar();
		}			
	}	

	@Override
	public void finishPlugin() {
		// Closes the host fragment only; unloading the running plugin is done by unloadPlugin or
		// unloadCurrent.
		if(mPluginContentFragment != null) {
			mPluginContentFragment.finish();
		}
	}

	@Override
	public void registerEvent(int pluginId, List<Integer> args) {
		mEventCenter.registerEvent(pluginId, args);
	}

	@Override
	public void unregisterEvent(int pluginId) {
		mEventCenter.unregisterEvent(pluginId);
	}

	/**
	 * 事件中心提供的接口
	 */

	@Override
	public void forbidTouch(boolean args) {
		// Only has an effect while a NaviActivity is attached through onCreate.
		if (mNaviActivity != null) {
			mNaviActivity.setForbidTouch(args);
		}
	}

	public void notifyPluginFramework(int action, String hash,
			IPluginAccessible callBack) {
		// Skipped when init has not run.
		if (mEventCenter != null) {
			mEventCenter.notifyPluginFramework(action, hash, callBack);
		}
	}

	public void notifyInitialHUDData() {
		Runnable notifyHudDataTask = new Runnable() {
			@Override
			public void run() {
				HUDEventCollection.getInstance().updateHUDDataAndNotify();
			}
		};
		// Runs on the main thread one second after the call.
		mHandler.postDelayed(notifyHudDataTask, 1000);
	}

	/**
	 * 数据中心提供的接口
	 */

	public void updatePluginContextState(final PluginContext plugin) {
		mPluginModel.updatePluginState(plugin);
	}

	public boolean checkAutoRunPluginIsEnabled(int ID) {
		// Returns false before init instead of failing.
		return (mAutoRunCenter != null ? mAutoRunCenter
				.getPluginIsEnabled(ID) : false);
	}

	public void flushAllList() {
		mPluginModel.flushAllList();
	}

	public void flushH5List() {
		mPluginModel.flushH5List();
	}

	public void appendToAll(List<PluginContext> pluginlist) {
		mPluginModel.appendToAll(pluginlist);
	}

	public void saveAllFirstPage() {
		mPluginModel.saveAllFirstPage();

		// At debug level 3 the H5 test plugin is appended to the full list after the first page
		// has been saved.
		if (sDebug == 3) {
			// h5测试插件注册
			H5Plugin h5plugin = new H5Plugin(mApplicationContext, mDexCenter,
					mPluginModel);
			List<PluginContext> list = new ArrayList<PluginContext>();
			list.add(h5plugin);
			mPluginModel.appendToAll(list);
		}
	}

	public List<PluginContext> getAllPluginList() {
		return mPluginModel.getAllPluginList();
	}

	public PluginContext getNormalPluginById(int id) {
		return mPluginModel.getNormalPluginById(id);
	}

	public PluginContext getH5NormalPluginById(int id) {
		return mPluginModel.getH5NormalPluginById(id);
	}

	public boolean checkPluginInDownloadingList(int id) {
		return mPluginModel.checkPluginInDownloadingList(id);
	}

	public PluginContext getDownloadingPluginById(int id) {
		return mPluginModel.getDownloadingPluginById(id);
	}

	public List<PluginContext> getDownloadingList() {
		return mPluginModel.getDownloadingList();
	}

	public boolean checkPluginInDownloadedList(int id) {
		return mPluginModel.checkPluginInDownloadedList(id);
	}

	public PluginDownloadedContext getDownloadedPluginById(int id) {
		return mPluginModel.getDownloadedPluginById(id);
	}

	public List<PluginContext> getDownloadedPluginList() {
		return mPluginModel.getDownloadedPluginList();
	}

	public boolean checkPluginInRunningList(int id) {

		// Null-checked so it can be called before init.
		return mPluginModel != null ? mPluginModel.checkPluginInRunningList(id) : false;
	}

	public PluginContext getRunningPluginById(int id) {
		return mPluginModel.getRunningPluginById(id);
	}

	public List<PluginContext> getRunningPluginList() {
		return mPluginModel.getRunningPluginList();
	}

	public void updateRecommendPluginList(List<PluginContext> pluginlist) {
		mPluginModel.updateRecommendPluginList(pluginlist);
	}

	public List<PluginContext> getRecommendPluginList() {
		return mPluginModel.getRecommendPluginList();
	}
	
	public void updateUpgradePluginList(List<PluginContext> pluginlist) {
		mPluginModel.updateUpgradePluginList(pluginlist);
	}
	
	public List<PluginContext> getUpgradePluginList() {
		return mPluginModel.getUpgradePluginList();
	}
	
	
	public void savePluginDetail(PluginContext plugin) {
		mPluginModel.savePluginDetail(plugin);
	}

	/**
	 * 获取插件的Icon
	 * 
	 * @param ID
	 *            插件ID
	 * @param isDay
	 *            是否为日间资源
	 * @param isLand
	 *            是否为横屏资源
	 */
	public Drawable getIconDrawable(int ID, boolean isDay, boolean isLand) {
		// Returns null when the id is not in the downloaded list.
		PluginDownloadedContext downloadedplugin = mPluginModel
				.getDownloadedPluginById(ID);
		return downloadedplugin == null ? null : downloadedplugin
				.getIconDrawable(isDay, isLand);
	}
	
	public Drawable getGrayIconDrawable(int id,boolean land) {
		PluginDownloadedContext downloadedplugin = mPluginModel
				.getDownloadedPluginById(id);
		return downloadedplugin == null ? null : downloadedplugin.getGrayIconDrawable(land);
	}

	public void deleteDownloadedPluginById(int ID) {
		// Records the deletion, removes the entry from the downloaded list, removes the dex copy
		// for non-APK plugins, and then removes the entry from the running list.
		StatisticManager.onEvent(
				BaiduNaviApplication.getInstance().getApplicationContext(),
				"410189", "" + ID);
		PluginContext p = mPluginModel.delInDownloadedListById(ID);
		// APK plugins skip the dex center removal; a null result (id not downloaded) skips it as
		// well.
		if (p != null && !p.isApkPlugin()) {
			mDexCenter.removeDownloadedPlugin((PluginDownloadedContext) p);
		}
		mPluginModel.delInRunningList(p);
	}

	public void addDownloadedPlugin(PluginContext plugin) {
		mPluginModel.addToDownloadedList(plugin);
	}

	/**
	 * Returns null for a null argument, for the excluded main class, or when the code fails to
	 * load. The Plugin object is cached in the running center by id and reused on later loads.
	 * Each call creates a new running context, which is added to the model and to the running
	 * center under its hash.
	 */
	public PluginRunningContext loadPlugin(
			PluginDownloadedContext pluginDownloaded) {
		PluginRunningContext result = null;

		// Plugins with this main class are never loaded through this path.
		if (pluginDownloaded == null
				|| "com.baidu.navi.plugin.violation.PluginMain".equals(pluginDownloaded.mMainClass)) {
			return result;
		}

		StatisticManager.onEvent(mApplicationContext, "10404", "" + pluginDownloaded.mID);

		Plugin plugin = mRunningCenter.getPlugin(pluginDownloaded.mID);
		if (plugin == null) {
			plugin = new Plugin(mApplicationContext, pluginDownloaded);

			// A failed load is not cached, so the next call tries to load again.
			if (plugin == null || !plugin.isLoadedSuccess()) {
				LogUtil.e("plugin", "failed to load plugin");
				return result;
			}

			mRunningCenter.putPlugin(pluginDownloaded.mID, plugin);
		}

		result = new PluginRunningContext(pluginDownloaded, plugin);
		mPluginModel.addToRunningList(result);
		mRunningCenter.putRunningPluginContext(result.mHash, result);
		// For auto-run plugins the context is registered with the auto-run center, and the
		// downloaded entry's permit flag is cleared and saved; forceUnloadPlugin sets it back.
		if (result.getIsAutoRun()) {
			mAutoRunCenter.addToAutoRunList(result);
			pluginDownloaded.mAutoRunIsPermitted = false;
			mPluginModel.saveDownloadedList();
		}

		// init runs last, after the context is in the running list and the running center, and
		// gets this controller as its host interface.
		plugin.init(result, this);
		return result;
	}

	/**
	 * Order: events are unregistered, the context leaves the model and the running center, the
	 * plugin exits, and then any auto-run registration is removed.
	 */
	public void unloadPlugin(PluginRunningContext plugin) {
		unregisterEvent(plugin.mID);
		mPluginModel.delInRunningList(plugin);
		mRunningCenter.removeRunningPluginContext(plugin.mHash);
		plugin.mPlugin.exit();
		if (plugin.getIsAutoRun()) {
			mAutoRunCenter.delInAutoRunList(plugin);
		}

	}

	/**
	 * Besides unloading, it resets the context to the downloaded state and, for auto-run plugins,
	 * restores the downloaded entry's permit flag and saves the downloaded list.
	 */
	public void forceUnloadPlugin(PluginRunningContext plugin) {
		unloadPlugin(plugin);
		plugin.mState = PluginContext.K_STATE_DOWNLOADED;
		if (plugin.getIsAutoRun()) {
			PluginDownloadedContext d = mPluginModel
					.getDownloadedPluginById(plugin.mID);
			if (d != null) {
				d.mAutoRunIsPermitted = true;
			}
			mPluginModel.saveDownloadedList();
		}
	}

	public void unloadCurrent() {
		// Unloads the foreground plugin and clears mCurrent; nothing happens when there is none.
		if (mCurrent != null) {
			unloadPlugin(mCurrent);
			bringCurrentPluginToBackground();
		}
	}

	/**
	 * Only switches the pointer; no lifecycle call is made on the old or the new context.
	 */
	public void bringBackgroundPluginToCurrent(PluginRunningContext context) {
		mCurrent = context;
	}

	public void bringCurrentPluginToBackground() {
		mCurrent = null;
	}

	/**
	 * 工作中心提供的接口
	 */

	public void onCreate(Activity context, PluginContentFragment content) {
		mPluginContentFragment = content;
		mNaviActivity = (NaviActivity) context;
		if (mCurrent != null) {
			mCurrent.innerCreate(context);
		}
	}

	/**
	 * The references are cleared before the plugin's own destroy; with no current plugin the
	 * result is true.
	 */
	public boolean onDestroy() {
		mPluginContentFragment = null;
		mNaviActivity = null;
		return mCurrent != null ? mCurrent.innerDestroy() : true;
	}

	public void onResume() {
		if (mCurrent != null) {
			mCurrent.innerResume();
		}
	}

	public void onPause() {
		if (mCurrent != null) {
			mCurrent.innerPause();
		}
	}

	public boolean onBackPressed() {
		// False when no plugin is current, leaving the back press to the host.
		return mCurrent != null ? mCurrent.innerBackPressed() : false;
	}

	public View getView() {
		return mCurrent != null ? mCurrent.innerGetView() : null;
	}

	public void queryPluginList(final int sortMode, final int page,
			final Handler handler, final int querytype) {

		// Builds installinfo as comma-separated id:versionCode pairs, for example "3:5,7:2" for
		// plugin 3 at version 5 and plugin 7 at version 2, and an empty string when nothing is
		// downloaded. It is sent with a page size of 15.
		List<String> list = new ArrayList<String>();
		String installinfo = "";
		for (int i = 0; i < mPluginModel.getDownloadedPluginList().size(); ++i) {
			PluginContext plugin = mPluginModel.getDownloadedPluginList()
					.get(i);
			installinfo += plugin.mID;
			installinfo += ":";
			installinfo += plugin.mVersionCode;
			// The comma goes only between entries, so the string never ends with one.
			if (i < mPluginModel.getDownloadedPluginList().size() - 1) {
				installinfo += ",";
			}

		}
		mProtocolCenter.queryPluginList(sortMode, page,
				15, installinfo, handler, querytype);
	}

	public void addObserver(PluginObserver observer) {
		// Duplicates, by equals, are ignored.
		if (!mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public void removeObserver(PluginObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * Walks by index; when a null entry is removed, i is decremented so that the entry shifting
	 * into that slot is not skipped.
	 */
	private void notifyObserver(Message msg) {
		for (int i = 0; i < mObservers.size(); i++) {
			PluginObserver p = mObservers.get(i);
			if (p != null) {
				p.update(msg.arg1, msg.arg2, msg.obj);
			} else {
				mObservers.remove(i--);
			}

		}
	}

	/**
	 * Can be called from any thread; the message is delivered to handleMessage on the main thread.
	 */
	public void sendObserverMsg(int type, int event, Object arg) {
		Message msg = mHandler.obtainMessage(0, type, event, arg);
		mHandler.sendMessage(msg);
	}

	public String getDownloadPluginTmpPath(PluginContext plugin) {
		return mDexCenter.getDownloadTmpPath(plugin);
	}

	public String getDownloadPluginSdcardPath(PluginContext plugin) {
		return mDexCenter.getDownloadPath(plugin);
	}

	/**
	 * Returns quietly for a null plugin or no network; checkNetwork has already posted
	 * NET_FAILURE. An existing downloading context is reused and set back to the normal child
	 * state; otherwise a new one is added to the downloading list.
	 */
	public void downloadPlugin(PluginContext plugin) {
		if (plugin == null || !checkNetwork(PluginObserver.Type.DOWNLOAD)) {
			return;
		}

		StatisticManager.onEvent(
				BaiduNaviApplication.getInstance().getApplicationContext(),
				"410187", "" + plugin.mID);

		String tmpFile = mDexCenter.getDownloadTmpPath(plugin);
		String apkFile = mDexCenter.getDownloadPath(plugin);

		PluginContext tmpPC = getDownloadingPluginById(plugin.mID);

		PluginDownloadingContext pdc = null;

		if (tmpPC != null) {
			pdc = (PluginDownloadingContext) tmpPC;
			pdc.mChildState = PluginContext.K_CHILD_STATE_NORMAL;
		} else {
			pdc = new PluginDownloadingContext(plugin, tmpFile, apkFile);
			pdc.mChildState = PluginContext.K_CHILD_STATE_NORMAL;
			mPluginModel.addToDownloadingList(pdc);
		}
		// apk类型且文件已存在并与MD5一致时，不再下载，直接按下载成功处理
		File f = new File(apkFile);
		// For an APK plugin whose file is already present and matches its md5, no job is
		// submitted; a SUCCESS message is sent instead.
		if (plugin.isApkPlugin() && f.exists() && fileMatchesMd5(f, pdc.mMD5)) {
			// The DownloadInfo is filled from the downloading context, so observers get the same
			// payload shape as a real download.
			DownloadInfo info = new DownloadInfo();
			info.downloadUrl = pdc.mDownloadUrl;
			info.sdCardPath = pdc.mSDCardPath;
			info.md5 = pdc.mMD5;
			info.tmpPath = pdc.mTmpPath;
			info.totalSize = pdc.mSize;
			info.id = pdc.mID;
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.SUCCESS, info);
		} else {
			// Enabled first: after a network loss the worker stops each job it takes while disabled.
			mDownloadManager.start();
			// Each submission gets its own callback object, and every callback funnels into
			// sendObserverMsg.
			mDownloadManager.submit(pdc, new PluginDownloadCallback());
		}
	}

	/**
	 * Returns false for a null or blank md5, so a file without an md5 never takes the APK shortcut
	 * and fails the check in onSuccess. It also returns false on any read or digest error. The
	 * digest is written as lowercase hex and compared with the trimmed expected value, ignoring
	 * case.
	 */
	private static boolean fileMatchesMd5(File file, String md5) {
		if (md5 == null || md5.trim().length() == 0) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// The 0xff mask stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(md5.trim());
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void stopDownload(PluginDownloadingContext plugin) {
		if (plugin != null) {
			// Jobs are cancelled by download URL, not by plugin id.
			mDownloadManager.cancelByUrl(plugin.mDownloadUrl);
		}
	}

	/**
	 * The position is an index into the downloading list; the job is cancelled before its
	 * temporary file is deleted.
	 */
	public void deleteDownloadingPlugin(int pos) {
		PluginDownloadingContext p = (PluginDownloadingContext) mPluginModel
				.delInDownloadingListByIndex(pos);
		if (p != null) {
			stopDownload(p);
			p.deleteTmpFile();
		}

	}

	public void deleteDownloadingPluginById(int id) {
		PluginDownloadingContext p = mPluginModel
				.delInDownloadingListById(id);
		if (p != null) {
			stopDownload(p);
			p.deleteTmpFile();
		}

	}

	/**
	 * Moves a finished download into the downloaded list and returns false if the id was not
	 * downloading. When isUpdate is set, metadata is copied from the update list entry first. A
	 * non-APK package whose description cannot be read shows a toast and returns false; by then
	 * its entry has already left the downloading list and is not added to the downloaded one.
	 */
	public boolean finishDownload(int id, boolean isUpdate) {
		boolean result = false;
		PluginDownloadingContext plugin = mPluginModel
				.delInDownloadingListById(id);
		if (plugin != null) {
			if (isUpdate) {
				PluginContext p = getUpdatePluginById(plugin.mID);
				if (p != null) {
					plugin.mVersion = p.mVersion;
					plugin.mVersionCode = p.mVersionCode;
					plugin.mSummary = p.mSummary;
					plugin.mIconUrl = p.mIconUrl;
					plugin.mMainClass = p.mMainClass;
					plugin.mType = p.mType;
					plugin.mSize = p.mSize;
					plugin.mExtra = p.mExtra;
					plugin.mVendor = p.mVendor;
					plugin.mDownloadUrl = p.mDownloadUrl;
					plugin.mDetails = p.mDetails;
				}
			}
			PluginDownloadedContext downloaded = new PluginDownloadedContext(
					plugin, plugin.mTmpPath, plugin.mSDCardPath);

			if (downloaded.isApkPlugin()) {
				String apkFileString = plugin.mSDCardPath;
				File apkFile = new File(apkFileString);
				if (apkFile.exists()) {
					// the installer reads the app's own copy, through a content URI
					File copy = new File(mApplicationContext.getCacheDir(), "update/" + apkFile.getName());
					StorageUtil.copyFile(apkFileString, copy.getPath());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(FileProvider.getUriForFile(mApplicationContext, mApplicationContext.getPackageName() + ".fileprovider", copy),
							"application/vnd.android.package-archive");
					mApplicationContext.startActivity(intent);
				}
			} else {
				boolean ret = downloaded.readPluginDesc(mApplicationContext);
				if (!ret) {
					TipTool.onCreateToastDialog(mApplicationContext, "安装包已被破坏,请重新下载");
					return false;
				}
			}
			// APK plugins are added once the installer is started, without waiting for the
			// installation to finish.
			mPluginModel.addToDownloadedList(downloaded);
			result = true;
		}
		return result;
	}

	public void pauseDownload(int id) {
		PluginDownloadingContext d = (PluginDownloadingContext) mPluginModel
				.getDownloadingPluginById(id);
		// Only the child state is changed; the download job itself is not touched here.
		if (d != null) {
			d.mChildState = PluginContext.K_CHILD_STATE_PAUSE;
		}
	}

	public void failedToDownload(int id) {
		// Removes the entry only; unlike deleteDownloadingPluginById, it neither cancels the job
		// nor deletes the temporary file.
		PluginDownloadingContext c = mPluginModel.delInDownloadingListById(id);

	}

	class PluginDownloadCallback implements DownloadListener {

		@Override
		public void onWait(DownloadInfo info) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.WAIT, info);
		}

		@Override
		public void onStart(DownloadInfo info) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.START, info);
		}

		@Override
		public void onSuccess(DownloadInfo info) {
			// a package that is not the one the list names (its md5) is not installed
			File file = new File(info.sdCardPath);
			if (!fileMatchesMd5(file, info.md5)) {
				file.delete();
				onFailure(info, new IOException("md5 of " + info.downloadUrl + " does not match"));
				return;
			}
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.SUCCESS, info);
		}

		@Override
		public void onFailure(DownloadInfo info, Throwable error) {
			LogUtil.e("plugin",
					error == null ? "unkown download error" : error
							.getMessage());
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.FAILURE, info);
		}

		@Override
		public void onProgress(DownloadInfo info) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.PROGRESS, info);
		}

		@Override
		public void onPause(DownloadInfo info, Throwable pauseReason) {
			LogUtil.e(
					"plugin",
					pauseReason == null ? "unkown download pause reason"
							: pauseReason.getMessage());
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.PAUSE, info);
		}

		@Override
		public void onNetError(DownloadInfo info) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.NET_FAILURE, info);
		}

	}

	/**
	 * Connectivity is queried twice: a NET_FAILURE message with a Throwable payload is posted when
	 * the first query reports no connection, and the result comes from the second query.
	 */
	private boolean checkNetwork(int type) {
		if (!NetworkUtils.getConnectStatus()) {
			sendObserverMsg(type, PluginObserver.Event.NET_FAILURE,
					new Throwable("没有连接网络"));
		}
		return NetworkUtils.getConnectStatus();
	}

	/**
	 * 统计收集接口
	 */

	@Override
	public void statistics(String key, String tag, String value) {
		StatisticManager.onEvent(mApplicationContext, key, tag + "=" + value);
	}

	@Override
	public void statistics(String key, String flag) {
		StatisticManager.onEvent(mApplicationContext, key, flag);
	}

	@Override
	public void statistics(int id, String key) {
		// The event key is built as Plugin.<id>.<key>, so id 12 with key open gives
		// Plugin.12.open.
		StatisticManager
				.onEvent(mApplicationContext, "Plugin." + id + "." + key, key);
	}

	@Override
	public void statistics(int id, String key, String flag) {
		StatisticManager.onEvent(mApplicationContext, "Plugin." + id + "." + key, flag);
	}

	/**
	 * 下载信息回调，更正下载列表里的来自下载状态
	 */

	public void UpdateStateFromDownload() {
		mPluginModel.UpdateStateFromDownload();
	}

	/**
	 * 更新信息查询
	 * 
	 * @param id
	 */
	public PluginContext getUpdatePluginById(int id) {
		return mPluginModel.getUpdatePluginById(id);
	}

	public void saveDownloadList() {
		mPluginModel.saveDownloadedList();
	}

	public void saveH5List() {
		mPluginModel.saveH5List();
	}

	/**
	 * TTS接口 申请TTS
	 */
	@Override
	public boolean requestTTS(String hash) {
		return PluginTTSPlayer.getInstance().requestTTS(hash);
	}

	/**
	 * TTS接口 开始播放TTS
	 */
	@Override
	public void playTTS(String hash, String str, boolean isUtterly) {
		PluginTTSPlayer.getInstance().playTTS(hash, str, isUtterly);
	}

	@Override
	public void pauseTTS(String hash) {
		PluginTTSPlayer.getInstance().pauseTTS(hash);
	}

	@Override
	public void resumeTTS(String hash) {
		PluginTTSPlayer.getInstance().resumeTTS(hash);
	}

	/**
	 * TTS接口 设置TTS回调Handler
	 * 
	 * @param handler
	 */
	@Override
	public void setTTSHandler(String hash, Handler handler) {
		PluginTTSPlayer.getInstance().setTTSHandler(hash, handler);
	}

	/**
	 * TTS接口 释放TTS
	 */
	@Override
	public void releaseTTS(String hash) {
		PluginTTSPlayer.getInstance().releaseTTS(hash);
	}

	public void moveDowndingList() {
		// Walks from the end so that removals do not shift entries not yet visited; each entry is
		// cancelled and its temporary file deleted through deleteDownloadingPluginById, then
		// removed from the list by object.
		for (int i = mPluginModel.getDownloadingList().size() - 1; i >= 0; --i) {
			PluginContext tmp = mPluginModel.getDownloadingList().get(i);
			getInstance().deleteDownloadingPluginById(tmp.mID);
			mPluginModel.getDownloadingList().remove(tmp);
		}
	}

	public List<PluginContext> getH5PluginList() {
		return mPluginModel.getH5PluginList();
	}

	/**
	 * Type values go in arg1 and Event values in arg2 of observer messages; obj carries the
	 * payload.
	 */
	public static interface PluginObserver {
		public void update(int type, int event, Object arg);

		public class Type {
			static public final int DOWNLOAD = 0;
			static public final int QUERY_PLUGIN_LIST = 1;
			static public final int QUERY_PLUGIN = 2;
			static public final int QUERY_UPDATEINFO = 3;
			static public final int SEARCH_KEY = 4;
		}

		public class Event {
			static public final int WAIT = 0;
			static public final int START = 1;
			static public final int PROGRESS = 2;
			static public final int PAUSE = 3;
			static public final int CANCEL = 4;
			static public final int FAILURE = 5;
			static public final int SUCCESS = 6;
			static public final int NET_FAILURE = 7;
		}
	}

	public String getApkPluginPackageName(int id) {
		String pakageName;
		// The one known id and the default case return the same package name, so every id maps to
		// it.
		switch (id) {
		case PluginConst.PluginID.PLUGIN_ID_LEBO_APP:
			pakageName = "com.baidu.music.lebo";
			break;
		default:
			pakageName = "com.baidu.music.lebo";
			break;
		}
		return pakageName;
	}

	/**
	 * A plugin counts as running when some running process name equals the mapped package name.
	 */
	public boolean checkApkPlginIsRunning(final int pluginId) {
		boolean isAppRunning = false;
		final String packageName = getApkPluginPackageName(pluginId);
		if (!StringUtils.isEmpty(packageName)) {

			ActivityManager am = (ActivityManager) mApplicationContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (packageName.equals(info.processName)) {
					isAppRunning = true;
					break;
				}
			}
		}
		return isAppRunning;
	}

	/**
	 * Opens the system uninstall screen and at once drops the downloaded entry and sets the state
	 * to normal, without waiting for the user's choice.
	 */
	public void unInstallApkPlugin(final PluginContext plugin,
			final Activity context) {
		String packages = "package:" + getApkPluginPackageName(plugin.mID);
		Uri packageURI = Uri.parse(packages);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(intent);
		getInstance().deleteDownloadedPluginById(plugin.mID);
		plugin.mState = PluginContext.K_STATE_NORMAL;
	}

	public void killApkPlugin(final PluginContext plugin) {

		String packageName = getApkPluginPackageName(plugin.mID);
		ActivityManager manager = (ActivityManager) mApplicationContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// killBackgroundProcesses affects only background processes and needs the
		// KILL_BACKGROUND_PROCESSES permission.
		manager.killBackgroundProcesses(packageName);
	}

	public boolean startApkPlugin(final PluginContext plugin,
			final Activity activity) {
		boolean isStartSuccess = true;
		String packageName = getApkPluginPackageName(plugin.mID);
		Intent intent = activity.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		// No launch intent means the package cannot be started; the downloaded record is then
		// dropped, the state is reset, a toast names the plugin, and false is returned.
		if (intent != null) {
			intent.setAction(Intent.ACTION_VIEW);
			activity.startActivity(intent);
		} else {
			getInstance().deleteDownloadedPluginById(plugin.mID);
			plugin.mState = PluginContext.K_STATE_NORMAL;
			TipTool.onCreateToastDialog(
					activity,
					ResourceUtils.formatString(R.string.plugin_no_install_error,
							new Object[]{plugin.mName}));
			isStartSuccess = false;
		}

		return isStartSuccess;
	}

	public boolean checkApkPluginInstall(final PluginContext plugin,
			final Context context) {
		boolean hasInstalled = false;
		String packageName = getApkPluginPackageName(plugin.mID);
		// Scans every installed package the package manager returns and stops at the first match.
		List<PackageInfo> list = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo p : list) {
			if (packageName != null && packageName.equals(p.packageName)) {
				hasInstalled = true;
				break;
			}
		}
		return hasInstalled;
	}

}
