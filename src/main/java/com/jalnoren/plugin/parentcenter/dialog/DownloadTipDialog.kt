/*
 * Shows a confirm/cancel prompt. Confirm passes the given DownloadInterface to
 * AppDownloader.download and then closes the prompt, and cancel only closes it. It uses the
 * BaseDialog layout and view hooks but has no presenter.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.TextView
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.base.BasePresenter
import com.jalnoren.plugin.parentcenter.common.AppDownloader
import com.jalnoren.plugin.parentcenter.picker.DownloadInterface
import com.jalnoren.plugin.parentcenter.ui.view.BaseView

/**
 * The context must be non-null, because the !! throws at construction otherwise.
 */
class DownloadTipDialog(context: Context?, private val downloadInterface: DownloadInterface?) :
    BaseDialog<BaseView, BasePresenter<BaseView>>(context!!), BaseView {
    /**
     * A null presenter means no presenter-driven calls happen for this dialog.
     */
    override fun initPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_download_tip
    }

    override fun initViews() {
        val tvCancelTV = findViewById<TextView>(R.id.tv_cancel)
        tvCancelTV?.setOnClickListener { v -> dismiss() }
        val tvConfirmTV = findViewById<TextView>(R.id.tv_confirm)
        // downloadInterface may be null and is forwarded to the downloader unchanged.
        tvConfirmTV?.setOnClickListener { v ->
            AppDownloader.download(getContext(), downloadInterface)
            dismiss()
        }
    }

    override fun showLoding() {}
    override fun showResultFail(msg: String) {}
}
