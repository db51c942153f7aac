package com.baidu.navisdk.comapi.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A main-thread Handler for engine messages. A subclass names the message codes it wants in
 * careAbout() by calling observe(what); the dispatcher it is registered with asks
 * isObserving(what) before it hands a message over.
 */
public class MsgHandler extends Handler {

	private final Set<Integer> mObserved = new HashSet<Integer>();

	public MsgHandler() {
		super(Looper.getMainLooper());
		careAbout();
	}

	public MsgHandler(Looper looper) {
		super(looper);
		careAbout();
	}

	/** Override to call observe for each message code wanted. */
	public void careAbout() {
	}

	public final void observe(int what) {
		synchronized (mObserved) {
			mObserved.add(what);
		}
	}

	/**
	 * True for a code given to observe. A handler that observes nothing wants every message.
	 */
	public boolean isObserving(int what) {
		synchronized (mObserved) {
			return mObserved.isEmpty() || mObserved.contains(what);
		}
	}
}
