/*
 * Exercises DBManager's route-history calls and SearchNameHistroyModel against a database reopened
 * for each test. Route queries and deletes report through a DBOperateResultCallback, so await
 * wraps each call in a latch and waits up to five seconds before NaviRouteHistoryModel's list is
 * read. The search history is checked directly: its in-memory list alongside a raw count of the
 * search_name table. openDatabase destroys before init so a database left open by an earlier test
 * is closed first.
 */
package com.baidu.navisdk.util.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.model.NaviRouteHistoryModel;
import com.baidu.navisdk.util.db.model.SearchNameHistroyModel;
import com.baidu.navisdk.util.db.object.NaviRouteDBObject;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The route and search histories are stored in the database and read back in their order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryModelsTest {

    /**
     * Cap of the search history as this test expects it: adding 25 names leaves 20.
     */
    private static final int SEARCH_HISTORY_MAX = 20;

    @Before
    public void openDatabase() {
        DBManager.destroy();
        DBManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        DBManager.destroy();
    }

    /**
     * The description is the name plus " road", so reading it back checks both fields; the 0 is
     * passed as given.
     */
    private static RoutePlanNode node(String name, int lon, int lat) {
        return new RoutePlanNode(new GeoPoint(lon, lat), 0, name, name + " road");
    }

    private static void await(DBRunner runner) throws InterruptedException {
        // Counted down by whichever callback fires, so both a query and an add or delete end the
        // wait.
        final CountDownLatch done = new CountDownLatch(1);
        runner.run(new DBManager.DBOperateResultCallback() {
            @Override
            public void onAddOrDeleteSuccess() {
                done.countDown();
            }

            @Override
            public void onQuerySuccess() {
                done.countDown();
            }
        });
        // Fails the test if no callback arrives within 5 s instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * Lets each test choose which DBManager call runs with the latch's callback.
     */
    private interface DBRunner {
        void run(DBManager.DBOperateResultCallback callback);
    }

    @Test
    public void navigatedRoutesAreKeptNewestFirstUpToTheLimit() throws Exception {
        // Adds MAX_HISTORY_ROUTES + 2 routes whose destinations are dest0 up to dest(MAX + 1); the
        // adds are not awaited, only the query that follows.
        for (int i = 0; i < DBManager.MAX_HISTORY_ROUTES + 2; i++) {
            DBManager.addLastNaviPointsToDB(new ArrayList<RoutePlanNode>(Arrays.asList(
                    node("start", 11600000, 3990000), node("via", 11610000, 3991000), node("dest" + i, 11620000 + i, 3992000))));
        }
        await(new DBRunner() {
            public void run(DBManager.DBOperateResultCallback cb) {
                // Loads the stored routes into NaviRouteHistoryModel, whose list is read once the
                // callback has fired.
                DBManager.getAllHistoryRoutes(cb);
            }
        });
        final List<NaviRouteDBObject> routes = NaviRouteHistoryModel.getInstance().getNaviRouteList();
        // Only MAX_HISTORY_ROUTES routes remain, and the newest, with destination dest(MAX + 1),
        // comes first with all three nodes.
        assertEquals(DBManager.MAX_HISTORY_ROUTES, routes.size());
        List<RoutePlanNode> newest = routes.get(0).getRoutePlanNodes();
        assertEquals(3, newest.size());
        RoutePlanNode dest = newest.get(2);
        assertEquals("dest" + (DBManager.MAX_HISTORY_ROUTES + 1), dest.mName);
        assertEquals("dest" + (DBManager.MAX_HISTORY_ROUTES + 1) + " road", dest.mDescription);
        assertEquals(11620000 + DBManager.MAX_HISTORY_ROUTES + 1, dest.getLongitudeE6());
        assertEquals(3992000, dest.getLatitudeE6());
        // dest0 and dest1 are gone, so the oldest route kept ends at dest2.
        assertEquals("the oldest two are dropped", "dest2",
                routes.get(routes.size() - 1).getRoutePlanNodes().get(2).mName);
        // The count of nodes with ARG1 = 3 equals the route count, one per kept route.
        assertEquals("destinations are marked for the car-mode provider", DBManager.MAX_HISTORY_ROUTES,
                DBManager.getDB().rawQuery("SELECT NAME FROM route_plan_node WHERE ARG1 = 3", null).getCount());

        await(new DBRunner() {
            public void run(DBManager.DBOperateResultCallback cb) {
                // routes is final so the anonymous runner can reach it; deleting its first entry
                // leaves one route fewer.
                DBManager.deleteHistoryRoute(routes.get(0), cb);
            }
        });
        assertEquals(DBManager.MAX_HISTORY_ROUTES - 1, NaviRouteHistoryModel.getInstance().getNaviRouteList().size());
        await(new DBRunner() {
            public void run(DBManager.DBOperateResultCallback cb) {
                DBManager.deleteAllHistoryRoutes(cb);
            }
        });
        assertTrue(NaviRouteHistoryModel.getInstance().getNaviRouteList().isEmpty());
    }

    @Test
    public void aNameSearchedAgainMovesToTheFront() {
        SearchNameHistroyModel history = SearchNameHistroyModel.getInstance();
        // The model is a singleton, so it is cleared before the test.
        history.clear();
        history.addSearchName("hotel");
        history.addSearchName("station");
        // Adding hotel again moves it to the front instead of adding a duplicate, and the empty
        // name is not stored, so two names remain.
        history.addSearchName("hotel");
        history.addSearchName("");
        assertEquals(2, history.mSearchNameDBObjects.size());
        assertEquals("hotel", history.mSearchNameDBObjects.get(0).getName());
        assertEquals("station", history.mSearchNameDBObjects.get(1).getName());

        // Removing hotel leaves only station.
        history.removeSearchName("hotel");
        assertEquals(1, history.mSearchNameDBObjects.size());
        // Adding 25 more names keeps the newest 20, name24 first, and the table holds the same 20
        // rows.
        for (int i = 0; i < SEARCH_HISTORY_MAX + 5; i++) {
            history.addSearchName("name" + i);
        }
        assertEquals(SEARCH_HISTORY_MAX, history.mSearchNameDBObjects.size());
        assertEquals("name" + (SEARCH_HISTORY_MAX + 4), history.mSearchNameDBObjects.get(0).getName());
        assertEquals(SEARCH_HISTORY_MAX,
                DBManager.getDB().rawQuery("SELECT name FROM search_name", null).getCount());
        history.clear();
        assertTrue(history.mSearchNameDBObjects.isEmpty());
    }
}
