package com.jalnoren.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors on close are dropped, so this can sit in a finally block without
                // throwing.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
