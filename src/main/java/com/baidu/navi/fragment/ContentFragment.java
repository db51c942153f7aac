package com.baidu.navi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import java.util.Map;

/**
 * One screen of the main activity, shown by ContentFragmentManager under a type code.
 *
 * The content view is built once by onCreateContentView and onInitView. When the screen comes back
 * from under another one, the same view is reused and onRestoreView runs instead. Each time the
 * view is attached the current orientation and style are passed to onUpdateOrientation and
 * onUpdateStyle, in that order.
 */
public abstract class ContentFragment extends BaseFragment {

    /** Time given to the in-animation of a screen. */
    protected static final long ANIMATION_DURATION = 300L;

    /** Bundle given with showFragment; set before the fragment is attached. */
    protected Bundle mShowBundle;
    /** Bundle handed back by the screen above on back/backTo; screens read and clear it. */
    protected Bundle mBackBundle;
    protected boolean mIsPaused = true;

    private View mContentView;
    private boolean mContentCreated = false;

    private boolean mEnterPending = false;
    private int mEnterFrom;
    private boolean mEnterByBack;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean restoring = mContentCreated;
        if (!restoring) {
            mContentView = onCreateContentView(inflater);
            mContentCreated = true;
        } else if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        mViewCreated = true;
        if (restoring) {
            onRestoreView();
        } else {
            onInitView();
        }
        mOrientation = getResources().getConfiguration().orientation;
        if (mActivity != null) {
            mDayStyle = mActivity.isDayStyle();
        }
        onUpdateOrientation(mOrientation);
        onUpdateStyle(mDayStyle);
        return mContentView;
    }

    /** A screen that starts is not the car-mode home; the home says otherwise after this. */
    @Override
    public void onStart() {
        super.onStart();
        if (mActivity != null) {
            mActivity.setHomeShowing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPaused = false;
        if (mEnterPending) {
            mEnterPending = false;
            runAnimationIn();
        }
    }

    @Override
    public void onPause() {
        mIsPaused = true;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mViewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mContentView = null;
        mContentCreated = false;
        super.onDestroy();
    }

    /**
     * Called by the manager when this screen is shown or revealed; the in-animation runs at the
     * next resume. fromType is the type of the screen seen before.
     */
    void prepareEnter(int fromType, boolean byBack) {
        mEnterPending = true;
        mEnterFrom = fromType;
        mEnterByBack = byBack;
    }

    /** Called by the manager when another screen takes this one's place. */
    void startExit(int toType, boolean isBack) {
        beforeAnimationOut(toType);
        startAnimations(animationOut(toType, isBack), null);
    }

    private void runAnimationIn() {
        final int from = mEnterFrom;
        Map<View, Animation> animations = animationIn(ANIMATION_DURATION, from, !mEnterByBack);
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (mViewCreated) {
                    afterAnimationIn(from);
                }
            }
        };
        if (!startAnimations(animations, done)) {
            mUiHandler.post(done);
        }
    }

    /**
     * Starts each animation on its view. done, if given, runs when the longest one ends (it takes
     * that animation's listener). Returns false when there was nothing to start.
     */
    private boolean startAnimations(Map<View, Animation> animations, final Runnable done) {
        if (animations == null || animations.isEmpty()) {
            return false;
        }
        Animation longest = null;
        for (Map.Entry<View, Animation> entry : animations.entrySet()) {
            Animation animation = entry.getValue();
            if (entry.getKey() == null || animation == null) {
                continue;
            }
            if (longest == null || animation.computeDurationHint() > longest.computeDurationHint()) {
                longest = animation;
            }
        }
        if (longest == null) {
            return false;
        }
        if (done != null) {
            longest.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    mUiHandler.post(done);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        for (Map.Entry<View, Animation> entry : animations.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                entry.getKey().startAnimation(entry.getValue());
            }
        }
        return true;
    }

    /** True while results may still be shown: the view exists and the activity is alive. */
    public boolean canProcessUI() {
        return mViewCreated && isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected abstract View onCreateContentView(LayoutInflater inflater);

    protected abstract void onInitView();

    /** The cached view is shown again after the screen above it went away. */
    protected void onRestoreView() {
    }

    /** Returns true when the screen handled the back key itself. */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onVoiceCommand(int type, int subType, int arg, Object data, boolean needResponse) {
        return false;
    }

    public void showProgressDialog() {
    }

    /**
     * Animations to run on entry, by view; fragmentAnimType is the type of the screen seen before,
     * curDisplay false when the screen is revealed by going back.
     */
    protected Map<View, Animation> animationIn(long totalDuration, int fragmentAnimType, boolean curDisplay) {
        return null;
    }

    /** Animations to run on leaving, by view; fragmentAnimType is the type of the next screen. */
    protected Map<View, Animation> animationOut(int fragmentAnimType, boolean isBack) {
        return null;
    }

    protected void afterAnimationIn(int fragmentType) {
    }

    protected void beforeAnimationOut(int fragmentType) {
    }
}
