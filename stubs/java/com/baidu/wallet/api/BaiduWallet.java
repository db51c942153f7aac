// Stand-in for the wallet SDK's entry (com.baidu.wallet.api.BaiduWallet). initWallet keeps the
// host's listener; startWallet opens the project's own wallet screen (BaiduWalletMainEntry) when
// the host reports a signed-in user, and does nothing otherwise.
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Intent;

public class BaiduWallet {

    /** The project's wallet screen, as declared in the manifest. */
    private static final String WALLET_SCREEN = "com.baidu.wallet.BaiduWalletMainEntry";

    private static final BaiduWallet sInstance = new BaiduWallet();

    private IWalletListener mListener;

    private BaiduWallet() {
    }

    public static BaiduWallet getInstance() {
        return sInstance;
    }

    public void initWallet(IWalletListener listener) {
        mListener = listener;
    }

    /** Returns whether the wallet screen was started. */
    public boolean startWallet(Activity activity) {
        if (activity == null || mListener == null || !mListener.isLogin()) {
            return false;
        }
        activity.startActivity(new Intent().setClassName(activity, WALLET_SCREEN));
        return true;
    }
}
