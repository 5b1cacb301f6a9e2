/*
 * Nested plain holders for the user's settings; every leaf value is a String, the times and
 * statuses included, and any part left unset is null.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * The parent account's user, with the baby and the play-time and reminder settings.
 */
public class UserInfoBean {
    public String phone;
    public String is_pay;
    public String setting_type;
    public List<BabyInfoBean> user_baby;
    public TimeSetting time_setting;
    public RestReminder rest_reminder;

    public static class TimeSetting {
        /**
         * Three separate limits, each a Duration that is null when absent.
         */
        public Duration everyday;
        public Duration workday;
        public Duration weekend;
    }

    /** Minutes of play and of rest. */
    public static class Duration {
        public String use_time;
        public String rest_time;
    }

    public static class RestReminder {
        public Night night;
        public Alarm alarm;
        /**
         * sitting is a Switch, which carries only a status.
         */
        public Switch sitting;
    }

    public static class Night {
        /**
         * Statuses and times here are text as given, so readers must parse them.
         */
        public String status;
        public String getup_time;
        public String sleep_time;
    }

    public static class Alarm {
        public String status;
        public String brush_time;
        public String eat_time;
        public String lunch_time;
    }

    public static class Switch {
        public String status;
    }
}
