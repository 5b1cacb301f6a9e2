package com.jalnoren.plugin.parentcenter.common

import android.content.Context
import com.jalnoren.plugin.parentcenter.dialog.DownloadDialog
import com.jalnoren.plugin.parentcenter.picker.DownloadInterface

/**
 * Downloads the parent centre's resource zip: the download dialog fetches and unpacks it.
 */
object AppDownloader {
    fun download(context: Context, downloadInterface: DownloadInterface?) {
        // Each call opens a new dialog. The interface may be null.
        DownloadDialog(context, downloadInterface).show()
    }
}
