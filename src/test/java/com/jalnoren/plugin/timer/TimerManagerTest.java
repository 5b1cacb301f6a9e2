/*
 * Tests the play/rest timer, which is driven by parent-centre settings stored in SpUtils: daily or
 * weekday/weekend use and rest minutes, a night-rest window and a sitting reminder. Each test
 * writes settings, launches MainActivity, and moves the main looper's clock with idleFor so the
 * timer's per-second work runs. A rest screen is the latest shown dialog that is not an
 * AlertDialog; hints are AlertDialogs. REST_START, USE_TIME and USE_OUT_TIME are written directly
 * to place the timer in a chosen state, and TimerBridge.getResidualRestTime reports the seconds of
 * rest left, or -1 outside the rest window.
 */
package com.jalnoren.plugin.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.AlarmBridge;
import com.jalnoren.bridge.TimerBridge;
import com.jalnoren.utils.DateUtil;
import com.jalnoren.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.LocalTime;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    /**
     * Set by start(). tearDown pauses it, so every test calls start() at least once.
     */
    private ActivityController<MainActivity> launcher;

    @Before
    public void setUp() {
        // The parent centre's settings: one minute of play, then one minute of rest.
        SpUtils.putString("PC_TimeSetting", "0");
        SpUtils.putString("PC_Daily_UseTime", "1");
        SpUtils.putString("PC_Daily_RestTime", "1");
        SpUtils.putString("PC_SittingTip", "0");
    }

    @After
    public void tearDown() {
        launcher.pause();
    }

    private void start() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static long now() {
        // Epoch seconds, the same unit the tests write into REST_START and USE_OUT_TIME.
        return System.currentTimeMillis() / 1000;
    }

    private static boolean resting() {
        Dialog screen = ShadowDialog.getLatestDialog();
        // A rest screen is the latest dialog while it is showing and is not an AlertDialog. This
        // keeps sitting and other hints from counting as rest.
        return screen != null && screen.isShowing() && !(screen instanceof AlertDialog);
    }

    @Test
    public void usedUpPlayTimeShowsTheRestScreenUntilTheRestIsOver() {
        start();
        // The allowance is 60 s: nothing happens at 58 s, and 3 more seconds (61 s in all) pass
        // the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(resting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(resting());
        int left = TimerBridge.getResidualRestTime();
        // The rest began within the last few seconds of a 60 s rest, so between 56 and 60 s
        // remain.
        assertTrue(left > 55 && left <= 60);
        // The rest screen's content view holds one layout, and its second child is the countdown
        // text.
        ViewGroup screen = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The countdown is shown as mm:ss, and at most one minute remains, so the minutes are 00
        // or 01.
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().matches("Rest time left: 0[01]:[0-5][0-9]"));

        // The rest started 61 s ago: it is over, and the screen closes on its next second.
        SpUtils.putString("REST_START", String.valueOf(now() - 61));
        // When 61 s have passed since REST_START, which is at least the 60 s rest, the remaining
        // time is -1.
        assertEquals(-1, TimerBridge.getResidualRestTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(resting());
    }

    @Test
    public void intoRestAndTenSecondsIntoRest() {
        start();
        TimerBridge.intoRest();
        // intoRest starts the rest at once, and one tick shows the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resting());
        ShadowDialog.getLatestDialog().dismiss();

        // A REST_START of epoch 0 ended long ago, so no rest is in progress before
        // tenSecondsIntoRest. Its rest screen must not appear at 9 s and must appear at 10 s.
        SpUtils.putString("REST_START", "0");
        TimerBridge.tenSecondsIntoRest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(resting());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resting());
    }

    @Test
    public void weekdayAndWeekendSettingsCarriedOverUseAndTheRestWindow() {
        SpUtils.putString("PC_TimeSetting", "1");
        SpUtils.putString("PC_PR_Weekday_UseTime", "5");
        SpUtils.putString("PC_PR_Weekday_RestTime", "2");
        SpUtils.putString("PC_PR_Weekend_UseTime", "5");
        SpUtils.putString("PC_PR_Weekend_RestTime", "3");
        // The rest length follows today's kind of day: 3 minutes (180 s) at weekends, otherwise 2
        // minutes (120 s).
        int restSeconds = DateUtil.isWeekend() ? 180 : 120;

        // The rest window is [start, start + rest): it has begun at its start, ended at its end.
        SpUtils.putString("REST_START", String.valueOf(now()));
        // The full length is left at the window's start, -1 is returned at start + rest, and -1 is
        // returned for a start 30 s in the future.
        assertEquals(restSeconds, TimerBridge.getResidualRestTime());
        SpUtils.putString("REST_START", String.valueOf(now() - restSeconds));
        assertEquals(-1, TimerBridge.getResidualRestTime());
        SpUtils.putString("REST_START", String.valueOf(now() + 30));
        assertEquals(-1, TimerBridge.getResidualRestTime());

        // 290 s played, left 10 s ago (within the rest length): they carry over, 10 s remain.
        SpUtils.putString("USE_TIME", "290");
        SpUtils.putString("USE_OUT_TIME", String.valueOf(now() - 10));
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(resting());
        ShadowDialog.getLatestDialog().dismiss();
        // Paused here because start() replaces launcher, and tearDown pauses only the last one.
        launcher.pause();

        // Left longer ago than the rest length: the saved use time is dropped.
        SpUtils.putString("REST_START", "0");
        SpUtils.putString("USE_TIME", "290");
        // One second longer ago than the rest length, which is enough to drop the saved 290 s. 20
        // s of play then stay far below the 300 s limit.
        SpUtils.putString("USE_OUT_TIME", String.valueOf(now() - restSeconds - 1));
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(resting());
    }

    @Test
    public void nightRestWithABedtimeAfterMidnightLetsPlayGoOnUntilIt() {
        // Waking from now on, to bed at midnight: play goes on.
        String now = DateUtil.getCurrentTime().substring(0, 5);
        SpUtils.putString("PC_NightRest", "1");
        SpUtils.putString("PC_WakeTime", now);
        // The waking window runs from now until a bedtime of midnight, so the current minute lies
        // inside it.
        SpUtils.putString("PC_SleepTime", "00:00");
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(resting());

        // To bed now, waking in an hour: rest is forced.
        SpUtils.putString("PC_SleepTime", now);
        // plusHours wraps past midnight, for example 23:30 becomes 00:30. toString gives HH:mm
        // because the parsed time has no seconds.
        SpUtils.putString("PC_WakeTime", LocalTime.parse(now).plusHours(1).toString());
        // One tick later the timer has read the new window and rests, because it is now bedtime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(resting());
    }

    @Test
    public void sittingReminderFollowsTheParentsSwitchAndHintsShowTheirText() {
        SpUtils.putString("PC_Daily_UseTime", "20");
        SpUtils.putString("PC_SittingTip", "1");
        start();
        // Seventeen minutes into a 20-minute allowance, with PC_SittingTip set to "1", the sitting
        // hint is the latest AlertDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(17));
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have been sitting for a long time. Sit up straight and rest your eyes!",
                shadowOf(hint).getMessage());
        assertEquals("0", TimerBridge.getTimeTip());

        // Showing hint "1" closes the sitting hint and opens one with its own text.
        AlarmBridge.showHint("1");
        assertFalse(hint.isShowing());
        assertEquals("Time to brush your teeth!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void noSittingReminderWhenTheParentTurnedItOff() {
        SpUtils.putString("PC_Daily_UseTime", "20");
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(17));
        // PC_SittingTip stays "0" from setUp, so no AlertDialog is ever created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
