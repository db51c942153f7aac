/*
 * Builds and serves a static finite-state-machine transition table in which each state name maps
 * to its own table from event name to next-state name. initAll fills the shared static map
 * stateTables, and getStateTable reads from it afterwards. Every state's table leaves out the
 * event that leads back to that same state. For example, the cruiser table has no cruise event,
 * while the home and common tables hold all nine events. A lookup of an event that is absent from
 * a table gets null from HashMap.get.
 */
package com.baidu.navi.fsm;

import java.util.HashMap;

public class StateTable {

	/**
	 * Outer key is a state name and the value is that state's event-to-next-state table; it stays
	 * null until resetTables runs, and getStateTable checks for that.
	 */
	protected static HashMap<String, HashMap<String, String>> stateTables;

	/**
	 * Rebuilds every table from scratch, so calling it again drops all earlier tables and replaces
	 * them with fresh ones holding the same entries.
	 */
	protected static void initAll(){
		// Must come first, because each init method below writes into stateTables and would throw
		// NullPointerException if the map had not been created.
		resetTables();
		initHomeState();
		initCruiserState();
		initRoutePlanState();
		initCarLiveState();
		initTravelRecordState();
		initQueryInvalidState();
		initReserved1();
		initReserved2();
		initDataMgrState();
		initFavorityState();
		initSelfCenterState();
		initSettingState();
		initQueryMapState();
		initReserved3();
		
		// Each init method writes under a different state key, so their relative order does not
		// change the result; only the position of resetTables matters.
		initCommonState();
	}

	/**
	 * Swaps in a new outer map rather than emptying the old one, so an inner table already handed
	 * out by getStateTable stays readable but is no longer the one stored here.
	 */
	protected static void resetTables(){
		stateTables = new HashMap<String, HashMap<String, String>>();
		stateTables.clear();
	}

	/**
	 * From home, all nine events lead somewhere, e.g. event.map goes to state.queryMap and
	 * event.cruise goes to state.cruiser.
	 */
	protected static void initHomeState(){
		HashMap<String, String>pjFsmMapStateHome = new HashMap<String, String>();
		pjFsmMapStateHome.clear();
		pjFsmMapStateHome.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateHome.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateHome.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateHome.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateHome.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateHome.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateHome.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateHome.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateHome.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		// HashMap.put replaces any table already stored under this state name, so a second
		// registration of a state keeps only the last one.
		stateTables.put("com.baidu.navi.state.home", pjFsmMapStateHome);
	}

	/**
	 * Has no cruise entry, so looking up event.cruise in this table returns null.
	 */
	protected static void initCruiserState(){
		HashMap<String, String>pjFsmMapStateCruiser = new HashMap<String, String>();
		pjFsmMapStateCruiser.clear();
		pjFsmMapStateCruiser.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateCruiser.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.cruiser", pjFsmMapStateCruiser);
	}

	/**
	 * Has no routePlan entry, so event.routePlan while in this state finds no next state.
	 */
	protected static void initRoutePlanState(){
		HashMap<String, String>pjFsmMapStateRoutePlan = new HashMap<String, String>();
		pjFsmMapStateRoutePlan.clear();
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateRoutePlan.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.routePlan", pjFsmMapStateRoutePlan);
	}

	/**
	 * Has no carLive entry; the other eight events lead to the same targets as from home.
	 */
	protected static void initCarLiveState(){
		HashMap<String, String>pjFsmMapStateCarLive = new HashMap<String, String>();
		pjFsmMapStateCarLive.clear();
		pjFsmMapStateCarLive.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateCarLive.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.carLive", pjFsmMapStateCarLive);
	}

	/**
	 * Has no record entry, so event.record does not resolve from travelRecord.
	 */
	protected static void initTravelRecordState(){
		HashMap<String, String>pjFsmMapStateTravelRecord = new HashMap<String, String>();
		pjFsmMapStateTravelRecord.clear();
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateTravelRecord.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.travelRecord", pjFsmMapStateTravelRecord);
	}

	// The table is built but not registered in stateTables.
	protected static void initQueryInvalidState(){
		// It holds all nine events, but because of that, getStateTable returns null for the
		// queryInvalid state name.
		HashMap<String, String>pjFsmMapStateQueryInvaild = new HashMap<String, String>();
		pjFsmMapStateQueryInvaild.clear();
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateQueryInvaild.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
	}

