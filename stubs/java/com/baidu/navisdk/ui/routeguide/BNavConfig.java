/*
 * Stand-in for the navigation SDK's BNavConfig (com.baidu.navisdk.ui.routeguide): guidance settings
 * taken from the bundle given to BNavigator.init, back to their defaults when guidance ends.
 */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {

    /** "locate_mode": 1 real GPS, 2 simulated drive, 5 external GPS. */
    public static int pRGLocateMode = 1;
}
