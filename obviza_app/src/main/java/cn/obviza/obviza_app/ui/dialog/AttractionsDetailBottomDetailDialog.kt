/*
 * Shows a hotspot's details in a bottom sheet sized to 90% of the screen height. The sheet hosts a
 * HotspotDetailFragment for the point id passed in the arguments. onCreate reads the id and wires
 * the view models, and onCreateView schedules the child fragment. onCreateDialog builds the sheet,
 * and its show listener sizes the sheet and hooks hide-to-dismiss. The sheet closes itself when
 * unAuthFlag turns true, when it is swiped hidden, or when it is restored from saved state.
 */
package cn.obviza.obviza_app.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.model.HotspotViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.HotspotDetailFragment
import cn.obviza.obviza_app.utils.NavigatorUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.jvm.JvmStatic

/**
 * Key written by newInstance and read back in onCreate.
 */
const val ARG_POINT_ID = "pointId"

class AttractionsDetailBottomDetailDialog: BottomSheetDialogFragment() {
    private var pointId = -1
    /**
     * Taken from the activity's ViewModelProvider, so it is the same instance the activity and its
     * other fragments get, unlike hotspotViewModel, which is scoped to this dialog.
     */
    private lateinit var userInfoViewModel: UserInfoViewModel
    private lateinit var hotspotViewModel: HotspotViewModel
    /**
     * Assigned only in setupBottomSheet when the dialog is shown, so reading it before then
     * throws.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before the dialog is built, since onCreateDialog passes this style on through
        // theme.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)

        // 检查是否需要关闭弹窗
        if (savedInstanceState?.getBoolean("shouldClose") == true) {
            dismiss()
            // Returning here leaves both lateinit view models unassigned.
            return
        }

        // If arguments exist but lack the key, getInt yields 0; the -1 default applies only when
        // arguments is null.
        pointId = arguments?.getInt(ARG_POINT_ID) ?: -1
        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
        hotspotViewModel = ViewModelProvider(this).get(HotspotViewModel::class.java)

        // A false flag is ignored, and observation ends with this fragment's lifecycle.
        userInfoViewModel.unAuthFlag.observe(this, Observer { flag ->
            if(flag) {
                dismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_attractions_detail, container, false)
        // The child fragment is added 100 ms after the view is created, not during this call, and
        // not at all once the view is gone.
        handler.postDelayed({
            childFragmentManager.beginTransaction()
                .add(R.id.hotspot_nav, HotspotDetailFragment.newInstance(pointId), "hotspot_detail_fragment")
                .commit()
        }, 100)

        return root
    }

    override fun onDestroyView() {
        // Passing null clears every pending callback and message on this handler, not only the
        // child-fragment add.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object: BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {

                // While a child tagged "replyFragment" exists, back goes through
                // NavigatorUtil.childGoBack instead of closing the sheet.
                if(childFragmentManager.findFragmentByTag("replyFragment") != null) {
                    NavigatorUtil.instance().childGoBack(childFragmentManager)
                    return
                }

                super.onBackPressed()
            }
        }
        // Sizing waits for show because design_bottom_sheet is looked up from the shown dialog.
        dialog.setOnShowListener { di ->
            setupBottomSheet(di)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Leaves the content behind the sheet undimmed.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }


    private fun setupBottomSheet(di: DialogInterface) {
        val bottomSheetDialog = di as BottomSheetDialog
        val bottomSheetInternal = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheetInternal?.let {
            val layoutParams = it.layoutParams
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            // 设置 BottomSheetDialog 的高度为屏幕高度的90%
            layoutParams.height = screenHeight * 9 / 10

            bottomSheetBehavior = BottomSheetBehavior.from(it)
            // 设置 BottomSheetBehavior 的 peekHeight 为 BottomSheetDialog 的初始高度
            bottomSheetBehavior.peekHeight = it.layoutParams.height
            bottomSheetBehavior.skipCollapsed = true

            // 监听 BottomSheetBehavior 的状态变化
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // 当 BottomSheetBehavior 的状态发生变化时，打印消息
                    if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                        Log.d("Attractions","bottom sheet is on hidden")
                        // Dismissing here removes the whole dialog fragment, not just the sheet
                        // view.
                        dismiss()
                    }

                    if(newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        Log.d("Attractions","bottom sheet open half")
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // 不需要处理滑动事件，所以这里为空
                }
            })
        }
    }

    /**
     * The close flag is written on every save, so a sheet recreated after rotation or process
     * restore closes in onCreate instead of rebuilding.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldClose", true) // 设置标志来指示需要关闭弹窗
    }


    companion object {
        @JvmStatic
        fun newInstance(pointId: Int) =
            AttractionsDetailBottomDetailDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_POINT_ID, pointId)
                }
            }

        const val TAG = "attractions_detail_bottom_detail_dialog"
    }
}
