package com.baidu.navisdk.util.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Told of phone calls: posts 5556 to the registered handlers with arg1 1 when a call rings,
 * 2 when an outgoing call starts, 3 while a call is taken and 4 when the phone is idle again.
 */
public class PhoneStatusReceiver extends BaseMessageReceiver {

	private static final int MSG_TYPE_PHONE_CHANGE = 5556;
	private static final int PHONE_RINGING = 1;
	private static final int PHONE_OUTGOING = 2;
	private static final int PHONE_OFFHOOK = 3;
	private static final int PHONE_IDLE = 4;

	/** Registers a listener on the context (the SDK does this once at start). */
	public static void register(Context context) {
		IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		context.registerReceiver(new PhoneStatusReceiver(), filter);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		int state;
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			state = PHONE_OUTGOING;
		} else {
			String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(extra)) {
				state = PHONE_RINGING;
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extra)) {
				state = PHONE_OFFHOOK;
			} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(extra)) {
				state = PHONE_IDLE;
			} else {
				return;
			}
		}
		dispatchMessage(MSG_TYPE_PHONE_CHANGE, state, 0);
	}
}
