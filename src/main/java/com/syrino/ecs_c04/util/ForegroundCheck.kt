package com.syrino.ecs_c04.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

/**
 * Follows whether any of the app's activities is started, and logs when the app goes to the
 * background or comes back.
 */
object ForegroundCheck : Application.ActivityLifecycleCallbacks {
    private var started = 0

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (started++ == 0) Log.d("ForegroundCheck", "foreground")
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) Log.d("ForegroundCheck", "background")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
