package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

/**
 * A navisdk panel that lives inside a root view group of the guidance screen. Subclasses put their
 * views into mRootViewGroup and show or hide them; dispose hides the panel for good.
 */
public abstract class BNBaseView {

    protected Context mContext;
    protected ViewGroup mRootViewGroup;
    protected OnRGSubViewListener mSubViewListener;

    public BNBaseView(Context context, ViewGroup rootViewGroup) {
        this(context, rootViewGroup, null);
    }

    public BNBaseView(Context context, ViewGroup rootViewGroup, OnRGSubViewListener subViewListener) {
        mContext = context;
        mRootViewGroup = rootViewGroup;
        mSubViewListener = subViewListener;
    }

    public abstract void show();

    public abstract void hide();

    public void dispose() {
        hide();
        mSubViewListener = null;
    }
}
