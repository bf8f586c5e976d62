/*
 * Turns a Retrofit callback into a coroutine result: the stored continuation receives the body, or
 * an exception when the body is null or the call fails. Along the way, onResponse stores a
 * non-empty hyusertoken header in LoginDao's preferences. A body whose text contains code 4000001
 * or 鉴权失败 triggers SDK logout, blanks the Repository login fields, posts a LogoutMessage and
 * clears the face and verification keys. Only one of the two methods runs per call, and each
 * resumes the continuation once.
 */
package com.syrino.ecs_c04.logic.network

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.syrino.ecs_c04.logic.Repository
import com.syrino.ecs_c04.logic.dao.LoginDao
import com.syrino.ecs_c04.logic.model.eventbus.LogoutMessage
import com.syrino.sdk.HYClient
import com.syrino.sdk.sdkabi._api.ApiAuth
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 将Retrofit回调转换成协程
 * @param continuation 协程引用
 */
class AwaitCallback31(private val continuation: Continuation<Any>) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {

        val body = response.body()

        try {
            //把后台返回的hyusertoken值取出来保存到sp
            val hyUserToken = response.headers()["hyusertoken"]
            //写入sp
            if (!TextUtils.isEmpty(hyUserToken)) {
                // A null or empty header value leaves the previously stored token untouched,
                // because TextUtils.isEmpty covers both cases.
                LoginDao.sharedPreferences().edit {
                    putString("hyusertoken", hyUserToken)
                }
                Log.d("FXT", "已重新设置hyusertoken")
            }

            Log.d("FXT", "body:$body")
            // Calling toString() on a null body gives "null", which is non-empty, so control
            // enters this block and the contains checks below both fail.
            if (body.toString().isNotEmpty()) {
                val str = body.toString()
                // Matching is done on the printed text of the body, so a map rendered as
                // {code=4000001, msg=...} counts as an auth failure.
                if (str.contains("code=4000001")
                    || str.contains("鉴权失败")
                ) {
                    // Because the body here is non-null, the coroutine still resumes with it after
                    // this cleanup rather than with an exception.
                    Log.d("FXT", "过期重登body:")

                    //退出SDK登录
                    HYClient.getModule(ApiAuth::class.java).logout(null)

                    //账号密码置空
                    Repository.saveLoginPassword("")

                    //文件路径置空
                    Repository.saveFilePath("")

                    //登录账号ID置空
                    Repository.saveUserCode("")

                    //登录账号域ID置空
                    Repository.saveDomainCode("")

                    //登录账号名称置空
                    Repository.saveLoginName("")

                    //登录账号用户姓名置空
                    Repository.saveUserName("")

                    //用户ID置零
                    Repository.saveUserId(0)


                    //通知退出登录
                    EventBus.getDefault().post(LogoutMessage())


                    //faceUrl有内容时，相关信息复位
                    val faceUrl = LoginDao.sharedPreferences().getString("faceUrl", "")
                    // The eight keys below are blanked only if faceUrl currently has content; if
                    // it is already empty they are left as they are.
                    if (!faceUrl.isNullOrEmpty()) {

                        //logo
                        LoginDao.sharedPreferences().edit {
                            // Each edit block is its own apply, so these writes are separate
                            // rather than one atomic change.
                            putString("faceUrl", "")
                        }

                        //识别码
                        LoginDao.sharedPreferences().edit {
                            putString("identificationCode", "")
                        }

                        //姓名
                        LoginDao.sharedPreferences().edit {
                            putString("realName", "")
                        }

                        //阿里云实名认证开关
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunFaceCheckEnable", "")
                        }

                        //accessKeyId,阿里云实名AccessKey信息
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialAccessKeyId", "")
                        }

                        //regionId,阿里云实名AccessKey信息
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialRegionId", "")
                        }

                        //sceneId,阿里云实名AccessKey信息
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSceneId", "")
                        }

                        //secret,阿里云实名AccessKey信息
                        LoginDao.sharedPreferences().edit {
                            putString("aliyunVerifyMaterialSecret", "")
                        }

                    }


                }


            }


        } catch (e: JsonSyntaxException) {
            Log.d("FXT", "重设token error:${e.message}")
            e.printStackTrace()
        }







        // Non-2xx responses carry a null body in Retrofit and so end in the RuntimeException
        // branch; any non-null body resumes normally.
        if (body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(
                RuntimeException("response body is null")
            )
        }
    }

    override fun onFailure(call: Call<Any>, t: Throwable) {
        // The logged class is always java.lang.Object, whatever the request; the throwable passes
        // unchanged to the coroutine, which throws it where it suspended.
        Log.d("FXT", "请求${Any::class.java} failure:$t")
        continuation.resumeWithException(t)
    }

}
