/*
 * Callback for a tapped service entry, with its position and config item.
 */
package com.baidu.wallet;

import android.view.View;

import com.baidu.wallet.cms.ConfigItem;

public interface ItemClickListener {
    void onItemClick(View view, int position, ConfigItem config);
}
