/*
 * Sends a password-change body through RetrofitHttp and succeeds whenever the reply has a code.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.ChangePasswordResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun changePassword(body: RequestBody): Result<ChangePasswordResponse> {
    val response = RetrofitHttp.changePassword(body)
    if (response.code != null) return Result.success(response)
    // The failure message appends the reply's desc field.
    return Result.failure(RuntimeException("修改密码返回："+response.desc))
}