	protected static void initReserved1(){

	}

	protected static void initReserved2(){

	}

	/**
	 * Has no dataMgr entry; the other eight events match the home table's targets.
	 */
	protected static void initDataMgrState(){
		HashMap<String, String>pjFsmMapStateDataMgr = new HashMap<String, String>();
		pjFsmMapStateDataMgr.clear();
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateDataMgr.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.dataMgr", pjFsmMapStateDataMgr);
	}

	/**
	 * Has no favority entry; any caller must handle a null lookup for that event.
	 */
	protected static void initFavorityState(){
		HashMap<String, String>pjFsmMapStateFavority = new HashMap<String, String>();
		pjFsmMapStateFavority.clear();
		pjFsmMapStateFavority.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateFavority.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateFavority.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateFavority.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateFavority.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateFavority.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateFavority.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateFavority.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.favority", pjFsmMapStateFavority);
	}

	/**
	 * Has no selfCenter entry; the remaining eight events resolve as they do from home.
	 */
	protected static void initSelfCenterState(){
		HashMap<String, String>pjFsmMapStateSelfCenter = new HashMap<String, String>();
		pjFsmMapStateSelfCenter.clear();
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateSelfCenter.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.selfCenter", pjFsmMapStateSelfCenter);
	}

	/**
	 * Has no map entry, so event.map while in queryMap resolves to null.
	 */
	protected static void initQueryMapState(){
		HashMap<String, String>pjFsmMapStateQueryMap = new HashMap<String, String>();
		pjFsmMapStateQueryMap.clear();
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateQueryMap.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		stateTables.put("com.baidu.navi.state.queryMap", pjFsmMapStateQueryMap);
	}

	/**
	 * Has no setting entry; the other eight events lead to their usual target states.
	 */
	protected static void initSettingState(){
		HashMap<String, String>pjFsmMapStateSetting = new HashMap<String, String>();
		pjFsmMapStateSetting.clear();
		pjFsmMapStateSetting.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateSetting.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateSetting.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateSetting.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateSetting.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateSetting.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateSetting.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateSetting.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.setting", pjFsmMapStateSetting);
	}

	protected static void initReserved3(){

	}

	/**
	 * Holds the same nine event-to-state pairs as home, but under the state name common. It is the
	 * only table, apart from home and the unregistered queryInvalid one, that contains every
	 * event.
	 */
	protected static void initCommonState(){
		HashMap<String, String>pjFsmMapStateCommon = new HashMap<String, String>();
		pjFsmMapStateCommon.clear();
		pjFsmMapStateCommon.put("com.baidu.navi.event.routePlan", "com.baidu.navi.state.routePlan");
		pjFsmMapStateCommon.put("com.baidu.navi.event.record", "com.baidu.navi.state.travelRecord");
		pjFsmMapStateCommon.put("com.baidu.navi.event.favority", "com.baidu.navi.state.favority");
		pjFsmMapStateCommon.put("com.baidu.navi.event.dataMgr", "com.baidu.navi.state.dataMgr");
		pjFsmMapStateCommon.put("com.baidu.navi.event.selfCenter", "com.baidu.navi.state.selfCenter");
		pjFsmMapStateCommon.put("com.baidu.navi.event.carLive", "com.baidu.navi.state.carLive");
		pjFsmMapStateCommon.put("com.baidu.navi.event.setting", "com.baidu.navi.state.setting");
		pjFsmMapStateCommon.put("com.baidu.navi.event.cruise", "com.baidu.navi.state.cruiser");
		pjFsmMapStateCommon.put("com.baidu.navi.event.map", "com.baidu.navi.state.queryMap");
		stateTables.put("com.baidu.navi.state.common", pjFsmMapStateCommon);
	}

	/**
	 * Returns null in two cases: when initAll has never run, and when the name is not one of the
	 * eleven registered states. Otherwise it returns the stored inner map itself, so changes made
	 * by the caller alter the shared table. Example:
	 * getStateTable("com.baidu.navi.state.home").get("com.baidu.navi.event.setting") gives
	 * "com.baidu.navi.state.setting".
	 */
	protected static HashMap<String, String> getStateTable(String stateStr) {
		return (stateTables == null ? null : stateTables.get(stateStr));
	}

}
