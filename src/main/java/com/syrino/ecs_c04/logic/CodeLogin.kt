/*
 * Wraps the RetrofitHttp code-login reply in a success Result without inspecting it, so exceptions
 * from the call propagate to the caller.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.CodeLoginResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun codeLogin(body: RequestBody): Result<CodeLoginResponse> {
    return Result.success(RetrofitHttp.codeLogin(body))
}
