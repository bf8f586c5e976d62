/*
 * Robolectric tests of the server address screen, run against the test server. The first test
 * saves port 1 and a path on it, rebuilds both HTTP clients and launches, so the court list fails
 * to load. It then enters the test server's address and passes the connection and bandwidth
 * probes. After saving, it sees the courts from that server and logs in. The second test checks
 * three refusals: a dead port fails the connection test, a domain without slashes gets a format
 * error on save, and an empty IP gets a missing-address error.
 */
package com.syrino.ecs_c04.ui.setting

import android.widget.TextView
import com.syrino.ecs_c04.AppTest
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.ui.login.LoginActivity
import com.syrino.ecs_c04.ui.main.MainActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: the server address screen, reached from the login screen. */
@RunWith(RobolectricTestRunner::class)
class SettingUrlJobsTest : AppTest() {
    /**
     * The port of the test server's root URL, as text for the port field. It is lazy, so server is
     * read on first use inside a test rather than when the class is built.
     */
    private val port by lazy { URL(server.rootUrl()).port.toString() }

    private fun address(ip: String, port: String, domain: String) {
        app.type("et_ip", ip)
        app.type("et_port", port)
        app.type("et_domain", domain)
    }

    @Test
    fun J2_serverAddressSavedAndUsed() {
        // The app starts pointed at an address where no server answers.
        Repository.savePort("1")
        Repository.saveHttpPath("http://127.0.0.1:1/api/rtpWeb/")
        ServiceCreator.refreshHttp()
        RetrofitHttp.refresh()
        app.launch()
        // Nothing answers on port 1, so the court list request made at launch fails with this
        // toast.
        assertEquals("获取法庭列表失败", toast())
        app.click("tv_setting")
        address("127.0.0.1", port, "/api/rtpWeb/")
        app.click("tv_ip_test")
        assertEquals("测试连接成功", toast())
        app.click("tv_test")
        assertTrue((app.view("tv_test") as TextView).text.startsWith("测试带宽：可用，耗时"))
        app.click("tv_save")
        assertEquals("保存成功", toast())
        // Saving stores the test server's base URL built from the entered IP, port and domain.
        assertEquals(server.baseUrl(), Repository.getHttpPath())
        assertTrue(app.current() is LoginActivity)
        app.text("第一人民法院") // the court list, now from the server set
        app.type("et_account", "judge01")
        app.type("et_password", "Judge@123")
        app.click("tv_login")
        assertTrue(app.current() is MainActivity)
    }

    @Test
    fun J2_wrongServerAddress() {
        app.launch()
        app.click("tv_setting")
        // Port 1 has no server behind it, so the connection test below must fail.
        address("127.0.0.1", "1", "/api/rtpWeb/")
        app.click("tv_ip_test")
        assertEquals("测试连接失败", toast())
        // The domain lacks both its leading and trailing slash, which save refuses with the format
        // error toast.
        address("127.0.0.1", port, "api/rtpWeb")
        app.click("tv_save")
        assertEquals("输入格式有误,请严格按照输入样例输入", toast())
        address("", port, "/api/rtpWeb/")
        app.click("tv_save")
        assertEquals("请输入服务器地址", toast())
        // After the refused saves, the stored path still equals the test server's base URL.
        assertEquals(server.baseUrl(), Repository.getHttpPath())
    }
}
