package com.syrino.ecs_c04.database

import android.content.Context

/**
 * The app's store for its local tables. No job reads or writes a local table, so it only keeps
 * the application context.
 */
object AppDatas {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
