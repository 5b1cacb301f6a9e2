/*
 * Shows an advertisement image from an AdBean in a centered dialog 70% of the screen wide, with
 * the image height scaled to keep the bean's aspect ratio. Glide loads the signed image URL, and a
 * display event is sent only once the image is ready. Tapping the image records click events,
 * opens WebViewActivity for type "2" ads, then dismisses. The close button only dismisses. All
 * wiring happens in onCreate, so the views exist only after the dialog is shown.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jalnoren.analytics.EventTracker
import com.jalnoren.utils.LogUtils
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.analytics.CommonEventTracker
import com.jalnoren.plugin.parentcenter.bean.AdBean
import com.jalnoren.plugin.parentcenter.ui.activity.WebViewActivity
import com.jalnoren.plugin.parentcenter.util.CommonUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget

/**
 * Description：广告图片Dialog
 */
class AdCommonDialog(context: Context, private val adBean: AdBean) : Dialog(context, R.style.Common_Dialog) {
    private lateinit var imageView: ImageView
    private lateinit var closeView: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_adcommon)
        window!!.setGravity(Gravity.CENTER)
        // The back key still cancels because setCancelable is true; only outside touches are
        // ignored.
        setCanceledOnTouchOutside(false) // 外部点击不取消
        setCancelable(true)

        val dm = DisplayMetrics()
        window!!.windowManager.defaultDisplay.getMetrics(dm)
        val lp = window!!.attributes
        // Dialog width comes from the screen width: a 1080 px wide display gives 756 px.
        lp.width = (dm.widthPixels * MAG_RATIO).toInt()
        imageView = findViewById<ImageView>(R.id.iv_img)
        closeView = findViewById<ImageView>(R.id.iv_close)

        LogUtils.log(CommonUtils.appendSign(adBean.img))

        // 图片宽度比对话框窄34dp，高度按图片比例计算
        val params = imageView.layoutParams as RelativeLayout.LayoutParams
        // Integer math, multiplied before divided: with a 756 px dialog and 34dp equal to 102 px,
        // the image is 654 px wide, and a 600x300 image gets height 654*300/600 = 327. An
        // img_width of 0 throws ArithmeticException.
        params.width = ((dm.widthPixels * MAG_RATIO).toInt()) - CommonUtils.dp2pxByApp(34f)
        params.height = params.width * adBean.img_height / adBean.img_width
        imageView.layoutParams = params

        // The display event is sent from onResourceReady, so a failed load records nothing.
        // Calling super first puts the drawable into imageView.
        Glide.with(context).load(CommonUtils.appendSign(adBean.img)).into(object : GlideDrawableImageViewTarget(imageView) {
            override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>?) {
                super.onResourceReady(resource, animation) // 图片加载到imageview
                // 图片加载完成后统计展示
                EventTracker.getInstance().sendLabeledEvent("5C5221DE415146252C63C8F6F4B9F280", "web链接", adBean.ad_id, true)
            }
        })
        imageView.setOnClickListener {

            EventTracker.getInstance().sendLabeledEvent("F85F2390E75C1B6D4F0CDFED82EB24CF", "web链接", adBean.ad_id, true)
            val type = adBean.type
            // 统计
            CommonEventTracker.recordClick(adBean.ad_id)
            // The extra null check lets Kotlin smart-cast type to String. An empty type, or any
            // type other than "2", opens nothing.
            if (!TextUtils.isEmpty(type) && type != null) {
                when (type) {
                    "2" -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("web_activity", adBean.url)
                        intent.putExtra("imgurl", adBean.img)
                        intent.putExtra("adType", 2)
                        intent.putExtra("Adid", adBean.ad_id)
                        context.startActivity(intent)
                    }
                }
            }
            // Dismissal runs after every image click, whatever the type.
            this@AdCommonDialog.dismiss()
        }
        closeView.setOnClickListener {
            this@AdCommonDialog.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    companion object {
        private const val MAG_RATIO = 0.7f
    }
}
