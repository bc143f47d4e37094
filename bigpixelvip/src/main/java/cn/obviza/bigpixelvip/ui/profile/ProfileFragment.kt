/*
 * Shows the signed-in user's profile and lets them delete their account. The layout binding reads
 * the user from the activity-wide MainViewModel, while deletion runs through the fragment's own
 * ProfileViewModel. Observers set up in onCreate turn that model's message, loading and
 * deleteSuccess values into dialogs and a loading popup. After a confirmed deletion the fragment
 * clears the stored token and the shared user, then leaves the screen.
 */
package cn.obviza.bigpixelvip.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import cn.obviza.bigpixelvip.MainViewModel
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.databinding.FragmentProfileBinding
import cn.obviza.bigpixelvip.utils.SharedPreferencesUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class ProfileFragment : Hilt_ProfileFragment() {

    private val viewModel: ProfileViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(requireContext())
    }
    private lateinit var dataBinding: FragmentProfileBinding
    /**
     * Assigned in onCreateView. The loading observer can still use it because LiveData only
     * delivers to a started owner, and that comes after the view exists.
     */
    private lateinit var loadingPopupView: LoadingPopupView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentProfileBinding.inflate(inflater, container, false)
        // The user is copied into the binding once, so later changes to the shared user do not
        // refresh this screen.
        dataBinding.user = mainViewModel.user.value
        dataBinding.profileToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        loadingPopupView = XPopup.Builder(context).dismissOnTouchOutside(false)
            .asLoading("", LoadingPopupView.Style.ProgressBar)
        setupMenu()
        return dataBinding.root
    }

    private fun initObserver() {
        viewModel.message.observe(this) { message ->
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(resources.getString(R.string.notice)).setMessage(message)
                .setPositiveButton(resources.getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
        viewModel.deleteSuccess.observe(this) { deleted ->
            // A reply that does not confirm the deletion leaves the account signed in.
            if (!deleted) return@observe
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(resources.getString(R.string.notice))
                .setMessage(getString(R.string.profile_message_delete_success))
                .setPositiveButton(resources.getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    // Sign-out happens only when the user acknowledges this dialog. The stored
                    // token is overwritten and the shared user is set to null so other screens see
                    // the signed-out state. Then this screen is popped.
                    preferences.setAuthToken("")
                    mainViewModel.user.value = null
                    findNavController().popBackStack()
                }.show()
        }
        viewModel.loading.observe(this) {
            if (it) loadingPopupView.show() else loadingPopupView.dismiss()
        }
    }

    /**
     * The menu class is matched by its simple name first, so the private setter is only looked up
     * on the expected menu implementation.
     */
    @SuppressLint("RestrictedApi")
    private fun setupMenu() {
        // Make menu item icons visible through the hidden MenuBuilder API
        if (dataBinding.profileToolbar.menu.javaClass.simpleName.equals(
                "MenuBuilder", ignoreCase = true
            )
        ) {
            val method = dataBinding.profileToolbar.menu.javaClass.getDeclaredMethod(
                "setOptionalIconsVisible", java.lang.Boolean.TYPE
            )
            method.isAccessible = true
            method.invoke(dataBinding.profileToolbar.menu, true)
        }
        dataBinding.profileToolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.profile_menu_delete_account -> deleteAccount()
            }
            // Returning true marks every menu click as handled, including ids not matched above.
            true
        }
    }

    private fun deleteAccount() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(resources.getString(R.string.notice))
            .setMessage(getString(R.string.profile_message_delete_notice))
            .setPositiveButton(resources.getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
                // Runs only after the user confirms. The outcome arrives later through the
                // deleteSuccess and message observers.
                viewModel.deleteMe()
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        /**
         * Creates the fragment without arguments, because all of its data comes from the view
         * models.
         */
        fun newInstance() = ProfileFragment()
    }
}
