package com.thirdparty.video.open.sdk.api;

import com.google.gson.Gson;
import com.jalnoren.app.App;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video service's open SDK, which gives the play addresses of the service's
 * videos by id. It asks the stand-in server (the app's SERVER_URL) at "openapi/play" and answers
 * as the SDK does: a map with "return_code" (an IqiyiResult) and "url" (format, then quality, to
 * the address).
 */
public class IqiyiClient {

    /** Whether the SDK may be used: it is when the app gave its key and secret. */
    public static class Config {
        private final boolean enabled;

        Config(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    private final String apiKey;
    private final Config config;

    public IqiyiClient(String apiSecret, String apiKey, Object third) {
        this.apiKey = apiKey;
        config = new Config(apiKey != null && !apiKey.isEmpty() && apiSecret != null && !apiSecret.isEmpty());
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Asks for the video's play addresses at the quality; blocks, so it runs on a worker thread.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> requestPlayInfo(String videoId, int quality) throws Exception {
        URL url = new URL(App.get().serverUrl + "openapi/play?vid=" + URLEncoder.encode(videoId, "UTF-8")
                + "&quality=" + quality + "&apikey=" + URLEncoder.encode(apiKey, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        Map<String, Object> answer;
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            answer = new Gson().fromJson(in, Map.class);
        } finally {
            connection.disconnect();
        }
        Map<String, Object> result = new HashMap<>();
        result.put("return_code", new IqiyiResult(String.valueOf(answer.get("code"))));
        result.put("url", answer.get("data"));
        return result;
    }

    /**
     * The full address of a play address, which the service may give relative to itself.
     */
    public String resolveUrl(String url) {
        return url == null ? null : URI.create(App.get().serverUrl).resolve(url).toString();
    }
}
