package com.jalnoren.plugin.parentcenter.bean;

/**
 * The account's play-time settings on the server: the night rest ("1" on), the wake and sleep
 * times, and the daily play minutes.
 */
public class RestBean {
    public String night_state;
    public String day_time;
    public String night_time;
    /**
     * Minutes as a string. Parse it before any arithmetic.
     */
    public String use_length;
}
