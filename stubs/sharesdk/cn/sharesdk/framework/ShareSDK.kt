// Stand-in for the ShareSDK sign-in service (cn.sharesdk.*), which can't be had: only the members bigpixelvip
// calls. Platform.showUser answers with the identity that the system property "sharesdk.<platform name>" gives
// (a JSON object of the platform's user fields; "error" reports an error), or that a test sets with
// ShareSDK.setIdentity; with none set it reports cancel.
package cn.sharesdk.framework

import com.google.gson.Gson

object ShareSDK {
    private val identities = mutableMapOf<String, String?>()

    @JvmStatic
    fun getPlatform(name: String) = Platform(name)

    /** Sets the identity a platform answers with (JSON of its user fields, "error", or null for cancel). */
    @JvmStatic
    fun setIdentity(name: String, identity: String?) {
        identities[name] = identity
    }

    internal fun identity(name: String) = if (identities.containsKey(name)) identities[name]
        else System.getProperty("sharesdk.$name")
}

interface PlatformActionListener {
    fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?)
    fun onError(platform: Platform?, action: Int, throwable: Throwable?)
    fun onCancel(platform: Platform?, action: Int)
}

class PlatformDb {
    var userId: String = ""
    private var data: String = "{}"

    fun exportData() = data

    internal fun import(json: String, user: Map<String, Any>) {
        data = json
        userId = (user["userId"] ?: user["openid"] ?: "").toString()
    }
}

class Platform(val name: String) {
    var platformActionListener: PlatformActionListener? = null
    val db = PlatformDb()

    fun showUser(account: String?) {
        val identity = ShareSDK.identity(name)
        when (identity) {
            null -> platformActionListener?.onCancel(this, ACTION_USER_INFOR)
            "error" -> platformActionListener?.onError(this, ACTION_USER_INFOR, IllegalStateException("$name sign-in failed"))
            else -> {
                @Suppress("UNCHECKED_CAST")
                val user = Gson().fromJson(identity, HashMap::class.java) as HashMap<String, Any>
                // Platforms give whole numbers (e.g. sex) as Integer.
                user.replaceAll { _, v -> if (v is Double && v % 1 == 0.0) v.toInt() else v }
                db.import(identity, user)
                platformActionListener?.onComplete(this, ACTION_USER_INFOR, user)
            }
        }
    }

    companion object {
        const val ACTION_USER_INFOR = 8
    }
}
