/*
 * All play-time settings live in PrefsUtil, and showSettings redraws them. Each change from the
 * three choice lists, the night switch or the two time popups goes through settingsChanged, which
 * redraws and, when a user is signed in, sends the night rest, wake time, sleep time and current
 * mode's play minutes to the server. loadRestInfo pulls the server's values into the same
 * preferences, once in onCreate and again on each LoginStateEvent. Activities and app updates load
 * through Rx into lists that their adapters show. A tapped update fetches its apk link, then
 * downloads it, asking first on mobile data. The mode field picks the row of KEYS and DEFAULTS
 * that every settings read and write uses.
 */
package com.jalnoren.plugin.parentcenter.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.bean.AppInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.bridge.AdOpenHelper;
import com.jalnoren.plugin.parentcenter.adapter.ActivityBoonAdapter;
import com.jalnoren.plugin.parentcenter.adapter.AppAdapter;
import com.jalnoren.plugin.parentcenter.adapter.RadioButtonAdapter;
import com.jalnoren.plugin.parentcenter.R;
import com.jalnoren.plugin.parentcenter.api.ApiCallback;
import com.jalnoren.plugin.parentcenter.api.ApiService;
import com.jalnoren.plugin.parentcenter.api.ParentCenterApi;
import com.jalnoren.plugin.parentcenter.bean.ActivityBoonBean;
import com.jalnoren.plugin.parentcenter.bean.AdBean;
import com.jalnoren.plugin.parentcenter.bean.AdMediaBean;
import com.jalnoren.plugin.parentcenter.bean.BaseRespBean;
import com.jalnoren.plugin.parentcenter.bean.RestBean;
import com.jalnoren.plugin.parentcenter.bean.VersionBean;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.plugin.parentcenter.common.ParentCenterConstants;
import com.jalnoren.plugin.parentcenter.common.ParentCenterConstants.ApiPaths;
import com.jalnoren.plugin.parentcenter.dialog.AdCommonDialog;
import com.jalnoren.plugin.parentcenter.dialog.AdDialog;
import com.jalnoren.plugin.parentcenter.dialog.DeviceManagementDialog;
import com.jalnoren.plugin.parentcenter.dialog.DownloadTipDialog;
import com.jalnoren.plugin.parentcenter.dialog.GuideDialog;
import com.jalnoren.plugin.parentcenter.dialog.JoinGroupDialog;
import com.jalnoren.plugin.parentcenter.dialog.NetTipDialog;
import com.jalnoren.plugin.parentcenter.dialog.PCNetTipDialog;
import com.jalnoren.plugin.parentcenter.dialog.RecommendUpdateDialog;
import com.jalnoren.plugin.parentcenter.dialog.TimeSelectPopup;
import com.jalnoren.plugin.parentcenter.dialog.VideoAdDialog;
import com.jalnoren.plugin.parentcenter.event.LoginStateEvent;
import com.jalnoren.plugin.parentcenter.interfaces.NetTipInterface;
import com.jalnoren.plugin.parentcenter.util.CommonUtils;
import com.jalnoren.plugin.parentcenter.util.UrlUtil;
import com.jalnoren.bridge.ParentCenterBridge;
import com.jalnoren.utils.AppDownloadHelper;
import com.jalnoren.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The parent centre: the account (login, or its devices), the play-time settings the timer reads
 * (each day alike, or weekdays and weekends apart; the night rest with its wake and sleep times;
 * the reminders, whose pictures are downloaded on first use), kept on the server too when signed
 * in; the activities, the maker's apps with an update, and the parents' group. The guide shows on
 * the first visit, a tip on mobile data, and the slot-3 ad (else the server's ad) on each visit.
 */
public class ParentCenterActivity extends Activity {

    /**
     * The index into this array is the mode, and it is also the row used in KEYS and DEFAULTS.
     */
    private static final String[] MODES = {"每天", "工作日", "周末"};
    /**
     * Column 0 holds the play minutes key and column 1 the rest value key. For example, mode 1
     * stores its play time under "PC_PR_Weekday_UseTime".
     */
    private static final String[][] KEYS = {{"PC_Daily_UseTime", "PC_Daily_RestTime"},
            {"PC_PR_Weekday_UseTime", "PC_PR_Weekday_RestTime"}, {"PC_PR_Weekend_UseTime", "PC_PR_Weekend_RestTime"}};
    /** The timer's defaults for each mode: play and rest minutes. */
    private static final String[][] DEFAULTS = {{"20", "3"}, {"15", "10"}, {"45", "30"}};

    private final PrefsUtil prefs = PrefsUtil.INSTANCE;
    private final ApiService service = ParentCenterApi.get().service;
    /**
     * Filled by loadActivities, which only appends and runs once per onCreate.
     */
    private final List<ActivityBoonBean> activities = new ArrayList<>();
    /**
     * Holds the apps whose installed version is older than the server's. The update tap reads it
     * by adapter position, so its order must match what appAdapter shows.
     */
    private final List<AppInfoBean> updates = new ArrayList<>();
    private ActivityBoonAdapter activityAdapter;
    private AppAdapter appAdapter;
    /**
     * Ranges from 0 to 2. Changing it makes later reads and writes use another row of KEYS and
     * DEFAULTS, so it must be set before showSettings or settingsChanged runs.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentcenter);
        // A stored "1" restores mode 1. Any other value, including the "0" default when nothing is
        // stored, starts on mode 0.
        mode = "1".equals(prefs.getString("PC_TimeSetting", "0")) ? 1 : 0;
        // Runs before the check listeners below are attached, so setting the boxes here writes no
        // preference and sends nothing to the server.
        showSettings();
        findViewById(R.id.tv_account).setOnClickListener(v -> openAccount());
        // Each choice list passes the tapped index to its handler, which stores a value and then
        // calls settingsChanged.
        choices(R.id.rv_mode, Arrays.asList(MODES), index -> {
            mode = index;
            prefs.putString("PC_TimeSetting", index == 0 ? "0" : "1");
            settingsChanged();
        });
        // The labels come from minutes(), while the stored value is the bare option at the same
        // index. For example, option "20" shows as "20分钟" and stores "20".
        choices(R.id.rv_use, minutes(ParentCenterConstants.durationOptions), index -> {
            prefs.putString(KEYS[mode][0], ParentCenterConstants.durationOptions[index]);
            settingsChanged();
        });
        // The label and the stored value are read from two arrays at the same index, so both
        // arrays must keep the same length and order.
        choices(R.id.rv_rest, Arrays.asList(ParentCenterConstants.reminderIntervalLabels), index -> {
            prefs.putString(KEYS[mode][1], ParentCenterConstants.reminderIntervals[index]);
            settingsChanged();
        });
        ((CheckBox) findViewById(R.id.cb_night)).setOnCheckedChangeListener((box, on) -> {
            prefs.putString("PC_NightRest", on ? "1" : "0");
            settingsChanged();
        });
        // Each popup lists the strings of the given resource ids and stores the picked one under
        // its key.
        findViewById(R.id.tv_wake).setOnClickListener(v -> selectTime(v, "PC_WakeTime", ParentCenterConstants.wakeTimeIds));
        findViewById(R.id.tv_sleep).setOnClickListener(v -> selectTime(v, "PC_SleepTime", ParentCenterConstants.sleepTimeIds));
        ((CheckBox) findViewById(R.id.cb_alarm)).setOnCheckedChangeListener((box, on) -> reminder("PC_BabyAlarm", on));
        ((CheckBox) findViewById(R.id.cb_sitting)).setOnCheckedChangeListener((box, on) -> reminder("PC_SittingTip", on));
        findViewById(R.id.tv_joingroup).setOnClickListener(v -> new JoinGroupDialog(this, CommonUtils::openQQ).show());

        RecyclerView activityList = findViewById(R.id.rv_activity);
        activityList.setLayoutManager(new LinearLayoutManager(this));
        activityAdapter = new ActivityBoonAdapter(this, activities);
        activityList.setAdapter(activityAdapter);
        appAdapter = new AppAdapter(this, updates);
        // The app key is read when the row is tapped and captured in the lambda, so the dialog
        // downloads the tapped app even if updates changes before the user confirms.
        appAdapter.setOnUpdateClickListener(position -> {
            final String appKey = updates.get(position).app_key;
            new RecommendUpdateDialog(this, () -> downloadApp(appKey)).show();
        });
        ((ListView) findViewById(R.id.lv_update)).setAdapter(appAdapter);

        // Registration lets onEventMainThread hear login changes. onDestroy unregisters it;
        // without that, the bus would keep calling this finished activity.
        EventBus.getDefault().register(this);
        loadRestInfo();
        loadActivities();
        loadUpdates();
        if (CommonUtils.isShowGuide()) {
            // The flag is cleared before the guide is shown, so the guide appears only on the
            // first visit.
            CommonUtils.setShowGuide(false);
            new GuideDialog(this).show();
        }
        // The tip shows only on mobile data and only while the shared flag is false. Setting the
        // flag before showing makes later visits skip the tip for as long as the flag stays true.
        if (CommonUtils.isMobileNetwork() && !ParentCenterConstants.wifiWarningShown) {
            ParentCenterConstants.wifiWarningShown = true;
            new PCNetTipDialog(this, new NetTipInterface() {
                @Override
                public void cancel() {
                    // Declining to use mobile data closes the parent centre, while confirming
                    // leaves it open.
                    finish();
                }

                @Override
                public void confirm() {
                }
            }).show();
        }
        // Runs on every onCreate, after the guide and the network tip.
        showAd();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each LoginStateEvent. It redraws the account
     * label and, if a user is now signed in, pulls that user's settings from the server.
     */
    public void onEventMainThread(LoginStateEvent event) {
        showSettings();
        loadRestInfo();
    }

    /**
     * Sets up a horizontal RecyclerView of radio choices whose listener receives the picked index.
     */
    private void choices(int id, List<String> items, RadioButtonAdapter.OnItemSelectListener listener) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RadioButtonAdapter adapter = new RadioButtonAdapter(this, items);
        adapter.setOnItemSelectListener(listener);
        list.setAdapter(adapter);
    }

    /**
     * Keeps the input order, so label i still matches option i.
     */
    private static List<String> minutes(String[] values) {
        List<String> labels = new ArrayList<>();
        for (String value : values) {
            labels.add(value + "分钟");
        }
        return labels;
    }

    /**
     * Does nothing while signed out. When signed in, it opens device management with the account's
     * phone and device list.
     */
    private void openAccount() {
        if (LoginInfoHelper.INSTANCE.isLogin(this)) {
            UserInfoBean user = LoginInfoHelper.INSTANCE.getUserInfoBean();
            new DeviceManagementDialog(this, user.phone, LoginInfoHelper.INSTANCE.getDevicelist()).show();
        }
    }

    /**
     * Turns the resource ids into strings, preselects the stored time, and places the popup just
     * below the anchor. For example, an anchor whose top is at y 400 with height 60 gives 460.
     */
    private void selectTime(View anchor, final String key, int[] timeIds) {
        List<String> times = new ArrayList<>();
        for (int id : timeIds) {
            times.add(getString(id));
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        final TimeSelectPopup popup = new TimeSelectPopup(this, times, location[1] + anchor.getHeight(), current(key));
        popup.setSelectListener(time -> {
            prefs.putString(key, time);
            popup.dismiss();
            settingsChanged();
        });
        popup.showAsDropDown(anchor);
    }

    /**
     * Returns the stored time for the key. When none is stored, the wake key gives "07:00" and any
     * other key gives "23:00".
     */
    private String current(String key) {
        return prefs.getString(key, "PC_WakeTime".equals(key) ? "07:00" : "23:00");
    }

    /**
     * A reminder switched on needs its pictures: their download is offered when they are missing.
     */
    private void reminder(String key, boolean on) {
        // The switch is saved first. The download tip appears only when switching on while the
        // pictures are still needed. Reminders do not call settingsChanged, so they are neither
        // redrawn here nor sent to the server.
        prefs.putString(key, on ? "1" : "0");
        if (on && ParentCenterBridge.needDownLoadZip()) {
            new DownloadTipDialog(this, null).show();
        }
    }

    /**
     * After redrawing, it sends only the play minutes, not the rest value. The server's answer is
     * ignored whether it succeeds or fails.
     */
    private void settingsChanged() {
        showSettings();
        UserInfoBean user = LoginInfoHelper.INSTANCE.getUserInfoBean();
        // When signed out, the change stays in the local preferences only.
        if (user != null) {
            service.setRestInfo(user.phone, prefs.getString("PC_NightRest", "0"), current("PC_WakeTime"),
                    current("PC_SleepTime"), prefs.getString(KEYS[mode][0], DEFAULTS[mode][0])).enqueue(new ApiCallback<BaseRespBean<RestBean>>() {
                @Override
                protected void onSuccess(BaseRespBean<RestBean> response) {
                }

                @Override
                protected void onFail(String errorMsg) {
                }
            });
        }
    }

    /**
     * setChecked fires a box's listener only when its state changes. When a stored value differs
     * from the box, that listener writes the same value back and, for the night switch, calls
     * settingsChanged. The next pass then finds the state unchanged, so the recursion stops there.
     */
    private void showSettings() {
        // A null user means signed out, and the account label then shows the login text.
        UserInfoBean user = LoginInfoHelper.INSTANCE.getUserInfoBean();
        ((TextView) findViewById(R.id.tv_account)).setText(user == null ? "登录" : user.phone);
        ((TextView) findViewById(R.id.tv_timeinfo)).setText(String.format(Locale.ROOT, "%s：每次玩%s分钟，休息%s分钟", MODES[mode],
                prefs.getString(KEYS[mode][0], DEFAULTS[mode][0]), prefs.getString(KEYS[mode][1], DEFAULTS[mode][1])));
        ((CheckBox) findViewById(R.id.cb_night)).setChecked("1".equals(prefs.getString("PC_NightRest", "0")));
        ((TextView) findViewById(R.id.tv_wake)).setText("起床时间 " + current("PC_WakeTime"));
        ((TextView) findViewById(R.id.tv_sleep)).setText("睡觉时间 " + current("PC_SleepTime"));
        ((CheckBox) findViewById(R.id.cb_alarm)).setChecked("1".equals(prefs.getString("PC_BabyAlarm", "0")));
        ((CheckBox) findViewById(R.id.cb_sitting)).setChecked("1".equals(prefs.getString("PC_SittingTip", "1")));
    }

    /**
     * Signed in, the account's settings on the server replace the ones here.
     */
    private void loadRestInfo() {
        UserInfoBean user = LoginInfoHelper.INSTANCE.getUserInfoBean();
        if (user == null) {
            return;
        }
        // Only status "1" with data present applies the server's values. Any other answer, or a
        // failure, leaves the local settings as they were.
        service.getRestInfo(user.phone).enqueue(new ApiCallback<BaseRespBean<RestBean>>() {
            @Override
            protected void onSuccess(BaseRespBean<RestBean> response) {
                RestBean rest = response.data;
                if ("1".equals(response.status) && rest != null) {
                    // The writes and the redraw are posted to the UI thread, whichever thread the
                    // callback runs on.
                    runOnUiThread(() -> {
                        prefs.putString("PC_NightRest", rest.night_state);
                        prefs.putString("PC_WakeTime", rest.day_time);
                        prefs.putString("PC_SleepTime", rest.night_time);
                        // The server's play length goes only under the current mode's key; the
                        // other modes keep their local values.
                        prefs.putString(KEYS[mode][0], rest.use_length);
                        showSettings();
                    });
                }
            }

            @Override
            protected void onFail(String errorMsg) {
            }
        });
    }

    private void loadActivities() {
        // The request runs on the io scheduler and the result arrives on the main thread, so the
        // adapter is updated directly. Errors are dropped and the list stays as it was.
        service.getActivityBoon(UrlUtil.INSTANCE.getApiBaseUrl() + ApiPaths.bonusActivityListPath)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if ("1".equals(answer.status) && answer.data != null) {
                        activities.addAll(answer.data);
                        activityAdapter.notifyDataSetChanged();
                    }
                }, error -> {
                });
    }

    /**
     * The maker's apps installed here in an older version than the server's.
     */
    private void loadUpdates() {
        service.getVersion(UrlUtil.INSTANCE.getApiBaseUrl() + ApiPaths.getVersionPath, "2", getPackageName(),
                        Locale.getDefault().getLanguage())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    // Null data is treated as an empty list, so the adapter is still notified,
                    // just with no rows.
                    for (VersionBean version : answer.data == null ? new ArrayList<VersionBean>() : answer.data) {
                        try {
                            // For example, installed versionCode 5 with server version_code 7 adds
                            // an entry, while an installed 7 or higher adds none. An app that is
                            // not installed throws and is skipped.
                            if (getPackageManager().getPackageInfo(version.app_key, 0).versionCode < version.version_code) {
                                // Only app_key is filled in, which is the field the update tap
                                // reads.
                                AppInfoBean app = new AppInfoBean();
                                app.app_key = version.app_key;
                                updates.add(app);
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // not installed: nothing to update
                        }
                    }
                    appAdapter.notifyDataSetChanged();
                }, error -> {
                });
    }

    /**
     * Downloads the app's apk from the link the server gives, after a tip on mobile data.
     */
    private void downloadApp(String appKey) {
        // The answer's status is not checked; the download goes ahead only when data is present
        // with a non-empty url.
        service.getAppsInfo(appKey).enqueue(new ApiCallback<BaseRespBean<AppInfoBean>>() {
            @Override
            protected void onSuccess(BaseRespBean<AppInfoBean> response) {
                final AppInfoBean app = response.data;
                if (app != null && !TextUtils.isEmpty(app.url)) {
                    // Moved to the UI thread because download may show a dialog.
                    runOnUiThread(() -> download(app));
                }
            }

            @Override
            protected void onFail(String errorMsg) {
            }
        });
    }

    private void download(final AppInfoBean app) {
        // On mobile data the download waits for confirmation in a dialog showing the app's name
        // and size, and cancelling drops it.
        if (CommonUtils.isMobileNetwork()) {
            new NetTipDialog(ParentCenterActivity.this, app.app_name, app.app_size, new NetTipDialog.NetTipDialogListener() {
                @Override
                public void onConfirm() {
                    AppDownloadHelper.downloadApp(app.url, app.app_key, app.app_name, "parentcenter|update", 1);
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            // On any other network the same download starts at once.
            AppDownloadHelper.downloadApp(app.url, app.app_key, app.app_name, "parentcenter|update", 1);
        }
    }

    /**
     * The ad engine's slot-3 ad (a video one in the video dialog), else the server's own ad.
     */
    private void showAd() {
        // An empty string means the ad engine has no slot-3 ad.
        String json = AdOpenHelper.getAdJson(3);
        if (!TextUtils.isEmpty(json)) {
            AdMediaBean ad = new Gson().fromJson(json, AdMediaBean.class);
            // Open type 3 goes to the video dialog, and any other type goes to AdDialog.
            if (ad.getOpenType() == 3) {
                new VideoAdDialog(this, ad).show();
            } else {
                new AdDialog(this, ad).show();
            }
            // Returns so the server's ad is not requested as well.
            return;
        }
        // Only the first ad of the list is shown. An empty list or a failed request shows nothing.
        service.getAd("ParentCenter", getPackageName()).enqueue(new ApiCallback<BaseRespBean<List<AdBean>>>() {
            @Override
            protected void onSuccess(BaseRespBean<List<AdBean>> response) {
                if (response.data != null && !response.data.isEmpty()) {
                    runOnUiThread(() -> new AdCommonDialog(ParentCenterActivity.this, response.data.get(0)).show());
                }
            }

            @Override
            protected void onFail(String errorMsg) {
            }
        });
    }
}
