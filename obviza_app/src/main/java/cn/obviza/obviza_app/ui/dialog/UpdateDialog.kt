/*
 * Shows an update notice built from an ApplicationInfo that newInstance stores as a JSON string in
 * the fragment arguments. onCreate parses that string with Gson, and onCreateDialog then fills the
 * title and description from the result. The parsing must therefore happen before the dialog view
 * is built.
 */
package cn.obviza.obviza_app.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.ApplicationInfo

import com.google.gson.GsonBuilder

// The argument key of the serialized application info
private const val APP_VERSION = "APP_VERSION"

/**
 * The application update dialog
 */
class UpdateDialog : DialogFragment() {

    companion object {
        const val TAG = "app_update_dialog_fragment"

        @JvmStatic
        fun newInstance(appInfo: String): UpdateDialog {
            val dialog = UpdateDialog()
            val args = Bundle()
            args.putString(APP_VERSION, appInfo)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * This defaults to an empty ApplicationInfo, which stays in place when the argument is missing
     * or empty.
     */
    private var appInfo = ApplicationInfo()
    private lateinit var descriptionView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appJson = arguments?.getString(APP_VERSION)
        if (!appJson.isNullOrEmpty()) {
            val gson = GsonBuilder().create()
            // Arguments survive fragment re-creation, so the JSON is parsed again in each new
            // instance's onCreate.
            appInfo = gson.fromJson(appJson, ApplicationInfo::class.java)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = activity?.let { AlertDialog.Builder(it) }
            ?: throw IllegalStateException("Activity cannot be null")
        val dialogView = LayoutInflater
            .from(context)
            .inflate(R.layout.dialog_update_message, null)
        descriptionView = dialogView.findViewById(R.id.tv_content)
        descriptionView.text = appInfo.description
        builder.setView(dialogView)
            .setCancelable(false)
            .setTitle(
                String.format(
                    resources.getString(R.string.start_alert_title),
                    appInfo.name
                )
            )
            .setPositiveButton(R.string.app_new_update) { _, _ -> }
        return builder.create()
    }
}
