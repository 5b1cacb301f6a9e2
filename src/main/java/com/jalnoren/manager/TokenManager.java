/*
 * Keeps the promotion API token in the preferences under "promote_token" and renews it with one
 * asynchronous request. refreshToken raises the refreshing flag and posts the encrypted package
 * name. The callback decrypts the answer, stores the new token when the status is "1", and lowers
 * the flag whether the request succeeds or fails. isRefreshing lets callers see whether a request
 * is still out.
 */
package com.jalnoren.manager;

import com.jalnoren.app.App;
import com.jalnoren.plugin.babybusad.api.AdServiceHolder;
import com.jalnoren.security.AdsCrypto;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.net.ApiCallback;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The promotion API's token: kept in the preferences, asked anew of the API
 * (api.php/v4/get_token, the app's package as data; the answer {"status":"1","token":...} is
 * encrypted like every answer) when the server refuses the one sent.
 */
public class TokenManager {

    private static final TokenManager instance = new TokenManager();
    private static final String KEY = "promote_token";

    /**
     * Written in the callback and read through isRefreshing from any thread; volatile makes each
     * write visible to other threads.
     */
    private volatile boolean refreshing;

    public static TokenManager getInstance() {
        return instance;
    }

    /**
     * "" until a token has been stored.
     */
    public String getToken() {
        return SpUtils.getString(KEY, "");
    }

    public String encrypt(String text) {
        return AdsCrypto.getInstance().encrypt(text);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshToken() {
        refreshing = true;
        // The token field is sent empty, since this request is the one that fetches the token.
        AdServiceHolder.getSecondaryService().requestJson(UrlConfig.getApiUrl() + "api.php/v4/get_token",
                encrypt(App.get().packageName), "", AdsCrypto.getInstance().getEnAesKey()).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                try {
                    JSONObject answer = new JSONObject(AdsCrypto.getInstance().decryptResponse(response.body()));
                    // Any other status leaves the stored token as it was.
                    if ("1".equals(answer.optString("status"))) {
                        SpUtils.putString(KEY, answer.getString("token"));
                    }
                } catch (Exception e) {
                    // A decrypt or JSON error is only logged and the old token stays; the flag is
                    // still lowered below.
                    LogUtils.exception(e);
                }
                refreshing = false;
            }

            @Override
            public void onFail(String error) {
                LogUtils.e("token refresh failed: " + error);
                refreshing = false;
            }
        });
    }
}
