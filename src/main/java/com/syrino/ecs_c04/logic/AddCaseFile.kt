/*
 * Sends a case-file body through RetrofitHttp and wraps the reply in a Result, failing when no
 * response object comes back.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.AddCaseFileResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun addCaseFile(body: RequestBody): Result<AddCaseFileResponse> {
        val addCaseFileResponse = RetrofitHttp.addCaseFile(body)
        if (addCaseFileResponse!=null) return Result.success(addCaseFileResponse)
        return Result.failure(RuntimeException("增加案件卷宗失败"))
}
