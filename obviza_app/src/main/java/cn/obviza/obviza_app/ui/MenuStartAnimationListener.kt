/*
 * Animator listener that ignores every event, including the end of the animation.
 */
package cn.obviza.obviza_app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 菜单动画侦听器
 */
class MenuStartAnimationListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
    }
}
