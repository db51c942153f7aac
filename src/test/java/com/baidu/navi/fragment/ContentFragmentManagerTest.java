package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The stack rules of the screen manager: show, back with a result, backTo, removeFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentFragmentManagerTest {

    public static class HostActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.contain_frame);
            setContentView(container);
        }
    }

    /** A screen that only counts how its view was made. */
    public static class Screen extends ContentFragment {
        int created;
        int restored;

        @Override
        protected View onCreateContentView(LayoutInflater inflater) {
            created++;
            return new TextView(getActivity());
        }

        @Override
        protected void onInitView() {
        }

        @Override
        protected void onRestoreView() {
            restored++;
        }

        @Override
        protected void onUpdateOrientation(int orientation) {
        }

        @Override
        protected void onUpdateStyle(boolean dayStyle) {
        }
    }

    private HostActivity activity;
    private ContentFragmentManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        manager = new ContentFragmentManager(activity) {
            @Override
            protected ContentFragment createFragment(int type) {
                return type == 999 ? null : new Screen();
            }
        };
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private Screen current() {
        return (Screen) manager.getCurrentFragment();
    }

    @Test
    public void showPushesAndOnlyTheTopHasAView() {
        Bundle args = new Bundle();
        manager.showFragment(257, null);
        Screen first = current();
        manager.showFragment(258, args);
        settle();

        assertEquals(258, manager.getCurrentFragmentType());
        assertSame(args, current().mShowBundle);
        assertEquals(1, manager.getBackStackCount());
        assertTrue(current().getView().isShown());
        assertNull(first.getView());

        manager.showFragment(999, null);
        assertEquals(258, manager.getCurrentFragmentType());
    }

    @Test
    public void backHandsTheResultToTheReusedScreenBelow() {
        manager.showFragment(81, null);
        settle();
        Screen below = current();
        manager.showFragment(89, null);
        settle();

        Bundle result = new Bundle();
        manager.back(result);
        settle();

        assertSame(below, current());
        assertSame(result, below.mBackBundle);
        assertTrue(below.getView().isShown());
        assertEquals(1, below.created);
        assertEquals(1, below.restored);

        manager.back(null);
        assertEquals(81, manager.getCurrentFragmentType());
    }

    @Test
    public void backToPopsToTheTypeOrStartsOverWithIt() {
        manager.showFragment(258, null);
        Screen home = current();
        manager.showFragment(49, null);
        manager.showFragment(88, null);
        Bundle args = new Bundle();

        manager.backTo(258, args);
        settle();
        assertSame(home, current());
        assertSame(args, home.mBackBundle);
        assertEquals(0, manager.getBackStackCount());

        manager.showFragment(52, null);
        manager.backTo(113, args);
        settle();
        assertEquals(113, manager.getCurrentFragmentType());
        assertSame(args, current().mShowBundle);
        assertEquals(0, manager.getBackStackCount());
        assertTrue(!home.isAdded());
    }

    @Test
    public void removeFragmentAndFlagDropScreensUnderTheTop() {
        manager.showFragment(258, null);
        manager.showFragment(52, null);
        manager.showFragment(50, null);
        manager.showFragment(52, null);

        manager.removeFragment(52);
        assertEquals(52, manager.getCurrentFragmentType());
        assertEquals(1, manager.getFragmentCount(52));
        manager.back(null);
        assertEquals(50, manager.getCurrentFragmentType());

        manager.showFragment(34, null);
        manager.showFragment(49, null);
        manager.setFragmentFlag(258);
        assertEquals(1, manager.getBackStackCount());
        manager.back(null);
        settle();
        assertEquals(258, manager.getCurrentFragmentType());
    }
}
