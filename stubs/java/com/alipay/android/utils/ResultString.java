/*
 * Stand-in helper for the Alipay result classes (Alipay's demo helpers, which no registry
 * serves): splits a result string of the form key={value};key={value};... into its fields.
 */
package com.alipay.android.utils;

import java.util.HashMap;
import java.util.Map;

final class ResultString {

    private ResultString() {
    }

    /**
     * The fields of raw. A value keeps any braces nested inside it (a JSON result, say); a ';'
     * splits fields only outside braces. A value without braces is taken as it is. Null or empty
     * raw gives no fields.
     */
    static Map<String, String> parse(String raw) {
        Map<String, String> fields = new HashMap<String, String>();
        if (raw == null) {
            return fields;
        }
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= raw.length(); i++) {
            char c = i < raw.length() ? raw.charAt(i) : ';';
            if (c == '{') {
                depth++;
            } else if (c == '}' && depth > 0) {
                depth--;
            } else if (c == ';' && depth == 0) {
                putField(fields, raw.substring(start, i));
                start = i + 1;
            }
        }
        return fields;
    }

    private static void putField(Map<String, String> fields, String part) {
        int eq = part.indexOf('=');
        if (eq <= 0) {
            return;
        }
        String key = part.substring(0, eq).trim();
        String value = part.substring(eq + 1).trim();
        if (value.length() >= 2 && value.charAt(0) == '{' && value.charAt(value.length() - 1) == '}') {
            value = value.substring(1, value.length() - 1);
        }
        fields.put(key, value);
    }
}
