// Stand-in for the wallet SDK's service list (com.baidu.wallet.ui.view.BaiduWalletServiceListView):
// one row per configured service, laid out in rows of getColumns() cells; a tap on a cell reports
// the cell, its index and its item to the ItemClickListener.
package com.baidu.wallet.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.ItemClickListener;
import com.baidu.wallet.cms.ConfigItem;
import com.baidu.wallet.cms.WalletConfigInfo;

public class BaiduWalletServiceListView extends LinearLayout {

    private ItemClickListener mListener;

    public BaiduWalletServiceListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    protected int getColumns() {
        return 1;
    }

    public void setServiceConfig(WalletConfigInfo config) {
        removeAllViews();
        if (config == null || config.content == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < config.content.length; i++) {
            if (i % getColumns() == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int position = i;
            final ConfigItem item = config.content[i];
            TextView cell = new TextView(getContext());
            cell.setText(item.name);
            cell.setGravity(getColumns() == 1 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
            cell.setPadding(24, 24, 24, 24);
            cell.setClickable(true);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position, item);
                    }
                }
            });
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }
}
