package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.media.AudioManager;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Sets up sound for the voice prompts: while the SDK is up, the volume keys of the app's activity
 * set the volume of the stream the prompts play on.
 */
public class AudioUtils {

	public static void init() {
		Activity activity = BNaviModuleManager.getActivity();
		if (activity != null) {
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
	}

	public static void unInit() {
		Activity activity = BNaviModuleManager.getActivity();
		if (activity != null) {
			activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		}
	}
}
