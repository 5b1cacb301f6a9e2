package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.DeviceInfoBean
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.bean.OrderBean
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.ui.presenter.LoginPresenter
import com.jalnoren.plugin.parentcenter.ui.view.LoginView
import com.jalnoren.utils.DeviceModelUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.device.DeviceUtil

/**
 * Signs a device of the account out so that this one signs in (强制登录), with the code the
 * server sends to the account's phone.
 */
open class DeviceInfoDialog(context: Context, private val phone: String, private val device: DeviceInfoBean) :
    BaseDialog<LoginView, LoginPresenter>(context), LoginView {

    override fun setContentViewResID(): Int = R.layout.dialog_deviceinfo

    override fun initPresenter(): LoginPresenter = LoginPresenter(this)

    override fun initViews() {
        // When the device has no name, "未知设备" stands in.
        findViewById<TextView>(R.id.tv_tipInfo).text = context.getString(R.string.offdevice_tip, device.device_name ?: "未知设备", phone)
        findViewById<TextView>(R.id.tv_sendVerify).setOnClickListener { presenter?.sendCode(phone) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_verify).editableText.toString()
            // Sends this device's id and model along with the other device's ident and the code
            // typed in.
            presenter?.offDevice(phone, DeviceUtil.getDeviceId(App.get()), "2", DeviceModelUtil.getDeviceModel(), device.ident, code)
        }
    }

    override fun getCurrentContext(): Context = context

    override fun loginSuccess(loginInfoBean: LoginInfoBean?) {
        ToastUtil.showToast("登录成功")
        dismiss()
    }

    override fun deviceListLimit(phone: String?, loginInfoBean: LoginInfoBean?) {
        // A device-limit answer counts as a failure here and shows the default text.
        loginFail(null)
    }

    override fun mergePayment(phone: String?, orderlist: MutableList<OrderBean>) {
        dismiss()
        // Uses the dialog's own phone, which is never null, rather than the answer's.
        MergePaymentLocalDialog(context, this.phone).show()
    }

    override fun loginFail(msg: String?) {
        // Shows the server's message when there is one, else the default failure text.
        ToastUtil.showToast(if (msg.isNullOrEmpty()) "下线失败" else msg)
    }

    override fun showLoading(msg: String?) {}
}
