/*
 * Wraps Gson for converting between JSON text and objects. jsonParseString and toJson share one
 * static Gson instance. toObject builds its own instance and turns failures into a default result
 * instead of throwing.
 */
package com.elbevik.android4g2.util;

import com.google.gson.Gson;

public class JsonParse {
    static Gson gson = new Gson();

    public static Object jsonParseString(String jsonString,Class<?> pojoClass)
    {
        return gson.fromJson(jsonString, pojoClass);
    }


    /**
     * json格式字符串转对象
     *
     * @param result json字符串
     * @param clazz  对象类型
     */
    public static <T> T toObject(String result, Class<T> clazz) {
        T ret = null;
        // A null class, or null or empty text, skips parsing and returns null.
        if (clazz != null && result != null && result.length() != 0) {
            try {
                Gson gson = new Gson();
                ret = gson.fromJson(result, clazz);
            } catch (Exception e) {
                try {
                    ret = clazz.newInstance();
                } catch (IllegalAccessException e1) {
                } catch (InstantiationException e1) {
                }
            }
        }
        return ret;
    }

    /**
     * 将对象转换成为json字符串
     */
    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }



}
