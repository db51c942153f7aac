/*
 * Stand-in for the navigation SDK's RGBaseView (com.baidu.navisdk.ui.routeguide.subview), the base of
 * the route-guide sub views (the route details view extends it): they are shown and hidden by
 * their page, take data updates and are destroyed with it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

public abstract class RGBaseView {

    protected OnRGSubViewListener mSubViewListener;

    public abstract void updateData(Bundle b);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void destory();

    /** The page no longer shows the view. */
    public void hide() {
        onHide();
    }
}
