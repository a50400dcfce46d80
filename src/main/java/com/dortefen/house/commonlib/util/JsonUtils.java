/*
 * Converts between JSON text and Java objects with fastjson: jsonToBean parses text into an
 * instance of the given class, and mapToJson serializes a map to text.
 */
package com.dortefen.house.commonlib.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class JsonUtils {

    /**
     * Null or empty text gives null.
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static String mapToJson(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }
}
