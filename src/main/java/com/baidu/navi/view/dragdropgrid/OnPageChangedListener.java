/*
 * Receives the grid and the new page index whenever it scrolls to a page.
 */
package com.baidu.navi.view.dragdropgrid;

/**
 * 页面变化监听
 * 
 */
public interface OnPageChangedListener {
    public void onPageChanged(PagedDragDropGrid pagedDragDropGrid, int newPageNum);
}
