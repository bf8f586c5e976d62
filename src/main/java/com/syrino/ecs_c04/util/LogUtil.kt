package com.syrino.ecs_c04.util

import android.util.Log

/**
 * Debug logging for Kotlin and Java callers.
 */
object LogUtil {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
