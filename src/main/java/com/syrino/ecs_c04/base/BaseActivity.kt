/*
 * Base class for the app's activities that reacts to server connection changes and meeting invites
 * from MessageReceiver, which it subscribes to in onCreate and unsubscribes from in onDestroy. A
 * Connected status for a user in state 2, 3 or 4 logs in again through the SDK, while a failed
 * login or a Disconnected status shows a blocking dialog that leads back to LoginActivity. A
 * meeting invite opens MeetLiveActivity for its creator and InviteAlarmActivity for anyone else,
 * and the notification helpers can reach the same alarm screen from a notification. Every subclass
 * also gets a secure window, bottom padding for the navigation bar, a loading dialog, keyboard
 * helpers, logout on a LogoutMessage and a font scale held at 1.0; initView runs last in onCreate.
 */
package com.syrino.ecs_c04.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.syrino.cmf.sdp.SdpMsgFRAlarmNotify
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.model.LogoutResponse
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.TrailService
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.meet.InviteAlarmActivity
import com.syrino.ecs_c04.ui.meet.MeetLiveActivity
import com.syrino.ecs_c04.ui.meet.MessageObserver
import com.syrino.ecs_c04.ui.meet.MessageReceiver
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.util.StatusBarUtil
import com.syrino.ecs_c04.view.dialog.ChooseDialog
import com.syrino.ecs_c04.view.dialog.WaitingDialog
import com.syrino.sdk.HYClient
import com.syrino.sdk.core.SdkCallback
import com.syrino.sdk.logger.Logger
import com.syrino.sdk.sdkabi._api.ApiAuth
import com.syrino.sdk.sdkabi._params.SdkBaseParams
import com.syrino.sdk.sdkabi._params.SdkParamsCenter
import com.syrino.sdk.sdpmsgs.auth.CNotifyUserKickout
import com.syrino.sdk.sdpmsgs.auth.CUserRegisterRsp
import com.syrino.sdk.sdpmsgs.face.CServerNotifyAlarmInfo
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserCancelJoinMeeting
import com.syrino.sdk.sdpmsgs.meet.CNotifyInviteUserJoinMeeting
import com.syrino.sdk.sdpmsgs.social.CQueryUserListRsp
import com.syrino.sdk.sdpmsgs.talk.CNotifyUserJoinTalkback
import com.necer.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Implements MessageObserver, so once subscribed in onCreate, each subclass instance receives the
 * network, alarm, invite and kick-out callbacks below until onDestroy.
 */
abstract class BaseActivity : AppCompatActivity(), MessageObserver {
    /**
     * Checked against javaClass.simpleName, so entries must be bare class names without packages.
     * A subclass listed here ignores both network status changes and meeting invites.
     */
    var ignoredInviteActivity: Array<String> = arrayOf(
        "LoginActivity",
        "SettingUrlActivity"
    )
    /**
     * Holds the latest dialog made by showLoadingDialog, or null before the first call.
     */
    private var waitingDialog: WaitingDialog? = null
    /**
     * Called at the end of onCreate, after the secure flag, the MessageReceiver subscription and
     * the navigation bar padding are already set up.
     */
    abstract fun initView()
    override fun onNetworkStatusChanged(
        status: SdkBaseParams.ConnectionStatus?,
        userInfo: CQueryUserListRsp.UserInfo?
    ) {
        if (ignoredInviteActivity.contains(javaClass.simpleName)) return
        // A null status or any other value falls into the empty else branch and is ignored.
        when (status) {
            SdkBaseParams.ConnectionStatus.Connected -> {
                // Only user states 2, 3 and 4 trigger a new login; any other state, or a null
                // userInfo, leaves a Connected status with no action.
                if (userInfo != null
                    && (userInfo.nState == 2
                            || userInfo.nState == 3
                            || userInfo.nState == 4)
                ) {

                    // Rebuilds the login from the address, port, user code and name kept in
                    // Repository; siePort is forced non-null with !!, so it must be set before a
                    // reconnect arrives.
                    HYClient.getModule(ApiAuth::class.java)
                        .login(
                            SdkParamsCenter.Auth.Login().setAddress(
                                Repository.sieIp, Repository.siePort!!
                            ).setUserId(Repository.userCode)
                                .setUserName(Repository.userName),
                            object : SdkCallback<CUserRegisterRsp> {
                                // A failed login after reconnecting is handled the same way as a
                                // lost connection.
                                override fun onError(errorInfo: SdkCallback.ErrorInfo) {
                                    showReLoginDialog()
                                }

                                // On success the token is only printed and nothing else changes.
                                override fun onSuccess(cUserRegisterRsp: CUserRegisterRsp) {
                                    println("cUserRegisterRspcUserRegisterRsp " + cUserRegisterRsp.strUserTokenID)
                                }
                            })
                }
            }
            SdkBaseParams.ConnectionStatus.Disconnected -> {
                showReLoginDialog()
            }
            SdkBaseParams.ConnectionStatus.Connecting -> {
                showToast("服务器正在重新连接");
            }
            else -> {
            }
        }
    }

