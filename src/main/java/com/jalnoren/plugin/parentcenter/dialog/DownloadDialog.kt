/*
 * Fetches a video zip address, downloads the zip and unpacks it, reporting the outcome to
 * downloadInterface. initViews asks DownloadPresenter for the address, and success builds the
 * DownloadTask and starts it. onUpdate then maps the task status onto the progress bar. When the
 * task finishes, the unzip runs on TaskExecutor and posts message 100 or 101 to handler, which
 * shows a toast and notifies the caller. Cancel, download failure and unzip failure all call
 * fail(). After a failure, confirm reruns the same task.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.jalnoren.analytics.EventTracker
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UrlConfig
import com.jalnoren.utils.ZipUtils
import com.jalnoren.utils.download.CacheManager
import com.jalnoren.utils.download.DownloadTask
import com.jalnoren.utils.download.TaskExecutor
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.bean.VideoZipBean
import com.jalnoren.plugin.parentcenter.picker.DownloadInterface
import com.jalnoren.plugin.parentcenter.ui.presenter.DownloadPresenter
import com.jalnoren.plugin.parentcenter.ui.view.DownloadView
import com.jalnoren.plugin.parentcenter.util.PathUtils

/**
 * downloadInterface may be null, so every report goes through a safe call.
 */
class DownloadDialog(context: Context, private val downloadInterface: DownloadInterface?) :
    BaseDialog<DownloadView, DownloadPresenter>(context), DownloadView {
    override fun initPresenter(): DownloadPresenter? {
        return DownloadPresenter(this)
    }

    override fun setContentViewResID(): Int {
        return R.layout.dialog_download
    }

    /**
     * Stays null until the presenter delivers the address. downloadBegin does nothing while it is
     * null.
     */
    var download: DownloadTask? = null
    /**
     * Receives the unzip result from the worker thread: 100 is success and 101 is unzip failure.
     * Messages are dropped once the dialog is no longer showing, so a cancelled dialog reports
     * nothing further. On 101 the dialog stays open.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (isShowing) {
            when (msg.what) {
                100 -> {

                    ToastUtil.showToast("下载完成")
                    dismiss()
                    downloadInterface?.success()
                }
                101 -> {
                    ToastUtil.showToast("解压失败")
                    downloadInterface?.fail()
                }
            }
        }

        // Returning true marks every message as handled.
        true
    })

    override fun initViews() {

        //打点---开始下载视频
        EventTracker.getInstance().trackEvent("2BC4F2B67BBE9B6B485AD90C3B54A38D", "")
        // The presenter answers through success(), which creates the task and starts the download.
        getPresenter()?.getZipAddress()
        findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            // download may still be null here if the address has not arrived yet.
            CacheManager.getInstance().cancel(download, null)
            downloadInterface?.fail()
            //打点---取消下载视频
            EventTracker.getInstance().trackEvent("8B7003F77F25E3012F83151821167F6B", "")
            dismiss()
        }
        // Confirm is hidden while downloading and shown again after a failure, so pressing it
        // retries the existing task.
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            downloadBegin()
        }
    }


    override fun success(videoBean: VideoZipBean) {
        // zip_url is appended directly to the base URL.
        var fileUrl = UrlConfig.getBaseUrl() + videoBean.zip_url
        // The unzip step reads zip_moves.zip from the same directory, so this name and that path
        // must change together.
        var fileName = "zip_moves"

        download = CacheManager.getInstance().createTask(fileUrl, null, fileName, PathUtils.getDownloadDir())

        downloadBegin()
    }

    /**
     * Resets the failure UI and starts the task with a callback that reacts to status values 1
     * (downloading), 5 (finished) and 4 (failed).
     */
    private fun downloadBegin() {
        if (download != null) {
            findViewById<ImageView>(R.id.iv_fail)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_tipInfo)?.text = "下载中"
            findViewById<TextView>(R.id.tv_confirm)?.visibility = View.GONE
            CacheManager.getInstance().download(download!!, object : CacheManager.DownloadCallback {
                override fun onUpdate(task: DownloadTask) {
                    when (download!!.status) {
                        // downloading
                        1 -> {
                            // Percent is computed from bytes. For example, 30 of 120 gives 25. It
                            // is capped at 99 so that 100% appears only once status 5 arrives.
                            var progress = download!!.currentSize * 100 / download!!.totalSize

                            if (progress >= 100) {
                                progress = 99
                                findViewById<ProgressBar>(R.id.pb_downloadProgress)?.progress = progress.toInt()
                                findViewById<TextView>(R.id.tv_progress)?.text = "$progress%"
                            } else {

                                findViewById<ProgressBar>(R.id.pb_downloadProgress)?.progress = progress.toInt()
                                findViewById<TextView>(R.id.tv_progress)?.text = "$progress%"
                            }
                        }
                        // finished: unzip off the main thread
                        5 -> {
                            findViewById<ProgressBar>(R.id.pb_downloadProgress)?.progress = 100
                            findViewById<TextView>(R.id.tv_progress)?.text = "100%"
                            // Unpacking happens off the calling thread. Its result goes back
                            // through handler so that the toast, dismiss and callbacks run on the
                            // handler's thread.
                            TaskExecutor.getInstance().execute(
                                Runnable {
                                    if (ZipUtils.unzip(PathUtils.getDownloadDir() + "zip_moves.zip", PathUtils.getDownloadDir())) {
                                        handler.sendEmptyMessage(100)
                                    } else {
                                        handler.sendEmptyMessage(101)
                                    }

                                })

                        }

                        // failed
                        4 -> {
                            //打点---下载视频错误
                            EventTracker.getInstance().trackEvent("6CBD1D0BC6FB7171EA1616F11373E9A5", "")

                            // A failed download reports fail() but keeps the dialog open. It shows
                            // the failure icon and the confirm button so the user can retry.
                            ToastUtil.showToast("下载失败,请检查网络设置")
                            downloadInterface?.fail()
                            findViewById<ImageView>(R.id.iv_fail)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_confirm)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_tipInfo)?.text = "下载失败"
                        }
                    }
                }


            })
        }

    }

    /**
     * DownloadPresenter's loading and error callbacks are not used for any UI here.
     */
    override fun showLoding() {

    }

    override fun showResultFail(msg: String) {

    }
}
