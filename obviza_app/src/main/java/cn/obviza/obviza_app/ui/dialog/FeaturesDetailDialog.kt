/*
 * Shows one feature item in a bottom sheet, taking the item as a JSON string in the fragment
 * arguments. newInstance stores the string under FEATURES_ITEM, and onCreate reads it back after
 * applying the sheet theme. onCreateView parses it with Gson into FeaturesInfo and fills the name,
 * image banner and description in the language chosen by preferences.isCN. A null string, or any
 * exception while parsing or binding, hides the content and shows the empty view instead.
 * onCreateDialog adds a show listener that sizes the sheet to 80% of screen height.
 */
package cn.obviza.obviza_app.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.banner.ImageBannerHolderCreator
import cn.obviza.obviza_app.components.AlignTextView
import cn.obviza.obviza_app.entity.FeaturesInfo
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView

// Dialog 的参数键名
private const val FEATURES_ITEM = "FEATURES_ITEM"

class FeaturesDetailDialog : BottomSheetDialogFragment() {

    private var featuresStr: String? = null

    /**
     * Created on first use in onCreateView, when the fragment is already attached to a context.
     */
    private val preferences: SharedPreferencesUtils by lazy { SharedPreferencesUtils(context!!) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the custom theme is set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stays null when the string argument was null, which onCreateView treats as no data.
            featuresStr = it.getString(FEATURES_ITEM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_features_detail, container, false)
        val container = v.findViewById<View>(R.id.features_detail_container)
        val nodata = v.findViewById<View>(R.id.features_detail_empty_view)

        if (featuresStr == null) {
            container.visibility = View.GONE
            nodata.visibility = View.VISIBLE
            return v
        }

        // The close button below is wired whether or not this block succeeds.
        try {
            val gson = GsonBuilder().create()
            val info = gson.fromJson(featuresStr, FeaturesInfo::class.java)
            // When source is not "1", the English fields are overwritten with the default ones.
            // For example, source "2" with name "A" shows "A" whatever isCN is.
            if (info.source != "1") {
                info.nameEn = info.name
                info.descriptionEn = info.description
            }

            val name = v.findViewById<TextView>(R.id.features_detail_name)
            name.text = if (preferences.isCN) info.name else info.nameEn
            val banner = v.findViewById<Banner>(R.id.features_detail_banner)
            banner.setIndicator(
                IndicatorView(context)
                    .setIndicatorColor(Color.DKGRAY)
                    .setIndicatorSelectorColor(Color.WHITE)
            )
            banner.setHolderCreator(ImageBannerHolderCreator())
            // Each entry of info.file becomes one banner page, built by ImageBannerHolderCreator.
            banner.setPages(info.file)
            val description = v.findViewById<AlignTextView>(R.id.features_detail_description)
            description.text =
                if (preferences.isCN) info.description else info.descriptionEn
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "cast features info failed: ${e.message}")
            container.visibility = View.GONE
            nodata.visibility = View.VISIBLE
        }

        val close = v.findViewById<View>(R.id.features_detail_close)
        close.setOnClickListener {
            dismiss()
        }

        return v
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view exists only once the dialog is shown, so it is resized here.
        dialog.setOnShowListener { setupBottomSheet(it) }
        return dialog
    }

    private fun setupBottomSheet(dialog: DialogInterface) {
        // The cast holds because BottomSheetDialogFragment.onCreateDialog returns a
        // BottomSheetDialog.
        val bottomSheetDialog = dialog as BottomSheetDialog
        val bottomSheetInternal: View? =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
        if (bottomSheetInternal != null) {
            val layoutParams: ViewGroup.LayoutParams = bottomSheetInternal.layoutParams

            // This is integer arithmetic: a 2400 px screen gives 2400 * 8 / 10 = 1920 px.
            layoutParams.height = Resources.getSystem().displayMetrics.heightPixels * 8 / 10 // 设置为屏幕高度的 80%

            BottomSheetBehavior.from(bottomSheetInternal).apply {
                // With peek equal to the full height, the sheet opens at full size. With
                // skipCollapsed set, dragging it down hides it instead of stopping half-way.
                peekHeight =
                    bottomSheetInternal.layoutParams.height // 设置 Peek 高度为 BottomSheet 高度
                skipCollapsed =
                    true // 收起时跳过折叠状态
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d(TAG, "dialog is dismiss >>>>>>>>>>>>>>>>")
    }

    companion object {
        const val TAG = "features_detail_dialog"
        @JvmStatic
        fun newInstance(featuresItem: String?) = FeaturesDetailDialog().apply {
            arguments = Bundle().apply {
                putString(FEATURES_ITEM, featuresItem)
            }
        }
    }

}
