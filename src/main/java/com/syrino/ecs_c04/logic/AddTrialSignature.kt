/*
 * Submits a trial signature body through RetrofitHttp; a non-null reply becomes a success,
 * otherwise a RuntimeException failure carries a fixed message.
 */
package com.syrino.ecs_c04.logic

import com.syrino.ecs_c04.logic.model.AddTrialSignatureResponse
import com.syrino.ecs_c04.logic.network.RetrofitHttp

import okhttp3.RequestBody

suspend fun addTrialSignature(body: RequestBody): Result<AddTrialSignatureResponse> {
            val res = RetrofitHttp.addTrialSignature(body)
            if (res!=null) return Result.success(res)
            return Result.failure(RuntimeException("增加庭审庭审签字文件"))
        }
