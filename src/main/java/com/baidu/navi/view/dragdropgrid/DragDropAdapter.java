package com.baidu.navi.view.dragdropgrid;

import android.view.View;

/**
 * Feeds a DragDropGrid: pages of items laid out in rowCount() x columnCount() cells, and the swap
 * the grid asks for when an item is dropped onto another cell of its page.
 */
public interface DragDropAdapter {

    int getPageCount();

    int itemCountInPage(int page);

    View view(int page, int index);

    int rowCount();

    int columnCount();

    void swapItems(int page, int itemA, int itemB);
}
