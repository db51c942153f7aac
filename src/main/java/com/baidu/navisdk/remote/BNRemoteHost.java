/*
 * Acts as the single in-process endpoint that relays navigation events to a remote service.
 * connectToBNDataService binds to a service resolved by getServiceIntent; on connection it opens a
 * session, registers a visitor listener and fetches the remote BNEventListener. It extends
 * BNEventListener.Stub, so BNEventCollectioner calls its on* methods directly; each one packs its
 * arguments into a Message with a fixed what code and queues it on a private HandlerThread.
 * HUDHandler then unpacks each message and calls the remote listener, dropping events while none
 * is held. Visitor add and remove callbacks create or tear down the collector according to the
 * remote visitor count.
 */
package com.baidu.navisdk.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.remote.aidl.BNEventListener;
import com.baidu.navisdk.remote.aidl.BNRemoteBinder;
import com.baidu.navisdk.remote.aidl.BNVistorEventListener;

import java.util.List;
import java.util.UUID;

/**
 * 集成方使用的本地对象
 *
 */
public class BNRemoteHost extends BNEventListener.Stub {
	
	/**
	 * Null whenever the service is not bound or session setup failed; handleEventCollection does
	 * nothing while it is null.
	 */
	private BNRemoteBinder mRemoteBinder;
	/**
	 * Session id returned by the service; the visitor listener, event listener and visitor count
	 * calls all take it.
	 */
	private String mSession;
	private String mPackageName;
	private Context mContext;
	private BNEventListener mBNEventListener;
	private BNEventCollectioner mEventCollectioner;
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mRemoteBinder = null;
			mBNEventListener = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The session has to be created first, because the next two calls are keyed by it. If
			// any of the three fails, both fields are cleared, so queued events are dropped and
			// the next connectToBNDataService binds again.
			mRemoteBinder = BNRemoteBinder.Stub.asInterface(service);
			try {
				mSession = mRemoteBinder.createSession(mPackageName, mPackageName);
				mRemoteBinder.setVistorEventListener(mSession, mVistorEventListener);
				mBNEventListener = mRemoteBinder.getBNEventListener(mSession);
			} catch (RemoteException re) {
				mRemoteBinder = null;
				mBNEventListener = null;
				
			}
		}
	};
	
	/**
	 * Adding or removing a visitor re-reads the visitor count, which decides whether the collector
	 * runs.
	 */
	private BNVistorEventListener.Stub mVistorEventListener = new BNVistorEventListener.Stub() {
		
		@Override
		public void onRemoveVistor(String packageName, int curVistorCount)
				throws RemoteException {
			handleEventCollection();
		}
		
		@Override
		public void onExtendVistorEvent(int from, Bundle event)
				throws RemoteException {
			
		}
		
		@Override
		public void onAddVistor(String packageName, int curVistorCount)
				throws RemoteException {
			// Only non-empty package names are logged.
			if (!TextUtils.isEmpty(packageName)) {
				//集成方使用导转，日志记录
				BNStatisticsManager.getInstance().onEvent(mContext, "410365", packageName);
			}
			handleEventCollection();
		}
	};
	
	/**
	 * Every outgoing remote call runs on this one thread, in the order the events were queued.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("HUD Thread");
	private Handler mHandler;
	
	/**
	 * Private, so getInstance is the only way to obtain the object; the thread is started before
	 * its looper is taken for the handler.
	 */
	private BNRemoteHost() {
		mHandlerThread.start();
		mHandler = new HUDHandler(mHandlerThread.getLooper());
	}
	
	public static BNRemoteHost getInstance() {
		// The holder class is initialised on the first call, and class initialisation makes this
		// lazy creation thread-safe.
		return LayzerHodler.mInstance;
	}
	
	boolean verifyVistor(String packageName, String signatureHash) {
		return true;
	}
	
	/**
	 * Works because createSession returns a main app's package name itself as its session.
	 */
	boolean isMainApp(String session) {
		for (String pkg : BNRemoteConstants.MAIN_APP_PKG) {
			if (pkg.equals(session)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A main app package gets its own name as session; any other caller gets a fresh random UUID
	 * on each call.
	 */
	String createSession(String packageName, String signatureHash) {
		for (String pkg : BNRemoteConstants.MAIN_APP_PKG) {
			if (pkg.equals(packageName)) {
				return pkg;
			}
		}
		return UUID.randomUUID().toString();
	}
	
	/**
	 * 连接导航数据事件分发服务
	 * @param context
	 */
	public void connectToBNDataService(final Context context) {
		// The context is stored even when already connected, so the next collector is initialised
		// with the latest one.
		mContext = context;
		// Binding is skipped once a remote listener is held.
		if (mBNEventListener == null) {
			mPackageName = context.getPackageName();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = getServiceIntent(context);
					// A null intent means the query matched services but none passed the package
					// and signature check, so nothing is bound.
					if (intent != null) {
						context.bindService(intent, mServiceConnection,
								Context.BIND_AUTO_CREATE);
					}
				}
			});
		}
	}
	
	/**
	 * 解除事件分发服务
	 * @param context
	 */
	public void disconnectToBNDataService(final Context context) {
		// Unbound, the next connectToBNDataService binds again.
		mRemoteBinder = null;
		// With the listener cleared here, HUDHandler drops every event it handles from now on.
		// Collector teardown and unbinding then run on the handler thread after the messages
		// already queued.
		mBNEventListener = null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Synchronised with handleEventCollection, which runs on binder threads, so the
				// collector cannot be created and torn down at the same time.
				synchronized (BNRemoteHost.this) {
					if (mEventCollectioner != null) {
						mEventCollectioner.unInit();
						mEventCollectioner = null;
					}
				}
				try {
					// unbindService throws IllegalArgumentException when the connection is not
					// bound; that case is ignored.
					context.unbindService(mServiceConnection);
				} catch (IllegalArgumentException e) {
					// not bound
				}
			}
		});
	}
	
	/**
	 * The main package list is walked in its own order, so the first listed package that qualifies
	 * wins, whatever order the system resolves in. The result names a fixed service class in that
	 * package. If the query finds no service at all, the implicit action intent is returned as is.
	 */
	private Intent getServiceIntent(Context context) {
		Intent intent = new Intent("com.baidu.navi.remote.eventservice");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, PackageManager.GET_META_DATA);
		if (resolveInfos != null && resolveInfos.size() != 0) {
			// only the service of a main app package, named exactly: this app's own or one signed as it
			for (String mainPackage : BNRemoteConstants.MAIN_APP_PKG) {
				for (ResolveInfo ri : resolveInfos) {
					if (ri.serviceInfo.packageName.equals(mainPackage) && (mainPackage.equals(context.getPackageName())
							|| pm.checkSignatures(context.getPackageName(), mainPackage) == PackageManager.SIGNATURE_MATCH)) {
						Intent rstIntent = new Intent();
						rstIntent.setComponent(new ComponentName(ri.serviceInfo.packageName, "com.baidu.navisdk.remote.BNRemoteService"));
						return rstIntent;
					}
				}
			}
			return null;
		}
		return intent;
	}
	
	@Override
	public void onAssistantChanged(int cameraType, int limitedSpeed, int remainDist) {
		// Type goes in arg1, limit in arg2 and distance as a boxed Integer in obj; case 0 of the
		// handler unboxes it.
		Message msg = mHandler.obtainMessage(0, cameraType, limitedSpeed, Integer.valueOf(remainDist));
		msg.sendToTarget();
	}
	
	@Override
	public void onGpsChanged(int speed, double lat, double lon) {
		Message msg = mHandler.obtainMessage(1);
		// Message has only int arguments, so latitude and longitude travel as a two-element array
		// that case 1 reads by index.
		msg.obj = new double[] { lat, lon };
		msg.arg1 = speed;
		msg.sendToTarget();
	}
	
	@Override
	public void onServiceAreaChanged(String serviceName, int remainDis) {
		Message msg = mHandler.obtainMessage(2);
		msg.arg1 = remainDis;
		msg.obj = serviceName;
		msg.sendToTarget();
	}
	
	@Override
	public void onManeuverChanged(String iconName, int remainDis) {
		if (!TextUtils.isEmpty(iconName)) {
			// Every ".png" occurrence is removed before lowercasing, e.g. "Turn_Left.png" becomes
			// "turn_left". Empty or null names send nothing.
			iconName = iconName.replace(".png", "").toLowerCase();
			Message msg = mHandler.obtainMessage(3);
			msg.arg1 = remainDis;
			msg.obj = iconName;
			msg.sendToTarget();
		}
	}
	
	@Override
	public void onRemainInfoChanged(int remainDis, int remainTime) {
		Message msg = mHandler.obtainMessage(4);
		msg.arg1 = remainDis;
		msg.arg2 = remainTime;
		msg.sendToTarget();
	}
	
	@Override
	public void onCurrentRoadNameChanged(String currentRoadName) {
		Message msg = mHandler.obtainMessage(5);
		msg.obj = currentRoadName;
		msg.sendToTarget();
	}
	
	@Override
	public void onNextRoadNameChanged(String nextRoadName) {
		Message msg = mHandler.obtainMessage(6);
		msg.obj = nextRoadName;
		msg.sendToTarget();
	}
	
	@Override
	public void onNaviStart() {
		// Each what code here must match its case in handleNaviMessage; events with no payload
		// send only the code.
		Message msg = mHandler.obtainMessage(7);
		msg.sendToTarget();
	}
	
	@Override
	public void onNaviEnd() {
		Message msg = mHandler.obtainMessage(8);
		msg.sendToTarget();
	}
	
	@Override
	public void onCruiseStart() {
		Message msg = mHandler.obtainMessage(11);
		msg.sendToTarget();
	}
	
	@Override
	public void onCruiseEnd() {
		Message msg = mHandler.obtainMessage(12);
		msg.sendToTarget();
	}
	
	@Override
	public void onRoutePlanYawing() {
		Message msg = mHandler.obtainMessage(13);
		msg.sendToTarget();
	}
	
	@Override
	public void onReRoutePlanComplete() {
		Message msg = mHandler.obtainMessage(14);
		msg.sendToTarget();
	}
	
	@Override
	public void onGPSLost() {
		Message msg = mHandler.obtainMessage(15);
		msg.sendToTarget();
	}
	
	@Override
	public void onGPSNormal() {
		Message msg = mHandler.obtainMessage(16);
		msg.sendToTarget();
	}
	
	@Override
	public void onExtendEvent(int fromId, Bundle event) throws RemoteException {
		Message msg = mHandler.obtainMessage(17);
		msg.arg1 = fromId;
		msg.obj = event;
		msg.sendToTarget();
	}
	
	/**
	 * Creates the collector when at least one visitor exists and a context is known, and tears it
	 * down when the count reaches 0. For example, counts 1, 2, 0 create it once, keep it, then
	 * remove it. Any failure leaves the collector as it was.
	 */
	private synchronized void handleEventCollection() {
		if (mRemoteBinder != null) {
			try {
				int curVistorCount = mRemoteBinder
						.getCurVistorCount(mSession);
				if (curVistorCount > 0 && mEventCollectioner == null && mContext != null) {
					mEventCollectioner = new BNEventCollectioner();
					mEventCollectioner.init(mContext);
				}
				if (curVistorCount == 0 && mEventCollectioner != null) {
					mEventCollectioner.unInit();
					mEventCollectioner = null;
				}
			} catch (Throwable e) {
				
			}
		}
	}
	
	private class HUDHandler extends Handler {
		
		public HUDHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			try {
				// Any Throwable, including RemoteException or a bad cast, is swallowed so the
				// looper keeps processing later messages.
				handleNaviMessage(msg);
			} catch (Throwable e) {
				
			}
		}
		
		// Forwards the queued events to the remote listener
		private void handleNaviMessage(Message msg) throws RemoteException {
			// Events handled while no remote listener is held are discarded rather than kept.
			if (mBNEventListener == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The boxed Integer is auto-unboxed; a null obj would throw and be swallowed by
				// handleMessage.
				mBNEventListener.onAssistantChanged(msg.arg1, msg.arg2, (Integer) msg.obj);
				break;
			case 1:
				double[] loc = (double[]) msg.obj;
				mBNEventListener.onGpsChanged(msg.arg1, loc[0], loc[1]);
				break;
			case 2:
				mBNEventListener.onServiceAreaChanged((String) msg.obj, msg.arg1);
				break;
			case 3:
				mBNEventListener.onManeuverChanged((String) msg.obj, msg.arg1);
				break;
			case 4:
				mBNEventListener.onRemainInfoChanged(msg.arg1, msg.arg2);
				break;
			case 5:
				mBNEventListener.onCurrentRoadNameChanged((String) msg.obj);
				break;
			case 6:
				mBNEventListener.onNextRoadNameChanged((String) msg.obj);
				break;
			case 7:
				mBNEventListener.onNaviStart();
				break;
			case 8:
				mBNEventListener.onNaviEnd();
				break;
			case 11:
				mBNEventListener.onCruiseStart();
				break;
			case 12:
				mBNEventListener.onCruiseEnd();
				break;
			case 13:
				mBNEventListener.onRoutePlanYawing();
				break;
			case 14:
				mBNEventListener.onReRoutePlanComplete();
				break;
			case 15:
				mBNEventListener.onGPSLost();
				break;
			case 16:
				mBNEventListener.onGPSNormal();
				break;
			case 17:
				mBNEventListener.onExtendEvent(msg.arg1, (Bundle) msg.obj);
				break;


			default:
				break;
			}
		}
		
	}
	
	/**
	 * Holder idiom: mInstance is built only when this class is first touched by getInstance.
	 */
	private static final class LayzerHodler {
		private static final BNRemoteHost mInstance = new BNRemoteHost();
	}
}
