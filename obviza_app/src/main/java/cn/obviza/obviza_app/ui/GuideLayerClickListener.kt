package cn.obviza.obviza_app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * 引导层点击监听
 */
class GuideLayerClickListener(private val homeFragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // One fade only: a second tap would end it early and toggle the menu once more.
        v?.setOnClickListener(null)
        homeFragment.guideLayer.animate()
            .alpha(0f)
            .setDuration(500)
            .setListener(object : AnimatorListenerAdapter() {
                // Hiding the guide, toggling the menu and saving the flag all wait until the 500
                // ms fade to alpha 0 ends.
                override fun onAnimationEnd(animation: Animator) {
                    homeFragment.guideLayer.visibility = View.GONE
                    homeFragment.showOrHideMenuForClick()
                    homeFragment.preferences.setFirstShowPano(false)
                    homeFragment.guideLayerShow = false
                }
            })
    }

}
