package com.jalnoren.bean;

public class AppInfoBean {
}
