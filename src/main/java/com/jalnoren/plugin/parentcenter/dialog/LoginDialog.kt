/*
 * Collects a phone number and password and sends them to LoginPresenter, together with the device
 * id, the literal "2" and the device model. It then reacts to the presenter's callbacks: it closes
 * on success, switches to a device-list or merge-payment dialog, or shows a toast on failure. A
 * CustomDialog built in initViews acts as the loading indicator. showLoading raises it and the
 * result callbacks take it down.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.bean.OrderBean
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.DeviceModelUtil
import com.jalnoren.utils.device.DeviceUtil
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.ui.presenter.LoginPresenter
import com.jalnoren.plugin.parentcenter.ui.view.LoginView

/**
 * 登录 Dialog
 */
open class LoginDialog(context: Context?) : BaseDialog<LoginView, LoginPresenter>(context!!), LoginView {
    /**
     * This stays null until initViews runs, so earlier loading calls are silently skipped through
     * the safe calls.
     */
    private var progressDialog: CustomDialog? = null

    override fun getCurrentContext(): Context {
        return getContext()
    }

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_login
    }

    override fun initViews() {
        progressDialog = CustomDialog(getContext())
        progressDialog?.setCanceledOnTouchOutside(false)
        val tvCancelTV = findViewById<TextView>(R.id.tv_cancel)
        tvCancelTV?.setOnClickListener { v -> dismiss() }
        val tvConfirmTV = findViewById<TextView>(R.id.tv_confirm)
        tvConfirmTV?.setOnClickListener { v -> login() }
        val tvRegisterTV = findViewById<TextView>(R.id.tv_register)
        // The !! throws if the layout lacks the view. OR-ing the flags keeps the existing paint
        // flags and adds the underline.
        tvRegisterTV?.paint!!.flags = tvRegisterTV?.paint!!.flags or Paint.UNDERLINE_TEXT_FLAG
        val tvForgotTV = findViewById<TextView>(R.id.tv_forgot)
        tvForgotTV?.paint!!.flags = tvForgotTV?.paint!!.flags or Paint.UNDERLINE_TEXT_FLAG
        val tvRegister = findViewById<TextView>(R.id.tv_register)
        // This opens the next dialog first and then closes this one, so the user never sees an
        // empty gap.
        tvRegister?.setOnClickListener { v ->
            RegisterDialog(getContext()).show()
            dismiss()
        }
        val tvForgot = findViewById<TextView>(R.id.tv_forgot)
        tvForgot?.setOnClickListener { v ->
            ForgotPasswordDialog(getContext()).show()
            dismiss()
        }
        val etPassword = findViewById<EditText>(R.id.et_password)
        etPassword.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 软键盘中的完成按钮
                login()
            }
            // Returning false reports the action as unhandled, so the editor's default handling
            // still runs after login starts.
            false
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // Both fields are read at call time and passed on as they are, so empty input arrives as
        // empty strings.
        val phone: String = findViewById<EditText>(R.id.et_phone).getEditableText().toString()
        val password: String = findViewById<EditText>(R.id.et_password).getEditableText().toString()
        // If there is no presenter, the safe call skips the request entirely.
        presenter?.login(phone, DeviceUtil.getDeviceId(App.get()), "2", DeviceModelUtil.getDeviceModel(), password)
    }

    /**
     * 登录成功
     */
    override fun loginSuccess(loginInfoBean: LoginInfoBean?) {
        progressDialog?.dismiss()
        dismiss()
    }

    /**
     * 设备数超过限制
     */
    override fun deviceListLimit(phone: String?, loginInfoBean: LoginInfoBean?) {
        // On a null argument the method returns before dismissing anything, so this dialog and the
        // loading indicator stay open.
        if (phone == null || loginInfoBean == null) {
            return
        }
        dismiss()
        progressDialog?.dismiss()
        // The device list comes straight from the server response in loginInfoBean.
        DeviceListDialog(getContext(), phone, loginInfoBean.devicelist).show()
    }

    /**
     * MergePayment
     */
    override fun mergePayment(phone: String?, orderlist: MutableList<OrderBean>) {
        // Both dialogs close before the null check, so a null phone leaves nothing on screen.
        progressDialog?.dismiss()
        dismiss()
        if (phone == null) {
            return
        }
        // 判断来源
        if (orderlist.size == 1) { // 本地
            MergePaymentLocalDialog(getContext(), phone).show()
        } else {
            MergePaymentDialog(getContext(), phone, orderlist).show()
        }
    }

    /**
     * 登录失败
     */
    override fun loginFail(msg: String?) {
        // isEmpty is true for both null and "", so either case falls back to the default message.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showToast("登录失败")
        } else {
            ToastUtil.showToast(msg)
        }
        progressDialog?.dismiss()
    }

    /**
     * 显示 Loading
     */
    override fun showLoading(msg: String?) {
        // The msg argument is ignored, and the title is always the fixed login text.
        progressDialog?.setTitle("登录中")
        progressDialog?.show()
    }
}
