/*
 * Adapts Retrofit's Callback to two hooks: a successful HTTP status hands the body, cast to T, to
 * onSuccess; any other status hands the error body's text to onFail; a transport failure hands the
 * throwable's toString to onFail and logs anything onFail throws.
 */
package com.jalnoren.plugin.parentcenter.api;

import com.jalnoren.utils.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                onSuccess((T) response.body());
            } else {
                onFail(response.errorBody().string());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        try {
            onFail(t.toString());
        } catch (Exception e) {
            LogUtils.exception(e);
        }
    }

    protected abstract void onSuccess(T response);

    protected abstract void onFail(String errorMsg);
}
