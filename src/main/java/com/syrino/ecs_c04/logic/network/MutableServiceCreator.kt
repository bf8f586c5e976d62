/*
 * Builds a Retrofit service for any base URL on demand, so the same interface can target different
 * servers. Each call creates a new OkHttpClient and Retrofit instance. Services built by separate
 * calls therefore share no client.
 */
package com.syrino.ecs_c04.logic.network

import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.network.logging.Level
import com.syrino.ecs_c04.logic.network.logging.LoggingInterceptor
import com.syrino.ecs_c04.logic.network.savecookie.CookieManger

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 可以实现动态创建
 * 根据传入参数不同，实现动态请求
 */
inline fun <reified T> requestRetrofit(BASE_URL: String, serviceClass: Class<T>): T {
    // The logging interceptor is set to BASIC level but is built with loggable set to false.
    val logInterceptor = LoggingInterceptor.Builder()//构建者模式
            .loggable(false) //是否开启日志打印
            .setLevel(Level.BASIC) //打印的等级
            .log(Platform.INFO) // 打印类型
            .request("Request") // request的Tag
            .response("Response")// Response的Tag
            .build()
    val okHttpClient = OkHttpClient().newBuilder()
            .cookieJar(CookieManger(MyApplication.context)) // 获取Cookie
            .addInterceptor(logInterceptor) // 自定义Log 拦截器
            .sslSocketFactory(SSLSocketClient.getSSLSocketFactory()) // 设置证书
            .hostnameVerifier(SSLSocketClient.getHostnameVerifier()) //   设置是否进行验证域名
            .build()
    // BASE_URL must end with a slash, or Retrofit.Builder.baseUrl throws. Gson converts response
    // JSON into the model types each service method declares.
    var retrofit = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    return retrofit.create(serviceClass)
}
