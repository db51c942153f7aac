/*
 * Page operations a paged view exposes: step back or forward, query its position, and allow or
 * block touch interception by parents.
 */
package com.baidu.navi.view.dragdropgrid;

/**
 * 分页导航器（切换页面）
 * 
 */
public interface PageNavigator {
    public void previousPage();

    public void nextPage();

    public int getCurrentPage();

    public void allowParentIntercept();

    public void blockParentIntercept();
    
    public boolean hasNextPage();
    
    public boolean hasPreviousPage();
}
