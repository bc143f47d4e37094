/*
 * Shows comments for one city in a bottom sheet that covers most of the screen, with a comments
 * child fragment inside and back presses routed to a child reply stack. onCreate reads the
 * arguments packed by newInstance and dismisses the sheet once the activity-wide unAuthFlag turns
 * true. onCreateDialog sizes the sheet when it is shown, and onCreateView adds the first child
 * fragment. Saved state marks the sheet to close, so a recreated instance dismisses itself instead
 * of restoring.
 */
package cn.obviza.obviza_app.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.utils.NavigatorUtil

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

private const val ARG_PARAM1 = "cityId"
private const val ARG_PARAM2 = "commentType"

/*
 * 弹窗处理类
 */
class CommentsDialogFragment2 : BottomSheetDialogFragment() {
    private lateinit var userInfoViewModel: UserInfoViewModel
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private var cityId: Int? = null
    private var commentType = CommentTypeEnum.PANORAMA.code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The flag is written by onSaveInstanceState, so a recreated fragment dismisses itself and
        // returns before any of the setup below.
        if (savedInstanceState != null && savedInstanceState.getBoolean("shouldClose")) {
            dismiss()
            return
        }

        // use the custom bottom sheet theme
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)

        arguments?.let {
            // getInt yields 0 for a missing key, so cityId is non-null whenever arguments exist,
            // which the cityId!! in onCreateView relies on.
            cityId = it.getInt(ARG_PARAM1)
            commentType = it.getString(ARG_PARAM2) ?: CommentTypeEnum.PANORAMA.code
        }

        // Scoped to the activity, so the unAuthFlag seen here is shared with other screens of the
        // same activity.
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)

        val unAuthFlagObs = object : Observer<Boolean> {
            override fun onChanged(flag: Boolean) {
                if (flag) {
                    // when unAuthFlag changes to true
                    dismiss()
                }
            }
        }

        // The fragment is the lifecycle owner, so this observer is removed when the fragment is
        // destroyed.
        userInfoViewModel.unAuthFlag.observe(this, unAuthFlagObs)

    }

    @SuppressLint("ResourceType")
    override fun onCreateDialog(savedInstanceState: Bundle?) =
        object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                // The back press is handled by the child stack only while the tagged reply
                // fragment is present; otherwise the dialog's default handling closes it.
                if (childFragmentManager.findFragmentByTag("replyFragment") != null) {
                    // if the reply fragment exists, go back in the child fragment stack
                    NavigatorUtil.instance().childGoBack(childFragmentManager)
                } else {
                    super.onBackPressed()
                }
            }
        }.apply {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setOnShowListener {
                Log.d("Dialog", "dialog onshow listener>>>>")
                // make the bottom sheet 90% of the screen height
                val bottomSheet: View = findViewById(R.id.design_bottom_sheet)!!
                val layoutParams: ViewGroup.LayoutParams = bottomSheet.layoutParams
                // Uses the system display height, e.g. 2000 px gives 2000 * 9 / 10 = 1800 px.
                layoutParams.height = Resources.getSystem().displayMetrics.heightPixels * 9 / 10
                // Set up the BottomSheetBehavior
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet).apply {
                    // A peek height equal to the full height, together with skipCollapsed, makes
                    // the sheet open fully expanded.
                    peekHeight = bottomSheet.layoutParams.height
                    // 跳过折叠状态
                    skipCollapsed = true
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.comments_bottom_dialog, container, false)!!.apply {

        // On recreation the child fragment manager restores its own fragments, so adding again
        // would create a duplicate.
        if (savedInstanceState == null) {
            // first add the content fragment
            // 初始评论fragment
            childFragmentManager.beginTransaction().add(
                R.id.comments_nav,
                CommentsFragment.newInstance(cityId!!, commentType),
                "comments_fragment"
            ).commit()

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the navigator's child stack so the next dialog starts with no leftover reply
        // entries.
        NavigatorUtil.instance().childClearStack()
    }

    companion object {
        const val TAG = "comment_dialog_fragment"
        @JvmStatic
        fun newInstance(cityId: Int, commentType: String): CommentsDialogFragment2 {
            return CommentsDialogFragment2().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, cityId)
                    putString(ARG_PARAM2, commentType)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldClose", true)
    }
}
