/*
 * A dialog with no presenter that shows the registered phone in the dialog_success layout. Its
 * confirm button closes it and opens LoginDialog.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.TextView
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * Tells that the phone is registered; confirming opens the login.
 */
class SuccessDialog(context: Context, private val phone: String) :
    BaseDialog<BaseView, BasePresenter<BaseView>>(context), BaseView {

    override fun setContentViewResID(): Int = R.layout.dialog_success

    /**
     * Returns no presenter because nothing here loads, so the two BaseView callbacks below are
     * left empty.
     */
    override fun initPresenter(): BasePresenter<BaseView>? = null

    override fun initViews() {
        findViewById<TextView>(R.id.tv_tipInfo).text = context.getString(R.string.register_success, phone)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The dialog is dismissed before LoginDialog is shown, so the two never appear on
            // screen together.
            dismiss()
            LoginDialog(context).show()
        }
    }

    override fun showLoding() {}

    override fun showResultFail(msg: String) {}
}
