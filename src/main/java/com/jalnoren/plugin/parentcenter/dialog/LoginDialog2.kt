package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.jalnoren.plugin.parentcenter.R

/**
 * The login dialog a page opens: it names the page that asked, and only toLogin's (cancelable)
 * can be closed without signing in; payToLogin's and the device limit's must sign in.
 */
class LoginDialog2(context: Context, private val from: String?, private val cancelable: Boolean) : LoginDialog(context) {

    override fun initViews() {
        super.initViews()
        // A null from leaves the title empty.
        findViewById<TextView>(R.id.tv_title).text = from
        findViewById<TextView>(R.id.tv_cancel).visibility = if (cancelable) View.VISIBLE else View.GONE
        // When not cancelable, back presses and outside touches are blocked too, not only the
        // hidden button.
        setCancelable(cancelable)
    }
}
