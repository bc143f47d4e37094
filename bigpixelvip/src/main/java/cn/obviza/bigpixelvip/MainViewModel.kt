/*
 * Holds LiveData shared by MainActivity and the layout: web view visibility, pano display, the
 * last locked pano clicked, the current user and drawer open requests.
 */
package cn.obviza.bigpixelvip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.obviza.bigpixelvip.data.model.LockedPano
import cn.obviza.bigpixelvip.data.model.User

class MainViewModel: ViewModel() {

    val webViewVisible = MutableLiveData<Boolean>()

    val panoShow = MutableLiveData<Boolean>()

    val lockedPano = MutableLiveData<LockedPano>()

    val user = MutableLiveData<User>()

    val openDrawer = MutableLiveData<Boolean>()

}
