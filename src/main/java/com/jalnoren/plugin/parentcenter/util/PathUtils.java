package com.jalnoren.plugin.parentcenter.util;

import com.jalnoren.app.App;

public class PathUtils {

    /**
     * Where the parent centre's downloads are unpacked; ends with "/".
     */
    public static String getDownloadDir() {
        // With the app's files directory F this is "F/parentcenter/", so callers append file names
        // directly.
        return App.get().getFilesDir() + "/parentcenter/";
    }
}
