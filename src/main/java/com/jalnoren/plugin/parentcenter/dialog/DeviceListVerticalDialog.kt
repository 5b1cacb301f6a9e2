/*
 * Vertical-layout counterpart of the device list: it shows the first two devices of a phone
 * account, and each device's button closes this dialog and opens a DeviceInfoVerticalDialog for
 * that device and phone. Cancel only closes, and confirm closes and opens LoginDialog2. Every
 * button logs an EventTracker event, and with no presenter the BaseView callbacks are empty.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalnoren.analytics.EventTracker
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.base.BaseVerticalDialog
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * Description: 下线设备列表(竖版)
 */
class DeviceListVerticalDialog : BaseVerticalDialog<BaseView, BasePresenter<BaseView>>, BaseView {

    /**
     * Handed unchanged to each DeviceInfoVerticalDialog this list opens.
     */
    private val phone: String
    private val deviceList: List<DeviceInfoBean>

    constructor(context: Context, phone: String, deviceList: List<DeviceInfoBean>) : super(context) {
        this.phone = phone
        this.deviceList = deviceList
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_devicelist_vertical
    }

    override fun initViews() {
        // At least two devices are required, since get(1) throws on a shorter list. A blank name
        // falls back to 未知设备 (unknown device), and entries past the second are ignored.
        if (!TextUtils.isEmpty(deviceList.get(0).getDevice_name())) findViewById<TextView>(R.id.tv_device1).setText(deviceList.get(0).getDevice_name()) else findViewById<TextView>(R.id.tv_device1).setText("未知设备")
        if (!TextUtils.isEmpty(deviceList.get(1).getDevice_name())) findViewById<TextView>(R.id.tv_device2).setText(deviceList.get(1).getDevice_name()) else findViewById<TextView>(R.id.tv_device2).setText("未知设备")

        findViewById<TextView>(R.id.tv_device1down1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "下线")
                dismiss()
                // dismiss() runs first so the list is gone when the detail dialog appears. The
                // first row's button passes device index 0, and the second row's button passes
                // index 1.
                DeviceInfoVerticalDialog(context, phone, deviceList.get(0)).show()
            }
        })
        findViewById<TextView>(R.id.tv_device1down2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "下线")
                dismiss()
                DeviceInfoVerticalDialog(context, phone, deviceList.get(1)).show()
            }
        })
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "取消")
                dismiss()
            }
        })
        val confirm = findViewById<TextView>(R.id.tv_confirm)
        confirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // All four buttons share one event id and differ only in the label: 下线, 取消 or
                // 注册新账号.
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "注册新账号")
                dismiss()
                // Passes 下线提醒 (offline reminder) and false to LoginDialog2.
                LoginDialog2(context, "下线提醒", false).show()
            }
        })
    }

    override fun showLoding() {

    }

    override fun showResultFail(msg: String) {

    }

    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }
}
