/*
 * Runs the process-wide setup when the application starts, in a fixed order: a debug check, a
 * static context, the echo-cancellation setting, foreground tracking, a one-time model-file copy,
 * SDK, database and utility setup, then crash reporting. Other code can read the context and token
 * through the companion object.
 */
package com.syrino.ecs_c04

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import com.syrino.cmf.JniIntf
import com.syrino.ecs_c04.database.AppDatas
import com.syrino.ecs_c04.kotlin.contain
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04.util.DebuggerUtils
import com.syrino.ecs_c04.util.FileUtils
import com.syrino.ecs_c04.util.ForegroundCheck
import com.syrino.sdk.HYClient
import com.syrino.sdk.logger.Logger
import com.tencent.bugly.crashreport.CrashReport

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // 检查调试模式
        DebuggerUtils.checkDebuggableInNotDebugModel(applicationContext)

        // Assigned before the remaining setup steps; it stays null until onCreate reaches this
        // line.
        context = applicationContext

        // AEC
        makeAECCompatible()

        // 初始化前后台监听
        ForegroundCheck.init(this)

        // 人体虚拟背景特征文件拷贝至内部存储
        val sp = LoginDao.sharedPreferences()
        // The persisted flag is written only after both getModelFilePath calls return, so a start
        // that fails before then repeats the copy next time.
        if (!sp.getBoolean("virtualBackgroundInit", false)) {
            FileUtils.getModelFilePath(this, "andorid_com.syrino.ecs_c04_hlwft.lic")
            FileUtils.getModelFilePath(this, "virtual_bg.jpg")

            val editor = sp.edit()
            editor.putBoolean("virtualBackgroundInit", true)
            editor.apply()
        }

        // 初始化SDK
        initSDk()

        // 多数据库配置
        AppDatas.init(this)

        AppUtils.init(this)

        // 建议在测试阶段建议设置成true，发布时设置为false。注意
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false);
    }

    private fun initSDk() {
        HYClient.initSdk(this)
        HYClient.getSdkOptions().Capture().setOSDCommandTemplateStr(
                ""
        )
        HYClient.getSdkOptions().Capture().setOSDCustomCommand(
                ""
        )
        Logger.debug("DEV", "BRAND:" + Build.BRAND + " MODEL:" + Build.MODEL)
    }

    // 联想设备关闭系统回声消除
    private fun makeAECCompatible() {
        // Each of BRAND and MODEL is lowercased and tested on its own, so a match on either turns
        // system AEC off; "== true" treats a null value as no match.
        if (Build.BRAND?.toLowerCase()?.contain("lenovo") == true) {
            JniIntf.setAudioEnableSystemAEC(0);
            return
        }
        if (Build.MODEL?.toLowerCase()?.contain("lenovo") == true) {
            JniIntf.setAudioEnableSystemAEC(0);
            return
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
        /**
         * Starts empty; nothing in this class assigns it.
         */
        var token: String = ""
    }
}
