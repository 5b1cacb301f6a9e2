/*
 * Lets the user confirm merging payments for one phone number and drives MergePaymentPresenter.
 * LoginDialog opens it when exactly one order comes back. Confirm starts the request. The
 * presenter answers through showLoding, loginSuccess or loginFail, and these toggle a CustomDialog
 * loading indicator created in initViews.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.bean.LoginInfoBean
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.utils.device.DeviceUtil
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.ui.presenter.MergePaymentPresenter
import com.jalnoren.plugin.parentcenter.ui.view.MergePaymentView

/**
 * 二次支付 Dialog（本地登录用户）
 */
open class MergePaymentLocalDialog(context: Context, val phone: String) :
    BaseDialog<MergePaymentView, MergePaymentPresenter>(context), MergePaymentView {
    /**
     * This stays null until initViews, and the callbacks use safe calls, so they are no-ops before
     * then.
     */
    private var progressDialog: CustomDialog? = null

    override fun initPresenter(): MergePaymentPresenter? {
        return MergePaymentPresenter(this)
    }

    override fun showLoding() {
        progressDialog?.setTitle("请稍后")
        progressDialog?.show()
    }

    /**
     * On success, the loading indicator closes first and then the dialog itself.
     */
    override fun loginSuccess(loginInfoBean: LoginInfoBean) {
        progressDialog?.dismiss()
        dismiss()
    }

    /**
     * On failure only the loading indicator closes, which leaves the dialog open for a retry or
     * cancel. The message is shown as received.
     */
    override fun loginFail(msg: String) {
        progressDialog?.dismiss()
        ToastUtil.showToast(msg)
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_mergepayment_loacl
    }

    override fun initViews() {
        progressDialog = CustomDialog(getContext())
        progressDialog?.setCanceledOnTouchOutside(false)
        val tvTipInfoTV = findViewById<TextView>(R.id.tv_tipInfo)
        // The two-argument getString substitutes the phone into the resource's format placeholder.
        tvTipInfoTV?.text = getContext().resources.getString(R.string.mergepayment2, phone)
        // 取消
        val tvCancelTV = findViewById<TextView>(R.id.tv_cancel)
        tvCancelTV?.setOnClickListener { v -> dismiss() }
        // 确认
        val tvConfirmTV = findViewById<TextView>(R.id.tv_confirm)
        tvConfirmTV?.setOnClickListener { v ->
            // Sends the phone, device id and DSN to merge the payments. The dialog only closes
            // when loginSuccess is called.
            presenter?.mergePayment(phone, DeviceUtil.getDeviceId(App.get()), UIUtil.getDsn())
        }
    }
}
