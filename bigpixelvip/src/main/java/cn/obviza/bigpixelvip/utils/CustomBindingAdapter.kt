/*
 * Data-binding adapters for images and visibility. Images load through GlideApp, the API generated
 * from the Glide module. goneUnless and toggleVisible share one animation: showing pops the view
 * in from 1.08 scale, hiding fades it over 200 ms and sets GONE when done.
 */
package cn.obviza.bigpixelvip.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter

import cn.obviza.bigpixelvip.R

import com.google.android.material.imageview.ShapeableImageView

@BindingAdapter("imageUrl")
fun imageUrl(view: AppCompatImageView, imageUrl: String?) {
    // A null URL is handed straight to Glide.
    GlideApp.with(view)
        .load(imageUrl)
        .into(view)
}

@BindingAdapter("avatar")
fun avatar(view: ShapeableImageView, avatar: String?) {
    // Shows the ic_avatar drawable until the image loads.
    GlideApp.with(view)
        .load(avatar)
        .placeholder(R.drawable.ic_avatar)
        .into(view)
}

@BindingAdapter("goneUnless")
fun goneUnless(view: View, visible: Boolean) {
    // Alpha is reset to 0 first, so the view always fades in from invisible, even if it was
    // already showing.
    if (visible) {
        // alpha and scale animation
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.scaleX = 1.08f
        view.scaleY = 1.08f
        // The pivot is the view's centre, so it shrinks evenly: a 200-pixel-wide view gets pivotX
        // 100. An unmeasured view has width 0, so it scales from its corner.
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        view.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .setListener(null)
    } else {
        view.alpha = 1f
        // Forced to VISIBLE at full alpha, so even an already-gone view briefly reappears and
        // fades out.
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
    }
}

@BindingAdapter("toggleVisible")
fun toggleVisible(view: View, visible: Boolean) {
    // Unlike goneUnless, alpha is not reset here, so a view already at full alpha only animates
    // its scale.
    if (visible) {
        view.visibility = View.VISIBLE
        view.scaleX = 1.08f
        view.scaleY = 1.08f
        view.pivotX = view.width / 2f
        view.pivotY = view.height / 2f
        view.animate()
            .alpha(1f)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(200)
            .setListener(null)
    } else {
        // Fades from whatever alpha the view has now, without forcing it visible first.
        view.animate()
            .alpha(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            })
    }
}
