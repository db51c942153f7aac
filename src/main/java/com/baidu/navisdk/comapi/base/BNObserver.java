package com.baidu.navisdk.comapi.base;

/**
 * Listener of a BNSubject: type is the group of the event, event its code, arg its data.
 */
public interface BNObserver {

	void update(BNSubject subject, int type, int event, Object arg);
}
