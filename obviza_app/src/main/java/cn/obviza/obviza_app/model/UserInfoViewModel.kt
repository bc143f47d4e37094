/*
 * Holds the signed-in user's profile as LiveData and wraps the account HTTP calls, most of which
 * post a small request object to a fixed path through HttpUtil and return the ApiResult as is.
 * Loading the profile runs in viewModelScope: it fetches on Dispatchers.IO and parses the JSON
 * with Gson before publishing it. Replacing the avatar chains three steps: download the image to a
 * temp file, upload it with QiniuUtil, then post the new URL and patch the published profile.
 */
package cn.obviza.obviza_app.model

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.OtherLoginParam
import cn.obviza.obviza_app.entity.UpdateNickname
import cn.obviza.obviza_app.entity.UpdatePassword
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.entity.UserInfoLogin
import cn.obviza.obviza_app.utils.HttpUtil
import cn.obviza.obviza_app.utils.QiniuUtil
import com.github.kittinunf.fuel.httpDownload
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserInfoViewModel : ViewModel() {

    private val logTag = "UserInfoViewModel"

    /**
     * Filled by getUserInfo and edited in place by downloadAndUpdateAvatar; observers get no value
     * until the first successful fetch.
     */
    val userInfo: MutableLiveData<UserInfo> by lazy {
        MutableLiveData<UserInfo>()
    }
    val unAuthFlag: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    private var isUserInfoLoaded: Boolean = false


    /**
     * Runs HttpUtil.post on the calling thread, as do the other methods that return ApiResult;
     * downloadAndUpdateAvatar wraps its updateAvatar call in Dispatchers.IO.
     */
    fun login(email: String, password: String): ApiResult {
        val login = UserInfoLogin(email, password)
        return HttpUtil.post("/api/login", login)
    }

    fun getUserInfo() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                HttpUtil.get("/api/customer")
            }
            // On a non-200 code the current userInfo value is left as it was.
            if (result.code != 200) {
                isUserInfoLoaded = false
            } else {
                val info = GsonBuilder().create().fromJson(result.data, UserInfo::class.java)
                // isLogin is set here rather than read from the response, so any parsed 200 reply
                // marks the user as signed in.
                info.isLogin = true
                userInfo.postValue(info)
            }
        }
    }

    fun register(email: String, password: String): ApiResult {
        val login = UserInfoLogin(email, password)
        return HttpUtil.post("/api/register", login)
    }

    fun updateNickname(nickname: String): ApiResult {
        val request = UpdateNickname(nickname, null)
        return HttpUtil.post("/api/modifyUser", request)
    }

    fun updatePassword(oldPassword: String, newPassword: String): ApiResult {
        val password = UpdatePassword(oldPassword, newPassword)
        return HttpUtil.post("/api/changePasswd", password)
    }

    fun updateAvatar(avatarUrl: String): ApiResult {
        // Uses the same endpoint and body type as updateNickname, with the nickname null and only
        // the avatar filled.
        val request = UpdateNickname(null, avatarUrl)
        return HttpUtil.post("/api/modifyUser", request)
    }

    fun wechatLogin(code: String): ApiResult {
        // The body is a one-entry map with the key code.
        val map = mutableMapOf<String, String>()
        map["code"] = code
        return HttpUtil.post("/api/wechatLogin", map)
    }

    fun otherLogin(param: OtherLoginParam): ApiResult {
        return HttpUtil.post("/api/otherLogin", param)
    }

    fun downloadAndUpdateAvatar(imageUrl: String, tempPath: File) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val file = File.createTempFile("avatar", ".jpg", tempPath)
                // The third element of the Triple holds the Result; progress logs, for example,
                // 512 of 2048 bytes as 25.0 percent.
                val (_, _, result) = imageUrl.httpDownload()
                    .fileDestination { _, _ -> file }
                    .progress { readBytes, totalBytes ->
                        Log.d(logTag, "download avatar percent: ${readBytes.toFloat() / totalBytes * 100}")
                    }
                    .response()
                // A failed download is not uploaded; its temp file is deleted.
                val (_, error) = result
                if (error == null) {
                    // QiniuUtil reports failure by passing the string error instead of a URL; the
                    // callback deletes the temp file before it checks.
                    val status = QiniuUtil.uploadImage(FileInputStream(file)) { url ->
                        file.delete()
                        if (url == "error") return@uploadImage
                        viewModelScope.launch {
                            val result = withContext(Dispatchers.IO) {
                                updateAvatar(url)
                            }
                            // Only a 200 reply patches the avatar, and only when a profile is
                            // already loaded; the same UserInfo object is mutated and posted
                            // again.
                            if (result.code == 200) {
                                userInfo.value?.let {
                                    it.avatar = url
                                    userInfo.postValue(it)
                                }
                            }
                        }
                    }
                    // The temp file is deleted on every outcome: by the upload callback, or here
                    // when no upload token was obtained.
                    if (status == "error") {
                        file.delete()
                    }
                } else {
                    file.delete()
                }
            }
        }
    }
}
