/*
 * Holds the splash-ad state and fetches version information from "/api/data/getVersion".
 */
package cn.obviza.obviza_app.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.obviza.obviza_app.entity.ApplicationInfo
import cn.obviza.obviza_app.utils.HttpUtil

import com.google.gson.GsonBuilder

class SystemViewModel : ViewModel() {
    /**
     * Created lazily on first access; no code here sets it.
     */
    val splashAdState: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    fun updateCheck(): ApplicationInfo {
        val ret = HttpUtil.get("/api/data/getVersion")
        if (ret.code == 200) {
            val gson = GsonBuilder().create()
            return gson.fromJson(ret.data, ApplicationInfo::class.java)
        }
        // Any code other than 200 gives a default ApplicationInfo instead of null.
        return ApplicationInfo()
    }
}
