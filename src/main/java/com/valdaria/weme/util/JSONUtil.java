package com.valdaria.weme.util;

import com.valdaria.weme.WmLog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Converts between maps and JSON text with json-simple.
 */
public final class JSONUtil {

    private static final String TAG = "JSONUtil";

    private JSONUtil() {
    }

    public static String mapToJsonString(Map<String, Object> map) {
        return JSONObject.toJSONString(map);
    }

    /**
     * The top-level members of a JSON object, each non-null value as its text. Text that is not a
     * JSON object gives an empty map.
     */
    public static Map<String, String> jsonStringToMap(String json) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        try {
            Object parsed = new JSONParser().parse(json);
            if (parsed instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
                    Object value = entry.getValue();
                    result.put(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
                }
            } else {
                WmLog.e(TAG, "jsonStringToMap: not a JSON object");
            }
        } catch (Exception e) {
            WmLog.e(TAG, "jsonStringToMap: " + e);
        }
        return result;
    }
}
