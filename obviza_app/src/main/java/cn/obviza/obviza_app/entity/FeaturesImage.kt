/*
 * Tracks one picked image Uri and its upload progress text.
 */
package cn.obviza.obviza_app.entity

import android.net.Uri

class FeaturesImage(
    var uri: Uri,
    var uploadStarted: Boolean = false,
    var percent:String = "0%",
    var uploadFinished:Boolean = false
)
