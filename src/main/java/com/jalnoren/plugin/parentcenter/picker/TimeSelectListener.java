/*
 * Callback that receives the picked time as a string.
 */
package com.jalnoren.plugin.parentcenter.picker;

/**
 * Desc: 日期选择器回调监听
 */
public interface TimeSelectListener {
    void selectTime(String time);
}
