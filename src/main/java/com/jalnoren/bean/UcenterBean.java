/*
 * Has no fields, so it carries no data; LoginInfoBean.ucenter holds a list of it.
 */
package com.jalnoren.bean;

public class UcenterBean {
}
