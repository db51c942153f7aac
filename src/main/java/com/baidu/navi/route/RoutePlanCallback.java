package com.baidu.navi.route;

/**
 * What RoutePlanDataManager reports to the "where to" screens. Each screen overrides the events it
 * shows; the others do nothing.
 */
public abstract class RoutePlanCallback {

    /** The home and company data was read again. */
    public void onDataChanged() {
    }

    /** The home or company address changed. */
    public void onAddressChanged() {
    }

    /** A route went into the history. */
    public void onHistoryChanged() {
    }

    /** A route home was asked for, but no home address is set. */
    public void onHomeNotSet() {
    }

    /** A route to work was asked for, but no company address is set. */
    public void onCompanyNotSet() {
    }

    /** The asked-for route plan started. */
    public void onComplete() {
    }
}
