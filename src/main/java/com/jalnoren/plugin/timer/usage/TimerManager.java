/*
 * Keeps a single timer that counts usage seconds and sitting seconds, driven by a Handler that
 * reposts itself every second. startTimer loads limits from preferences, restores saved counters
 * when the last exit was recent enough, and starts ticking. stopTimer saves both counters and the
 * exit time. Each tick either shows a time-of-day reminder or, while counting, adds a second and
 * then shows the rest screen or a sitting hint. The rest start is stored as epoch seconds, so the
 * remaining rest time can still be computed after a restart.
 */
package com.jalnoren.plugin.timer.usage;

import android.os.Handler;

import com.jalnoren.app.App;
import com.jalnoren.manager.PluginManager;
import com.jalnoren.manager.PlayStateManager;
import com.jalnoren.bridge.AlarmBridge;
import com.jalnoren.bridge.RestBridge;
import com.jalnoren.h.bridge.RestTimer;
import com.jalnoren.helper.bridge.DebugBridge;
import com.jalnoren.utils.AppInstallHelper;
import com.jalnoren.utils.PrefsUtil;
import com.jalnoren.utils.SpUtils;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.NumberUtil;
import com.jalnoren.utils.LogUtils;

/**
 * Describe:定时器
 */
public class TimerManager implements RestTimer {

    /**
     * Class initialisation runs once, so the instance is built on the first getInstance call and
     * shared afterwards.
     */
    private static final class InstanceHolder {
        private static final TimerManager instance = new TimerManager();
    }

    public static TimerManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Does nothing when blocked; otherwise it may reset the scale and reloads limits, so later
     * checks use the current preferences.
     */
    public void resume() {
        if (AppInstallHelper.isResumeBlocked()){
            return ;
        }
        if(App.get().normalTimeScale){
            timeScale = 1;
        }
        loadSettings();
    }

    private TimerTickHandler ticker;

    private int usedTime; // 使用的时长，单位：秒
    private int maxUseTime; // 可使用的时长，单位：秒

    private int sittingTime; // 坐姿提醒用到的使用事件，单位:秒

    private int restSeconds; // 休息的时长，单位：秒

    private String restState; // 休息的状态 0:正常 1:刷牙提醒 2:吃饭提醒3:中午睡觉提醒 4：坐姿提醒

    private String babyAlarm; // 启用宝宝提醒

    private String brushTipTime; // 刷牙提醒时间
    private String eatTipTime; // 吃饭提醒时间
    private String noonTipTime; // 午睡提醒时间
    private String sittingTip; // 启用坐姿提醒

    /**
     * Divides the usage limit and the sitting threshold; for example, a scale of 60 turns a 20
     * minute limit into 20 seconds, while restSeconds is not scaled.
     */
    private int timeScale = 1; // 时间缩放比例

    private String useDurationSetting, restDurationSetting;//使用时长设置和休息时长设置

    /**
     * 启用定时器
     */
    public void startTimer() {
        // Settings must load before accumulateUsage, because the expiry check reads restSeconds.
        loadSettings();
        accumulateUsage();
        // The Handler binds to the creating thread's Looper, so this must run on a thread that has
        // one; start() clears pending posts, so a repeated start does not double the tick rate.
        if (ticker == null) {
            ticker = new TimerTickHandler();
        }
        ticker.start();
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (AppInstallHelper.isStopBlocked()) {
            return;
        }
        LogUtils.log("TimerSystem stopTime");
        // Only a running ticker saves its counters, so stopping without a start leaves the stored
        // values alone; zeroing after saving makes the next accumulateUsage add each value once.
        if (ticker != null) {
            ticker.stop();
            ticker = null;

            saveUseTime(usedTime + "");
            usedTime = 0;

            saveSittingTime(sittingTime + "");
            sittingTime = 0;

            saveUseOutTime();
        }
    }

    public void loadSettings() {
        // "1" selects separate weekday and weekend limits; any other value uses the daily pair.
        String settingMode = PrefsUtil.INSTANCE.getString("PC_TimeSetting", "0");
        if ("1".equals(settingMode)) {
            loadWeekSettings();
        } else {
            loadDailySettings();
        }

        // For example, "20" minutes at scale 1 gives 1200 seconds of usage, and "3" gives 180
        // seconds of rest.
        maxUseTime = NumberUtil.parseInt(useDurationSetting, 20) * 60 / timeScale;
        restSeconds = NumberUtil.parseInt(restDurationSetting, 3) * 60;

        babyAlarm = PrefsUtil.INSTANCE.getString("PC_BabyAlarm", "0");
        // The ":00" suffix lets getRestLevel compare these strings for equality with
        // DateUtil.getCurrentTime(), so a reminder matches only during that one second.
        brushTipTime = PrefsUtil.INSTANCE.getString("PC_BrushTip", "07:30") + ":00";
        eatTipTime = PrefsUtil.INSTANCE.getString("PC_EatTip", "18:00") + ":00";
        noonTipTime = PrefsUtil.INSTANCE.getString("PC_NoonTip", "13:00") + ":00";
        sittingTip = PrefsUtil.INSTANCE.getString("PC_SittingTip", "1");
    }

