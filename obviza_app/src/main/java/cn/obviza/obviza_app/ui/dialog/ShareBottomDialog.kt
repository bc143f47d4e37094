/*
 * Shows a bottom sheet that shares one panorama, passed in as JSON, to WeChat chat or timeline,
 * Weibo, Facebook feed or Messenger, or the system chooser. onCreate decodes the argument, falls
 * back to the cover picture when there is no share image, and outside the zh version sets up the
 * Facebook dialog and swaps title, description and URL for their English fields. onCreateView
 * shows one of two menus and binds each entry to a share method, so those methods read the already
 * adjusted panorama. Most targets dismiss the sheet right after handing off, and Facebook results
 * return through onActivityResult to the registered callback.
 */
package cn.obviza.obviza_app.ui.dialog

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.lifecycle.lifecycleScope
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.WeiboShareActivity
import cn.obviza.obviza_app.entity.Panorama
import cn.obviza.obviza_app.utils.ImageUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import cn.obviza.obviza_app.utils.WechatUtil
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.GsonBuilder
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bundle key written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "panorama"

class ShareBottomDialog : BottomSheetDialogFragment() {

    /**
     * Stays null when arguments or the JSON string are missing; every share method reads through
     * it.
     */
    private var panorama: Panorama? = null
    /**
     * Lazy because the context exists only once the fragment is attached, and it is first read in
     * onCreate, after attachment.
     */
    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    /**
     * Both are assigned only in the non-zh branch of onCreate.
     */
    private lateinit var facebookCallbackManager: CallbackManager
    private lateinit var facebookShareDialog: ShareDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )

        arguments?.let { args ->
            args.getString(ARG_PARAM1)?.let {
                // A fresh Gson maps the JSON onto Panorama, so the caller's JSON must use the same
                // field names; an empty or missing fxImage is replaced by coverPicture, giving
                // WeChat and Weibo an image either way.
                panorama = GsonBuilder().create().fromJson(it, Panorama::class.java)
                if (panorama?.fxImage.isNullOrEmpty())
                    panorama?.apply {
                        this.fxImage = this.coverPicture
                    }
            }
        }

        if (!preferences.zhVersion) {
            facebookCallbackManager = CallbackManager.Factory.create()
            // The dialog is built on this fragment, and registering the callback manager lets
            // onActivityResult route results to facebookShareCallback.
            facebookShareDialog = ShareDialog(this)

            facebookShareDialog.registerCallback(facebookCallbackManager, facebookShareCallback())
            // Non-Chinese version shares the English texts
            panorama?.apply {
                // Inside apply the unqualified English fields belong to the same panorama, so this
                // copies them over the default texts once and later share methods need no language
                // check.
                this@ShareBottomDialog.panorama?.fxDescription = fxDescriptionEn
                this@ShareBottomDialog.panorama?.fxTitle = fxTitleEn
                this@ShareBottomDialog.panorama?.fxUrl = fxUrlEn
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.dialog_share, container, false)
        // Only the matching menu is made visible here; the other keeps its layout visibility.
        if (preferences.zhVersion) {
            view.findViewById<View>(R.id.share_menu_cn).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.share_menu_en).visibility = View.VISIBLE
        }

        view.findViewById<View>(R.id.share_menu_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.share_menu_wechat).setOnClickListener {
            shareToWechat(SendMessageToWX.Req.WXSceneSession)
        }
        view.findViewById<View>(R.id.share_menu_timeline).setOnClickListener {
            shareToWechat(SendMessageToWX.Req.WXSceneTimeline)
        }
        view.findViewById<View>(R.id.share_menu_weibo).setOnClickListener {
            shareToWeibo()
        }
        view.findViewById<View>(R.id.share_menu_facebook).setOnClickListener {
            shareToFacebook()
        }
        view.findViewById<View>(R.id.share_menu_messenger).setOnClickListener {
            shareToFacebook(true)
        }
        view.findViewById<View>(R.id.share_menu_other).setOnClickListener {
            otherShare()
        }

        return view
    }

    /**
     * scene chooses a chat (WXSceneSession) or the timeline; the request carries a webpage object
     * with the share URL, title and description.
     */
    private fun shareToWechat(scene: Int) {
        panorama?.let { pano ->
            val xpopupView = XPopup.Builder(context).asLoading().show()

            val webpage = WXWebpageObject().apply {
                webpageUrl = pano.fxUrl
            }
            val msg = WXMediaMessage(webpage).apply {
                title = pano.fxTitle
                description = pano.fxDescription
            }

            // The launch is tied to the fragment's lifecycle, so the download and send stop if the
            // fragment is destroyed first.
            lifecycleScope.launch {
                if (pano.fxImage.isNotEmpty()) {
                    // The image download runs on the IO dispatcher because Android forbids network
                    // access on the main thread. A failed download shares without a thumbnail.
                    val thumbData = withContext(Dispatchers.IO) {
                        runCatching {
                            val url = URL(pano.fxImage)
                            val conn = url.openConnection() as HttpURLConnection
                            val bmp = conn.inputStream.use { BitmapFactory.decodeStream(it) }
                            conn.disconnect()
                            // The second argument is 32 * 1024 = 32768; any exception in the block
                            // leaves thumbData null.
                            ImageUtil.bitmapBytes(bmp, 32 * 1024)
                        }.getOrNull()
                    }
                    msg.thumbData = thumbData
                }

                SendMessageToWX.Req().also {
                    // The prefix followed by the current millisecond count gives each request its
                    // own transaction string.
                    it.transaction = "wx" + System.currentTimeMillis()
                    it.message = msg
                    it.scene = scene
                    WechatUtil.getWxApi().sendReq(it)
                }

                // The loading popup and the sheet close once sendReq returns, with or without a
                // thumbnail.
                xpopupView.dismiss()
                dismiss()
            }

        } ?: let {
            Toast.makeText(
                context, resources.getString(R.string.share_fail_message),
                LENGTH_SHORT
            ).show()
            dismiss()
        }

    }

    /**
     * Weibo sharing is handed to WeiboShareActivity through four string extras; a null panorama
     * yields null extras.
     */
    private fun shareToWeibo() {
        val intent = Intent(context, WeiboShareActivity::class.java).also {
            it.putExtra("title", panorama?.fxTitle)
            it.putExtra("url", panorama?.fxUrl)
            it.putExtra("imageUrl", panorama?.fxImage)
            it.putExtra("description", panorama?.fxDescription)
        }
        startActivity(intent)

        dismiss()
    }

    private fun shareToFacebook(isMessage: Boolean = false) {
        // The link comes from the panorama id and dateUpdate, so t changes whenever the panorama
        // is updated; with a null panorama both parts become "null".
        val shareLinkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse("http://earth.example/share/visit/${panorama?.id}?lang=en&t=${panorama?.dateUpdate}"))
            .build()

        // Messenger goes through the static MessageDialog.show, which has no callback registered
        // here; the feed dialog reports back through facebookShareCallback.
        if (isMessage) MessageDialog.show(this, shareLinkContent)
        else facebookShareDialog.show(shareLinkContent)
    }

    private fun facebookShareCallback(): FacebookCallback<Sharer.Result> {
        return object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                Toast.makeText(
                    context, resources.getString(R.string.share_success_message),
                    LENGTH_SHORT
                ).show()

                dismiss()
            }

            /**
             * Cancelling leaves the sheet open with no message.
             */
            override fun onCancel() {
            }

            /**
             * On error the sheet stays open, so the user can try again or pick another target.
             */
            override fun onError(error: FacebookException) {

                Toast.makeText(
                    context, resources.getString(R.string.share_fail_message),
                    LENGTH_SHORT
                ).show()
                Log.e(TAG, "facebook share error: ${error?.message}")
            }
        }
    }

    /**
     * Only the URL is sent as text; the title becomes the chooser heading, taken from the English
     * field outside the zh version.
     */
    private fun otherShare() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        val title = if (preferences.zhVersion) panorama?.fxTitle
        else panorama?.fxTitleEn
        intent.putExtra(Intent.EXTRA_TEXT, panorama?.fxUrl)
        intent.also { startActivity(Intent.createChooser(it, title)) }

        dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to the Facebook SDK so the callback registered in onCreate fires.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    //当Activity销毁后,这个dialog还存在,在状态恢复后, 取出了第一个dialog,关闭掉,防止重复创建
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A bundle only exists after recreation, and onSaveInstanceState always stores true, so a
        // restored sheet closes while a fresh one stays open.
        savedInstanceState?.let { if (it.getBoolean("shouldClose")) dismiss() }
    }

    //保存这个dialog的状态
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("shouldClose", true)
    }

    companion object {

        /**
         * Also used as the log tag for Facebook share errors.
         */
        const val TAG = "share_bottom_dialog"

        /**
         * The caller passes the panorama already serialized to JSON, and onCreate decodes it.
         */
        @JvmStatic
        fun newInstance(panoramaStr: String) =
            ShareBottomDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, panoramaStr)
                }
            }
    }
}
