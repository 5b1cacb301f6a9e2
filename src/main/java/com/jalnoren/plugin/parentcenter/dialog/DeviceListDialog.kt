/*
 * Shows the first two devices of a phone account and lets the user pick one to take offline. A
 * device's button closes this dialog and opens a DeviceInfoDialog for that device with the same
 * phone. Cancel only closes, and confirm closes and opens a LoginDialog. There is no presenter, so
 * the BaseView callbacks are empty.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalnoren.analytics.EventTracker
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * Description: 下线设备列表
 */
class DeviceListDialog : BaseDialog<BaseView, BasePresenter<BaseView>>, BaseView {

    /**
     * Passed on unchanged to whichever DeviceInfoDialog is opened.
     */
    private val phone: String
    private val deviceList: List<DeviceInfoBean>

    constructor(context: Context, phone: String, deviceList: List<DeviceInfoBean>) : super(context) {
        this.phone = phone
        this.deviceList = deviceList
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_devicelist
    }

    override fun initViews() {
        // The list needs at least two entries, because get(1) throws on a shorter list, and any
        // entries past the second are not shown. An empty or null name shows as 未知设备 (unknown
        // device).
        if (!TextUtils.isEmpty(deviceList.get(0).getDevice_name())) findViewById<TextView>(R.id.tv_device1).setText(deviceList.get(0).getDevice_name()) else findViewById<TextView>(R.id.tv_device1).setText("未知设备")
        if (!TextUtils.isEmpty(deviceList.get(1).getDevice_name())) findViewById<TextView>(R.id.tv_device2).setText(deviceList.get(1).getDevice_name()) else findViewById<TextView>(R.id.tv_device2).setText("未知设备")

        findViewById<TextView>(R.id.tv_device1down1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both device buttons and cancel log the same event id, told apart only by the
                // label 下线 or 取消.
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "下线")
                dismiss()
                // Dismissing before showing leaves only the new dialog open. tv_device1down1 opens
                // index 0, matching the first row, and tv_device1down2 opens index 1, matching the
                // second.
                DeviceInfoDialog(context, phone, deviceList.get(0)).show()
            }
        })
        findViewById<TextView>(R.id.tv_device1down2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventTracker.getInstance().trackEvent("D38E185247694FB844CD416C4903B586", "下线")
                dismiss()
                DeviceInfoDialog(context, phone, deviceList.get(1)).show()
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
                // Unlike the other buttons, confirm reports no tracking event.
                dismiss()
                LoginDialog(context).show()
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
