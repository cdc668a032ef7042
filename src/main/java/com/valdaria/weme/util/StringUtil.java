package com.valdaria.weme.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and reads URL query strings (UTF-8 URL encoding).
 */
public final class StringUtil {

    private static final String CHARSET = "UTF-8";

    private StringUtil() {
    }

    /**
     * base + "?" (or "&" when base already has a query) + k=v pairs joined by "&", in map order; a
     * null value is sent empty. An empty map gives base alone.
     */
    public static String makeRequestUrl(String base, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return base;
        }
        StringBuilder url = new StringBuilder(base);
        char separator = base.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                url.append(separator).append(URLEncoder.encode(entry.getKey(), CHARSET))
                        .append('=').append(URLEncoder.encode(value, CHARSET));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    /**
     * The decoded pairs of "k1=v1&k2=v2", in order; an item without "=" has an empty value. Null
     * or empty text gives an empty map.
     */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return result;
        }
        for (String item : query.split("&")) {
            if (item.isEmpty()) {
                continue;
            }
            int equals = item.indexOf('=');
            String key = equals < 0 ? item : item.substring(0, equals);
            String value = equals < 0 ? "" : item.substring(equals + 1);
            result.put(decode(key), decode(value));
        }
        return result;
    }

    /**
     * Text that is not valid URL encoding is kept as it is.
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, CHARSET);
        } catch (Exception e) {
            return text;
        }
    }
}
