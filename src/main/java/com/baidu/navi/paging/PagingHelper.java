package com.baidu.navi.paging;

/**
 * Splits a number of items into pages of a fixed size. Pages are numbered from 1; the first page
 * is current at the start. Indexes are global: page p holds items [(p - 1) * size, end).
 */
public class PagingHelper {

    private final int mPageSize;
    private final int mTotal;
    private int mCurrentPage = 1;

    public PagingHelper(int pageSize, int total) {
        mPageSize = pageSize;
        mTotal = total;
    }

    /**
     * At least one page, even with no items.
     */
    public int getPageCount() {
        return Math.max(1, (mTotal + mPageSize - 1) / mPageSize);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Pages outside 1..getPageCount() are clamped to the nearest one.
     */
    public void setCurrentPage(int page) {
        mCurrentPage = Math.max(1, Math.min(page, getPageCount()));
    }

    /** Index of the current page's first item. */
    public int getStartIndex() {
        return (mCurrentPage - 1) * mPageSize;
    }

    /** Index after the current page's last item. */
    public int getEndIndex() {
        return Math.min(getStartIndex() + mPageSize, mTotal);
    }
}
