/*
 * Shares one registration on the orientation sensor among any number of ISensorChangeListener
 * callbacks. initSensor looks up the sensor once; addSensorChangeListener registers again if the
 * sensor is known but not registered. Each event is sent to a snapshot of the listeners. Removing
 * the last listener unregisters the sensor, and the next add registers it again.
 */
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.navisdk.comapi.geolocate.ISensorChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's orientation sensor through Android's SensorManager; its events go to the listeners
 * added. The sensor stops when the last listener is removed and starts again with the next one.
 */
public class BNSysSensorManager {

	private static BNSysSensorManager sInstance;

	private final List<ISensorChangeListener> mListeners = new ArrayList<ISensorChangeListener>();
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private boolean mRegistered;

	private final SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The copy is taken under the lock, but callbacks run outside it. A listener may
			// therefore add or remove listeners during dispatch without a
			// ConcurrentModificationException.
			ISensorChangeListener[] listeners;
			synchronized (mListeners) {
				listeners = mListeners.toArray(new ISensorChangeListener[mListeners.size()]);
			}
			for (ISensorChangeListener listener : listeners) {
				listener.onSensorChange(event);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static synchronized BNSysSensorManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNSysSensorManager();
		}
		return sInstance;
	}

	private BNSysSensorManager() {
	}

	/** Starts listening to the orientation sensor, when the device has one. */
	@SuppressWarnings("deprecation")
	public synchronized void initSensor(Context context) {
		// A second call while registered does nothing.
		if (mRegistered || context == null) {
			return;
		}
		mSensorManager = (SensorManager) context.getApplicationContext()
				.getSystemService(Context.SENSOR_SERVICE);
		if (mSensorManager == null) {
			return;
		}
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (mSensor != null) {
			// registerListener returns false on failure, which leaves mRegistered false so that a
			// later add tries again.
			mRegistered = mSensorManager.registerListener(mSensorListener, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public synchronized void addSensorChangeListener(ISensorChangeListener listener) {
		synchronized (mListeners) {
			// Null and duplicate listeners are ignored, so each gets one call per event.
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
		// With no sensor found, or initSensor never called, nothing registers.
		if (!mRegistered && mSensor != null) {
			mRegistered = mSensorManager.registerListener(mSensorListener, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public synchronized void removeSensorChangeListener(ISensorChangeListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
			// The sensor stays on while any listener remains.
			if (!mListeners.isEmpty()) {
				return;
			}
		}
		if (mRegistered) {
			mSensorManager.unregisterListener(mSensorListener);
			mRegistered = false;
		}
	}
}
