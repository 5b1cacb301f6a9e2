package com.jalnoren.plugin.parentcenter.ui.view;

import android.content.Context;

import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.bean.OrderBean;

import java.util.List;

/**
 * The answers to signing in: success, the device limit reached, orders to merge, or a failure.
 */
public interface LoginView {
    Context getCurrentContext();

    void loginSuccess(LoginInfoBean loginInfoBean);

    /**
     * These two get the phone given to the presenter, and neither follows a saved login.
     */
    void deviceListLimit(String phone, LoginInfoBean loginInfoBean);

    void mergePayment(String phone, List<OrderBean> orderlist);

    void loginFail(String msg);

    void showLoading(String msg);
}
