/*
 * A row view for one route in a route-details panel. It shows the route's time and distance,
 * recolors itself and toggles its indicator, arrow and separator line on focus, and passes a fling
 * or tap on its body to an OnDragOpenListener. The layout, arrow and indicator icons are chosen by
 * the orientation read at construction. When setData marks a five-star route before the first
 * layout pass, a copy of the stamp image is added to an overlay on the window's decor view. That
 * copy flies from a screen edge to the real stamp, then scales and fades in, then gives way to the
 * real stamp while a sound plays. cancelStampAnimation, also run on detach, stops that chain,
 * removes the overlay and frees the sound.
 */
package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SoundUtils;
import com.baidu.navisdk.util.jar.JarUtils;

/**
 * The constructor casts its Context to Activity, so this view can only be created with an Activity
 * context.
 */
public class RGRouteDetailsOutlineItemView extends LinearLayout {

    private TextView mTimeTv;
    private TextView mDistTv;

    private ImageView mIndicatorIv;
    private LinearLayout mDetailItemLL;
    private LinearLayout mDetailOpenLL;
    private LinearLayout mDetailSeparateLine;
    /**
     * Remembered so that focusItem and unfocusItem keep the separator state that
     * SetDetailSeparateLineVisible last set.
     */
    private boolean mSparateLineVisible = false;

    /**
     * Together with mRouteInfoCount, set by setData, this decides which screen edge the stamp
     * animation starts from.
     */
    private int mRouteIndex;
    private ImageView mImgArrow;

    private View mLeftRouteLine;
    private View mRightRouteLine;

    private int mRouteInfoCount;
    private GestureDetector mGestureDetector;
    private OnDragOpenListener mTragOpenListener;
    /**
     * Also used as a stop flag: cancelStampAnimation clears it, and every later step of the stamp
     * animation checks it before going on.
     */
    private boolean isFiveStarRoute = false;

    private ImageView mStampIv;
    /**
     * Holds whichever animation step is running (translate, then scale), so cancelStampAnimation
     * can stop it.
     */
    private Animation mCurAnimation;
    private ImageView mAnimationStampView;
    private boolean hasSetupStampAnimation = false;

    /**
     * The overlay added to the decor view, kept so removeAnimationLayout can take it out again.
     */
    private View mAnimationLayout;
    private Activity mActivity;
    /**
     * Read once when the view is built; later rotation changes do not update it, and the layout,
     * arrow and animation directions all depend on it.
     */
    private int mOrientation;
    private SoundUtils mVoicePool;

    public RGRouteDetailsOutlineItemView(Context context) {
        super(context);
        setupView((Activity) context);
    }

