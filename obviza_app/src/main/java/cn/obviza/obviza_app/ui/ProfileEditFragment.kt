/*
 * Shows one of two edit forms, nickname or password, chosen by a string argument that newInstance
 * stores in the fragment's arguments and onCreate reads back. Tapping the toolbar's save item runs
 * the matching save method. That method checks the input locally, calls the activity-scoped view
 * model on a background dispatcher, then shows a toast. On a result code of 200 it navigates back.
 * A successful nickname change is also written into the shared userInfo so other observers see it.
 */
package cn.obviza.obviza_app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil

import com.google.android.material.textfield.TextInputEditText

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundle key written by newInstance and read in onCreate.
 */
private const val ARG_PARAM1 = "editType"

class ProfileEditFragment : BaseFragment() {

    /**
     * Stays null when no arguments were given; null or any value other than "nickname" selects
     * password mode, both when building the view and when saving.
     */
    private var editType: String? = null
    private lateinit var userInfoViewModel: UserInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            editType = it.getString(ARG_PARAM1)
        }
        // Scoped to the activity, so userInfo is the same instance other screens of that
        // activity observe.
        userInfoViewModel = ViewModelProvider(requireActivity())[UserInfoViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile_edit, container, false)
        // The toolbar sits inside an included layout, so it is found in two steps: first the
        // include, then the toolbar within it.
        val idToolbar = view.findViewById<View>(R.id.profile_edit_toolbar)
        val toolbar = idToolbar.findViewById<Toolbar>(R.id.primary_toolbar)
        toolbar.setNavigationOnClickListener {
            hideKeyboard()
            NavigatorUtil.instance().goBack()
        }
        toolbar.inflateMenu(R.menu.profile_edit_menu)
        val title = toolbar.findViewById<TextView>(R.id.primary_toolbar_title)

        // Only one form section is made visible, and saveData branches on the same test, so the
        // fields read on save are always the ones the user sees.
        if (editType == "nickname") {
            title.text = resources.getString(R.string.profile_change_nickname)
            view.findViewById<View>(R.id.profile_edit_nickname_view).visibility = View.VISIBLE
            val editNickname = view.findViewById<TextInputEditText>(R.id.profile_edit_input_nickname)
            // Prefills the current nickname; the field is left empty when userInfo holds no value.
            editNickname.setText(userInfoViewModel.userInfo.value?.nickname)
            editNickname.requestFocus()
            // The length passed here matches the 16-character limit that saveNickname checks
            // before sending.
            editNickname.filters = arrayOf(NameLengthFilter(16, context!!))
        } else {
            title.text = resources.getString(R.string.profile_change_password)
            view.findViewById<View>(R.id.profile_edit_password_view).visibility = View.VISIBLE
        }

        // Returns true for every item, so any menu click counts as handled, but only the save item
        // does anything.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.profile_save) {
                saveData(view)
            }
            true
        }
        return view
    }

    private fun saveData(view: View) {
        if (editType == "nickname") {
            saveNickname(view)
        } else {
            savePassword(view)
        }
    }

    private fun saveNickname(view: View) {
        hideKeyboard()
        val editText = view.findViewById<TextInputEditText>(R.id.profile_edit_input_nickname)
        val nickname = editText.text.toString()

        // Rejects empty input and anything over 16 characters, e.g. a 17-character name only sets
        // the field error and sends nothing.
        if (nickname.isEmpty() || nickname.length > 16) {
            editText.error = resources.getString(R.string.profile_change_nickname_error)
        } else {
            lifecycleScope.launch {
                // The update runs on Dispatchers.Default, and the coroutine resumes on the main
                // thread for toasts and navigation; the launch is tied to the fragment's
                // lifecycle.
                val result = withContext(Dispatchers.Default) {
                    return@withContext userInfoViewModel.updateNickname(nickname)
                }
                if (result.code != 200) {
                    Toast.makeText(context, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                } else {
                    // Mutates the cached object in place, then posts that same instance so
                    // observers are notified of the new nickname.
                    userInfoViewModel.userInfo.value?.nickname = nickname
                    userInfoViewModel.userInfo.postValue(userInfoViewModel.userInfo.value)
                    Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                    NavigatorUtil.instance().goBack()
                }
            }
        }
    }

    private fun savePassword(view: View) {
        hideKeyboard()
        val editOldPassword = view.findViewById<TextInputEditText>(R.id.profile_edit_input_password)
        val editNewPassword = view.findViewById<TextInputEditText>(R.id.profile_edit_input_new_password)
        val editReNewPassword = view.findViewById<TextInputEditText>(R.id.profile_edit_input_confirm_new_password)
        val oldPassword = editOldPassword.text.toString()
        val newPassword = editNewPassword.text.toString()
        val reNewPassword = editReNewPassword.text.toString()

        // Checks run in order and stop at the first failure, which gets the error and focus. For
        // example, an old password of 5 characters is flagged before the new ones are looked at.
        // Both old and new passwords need at least 6 characters.
        if (oldPassword.length < 6) {
            editOldPassword.error = resources.getString(R.string.profile_change_old_password_error)
            editOldPassword.requestFocus()
        } else if (newPassword.length < 6) {
            editNewPassword.error = resources.getString(R.string.login_password_too_short)
            editNewPassword.requestFocus()
        } else if (newPassword != reNewPassword) {
            editReNewPassword.error = resources.getString(R.string.register_confirm_password_error)
            editReNewPassword.requestFocus()
        } else {
            lifecycleScope.launch {
                val result = withContext(Dispatchers.Default) {
                    return@withContext userInfoViewModel.updatePassword(oldPassword, newPassword)
                }
                // Unlike the nickname path, a successful password change leaves userInfo
                // untouched.
                if (result.code != 200) {
                    Toast.makeText(context, resources.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, resources.getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                    NavigatorUtil.instance().goBack()
                }
            }
        }
    }
    private fun hideKeyboard() {
        // Uses the window token of the activity's currently focused view; if nothing has focus,
        // the keyboard is left as it is.
        val view = activity!!.currentFocus
        if (view != null) {
            val inputManager =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    companion object {
        const val TAG = "profile_edit_fragment"
        @JvmStatic
        fun newInstance(editType: String) =
            ProfileEditFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, editType)
                }
            }
    }

}
