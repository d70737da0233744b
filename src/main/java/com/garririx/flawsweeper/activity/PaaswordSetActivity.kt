/*
 * Lets the user enter a new password and submits it, together with the phone number and
 * verification code from the launching intent, through ApiClient.resetPassword. initViews wires
 * the back bar, the show/hide icon inside the password field and the next button. submitPassword
 * checks the trimmed text, disables the button while the request runs and enables it again in
 * onFinish. passwordVisible is the only state kept, and each tap on the right-hand icon flips it.
 */
package com.garririx.flawsweeper.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.garririx.flawsweeper.R
import com.garririx.flawsweeper.api.ApiCallback
import com.garririx.flawsweeper.api.ApiClient
import com.garririx.flawsweeper.base.BaseAppCompatActivity
import com.garririx.flawsweeper.tools.ConfirmDialogHelper
import com.garririx.flawsweeper.util.ToastUtil

class PaaswordSetActivity : BaseAppCompatActivity() {
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature is called before setContentView, which the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        setContentView(R.layout.activity_pwd_set)
        initViews()
    }

    private fun initViews() {
        findViewById<RelativeLayout>(R.id.rl_top).setOnClickListener {
            finish()
        }

        val leftIcon = resources.getDrawable(R.drawable.icon_pwd_login)
        val hideIcon = resources.getDrawable(R.drawable.icon_pwd_hide)
        val showIcon = resources.getDrawable(R.drawable.icon_pwd_show)
        // setCompoundDrawables draws each icon at the bounds already set on it, so every icon is
        // given its minimum size here first.
        leftIcon.setBounds(0, 0, leftIcon.minimumWidth, leftIcon.minimumHeight)
        hideIcon.setBounds(0, 0, hideIcon.minimumWidth, hideIcon.minimumHeight)
        showIcon.setBounds(0, 0, showIcon.minimumWidth, showIcon.minimumHeight)
        // Tapping the right-hand icon toggles between hidden and visible password text
        findViewById<EditText>(R.id.et_pwd).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Index 2 of compoundDrawables is the right-hand drawable. When there is none, the
                // touch is passed on unchanged.
                val drawable = findViewById<EditText>(R.id.et_pwd).compoundDrawables[2] ?: return false
                if (event.action == MotionEvent.ACTION_UP) {
                    // A tap counts only to the right of width minus right padding minus icon
                    // width. For example, width 600, padding 20 and icon 48 accept x above 532.
                    if (event.x > findViewById<EditText>(R.id.et_pwd).width
                            - findViewById<EditText>(R.id.et_pwd).paddingRight - drawable.intrinsicWidth) {
                        // The flag starts false, so the first tap sets 0x91 with the show icon and
                        // the second tap sets 0x81 with the hide icon.
                        if (passwordVisible) {
                            findViewById<EditText>(R.id.et_pwd).inputType = 0x81
                            findViewById<EditText>(R.id.et_pwd).setCompoundDrawables(leftIcon, null, hideIcon, null)
                        } else {
                            findViewById<EditText>(R.id.et_pwd).inputType = 0x91
                            findViewById<EditText>(R.id.et_pwd).setCompoundDrawables(leftIcon, null, showIcon, null)
                        }
                        passwordVisible = !passwordVisible
                    }
                    // Returning false lets the EditText still handle the touch, so focus and
                    // cursor placement work as usual.
                    return false
                }
                return false
            }
        })

        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            submitPassword()
        }
    }

    fun submitPassword() {
        // getStringExtra gives null for a missing extra, and these values are passed to the
        // request as they are.
        val mobile = intent.getStringExtra("phoneNumber")
        val code = intent.getStringExtra("verifyCode")

        var newPassword = findViewById<EditText>(R.id.et_pwd).text.toString()
        // Because of the trim, a field of only spaces counts as empty and is rejected before any
        // request.
        newPassword = newPassword.trim()
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToast(this, getString(R.string.login_password_empty))
            return
        }
        showLoading()
        // Disabling the button blocks a second submit until onFinish enables it again.
        findViewById<TextView>(R.id.btn_next).isEnabled = false
        // newPassword is passed for two arguments.
        ApiClient.getInstance().resetPassword(this, mobile, newPassword, newPassword,
                code, object : ApiCallback<String>(this) {
            override fun onSuccess(response: String) {
                // On success only a confirm dialog with an empty action is shown, and this
                // activity is not finished here.
                ConfirmDialogHelper.getInstance().show(this@PaaswordSetActivity) {}
            }

            // Undoes the loading state and the disabled button set up in submitPassword.
            override fun onFinish() {
                super.onFinish()
                dismissProgress()
                findViewById<TextView>(R.id.btn_next).isEnabled = true
            }
        })
    }
}
