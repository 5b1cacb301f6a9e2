/*
 * sendCode reuses AccountObserver.sendCode, so refusals and failures reach registerFail. register
 * shows loading, sends the phone, device details, password and code, and reads the answer on the
 * main thread.
 */
package com.jalnoren.plugin.parentcenter.ui.presenter;

import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.base.BasePresenter;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.ui.view.RegisterView;

import java.util.List;

/**
 * Registering a phone with the code the server sends to it.
 */
public class RegisterPresenter extends BasePresenter<RegisterView> {

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    public void sendCode(String phone) {
        AccountObserver.sendCode(phone, view::registerFail);
    }

    public void register(String phone, String ident, String platform, String deviceModel, String password, String code) {
        view.showLoading(null);
        new AccountObserver<List<LoginInfoBean>>() {
            @Override
            void onAnswer(BaseRespBean<List<LoginInfoBean>> answer) {
                // Only status "1" counts as success. The data list is not read, and
                // registerSuccess receives the status string itself.
                if ("1".equals(answer.status)) {
                    view.registerSuccess(answer.status);
                } else {
                    view.registerFail(answer.info);
                }
            }

            @Override
            void onFail(String msg) {
                // A network error arrives as AccountObserver's generic network-error text.
                view.registerFail(msg);
            }
        }.call(ParentCenterApi.get().service.registerAccount(phone, ident, platform, deviceModel, password, code));
    }
}
