/*
 * Lays out the adapter's views as pages side by side, each as wide as the display and split into
 * rowCount() x columnCount() cells, and lets a long-pressed item be dragged and swapped with
 * another item of its page. setAdapter adds every view and records its page and index in slots,
 * and onLayout turns each entry into a cell position. A long press caught by the gesture detector
 * starts a drag. Moves shift the item by translation only, and release swaps the two slot entries,
 * tells the adapter and lays out again.
 */
package com.baidu.navi.view.dragdropgrid;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The grid inside a PagedDragDropGrid: the adapter's pages side by side, each one screen wide
 * and split into rowCount() x columnCount() cells. A long press lifts an item; it follows the
 * finger and, dropped onto another cell of the same page, trades places with that cell's item.
 */
public class DragDropGrid extends ViewGroup {

    /**
     * Null until setAdapter runs, and onMeasure and onLayout skip the children until then.
     */
    private DragDropAdapter adapter;
    /** Page and index of each child, in child order. */
    private final ArrayList<int[]> slots = new ArrayList<int[]>();
    private final GestureDetector gestureDetector;
    private View dragged;
    private int draggedChild = -1;
    private float downX;
    private float downY;

    public DragDropGrid(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag(e);
            }
        });
    }

    public void setAdapter(DragDropAdapter adapter) {
        this.adapter = adapter;
        // Rebuilds the children and slots together, so child i always matches slots entry i.
        removeAllViews();
        slots.clear();
        for (int page = 0; page < adapter.getPageCount(); page++) {
            for (int i = 0; i < adapter.itemCountInPage(page); i++) {
                addView(adapter.view(page, i));
                slots.add(new int[] {page, i});
            }
        }
        requestLayout();
    }

    public ArrayList<View> getAllChildViews() {
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            views.add(getChildAt(i));
        }
        return views;
    }

    private int pageWidth() {
        // Each page is as wide as the display, whatever width this view's measure spec offers.
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int cellWidth() {
        return pageWidth() / Math.max(1, adapter.columnCount());
    }

    private int cellHeight() {
        // Uses the measured height, so it is only meaningful after setMeasuredDimension in
        // onMeasure.
        return getMeasuredHeight() / Math.max(1, adapter.rowCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = adapter == null ? 1 : Math.max(1, adapter.getPageCount());
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec's width is ignored. The width is the page count times the display width, with
        // at least one page even when there is no adapter or no pages.
        setMeasuredDimension(pages * pageWidth(), height);
        if (adapter != null) {
            int childWidth = MeasureSpec.makeMeasureSpec(cellWidth(), MeasureSpec.EXACTLY);
            int childHeight = MeasureSpec.makeMeasureSpec(cellHeight(), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childWidth, childHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        int columns = Math.max(1, adapter.columnCount());
        for (int i = 0; i < getChildCount(); i++) {
            int[] slot = slots.get(i);
            // With 3 columns, a display 1080 wide (cells 360 wide) and slot {1, 4}, left is 1080 +
            // 1 x 360 = 1440 and top is (4 / 3 = 1) times the cell height.
            int left = slot[0] * pageWidth() + (slot[1] % columns) * cellWidth();
            int top = (slot[1] / columns) * cellHeight();
            getChildAt(i).layout(left, top, left + cellWidth(), top + cellHeight());
        }
    }

    private int childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The dragged child is skipped, so a drop finds the item under it rather than the
            // dragged item itself.
            if (child != dragged && x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void startDrag(MotionEvent e) {
        draggedChild = childAt(e.getX(), e.getY());
        downX = e.getX();
        downY = e.getY();
        if (draggedChild >= 0) {
            dragged = getChildAt(draggedChild);
            // Drawing the lifted item last keeps it above the other items while it moves.
            dragged.bringToFront();
            // bringToFront moves the child to the end; its slot moves with it.
            slots.add(slots.remove(draggedChild));
            draggedChild = getChildCount() - 1;
            // Stops ancestors from intercepting the rest of the gesture while an item is dragged;
            // this is released again on up or cancel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector also sees events bound for children, so a long press on an item is caught;
        // once a drag starts, this grid takes the events.
        gestureDetector.onTouchEvent(ev);
        return dragged != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // Moves the item only by translation, so its layout box stays in its old cell
                    // until the drop.
                    dragged.setTranslationX(ev.getX() - downX);
                    dragged.setTranslationY(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    // A cancelled gesture gives no target, so nothing is swapped; an up swaps only
                    // onto an item of the same page.
                    int target = ev.getAction() == MotionEvent.ACTION_UP ? childAt(ev.getX(), ev.getY()) : -1;
                    int[] from = slots.get(draggedChild);
                    if (target >= 0 && slots.get(target)[0] == from[0]) {
                        int[] to = slots.get(target);
                        // The adapter swaps its data first, then the two slot entries trade
                        // indexes, so the next layout puts each view in the other's cell.
                        adapter.swapItems(from[0], from[1], to[1]);
                        int index = from[1];
                        from[1] = to[1];
                        to[1] = index;
                    }
                    dragged.setTranslationX(0);
                    dragged.setTranslationY(0);
                    dragged = null;
                    draggedChild = -1;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // Once the translation is cleared, a new layout places both views at their new
                    // cells.
                    requestLayout();
                }
                return true;
            default:
                return false;
        }
    }
}
