/*
 * Keeps the welfare ad list in AdCache under the key "ad_14" through static state. setData records
 * how many items to expect and resets the list, and addBeans tags each item "ad" and appends it.
 * The JSON is written once the list size equals the expected count, and only if it differs from
 * the stored value. getCachedFirst returns the first cached item as JSON, or an empty string when
 * there is none.
 */
package com.jalnoren.plugin.babybusad.loader;

import android.text.TextUtils;

import com.jalnoren.bean.WelfareBean;
import com.jalnoren.utils.LogUtils;
import com.jalnoren.plugin.babybusad.bean.WelfareAdBean;
import com.jalnoren.plugin.babybusad.cache.AdCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WelfareAdCache {
    private static final String logTag = "福利模块:";
    private static int expectedCount;
    private static String cacheKey = "ad_14";
    private static List<WelfareBean> welfareBeans = null;

    public static void setData(WelfareAdBean.DataBean dataBean) {
        // With zero items nothing is added or saved, so the previously cached value stays in
        // place.
        expectedCount = dataBean.getList().size();
        welfareBeans = new ArrayList<>();
        if (expectedCount != 0) {
            addBeans(dataBean);
        }
    }

    public static void addBeans(WelfareAdBean.DataBean dataBean) {
        for (int i = 0; i < dataBean.getList().size(); i++) {
            WelfareBean welfareBean = dataBean.getList().get(i);
            if (welfareBean == null) {
                // A null item stops the loop, so the count falls short of expectedCount and
                // nothing is saved unless more beans are added later.
                break;
            }
            welfareBean.setAdType("ad");
            welfareBeans.add(welfareBean);
            // The check runs after each add, so the save happens as soon as the size equals
            // expectedCount.
            saveIfComplete();
        }
    }

    private static void saveIfComplete() {
        if (expectedCount == welfareBeans.size()) {
            Gson g = new Gson();
            String result = g.toJson(welfareBeans);
            if (isChanged(result)) {
                LogUtils.d(logTag, "result === " + result);
                AdCache.getInstance().putValue(cacheKey, result);
            }
        }
    }

    private static boolean isChanged(String newStr) {
        // An empty new string always counts as changed.
        return TextUtils.isEmpty(newStr) || !newStr.equals(AdCache.getInstance().getValue(cacheKey));
    }

    public static String getCachedFirst() {
        String jsonStr = AdCache.getInstance().getValue(cacheKey);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson g = new Gson();
            List<WelfareBean> arrAds = g.fromJson(jsonStr, new TypeToken<List<WelfareBean>>() {
            }.getType());
            // Only the first cached item is returned, serialized on its own rather than as an
            // array.
            if (arrAds.size() > 0) {
                return new Gson().toJson(arrAds.get(0));
            }
        }

        return "";
    }
}
