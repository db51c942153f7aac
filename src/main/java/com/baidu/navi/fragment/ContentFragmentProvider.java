/*
 * Supplies the content fragment and title for each given position.
 */
package com.baidu.navi.fragment;

public interface ContentFragmentProvider {
    ContentFragment createFragment(int pos);
    String getTitle(int pos);
}
