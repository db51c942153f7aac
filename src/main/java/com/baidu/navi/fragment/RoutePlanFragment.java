package com.baidu.navi.fragment;

import com.baidu.navi.fragment.carmode.CarModeRoutePlanFragment;

/**
 * Route planning (type 50) in map mode. This version of the app has one route planning screen,
 * so map mode shows the car-mode one under its own name.
 */
public class RoutePlanFragment extends CarModeRoutePlanFragment {
}
