package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Something observers can listen to. notifyObservers calls each observer registered at the time
 * of the call, in the order they were added.
 */
public abstract class BNSubject {

	private final List<BNObserver> mObservers = new ArrayList<BNObserver>();

	public void addObserver(BNObserver observer) {
		if (observer == null) {
			return;
		}
		synchronized (mObservers) {
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void deleteObserver(BNObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public void deleteObservers() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

	public void notifyObservers(int type, int event, Object arg) {
		BNObserver[] observers;
		synchronized (mObservers) {
			observers = mObservers.toArray(new BNObserver[mObservers.size()]);
		}
		for (BNObserver observer : observers) {
			observer.update(this, type, event, arg);
		}
	}
}
