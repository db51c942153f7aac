/*
 * Shared base for a task and a task bundle: an id, description, deadline and lowercase state
 * keyword. Subclasses fill these from server JSON, and through Observable they flag and report
 * changes from update. Two instances with valid ids are equal when the ids match ignoring case.
 */
package com.baidu.test.tools.data;

import com.baidu.test.tools.utils.Utils;

import java.io.Serializable;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Base task definition info.
 */
public abstract class BaseTaskInfo extends Observable implements Serializable {
	private static final long serialVersionUID = -1085213727002831152L;

	public static final String STATE_UNCLAIMED = "unclaimed";

	public static final String STATE_CLAIMED = "claimed";

	public static final String STATE_RECEIVING = "receiving";

	public static final String STATE_FINISHED = "finished";

	public static final String ID_NONE = "";

	public static final String DEADLINE_NONE = "";

	public String mID = ID_NONE;

	public String mDesc = ID_NONE;

	public String mDeadline = DEADLINE_NONE;

	public String mState = STATE_UNCLAIMED;

	/**
	 * Maps the state keyword, ignoring case, to its display label; an unknown or null state yields
	 * an empty string.
	 */
	public String getState() {
		if (STATE_UNCLAIMED.equalsIgnoreCase(mState))
			return "还未认领";
		else if (STATE_CLAIMED.equalsIgnoreCase(mState))
			return "已经认领";
		else if (STATE_RECEIVING.equalsIgnoreCase(mState))
			return "回传数据";
		else if (STATE_FINISHED.equalsIgnoreCase(mState))
			return "已经关闭";

		return "";
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof BaseTaskInfo) {
			BaseTaskInfo base = (BaseTaskInfo) o;
			// If either id is invalid, falls back to Object identity comparison.
			if (Utils.isValid(this.mID) && Utils.isValid(base.mID)) {
				return this.mID.equalsIgnoreCase(base.mID);
			}
		}

		return super.equals(o);
	}

	public abstract String getDetails();

	public abstract String getAction();

	public abstract void update(JSONObject data);
}
