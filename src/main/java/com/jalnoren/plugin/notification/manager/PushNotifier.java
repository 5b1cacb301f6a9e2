/*
 * Fetches a push list from the server at most once a week and shows the first entry whose app is
 * not installed. fetchWelcome sets notificationManager and starts an async request; its callback
 * stores the chosen entry in notifyInfo. show must run after that callback, and it posts the
 * notification and records notify_time. Tapping the notification fires a PendingIntent picked from
 * the entry's type: an activity, or ClickService with the link and app details. notify_time is
 * written only when something is shown, so a fetch that yields nothing is tried again on the next
 * check.
 */
package com.jalnoren.plugin.notification.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.jalnoren.analytics.EventTracker;
import com.jalnoren.app.App;
import com.jalnoren.utils.AdTypeUtils;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.DataStore;
import com.jalnoren.utils.DeviceModelUtil;
import com.jalnoren.utils.NetworkUtils;
import com.jalnoren.utils.ParamUtils;
import com.jalnoren.utils.UrlConfig;
import com.jalnoren.utils.net.ApiCallback;
import com.jalnoren.plugin.notification.api.PushApiProvider;
import com.jalnoren.plugin.notification.bean.NotifyBean;
import com.jalnoren.plugin.notification.bean.NotifyInfo;
import com.jalnoren.plugin.notification.receiver.ClickService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:通知类
 */
public class PushNotifier {

    private PushNotifier() {
    }

    public static PushNotifier getInstance() {
        // The holder class is first loaded on the first getInstance call, and class initialisation
        // makes exactly one instance.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PushNotifier INSTANCE = new PushNotifier();
    }

    /**
     * Overwritten on each response with status "1", and set to null when every listed app is
     * installed.
     */
    private NotifyInfo notifyInfo;

    private NotificationCompat.Builder builder;

    /**
     * Null until initManager runs; show and showTest call notify on it.
     */
    public NotificationManager notificationManager;

    /**
     * Every post uses the same id, so a new notification replaces the previous one.
     */
    private int notifyId = 100;
    private int requestCode = 1;
    /**
     * With a fixed requestCode and FLAG_UPDATE_CURRENT, a later PendingIntent updates the extras
     * of the earlier one instead of adding another.
     */
    private int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;


    /**
     * 入口方法
     */
    public void checkAndFetch() {
        // The time check runs first, so the network is checked only when a fetch is due.
        if (isDue() && NetworkUtils.isConnected()) {
            fetchWelcome();
        }
    }

