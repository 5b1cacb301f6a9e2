package com.jalnoren.utils;

import com.jalnoren.app.PathConfig;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        // delete returns false for a folder that still holds files, so use deleteDir for those.
        return new File(path).delete();
    }

    /**
     * Whether the path below the external storage root exists.
     */
    public static boolean existsOnSd(String relativePath) throws IOException {
        // This throws rather than return false, so callers can tell "no storage" apart from "no
        // file".
        if (PathConfig.Dirs.sdDir == null) {
            throw new IOException("No external storage");
        }
        // relativePath is appended as it is, so it must start with "/".
        return new File(PathConfig.Dirs.sdDir + relativePath).exists();
    }

    /**
     * Creates the folder below the external storage root, with its parents.
     */
    public static boolean createSdDir(String relativePath) {
        return createDir(PathConfig.Dirs.sdDir + relativePath);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists, where mkdirs alone would return false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the folder with all it holds.
     */
    public static void deleteDir(String path) {
        // listFiles is null for a plain file, so a file is simply deleted below.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getPath());
            }
        }
        new File(path).delete();
    }
}
