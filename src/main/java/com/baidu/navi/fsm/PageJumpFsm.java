/*
 * Resolves a voice command into the page id to jump to, using a single shared state machine that
 * remembers the current page state. reset rebuilds the transition tables in StateTable and the
 * page tables in PageStateTable, then sets the state to "unknown_state", so no jump resolves until
 * updateStateByPageId records a known page. getDestPageIdByEvent turns the command into an event
 * name, looks up the current state's transition table, moves to the target state and returns that
 * state's page id.
 */
package com.baidu.navi.fsm;

import com.baidu.navisdk.util.common.LogUtil;

import java.util.HashMap;

public class PageJumpFsm {
	private static String TAG = "PageJumpFsm";
	
	/**
	 * Created on the first getInstance call, whose constructor runs reset once.
	 */
	private static PageJumpFsm instance = null;
	
	private String currentState = null;
	
	private PageJumpFsm() {

		reset();
	}
	
	public static PageJumpFsm getInstance()
	{
		if(PageJumpFsm.instance == null) {
			PageJumpFsm.instance = new PageJumpFsm();
		}

		return PageJumpFsm.instance;
	}
	
	public void reset() {

		//table初始化
		StateTable.initAll();
		PageStateTable.initTables();
		
		// While the state is "unknown_state", getDestPageIdByEvent returns -1 for every command.
		currentState = "unknown_state";
	}
	
	/**
	 * Returns a page id, or a negative code: -1 unknown current state, -4 unknown event, -2 no
	 * transition table for the state, -3 no transition for the event; the state changes only when
	 * a transition is found.
	 */
	public int getDestPageIdByEvent(final int voiceCmd) {
		LogUtil.e(TAG, "navdebug.......getDestPageIdByEvent()......enter, voiceCmd = " + voiceCmd);
		int pageId = -1;

		if("unknown_state".equalsIgnoreCase(currentState)) {
			LogUtil.e(TAG, "navdebug.......getDestPageIdByEvent()......Error:Cur State is unknown!");
			return -1;
		}
		
		String event = VoiceEventMapper.toEventName(voiceCmd);
		if ("unknown_event".equalsIgnoreCase(event)) {
			return -4;
		}
	
		HashMap<String, String> stateTable = StateTable.getStateTable(currentState);
		if(stateTable == null) {
			LogUtil.e(TAG, "navdebug.......getDestPageIdByEvent()......Error:dont find jump table by state!");
			return -2;	
		}
		
		String destState = stateTable.get(event);
		if(destState == null) {
			LogUtil.e(TAG, "navdebug.......getDestPageIdByEvent()......Error:dont find state by event!");
			return -3;	
		}
		
		this.currentState = destState;
		pageId = PageStateTable.getPageIdByState(this.currentState);
		
		return pageId;
	}
	
	public void updateStateByPageId(final int pageId){
		// A page id missing from PageStateTable's page map yields null here, which leaves the
		// current state unchanged.
		String state = PageStateTable.getStateByPageId(pageId);
		if(state != null) {
			this.currentState = state;
		}
	}

}
