package com.syrino.ecs_c04.logic.dao

import android.content.Context
import android.content.SharedPreferences
import com.syrino.ecs_c04.MyApplication

/**
 * The app's "ecs_c04" preferences file, which MeetLiveActivity also opens directly.
 */
object LoginDao {

    fun sharedPreferences(): SharedPreferences =
        MyApplication.context!!.getSharedPreferences("ecs_c04", Context.MODE_PRIVATE)

    fun getEntCode() = sharedPreferences().getString("entCode", "")

    fun getEntName() = sharedPreferences().getString("entName", "")
}
