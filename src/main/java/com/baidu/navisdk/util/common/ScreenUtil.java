package com.baidu.navisdk.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Screen sizes and dp conversion, from the display of the context given to init (the system's
 * display until then).
 */
public class ScreenUtil {

	private static final ScreenUtil sInstance = new ScreenUtil();

	private Context mContext;
	private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

	public static ScreenUtil getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		if (context == null) {
			return;
		}
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (context instanceof Activity) {
			mActivity = new WeakReference<Activity>((Activity) context);
		}
	}

	public DisplayMetrics getDisplayMetrics() {
		Resources res = mContext != null ? mContext.getResources() : Resources.getSystem();
		return res.getDisplayMetrics();
	}

	public int dip2px(int dip) {
		return (int) (dip * getDisplayMetrics().density + 0.5f);
	}

	public int getWidthPixels() {
		return getDisplayMetrics().widthPixels;
	}

	public int getHeightPixels() {
		return getDisplayMetrics().heightPixels;
	}

	/** The given share of the screen height, in pixels. */
	public int percentHeight(float percent) {
		return (int) (getHeightPixels() * percent);
	}

	/** Width of the activity's window once it is laid out, the screen width before. */
	public int getWindowWidthPixels() {
		Activity activity = mActivity.get();
		if (activity != null && activity.getWindow() != null) {
			View decor = activity.getWindow().getDecorView();
			if (decor.getWidth() > 0) {
				return decor.getWidth();
			}
		}
		return getWidthPixels();
	}

	public int getStatusBarHeight() {
		Resources res = mContext != null ? mContext.getResources() : Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return res.getDimensionPixelSize(id);
		}
		return dip2px(25);
	}
}
