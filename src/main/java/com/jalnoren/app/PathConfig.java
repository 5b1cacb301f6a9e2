package com.jalnoren.app;

/**
 * The folders the ad engine keeps its files in, set by App at the start.
 */
public class PathConfig {

    /**
     * Both name the one root of the ad files: the app's folder on the external storage when it
     * can be written, else the app's own files folder. Paths below it start with "/".
     */
    public static class Dirs {
        /**
         * Both are null until App.onCreate, which sets them to the same path.
         */
        public static String sdDir;
        public static String assetDir;
    }
}
