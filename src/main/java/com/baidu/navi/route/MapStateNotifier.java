package com.baidu.navi.route;

import com.baidu.navi.logic.news.AddressShortcutHelper;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells a home screen about the offline map data: whether new data is ready and whether an update
 * runs. The state is kept in AddressShortcutHelper (dataReady, needUpdate), which the offline data
 * screen also writes; the home screens show a notice from isDataReady().
 */
public class MapStateNotifier {

    public interface StateListener {
        /** The state was read again and did not change. */
        void onStateRefresh();

        /** The state was cleared. */
        void onStateReset();

        /** The state was read again and changed. */
        void onStateChanged();
    }

    private final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();

    public void addStateListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    /** Clears the state: no new data, no update running. */
    public void resetState() {
        AddressShortcutHelper helper = AddressShortcutHelper.getInstance();
        helper.setDataReady(false);
        helper.setNeedUpdate(false);
        for (StateListener listener : listeners) {
            listener.onStateReset();
        }
    }

    /** Reads the state from the offline data manager and tells the listeners. */
    public void refreshState() {
        boolean ready = BNOfflineDataManager.getInstance().isNewUpdateData();
        boolean updating = BNOfflineDataManager.getInstance().isNewDataUpdating();
        AddressShortcutHelper helper = AddressShortcutHelper.getInstance();
        boolean changed = helper.isDataReady() != ready;
        helper.setDataReady(ready);
        helper.setNeedUpdate(updating);
        for (StateListener listener : listeners) {
            if (changed) {
                listener.onStateChanged();
            } else {
                listener.onStateRefresh();
            }
        }
    }
}
