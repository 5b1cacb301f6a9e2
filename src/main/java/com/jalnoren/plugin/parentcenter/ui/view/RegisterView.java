/*
 * RegisterPresenter's calls; registerSuccess receives the answer's status string.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

public interface RegisterView {
    void registerSuccess(String code);

    void registerFail(String msg);

    void showLoading(String msg);
}
