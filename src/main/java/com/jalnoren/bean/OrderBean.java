/*
 * Has no fields, so it carries no data; LoginInfoBean.orderlist holds a list of it.
 */
package com.jalnoren.bean;

public class OrderBean {
}
