/*
 * Shows a loading box that cannot be cancelled: onCreate sets the load_dialog layout and a
 * wrap-content window size, and setTitle copies the title into its label.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.jalnoren.plugin.parentcenter.R

/**
 * Function: 加载框
 * Description: 加载框
 */
class CustomDialog(context: Context) : Dialog(context, R.style.Common_Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.load_dialog)
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.attributes = lp
        // The back key and outside touches do nothing, so callers must dismiss it in code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        val loadingText = this.findViewById<TextView>(R.id.tv_load_dialog)
        // The safe call skips the update when tv_load_dialog is not found.
        loadingText?.text = title
    }
}
