/*
 * Modal privacy-agreement popup built on XPopup's centered popup view. onCreate turns the
 * privacy_notice string into text with two clickable spans, each reporting a policy key through
 * onPolicyClick, and wires the confirm and refuse buttons. Confirm only records agreement and
 * dismisses, and the agree callback fires later from onDismiss, after the popup has closed. Refuse
 * calls onRefuseListener and does not dismiss the popup here.
 */
package cn.obviza.bigpixelvip.component.privacy

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import cn.obviza.bigpixelvip.R

import com.google.android.material.button.MaterialButton
import com.lxj.xpopup.core.CenterPopupView

class PrivacyAgreementDialog(context: Context) : CenterPopupView(context) {
    var onRefuseListener: () -> Unit = {}
    var onAgreeListener: () -> Unit = {}
    var onPolicyClick: (String) -> Unit = {}
    /**
     * Set only by the confirm button, and read in onDismiss to decide whether to report agreement.
     */
    private var agreed = false

    override fun getImplLayoutId(): Int {
        return R.layout.privacy_agreement_dialog
    }

    override fun onCreate() {
        super.onCreate()
        val policyBuilder = SpannableStringBuilder()
        policyBuilder.append(resources.getString(R.string.privacy_notice))
        // Fixed character ranges of the two policy links inside privacy_notice
        policyBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClick.invoke("user_agreement")
            }
        }, 63, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        policyBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClick.invoke("privacy_policy")
            }
        }, 70, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyText: TextView = findViewById(R.id.privacy_text)
        privacyText.text = policyBuilder
        // LinkMovementMethod is needed for taps to reach each ClickableSpan's onClick, and the
        // transparent highlight hides the tint on a tapped link.
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        privacyText.highlightColor = Color.TRANSPARENT
        val privacyConfirmButton: MaterialButton = findViewById(R.id.privacy_confirm_button)
        val privacyRefuseButton: MaterialButton = findViewById(R.id.privacy_refuse_button)
        privacyConfirmButton.setOnClickListener {
            agreed = true
            dismiss()
        }
        privacyRefuseButton.setOnClickListener {
            onRefuseListener.invoke()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // Runs on every dismissal; agreement is reported only after the confirm button.
        if (agreed) onAgreeListener.invoke()
    }
}
