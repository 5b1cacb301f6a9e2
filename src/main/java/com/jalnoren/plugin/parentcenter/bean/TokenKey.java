package com.jalnoren.plugin.parentcenter.bean;

public class TokenKey {
}
