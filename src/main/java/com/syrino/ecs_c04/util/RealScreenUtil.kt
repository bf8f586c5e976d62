package com.syrino.ecs_c04.util

import android.content.Context

object RealScreenUtil {

    /**
     * The window height that content can use: the display's height less the status bar.
     */
    fun getScreenContentHeight(context: Context): Int {
        val resources = context.resources
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) resources.getDimensionPixelSize(id) else 0
        return resources.displayMetrics.heightPixels - statusBar
    }
}
