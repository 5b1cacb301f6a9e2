/*
 * Shows a registration dialog that checks a phone number, requests a verification code, and sends
 * phone, password, code, device id and device model to a RegisterPresenter. Sending a code starts
 * a 60-second countdown: a Handler posts message 0 back to itself once a second, and the send
 * button stays disabled until the count reaches zero. The presenter answers through showLoading,
 * registerSuccess and registerFail. These show or close the progress dialog and raise toasts. On
 * success with code "1", a SuccessDialog opens before this dialog closes.
 */
package com.jalnoren.plugin.parentcenter.dialog

import android.content.Context
import android.os.Handler
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.jalnoren.app.App
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.DeviceModelUtil
import com.jalnoren.utils.device.DeviceUtil
import com.jalnoren.plugin.parentcenter.R
import com.jalnoren.plugin.parentcenter.base.BaseDialog
import com.jalnoren.plugin.parentcenter.ui.presenter.RegisterPresenter
import com.jalnoren.plugin.parentcenter.ui.view.RegisterView
import com.jalnoren.plugin.parentcenter.util.CommonUtils
import kotlinx.android.synthetic.main.dialog_register.*

/**
 * 注册弹窗
 * <p>
 * 注册页面成功后弹出注册成功dialog
 */
class RegisterDialog(context: Context) : BaseDialog<RegisterView, RegisterPresenter>(context), RegisterView {

    private var progressDialog: CustomDialog? = null
    // Seconds left before another code can be sent. countDown shows the value and then decrements
    // it, so the button reads "60 s" down to "1 s". The value is reset to 60 once it reaches zero.
    var countdown = 60;

    override fun setContentViewResID(): Int {
        return R.layout.dialog_register
    }

    override fun initViews() {
        progressDialog = CustomDialog(context).apply {
            setCanceledOnTouchOutside(false)
        }

        et_password?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    iv_eye?.setBackgroundResource(R.drawable.selector_eye_blue)
                } else {
                    iv_eye?.setBackgroundResource(R.drawable.selector_eye_gray)
                }
                val selectStart = et_password.selectionStart
                val selectEnd = et_password.selectionEnd
                et_password.setSelection(selectStart, selectEnd)
            }
        }

        //显示/隐藏密码
        iv_eye?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                et_password?.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                et_password?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        //发送验证码
        tv_sendVerify?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val phone = et_phone.editableText.toString()
                when (isValidPhone(phone)) {
                    true -> {
                        presenter?.sendCode(phone)
                        // The countdown starts on the click itself, not from any presenter
                        // callback.
                        handler.sendEmptyMessage(0)
                    }
                    false -> {
                        //不做处理
                    }
                }

            }
        })
        //注册
        tv_confirm?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                register()
            }
        })
        //取消
        tv_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        et_verify?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        register()
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false
            }
        })
    }

    private fun register() {
        val phone = et_phone.editableText.toString()
        val password = et_password.editableText.toString()
        val verifyCode = et_verify.editableText.toString()
        // Phone, password and code are passed exactly as typed, with no checks in this dialog.
        presenter?.register(
            phone, DeviceUtil.getDeviceId(App.get()), "2", DeviceModelUtil.getDeviceModel(), password, verifyCode
        )
    }

    // The Handler is bound to the looper of the thread that builds the dialog. Returning true
    // marks each message as handled.
    private val handler = Handler(Handler.Callback {
        when (it.what) {
            0 -> countDown()
        }
        true
    })

    private fun countDown() {
        // Clearing any queued message 0 first keeps at most one tick pending, so an extra
        // sendEmptyMessage(0) cannot start a second timer.
        handler.removeMessages(0)
        // After a send, the ticks show "60 s" through "1 s". On the 61st tick the count is 0, so
        // the button is re-enabled, its text is restored and the counter goes back to 60.
        if (countdown == 0) {
            tv_sendVerify?.isEnabled = true
            tv_sendVerify?.text = "发送验证码"
            countdown = 60
        } else {
            tv_sendVerify?.isEnabled = false
            tv_sendVerify?.text = "$countdown s"
            countdown--

            handler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun initPresenter(): RegisterPresenter {
        return RegisterPresenter(this)
    }

    override fun registerSuccess(code: String) {
        progressDialog?.dismiss()
        ToastUtil.showToast("注册成功")
        // The phone is read for SuccessDialog before dismiss closes this dialog.
        if ("1" == code) {
            val phone = et_phone.editableText.toString()
            SuccessDialog(context, phone).show()
        }
        dismiss()
    }

    override fun registerFail(msg: String?) {
        progressDialog?.dismiss()
        if (!TextUtils.isEmpty(msg)) {
            // Any failure message containing "密码" is replaced with an already-registered notice.
            // Other non-empty messages are shown as given.
            if (msg!!.contains("密码")) {
                ToastUtil.showToast(" 该手机号码已注册过！")
            } else {
                ToastUtil.showToast(msg)
            }
        } else {
            ToastUtil.showToast("注册失败")
        }
    }

    override fun showLoading(msg: String?) {
        // The dialog stays up until registerSuccess or registerFail dismisses it.
        progressDialog?.setTitle("注册中")
        progressDialog?.show()
    }

    // Toasts the first failing check and returns false. Emptiness is checked first, then the
    // format via CommonUtils.isPhoneNumber.
    private fun isValidPhone(s: String): Boolean {
        when {
            TextUtils.isEmpty(s) -> {
                ToastUtil.showToast("手机号不能为空")
                return false
            }
            !CommonUtils.isPhoneNumber(s) -> {
                ToastUtil.showToast("请输入正确的手机号")
                return false
            }
            else -> {
                return true
            }
        }
    }

}
