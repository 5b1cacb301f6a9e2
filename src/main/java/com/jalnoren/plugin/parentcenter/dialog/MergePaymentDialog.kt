/*
 * Reuses MergePaymentLocalDialog's dialog and replaces its tip text, passing the number of orders
 * to merge and the phone as the string's format arguments.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.widget.TextView
import com.jalnoren.bean.OrderBean
import com.jalnoren.plugin.parentcenter.R

/**
 * Merging several orders paid on this device into the account.
 */
class MergePaymentDialog(context: Context, phone: String, private val orderlist: MutableList<OrderBean>) :
    MergePaymentLocalDialog(context, phone) {

    override fun initViews() {
        // The base setup runs first, and the tip text is set after it.
        super.initViews()
        findViewById<TextView>(R.id.tv_tipInfo).text = context.getString(R.string.mergepayment, orderlist.size, phone)
    }
}
