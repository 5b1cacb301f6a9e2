/*
 * Asks for the zip's address through AccountObserver. The request runs on the io scheduler, and
 * the answer or failure reaches the view on the main thread.
 */
package com.jalnoren.plugin.parentcenter.ui.presenter;

import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.base.BasePresenter;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.VideoZipBean;
import com.jalnoren.plugin.parentcenter.ui.view.DownloadView;

import java.util.List;

/**
 * Asks the server where the reminders' zip is.
 */
public class DownloadPresenter extends BasePresenter<DownloadView> {

    public DownloadPresenter(DownloadView view) {
        super(view);
    }

    public void getZipAddress() {
        new AccountObserver<List<VideoZipBean>>() {
            @Override
            void onAnswer(BaseRespBean<List<VideoZipBean>> answer) {
                // Only status "1" with a non-empty list counts, and its first entry goes to
                // success. Any other answer passes the server's info text to showResultFail.
                if ("1".equals(answer.status) && answer.data != null && !answer.data.isEmpty()) {
                    view.success(answer.data.get(0));
                } else {
                    view.showResultFail(answer.info);
                }
            }

            @Override
            void onFail(String msg) {
                // A network error arrives here as AccountObserver's generic network-error text.
                view.showResultFail(msg);
            }
        }.call(ParentCenterApi.get().service.getZipAddress());
    }
}
