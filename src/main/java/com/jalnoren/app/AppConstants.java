package com.jalnoren.app;

/**
 * The app's folders, set by App at the start.
 */
public class AppConstants {

    /**
     * All three are null until App.onCreate sets them.
     */
    public static class Paths {
        /** Data files; ends with "/". */
        public static String DATA_DIR;
        /** Downloaded apks, saved as the app's key plus ".apk". */
        public static String APK_DIR;
        /** Cached videos. */
        public static String VIDEO_DIR;
    }
}
