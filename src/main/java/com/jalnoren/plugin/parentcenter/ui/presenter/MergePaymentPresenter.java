package com.jalnoren.plugin.parentcenter.ui.presenter;

import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.base.BasePresenter;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.ui.view.MergePaymentView;

import java.util.List;

/**
 * Merging the orders paid on this device into the account, which signs it in.
 */
public class MergePaymentPresenter extends BasePresenter<MergePaymentView> {

    public MergePaymentPresenter(MergePaymentView view) {
        super(view);
    }

    /**
     * Sends the phone, the device id and the device serial the payments were made under.
     */
    public void mergePayment(String phone, String ident, String dsn) {
        // Shown before the request; both outcomes end in loginSuccess or loginFail.
        view.showLoding();
        new AccountObserver<List<LoginInfoBean>>() {
            @Override
            void onAnswer(BaseRespBean<List<LoginInfoBean>> answer) {
                // Succeeds only on status "1" with a non-empty list; the first entry is saved
                // before the view hears of it.
                if ("1".equals(answer.status) && answer.data != null && !answer.data.isEmpty()) {
                    LoginInfoHelper.INSTANCE.saveOrUpdateLoginInfo(answer.data.get(0));
                    view.loginSuccess(answer.data.get(0));
                } else {
                    view.loginFail(answer.info);
                }
            }

            @Override
            void onFail(String msg) {
                view.loginFail(msg);
            }
        }.call(ParentCenterApi.get().service.mergePayment(phone, ident, dsn));
    }
}
