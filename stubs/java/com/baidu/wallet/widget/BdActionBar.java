// Stand-in for the wallet SDK's title bar (com.baidu.wallet.widget.BdActionBar): a back zone on
// the left and a title.
package com.baidu.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BdActionBar extends LinearLayout {

    private final TextView mLeftZone;
    private final TextView mTitle;

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftZone = new TextView(context);
        mLeftZone.setText("Back");
        mLeftZone.setPadding(16, 16, 16, 16);
        addView(mLeftZone, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** 0 puts the title at the start, 1 in the centre. */
    public void setTitleAlignment(int alignment) {
        mTitle.setGravity(alignment == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
        mLeftZone.setTextColor(color);
    }

    public void setLeftZoneOnClickListener(View.OnClickListener listener) {
        mLeftZone.setOnClickListener(listener);
    }
}
