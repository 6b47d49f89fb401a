package com.dalralio.boyuan.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe reading of JSON replies. getListFromJson fills new objects of the sample's class by
 * field name: each key of a JSON entry sets the field of the same name.
 */
public class JSONUtil {

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static JSONObject getJson(String content) {
		if (content == null) {
			return null;
		}
		try {
			// An array, bare text or malformed JSON all throw here and give null.
			return new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns "" for a null object or a missing key, so the result can be compared directly.
	 */
	public static String getString(JSONObject json, String key) {
		if (json == null) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * Returns null for a null object or when the value is not an object.
	 */
	public static JSONObject getJsonObject(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	/**
	 * Reads the array under key into new instances of sample's class, one per entry. Keys with no
	 * field of that name are skipped. Returns null for a null object, a missing array or a class
	 * that cannot be made.
	 */
	public static List getListFromJson(JSONObject json, String key, Object sample) {
		if (json == null || sample == null) {
			return null;
		}
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List list = new ArrayList();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (item == null) {
					continue;
				}
				// Needs a no-argument constructor that can be reached. If there is none, the whole
				// result is null and not a partial list.
				Object bean = sample.getClass().newInstance();
				Iterator keys = item.keys();
				while (keys.hasNext()) {
					String name = (String) keys.next();
					// The lookup climbs superclasses, so inherited fields are filled too.
					Field field = findField(sample.getClass(), name);
					if (field != null) {
						setField(bean, field, item, name);
					}
				}
				list.add(bean);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	private static Field findField(Class clazz, String name) {
		while (clazz != null && clazz != Object.class) {
			try {
				Field field = clazz.getDeclaredField(name);
				// A static field of that name is passed over and the search goes on up the
				// hierarchy.
				if (!Modifier.isStatic(field.getModifiers())) {
					return field;
				}
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}

	/**
	 * Values of a type other than text, numbers and booleans are left unset.
	 */
	private static void setField(Object bean, Field field, JSONObject item, String name)
			throws IllegalAccessException {
		// Lets private fields be set.
		field.setAccessible(true);
		Class type = field.getType();
		if (type == String.class) {
			field.set(bean, item.optString(name));
		} else if (type == int.class || type == Integer.class) {
			// Numeric text such as "12" converts. Text that is not a number gives 0.
			field.set(bean, Integer.valueOf(item.optInt(name)));
		} else if (type == long.class || type == Long.class) {
			field.set(bean, Long.valueOf(item.optLong(name)));
		} else if (type == double.class || type == Double.class) {
			// A value that cannot be read as a number gives 0.
			field.set(bean, Double.valueOf(item.optDouble(name, 0)));
		} else if (type == float.class || type == Float.class) {
			field.set(bean, Float.valueOf((float) item.optDouble(name, 0)));
		} else if (type == boolean.class || type == Boolean.class) {
			// Servers often send flags as 1/0 or "1"/"0".
			String value = item.optString(name);
			// Any other text, including "0", "false" and "", gives false.
			field.set(bean, Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true")));
		}
	}
}
