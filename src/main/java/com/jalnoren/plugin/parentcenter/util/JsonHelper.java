/*
 * Converts between JSON and objects through one shared Gson instance, built once with the class.
 */
package com.jalnoren.plugin.parentcenter.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonHelper {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
