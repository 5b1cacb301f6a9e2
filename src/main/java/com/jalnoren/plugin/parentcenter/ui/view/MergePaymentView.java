/*
 * MergePaymentPresenter's calls: loading, the saved login on success, or the failure text.
 */
package com.jalnoren.plugin.parentcenter.ui.view;

import com.jalnoren.bean.LoginInfoBean;

public interface MergePaymentView {
    void showLoding();

    void loginSuccess(LoginInfoBean loginInfoBean);

    void loginFail(String msg);
}