    /**
     * 判断时间是否到
     */
    private boolean isDue() {
        String sTime = DataStore.getInstance().get("notify_time");
        // An absent or empty time counts as 0, so the first check is always due; a non-numeric
        // value throws NumberFormatException.
        long pTime = "".equals(sTime) || null == sTime ? 0 : Long.parseLong(sTime);
        // The window is 604,800,000 ms (7 days), which fits in an int; six days after a show the
        // check is false.
        return (System.currentTimeMillis()) - pTime > 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * 通知接口链接地址
     */
    private String getWelcomeUrl() {
        return UrlConfig.getBaseUrl() + "api.php/v2/get_push_welcome";
    }

    /**
     * 获取通知
     */
    public void fetchWelcome() {
        initManager();
        String targetCode = ParamUtils.getTargetCode();
        String url = getWelcomeUrl();
        // The request is async, so notifyInfo is not set when this method returns.
        PushApiProvider.getApi().getWelcome(url,
                "2", App.get().packageName, "" + DeviceModelUtil.getDeviceModel(), targetCode)
                .enqueue(new ApiCallback<NotifyBean>() {
                    @Override
                    public void onSuccess(Call<NotifyBean> call, Response<NotifyBean> response) {
                        NotifyBean notifyBean = response.body();
                        // Only status "1" updates notifyInfo; failures leave the earlier value in
                        // place.
                        if ("1".equals(notifyBean.getStatus())) {
                            List<NotifyInfo> infoList = notifyBean.getData();
                            notifyInfo = pickUninstalled(infoList);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
    }

    /**
     * 挑选未安装app
     */
    private NotifyInfo pickUninstalled(List<NotifyInfo> infoList) {
        // Returns the first uninstalled app in list order; a null or empty list, or one where all
        // are installed, gives null.
        if (infoList != null && infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                if (!AppInstallHelper.isInstalled(infoList.get(i).getAppKey())) {
                    return infoList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 获取通知管理者
     */
    public void initManager() {
        notificationManager = (NotificationManager) App.get().context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * intent类型
     */
    public static class NotifyType {
        public static String TYPE_ACTIVITY = "0";
        public static String TYPE_LINK = "2";
        public static String TYPE_APP = "1";
    }

    /**
     * 挑选语句
     */
    public PendingIntent createIntent() {
        // An unknown type gives a null content intent, so tapping the notification does nothing.
        PendingIntent pendingIntent = null;
        String type = notifyInfo.getType();
        if (NotifyType.TYPE_ACTIVITY.equals(type)) {
            pendingIntent = activityIntent();
        } else if (NotifyType.TYPE_LINK.equals(type)) {
            pendingIntent = serviceIntent();
        } else if (NotifyType.TYPE_APP.equals(type)) {
            pendingIntent = serviceIntentWithApp();
        }
        return pendingIntent;
    }

    /**
     * Activity-PendingIntent
     */
    public PendingIntent activityIntent() {
        // The intent carries no component, action or extras, unlike the service variants.
        Intent intent = new Intent();
        return PendingIntent.getActivity(App.get().context, requestCode, intent, pendingFlags);
    }

    /**
     * Service-PendingIntent
     */
    public PendingIntent serviceIntent() {
        Intent intent = new Intent(App.get().context, ClickService.class);
        intent.putExtra("type", notifyInfo.getType());
        intent.putExtra("url", notifyInfo.getLink());
        return PendingIntent.getService(App.get().context, requestCode, intent, pendingFlags);
    }

    /**
     * ServiceLink-PendingIntent
     */
    public PendingIntent serviceIntentWithApp() {
        // Adds the app key and name to the type and link that serviceIntent sends.
        Intent intent = new Intent(App.get().context, ClickService.class);
        intent.putExtra("type", notifyInfo.getType());
        intent.putExtra("url", notifyInfo.getLink());
        intent.putExtra("appKey", notifyInfo.getAppKey());
        intent.putExtra("appName", notifyInfo.getAppName());
        return PendingIntent.getService(App.get().context, requestCode, intent, pendingFlags);
    }

    /**
     * 获取通知数据后通知
     */
    public void show() {
        // With no entry fetched nothing is shown and notify_time is not updated.
        if (AdTypeUtils.isPushOpen() && notifyInfo != null) {
            // Records the event with the app key before the notification is built.
            EventTracker.getInstance().trackEvent("E6589AE37E0ADC0B51932974271FEBD1", notifyInfo.getAppKey());
            builder = new NotificationCompat.Builder(App.get().context);
            builder.setContentTitle(notifyInfo.getTitle()).setContentText(notifyInfo.getIntro()).setContentIntent(createIntent())
                    .setAutoCancel(true).setTicker(notifyInfo.getTitle()).setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis());
            // The app flag chooses between the "app_icon" and "icon" drawables, found by name.
            if (App.get().useAppIcon) {
                builder.setSmallIcon(DeviceModelUtil.getResId("drawable", "app_icon"));
            } else {
                builder.setSmallIcon(DeviceModelUtil.getResId("drawable", "icon"));
            }
            // Needs initManager to have run; the seven days are counted from this post.
            notificationManager.notify(notifyId, builder.build());
            //记录通知时间，七日后再拉取
            DataStore.getInstance().put("notify_time", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 通知测试
     */
    public void showTest() {
        // Needs notificationManager set first, by initManager or fetchWelcome, and always uses the
        // "icon" drawable with fixed test text.
        builder = new NotificationCompat.Builder(App.get().context);
        // Before a fetch there is no notify info, and so no content intent.
        builder.setContentTitle("测试").setContentText("测试内容").setTicker("有测试通知").setContentIntent(notifyInfo == null ? null : createIntent())
                .setAutoCancel(true).setSmallIcon(DeviceModelUtil.getResId("drawable", "icon"))
                .setWhen(System.currentTimeMillis());
        notificationManager.notify(notifyId, builder.build());
    }

}
