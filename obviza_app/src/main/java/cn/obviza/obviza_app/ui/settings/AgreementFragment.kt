/*
 * Shows either the user agreement or the privacy policy as a web page inside a full-screen bottom
 * sheet. newInstance stores the kind of document in the arguments, onCreate reads it into type,
 * and onCreateView uses type plus the stored language check to pick the title and one of four
 * pages. onCreateDialog builds the dialog, and once it is shown setupBottomSheet expands the sheet
 * and watches its state. The WebView scroll listener keeps scrollOnTop up to date, and the sheet
 * callback reads it so that a drag while the page is scrolled down keeps the sheet open.
 */
package cn.obviza.obviza_app.ui.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bundle key that newInstance writes the document kind under and onCreate reads it back from.
 */
private const val ARG_PARAM1 = "type"

/**
 * 查看用户协议/隐私政策界面
 *
 */
class AgreementFragment : BottomSheetDialogFragment() {

    // 用户协议
    private val userAgreement = "http://pf.example/application/app/content/user_agreement.html"
    // 隐私政策
    private val privacyPolicy = "http://pf.example/application/app/content/privacy_policy.html"
    // 用户协议英文版
    private val userAgreementEn = "http://pf.example/application/app/content/user_agreement_en.html"
    // 隐私政策英文版
    private val privacyPolicyEn = "http://pf.example/application/app/content/privacy_policy_en.html"

    /**
     * Null when there are no arguments; any value other than "agreement", null included, falls
     * through to the privacy policy in onCreateView.
     */
    private var type: String? = null

    /**
     * Lazy, so the context is first needed in onCreateView; context!! throws if this is first read
     * while the fragment is detached.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    // 是否滚动到最上面
    private var scrollOnTop = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // 启动此页面是用来显示用户协议还是隐私政策
            type = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var root = inflater.inflate(R.layout.fragment_agreement, container, false)

        // 顶部标题
        val toolbar = root.findViewById<android.view.View>(R.id.agreement_toolbar)
        val primaryToolBar = toolbar.findViewById<Toolbar>(R.id.primary_toolbar)
        val toolBarTitle = toolbar.findViewById<TextView>(R.id.primary_toolbar_title)
        primaryToolBar.setNavigationIcon(R.drawable.ic_close_grey_24dp)
        primaryToolBar.setNavigationOnClickListener {
            dismiss()
        }

        // 进度条，在web加载完成后隐藏
        val rotateView = root.findViewById<View>(R.id.agreement_loading_animate)

        // 加载用户协议/隐私政策
        val webView = root.findViewById<WebView>(R.id.agreement_webview)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                rotateView.visibility = View.GONE
            }
        }
        // Only scrollY is used: scrolling to 120 sets scrollOnTop to false, and returning to 0
        // sets it back to true.
        webView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            scrollOnTop = scrollY == 0
        }

        // Example: newInstance("agreement") with isCN() true loads the Chinese agreement page,
        // while newInstance("privacy") with isCN() false loads the English privacy page.
        if (type == "agreement") {
            toolBarTitle.text = resources.getString(R.string.about_user_agreement)
            webView.loadUrl(if (preferences.isCN()) userAgreement else userAgreementEn)
        } else {
            toolBarTitle.text = resources.getString(R.string.about_privacy_policy)
            webView.loadUrl(if (preferences.isCN()) privacyPolicy else privacyPolicyEn)
        }

        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(context!!, R.style.FullScreenDialog)
        // Setup is deferred until the dialog is shown, so the sheet view is looked up after the
        // dialog holds its content.
        dialog.setOnShowListener { di ->
            setupBottomSheet(di)
        }
        return dialog
    }

    private fun setupBottomSheet(dialog: DialogInterface) {
        val bottomSheetDialog = dialog as BottomSheetDialog
        // If the sheet container is not found, all of the behavior setup below is skipped without
        // error.
        val bottomSheet: View? = bottomSheetDialog.findViewById(
            R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // With skipCollapsed and STATE_EXPANDED together, the sheet opens at full height and a
            // downward drag goes to hidden rather than stopping at collapsed.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Once the sheet is dragged fully away, dismiss() removes the fragment so that
                    // its dialog closes too.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                    // 如果在拖动状态时未恢复到上方，则恢复
                    if (newState == BottomSheetBehavior.STATE_DRAGGING && !scrollOnTop) {
                        // While the page is scrolled down (scrollOnTop false), a downward drag is
                        // meant to scroll the content, so the state is forced back to expanded
                        // instead of letting the sheet move.
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }

    }

    companion object {
        const val TAG = "agreement_fragment"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param type 判断是用户协议还是隐私政策，"agreement" 为用户协议，其他为隐私政策
         *
         * @return A fragment instance.
         */
        @JvmStatic
        fun newInstance(type: String) = AgreementFragment().apply {
            // Arguments are kept when the fragment is recreated, so onCreate recovers type after a
            // restore.
            arguments = Bundle().apply {
                putString(ARG_PARAM1, type)
            }
        }
    }
}
