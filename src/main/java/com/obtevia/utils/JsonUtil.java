package com.obtevia.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    public static JSONObject getJSONObject() {
        return new JSONObject();
    }

    /**
     * Parses json into an instance of clazz; null for empty text.
     */
    public static <T> T fromJsonToObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
