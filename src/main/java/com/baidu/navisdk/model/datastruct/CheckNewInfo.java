package com.baidu.navisdk.model.datastruct;

/**
 * Result of the version check: whether a newer app is offered.
 */
public class CheckNewInfo {

	public boolean mNewApp;
}
