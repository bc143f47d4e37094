/*
 * Stateless click handlers bound from the home layout. Each method either navigates with the
 * NavController found from the clicked view or sets a flag in the passed MainViewModel. Other
 * screens react to that flag.
 */
package cn.obviza.bigpixelvip.ui.home

import android.util.Log
import android.view.View
import androidx.navigation.findNavController
import cn.obviza.bigpixelvip.MainViewModel
import cn.obviza.bigpixelvip.R
import javax.inject.Inject

class HomeHandler @Inject constructor(){
    fun fabClick(view: View) {
        Log.i("Handler", "fab clicked!")
        view.findNavController().navigate(R.id.action_homeFragment_to_loginFragment)
    }

    /**
     * 用户导航按钮被点击，如果未登录则前往登录界面，已经登录则前往资料界面
     *
     * @param view 用于查找导航控制器的视图
     */
    fun navigateToProfile(view: View, mainViewModel: MainViewModel) {
        view.findNavController().also {
            // A null user is taken as not logged in.
            if (mainViewModel.user.value == null)
                it.navigate(R.id.action_homeFragment_to_loginFragment)
            else
                it.navigate(R.id.action_homeFragment_to_profileFragment)
        }

    }

    fun back(mainViewModel: MainViewModel) {
        // Same effect as a back press while a panorama is shown.
        mainViewModel.panoShow.value = false
    }

    fun openMenu(mainViewModel: MainViewModel) {
        mainViewModel.openDrawer.value = true
    }
}
