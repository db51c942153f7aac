package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * A short sound of the SDK's raw resources, loaded at once and played on demand. A play asked
 * for before the sound has loaded happens when it has.
 */
public class SoundUtils {

	private SoundPool mPool;
	private int mSoundId;
	private boolean mLoaded;
	private boolean mPlayPending;

	@SuppressWarnings("deprecation")
	public SoundUtils(Context context, int rawId) {
		mPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				synchronized (SoundUtils.this) {
					mLoaded = status == 0;
					if (mLoaded && mPlayPending && mPool != null) {
						mPool.play(sampleId, 1f, 1f, 0, 0, 1f);
					}
					mPlayPending = false;
				}
			}
		});
		AssetFileDescriptor afd = JarUtils.getResources().openRawResourceFd(rawId);
		try {
			mSoundId = mPool.load(afd, 1);
		} finally {
			try {
				afd.close();
			} catch (IOException e) {
				// the sound pool holds its own copy of the descriptor
			}
		}
	}

	public synchronized void play() {
		if (mPool == null) {
			return;
		}
		if (mLoaded) {
			mPool.play(mSoundId, 1f, 1f, 0, 0, 1f);
		} else {
			mPlayPending = true;
		}
	}

	public synchronized void release() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
	}
}
