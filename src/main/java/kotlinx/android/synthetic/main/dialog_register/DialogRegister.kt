package kotlinx.android.synthetic.main.dialog_register

import android.app.Dialog
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.jalnoren.plugin.parentcenter.R

// The views of layout dialog_register that RegisterDialog reads, as the Kotlin Android
// Extensions gave them.
val Dialog.et_phone: EditText get() = findViewById(R.id.et_phone)
/**
 * Every access looks the view up again and none are cached, so the dialog must already hold the
 * dialog_register layout.
 */
val Dialog.et_password: EditText get() = findViewById(R.id.et_password)
val Dialog.et_verify: EditText get() = findViewById(R.id.et_verify)
val Dialog.iv_eye: CompoundButton get() = findViewById(R.id.iv_eye)
val Dialog.tv_sendVerify: TextView get() = findViewById(R.id.tv_sendVerify)
val Dialog.tv_confirm: TextView get() = findViewById(R.id.tv_confirm)
val Dialog.tv_cancel: TextView get() = findViewById(R.id.tv_cancel)
