/*
 * Sends a tracking URL as a GET on OkHttp's own background threads and returns at once; the
 * status, the body and any failure are all dropped.
 */
package com.jalnoren.ads.banner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an ad's tracking URL (impression or click ping) in the background; the answer is ignored.
 */
public class TrackingPinger {

    private static final TrackingPinger instance = new TrackingPinger();
    /**
     * One client serves every ping, so all pings share its connection and thread pools.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static TrackingPinger getInstance() {
        return instance;
    }

    public void ping(String url) {
        // Null or empty URLs are skipped, since Request.Builder.url would throw on them.
        if (url == null || url.isEmpty()) {
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }
}
