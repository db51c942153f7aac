package com.baidu.navisdk.util.listener;

import android.content.Context;
import android.content.Intent;

/**
 * Told of storage changes: posts 5565 to the registered handlers with arg1 1 when a card is
 * mounted, 2 removed, 3 unmounted, 4 ejected.
 */
public class SDCardListener extends BaseMessageReceiver {

	private static final int MSG_TYPE_SDCARD_CHANGE = 5565;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int state;
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			state = 1;
		} else if (Intent.ACTION_MEDIA_REMOVED.equals(action)) {
			state = 2;
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			state = 3;
		} else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
			state = 4;
		} else {
			return;
		}
		dispatchMessage(MSG_TYPE_SDCARD_CHANGE, state, 0);
	}
}
