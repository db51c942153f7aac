package com.baidu.navi.view.draglistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.navi.NaviResourceIds;
import com.baidu.navi.R;

/**
 * ListView whose rows can be dragged to a new place by their drag handle (the row's view with id
 * drag_handle). While a row is dragged, a copy of it follows the finger and the row itself is
 * hidden; on release the adapter, which must implement DropListener, is told to move the row
 * from its old position to the one under the finger. The floating copy's transparency comes from
 * the float_alpha attribute.
 */
public class DragListView extends ListView {

    /** Implemented by the adapter: moves the row at from to to and refreshes itself. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private final Paint floatPaint = new Paint();
    private Bitmap floatBitmap;
    private View draggedView;
    private int dragFrom = INVALID_POSITION;
    /** Distance from the finger to the top of the dragged row when the drag began. */
    private int grabOffset;
    private int touchY;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, NaviResourceIds.StyleableAttrs.DragSortListView);
        float alpha = a.getFloat(NaviResourceIds.StyleableAttrs.DragSortListView_float_alpha, 0.8f);
        a.recycle();
        floatPaint.setAlpha((int) (255 * alpha));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        dropListener = adapter instanceof DropListener ? (DropListener) adapter : null;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /** Drops a running drag without moving anything. */
    public void resetDrag() {
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
        }
        draggedView = null;
        dragFrom = INVALID_POSITION;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && dropListener != null && startDrag((int) ev.getX(),
                (int) ev.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Starts a drag when the touch lands on a row's drag handle. */
    private boolean startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row.findViewById(R.id.drag_handle);
        if (handle == null || !isInside(handle, row, x, y - row.getTop())) {
            return false;
        }
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(floatBitmap));
        }
        draggedView = row;
        draggedView.setVisibility(View.INVISIBLE);
        dragFrom = position;
        grabOffset = y - row.getTop();
        touchY = y;
        invalidate();
        return true;
    }

    private static boolean isInside(View child, View row, int x, int yInRow) {
        int left = child.getLeft();
        int top = child.getTop();
        for (View p = (View) child.getParent(); p != row && p != null; p = (View) p.getParent()) {
            left += p.getLeft();
            top += p.getTop();
        }
        return x >= left && x < left + child.getWidth() && yInRow >= top && yInRow < top + child.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchY = (int) ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                int from = dragFrom;
                int to = targetPosition((int) ev.getY());
                resetDrag();
                if (to != INVALID_POSITION && to != from && dropListener != null) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /** The row whose bottom edge is the first one below the finger; past the last row, the last. */
    private int targetPosition(int y) {
        int count = getChildCount();
        if (count == 0) {
            return INVALID_POSITION;
        }
        for (int i = 0; i < count; i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + count - 1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, touchY - grabOffset, floatPaint);
        }
    }
}
