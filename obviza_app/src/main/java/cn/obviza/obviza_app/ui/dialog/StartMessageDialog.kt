/*
 * Shows a startup dialog that cannot be dismissed by back-press or outside touch. Its description
 * text carries two tappable ranges. One opens an AgreementFragment with "agreement" and the other
 * opens it with "privacy", each as a child of this dialog fragment. onCreateDialog inflates the
 * layout and hands the description TextView to initSpannableString, which picks the character
 * ranges according to SharedPreferencesUtils.isCN().
 */
package cn.obviza.obviza_app.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.ui.settings.AgreementFragment
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

class StartMessageDialog : DialogFragment() {

    companion object {
        const val TAG = "start_message_dialog"
        @JvmStatic
        fun newInstance(): StartMessageDialog = StartMessageDialog()
    }

    /**
     * This is lazy, so the context is first read when initSpannableString runs inside
     * onCreateDialog, after the fragment is attached.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let { AlertDialog.Builder(it) }
            ?: throw IllegalStateException("Activity cannot be null")

        val dialogView = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_start_message, null)

        val descriptionView: TextView = dialogView.findViewById(R.id.dialog_start_description)
        initSpannableString(descriptionView)

        builder.setView(dialogView)
            .setCancelable(false)
            .setTitle(R.string.start_alert_title)
            .setPositiveButton(R.string.start_alert_accept, null)
            .setNegativeButton(R.string.start_alert_later) { _, _ -> }

        // The flag is set on the fragment as well as the builder, because DialogFragment applies
        // its own cancelable flag to the dialog it shows.
        isCancelable = false
        return builder.create()
    }

    private fun initSpannableString(textView: TextView) {
        val spannableString =
            SpannableString(resources.getString(R.string.start_alert_description))

        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("agreement")
                    .show(childFragmentManager, "agreement_fragment")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // This keeps the link color from ClickableSpan but drops its default underline.
                ds.isUnderlineText = false
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementFragment.newInstance("privacy")
                    .show(childFragmentManager, "agreement_fragment")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        // Link positions depend on the language of the description text
        if (preferences.isCN()) {
            // Ranges are end-exclusive character offsets into the resource string, so 64..68
            // covers the four characters 64 to 67. The offsets must be moved whenever the text
            // changes, and an end past the string length makes setSpan throw.
            spannableString.setSpan(
                agreementSpan, 64, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                privacySpan, 69, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            spannableString.setSpan(
                agreementSpan, 170, 184, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                privacySpan, 189, 203, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans. The
        // transparent highlight hides the tint shown while a link is pressed.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }
}
