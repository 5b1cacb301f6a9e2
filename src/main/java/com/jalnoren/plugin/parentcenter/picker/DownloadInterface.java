/*
 * Reports whether a download ended in success or failure.
 */
package com.jalnoren.plugin.parentcenter.picker;

public interface DownloadInterface {
    void success();

    void fail();
}
