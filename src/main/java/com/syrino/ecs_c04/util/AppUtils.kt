package com.syrino.ecs_c04.util

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.view.Surface
import android.view.WindowManager
import android.widget.Toast
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.util.rsa.AESUtil
import com.syrino.sdk.media.capture.HYCapture

/**
 * App-wide helpers; init() keeps the application context that the context-free helpers use.
 */
object AppUtils {

    /**
     * The fixed key of the login protocol's wrapping, shared with the server replacement.
     */
    private const val JIAMI_KEY = "ktC0Foecj6Dbyrcu"

    lateinit var ctx: Context

    fun init(app: Application) {
        ctx = app.applicationContext
    }

    /**
     * Large and extra-large screens count as tablets; no context means a phone.
     */
    @JvmStatic
    fun isTabletDevice(context: Context?): Boolean {
        val layout = context?.resources?.configuration?.screenLayout ?: return false
        return (layout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    @JvmStatic
    fun dip2Px(context: Context?, dp: Float): Int {
        val density = (context ?: ctx).resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenHeight(): Int = ctx.resources.displayMetrics.heightPixels

    /**
     * The display's rotation as a capture orientation: 90° is landscape-left, 270° landscape-right.
     */
    @JvmStatic
    fun getDeviceOrientation(): HYCapture.CaptureOrientation {
        val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPELEFT
            Surface.ROTATION_180 -> HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAITUPSIDEDOWN
            Surface.ROTATION_270 -> HYCapture.CaptureOrientation.SCREEN_ORIENTATION_LANDSCAPERIGHT
            else -> HYCapture.CaptureOrientation.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * RTP mode (the platform's /system/... login and court directory) is the saved switch "rtpType",
     * set on the server address screen; off unless set.
     */
    @JvmStatic
    fun isRtpType(context: Context?): Boolean = LoginDao.sharedPreferences().getBoolean("rtpType", false)

    fun jiami(plain: String): String = AESUtil.encrypt(plain, JIAMI_KEY)

    fun jiemi(cipher: String): String = AESUtil.decrypt(cipher, JIAMI_KEY)

    fun showToast(msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
