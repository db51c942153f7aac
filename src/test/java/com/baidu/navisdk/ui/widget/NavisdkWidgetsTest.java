/*
 * Checks three navisdk widgets on a bare Robolectric activity: BNDialog's button bar,
 * StatusButton's three-child row and RouteDetailLayout's distance text. The dialog and
 * status-button tests record listener calls into local lists and compare them with the widget's
 * state afterwards. setUp gives the navigation module the application context before any widget is
 * built.
 */
package com.baidu.navisdk.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.baidu.navisdk.BNaviModuleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Dialog buttons, the status button row and the manoeuvre distance text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavisdkWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aDialogButtonClosesTheDialogThenCallsItsListener() {
        final List<Boolean> showingAtCall = new ArrayList<Boolean>();
        // Only the first button gets text; the second is left without any.
        final BNDialog dialog = new BNDialog(activity).setTitleText("Quit?").setFirstBtnText("No");
        dialog.setOnFirstBtnClickListener(new BNBaseDialog.OnNaviClickListener() {
            @Override
            public void onClick() {
                // Records whether the dialog was still showing when the listener ran, which shows
                // whether closing happens first.
                showingAtCall.add(dialog.isShowing());
            }
        });
        dialog.show();
        // Buttons are read by position in mButtonBar: child 0 is the first button, child 1 the
        // second.
        View first = dialog.mButtonBar.getChildAt(0);
        View second = dialog.mButtonBar.getChildAt(1);
        assertEquals("a button without text is hidden", View.GONE, second.getVisibility());

        first.performClick();
        assertFalse(dialog.isShowing());
        // A single false entry means exactly one call, made after the dialog had closed.
        assertEquals("called once, after closing", java.util.Collections.singletonList(false), showingAtCall);
    }

    @Test
    public void aStatusButtonChecksTheTappedChildAndReportsIt() {
        StatusButton button = new StatusButton(activity);
        // Given two texts, the row uses the left and right children and hides the middle one at
        // index 1.
        button.setAllButtonText("On", "Off");
        final List<StatusButton.StatusButtonChild> clicked = new ArrayList<StatusButton.StatusButtonChild>();
        button.setAllBtnClickListener(new StatusButton.onStatusButtonClickListener() {
            @Override
            public void onClick(StatusButton sButton, StatusButton.StatusButtonChild child) {
                clicked.add(child);
            }
        });
        // The left child starts checked, so the tap on the right has to move the selection.
        button.setLeftBtnChecked();
        assertEquals("two texts hide the middle", View.GONE, button.getChildAt(1).getVisibility());

        // Child 2 is the right child; tapping it reports RIGHT, selects it and deselects the left
        // child.
        button.getChildAt(2).performClick();
        assertEquals(StatusButton.StatusButtonChild.RIGHT, clicked.get(0));
        assertTrue(button.getChildAt(2).isSelected());
        assertFalse(button.getChildAt(0).isSelected());
    }

    @Test
    public void distancesBelowAKilometreAreMetres() {
        // Below 1000 m the value is whole metres; above that it is kilometres with one decimal:
        // 1250 gives 1.3, and 11980 gives 12.0 with the zero kept.
        assertEquals("850米", RouteDetailLayout.formatDistance(850));
        assertEquals("1.3公里", RouteDetailLayout.formatDistance(1250));
        assertEquals("12.0公里", RouteDetailLayout.formatDistance(11980));
    }
}
