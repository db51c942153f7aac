/*
 * Keeps one helper for the current application context and reads and writes typed values in its
 * private preferences file; writes use apply, so they return before reaching disk.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general preferences, in the SharedPreferences file "navi".
 */
public class PreferenceHelper {

	private static final String PREF_NAME = "navi";
	private static PreferenceHelper sInstance;

	private final Context mApp;
	private final SharedPreferences mPrefs;

	/** The preferences of the given context's application (a new application gets its own). */
	public static synchronized PreferenceHelper getInstance(Context context) {
		// Falls back to the given context when it has no application context; the identity check
		// below then makes a new helper whenever a different application context arrives.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sInstance == null || sInstance.mApp != app) {
			sInstance = new PreferenceHelper(app);
		}
		return sInstance;
	}

	private PreferenceHelper(Context context) {
		mApp = context;
		mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean def) {
		return mPrefs.getBoolean(key, def);
	}

	public int getInt(String key, int def) {
		return mPrefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return mPrefs.getLong(key, def);
	}

	/**
	 * The default comes back only for a missing key; a key stored with another type throws
	 * ClassCastException.
	 */
	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	/**
	 * With apply, a get right after already sees the new value, though the file is written later.
	 */
	public void putBoolean(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		mPrefs.edit().putLong(key, value).apply();
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
