/*
 * Runs the login screen: it binds the injected handler and the LoginViewModel to the layout and
 * turns two fixed character ranges of the tip text into links to the agreement screens. After
 * sign-in, a received auth token is saved to preferences and triggers a fetch of the current user.
 * A successful user result is shared through the activity-scoped MainViewModel, raises a toast and
 * leaves the screen, while an error result opens a dialog. A loading flag drives a blocking
 * progress popup.
 */
package cn.obviza.bigpixelvip.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import cn.obviza.bigpixelvip.MainViewModel
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.databinding.FragmentLoginBinding
import cn.obviza.bigpixelvip.utils.SharedPreferencesUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment() {
    /**
     * Scoped to this fragment, so it survives configuration changes but not leaving the screen.
     */
    private val viewModel: LoginViewModel by viewModels()

    /**
     * Shared with the activity, which lets the logged-in user outlive this fragment after it pops
     * itself.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    companion object {
        fun newInstance() = LoginFragment()

        const val TAG = "LoginFragment"
    }

    /**
     * Filled in by Hilt before onCreate returns, so it is ready when onCreateView binds it.
     */
    @Inject
    lateinit var handler: LoginHandler

    private lateinit var dataBinding: FragmentLoginBinding

    private lateinit var loadingPopupView: LoadingPopupView

    /**
     * Lazy because requireContext() throws before the fragment is attached; the first read happens
     * inside an observer, after attachment.
     */
    private val preferences by lazy {
        SharedPreferencesUtils(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate against the fragment lifecycle, so each observer is added once
        // even if the view is rebuilt.
        initObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dataBinding = FragmentLoginBinding.inflate(inflater, container, false)
        dataBinding.handler = handler
        dataBinding.viewModel = viewModel
        Log.d(TAG, "Login On Create")
        // The popup cannot be closed by an outside tap, so only a false loginLoading value hides
        // it.
        loadingPopupView =
            XPopup.Builder(context).dismissOnTouchOutside(false)
                .asLoading("", LoadingPopupView.Style.ProgressBar)
        dataBinding.loginToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        // Without a lifecycle owner, LiveData used in layout expressions would never update the
        // views.
        dataBinding.lifecycleOwner = viewLifecycleOwner
        setupSpan()
        return dataBinding.root
    }

    // Makes the user agreement and privacy policy parts of the tip text clickable
    private fun setupSpan() {
        val spanText = dataBinding.loginTipsText.text
        val ssb = SpannableStringBuilder()
        ssb.append(spanText)
        // Span ends are exclusive, so 6 to 12 marks six characters (indexes 6 to 11); the text
        // must be at least 19 characters long or setSpan throws.
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val action = LoginFragmentDirections.actionLoginFragmentToPrivacyFragment("user_agreement")
                findNavController().navigate(action)
            }

        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val action = LoginFragmentDirections.actionLoginFragmentToPrivacyFragment("privacy_policy")
                findNavController().navigate(action)
            }

        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        dataBinding.loginTipsText.apply {
            setText(ssb)
            // ClickableSpan.onClick only fires when the TextView uses a link movement method.
            movementMethod = LinkMovementMethod.getInstance()
            // Stops the tapped span from being drawn with a highlight background.
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun initObserver() {
        // Stores each new token before calling getMe(), so the user request can read the token
        // from preferences.
        viewModel.authToken.observe(this) {
            preferences.setAuthToken(it)
            viewModel.getMe()
        }

        viewModel.user.observe(this) { res ->
            when (res) {
                is Resource.Success -> {
                    mainViewModel.user.value = res.data
                    viewModel.toastMessage.value = getString(R.string.login_success_message)
                    // Pops this screen after a successful login, returning to whichever screen
                    // opened it.
                    findNavController().popBackStack()
                }
                is Resource.Loading -> {

                }
                is Resource.Error -> {
                    MaterialAlertDialogBuilder(requireContext())
                        .setTitle(resources.getString(R.string.login_dialog_error_title))
                        .setMessage(res.message)
                        .setPositiveButton(resources.getString(R.string.confirm)) { _, _ ->
                        }
                        .show()
                }
            }
        }

        // Fires only once the fragment is started, by which time onCreateView has set
        // loadingPopupView.
        viewModel.loginLoading.observe(this) {
            Log.i(TAG, "=========收到登录加载 $it")
            if (it) loadingPopupView.show() else loadingPopupView.dismiss()
        }

        viewModel.toastMessage.observe(this) {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
        }
    }
}
