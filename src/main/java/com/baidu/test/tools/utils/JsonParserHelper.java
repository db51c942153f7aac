/*
 * Turns server JSON into lists of FixedTask and TaskBundle objects and flattens an error reply
 * into one string. The two list parsers follow the same pattern: read the array under a fixed key,
 * create one object per element, and hand that element to the object's init. parseError instead
 * works on the raw text and returns that text unchanged when it cannot read it.
 */
package com.baidu.test.tools.utils;

import com.baidu.test.tools.data.FixedTask;
import com.baidu.test.tools.data.TaskBundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用于解析JSON数据
 *
 */
public class JsonParserHelper {

    // JSON数据中任务数组的关键字
    public final static String KEY_TASKS = "tasks";

    // JSON数据中任务集数组的关键字
    public final static String KEY_BUNDLES = "taskbundles";

    // JSON数据中错误状态标记的关键字
    public final static String KEY_STATE_FLAG = "state_flag";

    // JSON数据中错误信息关键字
    public final static String KEY_ERROR_MESSAGE = "error_msg";

	/**
	 * 解析当前用户可用的任务
	 * 
	 * @param json
	 *            json串
	 * @return 任务列表, 没有任务时返回空列表
	 */
	public static List<FixedTask> parseTasks(JSONObject json) {
	    // The list is created before the key check, so a reply without the key yields an empty
	    // list rather than null.
	    List<FixedTask> list = new ArrayList<FixedTask>();
		if (json.has(KEY_TASKS)) {
			JSONArray jarray = json.optJSONArray(KEY_TASKS);
			int len = jarray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = jarray.optJSONObject(i);
				FixedTask task = new FixedTask();
                task.init(obj);
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * 解析当前任务集
	 * 
	 * @param json
	 *            json串
	 * @return 任务集列表
	 */
	public static List<TaskBundle> parseBundles(JSONObject json) {
	    List<TaskBundle> list = new ArrayList<TaskBundle>();
		if (json.has(KEY_BUNDLES)) {
			JSONArray jarray = json.optJSONArray(KEY_BUNDLES);
			int len = jarray.length();
			for (int i = 0; i < len; i++) {
				JSONObject obj = jarray.optJSONObject(i);
				TaskBundle bundle = new TaskBundle();
                bundle.init(obj);
				list.add(bundle);
			}
		}
		return list;
	}


    /**
     * 解析错误信息
     *
     * @param jsonstr json串
     * @return 错误信息
     */
	public static String parseError(String jsonstr) {
		StringBuffer error = new StringBuffer();
		try {
			JSONTokener jsonParser = new JSONTokener(jsonstr);
			JSONObject json = (JSONObject) jsonParser.nextValue();
			// The flag and message are joined with a comma: {"state_flag":3,"error_msg":"busy"}
			// gives "3,busy", only the flag gives "3,", and neither key gives an empty string.
			if (json.has(KEY_STATE_FLAG)) {
				error.append(json.getInt(KEY_STATE_FLAG)).append(",");
			}
			if (json.has(KEY_ERROR_MESSAGE)) {
				error.append(json.getString(KEY_ERROR_MESSAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error, including a non-numeric flag read by getInt, returns the input text
			// as it is.
			return jsonstr;
		}
		return error.toString();
	}

}
