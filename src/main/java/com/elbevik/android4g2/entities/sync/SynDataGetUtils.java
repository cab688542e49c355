/*
 * Reflection helpers that turn objects into rows of field values. A row holds either all declared
 * fields minus an ignore list, or a chosen list of names in a given order. getFields gives the
 * matching header names for the ignore-list form, since both read getDeclaredFields.
 */
package com.elbevik.android4g2.entities.sync;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SynDataGetUtils {
	/**
	 * Returns names in getDeclaredFields order, which the JVM does not define. Static fields such
	 * as serialVersionUID are included unless ignored, and a null ignore array ignores nothing.
	 */
	public static List<String> getFields(Class<?> clazz, String[] ignoreFields) {
		List<String> fieldNames = new ArrayList<String>();
		List<String> ignoreFieldList = new ArrayList<String>();
		if (ignoreFields != null) {
			for (int i = 0; i < ignoreFields.length; i++) {
				ignoreFieldList.add(ignoreFields[i]);
			}
		}
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (!ignoreFieldList.contains(field.getName())) {
				fieldNames.add(field.getName());
			}
		}
		return fieldNames;
	}

	public static <T> List<List<Object>> getFieldValues(List<T> datas, String[] ignoreFields) {
		List<List<Object>> result = new ArrayList<List<Object>>();
		List<String> ignoreFieldList = new ArrayList<String>();
		if (ignoreFields != null) {
			for (int i = 0; i < ignoreFields.length; i++) {
				ignoreFieldList.add(ignoreFields[i]);
			}
		}
		try {
			for (Iterator<T> iterator = datas.iterator(); iterator.hasNext();) {
				T t = iterator.next();
				// Null items are skipped, so the result can hold fewer rows than the input list.
				if (t != null) {
					List<Object> fieldValues = new ArrayList<Object>();
					Field[] fields = t.getClass().getDeclaredFields();
					for (Field field : fields) {
						// Needed because the mapped fields are private. Static fields are read
						// too, since get ignores the instance for them.
						field.setAccessible(true);
						if (!ignoreFieldList.contains(field.getName())) {
							// Null values become empty strings, so every row keeps one entry per
							// kept field.
							fieldValues.add(field.get(t) == null ? "" : field.get(t));
						}
					}
					result.add(fieldValues);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static <T> List<List<Object>> getUploadFieldValues(List<T> datas, String[] uploadFields) {
		List<List<Object>> result = new ArrayList<List<Object>>();
		List<String> uploadFieldList = new ArrayList<String>();
		if (uploadFields != null) {
			for (int i = 0; i < uploadFields.length; i++) {
				uploadFieldList.add(uploadFields[i]);
			}
		}
		try {
			for (Iterator<T> iterator = datas.iterator(); iterator.hasNext();) {
				T t = iterator.next();
				if (t != null) {
					List<Object> fieldValues = new ArrayList<Object>();
					Field[] fields = t.getClass().getDeclaredFields();
					// Looping over the requested names first puts each row's values in
					// uploadFields order. A name with no matching declared field adds nothing, so
					// that row ends up shorter than the name list.
					for (int i = 0; i < uploadFieldList.size(); i++) {
						for (Field field : fields) {
							field.setAccessible(true);
							if (uploadFieldList.get(i).equals(field.getName())) {
								fieldValues.add(field.get(t) == null ? "" : field.get(t));
								break;
							}
						}
					}
					result.add(fieldValues);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result;
	}
}
