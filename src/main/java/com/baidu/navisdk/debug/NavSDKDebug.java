package com.baidu.navisdk.debug;

/**
 * Debug switches of the SDK.
 */
public class NavSDKDebug {

	/** Set once the debug options are unlocked (seven taps on the about page). */
	public static boolean sAboutSevenClick = false;
}
