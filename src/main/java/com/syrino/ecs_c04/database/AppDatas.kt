package com.syrino.ecs_c04.database

import android.content.Context

/**
 * The app's store for its local tables. Nothing in the app reads or writes a local table, so there is nothing to set up.
 */
object AppDatas {
    fun init(context: Context) {}
}
