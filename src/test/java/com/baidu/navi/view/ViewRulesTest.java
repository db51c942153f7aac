/*
 * Tests shared widgets outside the app's screens, on a plain Activity that is built fresh before
 * each test. Views are given an exact size and laid out. Touches are single-pointer MotionEvents
 * sent through dispatchTouchEvent, so pull-to-refresh and drag-to-reorder are driven by raw
 * coordinates. Other tests read the colour of drawn text from the legacy canvas shadow, call
 * adapters' drop methods directly, click dialog buttons and toggle rows of the favourite adapter.
 */
package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.R;
import com.baidu.navi.adapter.FavoriteAdapterBase;
import com.baidu.navi.adapter.carmode.RoutePlanNodeAdapter;
import com.baidu.navi.view.dragdropgrid.RemoveIconView;
import com.baidu.navi.view.draglistview.DragListView;
import com.baidu.navi.view.pulltorefresh.OnRefreshListener;
import com.baidu.navi.view.pulltorefresh.PullToRefreshBase;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.datastruct.FavoritePoiInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Rules of the shared widgets: pull to refresh, drag to reorder, dialog buttons, favourite selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewRulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the views built on it get
        // a working context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Exact measure specs give the view the requested size. Without this layout the view has zero
     * width and height, no child sits under a touch, and textColor could not create its bitmap.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event has a single pointer, with down time and event time both set to now. recycle
        // returns the event to the MotionEvent pool after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullPastTheHeaderRefreshesUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(activity);
        layout(list, 480, 800);
        final int[] refreshes = {0};
        list.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes[0]++;
            }
        });
        // The header height sets the pull distance needed. The last move ends 2 × header + 20
        // pixels below the first move, for example 220 pixels for a 100-pixel header.
        int header = activity.getResources().getDimensionPixelSize(R.dimen.ptr_loading_size);

        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        touch(list, MotionEvent.ACTION_MOVE, 100, 140);
        touch(list, MotionEvent.ACTION_MOVE, 100, 160);
        // Moving 60 pixels below the down point starts the pull but does not reach
        // RELEASE_TO_REFRESH.
        assertEquals(PullToRefreshBase.State.PULL_TO_REFRESH, list.getState());
        touch(list, MotionEvent.ACTION_MOVE, 100, 140 + 2 * header + 20);
        assertEquals(PullToRefreshBase.State.RELEASE_TO_REFRESH, list.getState());
        touch(list, MotionEvent.ACTION_UP, 100, 140 + 2 * header + 20);
        // Lifting the finger in RELEASE_TO_REFRESH starts REFRESHING and calls the listener once.
        // The state holds until onRefreshComplete.
        assertEquals(PullToRefreshBase.State.REFRESHING, list.getState());
        assertEquals(1, refreshes[0]);

        list.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, list.getState());

        // Released before the header shows in full: no refresh.
        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        touch(list, MotionEvent.ACTION_MOVE, 100, 140);
        touch(list, MotionEvent.ACTION_MOVE, 100, 150);
        touch(list, MotionEvent.ACTION_UP, 100, 150);
        assertEquals(PullToRefreshBase.State.RESET, list.getState());
        assertEquals(1, refreshes[0]);
    }

    /** The colour of the text the view draws first. */
    private static int textColor(View view) {
        // The bitmap takes the view's laid-out size, so layout must run first.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The Robolectric canvas records draw calls, so the paint of the first text event gives
        // the colour the view used.
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnTextEvent(0).paint.getColor();
    }

    @Test
    public void theRemoveBarIsWhiteWhenNormalAndRedWhenHighlighted() {
        RemoveIconView bar = new RemoveIconView(activity);
        layout(bar, 400, 40);
        // The colour is read after each state change by drawing the view again.
        bar.setHighlight();
        assertEquals(Color.RED, textColor(bar));
        bar.setNormal();
        assertEquals(Color.WHITE, textColor(bar));
    }

    /** Rows with a drag handle; drop moves the row like the route node list does. */
    private static class Rows extends ArrayAdapter<String> implements DragListView.DropListener {
        /**
         * The same list is handed to ArrayAdapter, so reordering it also reorders the rows the
         * adapter shows.
         */
        final ArrayList<String> items;
        /**
         * Each drop call is logged as {from, to}.
         */
        final ArrayList<int[]> drops = new ArrayList<int[]>();

        Rows(Activity activity, ArrayList<String> items) {
            super(activity, 0, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is 400 pixels wide and 100 tall. The name covers x 0 to 300 and the
            // drag_handle view covers x 300 to 400, so a touch at x 350 lands on the handle and
            // one at x 50 lands on the name.
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText(getItem(position));
            row.addView(name, new LinearLayout.LayoutParams(300, 100));
            View handle = new View(getContext());
            handle.setId(R.id.drag_handle);
            row.addView(handle, new LinearLayout.LayoutParams(100, 100));
            return row;
        }

        @Override
        public void drop(int from, int to) {
            // Removing before inserting makes "to" an index into the shortened list. For example,
            // moving 0 to 2 turns start, via, end into via, end, start.
            drops.add(new int[] {from, to});
            items.add(to, items.remove(from));
            // notifyDataSetChanged makes the list view rebuild its rows in the new order.
            notifyDataSetChanged();
        }
    }

    @Test
    public void draggingAHandleDropsTheRowWhereTheFingerLeavesIt() {
        DragListView list = new DragListView(activity);
        Rows rows = new Rows(activity, new ArrayList<String>(Arrays.asList("start", "via", "end")));
        list.setAdapter(rows);
        // At 600 pixels high, the three 100-pixel rows take y 0 to 300.
        layout(list, 400, 600);

        // A touch outside the handle starts no drag.
        touch(list, MotionEvent.ACTION_DOWN, 50, 50);
        assertFalse(list.isDragging());
        touch(list, MotionEvent.ACTION_UP, 50, 50);

        touch(list, MotionEvent.ACTION_DOWN, 350, 50);
        // y 50 is in row 0, so pressing that row's handle starts dragging it.
        assertTrue(list.isDragging());
        touch(list, MotionEvent.ACTION_MOVE, 350, 180);
        touch(list, MotionEvent.ACTION_MOVE, 350, 250);
        // The finger leaves at y 250, inside row 2, so the drop is from 0 to 2.
        touch(list, MotionEvent.ACTION_UP, 350, 250);
        assertFalse(list.isDragging());
        assertEquals(Arrays.asList("via", "end", "start"), rows.items);
        assertEquals(0, rows.drops.get(0)[0]);
        assertEquals(2, rows.drops.get(0)[1]);

        // resetDrag drops a drag without moving anything.
        touch(list, MotionEvent.ACTION_DOWN, 350, 50);
        list.resetDrag();
        assertFalse(list.isDragging());
        assertEquals(1, rows.drops.size());
    }

    @Test
    public void routeNodeDropMovesTheNodeInTheSharedList() {
        Vector<RoutePlanNode> nodes = new Vector<RoutePlanNode>();
        for (String name : new String[] {"a", "b", "c", "d"}) {
            RoutePlanNode node = new RoutePlanNode();
            node.mName = name;
            nodes.add(node);
        }
        // The adapter reorders the caller's own Vector, so the final order is read from nodes.
        RoutePlanNodeAdapter adapter = new RoutePlanNodeAdapter(activity, null, nodes);
        // Moving 3 to 1 turns a b c d into a d b c. Moving 0 to 9, past the end, leaves that order
        // unchanged, as the assertion shows.
        adapter.drop(3, 1);
        adapter.drop(0, 9);
        StringBuilder order = new StringBuilder();
        for (RoutePlanNode node : nodes) {
            order.append(node.mName);
        }
        assertEquals("adbc", order.toString());
    }

    @Test
    public void dialogButtonsCallTheirListenerAndClose() {
        // The module needs the application context before a MessageDialog is built.
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
        final ArrayList<String> clicks = new ArrayList<String>();
        // Each setter returns the dialog, so the message, both button texts and the second
        // button's listener are chained before show.
        MessageDialog dialog = new MessageDialog(activity).setMessage("m").updateFirstBtn("no").updateSecondBtn("yes")
                .updateSecondBtnListener(new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick() {
                        clicks.add("yes");
                    }
                });
        dialog.show();
        View first = dialog.findViewById(R.id.first_btn);
        View second = dialog.findViewById(R.id.second_btn);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        assertEquals(Arrays.asList("yes"), clicks);
        assertFalse(dialog.isShowing());

        // Without first-button text neither button shows, even with second-button text.
        MessageDialog onlySecond = new MessageDialog(activity).updateSecondBtn("yes");
        assertEquals(View.GONE, onlySecond.findViewById(R.id.second_btn).getVisibility());
    }

    private static FavoritePoiInfo fav(String key) {
        // Only the key is set, because the adapter keeps its selection by this key.
        FavoritePoiInfo info = new FavoritePoiInfo();
        info.mFavKey = key;
        return info;
    }

    @Test
    public void favouriteSelectionIsKeptByKeyAcrossReloads() {
        FavoriteAdapterBase adapter = new com.baidu.navi.adapter.FavoriteAdapter(activity, true);
        adapter.setData(new ArrayList<FavoritePoiInfo>(Arrays.asList(fav("k1"), fav("k2"), fav("k3"))));
        // updatePositionMap is called after every setData so that row positions map to the new
        // keys.
        adapter.updatePositionMap();
        // Three favourites give five rows, two more than the data.
        assertEquals(5, adapter.getCount());

        adapter.toggleSelection(0);
        // Rows 0 and 2 select k1 and k3, so here the rows follow the data order.
        adapter.toggleSelection(2);
        assertFalse(adapter.isAllSelected());
        adapter.toggleSelection(1);
        assertTrue(adapter.isAllSelected());
        // Toggling a selected row again removes its key.
        adapter.toggleSelection(1);
        assertEquals(new HashSet<String>(Arrays.asList("k1", "k3")), adapter.getSelectedKeys());

        // After a reload without k1 its key leaves the selection; k3 stays selected at its new row.
        adapter.setData(new ArrayList<FavoritePoiInfo>(Arrays.asList(fav("k3"), fav("k4"))));
        adapter.updatePositionMap();
        assertEquals(new HashSet<String>(Arrays.asList("k3")), adapter.getSelectedKeys());
        // k4 now sits at row 1; selecting it makes every current favourite selected.
        adapter.toggleSelection(1);
        assertTrue(adapter.isAllSelected());
        adapter.clearSelection();
        assertTrue(adapter.isSelectionEmpty());
    }
}
