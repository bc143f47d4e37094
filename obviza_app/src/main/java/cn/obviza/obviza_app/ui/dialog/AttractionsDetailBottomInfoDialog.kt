/*
 * Shows one hotspot's details in a bottom sheet half the screen high: its name, description and an
 * image banner. newInstance stores the point id in the arguments. onCreate reads that id back and
 * takes the HotspotViewModel shared with the parent fragment. onCreateView wires the buttons and
 * starts a coroutine that fetches the hotspot off the main thread, then fills the views and
 * replaces the loading animation with the banner. The navigation button hands the loaded hotspot
 * back to the parent through the view model's clickedHotspot.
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
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.banner.ImageBannerHolderCreator
import cn.obviza.obviza_app.components.AlignTextView
import cn.obviza.obviza_app.entity.Hotspot
import cn.obviza.obviza_app.model.HotspotViewModel
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Argument key written by newInstance and read in onCreate.
 */
const val POINT_ID = "pointId"


class AttractionsDetailBottomInfoDialog : BottomSheetDialogFragment() {

    internal lateinit var hotspotViewModel: HotspotViewModel

    internal var pointId: Int = -1

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * context!! throws if the fragment is detached; it is first read after the fetch, when the
     * views are filled.
     */
    internal val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    internal var hotspot: Hotspot? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        super.onCreate(savedInstanceState)
        // The -1 fallback applies only when there are no arguments at all, because getInt returns
        // 0 for a missing key in an existing bundle.
        pointId = arguments?.getInt(POINT_ID) ?: -1
        // Scoping to the parent fragment shares state with it, so this dialog must be shown as a
        // child fragment, or requireParentFragment throws.
        hotspotViewModel = ViewModelProvider(requireParentFragment()).get(HotspotViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dialog_attractions_info, container, false)
        root.findViewById<View>(R.id.attractions_info_navigation).setOnClickListener {
            // Clicks do nothing until loadSpotInfo has set hotspot.
            hotspot ?: return@setOnClickListener
            hotspotViewModel.clickedHotspot.postValue(hotspot)
            dismiss()
        }
        root.findViewById<View>(R.id.attractions_info_close).setOnClickListener {
            dismiss()
        }
        loadSpotInfo(root)
        return root
    }

    private fun loadSpotInfo(root: View) {
        lifecycleScope.launch {
            // The request runs on the IO dispatcher, and the code after it resumes on
            // lifecycleScope's main thread, where views may be touched.
            val result = withContext(Dispatchers.IO) {
                hotspotViewModel.getHotspotInfo(pointId)
            }
            // On any other code the views stay empty and the loading animation keeps showing.
            if (result.code == 200) {
                val gson = GsonBuilder().create()
                val hotspotData = result.data!!.asJsonObject.get("hotspotInfo")
                val spot = gson.fromJson(hotspotData, Hotspot::class.java)
                hotspot = spot

                // load info into UI
                val nameView = root.findViewById<TextView>(R.id.attractions_info_name)
                val descriptionView = root.findViewById<AlignTextView>(R.id.attractions_info_description)

                // Each text follows the stored language flag: the Chinese fields when isCN is
                // true, otherwise the English ones.
                nameView.text = if (preferences.isCN()) spot.name else spot.nameEn
                descriptionView.text = if (preferences.isCN()) spot.description else spot.descriptionEn

                val banner = root.findViewById<Banner>(R.id.attractions_banner)
                banner.setIndicator(
                    IndicatorView(context)
                        .setIndicatorColor(Color.DKGRAY)
                        .setIndicatorSelectorColor(Color.WHITE)
                )
                banner.setHolderCreator(ImageBannerHolderCreator())
                banner.setPages(spot.file)
                root.findViewById<View>(R.id.attractions_info_loading_animate).visibility = View.GONE
                root.findViewById<View>(R.id.attractions_banner_container).visibility = View.VISIBLE
            }
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet container exists only once the dialog is shown, so sizing is deferred to the
        // show listener.
        dialog.setOnShowListener { bottomDialog ->
            setupBottomSheet(bottomDialog)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // Leaves the screen behind the sheet undimmed.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun setupBottomSheet(bottomDialog: DialogInterface) {
        val bottomSheetDialog = bottomDialog as BottomSheetDialog
        val sheetContainer = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return

        val params = sheetContainer.layoutParams
        // Half the physical screen height, e.g. 2000 px gives 1000 px.
        params.height = (Resources.getSystem().displayMetrics.heightPixels) * 5 / 10
        bottomSheetBehavior = BottomSheetBehavior.from(sheetContainer).apply {
            // With the peek height equal to the full height, the collapsed and expanded states
            // look the same.
            peekHeight = sheetContainer.layoutParams.height
            skipCollapsed = true
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Log.d("Attractions", "bottom sheet is on hidden")
                        // Without this, the sheet would disappear while the fragment stays added.
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        Log.d("Attractions", "bottom sheet open half")
                    }
                    else -> {
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A freshly created dialog has a null bundle, so only a recreated dialog closes itself.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("shouldClose")) {
                dismiss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // the dialog is dismissed when it gets restored from saved state
        outState.putBoolean("shouldClose", true)
    }

    companion object {
        const val TAG = "attractions_detail_bottom_info_dialog"

        @JvmStatic
        fun newInstance(pointId: Int): AttractionsDetailBottomInfoDialog {
            val dialog = AttractionsDetailBottomInfoDialog()
            val bundle = Bundle()
            bundle.putInt(POINT_ID, pointId)
            dialog.arguments = bundle
            return dialog
        }
    }

}
