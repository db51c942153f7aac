package com.baidu.navi.login;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.util.LoginManager;
import com.baidu.wallet.api.IWalletListener;

/**
 * The wallet's view of the app: whether a user is signed in.
 */
public class WalletListenerImpl implements IWalletListener {

    public WalletListenerImpl(NaviActivity activity) {
    }

    @Override
    public boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }
}
