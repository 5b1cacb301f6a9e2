package com.jalnoren.plugin.parentcenter.bean;

/**
 * The servers' answer: status "1" for success (the account calls also answer "2" when the
 * account's device limit is reached and "3" when orders paid on this device wait to be merged),
 * the message, and the data.
 */
public class BaseRespBean<T> {
    /**
     * A string, so compare it with "1", not 1.
     */
    public String status;
    public String info;
    public T data;
}
