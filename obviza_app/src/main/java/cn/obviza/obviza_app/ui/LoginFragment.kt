/*
 * Runs the sign-in screen: email and password login plus WeChat, Weibo, Facebook and Google
 * sign-in. Each successful path stores a server token in preferences, passes it to HttpUtil,
 * reloads the user info and goes back. The preferences zhVersion flag chooses which third-party
 * row is shown and whether the Facebook callback is registered, so onCreate and onDestroy must
 * test it the same way. Facebook and Google results arrive through onActivityResult, are turned
 * into an OtherLoginParam, and are sent to the server in thirdLoginProgress, which dismisses the
 * shared loginPop spinner. WeChat, Weibo and password logins parse their own responses on the
 * lifecycle scope.
 */
package cn.obviza.obviza_app.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.components.PrimaryButton
import cn.obviza.obviza_app.entity.FacebookUserInfo
import cn.obviza.obviza_app.entity.OtherLoginParam
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.enums.LoginTypeEnum
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.settings.AgreementFragment
import cn.obviza.obviza_app.utils.FacebookUtil
import cn.obviza.obviza_app.utils.HttpUtil
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import cn.obviza.obviza_app.utils.WechatUtil
import cn.obviza.obviza_app.utils.WeiboUtil

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginFragment : BaseFragment() {
    companion object {
        const val TAG = "login_fragment"
        /**
         * Request code that onActivityResult uses to pick out the Google sign-in result; any other
         * request code is passed to the Facebook callback manager.
         */
        private const val GOOGLE_RESULT_CODE = 1201

        @JvmStatic
        fun newInstance() = LoginFragment()
    }

    /**
     * Lazy and built from context!!, so the first read must happen while the fragment is attached;
     * onCreate is the first reader.
     */
    val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }
    /**
     * Taken from the activity's ViewModelProvider, so the instance is scoped to the host activity
     * rather than to this fragment.
     */
    private lateinit var userInfoViewModel: UserInfoViewModel
    /**
     * Loading popup used by the Facebook and Google paths; thirdLoginProgress and the failure
     * branches dismiss it, and it stays null until one of those paths shows it.
     */
    var loginPop: BasePopupView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
        userInfoViewModel.userInfo.observe(this, Observer<UserInfo?> {
        })
        // Raised for the fragment's lifetime and lowered again in onDestroy.
        userInfoViewModel.unAuthFlag.postValue(true)

        // The callback manager is kept in FacebookUtil so onActivityResult can forward results to
        // it; it is created only when zhVersion is off, which is also when the Facebook row is
        // shown.
        if (!preferences.zhVersion) {
            FacebookUtil.callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(FacebookUtil.callbackManager!!, facebookCallback())
        }
    }

    override fun onDestroy() {
        userInfoViewModel.unAuthFlag.postValue(false)
        if (!preferences.zhVersion) {
            // Same zhVersion test as in onCreate, so only a callback that was registered gets
            // removed.
            LoginManager.getInstance().unregisterCallback(FacebookUtil.callbackManager)
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)

        // Exactly one of the two third-party rows is made visible, chosen by zhVersion.
        if (preferences.zhVersion) {
            rootView.findViewById<View>(R.id.login_cn_third).visibility = View.VISIBLE
        } else {
            rootView.findViewById<View>(R.id.login_en_third).visibility = View.VISIBLE
        }

        rootView.findViewById<Toolbar>(R.id.login_tool_bar).setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }

        rootView.findViewById<TextView>(R.id.login_go_register).setOnClickListener {
            NavigatorUtil.instance().goWithAnimate(TAG, "register_fragment", RegisterFragment.newInstance())
        }

        rootView.findViewById<PrimaryButton>(R.id.login_button).apply {
            this.setTitle(getString(R.string.login_title))
            this.setOnClickListener {
                onLoginClick(it as PrimaryButton, rootView)
            }
        }

        rootView.findViewById<ImageView>(R.id.login_wechat).setOnClickListener {
            // The WeChat auth callback hands back a string code, which wechatLoginCallback
            // exchanges with the server.
            WechatUtil.wechatAuth { wechatLoginCallback(it) }
        }

        rootView.findViewById<ImageView>(R.id.login_weibo).setOnClickListener {
            weiboLogin()
        }

        rootView.findViewById<View>(R.id.login_facebook).setOnClickListener {
            // Only the email permission is requested; the outcome reaches facebookCallback through
            // onActivityResult and the callback manager.
            LoginManager.getInstance().logInWithReadPermissions(this, mutableListOf("email"))
        }

        rootView.findViewById<View>(R.id.login_google).setOnClickListener {
            // Requests the email scope so account.email is filled in handleSignInResult; the
            // sign-in activity returns under GOOGLE_RESULT_CODE.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

            val client = GoogleSignIn.getClient(activity!!, gso)
            val signInIntent = client.signInIntent
            startActivityForResult(signInIntent, GOOGLE_RESULT_CODE)
        }

        initAgreement(rootView.findViewById(R.id.login_agreement_text))
        return rootView
    }

    private fun initAgreement(textView: TextView) {
        // The agreement line is shown only when zhVersion is on; otherwise it is set to GONE, so
        // it takes no layout space.
        if (!preferences.zhVersion) {
            textView.visibility = View.GONE
            return
        }

        val message = resources.getString(R.string.agreement_message)
        val text = SpannableString(message)
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("agreement")
                    .show(childFragmentManager, "agreement_fragment")
            }

            // Keeps the span's link colour but removes the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("privacy")
                    .show(childFragmentManager, "agreement_fragment")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // Offsets are character positions in agreement_message, with an exclusive end, so they
        // must match the string for each language. In the isCN case 8..14 marks six characters for
        // the agreement and 15..21 marks six for the privacy text; otherwise 32..47 covers fifteen
        // and 51..65 covers fourteen. A string shorter than an end offset makes setSpan throw.
        if (preferences.isCN) {
            text.setSpan(agreementSpan, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(privacySpan, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            text.setSpan(agreementSpan, 32, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(privacySpan, 51, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        textView.text = text
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the pressed colour.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Google results are decoded here. Every other request code is forwarded to the Facebook
        // callback manager, which is null when zhVersion is on, so the safe call then does
        // nothing.
        if (requestCode == GOOGLE_RESULT_CODE) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            FacebookUtil.callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun facebookCallback(): FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            loginPop = XPopup.Builder(context)
                .asLoading(resources.getString(R.string.login_pop_message))
                .show()
            Log.d("LoginFragment", "facebook login success!")
            val parameters = Bundle()
            // Graph fields that are read into FacebookUserInfo; picture.type(large) supplies
            // picture.data.url, which becomes the avatar URL.
            parameters.putString("fields", "id,name,email,gender,picture.type(large)")
            GraphRequest(
                result?.accessToken,
                "/${result?.accessToken?.userId}/",
                parameters,
                HttpMethod.GET,
                { response ->
                    val responseStr = response.jsonObject?.toString()
                    val responseJson = GsonBuilder().create().fromJson(responseStr, FacebookUserInfo::class.java)
                    // A failed graph request has no JSON: the login stops with its message.
                    if (responseJson == null) {
                        loginPop?.dismiss()
                        Toast.makeText(context, resources.getString(R.string.server_error_message), Toast.LENGTH_SHORT).show()
                        return@GraphRequest
                    }
                    // Arguments are email, name, avatar URL, provider id and source code, the same
                    // order the Google and Weibo paths use.
                    val facebookUserInfo = OtherLoginParam(
                        responseJson.email,
                        responseJson.name,
                        responseJson.picture?.data?.url,
                        responseJson.id,
                        LoginTypeEnum.FACEBOOK.code
                    )
                    thirdLoginProgress(facebookUserInfo)
                }

            ).executeAsync()

        }

        override fun onCancel() {
            Log.i("LoginFragment", "facebook login canceled")
        }

        override fun onError(e: FacebookException) {
            Toast.makeText(context, (e?.message).toString(), Toast.LENGTH_SHORT).show()
            Log.e("LoginFragment", "facebook login failed: ${e?.message}")
        }

    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // The spinner is shown before getResult so that both the success path, through
            // thirdLoginProgress, and the catch branch have a popup to dismiss.
            loginPop = XPopup.Builder(context)
                .asLoading(resources.getString(R.string.login_pop_message))
                .show()
            // getResult rethrows a failed sign-in as ApiException, which the catch below logs
            // before dismissing the spinner.
            val account = completedTask.getResult(ApiException::class.java)!!
            val googleUserInfo = OtherLoginParam(
                account.email,
                account.displayName,
                account.photoUrl?.toString(),
                account.id!!,
                LoginTypeEnum.GOOGLE.code
            )
            thirdLoginProgress(googleUserInfo)

        } catch (e: ApiException) {
            Log.e(TAG, "google sign in failed: ${e.message}")
            loginPop?.dismiss()
        }
    }

    fun thirdLoginProgress(otherLoginParam: OtherLoginParam) {
        lifecycleScope.launch {
            // The server call runs on the IO dispatcher; the rest of the block resumes on the
            // lifecycle scope's main thread, where the popup, preferences and toast are handled.
            val resp = withContext(Dispatchers.IO) {
                userInfoViewModel.otherLogin(otherLoginParam)
            }

            loginPop?.dismiss()
            if (resp.code == 200) {
                val data = resp.data!!.asJsonObject
                // The token must be stored before updateToken, which reads it back from
                // preferences; loginType records the provider's source code.
                preferences.appToken = data["token"].asString
                preferences.loginType = otherLoginParam.source
                HttpUtil.updateToken(preferences.appToken as String)
                // The avatar is downloaded only when the server reports none and the provider gave
                // a URL. For example, hasAvatar false with a Google photoUrl starts the download,
                // while a Google account without a photo skips it.
                if (!data["hasAvatar"].asBoolean && (otherLoginParam.headPortrait != null)) {
                    userInfoViewModel.downloadAndUpdateAvatar(
                        otherLoginParam.headPortrait!!,
                        context!!.filesDir
                    )
                }
                // Reloads the user with the new token before the screen is left.
                userInfoViewModel.getUserInfo()

                NavigatorUtil.instance().goBack()
            } else {
                Toast.makeText(context, resp.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun wechatLoginCallback(code: String) {
        // This path uses its own popup rather than loginPop, so thirdLoginProgress never dismisses
        // it.
        val loadingView = XPopup.Builder(context)
            .asLoading(resources.getString(R.string.login_pop_message))
            .show()
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                userInfoViewModel.wechatLogin(code)
            }

            loadingView.dismiss()
            if (resp.code == 200) {
                // The data field is parsed as a Map and only its token entry is read; unlike
                // thirdLoginProgress, no login type is stored here.
                val respMap =
                    GsonBuilder().create().fromJson(resp.data, Map::class.java)
                preferences.appToken = respMap["token"] as String
                HttpUtil.updateToken(preferences.appToken as String)
                userInfoViewModel.getUserInfo()

                NavigatorUtil.instance().goBack()
            } else {
                Toast.makeText(context, resp.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun onLoginClick(loginButton: PrimaryButton, view: View) {
        // Ignores taps while the button reports a submission in progress.
        if (loginButton.isClicked()) {
            Log.d("LoginButton", "正在提交中， 不可点击")
            return
        }
        val email =
            view.findViewById<TextInputEditText>(R.id.login_input_email)
        val password =
            view.findViewById<TextInputEditText>(R.id.login_input_password)

        //hide softkeyboard
        val imm = context!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
        val emailText = email.text.toString()
        if (emailText.length < 6) {
            email.error = resources.getString(R.string.login_email_error)
            email.requestFocus()
            return
        }
        val passwordText = password.text.toString()
        if (passwordText.length < 6) {
            password.error = resources.getString(R.string.login_password_too_short)
            password.requestFocus()
            return
        }

        // startLoading pairs with the stopLoading that runs right after the call and before any
        // branch, so the button is released whatever code comes back.
        loginButton.startLoading()
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.Default) {
                userInfoViewModel.login(emailText, passwordText)
            }
            loginButton.stopLoading()

            // A 500 code shows the server error toast; any other non-200 code shows the login
            // failed message.
            if (resp.code == 500) {
                Toast.makeText(
                    context,
                    resources.getString(R.string.server_error_message),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }

            if (resp.code == 200) {
                val jsonData =
                    GsonBuilder().create().fromJson(resp.data, Map::class.java)
                preferences.appToken = jsonData["token"] as String
                HttpUtil.updateToken(preferences.appToken as String)
                userInfoViewModel.getUserInfo()

                NavigatorUtil.instance().goBack()
            } else {
                Toast.makeText(
                    context,
                    resources.getString(R.string.login_failed_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun weiboLogin() {
        // The SDK is installed again on every tap, using the AuthInfo below, before authorization
        // starts.
        WbSdk.install(
            context,
            AuthInfo(
                context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""
            )
        )
        // The handler is stored in WeiboUtil rather than in a local; the authorize outcome comes
        // back to SelfWbAuthListener.
        WeiboUtil.mSsoHandler = SsoHandler(activity)
        WeiboUtil.mSsoHandler?.authorize(SelfWbAuthListener())
    }

    /**
     * Receives the Weibo authorization result. Only success continues, into getUserInfo; failure
     * and cancel are only logged.
     */
    inner class SelfWbAuthListener : WbAuthListener {
        override fun onSuccess(token: Oauth2AccessToken?) {
            Log.d("LoginFragment", "weibo auth success")
            getUserInfo(token)
        }

        override fun onFailure(message: WbConnectErrorMessage?) {
            Log.d(
                "LoginFragment",
                "weibo auth failure, code: ${message?.errorCode}, message: ${message?.errorMessage}"
            )
        }

        override fun cancel() {
            Log.d("LoginFragment", "weibo auth canceled")
        }

        private fun getUserInfo(token: Oauth2AccessToken?) {
            if (token == null) return
            lifecycleScope.launch {
                val reqResult = withContext(Dispatchers.IO) {
                    val params: List<Pair<String, String>> = listOf(
                        "access_token" to token.token,
                        "uid" to token.uid
                    )
                    // The users endpoint comes from the obviza.weibo.users system property and
                    // falls back to the show.json URL; the query carries the access token and uid.
                    HttpUtil.simpleGet(System.getProperty("obviza.weibo.users", "https://api.weibo.com/2/users/show.json"), params)
                }
                val userInfo = GsonBuilder().create().fromJson(
                    reqResult,
                    JsonObject::class.java
                )
                withContext(Dispatchers.IO) {
                    // No email is passed here, so email is null and the avatar argument is empty;
                    // the avatar_large URL is used later, and only when the server reports no
                    // avatar.
                    val loginParam = OtherLoginParam(
                        null,
                        userInfo["name"].asString,
                        "",
                        userInfo["idstr"].asString,
                        LoginTypeEnum.WEIBO.code
                    )
                    userInfoViewModel.otherLogin(loginParam)
                }.let {
                    // A non-200 reply ends the flow with no toast and no navigation; unlike
                    // thirdLoginProgress, this path does not store loginType.
                    if (it.code == 200) {
                        val data = it.data!!.asJsonObject
                        preferences.appToken = data["token"].asString
                        HttpUtil.updateToken(preferences.appToken as String)
                        if (!data["hasAvatar"].asBoolean) {
                            userInfoViewModel.downloadAndUpdateAvatar(
                                userInfo["avatar_large"].asString,
                                context!!.filesDir
                            )
                        }
                        userInfoViewModel.getUserInfo()

                        NavigatorUtil.instance().goBack()
                    }
                }

            }
        }

    }
}