    private void setupView(Activity activity) {
        mActivity = activity;
        mOrientation = activity.getResources().getConfiguration().orientation;
        View view = null;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            view = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item, this);
        } else {
            view = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item_land, this);
        }
        // Falls back to the portrait layout if inflating the chosen layout returned null.
        if (view == null) {
            view = JarUtils.inflate(activity, R.layout.nsdk_layout_rd_route_detail_outline_item, this);
        }

        mStampIv = (ImageView) view.findViewById(R.id.iv_stamp);
        mTimeTv = (TextView) view.findViewById(R.id.tv_route_time);
        mDistTv = (TextView) view.findViewById(R.id.tv_route_distance);
        mIndicatorIv = (ImageView) view.findViewById(R.id.iv_route_detail_open);

        mDetailItemLL = (LinearLayout) view.findViewById(R.id.ll_route_detail_item);
        mDetailOpenLL = (LinearLayout) view.findViewById(R.id.ll_route_detail_open);
        mDetailSeparateLine = (LinearLayout) view.findViewById(R.id.route_detail_separate_line);

        mImgArrow = (ImageView) view.findViewById(R.id.img_route_detail_arrow);
        mLeftRouteLine = view.findViewById(R.id.route_detail_left_line);
        mRightRouteLine = view.findViewById(R.id.route_detail_right_line);

        mDetailItemLL.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
        mDetailOpenLL.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_dragon_selector));

        mGestureDetector = new GestureDetector(activity, new MyOnGestureListener());
        // The listener returns true for every event so that the detector also receives the down
        // and move events, which it needs to recognise a fling or single tap.
        mDetailItemLL.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Runs only on the first global layout, because the listener removes itself at the end.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The stamp setup is delayed 1500 ms, after the views have been measured, so the
                // stamp's size and window position are valid. isFiveStarRoute must already be set
                // by setData at this point, or no animation is scheduled.
                if (!hasSetupStampAnimation) {
                    if (isFiveStarRoute) {
                        hasSetupStampAnimation = true;
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setupFiveStarRouteAnimation();
                            }
                        }, 1500);
                    }
                }

                // Rows that are not five-star get 5 dp side margins. The cast assumes the item's
                // parent is a FrameLayout, and the params are reassigned only when the margin
                // differs, which avoids a needless relayout.
                if (!isFiveStarRoute) {
                    int margin = ScreenUtil.getInstance().dip2px(5);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mDetailItemLL.getLayoutParams();
                    if (lp.leftMargin != margin) {
                        lp.leftMargin = margin;
                        lp.rightMargin = margin;
                        mDetailItemLL.setLayoutParams(lp);
                    }
                }

                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The null checks allow a layout variant that lacks the arrow or the route lines.
        if (mImgArrow != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mImgArrow.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_route_detail_arrow_up));
            } else {
                mImgArrow.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_route_detail_arrow_right));
            }
        }

        if (mLeftRouteLine != null) {
            mLeftRouteLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detail_line));
        }
        if (mRightRouteLine != null) {
            mRightRouteLine.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_route_detail_line));
        }
    }

    /**
     * Stores the index and count used to place the stamp animation. For a route that is not
     * five-star, the stamp is hidden; otherwise it keeps its visibility from the layout.
     */
    public void setData(String time, String dist, int index, int routeInfoCount, boolean isFiveStarRoute) {
        mTimeTv.setText(time);
        mDistTv.setText(dist);
        mRouteIndex = index;
        mRouteInfoCount = routeInfoCount;
        this.isFiveStarRoute = isFiveStarRoute;

        if (!isFiveStarRoute) {
            mStampIv.setVisibility(View.GONE);
        } 

    }

    /**
     * The arrow is shown in both branches. Only the separator line follows mSparateLineVisible,
     * and INVISIBLE keeps its space in the layout.
     */
    public void focusItem() {
        mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));
        mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_focuse));

        mIndicatorIv.setVisibility(View.VISIBLE);
        if (mSparateLineVisible) {
            mDetailSeparateLine.setVisibility(View.VISIBLE);
            mImgArrow.setVisibility(View.VISIBLE);
        } else {
            mImgArrow.setVisibility(View.VISIBLE);
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors focusItem: the text gets the unfocused color and the indicator and arrow are hidden,
     * while the separator keeps its stored state.
     */
    public void unfocusItem() {
        mTimeTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
        mDistTv.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));

        mIndicatorIv.setVisibility(View.INVISIBLE);
        if (mSparateLineVisible) {
            mDetailSeparateLine.setVisibility(View.VISIBLE);
            mImgArrow.setVisibility(View.GONE);
        } else {
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
            mImgArrow.setVisibility(View.GONE);
        }
    }

    public void SetDetailSeparateLineVisible(boolean flag) {
        mSparateLineVisible = flag;
        if (mSparateLineVisible) {
            mDetailSeparateLine.setVisibility(View.VISIBLE);
        } else {
            mDetailSeparateLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnOpenClick(OnClickListener lis) {
        mDetailOpenLL.setOnClickListener(lis);
    }

    public int getRouteIndex() {
        return mRouteIndex;
    }

    /**
     * Picks the indicator icon from orientation and state: in portrait, open gives the pull-down
     * icon and closed gives pull-up; in landscape, open gives pull-right and closed gives
     * pull-left.
     */
    public void triggerOpen(boolean open) {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (open) {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pulldown_press));
            } else {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullup_press));
            }
        } else {
            if (open) {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullright_press));
            } else {
                mIndicatorIv.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_rd_pullleft_press));
            }

        }

    }

    /**
     * Any fling, in any direction or at any speed, counts as a drag-open, and a single tap counts
     * as a click; both do nothing when no listener is set.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mTragOpenListener != null) {
                mTragOpenListener.onOpen();
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mTragOpenListener != null) {
                mTragOpenListener.onClick();
            }
            return false;
        }

    }

    public void setTragOpenListener(OnDragOpenListener lis) {
        mTragOpenListener = lis;
    }

    public static interface OnDragOpenListener {
        void onOpen();

        void onClick();
    }

    private void setupFiveStarRouteAnimation() {
        // Stops if the route was cancelled during the delay, or if the index is not below the
        // count. With a count of 0 and a non-negative index this returns, so
        // createStampStartLocation never divides by that zero.
        if (mRouteInfoCount < 0 || mRouteInfoCount <= mRouteIndex || !isFiveStarRoute) {
            return;
        }

        mAnimationStampView = new ImageView(mActivity);
        mAnimationStampView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_ic_stamp));

        ViewGroup animationLayout = createAnimLayout();
        int[] startLocation = createStampStartLocation();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        // The margins place the copy at the start point inside the full-window overlay, whose
        // origin is the decor view's top-left corner.
        animationLayout.addView(mAnimationStampView, lp);

        int[] mStartEndLocation = new int[2];
        // The end point is the real stamp's position in window coordinates, the same frame as the
        // start point.
        mStampIv.getLocationInWindow(mStartEndLocation);
        Animation translateAnimation = createTranslateAnimation(startLocation, mStartEndLocation);
        translateAnimation.setAnimationListener(new MyTranslateAnimationListener(mAnimationStampView));

        if (isFiveStarRoute) {
            Context ctx = this.getContext();
            // The sound is loaded before the flight starts so it is ready when the scale step
            // ends.
            mVoicePool = new SoundUtils(ctx, R.raw.stamp_voice);
            mCurAnimation = translateAnimation;
            mAnimationStampView.startAnimation(translateAnimation);
        }
    }

    private int[] createStampStartLocation() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        int[] location = new int[2];

        // Integer division splits the rows into a first half and a second half. For example, with
        // a count of 3: index 0 gives 0, index 1 gives 2/3 = 0, and index 2 gives 4/3 = 1.
        int del = mRouteIndex * 2 / mRouteInfoCount;

        if (del < 1) {

            // First-half rows start at the right edge, half-way down, in portrait, and at the
            // horizontal centre of the bottom edge in landscape. Sizes are offset by the stamp's
            // own width and height so the copy starts fully on screen.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                location[0] = mDisplayMetrics.widthPixels - mStampIv.getWidth();
                location[1] = mDisplayMetrics.heightPixels / 2 - mStampIv.getHeight();
            } else {
                location[0] = mDisplayMetrics.widthPixels / 2;
                location[1] = mDisplayMetrics.heightPixels - mStampIv.getHeight();
            }

        } else {
            // Second-half rows start at the left edge in portrait, or at the centre of the top
            // edge in landscape.
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                location[0] = 0;
                location[1] = mDisplayMetrics.heightPixels / 2 - mStampIv.getHeight();
            } else {
                location[0] = mDisplayMetrics.widthPixels / 2;
                location[1] = 0;
            }
        }

        return location;
    }

    private ViewGroup createAnimLayout() {
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        // A fixed id for the overlay.
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        mAnimationLayout = animLayout;
        return animLayout;
    }

    private void removeAnimationLayout() {
        if (mAnimationLayout != null) {
            ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
            rootView.removeView(mAnimationLayout);
            mAnimationLayout = null;
        }

    }

    /**
     * Alpha goes from 0.5 to 1 over 500 ms while the two scale steps share that time. The first
     * runs 250 ms, and the second starts 250 ms later. Both scale about the view's centre, and
     * AnimationSet(false) lets each child keep its own interpolator.
     */
    private Animation createScaleAnimationSet() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        ScaleAnimation scaleAnimationStep1 = new ScaleAnimation(0.2f, 1.5f, 0.2f, 1.5f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationStep1.setDuration(250);
        scaleAnimationStep1.setInterpolator(new LinearInterpolator());

        ScaleAnimation scaleAnimationStep2 = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationStep2.setDuration(250);
        scaleAnimationStep2.setStartOffset(250);
        scaleAnimationStep2.setInterpolator(new LinearInterpolator());

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimationStep1);
        set.addAnimation(scaleAnimationStep2);
        set.setFillAfter(false);

        return set;
    }

    private Animation createTranslateAnimation(int[] startLocation, int[] endLocation) {

        // The offsets are end minus start. For example, a start of (1000, 900) and an end of (600,
        // 300) give (-400, -600).
        int offsetX = endLocation[0] - startLocation[0];
        int offsetY = endLocation[1] - startLocation[1];

        // X and Y move as separate 400 ms animations with different interpolators, so the path
        // curves. In landscape, X accelerates while Y is linear; in portrait it is the reverse.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, offsetX, 0, 0);
        translateAnimationX.setInterpolator(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? new AccelerateInterpolator() : new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(false);
        translateAnimationX.setDuration(400);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, offsetY);
        translateAnimationY.setInterpolator(mOrientation == Configuration.ORIENTATION_LANDSCAPE ? new LinearInterpolator() : new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(false);
        translateAnimationY.setDuration(400);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(translateAnimationX);
        set.addAnimation(translateAnimationY);
        set.setFillAfter(false);
        return set;
    }

    /**
     * Clearing isFiveStarRoute first means a pending delayed setup, or a translate that ends
     * later, does not start the next step. Only an animation that has started and not ended is
     * cancelled.
     */
    public void cancelStampAnimation() {
        isFiveStarRoute = false;

        if (mAnimationStampView != null) {
            mAnimationStampView.setVisibility(View.GONE);
        }

        if (mCurAnimation != null && mCurAnimation.hasStarted() && !mCurAnimation.hasEnded()) {
            mCurAnimation.cancel();
            mCurAnimation = null;
        }

        removeAnimationLayout();

        if (mVoicePool != null) {
            mVoicePool.release();
            mVoicePool = null;
        }
    }

    /**
     * Detaching cleans up the overlay, any running animation and the sound.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelStampAnimation();
    }

    class MyTranslateAnimationListener implements Animation.AnimationListener {

        private View mAnimationView;

        public MyTranslateAnimationListener(View animationView) {
            mAnimationView = animationView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isFiveStarRoute) {
                int[] position = new int[2];
                mStampIv.getLocationInWindow(position);
                mAnimationView.layout(position[0], position[1], position[0] + mStampIv.getWidth(), position[1] + mStampIv.getHeight());

                Animation scaleAnimationSet = createScaleAnimationSet();
                scaleAnimationSet.setAnimationListener(new MyScaleAnimationListener(mAnimationView));

                mCurAnimation = scaleAnimationSet;
                mAnimationView.startAnimation(scaleAnimationSet);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    class MyScaleAnimationListener implements Animation.AnimationListener {
        private View mAnimationView;

        public MyScaleAnimationListener(View animationView) {
            mAnimationView = animationView;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mAnimationView.setVisibility(View.GONE);
            mStampIv.setVisibility(View.VISIBLE);

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mVoicePool != null) {
                        mVoicePool.play();
                    }
                }
            }, 100);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }
}
