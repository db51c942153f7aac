/*
 * Lays adapter rows out side by side and scrolls them sideways. Drags and flings change nextX,
 * directly or through the Scroller, and request layout. onLayout clamps nextX to between 0 and
 * maxX, detaches rows pushed past either edge into the recycle queue, adds rows for newly
 * uncovered space, places every attached row, then commits nextX as currentX. maxX stays
 * Integer.MAX_VALUE until the last row has been laid out once. While a fling runs, each layout
 * posts the next one.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baidu.navi.NaviResourceIds;

import java.util.LinkedList;

/**
 * A list that lays its rows out from left to right and scrolls sideways. Only the rows in view
 * are attached; rows leaving the view are kept for reuse. Rows are separated by the divider
 * drawable, drawn dividerWidth wide (HorizontalListView attributes). Taps and long presses reach
 * the AdapterView item listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Position of the leftmost attached row and of the row after the rightmost one. */
    private int leftPosition;
    private int rightPosition;
    /** Scroll offset of the content, and its largest value once the last row has been laid out. */
    private int currentX;
    private int nextX;
    private int maxX = Integer.MAX_VALUE;
    /** Left edge of the leftmost attached row, relative to the view. */
    private int displayOffset;
    private int dividerWidth;
    private Drawable divider;
    private final Scroller scroller;
    private final GestureDetector gesture;
    /**
     * Detached rows queued for reuse as convertView; measureRow also borrows from it and puts the
     * view back.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();
    /**
     * Set by the observer on a data change; the next onLayout rebuilds all rows but keeps the
     * scroll offset.
     */
    private boolean dataChanged;
    private final Rect rect = new Rect();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set drops the scroll offset as well, unlike onChanged.
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, gestureListener);
        TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.HorizontalListView);
        divider = a.getDrawable(NaviResourceIds.StyleableAttrs.HorizontalListView_android_divider);
        dividerWidth = a.getDimensionPixelSize(NaviResourceIds.StyleableAttrs.HorizontalListView_dividerWidth, 0);
        a.recycle();
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer trigger layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the given row is the leftmost one, as far as the content allows.
     */
    @Override
    public void setSelection(int position) {
        // Walks every row before position through the adapter: rows 100 px wide with a 10 px
        // divider and position 3 give x = 330.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        int x = 0;
        for (int i = 0; i < position; i++) {
            x += measureRow(i) + dividerWidth;
        }
        // Stops any fling first, or onLayout would overwrite nextX with the scroller position.
        scroller.forceFinished(true);
        // Before the last row has been laid out maxX is still Integer.MAX_VALUE, so no clamp
        // applies here; onLayout clamps once maxX is known.
        nextX = Math.min(x, maxX);
        requestLayout();
    }

    private void reset() {
        removeAllViewsInLayout();
        recycled.clear();
        leftPosition = 0;
        rightPosition = 0;
        currentX = 0;
        nextX = 0;
        displayOffset = 0;
        maxX = Integer.MAX_VALUE;
    }

    private int measureRow(int position) {
        // The row is measured but never attached; it goes back to the recycle queue for the next
        // call.
        View view = adapter.getView(position, recycled.poll(), this);
        measureChild(view);
        recycled.offer(view);
        return view.getMeasuredWidth();
    }

    private void measureChild(View child) {
        // Width is unspecified so each row takes its natural width; height is exactly the list's
        // current height, which is 0 before the first layout.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
    }

    private void addRow(View child, int index) {
        LayoutParams params = child.getLayoutParams();
        // Rows without their own params wrap their width and fill the height.
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout adds the row without requesting another layout, as it is called from
        // inside onLayout.
        addViewInLayout(child, index, params, true);
        measureChild(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After a rebuild currentX is 0 and nextX is the old offset, so rows are refilled from
        // position 0 and shifted left by that offset.
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        // While a fling runs this advances the scroller and takes its current position.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamping also stops a fling at either end, so the re-posting below ends.
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // dx is how far rows move this pass: currentX 300 and nextX 250 give dx 50, moving rows 50
        // px right.
        int dx = currentX - nextX;
        // Attached rows still hold their old positions, so removal and filling test each edge plus
        // dx; positionRows then applies the shift.
        removeInvisibleRows(dx);
        fillList(dx);
        positionRows(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            // Posting requestLayout while the fling runs makes the next onLayout read the scroller
            // again, one frame at a time.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void fillList(int dx) {
        int edge = displayOffset;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight() + dividerWidth;
        }
        // Adds rows on the right while the next row's left edge, after the shift, is still inside
        // the view.
        while (edge + dx < getWidth() && rightPosition < adapter.getCount()) {
            View view = adapter.getView(rightPosition, recycled.poll(), this);
            addRow(view, -1);
            edge += view.getMeasuredWidth() + dividerWidth;
            if (rightPosition == adapter.getCount() - 1) {
                // Worked example: currentX 0, five 100 px rows with 10 px dividers give edge 550,
                // content right edge 540, so a 300 px view gets maxX 240; content narrower than
                // the view gives 0.
                maxX = Math.max(0, currentX + edge - dividerWidth - getWidth());
            }
            rightPosition++;
        }
        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft() - dividerWidth;
        }
        // Adds rows on the left while the gap before the leftmost row is visible; moving
        // displayOffset back by each row keeps positionRows placing them before the existing ones.
        while (edge + dx > 0 && leftPosition > 0) {
            leftPosition--;
            View view = adapter.getView(leftPosition, recycled.poll(), this);
            addRow(view, 0);
            edge -= view.getMeasuredWidth() + dividerWidth;
            displayOffset -= view.getMeasuredWidth() + dividerWidth;
        }
    }

    private void removeInvisibleRows(int dx) {
        View child = getChildAt(0);
        // A row whose right edge, after the shift, is at or past the left edge is detached;
        // displayOffset moves past it so the first remaining row keeps its place.
        while (child != null && child.getRight() + dx <= 0) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycled.offer(child);
            removeViewInLayout(child);
            leftPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Rows pushed past the right edge are detached and rightPosition steps back so fillList
        // can add them again later.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            rightPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionRows(int dx) {
        if (getChildCount() > 0) {
            // The shift is applied once to the leftmost edge; every row is then placed one width
            // plus divider after the one before.
            displayOffset += dx;
            int left = displayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width + dividerWidth;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider == null || dividerWidth <= 0) {
            return;
        }
        // Dividers sit in the gap to the right of each attached row except the last.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            rect.set(child.getRight(), 0, child.getRight() + dividerWidth, getHeight());
            divider.setBounds(rect);
            divider.draw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first; the gesture detector always sees it as well, and either
        // one handling it counts.
        boolean handled = super.dispatchTouchEvent(ev);
        return gesture.onTouchEvent(ev) || handled;
    }

    /**
     * Hit rects are in this view's coordinates; a tap on a divider gap matches no row and gives
     * -1.
     */
    private int indexOfChildAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) e.getX(), (int) e.getY())) {
                return i;
            }
        }
        return -1;
    }

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling; returning true lets the detector go on to report scrolls
            // and flings.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because a leftward fling has negative velocityX but moves the
            // offset forward; while maxX is unknown the bound is half of Integer.MAX_VALUE, and
            // onLayout clamps once maxX is found.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : maxX,
                    0, 0);
            requestLayout();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which advances the offset.
            nextX += (int) distanceX;
            requestLayout();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = indexOfChildAt(e);
            if (index >= 0) {
                // Attached rows are kept in adapter order, so the adapter position is leftPosition
                // plus the child index.
                int position = leftPosition + index;
                performItemClick(getChildAt(index), position, adapter.getItemId(position));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = indexOfChildAt(e);
            OnItemLongClickListener listener = getOnItemLongClickListener();
            // A long press goes only to the long-click listener, and only when one is set.
            if (index >= 0 && listener != null) {
                int position = leftPosition + index;
                listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
                        adapter.getItemId(position));
            }
        }
    };
}
