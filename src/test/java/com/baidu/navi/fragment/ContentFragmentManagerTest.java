/*
 * Checks the rules of the screen stack that ContentFragmentManager keeps, starting each test from
 * a fresh home screen (type 258). Tests push screens by type through AppDriver.show, then pop them
 * with back, backTo, removeFragment or setFragmentFlag. They then read the top screen, its type,
 * the back stack count and the bundles each screen was handed.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.carmode.CarModeAboutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screen manager's stack rules, on the app's own screens from its home screen. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentManagerTest {

    private NaviActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = AppDriver.home();
        manager = activity.getNaviFragmentManager();
    }

    @Test
    public void showPushesTheScreenOfTheTypeAndOnlyTheTopHasAView() {
        ContentFragment home = manager.getCurrentFragment();
        Bundle args = new Bundle();
        ContentFragment setting = AppDriver.show(activity, 260, args);

        assertTrue(setting instanceof SettingFragment);
        assertSame(args, setting.mShowBundle);
        // One push counts one entry on the back stack, since home at the bottom is not counted.
        assertEquals(1, manager.getBackStackCount());
        assertTrue(setting.getView().isShown());
        // Pushing a screen takes away the view of the one below it, so home's view reads null
        // here.
        assertNull(home.getView());

        // Asking for type 0 leaves the top at 260.
        manager.showFragment(0, null);
        assertEquals(260, manager.getCurrentFragmentType());
    }

    @Test
    public void backHandsTheResultToTheScreenBelow() {
        ContentFragment setting = AppDriver.show(activity, 260, null);
        assertTrue(AppDriver.show(activity, 261, null) instanceof CarModeAboutFragment);

        Bundle result = new Bundle();
        // The bundle passed to back is the very one the screen below receives as its mBackBundle.
        manager.back(result);
        AppDriver.settle();

        assertSame(setting, manager.getCurrentFragment());
        assertSame(result, setting.mBackBundle);
        assertTrue(setting.getView().isShown());
    }

    @Test
    public void backToPopsToTheTypeOrStartsOverWithIt() {
        ContentFragment home = manager.getCurrentFragment();
        AppDriver.show(activity, 260, null);
        AppDriver.show(activity, 261, null);
        Bundle args = new Bundle();

        // 258 is already at the bottom, so backTo pops both pushed screens and hands args to home
        // as mBackBundle.
        manager.backTo(258, args);
        AppDriver.settle();
        assertSame(home, manager.getCurrentFragment());
        assertSame(args, home.mBackBundle);
        assertEquals(0, manager.getBackStackCount());

        AppDriver.show(activity, 260, null);
        // 264 is not on the stack here, so the stack starts over: 264 becomes the only screen,
        // takes args as its show bundle, and home is removed.
        manager.backTo(264, args);
        AppDriver.settle();
        assertEquals(264, manager.getCurrentFragmentType());
        assertSame(args, manager.getCurrentFragment().mShowBundle);
        assertEquals(0, manager.getBackStackCount());
        assertFalse(home.isAdded());
    }

    @Test
    public void removeFragmentAndFlagDropScreensUnderTheTop() {
        AppDriver.show(activity, 264, null);
        AppDriver.show(activity, 260, null);
        AppDriver.show(activity, 264, null);

        // With 264, 260, 264 pushed, only the lower 264 goes and the top one stays, leaving a
        // single 264.
        manager.removeFragment(264);
        assertEquals(264, manager.getCurrentFragmentType());
        assertEquals(1, manager.getFragmentCount(264));
        manager.back(null);
        assertEquals(260, manager.getCurrentFragmentType());

        AppDriver.show(activity, 261, null);
        // The stack is home, 260, 261 here, with two on the back stack; flagging 258 drops 260, so
        // one back from 261 reaches home.
        manager.setFragmentFlag(258);
        assertEquals(1, manager.getBackStackCount());
        manager.back(null);
        AppDriver.settle();
        assertEquals(258, manager.getCurrentFragmentType());
    }
}
