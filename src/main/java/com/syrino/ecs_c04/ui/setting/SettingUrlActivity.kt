/*
 * Lets the user edit the server address (ip, port and path) and the login-mode checkbox, check
 * that address, and save it. initView fills the fields from the view model's stored values when a
 * saved http path exists, and otherwise from ServiceCreator's current values. onClick sends each
 * click to one handler. Saving checks the three fields, writes them to both ServiceCreator and the
 * view model, stores the combined URL and then refreshes the network clients. The address test
 * builds the same URL without saving anything and sends one empty JSON request, while a separate
 * probe times a single HTTP request on a background coroutine.
 */
package com.syrino.ecs_c04.ui.setting

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.syrino.ecs_c04.base.BaseActivity
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.TestHttpResponse
import com.syrino.ecs_c04.logic.network.LoginService
import com.syrino.ecs_c04.logic.network.RetrofitHttp
import com.syrino.ecs_c04.logic.network.ServiceCreator
import com.syrino.ecs_c04.logic.network.requestRetrofit
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class SettingUrlActivity : BaseActivity(), View.OnClickListener
{
    // Lazy, so the view model is first created inside initView, after the activity exists.
    private val viewModel by lazy { ViewModelProviders.of(this).get(SettingUrlViewModel::class.java) }

    override fun initView()
    {
        setContentView(R.layout.activity_setting_url)

        findViewById<TextView>(R.id.tv_title).setText("设置")
        findViewById<TextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ip_test).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_test).setOnClickListener(this)

        // Stored values win only once a full http path has been saved; until then the fields show
        // ServiceCreator's current values.
        if (!viewModel.isHttpPathExist()){
            findViewById<EditText>(R.id.et_ip).setText(ServiceCreator.ip)
            findViewById<EditText>(R.id.et_port).setText(ServiceCreator.port)
            findViewById<EditText>(R.id.et_domain).setText(ServiceCreator.domain)
        }else{
            findViewById<EditText>(R.id.et_ip).setText(viewModel.getIp())
            findViewById<EditText>(R.id.et_port).setText(viewModel.getPort())
            findViewById<EditText>(R.id.et_domain).setText(viewModel.getDomain())
        }
        findViewById<CheckBox>(R.id.cb_rtp).isChecked = AppUtils.isRtpType(this)
    }

    override fun onClick(v: View?)
    {
        // v is compared by equality against each freshly looked-up view, so only these four views
        // do anything and the first match wins.
        when (v)
        {
            findViewById<TextView>(R.id.tv_save) ->
                {
                    saveHttp()
                }

            findViewById<FrameLayout>(R.id.fl_back) ->
                {
                    finish()
                }

            findViewById<TextView>(R.id.tv_ip_test) ->
                {
                    testHttp()
                }

            findViewById<TextView>(R.id.tv_test)->
            {
                // The probe runs on the IO dispatcher because it blocks for up to the connect and
                // read timeouts. The result is written to the view from the Main dispatcher
                // because views may only be touched on the main thread.
                GlobalScope.launch(Dispatchers.IO){
                    val result = testConnection(this@SettingUrlActivity,8580)
                    launch (Dispatchers.Main){
                        findViewById<TextView>(R.id.tv_test).setText("测试带宽："+result)
                    }
                }
            }
        }
    }


    // Each check returns on its first failure with a toast, so nothing is saved unless all fields
    // pass.
    private fun saveHttp()
    {
        if (findViewById<EditText>(R.id.et_ip).text.toString().trim().isEmpty())
        {
            showToast("请输入服务器地址")
            return
        }

        if (findViewById<EditText>(R.id.et_port).text.toString().trim().isEmpty())
        {
            showToast("请输入服务器端口")
            return
        }

        if (findViewById<EditText>(R.id.et_domain).text.toString().trim().isEmpty())
        {
            showToast("请输入网络配置")
            return
        }

        // The path must start and end with "/". This check uses the untrimmed text, so a leading
        // or trailing space makes it fail.
        if (!findViewById<EditText>(R.id.et_domain).text.toString().startsWith("/") || !findViewById<EditText>(R.id.et_domain).text.toString().endsWith("/"))
        {
            showToast("输入格式有误,请严格按照输入样例输入")
            return
        }

        // The values go into ServiceCreator and the view model first, then the path is stored, and
        // only after that are refreshHttp and RetrofitHttp.refresh called.
        ServiceCreator.ip = findViewById<EditText>(R.id.et_ip).text.toString().trim()
        ServiceCreator.port = findViewById<EditText>(R.id.et_port).text.toString().trim()
        ServiceCreator.domain = findViewById<EditText>(R.id.et_domain).text.toString().trim()

        viewModel.saveIp(findViewById<EditText>(R.id.et_ip).text.toString().trim())
        viewModel.savePort(findViewById<EditText>(R.id.et_port).text.toString().trim())
        viewModel.saveDomain(findViewById<EditText>(R.id.et_domain).text.toString().trim())

        if (ServiceCreator.ip.startsWith("http")){
            viewModel.saveHttpPath(ServiceCreator.ip + ":" + ServiceCreator.port + ServiceCreator.domain)
        }else{
            viewModel.saveHttpPath("http://" + ServiceCreator.ip + ":" + ServiceCreator.port + ServiceCreator.domain)
        }

        ServiceCreator.refreshHttp()
        RetrofitHttp.refresh()
        // The login mode (AppUtils.isRtpType) is saved with the address.
        LoginDao.sharedPreferences().edit().putBoolean("rtpType", findViewById<CheckBox>(R.id.cb_rtp).isChecked).apply()
        showToast("保存成功")
        finish()
    }

    // Uses the same checks and the same URL building as saveHttp, but reads only the fields.
    // ServiceCreator and the stored settings are left unchanged.
    private fun testHttp()
    {
        if (findViewById<EditText>(R.id.et_ip).text.toString().trim().isEmpty())
        {
            showToast("请输入服务器地址")
            return
        }

        if (findViewById<EditText>(R.id.et_port).text.toString().trim().isEmpty())
        {
            showToast("请输入服务器端口")
            return
        }

        if (findViewById<EditText>(R.id.et_domain).text.toString().trim().isEmpty())
        {
            showToast("请输入网络配置")
            return
        }

        if (!findViewById<EditText>(R.id.et_domain).text.toString().startsWith("/") || !findViewById<EditText>(R.id.et_domain).text.toString().endsWith("/"))
        {
            showToast("输入格式有误,请严格按照输入样例输入")
            return
        }
        // The request body is an empty JSON object.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}")
        val ip = findViewById<EditText>(R.id.et_ip).text.toString().trim()
        val port = findViewById<EditText>(R.id.et_port).text.toString().trim()
        val domain = findViewById<EditText>(R.id.et_domain).text.toString().trim()
        val httpPath = if (ip.startsWith("http"))
        {
            ip + ":" + port + domain
        } else
        {
            "http://" + ip + ":" + port + domain
        }
        // enqueue runs the call asynchronously. On Android, Retrofit delivers these callbacks on
        // the main thread, so the toasts can be shown directly.
        requestRetrofit(httpPath, LoginService::class.java)
            .testHttp(body)
            .enqueue(object : Callback<TestHttpResponse>
            {
                override fun onFailure(call: Call<TestHttpResponse>, t: Throwable)
                {
                    showToast("测试连接失败")
                }

                override fun onResponse(call: Call<TestHttpResponse>, response: Response<TestHttpResponse>)
                {
                    // Any non-2xx status counts as a failure, and the response body is never
                    // inspected.
                    if (!response.isSuccessful)
                    {
                        showToast("测试连接失败")
                        return
                    }
                    showToast("测试连接成功")
                }
            })
    }

    // Blocks the calling thread. It returns a readable string in every handled case: either the
    // elapsed milliseconds or an error message. Exceptions are turned into that string instead of
    // being passed to the caller.
    fun testConnection(context: Context, port: Int): String
    {
        var connection: HttpURLConnection? = null
        return try
        {
            // The probe's host is a setting ("bandwidthTestUrl"), by default the fixed test host.
            connection = URL(LoginDao.sharedPreferences().getString("bandwidthTestUrl", null) ?: "http://203.0.113.10").
            openConnection() as HttpURLConnection
            connection.connectTimeout = 30_000 // 30 secs
            connection.readTimeout = 30_000 // 30 secs
            // Redirects are not followed and caching is off, so a 3xx response is reported as its
            // own status and the request is not served from a cache.
            connection.setRequestProperty("Connection", "close")
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            // elapsedRealtime is monotonic. Reading responseCode sends the request, so the time
            // covers connecting plus receiving the status line.
            val start = SystemClock.elapsedRealtime()
            val responseCode = connection.responseCode
            val elapsedTime = SystemClock.elapsedRealtime() - start

            // Check if we received a successful response
            if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK)
            {
                context.getString(R.string.connection_test_available, elapsedTime)
            } else
            {
                // This IOException is caught just below, so a bad status also comes back as an
                // error string built from this message.
                throw IOException(context.getString(R.string.connection_test_error_status_code, responseCode))
            }
        } catch (e: IOException)
        {
            // Catches network failures and the bad-status exception thrown above. Both are logged
            // with their stack trace.
            Log.d("FXT", "testConnection IOException: " + Log.getStackTraceString(e))
            context.getString(R.string.connection_test_error, e.message)
        } catch (e: Exception)
        {
            Log.d("FXT", "testConnection Exception: " + Log.getStackTraceString(e))
            context.getString(R.string.connection_test_error, e.message)
        } finally
        {
            // connection stays null if building the URL or opening the connection threw. Otherwise
            // it is disconnected on every path, including success.
            if (connection != null)
            {
                connection.disconnect()
            }
        }
    }
}
