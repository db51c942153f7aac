// Stand-in for the wallet SDK's host callback (com.baidu.wallet.api.IWalletListener): the wallet
// asks the host app whether a user is signed in before it opens.
package com.baidu.wallet.api;

public interface IWalletListener {
    boolean isLogin();
}
