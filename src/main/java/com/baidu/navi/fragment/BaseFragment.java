package com.baidu.navi.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.navi.NaviActivity;

/**
 * Base of every fragment of the main activity. The activity, its context and its screen manager
 * are shared by all fragments; NaviActivity hands them over once through initBeforeAll.
 */
public abstract class BaseFragment extends Fragment {

    protected static NaviActivity mActivity;
    protected static Context mContext;
    protected static ContentFragmentManager mNaviFragmentManager;

    /** True while the fragment has a view; updates reach the hooks only then. */
    protected boolean mViewCreated = false;
    protected int mOrientation;
    protected boolean mDayStyle = true;

    /**
     * Must run before the first fragment is created; showFragment commits asynchronously, so the
     * first screen shown in NaviActivity.onCreate is created after this call.
     */
    public static void initBeforeAll(NaviActivity activity) {
        mActivity = activity;
        mContext = activity;
        mNaviFragmentManager = activity.getNaviFragmentManager();
    }

    public static NaviActivity getNaviActivity() {
        return mActivity;
    }

    /** The context of the activity the fragment is attached to, null while detached. */
    public Context getContext() {
        return getActivity();
    }

    /** Keeps the new orientation and passes it on once the view exists. */
    public void updateOrientation(int orientation) {
        mOrientation = orientation;
        if (mViewCreated) {
            onUpdateOrientation(orientation);
        }
    }

    /**
     * Keeps the new day/night style and passes it on once the view exists, only when it differs
     * from the one the view has (the view gets the current style when it is created). A screen
     * that asks for the style again while restyling (RoutePlanNodeFragment) thus ends there.
     */
    public void updateStyle(boolean dayStyle) {
        boolean changed = dayStyle != mDayStyle;
        mDayStyle = dayStyle;
        if (mViewCreated && changed) {
            onUpdateStyle(dayStyle);
        }
    }

    protected abstract void onUpdateOrientation(int orientation);

    protected abstract void onUpdateStyle(boolean dayStyle);
}
