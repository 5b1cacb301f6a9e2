/*
 * Holds one lazily built Retrofit instance for the plugin's API calls, backed by one OkHttpClient.
 * getRetrofit builds both on first use under a class lock. initHttpClient runs first so the
 * Retrofit builder can take the finished client. Every request then carries two added headers,
 * goes through a disk cache and has a 5-second connect timeout. Calls can return Call or RxJava
 * Observable objects, and bodies are parsed by Gson.
 */
package com.jalnoren.plugin.parentcenter.api;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import com.jalnoren.app.App;
import com.jalnoren.plugin.parentcenter.util.HeaderUtil;
import com.jalnoren.plugin.parentcenter.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求 Http
 */
public class ApiClient {

    private ApiClient() {
    }


    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    // The base URL is read only once, so later changes to it are not seen by the
                    // cached Retrofit instance.
                    String baseUrl = UrlUtil.INSTANCE.getApiBaseUrl();
                    initHttpClient();
                    retrofit = new Retrofit
                            .Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(okHttpClient)
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static void initHttpClient() {
        if (okHttpClient == null) {
            // The response cache holds up to 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB) in a
            // HttpCache folder under the app cache directory.
            Cache cache = new Cache(new File(App.get().getCacheDir(), "HttpCache"),
                    1024 * 1024 * 100);
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            // If HeaderUtil throws, the header is still sent, with this empty
                            // value.
                            String clientHeaderInfo = "";
                            try {
                                clientHeaderInfo = HeaderUtil.getClientHeaderInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The User-Agent joins the package name, versionName and AND with
                            // underscores; for example, package com.x at version 1.2 gives
                            // com.x_1.2_AND.
                            return chain.proceed(chain.request().newBuilder()
                                    .addHeader("ClientHeaderInfo", clientHeaderInfo)
                                    .addHeader("User-Agent", App.get().getPackageName()
                                            + "_" + App.get().versionName + "_"
                                            + "AND")
                                    .build());
                        }
                    })
                    .cache(cache)
                    .retryOnConnectionFailure(true)
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
    }


}
