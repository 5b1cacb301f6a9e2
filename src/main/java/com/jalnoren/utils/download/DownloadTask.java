package com.jalnoren.utils.download;

import java.util.ArrayList;
import java.util.List;

/**
 * One download of a URL into a folder. Status: 7 started, 1 downloading, 4 failed, 5 done.
 */
public class DownloadTask implements Cloneable {

    public String url;
    /** The folder, ending with "/". */
    public String dirPath;
    /** The saved file's name, with its extension. */
    public String fileName;
    /** The saved file without its extension. */
    public String path;
    public int status;
    public long currentSize;
    public long totalSize;
    /** The HTTP code of a failed download, or -1 when it failed without one. */
    public int errorCode;

    final List<CacheManager.DownloadCallback> callbacks = new ArrayList<>();
    /**
     * Volatile, so a flag set on one thread is seen by another without locking.
     */
    volatile boolean cancelled;

    /**
     * Shallow copy: the copy shares this task's callbacks list. The class implements Cloneable, so
     * the AssertionError cannot be reached.
     */
    DownloadTask copy() {
        try {
            return (DownloadTask) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
