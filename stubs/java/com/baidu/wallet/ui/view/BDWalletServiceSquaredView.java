// Stand-in for the wallet SDK's service grid (com.baidu.wallet.ui.view.BDWalletServiceSquaredView):
// the service list laid out three cells a row.
package com.baidu.wallet.ui.view;

import android.content.Context;

public class BDWalletServiceSquaredView extends BaiduWalletServiceListView {

    public BDWalletServiceSquaredView(Context context) {
        super(context);
    }

    @Override
    protected int getColumns() {
        return 3;
    }
}
