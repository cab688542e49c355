package com.zalvelio.sportwatch.http.online.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	private static final Gson GSON = new Gson();

	/** The value as text (an object or array as its JSON), or null when absent. */
	public static String stringTypeValue(JSONObject jsonObj, String name) {
		Object value = jsonObj.opt(name);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/** The value as a number (a numeric text is parsed), or null when absent or not a number. */
	public static Number numberTypeValue(JSONObject jsonObj, String name) {
		Object value = jsonObj.opt(name);
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			try {
				return Double.valueOf((String) value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/** The object the JSON text describes, by field name; null for empty or malformed text. */
	public static <T> T toObject(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Table rows as objects: each item is an array of values in the order of fields. A field name
	 * is matched to the class's field regardless of case.
	 */
	public static <T> List<T> toObject(JSONArray items, JSONArray fields, Class<T> clazz) throws JSONException {
		List<T> result = new ArrayList<T>();
		if (items == null || fields == null) {
			return result;
		}
		String[] names = new String[fields.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = fieldName(clazz, fields.getString(i));
		}
		for (int i = 0; i < items.length(); i++) {
			JSONArray item = items.getJSONArray(i);
			JSONObject row = new JSONObject();
			for (int j = 0; j < names.length && j < item.length(); j++) {
				row.put(names[j], item.get(j));
			}
			JsonObject tree = JsonParser.parseString(row.toString()).getAsJsonObject();
			result.add(GSON.fromJson(tree, clazz));
		}
		return result;
	}

	private static String fieldName(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(name)) {
					return f.getName();
				}
			}
		}
		return name;
	}
}
