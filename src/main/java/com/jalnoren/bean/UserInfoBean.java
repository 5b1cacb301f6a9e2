package com.jalnoren.bean;

/**
 * The parent account's user.
 */
public class UserInfoBean {
    public String phone;
    public String is_pay;
}
