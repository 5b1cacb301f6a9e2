package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.bean.OrderBean
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.ui.presenter.LoginPresenter
import com.jalnoren.plugin.parentcenter.ui.view.LoginView
import com.jalnoren.utils.ToastUtil

/**
 * A new password for the phone, with the code the server sends to it; it signs in.
 */
class ForgotPasswordDialog(context: Context) : BaseDialog<LoginView, LoginPresenter>(context), LoginView {

    override fun setContentViewResID(): Int = R.layout.dialog_forgotpassword

    override fun initPresenter(): LoginPresenter = LoginPresenter(this)

    /**
     * Read fresh on each click, so the phone sent with the code is whatever the field holds at
     * that moment.
     */
    private fun phone(): String = findViewById<EditText>(R.id.et_phone).editableText.toString()

    override fun initViews() {
        findViewById<TextView>(R.id.tv_sendVerify).setOnClickListener { presenter?.sendCode(phone()) }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_verify).editableText.toString()
            val password = findViewById<EditText>(R.id.et_password).editableText.toString()
            presenter?.resetPassword(phone(), code, password)
        }
    }

    override fun getCurrentContext(): Context = context

    override fun loginSuccess(loginInfoBean: LoginInfoBean?) {
        ToastUtil.showToast("密码已重置")
        dismiss()
    }

    override fun deviceListLimit(phone: String?, loginInfoBean: LoginInfoBean?) {
        dismiss()
        // Both the answer's phone and its login info must be present; a null throws here.
        DeviceListDialog(context, phone!!, loginInfoBean!!.devicelist).show()
    }

    override fun mergePayment(phone: String?, orderlist: MutableList<OrderBean>) {
        dismiss()
        // The answer's phone must be present; a null throws here.
        MergePaymentLocalDialog(context, phone!!).show()
    }

    override fun loginFail(msg: String?) {
        ToastUtil.showToast(if (msg.isNullOrEmpty()) "重置失败" else msg)
    }

    override fun showLoading(msg: String?) {}
}
