package com.jalnoren.plugin.parentcenter.api;

import com.jalnoren.bean.LoginInfoBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;

import java.util.List;

import rx.Observable;

/**
 * The account server's calls, over ApiService.
 */
public class ParentCenterApi {

    private static ParentCenterApi instance;

    /**
     * Built when get() first creates the instance, so ApiClient's retrofit must be ready by then.
     */
    public final ApiService service = ApiClient.getRetrofit().create(ApiService.class);

    /**
     * Synchronized so two first calls can't build two instances.
     */
    public static synchronized ParentCenterApi get() {
        if (instance == null) {
            instance = new ParentCenterApi();
        }
        return instance;
    }

    public Observable<BaseRespBean> logout(String phone, String ident) {
        return service.logout(phone, ident);
    }

    public Observable<BaseRespBean<List<LoginInfoBean>>> getUserInfo(String phone, String ident) {
        return service.checkUser(phone, ident);
    }

    public Observable<BaseRespBean<List<LoginInfoBean>>> updateUserInfo(String userinfo) {
        return service.updateUser(userinfo);
    }
}
