// Stand-in for the pay SDK's JSON binder (com.baidu.android.pay.util.JsonUtil): fills the public
// fields of a new instance of the class from the JSON object's keys of the same name (numbers,
// booleans, strings, nested objects and arrays of them). Null or empty text gives null.
package com.baidu.android.pay.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> cls) throws JSONException {
        if (json == null || json.length() == 0) {
            return null;
        }
        return cls.cast(bind(new JSONObject(json), cls));
    }

    private static Object bind(JSONObject json, Class<?> cls) throws JSONException {
        Object obj;
        try {
            obj = cls.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + cls.getName());
        }
        for (Field field : cls.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            try {
                field.set(obj, value(json.get(field.getName()), field.getType()));
            } catch (IllegalAccessException e) {
                throw new JSONException("cannot set " + field.getName());
            }
        }
        return obj;
    }

    private static Object value(Object raw, Class<?> type) throws JSONException {
        if (type == int.class || type == Integer.class) {
            return ((Number) number(raw)).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) number(raw)).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) number(raw)).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) number(raw)).floatValue();
        } else if (type == boolean.class || type == Boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
            return Boolean.parseBoolean(String.valueOf(raw));
        } else if (type == String.class) {
            return String.valueOf(raw);
        } else if (type.isArray()) {
            if (!(raw instanceof JSONArray)) {
                throw new JSONException("not an array: " + raw);
            }
            JSONArray array = (JSONArray) raw;
            Object out = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(out, i, value(array.get(i), type.getComponentType()));
            }
            return out;
        } else if (raw instanceof JSONObject) {
            return bind((JSONObject) raw, type);
        }
        throw new JSONException("cannot bind " + raw + " to " + type.getName());
    }

    private static Object number(Object raw) throws JSONException {
        if (raw instanceof Number) {
            return raw;
        }
        try {
            return Double.valueOf(String.valueOf(raw));
        } catch (NumberFormatException e) {
            throw new JSONException("not a number: " + raw);
        }
    }
}
