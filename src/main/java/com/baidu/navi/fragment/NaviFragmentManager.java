package com.baidu.navi.fragment;

import android.os.Bundle;

/**
 * The screen manager as seen from outside the activity (car-link broadcasts): what is showing, and
 * going back. ContentFragmentManager is the one implementation.
 */
public interface NaviFragmentManager {

    int getCurrentFragmentType();

    ContentFragment getCurrentFragment();

    void back(Bundle result);
}