    override fun onLocalFaceAlarm(data: SdpMsgFRAlarmNotify?) {

    }

    override fun onServerFaceAlarm(data: CServerNotifyAlarmInfo?) {

    }

    /**
     * Proceeds only when data is non-null, the activity is not in ignoredInviteActivity and
     * nMeetingStatus equals 1. For example, an invite with status 1 for a user who did not create
     * the meeting opens InviteAlarmActivity.
     */
    override fun onMeetInvite(data: CNotifyInviteUserJoinMeeting?, millis: Long) {
        data ?: return
        if (ignoredInviteActivity.contains(javaClass.simpleName)) return
        if (data.nMeetingStatus != 1) return


        if (data.isSelfMeetCreator) {
            // CLEAR_TOP with SINGLE_TOP reuses a MeetLiveActivity already in the task: activities
            // above it are removed and it gets the intent through onNewIntent instead of being
            // created again. This path passes the media mode as mMediaMode and adds isMeetStarter.
            startActivity(Intent(this@BaseActivity, MeetLiveActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra("isMeetStarter", true)
                putExtra("strMeetDomainCode", data.strMeetingDomainCode)
                putExtra("nMeetID", data.nMeetingID)
                putExtra("millis", millis)
                putExtra("mMediaMode", data.requiredMediaMode)
                putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode)
                putExtra("strInviteUserTokenID", data.strInviteUserTokenID)
            })
        } else {
            startAlarmActivity(data, millis)
        }
    }

    /**
     * Uses the same eight extra keys as startVideoCallActivity and startNotificationForeground, so
     * InviteAlarmActivity gets the same set whichever of the three starts it.
     */
    fun startAlarmActivity(data: CNotifyInviteUserJoinMeeting, millis: Long) {
        startActivity(Intent(this@BaseActivity, InviteAlarmActivity::class.java).apply {
            putExtra("strInvitorName", data.strInviteUserName)
            putExtra("mExpectedMediaMode", data.requiredMediaMode)
            putExtra("nMeetID", data.nMeetingID)
            putExtra("strMeetingName", data.strMeetingName)
            putExtra("millis", millis)
            putExtra("strMeetDomainCode", data.strMeetingDomainCode)
            putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode)
            putExtra("strInviteUserTokenID", data.strInviteUserTokenID)
        })
    }

    /**
     * Wraps the alarm intent in a PendingIntent and posts it as a high-priority call notification
     * with a full-screen intent on channel "channelId". On Android 8 and later the notification
     * appears only if that channel has been created.
     */
    private fun startVideoCallActivity(
        data: CNotifyInviteUserJoinMeeting,
        millis: Long,
        title: String,
        content: String
    ) {
        val intent = Intent(this@BaseActivity, InviteAlarmActivity::class.java)
        intent.putExtra("strInvitorName", data.strInviteUserName)
        intent.putExtra("mExpectedMediaMode", data.requiredMediaMode)
        intent.putExtra("nMeetID", data.nMeetingID)
        intent.putExtra("strMeetingName", data.strMeetingName)
        intent.putExtra("millis", millis)
        intent.putExtra("strMeetDomainCode", data.strMeetingDomainCode)
        intent.putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode)
        intent.putExtra("strInviteUserTokenID", data.strInviteUserTokenID)
        val pendingIntent = PendingIntent.getActivity(
            this@BaseActivity,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder =
            NotificationCompat.Builder(this@BaseActivity, "channelId").setSmallIcon(R.drawable.abc_vector_test)
                .setContentTitle(title).setContentText(content).setPriority(
                    NotificationCompat.PRIORITY_HIGH
                ).setCategory(
                    NotificationCompat.CATEGORY_CALL
                ).setFullScreenIntent(
                    pendingIntent,
                    true
                ).setAutoCancel(true)
        // Notification id 0 is also used by startNotificationForeground, so either one replaces a
        // notification still shown by the other.
        NotificationManagerCompat.from(this@BaseActivity).notify(0, builder.build())
    }

    /**
     * Unlike startVideoCallActivity, this posts an ordinary notification on channel "NFCService"
     * that opens the alarm screen only when tapped, with the full content shown when expanded.
     */
    fun startNotificationForeground(
        data: CNotifyInviteUserJoinMeeting,
        millis: Long,
        title: String,
        content: String
    ) {
        val intent = Intent(this@BaseActivity, InviteAlarmActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears any task that would hold InviteAlarmActivity before it
        // starts, so opening it from the notification leaves no older screens behind it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("strInvitorName", data.strInviteUserName)
        intent.putExtra("mExpectedMediaMode", data.requiredMediaMode)
        intent.putExtra("nMeetID", data.nMeetingID)
        intent.putExtra("strMeetingName", data.strMeetingName)
        intent.putExtra("millis", millis)
        intent.putExtra("strMeetDomainCode", data.strMeetingDomainCode)
        intent.putExtra("strInviteUserDomainCode", data.strInviteUserDomainCode)
        intent.putExtra("strInviteUserTokenID", data.strInviteUserTokenID)

        // Request code 0 with FLAG_UPDATE_CURRENT: a later invite overwrites the extras of an
        // earlier pending intent, so the notification opens this invite's meeting.
        val pendingIntent = PendingIntent.getActivity(
            this@BaseActivity,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, "NFCService")
            .setSmallIcon(com.syrino.ecs_c04_hlwft.R.drawable.ico_phone)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        NotificationManagerCompat.from(this@BaseActivity).notify(0, notification)
        Log.d("FXT", "通知已发")
        Log.d("FXT", "显示通知")
    }

    /**
     * Uses the full class name, so only an InviteAlarmActivity finishes; data is not read, so any
     * cancel closes it, whatever meeting the cancel names.
     */
    override fun onMeetInviteCancel(data: CNotifyInviteUserCancelJoinMeeting?, millis: Long) {
        if (javaClass.name == "com.syrino.ecs_c04.ui.meet.InviteAlarmActivity") {
            finish()
        }
    }

    override fun onTalkInvite(data: CNotifyUserJoinTalkback?, millis: Long) {


    }

    override fun onKickedOut(data: CNotifyUserKickout?) {

    }

    /**
     * Order matters here: the window flag, the subscription and the padding listener are all in
     * place before a subclass builds its views in initView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("FXT", "Base onCreate")
        // FLAG_SECURE applies to every subclass: screenshots and screen recording are blocked, and
        // the screen's contents are hidden in the recent apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        MessageReceiver.get().subscribe(this)
        // On Android 11 and later the content view's bottom padding is set to the navigation bar
        // height when a bar exists, and reset to 0 when it does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StatusBarUtil.isNavigationBarExist(this, object : StatusBarUtil.OnNavigationStateListener {
                override fun onNavigationState(isNavigationExist: Boolean, barHeight: Int) {
                    if (isNavigationExist) {
                        window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
                            .setPadding(0, 0, 0, barHeight)
                    } else {
                        window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
                            .setPadding(0, 0, 0, 0)
                    }

                }
            })
        }

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe in onCreate, so a destroyed activity no longer receives
        // MessageReceiver callbacks.
        MessageReceiver.get().unSubscribe(this)
    }

    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //这句就是设置尽可能显示多的内容，并不是全屏

            val decorView = window.decorView
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar while
            // the bar stays visible.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT //设置状态栏颜色为透明色
        }
    }

    fun hideStatusBarWithBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //这句就是设置尽可能显示多的内容，并不是全屏

            val decorView = window.decorView
            // LIGHT_STATUS_BAR adds dark status bar icons for screens with a light top area.
            val option =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT //设置状态栏颜色为透明色
        }
    }

    fun showLoadingDialog() {
        // Each call closes any dialog still showing and makes a new one, so dismissLoadingDialog
        // closes the only one open.
        waitingDialog?.dismiss()
        waitingDialog = WaitingDialog(this)
        waitingDialog?.show()
    }

    /**
     * The reference is kept after dismissing, so the next showLoadingDialog dismisses it again
     * before replacing it.
     */
    fun dismissLoadingDialog() {
        waitingDialog?.dismiss()
    }

    fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示键盘
     */
    protected fun showKeyboard(view: View) {
        val im = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested first because showSoftInput works on the view that has focus.
        view.requestFocus()
        im.showSoftInput(view, 0)
    }

    /**
     * 隐藏键盘
     */
    protected fun hideKeyboard(view: View) {
        val im = view.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Works through the view's window token, so the view need not have focus.
        im.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Delivered on the main thread, and only while this instance is registered with EventBus. The
     * logout request runs asynchronously, and the login screen starts without waiting for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(logoutMessage: LogoutMessage) {
        logoutService()
        jump2Login()
        finish()
    }

    fun logoutService() {
        // The logout call sends an empty JSON object as its body.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            "{}"
        )
        val trailService = ServiceCreator.createByRx(TrailService::class.java)
        // The result is only logged and onError is empty, so a failed logout leaves no trace for
        // the caller.
        trailService.logout(body)
            .compose(ECSUtils.rxud<LogoutResponse>())
            .subscribe(object : Observer<LogoutResponse> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: LogoutResponse) {
                    Logger.debug("MBE", "Logout:" + t.result)
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    fun jump2Login() {
        Log.d("FXT", "TOKEN 鉴权失败，强制退出。。。")
        val intent = Intent(this, LoginActivity::class.java)
        // Assigned, not added, so only NEW_TASK, CLEAR_TASK and SINGLE_TOP are set on this intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    /**
     * Each call builds and shows a new dialog that cannot be cancelled by back or outside touches
     * and has only a confirm button, so the user must go back to login.
     */
    private fun showReLoginDialog() {
        val chooseDialog = ChooseDialog(this@BaseActivity)
        chooseDialog.setCancelable(false)
        chooseDialog.setCanceledOnTouchOutside(false)
        chooseDialog.setMessageText("连接服务器失败，请检查网络后重新登录!")
        chooseDialog.setCancelButtonVisibility(View.GONE)
        chooseDialog.setConfirmClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Capture is stopped before the login screen replaces the task and this activity
                // finishes.
                HYClient.getHYCapture().stopCapture(null)
                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
                finish()
            }
        })
        chooseDialog.show()
    }

    /**
     * Reads, by reflection, the initial density of the default display, which is the density
     * before any display-size setting the user changed. The value is computed once per activity
     * instance on first use, and any exception, for example when the hidden API cannot be reached,
     * gives -1.
     */
    private val defaultDisplayDensity: Int by lazy {
        try {
            // WindowManagerGlobal类 -> 单例对象 sWindowManagerService -> getInitialDisplayDensity(int 传入Display窗口的id)
            val windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")
            //getWindowManagerService()
            val getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService")
            getWindowManagerServiceMethod.isAccessible = true
            // getWindowManagerService is static, so the class object passed as the receiver is
            // ignored by invoke.
            val windowManagerServiceObject = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass)
            //getInitialDisplayDensity(0)
            val getInitialDisplayDensityMethod = windowManagerServiceObject.javaClass
                .getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            getInitialDisplayDensityMethod.isAccessible = true
            getInitialDisplayDensityMethod.invoke(windowManagerServiceObject, Display.DEFAULT_DISPLAY) as Int
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Whenever the system font scale is not 1.0, this pins it back to 1.0 so text ignores the
     * user's font-size setting, and resets densityDpi to the display's initial density at the same
     * time, unless that density could not be read. Once fontScale is 1.0 the block is skipped and
     * the resources are returned unchanged.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources != null && resources.configuration.fontScale != 1.0f) {
            resources.configuration.fontScale = 1.0f
            // Example: with fontScale 1.3, an initial density of 440 and a current densityDpi of
            // 480, the configuration becomes scale 1.0 with densityDpi 440. With -1, densityDpi is
            // left as it is.
            if (defaultDisplayDensity > 0) resources.configuration.densityDpi = defaultDisplayDensity
            // The configuration is changed in place and then pushed back with displayMetrics, so
            // text and layout measured afterwards use the new values.
            resources.updateConfiguration(
                resources.configuration, resources.displayMetrics
            )
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reading the resources property here calls the override above, which applies the reset as
        // soon as the system reports a changed font scale.
        if (newConfig.fontScale != 1.0f) {
            // getResources() resets the font scale
            resources
        }
        super.onConfigurationChanged(newConfig)
    }
}
