package com.baidu.navisdk.comapi.commontool;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.setting.BNSettingManager;

import java.util.Calendar;

/**
 * Decides between the day and the night style from the day/night setting (1 by the time of day,
 * 2 always day, 3 always night) and tells the observers (type 1) the style code: 2 day and
 * 3 night in map mode, 4 day and 5 night in car mode. By the time of day it is day from 6:00 to
 * 18:59. The observers hear it on the main thread, after the caller's current step, as they
 * would from the engine's message loop.
 */
public class BNAutoDayNightHelper extends BNSubject {

	static final int DAY_START_HOUR = 6;
	static final int NIGHT_START_HOUR = 19;

	private static final BNAutoDayNightHelper sInstance = new BNAutoDayNightHelper();

	public static BNAutoDayNightHelper getInstance() {
		return sInstance;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private BNAutoDayNightHelper() {
	}

	/** Works out the style for now and tells the observers. */
	public void updateDayNightMode() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyObservers(1, getStyleCode(BNSettingManager.getNaviDayAndNightMode(),
						BNSettingManager.isUsingMapMode(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), null);
			}
		});
	}

	static int getStyleCode(int setting, boolean mapMode, int hour) {
		boolean day;
		if (setting == 2) {
			day = true;
		} else if (setting == 3) {
			day = false;
		} else {
			day = hour >= DAY_START_HOUR && hour < NIGHT_START_HOUR;
		}
		if (mapMode) {
			return day ? 2 : 3;
		}
		return day ? 4 : 5;
	}
}
