/*
 * Adds the call that receives the zip entry DownloadPresenter found.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

import com.jalnoren.plugin.parentcenter.bean.VideoZipBean;

public interface DownloadView extends BaseView {
    void success(VideoZipBean videoBean);
}
