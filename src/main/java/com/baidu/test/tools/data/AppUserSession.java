/*
 * Holds the logged-in user's name and password, set by the constructor, along with device and
 * version strings sent with requests; init accepts a context but does nothing with it.
 */
package com.baidu.test.tools.data;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;

/**
 * Current logged user information model.
 */
public class AppUserSession implements Serializable {
	private static final long serialVersionUID = -70435279858356176L;

	public String mUser = "";

	public String mPassword = "";

	/**
	 * Taken from Build.MODEL when the object is constructed.
	 */
	public String mMobile = Build.MODEL;

	public String mOsVersion = "android";

	public String mAppVersion = "23333";

	public String mEngineVersion = "46666";

	public String mDataVersion = "";

	public String mChannel = "";

	public AppUserSession(String user, String psw) {
		this.mUser = user;
		this.mPassword = psw;
	}

	public void init(Context context) {

	}
}
