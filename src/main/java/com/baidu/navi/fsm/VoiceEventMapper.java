/*
 * Turns a numeric voice command id into one of the event names used as keys in StateTable's
 * tables, e.g. 16 becomes event.cruise, which leads from home to state.cruiser.
 */
package com.baidu.navi.fsm;

public class VoiceEventMapper {
	
	// Maps a voice command id to its state-machine event name.
	public static String toEventName(int cmdID){
		// Ids outside the switch keep this value, which matches no event key in any StateTable
		// table, so a table lookup with it returns null.
		String eventName = "unknown_event";
		
		switch (cmdID){
		case 6:		eventName ="com.baidu.navi.event.record";			break;
		case 10:	eventName ="com.baidu.navi.event.routePlan";		break;
		case 11:	eventName ="com.baidu.navi.event.dataMgr";		break;
		case 12:	eventName ="com.baidu.navi.event.selfCenter";		break;
		case 13:	eventName ="com.baidu.navi.event.carLive";		break;
		case 14:	eventName ="com.baidu.navi.event.setting";		break;
		case 15:	eventName ="com.baidu.navi.event.favority";		break;
		case 16:	eventName ="com.baidu.navi.event.cruise";			break;
		default:																break;
		}
		
		return eventName;
	}
}
