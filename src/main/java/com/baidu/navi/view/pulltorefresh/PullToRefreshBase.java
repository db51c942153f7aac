/*
 * Turns pulls on a wrapped scrolling view into a refresh cycle. Touch events pass through
 * onInterceptTouchEvent and onTouchEvent, which use the subclass's isReadyForPullStart and
 * isReadyForPullEnd checks to decide when a gesture becomes a pull. pullEvent then scrolls this
 * layout, not the content, through setHeaderScroll, so the header or footer that
 * updateLoadingViews hid behind negative padding slides into view. setState sets the label and
 * spinner, moves the scroll for RESET and REFRESHING, and on REFRESHING calls the listener.
 * smoothScrollTo stops any running animation before it posts a new one, and OverScrollHelper
 * drives the same setState and setHeaderScroll from flings.
 */
package com.baidu.navi.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;

/**
 * A layout that wraps a scrolling view (the refreshable view) between a header and a footer.
 * When the content is at its start (or end) and the user keeps pulling, the header (or footer)
 * is pulled into view; released past its size, the view refreshes and tells its
 * OnRefreshListener, until onRefreshComplete() puts it back. The pull directions allowed come
 * from the ptrMode attribute: 1 from the start (default), 2 from the end, 3 both, 0 none.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull distance is the finger's travel divided by this. */
    static final float FRICTION = 2.0f;
    /**
     * Length of the eased scroll back to rest or to the refreshing position.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Modes are bit flags: MODE_BOTH is MODE_PULL_FROM_START | MODE_PULL_FROM_END, and
     * canPullFromStart and canPullFromEnd test the bits with a bitwise and.
     */
    public static final int MODE_DISABLED = 0;
    public static final int MODE_PULL_FROM_START = 1;
    public static final int MODE_PULL_FROM_END = 2;
    public static final int MODE_BOTH = 3;

    /**
     * Keys in the Bundle that onSaveInstanceState returns; the superclass's own saved state is
     * nested in it under STATE_SUPER.
     */
    private static final String STATE_STATE = "ptr_state";
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_SUPER = "ptr_super";

    /**
     * RESET is the rest state. A pull moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH, and a
     * release in RELEASE_TO_REFRESH enters REFRESHING. OVERSCROLLING is set by OverScrollHelper
     * during fling over-scrolls.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
    }

    /**
     * Created once in the constructor by createRefreshableView and added as the weighted middle
     * child; subclasses read it directly.
     */
    protected T refreshableView;

    private int mode = MODE_PULL_FROM_START;
    /** Start or end: the side being pulled in the current gesture. */
    private boolean pullingFromStart = true;
    private State state = State.RESET;
    /**
     * Only one of two switches: isPullToRefreshOverScrollEnabled also needs the content's own
     * over-scroll mode to be other than never.
     */
    private boolean overScrollEnabled = true;
    /**
     * When false, every move during REFRESHING is consumed by this layout and never reaches the
     * content.
     */
    private boolean scrollingWhileRefreshingEnabled = false;

    private final int touchSlop;
    /**
     * Updated when a pull starts and on every pulled move; pullEvent measures from the initial
     * position to this one.
     */
    private float lastMotionX, lastMotionY;
    /**
     * Set on ACTION_DOWN, so the pull distance includes the travel spent getting past the touch
     * slop.
     */
    private float initialMotionX, initialMotionY;
    /**
     * True from the move that starts a pull until the gesture ends or the state resets; while
     * true, the intercept takes every move away from the content.
     */
    private boolean isBeingDragged;

    private final LoadingView headerLayout;
    private final LoadingView footerLayout;
    private OnRefreshListener<T> onRefreshListener;
    /**
     * The animation now posted, kept so that a new one can stop it first.
     */
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs before the subclass constructor body, so getPullToRefreshScrollDirection must
        // not depend on subclass fields.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.PullToRefresh);
        // ptrMode is read as raw bits; see the MODE_ constants.
        mode = a.getInt(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrMode, MODE_PULL_FROM_START);
        overScrollEnabled = a.getBoolean(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrOverScroll, true);
        scrollingWhileRefreshingEnabled = a.getBoolean(
                NaviResourceIds.StyleableAttrs.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        Drawable headerBackground = a.getDrawable(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrHeaderBackground);
        int textColor = a.getColor(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrHeaderTextColor, 0);
        // hasValue tells an unset colour apart from one set to 0, so the labels keep their layout
        // colour when none is given.
        boolean hasTextColor = a.hasValue(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrHeaderTextColor);

        // createRefreshableView gets the same attrs, so attributes in the layout also reach the
        // inner view.
        refreshableView = createRefreshableView(context, attrs);
        Drawable viewBackground = a.getDrawable(NaviResourceIds.StyleableAttrs.PullToRefresh_ptrRefreshableViewBackground);
        if (viewBackground != null) {
            refreshableView.setBackgroundDrawable(viewBackground);
        }
        a.recycle();

        // Both loading views are always built, whatever the mode, so setMode can later add either
        // one.
        headerLayout = new LoadingView(context);
        footerLayout = new LoadingView(context);
        for (LoadingView loading : new LoadingView[] {headerLayout, footerLayout}) {
            if (headerBackground != null) {
                loading.view.setBackgroundDrawable(headerBackground);
            }
            if (hasTextColor) {
                loading.label.setTextColor(textColor);
            }
        }
        // Weight 1 lets the content take all the space the header and footer leave along the pull
        // axis.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
        // Must follow adding the content, because the header goes in at index 0 ahead of it.
        updateLoadingViews();
    }

    /** The direction in which the content scrolls, and so the direction of the pull. */
    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is at its start, so a further pull shows the header. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is at its end, so a further pull shows the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final State getState() {
        return state;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * The loading views are rebuilt only on a real change; a pull or refresh in progress is not
     * reset here.
     */
    public final void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateLoadingViews();
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled && OverScrollHelper.isAndroidOverScrollEnabled(refreshableView);
    }

    /**
     * Example: mode 3 allows both sides, mode 2 only the end, and mode 0 neither.
     */
    final boolean canPullFromStart() {
        return (mode & MODE_PULL_FROM_START) != 0;
    }

    final boolean canPullFromEnd() {
        return (mode & MODE_PULL_FROM_END) != 0;
    }

    /** Ends a refresh: the header or footer slides away and the view is ready for the next pull. */
    public final void onRefreshComplete() {
        // Only a refreshing view is reset, so calling this twice or while idle does nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Hook for subclasses to save their own state with the view's. */
    protected void onSaveInstanceState(Bundle saveState) {
    }

    /** Hook for subclasses to restore what onSaveInstanceState(Bundle) saved. */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The subclass hook runs first and the base keys are written after it, so a subclass that
        // uses the same keys loses those values.
        onSaveInstanceState(bundle);
        bundle.putInt(STATE_STATE, state.ordinal());
        bundle.putInt(STATE_MODE, mode);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            // The mode is restored first so that the header and footer views match it before the
            // state is restored.
            setMode(bundle.getInt(STATE_MODE, mode));
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            // Only REFRESHING is brought back, and any other saved state leaves the view at rest.
            // The saved ordinal is read against this enum's order, and setState scrolls to the
            // refreshing position and calls onRefresh again if a listener is set.
            if (State.values()[bundle.getInt(STATE_STATE, 0)] == State.REFRESHING) {
                setState(State.REFRESHING);
            }
            onRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(parcelable);
    }

    final void setState(State newState) {
        state = newState;
        // Which side is updated depends on pullingFromStart as left by the last pull.
        LoadingView loading = pullingFromStart ? headerLayout : footerLayout;
        switch (state) {
            case RESET:
                // Ends any drag and resets both labels, since either side may have been pulled,
                // then slides back to scroll 0.
                isBeingDragged = false;
                headerLayout.show(R.string.ptr_pull_label, false);
                footerLayout.show(R.string.ptr_pull_label, false);
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                loading.show(R.string.ptr_pull_label, false);
                break;
            case RELEASE_TO_REFRESH:
                loading.show(R.string.ptr_release_label, false);
                break;
            case REFRESHING:
                loading.show(R.string.ptr_refreshing_label, true);
                // A negative scroll keeps the whole header in view and a positive one the footer.
                // smoothScrollTo only posts, so the listener below runs before the scroll starts
                // to move.
                smoothScrollTo(pullingFromStart ? -getLoadingSize() : getLoadingSize());
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                }
                break;
            // OVERSCROLLING only records the state; OverScrollHelper moves the view itself.
            default:
                break;
        }
    }

    /** Scrolls the layout (not the content) so the header or footer shows by the given amount. */
    final void setHeaderScroll(int value) {
        // The limit is the larger of the loading view's size and half the layout's extent along
        // the pull. Example: a 60 px header in a 1000 px tall layout gives a max of 500, so -700
        // is clamped to -500.
        int max = Math.round(Math.max(getLoadingSize(), (isVertical() ? getHeight() : getWidth()) / FRICTION));
        value = Math.max(-max, Math.min(max, value));
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    /**
     * The measured size of the side being pulled; it is 0 before layout.
     */
    private int getLoadingSize() {
        LoadingView loading = pullingFromStart ? headerLayout : footerLayout;
        return isVertical() ? loading.view.getHeight() : loading.view.getWidth();
    }

    private int getCurrentScroll() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    /**
     * True when at least one allowed side is at its end of the content.
     */
    private boolean isReadyForPull() {
        return (canPullFromStart() && isReadyForPullStart()) || (canPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == MODE_DISABLED) {
            return false;
        }
        int action = event.getAction();
        // Up and cancel end any drag, and the event goes on to the content.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a pull has started, every later move is intercepted without checking again.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The down point is where pullEvent later measures the pull from.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // During a refresh with scrolling disabled, moves are taken from the content.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                checkStartDrag(event);
                break;
            default:
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    /** Starts a pull once the finger has moved past the touch slop, mainly along the pull direction. */
    private void checkStartDrag(MotionEvent event) {
        // Example, vertical with a slop of 8: a move of +12 in y and 3 in x starts a pull from the
        // start if the content is at its start, and -12 starts one from the end. Mostly sideways
        // moves never start a pull.
        if (isReadyForPull()) {
            float diff = isVertical() ? event.getY() - lastMotionY : event.getX() - lastMotionX;
            float oppositeDiff = isVertical() ? event.getX() - lastMotionX : event.getY() - lastMotionY;
            if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                // A positive diff means the finger moved down (or right), which pulls the start
                // side.
                if (canPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                    startDrag(event, true);
                } else if (canPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                    startDrag(event, false);
                }
            }
        }
    }

    private void startDrag(MotionEvent event, boolean fromStart) {
        // Only the last position moves here; the initial one stays at the down point.
        lastMotionY = event.getY();
        lastMotionX = event.getX();
        isBeingDragged = true;
        pullingFromStart = fromStart;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_DISABLED) {
            return false;
        }
        // With scrolling disabled, a refreshing view swallows every event.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down is claimed only at an end, so that later moves in this view can start a
                // pull.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    // Reached when the content took no part in the gesture, so no intercept ran.
                    checkStartDrag(event);
                } else {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                }
                return isBeingDragged;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the header's size starts a refresh. Otherwise the view slides
                // back, unless it is already refreshing, in which case it keeps its position.
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else if (!isRefreshing()) {
                        setState(State.RESET);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Moves the header or footer with the finger and switches between "pull" and "release" once
     * the pulled distance passes the header's size.
     */
    private void pullEvent() {
        float initial = isVertical() ? initialMotionY : initialMotionX;
        float last = isVertical() ? lastMotionY : lastMotionX;
        // Start pulls give a negative scroll and end pulls a positive one. Example: a finger 150
        // px below its down point gives round(-150 / 2) = -75. Moving back past the down point
        // gives 0 rather than showing the other side.
        int newScroll = pullingFromStart
                ? Math.round(Math.min(initial - last, 0) / FRICTION)
                : Math.round(Math.max(initial - last, 0) / FRICTION);
        setHeaderScroll(newScroll);
        if (newScroll != 0 && !isRefreshing()) {
            int size = getLoadingSize();
            // With a 60 px header: at -40 the state becomes PULL_TO_REFRESH, at -75
            // RELEASE_TO_REFRESH, and back at -50 PULL_TO_REFRESH again. The state is set only
            // when it changes.
            if (state != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Adds the header before and the footer after the content as the mode allows, and hides both
     * behind negative padding so that only scrolling the layout uncovers them.
     */
    private void updateLoadingViews() {
        // Removing first lets the method run again on a mode change without adding the views
        // twice.
        removeView(headerLayout.view);
        removeView(footerLayout.view);
        int size = getResources().getDimensionPixelSize(R.dimen.ptr_loading_size);
        LayoutParams params = isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, size)
                : new LayoutParams(size, LayoutParams.MATCH_PARENT);
        int before = 0;
        int after = 0;
        if (canPullFromStart()) {
            // Index 0 puts the header ahead of the content.
            addView(headerLayout.view, 0, params);
            before = -size;
        }
        if (canPullFromEnd()) {
            // The footer gets its own copy of the params.
            addView(footerLayout.view, new LayoutParams(params));
            after = -size;
        }
        // Padding of minus the size pushes the header past the top (or left) edge and the footer
        // past the bottom (or right), so scrolling by up to that size reveals them. Any existing
        // padding on the pull axis is replaced.
        if (isVertical()) {
            setPadding(getPaddingLeft(), before, getPaddingRight(), after);
        } else {
            setPadding(before, getPaddingTop(), after, getPaddingBottom());
        }
    }

    /**
     * Stopping the old runnable keeps two animations from setting the scroll at once. When the
     * view is already at the target, nothing is posted.
     */
    private void smoothScrollTo(int target) {
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        int current = getCurrentScroll();
        if (current != target) {
            currentSmoothScroll = new SmoothScrollRunnable(current, target);
            post(currentSmoothScroll);
        }
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final int from;
        private final int to;
        /**
         * The start time is taken on the first run, not at construction, so a late post does not
         * skip the start of the animation.
         */
        private long startTime = -1;
        private boolean running = true;

        SmoothScrollRunnable(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            // The fraction runs from 0 to 1 over 200 ms and is eased by 1-(1-f)^2. Example: at 100
            // ms f=0.5 gives 0.75, so a scroll from -120 to 0 stands at -30.
            float fraction = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) SMOOTH_SCROLL_DURATION_MS);
            float eased = 1f - (1f - fraction) * (1f - fraction);
            // It goes through setHeaderScroll, so the animated value is clamped just like a pulled
            // one.
            setHeaderScroll(Math.round(from + (to - from) * eased));
            if (fraction < 1f) {
                // Reposts itself for the next frame until the fraction reaches 1.
                postOnAnimation(this);
            }
        }

        void stop() {
            // The flag covers a run that is already dequeued, and removeCallbacks drops a pending
            // one.
            running = false;
            removeCallbacks(this);
        }
    }

    /** Header or footer: a spinner that turns while refreshing, and a label. */
    private static final class LoadingView {
        final View view;
        final ProgressBar progress;
        final TextView label;

        LoadingView(Context context) {
            // Inflated with no parent; updateLoadingViews adds it as the header or footer.
            view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_loading, null);
            progress = (ProgressBar) view.findViewById(R.id.ptr_progress);
            label = (TextView) view.findViewById(R.id.ptr_text);
            show(R.string.ptr_pull_label, false);
        }

        void show(int textId, boolean refreshing) {
            label.setText(textId);
            // INVISIBLE keeps the spinner's space, so the label does not shift when the refresh
            // starts.
            progress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
