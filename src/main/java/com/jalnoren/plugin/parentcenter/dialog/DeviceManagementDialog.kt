/*
 * Lists up to two devices from devicelist, labelling each by its device_name or a placeholder when
 * the name is empty, and turns the row whose ident matches this device's id into a disabled local
 * label. Each row's button dismisses this dialog and opens DeviceInfoDialog for that device,
 * passing phone along. No presenter is created, so all work happens in initViews.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.utils.device.DeviceUtil
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * devicelist is read only by index 0 and 1, and phone is used only to build DeviceInfoDialog.
 */
class DeviceManagementDialog(
    context: Context,
    private val phone: String,
    private val devicelist: List<DeviceInfoBean>
) :
    BaseDialog<BaseView,BasePresenter<BaseView>>(context),
    BaseView {

    override fun setContentViewResID(): Int {
        return R.layout.dialog_devicemanagement
    }

    /**
     * Null means no presenter. This dialog makes no requests of its own.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun initViews() {
        // With two or more entries, only indexes 0 and 1 are shown. For example, a list of three
        // devices shows the first two and ignores the third.
        if (devicelist.size >= 2) {
            if (!TextUtils.isEmpty(devicelist[0].device_name)) {
                findViewById<TextView>(R.id.tv_device1).text = devicelist[0].device_name
            } else {
                findViewById<TextView>(R.id.tv_device1).text = "未知设备"
            }
            if (!TextUtils.isEmpty(devicelist[1].device_name)) {
                findViewById<TextView>(R.id.tv_device2).text = devicelist[1].device_name
            } else {
                findViewById<TextView>(R.id.tv_device2).text = "未知设备"
            }
            // A row whose ident equals DeviceUtil.getDeviceId is the current device. It gets the
            // local label and is disabled, so its click listener below cannot fire. Any other row
            // gets the offline action and stays enabled.
            if (devicelist[0].ident == DeviceUtil.getDeviceId(App.get())) {
                findViewById<TextView>(R.id.tv_device1down1)?.text = "本机"
                findViewById<TextView>(R.id.tv_device1down1)?.isEnabled = false
            } else {
                findViewById<TextView>(R.id.tv_device1down1)?.text = "下线"
                findViewById<TextView>(R.id.tv_device1down1)?.isEnabled = true
            }
            if (devicelist[1].ident == DeviceUtil.getDeviceId(App.get())) {
                findViewById<TextView>(R.id.tv_device1down2)?.text = "本机"
                findViewById<TextView>(R.id.tv_device1down2)?.isEnabled = false
            } else {
                findViewById<TextView>(R.id.tv_device1down2)?.text = "下线"
                findViewById<TextView>(R.id.tv_device1down2)?.isEnabled = true
            }
        }else if(devicelist.size == 1){
            if (!TextUtils.isEmpty(devicelist[0].device_name)) {
                findViewById<TextView>(R.id.tv_device1).text = devicelist[0].device_name
            } else {
                findViewById<TextView>(R.id.tv_device1).text = "未知设备"
            }
            findViewById<TextView>(R.id.tv_device2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_device1down2).visibility = View.GONE
            if (devicelist[0].ident == DeviceUtil.getDeviceId(App.get())) {
                findViewById<TextView>(R.id.tv_device1down1)?.text = "本机"
                findViewById<TextView>(R.id.tv_device1down1)?.isEnabled = false
            } else {
                findViewById<TextView>(R.id.tv_device1down1)?.text = "下线"
                findViewById<TextView>(R.id.tv_device1down1)?.isEnabled = true
            }
        }
        // Listeners are attached after the labels. Each one dismisses this dialog first and then
        // opens DeviceInfoDialog for the device at its own row index.
        findViewById<TextView>(R.id.tv_device1down1).setOnClickListener {
            dismiss()
            DeviceInfoDialog(context, phone,devicelist[0]).show()
        }
        findViewById<TextView>(R.id.tv_device1down2).setOnClickListener {
            dismiss()
            DeviceInfoDialog(context, phone,devicelist[1]).show()
        }
        // Confirm only closes the dialog.
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * No presenter exists to call these callbacks, so they are left empty.
     */
    override fun showLoding() {
    }

    override fun showResultFail(msg: String) {
    }
}
