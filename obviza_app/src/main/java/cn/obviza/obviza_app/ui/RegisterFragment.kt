/*
 * Builds the registration screen: a toolbar whose back arrow pops navigation, an email and
 * password form, and an optional agreement line with two tappable links. A tap on the register
 * button runs onRegisterClick, which checks the three fields in order and stops at the first
 * failure. It then calls UserInfoViewModel.register off the main thread inside lifecycleScope, and
 * only a 200 code shows the success toast and navigates back. The agreement line is filled only
 * when preferences report zhVersion.
 */
package cn.obviza.obviza_app.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.components.PrimaryButton
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.settings.AgreementFragment
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterFragment : BaseFragment() {
    /**
     * Created on first access, which happens in initAgreement during onCreateView; context!!
     * throws if the fragment is not attached at that point.
     */
    private val preferences by lazy {
        SharedPreferencesUtils(context!!)
    }
    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so other fragments of that activity that ask the same way get
        // this same UserInfoViewModel instance.
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_register, container, false)

        val registerTitle = rootView.findViewById<Toolbar>(R.id.register_tool_bar)
        registerTitle.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }

        // 初始化注册按钮, 并处理注册事务
        val registerButton = rootView.findViewById<PrimaryButton>(R.id.register_button)
        registerButton.setTitle(getString(R.string.register_title))
        registerButton.setOnClickListener {
            onRegisterClick(registerButton, rootView)
        }

        // 初始化服务协议文字
        val agreementText = rootView.findViewById<TextView>(R.id.register_agreement_text)
        initAgreement(agreementText)

        return rootView
    }

    private fun initAgreement(textView: TextView) {
        // With zhVersion false the line is removed from layout (GONE, not INVISIBLE) and no spans
        // are built.
        if (!preferences.zhVersion) {
            textView.visibility = View.GONE
            return
        }
        val spannable = SpannableString(resources.getString(R.string.agreement_message))
        val agreement = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("agreement")
                    .show(childFragmentManager, "agreement_fragment")
            }

            // ClickableSpan underlines its text by default; this keeps the rest of the link
            // styling and drops only the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        val privacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("privacy")
                    .show(childFragmentManager, "agreement_fragment")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        // The bounds are fixed character offsets into agreement_message (start inclusive, end
        // exclusive), one pair per link for each isCN branch. If the wording of the string
        // changes, these numbers must change with it; otherwise the wrong characters become
        // tappable, and an end past the string length makes setSpan throw.
        if (preferences.isCN) {
            spannable.setSpan(agreement, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(privacy, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable.setSpan(agreement, 32, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(privacy, 51, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick;
        // the transparent highlight removes the tint drawn while a link is pressed.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    private fun onRegisterClick(registerButton: PrimaryButton, rootView: View) {
        // While isClicked() reports true, a further tap returns here and no second request is
        // started.
        if (registerButton.isClicked()) {
            return
        }
        val inputEmail: TextInputEditText = rootView.findViewById(R.id.register_input_email)
        val inputPassword: TextInputEditText = rootView.findViewById(R.id.register_input_password)
        val inputConfirmPassword: TextInputEditText =
            rootView.findViewById(R.id.register_input_confirm_password)

        val email = inputEmail.text.toString()
        val password = inputPassword.text.toString()
        val confirmPassword = inputConfirmPassword.text.toString()

        val emailRegex = Regex("^[A-Za-z0-9]+([_.][A-Za-z0-9]+)*@([A-Za-z0-9\\-]+\\.)+[A-Za-z]{2,6}$")
        if (!emailRegex.matches(email)) {
            inputEmail.error = resources.getString(R.string.login_email_error)
            inputEmail.requestFocus()
            return
        }
        // Only a minimum length is checked: "12345" is rejected and "123456" passes.
        if (password.length < 6) {
            inputPassword.error = resources.getString(R.string.login_password_too_short)
            inputPassword.requestFocus()
            return
        }
        if (confirmPassword != password) {
            inputConfirmPassword.error = resources.getString(R.string.register_confirm_password_error)
            inputConfirmPassword.requestFocus()
            return
        }

        registerButton.startLoading()
        // 执行注册操作
        lifecycleScope.launch {
            // register runs on Dispatchers.Default; the code after withContext resumes on
            // lifecycleScope's main dispatcher, where touching views and showing toasts is
            // allowed.
            val result = withContext(Dispatchers.Default) {
                userInfoViewModel.register(email, password)
            }
            // 关闭进度条
            registerButton.stopLoading()
            // Any code other than 200 counts as failure, and the server's message is shown as it
            // comes; stopLoading has already run for both outcomes.
            if (result.code != 200) {
                Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, resources.getString(R.string.register_success_message), Toast.LENGTH_SHORT)
                    .show()
                NavigatorUtil.instance().goBack()
            }
        }
    }

    companion object {
        const val TAG = "register_fragment"

        @JvmStatic
        fun newInstance() = RegisterFragment()
    }
}
