/*
 * Shows a network notice dialog with cancel and confirm buttons, reporting the display and each
 * choice under one EventTracker event ID. Each button calls the optional NetTipInterface before
 * dismissing, and no presenter is used. The context is force-unwrapped, so passing null throws on
 * construction.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.TextView
import com.jalnoren.analytics.EventTracker
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.interfaces.NetTipInterface
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * @des 网络提示对话框
 */
class PCNetTipDialog(context: Context?, private val net: NetTipInterface?) : BaseDialog<BaseView, BasePresenter<BaseView>>(context!!),
    BaseView {

    override fun setContentViewResID(): Int {
        return R.layout.dialog_net_tip
    }

    override fun initViews() {
        EventTracker.getInstance().trackEvent("5752F171F2FBF2B3430C1BBFAA0CF1DD", "展示")

        // findViewById may return null, and a missing button then gets no listener. A null net
        // skips the callback but still dismisses.
        val tvCancel: TextView? = findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            EventTracker.getInstance().trackEvent("5752F171F2FBF2B3430C1BBFAA0CF1DD", "点击取消")
            net?.cancel()
            dismiss()
        }

        val tvConfirm: TextView? = findViewById(R.id.tv_confirm)
        tvConfirm?.setOnClickListener {
            EventTracker.getInstance().trackEvent("5752F171F2FBF2B3430C1BBFAA0CF1DD", "点击继续使用")
            net?.confirm()
            dismiss()
        }
    }

    /**
     * Left empty because initPresenter returns null, so no presenter reports results here.
     */
    override fun showResultFail(msg: String) {}

    override fun showLoding() {}

    override fun initPresenter(): BasePresenter<BaseView>? = null

}
