/*
 * Gives the display's width in pixels from the context's resources.
 */
package com.syrino.ecs_c04.util

import android.content.Context

object ScreenUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
