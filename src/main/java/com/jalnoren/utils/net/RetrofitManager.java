/*
 * Builds two Retrofit clients lazily on UrlConfig's base URL and keeps each one for reuse. The
 * primary client converts bodies with Gson, and the secondary returns them as strings or
 * primitives through the scalars converter. create builds service interfaces on the primary client
 * only.
 */
package com.jalnoren.utils.net;

import com.jalnoren.utils.UrlConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Creates the Retrofit services, on the base address: the primary one reads JSON answers, the
 * secondary one plain text.
 */
public class RetrofitManager {

    private static final RetrofitManager instance = new RetrofitManager();

    private static Retrofit primary, secondary;

    public static RetrofitManager getInstance() {
        return instance;
    }

    public <T> T create(Class<T> service) {
        return getPrimary().create(service);
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single client. The base URL is
     * read only when the client is built, so a later change to it does not reach a client that
     * already exists.
     */
    public static synchronized Retrofit getPrimary() {
        if (primary == null) {
            primary = new Retrofit.Builder().baseUrl(UrlConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return primary;
    }

    public static synchronized Retrofit getSecondary() {
        if (secondary == null) {
            secondary = new Retrofit.Builder().baseUrl(UrlConfig.getBaseUrl())
                    .addConverterFactory(ScalarsConverterFactory.create()).build();
        }
        return secondary;
    }
}
