// Stand-in for the wallet SDK's focus image carousel (com.baidu.wallet.widget.FocusImageViewGroup).
// It shows one page per configured item (its name; no images are fetched) and moves to the next
// page on a tap, telling the registered PositionListener the new position and the page count.
package com.baidu.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.wallet.cms.FocusImageConfig;

public class FocusImageViewGroup extends FrameLayout {

    private final TextView mPage;
    private FocusImageConfig mConfig;
    private PositionListener mListener;
    private int mPos;

    public FocusImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPage = new TextView(context);
        mPage.setGravity(Gravity.CENTER);
        addView(mPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCount();
                if (count > 0) {
                    showPage((mPos + 1) % count);
                }
            }
        });
    }

    public void setFocusConfigInfo(FocusImageConfig config) {
        mConfig = config;
        showPage(0);
    }

    /** Registers the listener and tells it the current position. */
    public void setCurrFocusImagePos(PositionListener listener) {
        mListener = listener;
        if (mListener != null && getCount() > 0) {
            mListener.setCurrPos(mPos, getCount());
        }
    }

    private int getCount() {
        return mConfig == null || mConfig.content == null ? 0 : mConfig.content.length;
    }

    private void showPage(int pos) {
        mPos = pos;
        int count = getCount();
        mPage.setText(count == 0 || mConfig.content[pos] == null ? "" : mConfig.content[pos].name);
        if (mListener != null && count > 0) {
            mListener.setCurrPos(pos, count);
        }
    }
}
