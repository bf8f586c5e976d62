package com.syrino.ecs_c04

import com.syrino.ecs_c04.netty.client.NettyClientCache
import launcher.AppDriver
import launcher.ShadowRetrofitPlatform
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/**
 * The job tests' common start: the server replacement on 127.0.0.1 with the app's settings pointed
 * at it (as the start command does), and the app run from its launcher by [AppDriver].
 * They share a Robolectric sandbox of their own (the instrumented package sets it apart), where
 * Retrofit answers on the main thread as on a device ([ShadowRetrofitPlatform]); unit tests that
 * block the main thread on a call keep the JVM's Retrofit in theirs.
 */
@Config(shadows = [ShadowRetrofitPlatform::class], instrumentedPackages = ["retrofit2"])
abstract class AppTest {
    lateinit var server: StubServer
    lateinit var app: AppDriver

    @Before
    fun startServer() {
        server = AppDriver.serve()
        app = AppDriver()
    }

    @After
    fun stopAll() {
        app.close()
        NettyClientCache.close()
        server.stop()
    }

    /** From the launcher, through the self-test, to the login screen's account tab, then logs in. */
    fun loginAs(account: String, password: String) {
        app.launch()
        app.type("et_account", account)
        app.type("et_password", password)
        app.click("tv_login")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Whether this toast showed at any time in the test (later ones may cover it). */
    fun shown(toast: String) = ShadowToast.showedToast(toast)
}