    private void accumulateUsage() {
        // 计算游戏时长
        String useTime = PrefsUtil.INSTANCE.getString("USE_TIME", "0");

        // There is no default here, so a missing value fails Long.parseLong in isOutsideWindow and
        // counts as expired.
        String useOutTime = PrefsUtil.INSTANCE.getString("USE_OUT_TIME");

        long newTime = System.currentTimeMillis() / 1000;
        // For example, 600 seconds saved at exit time 100, with the current time 250 and
        // restSeconds 180, gives a gap of 150, which is at most 180, so the 600 seconds are
        // restored; the stored value is then zeroed.
        if (!"0".equals(useTime) && !isUseTimeExpired(useOutTime, newTime)) {
            usedTime += NumberUtil.parseInt(useTime);
            DebugBridge.print("继续游戏时长 = " + usedTime, "123", 1);
            saveUseTime("0");
        }

        // 计算坐姿提醒时长
        String sitTime = PrefsUtil.INSTANCE.getString("Sitting_UseTime", "0");

        // Sitting time uses a fixed 17 minute window (1020 seconds) instead of restSeconds.
        if (!"0".equals(sitTime) && !isSittingExpired(useOutTime, newTime)) {
            sittingTime += NumberUtil.parseInt(sitTime);
            DebugBridge.print("继续坐姿时长 = " + sittingTime, "123", 1);
            saveSittingTime("0");
        }
    }

    /**
     * 使用时间是否失效
     */
    public boolean isUseTimeExpired(String useOutTime, long newTime) {
        // Besides returning the result, this also clears the stored usage value when it is
        // expired.
        boolean isClear = false;
        if (isOutsideWindow(useOutTime, newTime, restSeconds)) {
            DebugBridge.print("清空游戏时长", "123", 1);
            saveUseTime("0");
            isClear = true;
        }
        return isClear;
    }

    /**
     * 坐姿时长是否失效
     */
    public boolean isSittingExpired(String useOutTime, long newTime) {
        boolean isClear = false;
        if (isOutsideWindow(useOutTime, newTime, 17 * 60)) {
            DebugBridge.print("清空坐姿时长 ", "123", 1);
            saveSittingTime("0");
            isClear = true;
        }
        return isClear;
    }

