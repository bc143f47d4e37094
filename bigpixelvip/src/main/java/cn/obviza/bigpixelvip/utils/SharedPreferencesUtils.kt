/*
 * Wraps one private SharedPreferences file, named by a string resource, holding the signed-in user
 * as Gson JSON, the auth token and the privacy-consent flag. Every write goes through
 * edit().apply(), which stores it asynchronously, but reads through the same file see the new
 * value at once.
 */
package cn.obviza.bigpixelvip.utils

import android.content.Context

import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.User

import com.google.gson.GsonBuilder

/**
 * The app's stored state: the signed-in user (as JSON), the auth token and the privacy consent.
 */
class SharedPreferencesUtils(context: Context) {
    private val preferences =
        context.getSharedPreferences(context.getString(R.string.primary_shared_preferences), Context.MODE_PRIVATE)
    private val gson = GsonBuilder().create()

    fun getUser(): User? = preferences.getString(KEY_USER, null)?.let { gson.fromJson(it, User::class.java) }

    /**
     * A null user writes null, which SharedPreferences treats as removing the key, so getUser then
     * returns null.
     */
    fun setUser(user: User?) = preferences.edit().putString(KEY_USER, user?.let { gson.toJson(it) }).apply()

    fun getAuthToken(): String? = preferences.getString(KEY_AUTH_TOKEN, null)

    fun setAuthToken(token: String) = preferences.edit().putString(KEY_AUTH_TOKEN, token).apply()

    var isUserAgreePrivacyPolicy: Boolean
        get() = preferences.getBoolean(KEY_AGREE_PRIVACY, false)
        set(value) = preferences.edit().putBoolean(KEY_AGREE_PRIVACY, value).apply()

    companion object {
        private const val KEY_USER = "user"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_AGREE_PRIVACY = "user_agree_privacy_policy"
    }
}
