package com.jalnoren.utils.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback: a successful answer, or a failure as "<code>_<message>": the HTTP status of
 * an error answer, or -1 when no answer came.
 */
public abstract class ApiCallback<T> implements Callback<T> {

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            // A non-2xx answer still arrives here, so it becomes a failure carrying its status,
            // e.g. "404_Not Found".
            onFail(response.code() + "_" + response.message());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // With no HTTP answer, -1 takes the status's place. A null message gives "-1_null".
        onFail("-1_" + t.getMessage());
    }
}
