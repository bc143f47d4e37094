/*
 * Runs the purchase screen: it binds the pano info, the view model and the injected handler into
 * the layout, and reacts to view model events. While a purchase runs it shows a loading popup. A
 * placed order navigates to checkout, and a successful redeem shows a dialog whose confirm leaves
 * the screen. Scrolling fades in the toolbar background and switches its text and icons between
 * white and black. The toolbar alpha and colour live in the view model, so a recreated view
 * resumes the same look.
 */
package cn.obviza.bigpixelvip.ui.purchase

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.databinding.FragmentPurchaseBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class PurchaseFragment : Hilt_PurchaseFragment() {
    companion object {
        fun newInstance() = PurchaseFragment()
        const val TAG = "PurchaseFragment"
    }

    @Inject
    lateinit var handler: PurchaseHandler

    private lateinit var loadingPopupView: LoadingPopupView

    private lateinit var dataBinding: FragmentPurchaseBinding

    private lateinit var codeMenuItem: MenuItem

    private val viewModel: PurchaseViewModel by viewModels()

    private val args: PurchaseFragmentArgs by navArgs()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment as lifecycle owner, so they are registered once per fragment
        // instance rather than once per created view.
        initObserver()
    }

    private fun initObserver() {
        // The popup is assigned in onCreateView, so this observer relies on the view existing
        // before a loading value is delivered.
        viewModel.purchaseLoading.observe(this) {
            if (it) {
                loadingPopupView.show()
            } else {
                loadingPopupView.dismiss()
            }
        }
        viewModel.errorDialog.observe(this) { error ->
            MaterialAlertDialogBuilder(requireContext()).setTitle(
                resources.getString(R.string.notice)
            ).setMessage(error).setPositiveButton(resources.getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }.show()
        }

        viewModel.purchaseOrder.observe(this) {
            // Only product id "3" carries the pano info into checkout; every other product passes
            // null.
            val info = if (it.productId == "3") {
                args.panoInfo
            } else null
            val directions = PurchaseFragmentDirections.actionPurchaseFragmentToCheckoutFragment(
                it, info
            )
            findNavController().navigate(directions)
        }

        viewModel.redeemSuccess.observe(this) { message ->
            MaterialAlertDialogBuilder(requireContext()).setTitle(
                resources.getString(R.string.notice)
            ).setMessage(message).setPositiveButton(resources.getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
                // Popping the back stack on confirm returns the user to the previous screen once
                // the code is accepted.
                findNavController().popBackStack()
            }.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dataBinding = FragmentPurchaseBinding.inflate(inflater, container, false)
        dataBinding.panoInfo = args.panoInfo
        dataBinding.purchaseViewModel = viewModel
        dataBinding.handler = this.handler
        dataBinding.lifecycleOwner = viewLifecycleOwner
        // The popup cannot be dismissed by tapping outside, which keeps it on screen until
        // purchaseLoading turns false.
        loadingPopupView =
            XPopup.Builder(context).dismissOnTouchOutside(false).asLoading("", LoadingPopupView.Style.ProgressBar)
        val menu = dataBinding.purchaseToolbar.menu
        // The first toolbar menu item is treated as the redeem-code item. It must be captured
        // before setupScrollView, which recolours its title.
        codeMenuItem = menu.getItem(0)
        setupScrollView()
        //监听返回按钮
        dataBinding.purchaseToolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        handleMenuClick()
        return dataBinding.root
    }

    private fun handleMenuClick() {
        dataBinding.purchaseToolbar.setOnMenuItemClickListener { it: MenuItem ->
            when (it.itemId) {
                R.id.purchase_menu_code -> {
                    // The confirmed input text goes straight to redeemCode; success comes back
                    // through the redeemSuccess observer.
                    XPopup.Builder(context).asInputConfirm(
                        this.getString(R.string.purchase_redeem_title),
                        this.getString(R.string.purchase_redeem_desc)
                    ) { code -> viewModel.redeemCode(code) }.show()
                    return@setOnMenuItemClickListener true
                }
                else -> {
                    // Returning false leaves any other menu item unhandled by this listener.
                    return@setOnMenuItemClickListener false
                }
            }
        }
    }

    private fun setupScrollView() {
        // The saved alpha is restored first so that a recreated view matches the earlier scroll
        // state before any scroll event arrives.
        dataBinding.purchaseToolbarContainer.background.alpha = viewModel.toolbarAlpha
        // Two pre-coloured copies of the title are built once here and reused by the scroll
        // listener, instead of building spans on every scroll.
        val menuTitleStyleWhite = SpannableString(codeMenuItem.title)
        val menuTitleStyleBlack = SpannableString(codeMenuItem.title)
        menuTitleStyleWhite.setSpan(
            ForegroundColorSpan(Color.WHITE), 0, menuTitleStyleWhite.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        menuTitleStyleBlack.setSpan(
            ForegroundColorSpan(Color.BLACK), 0, menuTitleStyleBlack.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Colour 0 means white content over a see-through toolbar, and 1 means black content over
        // an opaque one.
        codeMenuItem.title = if (viewModel.currentToolbarColor == 0) {
            menuTitleStyleWhite
        } else {
            menuTitleStyleBlack
        }
        dataBinding.purchaseToolbar.setNavigationIconTint(
            if (viewModel.currentToolbarColor == 0) Color.WHITE else Color.BLACK
        )
        dataBinding.purchaseToolbar.setTitleTextColor(
            if (viewModel.currentToolbarColor == 0) Color.WHITE else Color.BLACK
        )
        dataBinding.purchaseScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            //根据滚动距离调整工具栏背景透明度及文字颜色
            val maxH = 100f
            if (scrollY <= maxH) {
                // Alpha rises linearly over the first 100 pixels. For example, scrollY 50 gives
                // 50/100*255 = 127.5, which becomes 127, and scrollY 100 gives 255. A negative
                // scrollY has its sign flipped, so -40 gives 102.
                var finalH: Float = (scrollY.toFloat() / maxH * 255)
                if (scrollY < 0) {
                    finalH *= -1f
                }
                dataBinding.purchaseToolbarContainer.background.alpha = finalH.toInt()
            } else {
                // Past 100 pixels the alpha is clamped to 255, and it is written only when not
                // already full.
                if (dataBinding.purchaseToolbarContainer.background.alpha < 255) {
                    dataBinding.purchaseToolbarContainer.background.alpha = 255
                }
            }
            // Storing the alpha keeps the view model in step, so setupScrollView can restore it
            // after recreation.
            viewModel.toolbarAlpha = dataBinding.purchaseToolbarContainer.background.alpha

            // Colours flip only at full opacity. The currentToolbarColor check means the title and
            // tints change only on a transition, not on every scroll event.
            if (viewModel.toolbarAlpha == 255) {
                if (viewModel.currentToolbarColor == 0) {
                    viewModel.currentToolbarColor = 1
                    codeMenuItem.title = menuTitleStyleBlack
                    dataBinding.purchaseToolbar.setNavigationIconTint(
                        Color.BLACK
                    )
                    dataBinding.purchaseToolbar.setTitleTextColor(
                        Color.BLACK
                    )
                }
            } else {
                if (viewModel.currentToolbarColor == 1) {
                    viewModel.currentToolbarColor = 0
                    codeMenuItem.title = menuTitleStyleWhite
                    dataBinding.purchaseToolbar.setNavigationIconTint(
                        Color.WHITE
                    )
                    dataBinding.purchaseToolbar.setTitleTextColor(
                        Color.WHITE
                    )
                }
            }
        }
    }
}
