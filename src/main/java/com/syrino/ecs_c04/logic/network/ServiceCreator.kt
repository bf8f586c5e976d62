/*
 * Builds and holds the Retrofit instances the app makes HTTP calls through. All of them share one
 * OkHttpClient, which carries a cookie jar built from the application context, a logging
 * interceptor and 30-second connect and read timeouts, and one lenient Gson. The main and Rx
 * instances use the path Repository stores and fall back to BASE_URL when no path is stored or
 * Retrofit rejects it, while the stream instance uses RTP_URL. Callers get service interfaces from
 * create, createByRx and createForRtp, and refreshHttp rebuilds the main and Rx instances later.
 * Every property here is initialised when the object is first touched, so MyApplication.context
 * and Repository must be usable by then.
 */
package com.syrino.ecs_c04.logic.network

import com.google.gson.GsonBuilder
import com.syrino.ecs_c04.MyApplication
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.network.logging.Level
import com.syrino.ecs_c04.logic.network.logging.LoggingInterceptor
import com.syrino.ecs_c04.logic.network.savecookie.CookieManger
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// 管理网络请求的
object ServiceCreator {

    /**
     * ip, port and domain feed BASE_URL only once, at initialisation, so changing them afterwards
     * leaves BASE_URL as it was.
     */
    var ip = "https://server.example"
    var port = "8445"
    var domain = "/api/rtpWeb/"
    var RTP_URL = "https://stream.example:8282"
    var BASE_URL = if (ip.startsWith("http")) "$ip:$port$domain" else "http://$ip:$port$domain"

    //日志拦截器
    private val intetceptor = LoggingInterceptor.Builder().loggable(false).setLevel(Level.BASIC).log(Platform.INFO) // 日志启用Platform.INFO级别打印，而不是默认DEBUG级别
        .request("okhttp") // 设置请求的tag为”okhttp“
        .response("okhttp")
        .build()

    /**
     * http客户端
     */
    private val okhttpClient = OkHttpClient().newBuilder()
        .cookieJar(CookieManger(MyApplication.context))
        .addInterceptor(intetceptor)
        .connectTimeout(30, TimeUnit.SECONDS) // 添加超时时间
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    /**
     * With setLenient, the readers this Gson creates for the converter accept JSON outside strict
     * syntax, such as unquoted names.
     */
    private val gson = GsonBuilder()
        .setLenient()
        .create()
    /**
     * Repository is read only here, at first access. The catch covers Retrofit's
     * IllegalArgumentException when the stored path does not parse as an http(s) URL or does not
     * end in "/".
     */
    var retrofit = if(Repository.isHttpPathExist()){
         try {
             Retrofit.Builder()
                 .baseUrl(Repository.getHttpPath())
                 .client(okhttpClient)
                 .addConverterFactory(GsonConverterFactory.create(gson))
                 .build()
         } catch (e: java.lang.Exception) {
             // In that case the fixed BASE_URL is used instead, so startup still gets a working
             // instance.
             e.printStackTrace()
             Retrofit.Builder()
                 .baseUrl(BASE_URL)
                 .client(okhttpClient)
                 .addConverterFactory(GsonConverterFactory.create(gson))
                 .build()
        }
    }else{
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * This instance mirrors retrofit but adds the RxJava2 adapter, so service methods can return
     * RxJava2 types instead of Call.
     */
    var retrofitByRx = if(Repository.isHttpPathExist()){
        try{
            Retrofit.Builder()
                .baseUrl(Repository.getHttpPath())
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }catch (e: java.lang.Exception){
            e.printStackTrace()
            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }else{
            Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    /**
     * 这个retrofit是用于连接流服务的
     */
    var retrofitForRtp = if(Repository.isHttpPathExist()){
        try{
            // Built on RTP_URL as it stood at initialisation.
            Retrofit.Builder()
                .baseUrl(RTP_URL)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }catch(e: java.lang.Exception){
            e.printStackTrace()
            Retrofit.Builder()
                .baseUrl(RTP_URL)
                .client(okhttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }else{
        Retrofit.Builder()
            .baseUrl(RTP_URL)
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    /**
     * The retrofit property is read at every call, so services created after refreshHttp replaces
     * the field are built on whatever it then holds.
     */
    fun <T> create(serviceClass: Class<T>): T = retrofit.create(serviceClass)

    /**
     * 同时满足响应式编程
     */
    fun <T> createByRx(serviceClass: Class<T>): T = retrofitByRx.create(serviceClass)
    // RTP_URL is read at each call, so an address set on it after start-up is the one used.
    fun <T> createForRtp(serviceClass: Class<T>): T = retrofitForRtp.newBuilder().baseUrl(RTP_URL).build().create(serviceClass)

    /**
     * 通过反射替换 retrofit 与 retrofitByRx
     */
    fun refreshHttp(){
        // Unlike the initialisers, this has no fallback, so a stored path that Retrofit rejects
        // throws out of refreshHttp before either field is touched.
        val newRetrofit = Retrofit.Builder()
            .baseUrl(com.syrino.ecs_c04.logic.Repository.getHttpPath())
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val clazz = Class.forName("com.syrino.ecs_c04.logic.network.ServiceCreator")
        val instance = clazz.getDeclaredConstructor().newInstance()
        // Only retrofit and retrofitByRx are targeted here, and retrofitForRtp keeps its instance.
        val field: Field = clazz.getDeclaredField("retrofit")
        field.isAccessible = true
        field.set(instance, newRetrofit)
        val newRetrofitByRx = Retrofit.Builder()
            .baseUrl(com.syrino.ecs_c04.logic.Repository.getHttpPath())
            .client(okhttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val clazzRx = Class.forName("com.syrino.ecs_c04.logic.network.ServiceCreator")
        val instanceRx = clazzRx.getDeclaredConstructor().newInstance()
        val fieldRx: Field = clazzRx.getDeclaredField("retrofitByRx")
        fieldRx.isAccessible = true
        fieldRx.set(instanceRx, newRetrofitByRx)
    }
}
