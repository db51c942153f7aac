// Stand-in for the wallet SDK's service pages (com.baidu.wallet.api.WalletApi). The wallet here
// is unpaid: it holds no bank card, no balance, no coupon and no transaction, so each page only
// tells the user that state and nothing can be paid or moved.
package com.baidu.wallet.api;

import android.content.Context;
import android.widget.Toast;

public class WalletApi {

    private static final WalletApi sInstance = new WalletApi();

    private WalletApi() {
    }

    public static WalletApi getInstance() {
        return sInstance;
    }

    public void startMyBankCard(Context context) {
        show(context, "No bank card");
    }

    public void startTransRecord(Context context) {
        show(context, "No transactions");
    }

    public void startSecurity(Context context) {
        show(context, "No payment password set");
    }

    public void startMoneyTransfer(Context context) {
        show(context, "Transfer needs a bank card");
    }

    public void startCharge(Context context) {
        show(context, "Top-up needs a bank card");
    }

    public void startBalance(Context context) {
        show(context, "Balance 0.00");
    }

    public void startCoupon(Context context) {
        show(context, "No coupons");
    }

    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
