/*
 * Shares a web page to Weibo from the url, title, description and imageUrl extras of its launching
 * intent. onCreate installs the Weibo SDK, registers a share handler and starts the share at once.
 * startShare shows a loading popup, fetches the image on the IO dispatcher for the thumbnail,
 * sends the message and dismisses the popup. Share results come back through onNewIntent or
 * onActivityResult, and the handler then calls one of the three WbShareCallback methods, each of
 * which closes the activity.
 */
package cn.obviza.obviza_app

import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import cn.obviza.obviza_app.utils.ImageUtil
import android.content.Intent
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeiboShareActivity: AppCompatActivity(), WbShareCallback {

    private val logTag = "WeiboShareActivity"
    private lateinit var shareHandler: WbShareHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(logTag, "onCreate invoked >>>>>>>")
        // The SDK must be installed and the handler registered before startShare, since
        // shareMessage uses this handler.
        WbSdk.install(this, AuthInfo(this, "YOUR_WEIBO_APP_KEY",
            "https://api.weibo.com/oauth2/default.html", ""))
        shareHandler = WbShareHandler(this)
        shareHandler.registerApp()

        startShare()
    }

    /**
     * Both result paths go to doResultIntent with this activity as the callback, so whichever way
     * the result arrives, cancel, success or failure is reported.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        shareHandler.doResultIntent(intent, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        shareHandler.doResultIntent(data, this)
    }

    private fun startShare() {

        Log.d(logTag, "Start share weibo message")

        val popView = XPopup.Builder(this).asLoading().show()
        val message = WeiboMultiMessage()
        val mediaObject = WebpageObject()
        // The current time in milliseconds serves as the page object's identifier for this share.
        val event = System.currentTimeMillis().toString()
        mediaObject.identify = event
        mediaObject.actionUrl = intent.getStringExtra("url")
        mediaObject.title = intent.getStringExtra("title")
        mediaObject.description = intent.getStringExtra("description")
        val imageUrl = intent.getStringExtra("imageUrl")
        lifecycleScope.launch {
            // download the image off the main thread and shrink it into the thumbnail
            mediaObject.thumbData = withContext(Dispatchers.IO) {
                // Any failure, such as a missing URL, a network error or a bad image, is caught
                // and leaves thumbData null, and the share still goes ahead without a thumbnail.
                try {
                    val conn = URL(imageUrl).openConnection() as HttpURLConnection
                    val bmp = conn.inputStream.use { BitmapFactory.decodeStream(it) }
                    conn.disconnect()
                    ImageUtil.bitmapBytes(bmp, 32 * 1024)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            // These steps run back on the main thread after the download; lifecycleScope drops
            // them if the activity is destroyed first.
            message.mediaObject = mediaObject
            shareHandler.shareMessage(message, false)
            popView.dismiss()
        }
    }

    /**
     * Every outcome finishes the activity, so it never stays on screen after the share.
     */
    override fun onWbShareCancel() {
        Log.d(logTag, "weibo share cancel")
        finish()
    }

    override fun onWbShareSuccess() {
        Log.d(logTag, "weibo share success")
        finish()
    }

    override fun onWbShareFail() {
        Log.d(logTag, "weibo share failed")
        finish()
    }
}
