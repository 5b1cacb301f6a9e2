/*
 * Each sign-in route builds its request from the ApiService and hands it to signIn, which shows
 * loading and reads the answer on the main thread through AccountObserver. The answer's status
 * picks the view call: "1" saves the login and reports success, "2" reports the device limit, and
 * "3" hands over the orders to merge. Any other status, or a missing first entry, fails with the
 * server's info text. sendCode reports only refusals and failures.
 */
package com.jalnoren.plugin.parentcenter.ui.presenter;

import android.text.TextUtils;

import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.api.ApiService;
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.base.BasePresenter;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.ui.view.LoginView;

import java.util.List;

import rx.Observable;

/**
 * Signing in: by password, by a new password after a code, or by signing another device out. A
 * success is saved by LoginInfoHelper; the device limit and orders to merge go back to the view.
 */
public class LoginPresenter extends BasePresenter<LoginView> {

    public LoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * The service is fetched from ParentCenterApi on each call rather than kept in a field.
     */
    private ApiService api() {
        return ParentCenterApi.get().service;
    }

    public void login(String phone, String ident, String platform, String deviceModel, String password) {
        // Only an empty phone is caught here: it fails at once and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            view.loginFail("手机号不能为空");
            return;
        }
        signIn(phone, api().login(phone, ident, platform, deviceModel, password));
    }

    public void sendCode(String phone) {
        // A code that was sent is not reported to the view; only a refusal or a network failure
        // reaches loginFail.
        AccountObserver.sendCode(phone, view::loginFail);
    }

    public void resetPassword(String phone, String code, String newPassword) {
        signIn(phone, api().resetPassword(phone, code, newPassword));
    }

    /**
     * Signs this device in by taking the device offIdent off the account.
     */
    public void offDevice(String phone, String ident, String platform, String deviceModel, String offIdent, String code) {
        signIn(phone, api().offDevice(phone, ident, platform, deviceModel, offIdent, code));
    }

    /**
     * The phone is carried along because the "2" and "3" view calls need it.
     */
    private void signIn(final String phone, Observable<BaseRespBean<List<LoginInfoBean>>> request) {
        view.showLoading(null);
        new AccountObserver<List<LoginInfoBean>>() {
            @Override
            void onAnswer(BaseRespBean<List<LoginInfoBean>> answer) {
                // Only the first entry is used. A null or empty list gives null, which sends even
                // status "1" to loginFail with the server's info.
                LoginInfoBean info = answer.data == null || answer.data.isEmpty() ? null : answer.data.get(0);
                if ("1".equals(answer.status) && info != null) {
                    // The login is saved before the view hears of the success.
                    LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(info);
                    view.loginSuccess(info);
                } else if ("2".equals(answer.status) && info != null) {
                    view.deviceListLimit(phone, info);
                } else if ("3".equals(answer.status) && info != null) {
                    view.mergePayment(phone, info.orderlist);
                } else {
                    view.loginFail(answer.info);
                }
            }

            @Override
            void onFail(String msg) {
                view.loginFail(msg);
            }
        }.call(request);
    }
}
