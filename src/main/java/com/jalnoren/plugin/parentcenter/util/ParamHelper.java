package com.jalnoren.plugin.parentcenter.util;

import java.util.Map;

/**
 * Builds the text a request's parameters are signed from.
 */
public class ParamHelper {

    public static final ParamHelper instance = new ParamHelper();

    /**
     * "key=value" pairs joined by "&", in the map's order.
     */
    public String buildSignSource(Map<String, String> params) {
        // The map's iteration order decides the text: {a=1, b=2} gives "a=1&b=2", and an empty map
        // gives "".
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (source.length() > 0) {
                source.append('&');
            }
            source.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return source.toString();
    }
}