    /**
     * 退出APP时间与现在时间是否大于休息时长
     */
    public boolean isOutsideWindow(String useOutTime, long newTime, int restTime) {
        // Starts as expired; a parse failure, or a current time earlier than the exit time, keeps
        // that result.
        boolean isOut = true;
        try {
            long outTime = Long.parseLong(useOutTime);
            if (newTime >= outTime && newTime - outTime <= restTime) {
                isOut = false;//是否有效
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return isOut;
    }

    private void saveUseOutTime() {
        long useOutTime = System.currentTimeMillis() / 1000;
        PrefsUtil.INSTANCE.putString("USE_OUT_TIME", useOutTime + "");
    }

    /**
     * Uses >= so that reaching the limit exactly triggers rest; the forced flag triggers it at any
     * usage.
     */
    private boolean isRestRequired() {
        return PlayStateManager.getInstance().isRestForced() || usedTime - maxUseTime >= 0;
    }

    /**
     * 当前的休息状态
     * 0:正常
     * 1:刷牙提醒
     * 2:吃饭提醒
     * 3:中午睡觉提醒
     */
    public String getRestLevel() {
        // Resets to "0" on every call, which also overwrites a sitting state "4"; when two
        // reminder times are equal, brushing wins over eating, which wins over the nap.
        restState = "0";
        if ("1".equals(babyAlarm)) {
            String time = DateUtil.getCurrentTime();

            if (brushTipTime.equals(time)) {
                restState = "1";
            } else if (eatTipTime.equals(time)) {
                restState = "2";
            } else if (noonTipTime.equals(time)) {
                restState = "3";
            }
        }
        return restState;
    }

    /**
     * 坐姿提醒
     */
    private boolean checkSittingAlarm() {
        // Read again on every tick, from SpUtils instead of the PrefsUtil store that loadSettings
        // uses.
        sittingTip = SpUtils.getString("PC_SittingTip", "1");
        if ("1".equals(sittingTip) && PluginManager.getInstance().hasPlugin("Alarm")) {
            sittingTime++;
            // The counter only advances while the tip is enabled and the Alarm plugin is present;
            // at scale 1 it fires at 1020 seconds.
            if (17 * 60 / timeScale <= sittingTime) {
                restState = "4";
                return true;
            }
        }
        return false;
    }


    /**
     * 判断有效
     */
    public boolean isRestActive() {
        // Also refreshes restState as a side effect of getRestLevel.
        return !"0".equals(getRestLevel());
    }

    //每天的使用时间与和休息时长
    private void loadDailySettings() {
        useDurationSetting = PrefsUtil.INSTANCE.getString("PC_Daily_UseTime", 20 + "");
        restDurationSetting = PrefsUtil.INSTANCE.getString("PC_Daily_RestTime", 3 + "");
    }

    //每周的使用时间与和休息时长
    private void loadWeekSettings() {
        if (DateUtil.isWeekend()) {//周末
            useDurationSetting = PrefsUtil.INSTANCE.getString("PC_PR_Weekend_UseTime", 45 + "");
            restDurationSetting = PrefsUtil.INSTANCE.getString("PC_PR_Weekend_RestTime", 30 + "");
        } else {
            useDurationSetting = PrefsUtil.INSTANCE.getString("PC_PR_Weekday_UseTime", 15 + "");
            restDurationSetting = PrefsUtil.INSTANCE.getString("PC_PR_Weekday_RestTime", 10 + "");
        }
    }

    private void saveUseTime(String useTime) {
        PrefsUtil.INSTANCE.putString("USE_TIME", useTime);
    }

    private void saveSittingTime(String sittingTime) {
        PrefsUtil.INSTANCE.putString("Sitting_UseTime", sittingTime);
    }

    private void saveRestStart() {
        long newTime = System.currentTimeMillis() / 1000;
        PrefsUtil.INSTANCE.putString("REST_START", newTime + "");
    }


    private boolean isRestInProgress() {
        // computeRestRemaining returns a positive count inside the window and -1 outside it.
        return computeRestRemaining() >= 0;
    }

    private void resetUseTime() {
        // Keeps usage at zero for every tick of the rest, so counting starts fresh once the rest
        // ends.
        usedTime = 0;
        RestBridge.showRest();
    }

    private void resetSittingTime() {
        sittingTime = 0;
        AlarmBridge.showHint(restState);
    }

    /**
     * 休息开始后仍在休息时长内时，返回剩下的休息时间（秒），否则返回-1
     */
    private int computeRestRemaining() {
        // "0" means no rest has been recorded; for example, start 1000 with restSeconds 180 at
        // time 1100 gives 80.
        String startTime = PrefsUtil.INSTANCE.getString("REST_START", "0");
        if (!"0".equals(startTime)) {
            long restStartTime = Long.parseLong(startTime);
            long newTime = System.currentTimeMillis() / 1000;
            long restEndTime = restStartTime + restSeconds;
            if (newTime >= restStartTime && newTime < restEndTime) {//开始时间到休息时间
                return (int) (restEndTime - newTime);
            }
        }
        return -1;
    }

    public int getRestRemaining() {
        // Reloads settings so the window uses the current rest duration.
        loadSettings();
        int remaining = computeRestRemaining();
        return remaining < 0 ? -1 : remaining;
    }

    /**
     * 定时器计时
     */
    private class TimerTickHandler extends Handler implements Runnable {

        void start() {
            stop();
            post(this);
        }

        void stop() {
            // A null token removes every callback and message queued on this Handler.
            removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            // Reposts before doing the work, so the next tick is already queued even if the code
            // below throws.
            postDelayed(this, 1000L);
            // Reminders take priority: while one matches, usage is not counted.
            if (isRestActive()) {
                AlarmBridge.showHint(restState);
            } else if (PlayStateManager.getInstance().isCounting()) {
                usedTime++;
                // An ongoing rest is checked first, so the rest screen is shown again each second;
                // the sitting check runs only when neither rest case applies.
                if (isRestInProgress()) {//如果休息时间没结束
                    resetUseTime();
                } else if (isRestRequired()) {//已使用时间是否达到可使用时长
                    // The start time is saved before the reset, so later ticks fall into the rest
                    // window.
                    saveRestStart();//保存休息时间开始时间
                    resetUseTime();
                } else if (checkSittingAlarm()) {
                    resetSittingTime();
                }
            }
        }
    }

    @Override
    public void startTime() {
        startTimer();
    }

    @Override
    public void stopTime() {
        stopTimer();
    }

    @Override
    public int getResidualRestTime() {
        return getRestRemaining();
    }

    @Override
    public void intoRest() {
        markUsageFull();
    }

    @Override
    public void tenSecondsIntoRest() {
        warnBeforeLimit();
    }

    /**
     * The reminder state of the last tick: "0" none, "1" brush, "2" eat, "3" nap, "4" sitting.
     */
    @Override
    public String getTimeTip() {
        // Null before the first tick, which is reported as "0".
        return restState == null ? "0" : restState;
    }

    /**
     * 完成使用时长定时
     */
    public void markUsageFull() {
        // The next counting tick makes usedTime exceed the limit, so rest starts.
        usedTime = maxUseTime;
    }

    /**
     * 将已用时长设为距可使用时长还差10秒
     */
    public void warnBeforeLimit() {
        // For example, with a 1200 second limit this sets 1190, and the tenth counting tick after
        // that reaches 1200 and starts rest.
        usedTime = maxUseTime - 10;
    }
}
