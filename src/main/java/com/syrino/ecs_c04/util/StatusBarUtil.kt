package com.syrino.ecs_c04.util

import android.app.Activity
import android.view.WindowInsets

object StatusBarUtil {

    interface OnNavigationStateListener {
        fun onNavigationState(isNavigationExist: Boolean, barHeight: Int)
    }

    /**
     * Tells the listener, each time the window's insets arrive, whether a navigation bar takes
     * room at the bottom and how high it is (API 30 and above, as the caller checks).
     */
    fun isNavigationBarExist(activity: Activity, listener: OnNavigationStateListener) {
        activity.window.decorView.setOnApplyWindowInsetsListener { view, insets ->
            val barHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            listener.onNavigationState(barHeight > 0, barHeight)
            view.onApplyWindowInsets(insets)
        }
    }
}
