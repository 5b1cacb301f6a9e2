/*
 * An unset birthday reads 0, which can't be told apart from the epoch itself.
 */
package com.jalnoren.bean;

public class BabyInfoBean {
    public String sex;
    public String name;
    /** Seconds since 1970. */
    public long birthday;
}
