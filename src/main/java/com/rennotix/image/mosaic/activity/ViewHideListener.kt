/*
 * Hides its view once an animation ends by setting it GONE and clearing the animation; start and
 * repeat callbacks do nothing.
 */
package com.rennotix.image.mosaic.activity

import android.view.View
import android.view.animation.Animation

/**
 * View隐藏动画监听器封装
 */
class ViewHideListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
        view.clearAnimation()
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
