/*
 * Turns bytes into standard Base64 text without line breaks.
 */
package com.jalnoren.plugin.parentcenter.util;

import java.util.Base64;

public class BytesEncoder {

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
