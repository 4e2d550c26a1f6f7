/*
 * Runs the login screen along two paths. On the phone path the number is checked and consent is
 * required. A type 9 handler is then restored with the number and country code 86, and its success
 * means a code was sent. When the code editor reports a complete code, that same handler logs in
 * with it. On the WeChat path an auth request goes to the WeChat app, and its answer comes back
 * through the static open reference into onWechatCode, which restores a type 11 login from the
 * code. Both paths end in finishOnSuccess.
 */
package com.ai.account.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.vip.SdkCore
import com.ai.account.R
import com.ai.account.UiCallbackHolder
import com.ai.account.VerificationCodeEditText
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.brirotix.sdk.core.error.LoginNotAllowedException
import org.brirotix.sdk.core.login.LoginCallback
import org.brirotix.sdk.core.login.LoginHandler
import org.brirotix.sdk.core.model.LoginUser

/**
 * 登录页：微信登录，或手机号加短信验证码登录（需勾选协议）。
 */
class ThirdLoginActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_SOURCE = "source"
        private const val TYPE_PHONE = 9
        private const val TYPE_CODE = 11
        /**
         * Matches a 1 followed by exactly ten digits. "12345678901" passes, while "+8612345678901"
         * and a ten-digit number fail.
         */
        private val PHONE = Regex("^1\\d{10}$")

        /** The login page that is open: WeChat's answer (`WXEntryActivity`) goes to it. */
        @JvmStatic
        var open: ThirdLoginActivity? = null
            /**
             * Only this class writes it; WXEntryActivity reads it through getOpen to reach the
             * page that is showing.
             */
            private set

        /**
         * Extras from extra are added after the source, so a "source" key in extra replaces it. A
         * context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
         */
        fun startActivity(context: Context, source: String?, extra: Bundle?) {
            val intent = Intent(context, ThirdLoginActivity::class.java).putExtra(EXTRA_SOURCE, source)
            extra?.let { intent.putExtras(it) }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Kept from requestCode until the code editor completes, so the login uses the handler that
     * sent the code. While it is null, a completed code does nothing.
     */
    private var phoneHandler: LoginHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        open = this
        setContentView(R.layout.account_activity_third_login)
        findViewById<android.view.View>(R.id.login_wechat)!!.setOnClickListener { loginWechat() }
        findViewById<android.view.View>(R.id.get_code)!!.setOnClickListener { requestCode() }
        findViewById<VerificationCodeEditText>(R.id.code_editor)!!.setOnVerificationCodeChangedListener(
            object : VerificationCodeEditText.OnVerificationCodeChangedListener {
                override fun onCodeChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun onCodeComplete(s: CharSequence?) {
                    phoneHandler?.loginWithCode(s.toString(), finishOnSuccess)
                }
            })
    }

    override fun onDestroy() {
        // Clears the reference only while it still points at this page, so destroying an older
        // page cannot drop a newer one.
        if (open === this) {
            open = null
        }
        super.onDestroy()
    }

    private fun agreed(): Boolean {
        // Consent gates both paths; it is checked before any handler is created and before WeChat
        // is called.
        if (!findViewById<CheckBox>(R.id.agree)!!.isChecked) {
            toast(getString(R.string.account_agree_first))
            return false
        }
        return true
    }

    /** Asks the server to text a code to the phone number. */
    private fun requestCode() {
        val phone = findViewById<EditText>(R.id.input_phone)!!.text.toString().trim()
        // The number is checked before consent, so an invalid number shows its own toast first.
        if (!PHONE.matches(phone)) {
            toast(getString(R.string.account_phone_invalid))
            return
        }
        if (!agreed()) {
            return
        }
        // When the type is not allowed, handler shows a toast and this returns before the
        // assignment, so any earlier handler stays in phoneHandler.
        phoneHandler = handler(TYPE_PHONE) ?: return
        // Only success is overridden; failures show a toast through Callback. Success here means
        // the code was sent, so the page stays open and focus moves to the code editor.
        phoneHandler!!.restore(bundleOf("user_name" to phone, "nation_code" to "86"), object : Callback() {
            override fun onLoginSuccess(data: LoginUser?) {
                toast(getString(R.string.account_code_sent))
                findViewById<VerificationCodeEditText>(R.id.code_editor)!!.requestFocus()
            }
        })
    }

    private fun loginWechat() {
        if (!agreed()) {
            return
        }
        val appId = SdkCore.INSTANCE.config?.wechatAppId
        val api = WXAPIFactory.createWXAPI(this, appId, false)
        if (!api.isWXAppInstalled) {
            toast(getString(R.string.account_wechat_not_installed))
            return
        }
        // Registration happens only after the install check, so nothing is registered when WeChat
        // is absent.
        api.registerApp(appId)
        // The answer to this request does not come back here; it arrives in WXEntryActivity, which
        // calls onWechatCode.
        api.sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = "login" })
    }

    /** The auth code WeChat answers with logs in as a code login. */
    fun onWechatCode(code: String) {
        // If type 11 is not allowed, the code is dropped after the toast.
        handler(TYPE_CODE)?.restore(bundleOf("code" to code), finishOnSuccess)
    }

    /**
     * Turns a refused login type into a toast of the exception's message and a null, so callers
     * stop without a crash.
     */
    private fun handler(type: Int): LoginHandler? = try {
        LoginHandler.LoginHandlerFactory.create(this, type)
    } catch (e: LoginNotAllowedException) {
        toast(e.message)
        null
    }

    /**
     * Shared by both paths. As a property it is built during construction, before onCreate, so the
     * listeners set in onCreate can use it.
     */
    private val finishOnSuccess = object : Callback() {
        override fun onLoginSuccess(data: LoginUser?) {
            UiCallbackHolder.getCallback()?.onStatusChanged(RESULT_OK)
            // Returns the source extra the page was started with to the caller along with
            // RESULT_OK.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_SOURCE, intent.getStringExtra(EXTRA_SOURCE)))
            finish()
        }
    }

    private fun toast(text: String?) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Base for the page's callbacks: a failure shows its message as a toast and the preparation
     * hooks do nothing, so subclasses add only onLoginSuccess.
     */
    private abstract inner class Callback : LoginCallback {
        override fun onLoginFailed(loginType: Int, message: String?) {
            toast(message)
        }

        override fun onPreLogin(loginType: Int) {
        }

        override fun onPrePrepare(loginType: Int) {
        }

        override fun onPrepareFinish() {
        }
    }
}
