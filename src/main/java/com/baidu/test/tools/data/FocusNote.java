/*
 * Holds one point of interest attached to a task: a type, a description and a named point. All are
 * parsed from a JSON object, and the note is rendered as two lines of text for the task details.
 */
package com.baidu.test.tools.data;

import com.baidu.test.tools.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusNote implements Serializable{
	
	private static final long serialVersionUID = -8993080066156434332L;
	
	// key args of note
	public static final String FOCUSNOTE_POINT_NAME = "location";
	public static final String FOCUSNOTE_FOCUS_TYPE = "focus_type";
	public static final String FOCUSNOTE_POINT_COORDINATE = "coordinate";
	public static final String FOCUSNOTE_NOTE_DESC = "desc";

	public String mFocusType;
	public String mDesc;
	public GPSPoint mFocusPoint;

	/**
	 * Missing keys leave the type and description null and give a point named "" at 0,0.
	 */
	public void init(JSONObject data) {
		try {
			if (data.has(FOCUSNOTE_FOCUS_TYPE)) {
				mFocusType = data.getString(FOCUSNOTE_FOCUS_TYPE);
			}

			if (data.has(FOCUSNOTE_NOTE_DESC)) {
				mDesc = data.getString(FOCUSNOTE_NOTE_DESC);
			}
			
			String pointName = "";

			if (data.has(FOCUSNOTE_POINT_NAME)) {
				pointName = data.getString(FOCUSNOTE_POINT_NAME);
			}

			float longitude = 0;
			float latitude = 0;
			// The coordinate is a "lon,lat" string, so "116.3,39.9" gives lon 116.3 and lat 39.9;
			// a string that does not split into exactly two parts keeps 0,0.
			if (data.has(FOCUSNOTE_POINT_COORDINATE)) {
				String p = data.getString(FOCUSNOTE_POINT_COORDINATE);
				if (Utils.isValid(p)) {
					String[] temp = p.split(",");
					if (temp.length == 2) {
						longitude = Float.parseFloat(temp[0]);
						latitude = Float.parseFloat(temp[1]);
					}
				}
			}

			mFocusPoint = new GPSPoint(pointName, longitude, latitude);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * %S upper-cases the point text, so name A at 1.0,2.0 with type T gives "A(1.0,2.0)-T" with
	 * the description on the next line.
	 */
	public String getDetails() {
		StringBuffer details = new StringBuffer();
		/*
		 * format: name(lon,lat)-type
		 * description
		 */
		details.append(String.format("%s(%S)-%s\n%s", mFocusPoint.mName,
				mFocusPoint.getPoint(), mFocusType, mDesc));
		return details.toString();
	}
}
