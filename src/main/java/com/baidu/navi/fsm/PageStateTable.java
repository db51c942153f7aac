/*
 * Holds two static lookup tables between page ids and state names, built by initTables and read by
 * PageJumpFsm. The page-to-state map is many-to-one: many ids share "com.baidu.navi.state.common".
 * The reverse map lists one page id per specific state; for example, 50 and 51 both map to
 * routePlan, but routePlan maps back only to 50. Both tables stay null until initTables runs, and
 * each lookup checks for that and returns null or -1 instead.
 */
package com.baidu.navi.fsm;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.HashMap;

public class PageStateTable {
	private static HashMap<Integer, String> pageStates;		//<页面的pageid, 页面的状态state>
	private static HashMap<String, Integer> statePages;		//<页面的状态state, 页面的pageid>
	
	//页面id和页面状态state对应表初始化
	protected static void initTables() {
		PageStateTable.initPageStates();
		PageStateTable.initStatePages();
    }
	
	//页面id和页面状态state对应table, get state by page id
	protected static void initPageStates() {

		// Each call builds a new map, so running initTables again from reset replaces the earlier
		// table rather than adding to it.
		PageStateTable.pageStates = new HashMap<Integer, String>();
		PageStateTable.pageStates.clear();
		
		// The two tables are not inverses: "com.baidu.navi.state.common" is never a key in
		// statePages, and page 769 maps to common here while carLive maps to 769 in statePages.
		PageStateTable.pageStates.put(17, "com.baidu.navi.state.queryMap");
		PageStateTable.pageStates.put(18, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(20, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(34, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(36, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(38, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(49, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(50, "com.baidu.navi.state.routePlan");
		PageStateTable.pageStates.put(51, "com.baidu.navi.state.routePlan");
		PageStateTable.pageStates.put(81, "com.baidu.navi.state.favority");
		PageStateTable.pageStates.put(82, "com.baidu.navi.state.selfCenter");
		PageStateTable.pageStates.put(83, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(84, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(86, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(87, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(97, "com.baidu.navi.state.dataMgr");
		PageStateTable.pageStates.put(114, "com.baidu.navi.state.cruiser");
		PageStateTable.pageStates.put(129, "com.baidu.navi.state.travelRecord");
		PageStateTable.pageStates.put(130, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(131, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(132, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(258, "com.baidu.navi.state.home");
		PageStateTable.pageStates.put(260, "com.baidu.navi.state.setting");
		PageStateTable.pageStates.put(261, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(262, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(263, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(264, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(273, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(769, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(770, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(771, "com.baidu.navi.state.common");
		PageStateTable.pageStates.put(774, "com.baidu.navi.state.common");

	}
	
	//页面id和页面状态state对应table, get page id by state
	protected static void initStatePages() {

		// Only states listed here can be turned back into a page id by getPageIdByState, so a
		// transition target added to StateTable also needs an entry in this map.
		PageStateTable.statePages = new HashMap<String, Integer>();
		PageStateTable.statePages.clear();
		
		PageStateTable.statePages.put("com.baidu.navi.state.queryMap", 17);
		PageStateTable.statePages.put("com.baidu.navi.state.routePlan", 50);
		PageStateTable.statePages.put("com.baidu.navi.state.carLive", 769);
		PageStateTable.statePages.put("com.baidu.navi.state.travelRecord", 129);
		PageStateTable.statePages.put("com.baidu.navi.state.favority", 81);
		PageStateTable.statePages.put("com.baidu.navi.state.selfCenter", 82);
		PageStateTable.statePages.put("com.baidu.navi.state.dataMgr", 97);
		PageStateTable.statePages.put("com.baidu.navi.state.cruiser", 114);
		PageStateTable.statePages.put("com.baidu.navi.state.home", 258);
		PageStateTable.statePages.put("com.baidu.navi.state.setting", 260);

	}

	/**
	 * Returns null both when the table is not yet built and when the id has no entry, so callers
	 * cannot tell these cases apart; updateStateByPageId treats both as keep the current state.
	 */
	protected static String getStateByPageId(final int pageID){
		
		String retState;
		if(PageStateTable.pageStates == null) {
			LogUtil.e("PageJumpFsm", "navdebug.......getStateByPageID()......Error:page map state table is null");
			retState = null;
		} else {
			retState = PageStateTable.pageStates.get(pageID);
		}
		
		return retState;
	}
	
	/**
	 * Returns -1 if the table has not been built; otherwise returns the id stored for the state,
	 * e.g. "com.baidu.navi.state.home" gives 258.
	 */
	protected static int getPageIdByState(final String state){
		
		int retId;
		if(PageStateTable.statePages == null) {
			LogUtil.e("PageJumpFsm", "navdebug.......getPageIdByState()......Error:state map page table is null");
			retId = -1;
		} else {
			retId = PageStateTable.statePages.get(state);
		}

		return retId;
	}
}
