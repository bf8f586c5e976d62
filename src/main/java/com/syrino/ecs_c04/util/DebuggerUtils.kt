package com.syrino.ecs_c04.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.os.Process

object DebuggerUtils {

    /**
     * A debugger attached to a build that is not debuggable ends the process.
     */
    fun checkDebuggableInNotDebugModel(context: Context) {
        val debuggable = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (!debuggable && Debug.isDebuggerConnected()) {
            Process.killProcess(Process.myPid())
        }
    }
}
