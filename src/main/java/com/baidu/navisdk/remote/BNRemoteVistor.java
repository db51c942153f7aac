/*
 * Client-side singleton that binds to the event service of an installed main app, opens a session
 * and registers event listeners under it. connectToBNDataService records the package name and key
 * and binds on a worker thread. onServiceConnected then creates the session, and an empty session
 * or a failed call clears the binder again. Listener calls go through that binder with the stored
 * session and do nothing while it is null. Results reach the caller through OnConnectListener,
 * from the worker thread when binding fails and from the connection callbacks otherwise.
 */
package com.baidu.navisdk.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.navisdk.remote.aidl.BNEventListener;
import com.baidu.navisdk.remote.aidl.BNRemoteBinder;

import java.util.List;

public class BNRemoteVistor {
	/**
	 * Set when the service connects and cleared when no session can be created, on disconnect or
	 * on unbind; while it is non-null, connect calls are ignored.
	 */
	private BNRemoteBinder mBNRemoteBinder;
	private OnConnectListener mOnConnectListener;
	private String mPackageName;
	private String mAppKey;
	/**
	 * Sent with every listener call so the service can tie the listener to this package.
	 */
	private String mSession;
	private BNRemoteVistor() {		
	}

	public static BNRemoteVistor getInstance() {
		return LayzerHolder.mInstance;
	}

	private static final class LayzerHolder {
		private static final BNRemoteVistor mInstance = new BNRemoteVistor();
	}


	/**
	 * Does nothing while a binder is held; the appKey goes to the service's createSession, which
	 * decides whether a session is granted.
	 */
	public void connectToBNDataService(final Context context, String appKey) {
		if (null == mBNRemoteBinder) {
			mPackageName = context.getApplicationContext().getPackageName();
			mAppKey = appKey;
			new Thread() {
				public void run() {
					try {
						Intent intent = getServiceIntent(context);
						// BIND_AUTO_CREATE starts the remote service if needed. A false return and
						// any exception, for example from an unusable intent, are both reported
						// with the same message.
						boolean isSucc = context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
						if (!isSucc) {
							notifyConnectFail("not found baidu navi remote service");
						}
					} catch (Throwable t) {
						notifyConnectFail("not found baidu navi remote service");
					}
				}
			}.start();
		}
	}
	
	public void connectToBNService(Context context) {
		// Uses the package name itself as the key.
		connectToBNDataService(context, context.getPackageName());
	}

    /**
     * Returns an explicit intent for the first package, in MAIN_APP_PKG order, that offers a
     * service for the action. If no service answers the action at all, the action-only intent is
     * returned unchanged.
     */
    private Intent getServiceIntent(Context context) {  	
		Intent rstIntent = new Intent("com.baidu.navi.remote.eventservice");	
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(rstIntent, PackageManager.GET_META_DATA);
		if (null != resolveInfos && resolveInfos.size() != 0) {
			// only the service of one of the main app packages, named exactly; none found: nothing to bind
			for (String pkg : BNRemoteConstants.MAIN_APP_PKG) {
				for (ResolveInfo resolveInfo : resolveInfos) {
					if (resolveInfo.serviceInfo.packageName.equals(pkg)) {	
						rstIntent = new Intent();
						rstIntent.setComponent(new ComponentName(resolveInfo.serviceInfo.packageName, "com.baidu.navisdk.remote.BNRemoteService"));
						return rstIntent;
					}
				}
			}
			rstIntent = null;
		}
		return rstIntent;
	}
	
	/**
	 * Passing null clears whatever listener the session holds on the service side, and the service
	 * then forgets the session. An explicit unbind does not trigger onServiceDisconnected, so
	 * onDisconnect is not reported on this path.
	 */
	public void disconnectToBNService(Context context) {
		try {
			removeBNEventListener(null);
		} catch (RemoteException e) {
		}
		context.unbindService(mServiceConnection);
		mBNRemoteBinder = null;
	}

	public void setBNEventListener(BNEventListener listener) throws RemoteException {
		if(null != mBNRemoteBinder) {
			// The service ignores the call unless the session is known and the listener is not
			// already registered under some session.
			mBNRemoteBinder.setBNEventListener(mSession, listener);
		}
	}

	public void removeBNEventListener(BNEventListener listener) throws RemoteException {
		if (null != mBNRemoteBinder) {
			mBNRemoteBinder.removeBNEventListener(mSession, listener);
		}
	}
	
	public void setOnConnectListener(OnConnectListener onConnectListener) {
		this.mOnConnectListener = onConnectListener;
	}
	
	private void notifyConnectSuccess() {
		if (null != mOnConnectListener) {
			mOnConnectListener.onConnectSuccess();
		}
	}
	
	private void notifyConnectFail(String failMessage) {
		if (TextUtils.isEmpty(failMessage)) {
			failMessage = "unknow error";
		}
		if (null != mOnConnectListener) {
			mOnConnectListener.onConnectFail(failMessage);
		}
	}
	
	private void notifyDisconnect() {
		if (null != mOnConnectListener) {
			mOnConnectListener.onDisconnect();
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Runs when the service's process goes away; dropping the stale binder lets a later
			// connect call bind again.
			mBNRemoteBinder = null;
			notifyDisconnect();
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				mBNRemoteBinder = BNRemoteBinder.Stub.asInterface(service);
				if (null == mBNRemoteBinder) {
					notifyConnectFail("can not get remoteBinder instance");
				} else {
					try {
						// An empty session means the service refused the package or key; the
						// binder is dropped so connecting can be tried again.
						mSession = mBNRemoteBinder.createSession(mPackageName, mAppKey);
						if (TextUtils.isEmpty(mSession)) {
							notifyConnectFail("can not get session");
							mBNRemoteBinder = null;
						} else {
							notifyConnectSuccess();
						}
					} catch (RemoteException e) {
						notifyConnectFail("can not create sesion!");
						mBNRemoteBinder = null;
					}					
				}
			} catch (Throwable t) {
				notifyConnectFail("can not get remoteBinder instance");
			}
		}
	};
	public static interface OnConnectListener {
		public void onConnectFail(String failMessage);
		public void onConnectSuccess();
		public void onDisconnect();
	}
}
