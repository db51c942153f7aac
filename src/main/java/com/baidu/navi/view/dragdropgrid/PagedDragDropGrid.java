/*
 * Horizontally scrolling container that holds one DragDropGrid and snaps between page-width
 * positions. Touches go first to a GestureDetector, whose onFling moves one page on a fast swipe;
 * any other lift or cancel snaps to the nearest page. Every page move goes through scrollToPage,
 * which stores currentPage, smooth-scrolls to pageID times the view width and notifies the page
 * listener. setAdapter must come before paging, since hasNextPage asks the adapter for its page
 * count. setOnPageChangedListener must come before any page change, since the listener is called
 * without a null check.
 */
package com.baidu.navi.view.dragdropgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.ArrayList;

/**
 * 九宫格页面
 * 
 * 
 */
public class PagedDragDropGrid extends HorizontalScrollView implements GestureDetector.OnGestureListener, PageNavigator {

    /** 分页变化监听 */
    private OnPageChangedListener pageChangedListener;

    /** 九宫格数据适配器 */
    private DragDropAdapter gridAdapter;

    /** 手势监听 */
    private GestureDetector gestureDetector;

    /** 当前页面索引 */
    private int currentPage = 0;

    /** 是否需要在layout中滚动 */
    private boolean needsScrollOnLayout = false;

    /** 九宫格视图 */
    private DragDropGrid gridView;

    /** 背景资源ID */
    private int backgroundResId;

    // 构造方法

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        // setBackground has to run before initGrid, because initGrid applies the resource id read
        // here to the inner grid. This is an overload taking an AttributeSet, not
        // View.setBackground.
        setBackground(attrs);
        init();
        initGrid();
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackground(attrs);
        init();
        initGrid();
    }

    /**
     * 初始化九宫格
     */
    private void initGrid() {
        // The inner grid, not this view, gets the layout's background. The grid wraps its width so
        // it can be wider than this view and be paged through. Its height is a screen fraction
        // chosen by orientation.
        gridView = new DragDropGrid(getContext());
        gridView.setBackgroundResource(backgroundResId);

        ViewGroup.MarginLayoutParams layoutParams = null;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.getInstance().percentHeight(0.7109375f));
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScreenUtil.getInstance().percentHeight(0.8380282f));
        }

        gridView.setLayoutParams(layoutParams);

        addView(gridView);
    }

    /**
     * 添加背景资源
     * 
     * @param attrs
     */
    private void setBackground(AttributeSet attrs) {
        // Yields 0 when the layout has no android:background attribute.
        backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background",
                0);
    }

    public void init() {
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= 9) { // Build.VERSION_CODES.GINGERBREAD
            // 禁止边沿发光
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        // The detector is not created in the layout editor preview.
        if (!this.isInEditMode()) {
            //gesture detector
            gestureDetector = new GestureDetector(getContext(), this);

        }

        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean specialEventUsed = false;
            
                // Flings are handled in onFling; when it returns true, the snap below is skipped
                // so the two scrolls do not compete.
                specialEventUsed = gestureDetector.onTouchEvent(event);

                if (!specialEventUsed && (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    // Rounds to the nearest page. With an 800 px width, scrollX 500 gives (500 +
                    // 400) / 800 = 1, and scrollX 300 gives 700 / 800 = 0.
                    int whichPage = (scrollX + (featureWidth / 2)) / featureWidth;
                    scrollToPage(whichPage);
                    // Returning true consumes the event, so HorizontalScrollView's own release
                    // handling does not run after the snap.
                    specialEventUsed = true;
                }

                return specialEventUsed;
            }
        });
    }

    /**
     * 设置数据适配器
     *
     * @param adapter
     */
    public void setAdapter(DragDropAdapter adapter) {
        this.gridAdapter = adapter;
        gridView.setAdapter(adapter);
    }

    /**
     * 设置分页变化监听
     * 
     * @param pageChangedListeners
     */
    public void setOnPageChangedListener(OnPageChangedListener pageChangedListeners) {
        this.pageChangedListener = pageChangedListeners;
    }

    /**
     * 滚动到指定页面
     * 
     * @param pageID
     */
    public void scrollToPage(int pageID) {
        // Callers keep pageID in range: previousPage and nextPage check the bounds first, and the
        // snap path derives it from the scroll offset.
        currentPage = pageID;
        
        int featureWidth = getMeasuredWidth();
        // Page n starts at n times this view's measured width; for example, page 2 of an 800 px
        // view starts at 1600.
        int scrollTo = pageID * featureWidth;
        
        this.smoothScrollTo(scrollTo, 0);
        pageChangedListener.onPageChanged(PagedDragDropGrid.this, pageID);
    }

    @Override
    public void previousPage() {
        int prevPageID = currentPage - 1;

        if (hasPreviousPage()) {
            scrollToPage(prevPageID);
        }
    }

    @Override
    public void nextPage() {
        int previousPageID = currentPage + 1;

        if (hasNextPage()) {
            scrollToPage(previousPageID);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void allowParentIntercept() {
        requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void blockParentIntercept() {
        // Stops ancestor views from intercepting the current touch stream; allowParentIntercept
        // lifts this again.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean hasNextPage() {
        int previousPageID = currentPage + 1;

        // Needs the adapter. With 3 pages, currentPage 1 has a next page and currentPage 2 does
        // not.
        if (previousPageID < gridAdapter.getPageCount()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hasPreviousPage() {
        int prevPageID = currentPage - 1;

        // Only currentPage 0 has no previous page; the page count is not consulted here.
        if (prevPageID >= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent evt1, MotionEvent evt2, float velocityX, float velocityY) {
        boolean used = false;
        
        // Velocity is in pixels per second. A leftward fling faster than 500 goes to the next page
        // and a rightward one to the previous page. Slower flings return false and fall through to
        // the snap in the touch listener.
        if (velocityX < -500) {
            nextPage();
            used = true;
        } else if (velocityX > 500) {
            previousPage();
            used = true;
        }

        return used;
    }
    
    
    /**
     * 获取所有子view
     */
    public ArrayList<View> getAllChildView() {
        // Delegates to the inner grid.
        return gridView.getAllChildViews();
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (needsScrollOnLayout) {
            // The flag is cleared before scrolling, so each request causes one scroll.
            needsScrollOnLayout = false;
            scrollToCurrentPage();
        }
    }

    private void scrollToCurrentPage() {
        scrollToPage(currentPage);
    }
}
