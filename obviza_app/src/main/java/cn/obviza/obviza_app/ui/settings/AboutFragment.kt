/*
 * Builds the About screen: a toolbar with back navigation, the installed version name, two rows
 * that open AgreementFragment dialogs, and a manual update-check row. Tapping the update row shows
 * a loading popup, runs SystemViewModel.updateCheck off the main thread, then hands the result to
 * UpdateUtil.showUpdateDialog, or shows a one-button confirm popup when that call returns false.
 * The showUpdateDialog flag links that flow to the back-press callback from onCreate: system back
 * is ignored while the flag is true, and dismiss callbacks clear it.
 */
package cn.obviza.obviza_app.ui.settings

import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.model.SystemViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import cn.obviza.obviza_app.utils.UpdateUtil

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.SimpleCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AboutFragment : Fragment() {
    /**
     * Lazy, so context!! runs on first use, in onCreateView, when the fragment is attached.
     */
    private val preferences by lazy {
        SharedPreferencesUtils(context!!)
    }

    /**
     * True while an update-related dialog should block system back, and false otherwise.
     */
    private var showUpdateDialog = false

    private lateinit var systemViewModel: SystemViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the ViewModel lives as long as the fragment does.
        systemViewModel = ViewModelProvider(this).get(SystemViewModel::class.java)
        // Registered with the fragment as lifecycle owner, so it only intercepts back while the
        // fragment is started.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!showUpdateDialog) {
                    NavigatorUtil.instance().goBack()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        val toolbarContainer = view.findViewById<View>(R.id.about_toolbar)
        val toolbar: Toolbar = toolbarContainer.findViewById(R.id.primary_toolbar)
        val toolbarTitle: TextView = toolbarContainer.findViewById(R.id.primary_toolbar_title)
        toolbar.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }
        toolbarTitle.text = resources.getString(R.string.setting_menu_about)

        // version
        val appVersionText = view.findViewById<TextView>(R.id.about_app_version)
        val packageInfo: PackageInfo = context!!.packageManager.getPackageInfo(context!!.packageName, 0)
        val versionStringTemplate = resources.getString(R.string.about_app_ver)
        // Fills the string template with the installed package's versionName.
        appVersionText.text = String.format(versionStringTemplate, packageInfo.versionName)


        val userAgreement = view.findViewById<View>(R.id.about_user_agreement)
        val privacyPolicy = view.findViewById<View>(R.id.about_privacy_policy)

        userAgreement.setOnClickListener {
            // Both rows use the same dialog tag and differ only in the argument passed to
            // newInstance.
            AgreementFragment.newInstance("agreement").show(childFragmentManager, "agreement_fragment")
        }
        privacyPolicy.setOnClickListener {
            AgreementFragment.newInstance("privacy").show(childFragmentManager, "agreement_fragment")
        }

        val updateCheck = view.findViewById<View>(R.id.about_update_check)
        updateCheck.setOnClickListener {
            updateCheck()
        }

        // The update-check row is only kept when the zhVersion preference is true.
        if (!preferences.zhVersion) {
            val updateCheckContainer = view.findViewById<View>(R.id.about_update_check_container)
            updateCheckContainer.visibility = View.GONE
        }

        return view
    }

    private fun updateCheck() {
        val popView = XPopup.Builder(context)
            .asLoading()
            .show()
        // lifecycleScope cancels the check if the fragment is destroyed before it finishes.
        lifecycleScope.launch {
            // The network-bound check runs on the IO dispatcher, then control returns to the main
            // thread to update the UI.
            val info = withContext(Dispatchers.IO) {
                systemViewModel.updateCheck()
            }
            popView.dismiss()

            // The returned value becomes the back-blocking flag, and the lambda clears it again.
            showUpdateDialog = UpdateUtil.showUpdateDialog(context!!, info) {
                showUpdateDialog = false
            }

            if (!showUpdateDialog) {
                XPopup.Builder(context).setPopupCallback(object : SimpleCallback() {
                    override fun onDismiss() {
                        super.onDismiss()
                        showUpdateDialog = false
                    }
                }).asConfirm(
                    resources.getString(R.string.app_new_update),
                    resources.getString(R.string.app_new_no_update_message),
                    {
                        showUpdateDialog = false
                    }
                ).setConfirmText(resources.getString(R.string.app_new_OK))
                    .hideCancelBtn()
                    .show()
                // Set after show() so back is ignored until onDismiss or the confirm action resets
                // the flag.
                showUpdateDialog = true
            }
        }
    }

    companion object {
        const val TAG = "about_fragment"
        @JvmStatic
        fun newInstance() = AboutFragment()
    }
}
