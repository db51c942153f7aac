package com.baidu.navi.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The sliding part of the sliding menu: it holds the menu's center view and can be dragged to the
 * left to uncover the right view lying under it. On release it settles open or closed, whichever
 * is nearer. While locked it ignores drags. Items of the center view take clicks only while the
 * view is closed and at rest. It is made by the SlidingMenu it belongs to. Scrolls run on animation
 * frames, so they also end while the view is hidden and draws nothing.
 */
public class SlidingView extends FrameLayout {

    private static final int SNAP_DURATION = 300;

    private final Scroller scroller;
    private final int touchSlop;
    private View centerView;
    private View rightView;
    private boolean locked;
    private boolean dragging;
    private float lastX;
    private float downX;
    /** A hint step is under way: once open a quarter, the view slides back closed. */
    private boolean hintReturn;

    private final Runnable scrollFrame = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else if (hintReturn) {
                hintReturn = false;
                smoothScrollTo(0);
            }
        }
    };

    public SlidingView(Context context, SlidingMenu menu) {
        super(context);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setView(View view) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRightView(View view) {
        rightView = view;
    }

    private int getMaxScroll() {
        return rightView == null ? 0 : rightView.getWidth();
    }

    /** True while the view is closed and not moving, so a tap on a menu item is meant. */
    public boolean canRespondClick() {
        return !dragging && scroller.isFinished() && getScrollX() == 0;
    }

    /**
     * Called once the menu has captured where its items lie; the view closes so the captured
     * positions stay true.
     */
    public void onItemLayoutCaptured() {
        scroller.forceFinished(true);
        hintReturn = false;
        scrollTo(0, 0);
    }

    public void lockCenter() {
        locked = true;
        dragging = false;
    }

    public void unlockCenter() {
        locked = false;
    }

    /**
     * One step of the hint animation: the view slides a quarter of the right view's width open
     * and then back closed.
     */
    public void scrollStep() {
        smoothScrollTo(getMaxScroll() / 4);
        hintReturn = true;
    }

    private void smoothScrollTo(int x) {
        hintReturn = false;
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SNAP_DURATION);
        removeCallbacks(scrollFrame);
        postOnAnimation(scrollFrame);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                hintReturn = false;
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(getMaxScroll(), x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                smoothScrollTo(getScrollX() > getMaxScroll() / 2 ? getMaxScroll() : 0);
                return true;
            default:
                return false;
        }
    }
}
