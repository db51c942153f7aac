// Stand-in for the wallet SDK's preferences helper (com.baidu.wallet.utils.PreferencesManager).
package com.baidu.wallet.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    /** Service names by service id. */
    public static SharedPreferences getServiceListPrefs(Context context) {
        return context.getSharedPreferences("bd_wallet_service_list", Context.MODE_PRIVATE);
    }
}
