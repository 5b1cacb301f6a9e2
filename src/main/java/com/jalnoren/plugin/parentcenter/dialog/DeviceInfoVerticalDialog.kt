package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.view.ViewGroup
import com.jalnoren.bean.DeviceInfoBean

/**
 * The portrait twin of DeviceInfoDialog: as wide as the screen allows.
 */
class DeviceInfoVerticalDialog(context: Context, phone: String, device: DeviceInfoBean) :
    DeviceInfoDialog(context, phone, device) {

    override fun initViews() {
        super.initViews()
        // Set after super.initViews, once onCreate has put the content in: full width, and as tall
        // as the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
