/*
 * Shows a bundled HTML document in a full-height bottom sheet, picking the toolbar title and the
 * asset file from the docName navigation argument. onCreateDialog builds the dialog, and once it
 * is shown setupBottomSheet expands the sheet to full height and watches its state. onCreateView
 * inflates the layout and keeps scrollOnTop updated from the WebView's scroll position. The sheet
 * callback reads scrollOnTop to cancel drags while the page is scrolled down. The sheet closes
 * either when the toolbar navigation pops the back stack or when it is swiped to hidden, which
 * dismisses it.
 */
package cn.obviza.bigpixelvip.ui.privacy

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.databinding.FragmentPrivacyBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

@Suppress("SameParameterValue")
class PrivacyFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance() = PrivacyFragment()
    }

    private val viewModel: PrivacyViewModel by viewModels()
    private lateinit var dataBinding: FragmentPrivacyBinding
    private val args: PrivacyFragmentArgs by navArgs()
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Starts true because a freshly loaded page sits at scroll 0; the WebView scroll listener
     * keeps it current.
     */
    private var scrollOnTop = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // Asks for the expanded state before the dialog is shown; setupBottomSheet sets it again
        // on the real sheet view after show.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.setOnShowListener {
            setupBottomSheet(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = FragmentPrivacyBinding.inflate(inflater, container, false)
        dataBinding.viewModel = viewModel

        dataBinding.privacyWebView.settings.javaScriptEnabled = true

        // Any docName other than "user_agreement" gets the privacy title.
        val titleRes = if (args.docName == "user_agreement") {
            R.string.privacy_title_user
        } else {
            R.string.privacy_title_privacy
        }
        dataBinding.privacyToolbar.title = getString(titleRes)
        // docName is used directly as the asset file name, so "user_agreement" loads
        // privacy/user_agreement.html with the query mode=day.
        dataBinding.privacyWebView.loadUrl("file:///android_asset/privacy/${args.docName}.html?mode=day")
        dataBinding.privacyWebView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            scrollOnTop = scrollY == 0
        }
        dataBinding.privacyToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        // The toolbar container background starts fully transparent (alpha 0 of 255).
        dataBinding.privacyToolbarContainer.background.alpha = 0
        return dataBinding.root
    }

    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        // If the sheet view is not found, the sheet keeps its default behavior and size.
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // With skipCollapsed set, a downward swipe goes straight to hidden instead of stopping at
        // collapsed.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val layoutParams = bottomSheet.layoutParams
        // Makes the sheet's height fill its parent.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hidden means the sheet was swiped away, so the fragment dismisses itself.
                    dismiss()
                }
                // Only allow dragging the sheet down while the page is scrolled to the top
                if (newState == BottomSheetBehavior.STATE_DRAGGING && !scrollOnTop) {
                    // Forcing expanded cancels the drag, so the sheet stays put while the page is
                    // scrolled.
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }
}
