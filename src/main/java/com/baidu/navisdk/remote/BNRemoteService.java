/*
 * Runs a bound service through which a main app publishes navigation events and other client apps
 * receive them. A client first calls createSession, which checks that the claimed package belongs
 * to the calling uid and lets BNRemoteHost accept the key. The returned session then keys both the
 * package map and the listener map. Clients register one BNEventListener per session, and the main
 * app fetches mBNEventListenerStub through getBNEventListener; each call it makes on that stub is
 * fanned out to every registered listener. Registration changes are reported to
 * mBNVistorEventListener with the live listener count, and the maps and the count are guarded by
 * the service's monitor.
 */
package com.baidu.navisdk.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.navisdk.remote.aidl.BNEventListener;
import com.baidu.navisdk.remote.aidl.BNRemoteBinder;
import com.baidu.navisdk.remote.aidl.BNVistorEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 跨进程数据服务，外部应用通过该服务注册监听并接收导航事件。
 */
public class BNRemoteService extends Service {
	/**
	 * Holds every client listener, registered with its session as cookie. When a listener's
	 * process dies, the list drops it by itself and then calls onCallbackDied with that cookie,
	 * which this override passes on so the maps and count can be cleaned up.
	 */
	private RemoteCallbackList<BNEventListener> mBNEventListeners = new RemoteCallbackList<BNEventListener>() {
		@Override
		public void onCallbackDied(BNEventListener callback, Object cookie) {
			handleBNEventListenerDied((String) cookie, callback);
		}
	};
	/**
	 * Maps each session to the single listener currently registered for it. It is used to replace
	 * or remove that listener and to reject a listener already bound to some session.
	 */
	private Map<String, BNEventListener> mSessionBNEventListenerMap = new HashMap<String, BNEventListener>();
	/**
	 * Maps each session to the package name that created it; a session can register a listener
	 * only while it is present here.
	 */
	private Map<String, String> mSessionPackageNameMap = new HashMap<String, String>();
	/**
	 * Set by the main app and told about each added or removed client together with the current
	 * listener count; while it is null, such changes are not reported.
	 */
	private BNVistorEventListener mBNVistorEventListener = null;
	/**
	 * Kept in step with mBNEventListeners by every register, replace, remove and death path; it is
	 * the value getCurVistorCount reports.
	 */
	private int mBNEventListenerCount = 0;
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after its process is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder, and what a caller may do is decided per call from its
		// session and calling uid.
		return mRemoteBinder;
	}

	@Override
	public void onRebind(Intent intent) {
		
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	private final BNRemoteBinder.Stub mRemoteBinder = new BNRemoteBinder.Stub() {
		
		@Override
		public void setBNEventListener(String session, BNEventListener listener)
				throws RemoteException {
			handleSetBNEventListener(session, listener);
		}
		
		@Override
		public void removeBNEventListener(String session, BNEventListener listener)
				throws RemoteException {
			handleRemoveBNEventListener(session, listener);
		}
		
		@Override
		public String createSession(String packageName, String appKey) throws RemoteException {
			// Stays null unless the package name matches the calling uid and BNRemoteHost accepts
			// the key; the client treats an empty result as a failed connection.
			String session = null;
			if (isCallingPackage(packageName) && BNRemoteHost.getInstance().verifyVistor(packageName, appKey)) {
				session = BNRemoteHost.getInstance().createSession(packageName, appKey);
				// Uses the same monitor as the synchronized helpers, because binder calls arrive
				// on several threads.
				synchronized (BNRemoteService.this) {
					mSessionPackageNameMap.put(session, packageName);
				}
			}
			return session;
		}
		
		@Override
		public BNEventListener getBNEventListener(String session) throws RemoteException {
			BNEventListener bnEventListener = null;
			// Only a main-app session created by the caller's own package gets the broadcast stub;
			// before it is returned, the existing clients are replayed to the client-change
			// listener.
			if (BNRemoteHost.getInstance().isMainApp(session) && isSessionCaller(session)) {
				notifyVistors();
				bnEventListener = mBNEventListenerStub;
			}		
			return bnEventListener;
		}

		@Override
		public void setVistorEventListener(String session, BNVistorEventListener listener)
				throws RemoteException {
			// Uses the same gate as getBNEventListener, so a call from any other session is
			// ignored silently.
			if (BNRemoteHost.getInstance().isMainApp(session) && isSessionCaller(session)) {
				mBNVistorEventListener = listener;
			}
		}

		@Override
		public int getServiceVersionCode() throws RemoteException {
			// Fixed version number of this binder interface.
			return 1;
		}

		@Override
		public Bundle extendData(String session, Bundle data) throws RemoteException {
			
			// Always null; no extended request is handled.
			return null;
		}

		@Override
		public int getCurVistorCount(String session) throws RemoteException {
			// The session is not checked, and the result is the number of registered listeners,
			// not the number of sessions.
			return getVistorCount();
		}
	};

	/**
	 * Handed only to the main app; each method forwards its arguments unchanged to every listener
	 * in mBNEventListeners.
	 */
	private BNEventListener.Stub mBNEventListenerStub = new BNEventListener.Stub() {

		@Override
		public void onAssistantChanged(int cameraType, int limitedSpeed, int cameraDis) throws RemoteException {
			// beginBroadcast takes a snapshot of the registered listeners and must be paired with
			// finishBroadcast before the next broadcast can begin.
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					// A failure in one listener is swallowed so the remaining listeners still get
					// the event.
					mBNEventListeners.getBroadcastItem(i).onAssistantChanged(cameraType, limitedSpeed, cameraDis);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onGpsChanged(int speed, double latitude, double longitude) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onGpsChanged(speed, latitude, longitude);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onServiceAreaChanged(String serviceAreaName, int distance) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onServiceAreaChanged(serviceAreaName, distance);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onManeuverChanged(String maneuverName, int distance) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onManeuverChanged(maneuverName, distance);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onRemainInfoChanged(int remainDistance, int remainTime) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onRemainInfoChanged(remainDistance, remainTime);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onCurrentRoadNameChanged(String currentRoadName) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onCurrentRoadNameChanged(currentRoadName);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onNextRoadNameChanged(String nextRoadName) throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onNextRoadNameChanged(nextRoadName);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}



		@Override
		public void onNaviStart() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onNaviStart();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onNaviEnd() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onNaviEnd();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onCruiseStart() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onCruiseStart();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onCruiseEnd() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onCruiseEnd();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onRoutePlanYawing() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onRoutePlanYawing();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onReRoutePlanComplete() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onReRoutePlanComplete();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onGPSLost() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onGPSLost();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onGPSNormal() throws RemoteException {
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onGPSNormal();
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}

		@Override
		public void onExtendEvent(int eventType, Bundle data) throws RemoteException {
			// The Bundle is passed through as it is; the event types are not interpreted here.
			int n = mBNEventListeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					mBNEventListeners.getBroadcastItem(i).onExtendEvent(eventType, data);
				} catch (Throwable t) {
				}
			}
			mBNEventListeners.finishBroadcast();
		}
		
	};

	/**
	 * Registers a listener only for a known session and only if that object is not already mapped
	 * to any session. A session's earlier listener is unregistered first, so each session keeps at
	 * most one. Example: session s registers L1 (count goes from 0 to 1, onAddVistor with 1), then
	 * L2 (L1 is dropped to 0, L2 brings it back to 1, onAddVistor again with 1).
	 */
	private synchronized void handleSetBNEventListener(String session, BNEventListener listener) {
		if (!TextUtils.isEmpty(session) && null != listener && mSessionPackageNameMap.containsKey(session) && !mSessionBNEventListenerMap.containsValue(listener)) {
			BNEventListener preListener = mSessionBNEventListenerMap.get(session);
			if (null != preListener) {
				mBNEventListeners.unregister(preListener);
				mBNEventListenerCount--;
			}
			// The session is stored as the cookie so a death callback can find its session again.
			mBNEventListeners.register(listener, session);
			mBNEventListenerCount++;
			mSessionBNEventListenerMap.put(session, listener);
			handleVistorEvent(mSessionPackageNameMap.get(session), true);
		}
	}

	/**
	 * Runs after the list has already dropped the dead listener, so only the maps and the count
	 * change here. The binder comparison makes sure the death belongs to the listener currently
	 * held for the session. The session itself is removed as well, so the client needs a new one.
	 */
	private synchronized void handleBNEventListenerDied(String session, BNEventListener listener) {
		BNEventListener curListener = null == session ? null : mSessionBNEventListenerMap.get(session);
		if (null != curListener && null != listener && curListener.asBinder() == listener.asBinder()) {
			mSessionBNEventListenerMap.remove(session);
			mBNEventListenerCount--;
			handleVistorEvent(mSessionPackageNameMap.remove(session), false);
		}
	}

	/**
	 * Removes the session's own listener and then the passed listener if it is still registered.
	 * Because unregister returns false for an object already removed, the count drops only once
	 * when both are the same. The session is then forgotten and, if it was known, its removal is
	 * reported.
	 */
	private synchronized void handleRemoveBNEventListener(String session, BNEventListener listener) {
		BNEventListener preListener = mSessionBNEventListenerMap.remove(session);
		if (null != preListener) {
			mBNEventListeners.unregister(preListener);
			mBNEventListenerCount--;
		}
		
		if (null != listener && mBNEventListeners.unregister(listener)) {
			mBNEventListenerCount--;
		}
		
		String pkgName = mSessionPackageNameMap.remove(session);
		handleVistorEvent(pkgName, false);
	}

	/**
	 * Every caller holds the service monitor, so the count read here matches the change just made.
	 * Empty package names, such as that of an unknown session, are skipped, and exceptions from
	 * the remote listener are ignored.
	 */
	private void handleVistorEvent(String pkgName, boolean isAdd) {
		if (null != mBNVistorEventListener) {
			if (!TextUtils.isEmpty(pkgName)) {
				try {
					if(isAdd) {
						mBNVistorEventListener.onAddVistor(pkgName, getVistorCount());
					} else {
						mBNVistorEventListener.onRemoveVistor(pkgName, getVistorCount());
					}	
				} catch (Throwable t) {					
				}
			}
		}
	}
	
	/**
	 * Sends an add event for every non-main-app session, including sessions that have not
	 * registered a listener yet, each carrying the current listener count.
	 */
	private synchronized void notifyVistors() {
		Iterator<Map.Entry<String, String>> entrys = mSessionPackageNameMap.entrySet().iterator();
		while (entrys.hasNext()) {
			Map.Entry<String, String> entry = entrys.next();
			String session = entry.getKey();
			if (!BNRemoteHost.getInstance().isMainApp(session)) {
				handleVistorEvent(entry.getValue(), true);
			}
		}
	}
	
	private synchronized int getVistorCount() {
		return mBNEventListenerCount;
	}

	private synchronized boolean isSessionCaller(String session) {
		// An unknown session maps to null, which isCallingPackage rejects.
		return isCallingPackage(mSessionPackageNameMap.get(session));
	}

	/**
	 * Must run on a binder call thread, since only there does getCallingUid name the remote
	 * caller. Several packages can share one uid, so a match with any of them is enough.
	 */
	private boolean isCallingPackage(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		String[] packages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
		if (null != packages) {
			for (String pkg : packages) {
				if (packageName.equals(pkg)) {
					return true;
				}
			}
		}
		return false;
	}
}
