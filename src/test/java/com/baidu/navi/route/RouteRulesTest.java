/*
 * Exercises two singletons of the route package. The first is OfflineDataManager's update log, fed
 * by download events and by direct additions. The second is RouteCustomManager's edit session for
 * a stored route: setters stage changes, and commit and save keep or drop them. Before each test
 * the navigation module is given the application context.
 */
package com.baidu.navi.route;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.navi.logic.news.model.CalogInfo;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.db.DBManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The update log of the offline data and the editing of a custom route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteRulesTest {

    @Before
    public void setUp() {
        BNaviModuleManager.initContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateLogKeepsFinishedUpdatesNewestFirstUpToTheLimit() {
        OfflineDataManager log = OfflineDataManager.getInstance();
        // Filling the log to MAX_LOG_SIZE first means every later entry pushes the oldest one out,
        // so the size stays at the limit.
        for (int i = 0; i < OfflineDataManager.MAX_LOG_SIZE; i++) {
            log.addUpdateInfo("2020-01-01", "P" + i, 1, 1);
        }
        BNOfflineDataObserver.DownloadArg done = new BNOfflineDataObserver.DownloadArg("Beijing", 100);
        done.mUpdateRouteCount = 3;
        // The event with 267 puts Beijing into the log, and as the assertions show, the one with
        // 262 adds nothing ahead of it. With n = MAX_LOG_SIZE the list ends as Hebei, Beijing,
        // P(n-1) and so on.
        log.update(null, 2, 267, done);
        log.update(null, 2, 262, new BNOfflineDataObserver.DownloadArg("Tianjin", 100));
        log.addUpdateInfo("2020-01-02", "Hebei", 0, 7);

        ArrayList<CalogInfo> infos = log.getUpdateInfos();
        assertEquals(OfflineDataManager.MAX_LOG_SIZE, infos.size());
        assertEquals("Hebei", infos.get(0).getName());
        assertEquals("Beijing", infos.get(1).getName());
        assertEquals(1, infos.get(1).countValid());
        assertEquals("P" + (OfflineDataManager.MAX_LOG_SIZE - 1), infos.get(2).getName());
    }

    @Test
    public void customRouteEditsAreStoredOrDropped() {
        DBManager.init(RuntimeEnvironment.getApplication());
        RouteCustomManager manager = RouteCustomManager.getInstance();
        ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
        nodes.add(new RoutePlanNode(new GeoPoint(11639000, 3990000), 1, "Here", null));
        nodes.add(new RoutePlanNode(new GeoPoint(11645000, 3992000), 4, "Office", null));
        manager.addCustomRoute(nodes, 0, -1);
        // The new route is named after its last node, Office, and starts with a push time of
        // 08:00. The position it returns is also the one now being edited.
        int pos = manager.addRouteFromCurrent(RuntimeEnvironment.getApplication());
        assertEquals(pos, manager.getRouteIndex());
        assertEquals("Office", manager.getRouteName(pos));
        assertEquals("08:00", manager.getPushTime(pos));

        // parseTime trims the spaces and gives {7, 5}, which is stored and shown back as 07:05.
        int[] time = manager.parseTime(" 7:05 ");
        manager.setTime(time[0], time[1]);
        manager.setRepeatDates("2,4");
        manager.setTitle("Leave now");
        // After resetState, commit reports -1. It keeps the new time, but the staged repeat dates
        // and title come back empty.
        manager.resetState();
        manager.commit();
        assertEquals(-1, manager.getResultCode());
        assertEquals("07:05", manager.getPushTime(pos));
        assertEquals("", manager.getRepeatDate(pos));
        assertEquals("", manager.getTitle(pos));

        manager.setRepeatDates("2,4");
        manager.commit();
        // A commit with only repeat dates staged reports 0.
        assertEquals(0, manager.getResultCode());
        manager.setTitle("Leave now");
        // The title set after that commit still reaches the stored route through save.
        manager.save(RuntimeEnvironment.getApplication());
        assertEquals("2,4", manager.getRepeatDate(pos));
        assertEquals("Leave now", manager.getTitle(pos));
        // An hour out of range gives back {8, 0}, the same time the new route started with.
        assertArrayEquals(new int[] { 8, 0 }, manager.parseTime("25:00"));
        manager.finish();
    }
}
